/*
 * Loads the day rows for one Gregorian month from the local calendar database on a background
 * thread, then lays them out as a six-week grid. The constructor records the year and zero-based
 * month of the given date and starts the query. Rows come back through a Handler message, which
 * selects the first day, builds arraryCalendarList and sends a broadcast with action
 * "com.immortal.CalendarActivity". Readers should wait for that broadcast, because the grid is not
 * built before it. todayId and chooseId are written from the worker thread while rows load.
 */
package immortal.lh2424.com.immortal.libxjwh.calendarClass;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BaseCalendarClass {
    public int yearInteger;
    public int monthInteger;
    public int todayId;
    public int chooseId;
    public ArrayList<ArrayList<CalendarClass>> arraryCalendarList;
    private ArrayList<CalendarClass> arraryMonthCalendarClass;

    public BaseCalendarClass(Date givenDate, Context self) {
        final Calendar c = Calendar.getInstance();
        c.setTime(givenDate);
        yearInteger = c.get(Calendar.YEAR);
        monthInteger = c.get(Calendar.MONTH);
        //初始化数据
        getSqlDataArray(self);
    }

    private ArrayList<ArrayList<CalendarClass>> creatMonthArrayList() {
        ArrayList<ArrayList<CalendarClass>> returnArray = new ArrayList<>();
        ArrayList<CalendarClass> arrayWeek;
        CalendarClass caClass;
        // The month's first day gives the number of leading blank cells, because weekPoint is
        // Calendar.DAY_OF_WEEK with Sunday as 1. For example, if day 1 falls on a Wednesday
        // (weekPoint 4), backPoint is 3, cells 0 to 2 are empty CalendarClass objects and a 31-day
        // month fills cells 3 to 33. The grid always has 42 cells, and get(0) needs at least one
        // loaded row.
        int backPoint = arraryMonthCalendarClass.get(0).weekPoint - 1;
        arrayWeek = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                caClass = new CalendarClass();
                int m = i * 7 + j;
                // Cells outside the month's run keep the fresh default instance, whose idName is
                // 0.
                if (m >= backPoint && m < backPoint + arraryMonthCalendarClass.size()) {
                    caClass = arraryMonthCalendarClass.get(m - backPoint);
                }
                arrayWeek.add(caClass);
            }
            returnArray.add(arrayWeek);
            arrayWeek = new ArrayList<>();
        }
        return returnArray;
    }

    public void getSqlDataArray(final Context self) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Runs on the handler's thread; it expects the query to have returned at least
                    // one row and selects the first row's day.
                    arraryMonthCalendarClass = (ArrayList<CalendarClass>) msg.obj;
                    CalendarClass calendarClass = arraryMonthCalendarClass.get(0);
                    reloadMonthDate(calendarClass.idName, self);
                }
            }
        };
        // Calendar.MONTH is zero-based, and the stored text uses two-digit months, so monthInteger
        // 2 becomes "03月".
        final int monthNumber = (monthInteger + 1);
        String monthName = monthNumber + "月";
        if (monthNumber < 10) {
            monthName = "0" + monthNumber + "月";
        }
        // The LIKE pattern matches every row whose gregorian_calendar text contains the year, "年"
        // and the padded month anywhere.
        final String sqlString = "select * from CaledarTable where gregorian_calendar like '%" + yearInteger + "年" + monthName + "%'";
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager dbManager = new DbManager(self);
                dbManager.openDataBase();
                Cursor cursor = dbManager.getDb().rawQuery(sqlString, null);
                ArrayList<CalendarClass> temArray = new ArrayList<>();
                if (cursor.moveToNext()) {
                    do {
                        CalendarClass calendarClass = new CalendarClass();
                        calendarClass.loadSqlCalendarDate(cursor);
                        // CalendarClass sets todayId only on the row whose solar date equals the
                        // current system date, so at most one row in the month updates this field.
                        if (calendarClass.todayId > 0) {
                            todayId = calendarClass.todayId;
                        }
                        if (calendarClass.chooseId > 0) {
                            chooseId = calendarClass.chooseId;
                        }
                        temArray.add(calendarClass);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbManager.closeDataBase();
                // The list is handed to the handler instead of being assigned here, so the
                // selection and grid work in handleMessage happens on the handler's thread.
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = temArray;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Marks the row whose idName matches as chosen and clears chooseId on every other row, then
     * rebuilds the grid and broadcasts. It can be called again to move the selection. If no row
     * matches, no row is marked and the chooseId field keeps its earlier value.
     */
    public void reloadMonthDate(int idName, Context context) {
        ArrayList<CalendarClass> versionCalendar = new ArrayList<>();
        for (int i = 0; i < arraryMonthCalendarClass.size(); i++) {
            CalendarClass calendarClass = arraryMonthCalendarClass.get(i);
            if (calendarClass.idName == idName) {
                calendarClass.chooseId = calendarClass.idName;
                chooseId = calendarClass.chooseId;
            } else {
                calendarClass.chooseId = 0;
            }
            versionCalendar.add(calendarClass);
        }
        arraryMonthCalendarClass = versionCalendar;
        arraryCalendarList = creatMonthArrayList();
        Intent broadCast = new Intent();
        broadCast.setAction("com.immortal.CalendarActivity");
        context.sendBroadcast(broadCast);
    }

}
