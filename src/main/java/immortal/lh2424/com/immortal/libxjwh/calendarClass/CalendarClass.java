/*
 * Holds one calendar day: values copied from a database row, plus display values derived from
 * them, and it can travel in a Parcel. loadSqlCalendarDate copies columns 0 to 7 and cleans five
 * of them with BaseLifeClass.finishKeyWorld. It then calls initLeftDate, which parses the solar
 * text to derive the day number, weekday, fixed-date holiday and the combined lunar display
 * string, and which marks the day when it is today. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package immortal.lh2424.com.immortal.libxjwh.calendarClass;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import immortal.lh2424.com.immortal.libxjwh.BaseLifeClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class CalendarClass implements Parcelable {
    public int idName = 0;
    public String solarString = "";
    public String lunarString = "";
    public String jieqiName = "";
    public String jieqiStep = "";
    public String lunarYearS = "";
    public String lunarMonthS = "";
    public String lunarDayS = "";
    public String daySolar = "";
    public String dayLundar = "";
    public String lundarString = "";
    public int weekPoint = 0;
    public String weekName = "";
    public int todayId = 0;
    public int chooseId = 0;
    public String sunJieri = "";

    public CalendarClass() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including todayId and chooseId
     * just after lunarDayS; changing one side alone shifts every later field.
     */
    protected CalendarClass(Parcel in) {
        idName = in.readInt();
        solarString = in.readString();
        lunarString = in.readString();
        jieqiName = in.readString();
        jieqiStep = in.readString();
        lunarYearS = in.readString();
        lunarMonthS = in.readString();
        lunarDayS = in.readString();
        todayId = in.readInt();
        chooseId = in.readInt();
        daySolar = in.readString();
        dayLundar = in.readString();
        lundarString = in.readString();
        weekPoint = in.readInt();
        weekName = in.readString();
        sunJieri = in.readString();
    }

    /**
     * Static CREATOR that the Parcelable mechanism looks up to rebuild instances and typed arrays.
     */
    public static final Creator<CalendarClass> CREATOR = new Creator<CalendarClass>() {
        @Override
        public CalendarClass createFromParcel(Parcel in) {
            return new CalendarClass(in);
        }

        @Override
        public CalendarClass[] newArray(int size) {
            return new CalendarClass[size];
        }
    };

    /**
     * Reads by fixed column position 0 to 7, so the table's column order must match, and the
     * cursor must already be on a row. The derived fields are filled only through the initLeftDate
     * call at the end.
     */
    public void loadSqlCalendarDate(Cursor cursor) {
        int idNameInterger = cursor.getInt(0);
        String solarStringS = cursor.getString(1);
        String lunarStringS = cursor.getString(2);
        String jieqiNameS = cursor.getString(3);
        String jieqiStepInterger = cursor.getString(4);
        String lunarYearSInterger = cursor.getString(5);
        String lunarMonthSInterger = cursor.getString(6);
        String lunarDaySInterger = cursor.getString(7);
        idName = idNameInterger;
        solarString = solarStringS;
        lunarString = lunarStringS;
        jieqiName = BaseLifeClass.finishKeyWorld(jieqiNameS);
        jieqiStep = BaseLifeClass.finishKeyWorld(jieqiStepInterger);
        lunarYearS = BaseLifeClass.finishKeyWorld(lunarYearSInterger);
        lunarMonthS = BaseLifeClass.finishKeyWorld(lunarMonthSInterger);
        lunarDayS = BaseLifeClass.finishKeyWorld(lunarDaySInterger);
        initLeftDate();
    }

    /**
     * Derives the display fields from solarString and the current system date. If solarString does
     * not parse, the exception is printed and every derived field keeps its default of "" or 0.
     */
    private void initLeftDate() {
        Date curDate = new Date(System.currentTimeMillis());
        final Calendar c = Calendar.getInstance();
        c.setTime(curDate);

        // solarString must follow this pattern, for example a text ending "03月08日", which also
        // yields daySolar "8" and a holiday match.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            Date choodseDate = sdf.parse(solarString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(choodseDate);
            // Today's row gets both todayId and chooseId, so it starts selected until
            // BaseCalendarClass.reloadMonthDate overwrites chooseId.
            if (c.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                    c.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                    c.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                todayId = idName;
                chooseId = idName;
            }

            daySolar = calendar.get(Calendar.DATE) + "";

            dayLundar = lunarDayFromDate();
            // The combined string is lunarYearS, then "年", then the month name, then the day name.
            lundarString = lunarYearS + "年";
            lundarString = lundarString + formatlunarWithYear();
            lundarString = lundarString + dayLundar;

            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7; getWeekName and
            // BaseCalendarClass's grid offset both rely on this range.
            weekPoint = calendar.get(Calendar.DAY_OF_WEEK);
            weekName = getWeekName();
            sunJieri = getJieRiName(calendar);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the Gregorian month and day against fixed holiday dates. The dates are all
     * distinct, so at most one check matches, and any other day returns an empty string.
     */
    private String getJieRiName(Calendar calendar) {
        String returnString = "";
        if (calendar.get(Calendar.MONTH) == Calendar.JANUARY && calendar.get(Calendar.DATE) == 1) {
            returnString = "元旦";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.MARCH && calendar.get(Calendar.DATE) == 12) {
            returnString = "植树节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.MARCH && calendar.get(Calendar.DATE) == 8) {
            returnString = "妇女节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.MAY && calendar.get(Calendar.DATE) == 1) {
            returnString = "劳动节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.MAY && calendar.get(Calendar.DATE) == 4) {
            returnString = "青年节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.JUNE && calendar.get(Calendar.DATE) == 1) {
            returnString = "儿童节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.JULY && calendar.get(Calendar.DATE) == 1) {
            returnString = "建党节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.AUGUST && calendar.get(Calendar.DATE) == 1) {
            returnString = "建军节";
        }
        if (calendar.get(Calendar.MONTH) == Calendar.OCTOBER && calendar.get(Calendar.DATE) == 1) {
            returnString = "国庆节";
        }
        return returnString;
    }

    /**
     * Takes the text after "月" up to, but not including, the last character, parses it as a number
     * and returns lunarDayNameList at that number minus one. A lunarString ending in "月15" plus
     * one trailing character gives entry 14.
     */
    private String lunarDayFromDate() {
        String days = "";
        int dayMonth = lunarString.indexOf("月");
        String moth = lunarString;
        moth = moth.substring(dayMonth + 1, moth.length() - 1);
        int m = Integer.valueOf(moth).intValue();
        days = BaseLifeClass.lunarDayNameList.get(m - 1);
        return days;
    }

    /**
     * Takes the month number between "年" and "月". The "闰" marker is stripped to find the name and
     * put back before it; "闰4" gives index 3, shown as 闰四月.
     */
    private String formatlunarWithYear() {
        String formatLundar = "";
        int monthPoint = lunarString.indexOf("年");
        int endPoint = lunarString.indexOf("月");
        String moth = lunarString;
        moth = moth.substring(monthPoint + 1, endPoint);
        moth = moth.replace("闰", "");
        int m = Integer.valueOf(moth).intValue();
        formatLundar = BaseLifeClass.lunarMothNameList.get(m - 1);
        if (lunarString.substring(monthPoint + 1, endPoint).contains("闰")) formatLundar = "闰" + formatLundar;
        return formatLundar;
    }

    /**
     * The list starts on Sunday so that weekPoint minus one indexes it directly; weekPoint 1 gives
     * "星期天".
     */
    private String getWeekName() {
        String name = "";
        ArrayList<String> arrayWeek = new ArrayList<String>(Arrays.asList(new String[]{"星期天", "星期一", "星期二",
                "星期三", "星期四", "星期五", "星期六"}));
        name = arrayWeek.get(weekPoint - 1);
        return name;
    }

    /**
     * Returns the index of stem in heavenlyList, or 0 if absent, which is indistinguishable from a
     * match on the first entry.
     */
    private int getStemsNum(String stem) {
        int stemIndex = 0;
        for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
            if (BaseLifeClass.heavenlyList.get(i).equals(stem)) {
                stemIndex = i;
                break;
            }
        }
        for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
            if (BaseLifeClass.heavenlyList.get(i).equals(stem)) {
                stemIndex = i;
                break;
            }
        }
        return stemIndex;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idName);
        dest.writeString(solarString);
        dest.writeString(lunarString);
        dest.writeString(jieqiName);
        dest.writeString(jieqiStep);
        dest.writeString(lunarYearS);
        dest.writeString(lunarMonthS);
        dest.writeString(lunarDayS);
        dest.writeInt(todayId);
        dest.writeInt(chooseId);
        dest.writeString(daySolar);
        dest.writeString(dayLundar);
        dest.writeString(lundarString);
        dest.writeInt(weekPoint);
        dest.writeString(weekName);
        dest.writeString(sunJieri);
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
