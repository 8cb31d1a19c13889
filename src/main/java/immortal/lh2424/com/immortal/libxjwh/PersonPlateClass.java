/*
 * Builds a person's chart from a field map: the constructor parses the solar date and time, and
 * UpdataWithMap adjusts the year and day pillar, copies fields into lunarMap and derives the hour
 * pillar. It then runs two database queries one after the other on background threads. The first
 * reply, what 1, stores jieQiStart and starts the second query; the second reply, what 0, stores
 * jieQiEnd, builds the analysis objects through initLeftDate, fills masterInfo and calls
 * showCallback, so the analysis fields stay null until that callback. The Handler binds to the
 * constructing thread's Looper, so construction must happen on a thread that has one.
 */
package immortal.lh2424.com.immortal.libxjwh;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PersonPlateClass {


    //传入参数
    public HashMap lunarMap = new HashMap();
    public HashMap personMap;
    public String lunarSymbolic;//十二生肖 年
    //  排盘
    public TenImmortalClass tenImmortalClass;
    public NaYinFormClass naYinFormClass;
    public TwelvePalaceClass twelvePalaceClass;
    public EmptyDeadClass emptyDeadClass;
    public LifePlaceClass lifePlaceClass;
    public PersonYuanClass personYuanClass;
    public String personBaseTenImmortal;    //基础解
    public String lifeBaseStr;              //命主本质
    public String lifeGrowStr;              //勾陈  命主驾车
    public LuckyYearClass luckyYearClass;//大运流年 分析
    public String masterInfo = "";
    public String lifeMostGrow;         //年份 你是 最佳
    private int solarYear;
    private int solarHour;
    private int solarMinute;
    private NetWorkCallbackInterface netWorkCallbackInter;
    public interface NetWorkCallbackInterface {
        public void showCallback();
    }

    public PersonPlateClass(HashMap personMap,NetWorkCallbackInterface netWorkCallbackInter,Context context){
        this.personMap = personMap;
        this.netWorkCallbackInter = netWorkCallbackInter;

        // Parses dayMap and timeMap joined together; if they don't fit this pattern, the exception
        // is only logged, UpdataWithMap never runs and the callback never fires.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
        Date date;
        try {date = dateFormat.parse(this.personMap.get("dayMap").toString() + this.personMap.get("timeMap").toString());

            UpdataWithMap(date,context);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    public void UpdataWithMap(Date date ,Context context){
        Calendar gatherCalendarC = Calendar.getInstance();
        gatherCalendarC.setTime(date);

        solarYear = gatherCalendarC.get(Calendar.YEAR);
        int month = gatherCalendarC.get(Calendar.MONTH) + 1;
        // January always moves solarYear back one; February does so only when jieqiStep is 大寒 or
        // 小寒. So a February date with jieqiStep 大寒 takes the previous year, while one with any
        // other step keeps the calendar year.
        if(month == 2){
            if(personMap.get("jieqiStep").toString().equals("大寒") || personMap.get("jieqiStep").toString().equals("小寒")){
                solarYear = solarYear - 1;
            }

        }else{
            if(month == 1){
                solarYear = solarYear - 1;
            }
        }

        // Both must be set before getLunarTime runs below, since it reads solarHour.
        solarHour = gatherCalendarC.get(Calendar.HOUR_OF_DAY);
        solarMinute = gatherCalendarC.get(Calendar.MINUTE);
        String lunarDayStr = personMap.get("dayName").toString();
        // From 23:30 the day pillar in the caller's personMap advances one pair, and lunarDay
        // below picks up the new value; lunarDayStr still holds the old pair, and that is what
        // getLunarTime receives.
        if(solarHour==23 && solarMinute >= 30){
            personMap.put("dayName",goNextDayString(lunarDayStr));
        }
        lunarMap.put("sexMap",personMap.get("sexMap"));
        lunarMap.put("solarYear",solarYear);
        lunarMap.put("dayMap",personMap.get("dayMap"));
        lunarMap.put("lunarMap",personMap.get("lunarMap"));
        lunarMap.put("lunarYear",personMap.get("yearName"));
        lunarMap.put("lunarMonth",personMap.get("monthName"));
        lunarMap.put("lunarDay",personMap.get("dayName"));
        lunarMap.put("idName",personMap.get("idName"));
        lunarMap.put("jieqiName",""+ personMap.get("jieqiName"));
        lunarMap.put("jieqiStep",personMap.get("jieqiStep"));
        lunarMap.put("lunarTime",getLunarTime(lunarDayStr));
        int saveID = Integer.valueOf(personMap.get("idName").toString()  );
        // Selects up to 60 rows at or below the person's id, newest first; reply code 1 marks this
        // as the first of the two queries. A non-numeric idName makes Integer.valueOf throw before
        // this point.
        String sqlSearchJieQi = "select * from CaledarTable where id <= '" +saveID +"'" + "order by id desc limit 0,60";  //年数据 data结束日期
        getSqlDateJieQi(1,sqlSearchJieQi,context);
    }
    /**
     * Steps stem and branch forward one place each, with the last entry of either list wrapping to
     * index 0. A stem that is not found counts as index 0 and so becomes index 1; a branch that is
     * not found starts from the new stem's index.
     */
    private String goNextDayString(String lunarDayStr){
        String stem = lunarDayStr.substring(0, 1);
        String branch = lunarDayStr.substring(1, 2);
        //天干
        int  j = 0;
        for(int i = 0 ;i< BaseLifeClass.heavenlyList.size() ; i++)
        {
            String tempI = BaseLifeClass.heavenlyList.get(i);
            if(stem.equals(tempI))
            {
                j = i ;
                break;
            }
        }
        int k = 0;
        if(j == BaseLifeClass.heavenlyList.size() - 1 )
        {
            k = 0;
        }
        else
        {
            k = j + 1;
        }
        stem = BaseLifeClass.heavenlyList.get(k);
        //地支
        int l = k;
        for(int ii = 0 ;ii< BaseLifeClass.earthlyList.size() ; ii++)
        {
            String tempI = BaseLifeClass.earthlyList.get(ii);
            if(branch.equals(tempI))
            {
                l = ii ;
                break;
            }
        }
        int m = 0;
        if(l == BaseLifeClass.earthlyList.size() - 1 )
        {
            m = 0;
        }
        else
        {
            m = l + 1;
        }
        branch = BaseLifeClass.earthlyList.get(m);

        stem += branch;
        return stem;
    }
    /**
     * 生命本质天干
     */
    private String getLifeBodyGrow(){
        String lunarDayStr = lunarMap.get("lunarDay").toString();
        String reString = "";
        for(int i = 0 ;i< BaseLifeClass.heavenlyList.size() ; i++)
        {
            String tempI = BaseLifeClass.heavenlyList.get(i);
            if(tempI.equals(lunarDayStr.substring(0, 1)))
            {
                int num = i;
                if(num >= 5)
                {
                    reString =  BaseLifeClass.heavenlyList.get(num - 5);
                }
                else
                {
                    int valueI = num + 5;
                    reString =  BaseLifeClass.heavenlyList.get(valueI);
                }
                break;
            }
        }
        ArrayList<String> makeLifeArray = new ArrayList<>(Arrays.asList("1", "0", "11", "10", "9", "8", "7","6","5","4","3","2"));
        //，地支
        for(int i=0;i<BaseLifeClass.earthlyList.size();i++){
            String tempE = BaseLifeClass.earthlyList.get(i);
            if(tempE.equals(lunarDayStr.substring(1, 2))){
                int valueE = Integer.valueOf(makeLifeArray.get(i).toString());
                reString += BaseLifeClass.earthlyList.get(valueE);
                break;
            }
        }
        return reString;
    }
    /**
     * 生命本质
     * @return
     */
    private String getLifeBodyBase() {
        String personMonthGZ=lunarMap.get("lunarMonth").toString();
        String showMonthGan=personMonthGZ.substring(0, 1);
        String firstGan=showMonthGan;
        if(!showMonthGan.equals("癸")){
            for(int i=0;i<BaseLifeClass.heavenlyList.size();i++){
                String tempHeaven=BaseLifeClass.heavenlyList.get(i).toString();
                if(tempHeaven.equals(showMonthGan)){
                    firstGan=BaseLifeClass.heavenlyList.get(i+1);
                    break;
                }
            }
        }else{
            firstGan="甲";
        }
        ArrayList<String> earthlyHalf=new ArrayList<>();
        for(int j=0;j<BaseLifeClass.earthlyList.size();j++){
            earthlyHalf.add(BaseLifeClass.earthlyList.get(j));
        }
        for(int j=0;j<BaseLifeClass.earthlyList.size();j++){
            earthlyHalf.add(BaseLifeClass.earthlyList.get(j));
        }
        String showMonthZhi=personMonthGZ.substring(1,2);
        String firstZhi="";
        for(int m=0;m<earthlyHalf.size();m++){
            String tempEarth=earthlyHalf.get(m).toString();
            if(tempEarth.equals(showMonthZhi)){
                int needIndex=m+3;
                firstZhi=earthlyHalf.get(needIndex);
                break;
            }
        }
        return firstGan+firstZhi;
    }
    /**
     * 十二生肖
     * @return
     */
    private String getSymbolic(){
        String symbolicStr = "鸡";
        for(int i=0;i<BaseLifeClass.earthlyList.size();i++){
            String tempE = BaseLifeClass.earthlyList.get(i);
            if(lunarMap.get("lunarYear").toString().contains(tempE)){
                symbolicStr = BaseLifeClass.twelveSymbolicList.get(i);
            }
        }
        return symbolicStr;
    }
    /**
     * 计算时间
     * @param lunarDay
     * @return
     */
    private String getLunarTime(String lunarDay) {
        int number = 0;                     //  时柱天干索引
        int index;                          //  时柱地支索引
        int runingForDay = getStemsNum(lunarDay.substring(0, 1));
        // Adding 5 leaves runingForDay % 5 equal to k, the day stem's index mod 5, which selects
        // the stem that starts the day's hours.
        runingForDay = runingForDay + 5;
        // Hour 23 uses branch 0 with the stem two past hour 0's: ((2k+11) % 10) + 1 equals (2k+2)
        // % 10, so k = 0 gives 2, and k = 4 gives 10, which falls back to 0 when the list holds
        // ten stems.
        if(solarHour == 23 ){               //  23点归属第二天子时
            int nextNumber = ((runingForDay%5) * 2 + 11) % 10 + 1;
            if(nextNumber != BaseLifeClass.heavenlyList.size()){
                number = nextNumber;
            }
            index = 0;
        }else {
            int hourI = solarHour;
            // Odd hours round up to the next branch: hours 1 and 2 give 1, hours 3 and 4 give 2,
            // and hour 0 gives 0. The stem is then (index + 2k) % 10, so k = 1 at hour 3 gives 4.
            if(hourI%2 == 0){
                index = (hourI)/2;
            }else {
                index = (hourI + 1)/2;
            }
            number = (index + (runingForDay%5) * 2) % 10;
        }
        return BaseLifeClass.heavenlyList.get(number) +  BaseLifeClass.earthlyList.get(index);
    }
    /**
     * 天干所在列表的索引
     * @param stemsStr
     * @return
     */
    private int getStemsNum(String stemsStr) {
        // Returns the index of the first matching stem, or 0 when none matches.
        int stemsNum = 0;
        for(int i = 0;i<BaseLifeClass.heavenlyList.size();i++){
            String tempStem = BaseLifeClass.heavenlyList.get(i).toString();
            if(tempStem.equals(stemsStr)){
                stemsNum = i;
                break;
            }
        }
        for(int i = 0;i<BaseLifeClass.heavenlyList.size();i++){
            String tempStem = BaseLifeClass.heavenlyList.get(i).toString();
            if(tempStem.equals(stemsStr)){
                stemsNum = i;
                break;
            }
        }
        return stemsNum;
    }
    /**
     * 家庭最佳发展年份
     * @return
     */
    private String getGrowTime(){
        String personYuanStr = personYuanClass.personYuan;
        // The last character of personYuan picks the row that starts with it, for example 火 gives
        // 火土木水金; when no row starts with it, that character itself is returned.
        String personYuanZ = personYuanStr.substring(personYuanStr.length()-1, personYuanStr.length());
        ArrayList<String> showGrowTimes = new ArrayList<>(Arrays.asList("木火水金土", "火土木水金", "金水土火木", "水木金土火", "土金火木水"));
        String growTimeStr = personYuanZ;
        for(int i =0;i<showGrowTimes.size();i++){
            String tempSG = showGrowTimes.get(i).toString();
            String tempName = tempSG.substring(0, 1);
            if(tempName.equals(personYuanZ)){
                growTimeStr = tempSG;
                break;
            }
        }
        return growTimeStr;
    }

    /**
     * Runs only after both query replies have put jieQiStart and jieQiEnd into lunarMap. The order
     * matters: fiveElementYear is added after NaYinFormClass is built and before the later
     * constructors receive the map, PersonYuanClass needs tenImmortalClass, and
     * personBaseTenImmortal, getGrowTime and LuckyYearClass depend on objects built above them.
     */
    private void initLeftDate(){
        lunarSymbolic = getSymbolic();                  //  十二生肖

        tenImmortalClass = new TenImmortalClass(lunarMap);          //基础解

        naYinFormClass = new NaYinFormClass(lunarMap);               //      年纳音命主

        lunarMap.put("fiveElementYear",naYinFormClass.fiveElementYear);

        twelvePalaceClass = new TwelvePalaceClass(lunarMap);

        emptyDeadClass = new EmptyDeadClass(lunarMap);

        lifePlaceClass = new LifePlaceClass(lunarMap);

        personYuanClass = new PersonYuanClass(lunarMap,tenImmortalClass);

        personBaseTenImmortal = tenImmortalClass.getRelationElements(lunarMap.get("lunarDay").toString().substring(0, 1),
                personYuanClass.personYuan.substring(0,1),0);

        lifeBaseStr = getLifeBodyBase();                      //本质

        lifeGrowStr = getLifeBodyGrow();

        luckyYearClass = new LuckyYearClass(lunarMap,twelvePalaceClass);               //大运流年 分析

        lifeMostGrow = getGrowTime();
    }
    //设置时间数据存储参数//
    private void getSqlDateJieQi(final int whatInt,final String sqlString,final Context context ){
        final Handler myHandler = new Handler(){
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    CalendarClass cl =  (CalendarClass) msg.obj;
                    // cl is the first row, going down by id, whose month differs from the
                    // person's, so one more is the first id of the current month if the ids run
                    // without gaps: rows 100 to 91 matching and 90 differing give jieQiStart 91.
                    cl.idName++;
                    lunarMap.put("jieQiStart", cl.idName + "");

                    int idInt =Integer.valueOf(personMap.get("idName").toString());
                    String  nextSql = "select * from CaledarTable where id >= '" + idInt + "'"  + "order by id asc limit 0,60"; //数据//日期
                    getSqlDateJieQi(0,nextSql,context);
                }else{
                    CalendarClass cl =  (CalendarClass) msg.obj;
                    // In the ascending query, cl is the first later row of another month, and its
                    // id is stored as it is.
                    lunarMap.put("jieQiEnd",  cl.idName + "");
                    initLeftDate();
                    masterInfo = masterInputerDay();
                    netWorkCallbackInter.showCallback();
                }
            };
        };
        final Runnable myGetTread = new Runnable(){
            @Override
            public void run() {
                // Each query opens and closes its own database connection on a new thread; the
                // result comes back through myHandler to the constructing thread.
                DbManager dbM = new DbManager(context);
                dbM.openDataBase();
                Cursor cursor = dbM.getDb().rawQuery(sqlString, null);
                CalendarClass cl = new CalendarClass();


                    // The do-while loads a row before testing its month, so cl always holds the
                    // last row read, either the one that broke the match or the final row; when
                    // there are no rows, nothing is loaded.
                    if(cursor.moveToNext()){
                        do{
                            //读到农历月份不同的记录为止
                            cl.loadSqlCalendarDate(cursor);
                        }while(lunarMap.get("lunarMonth").equals(cl.lunarMonthS) && cursor.moveToNext());

                    }

                cursor.close();
                dbM.closeDataBase();

                Message msg = myHandler.obtainMessage();
                msg.obj = cl;
                msg.what = whatInt;
                myHandler.sendMessage(msg);
            }
        };
        new Thread(myGetTread).start();
    }
    //======================================================================================//
    //基态参数
    private String masterInputerDay(){
        String info = "";
        info += "姓名:"+personMap.get("nameMap") + "(" + personMap.get("sexMap") + ")";
        info += "\n阳历生日:"+personMap.get("dayMap");
        info += "\n农历生日:"+personMap.get("lunarMap");
        return info;
    }
    /**
     * Needs luckyYearClass, so it only works after initLeftDate. It writes 坤 造 when sexMap is 女
     * and 乾 造 otherwise, then the lucky years and their pairs separated by |.
     */
    private String masterInputerInfo(){
        String info = "";
        info += "姓名:"+personMap.get("nameMap") + "(" + personMap.get("sexMap") + ")";
        info += "\n出生日期:"+personMap.get("dayMap") + "-" + personMap.get("timeMap");
        if(personMap.get("sexMap").equals("女") ){
            info += "\n坤 造:"+lunarMap.get("lunarYear") + "|" + lunarMap.get("lunarMonth") + "|" +
                    lunarMap.get("lunarDay") + "|" + lunarMap.get("lunarTime") + "|";
        }
        else {
            info += "\n乾 造:"+lunarMap.get("lunarYear") + "|" + lunarMap.get("lunarMonth") + "|" +
                    lunarMap.get("lunarDay") + "|" + lunarMap.get("lunarTime") + "|";
        }
        info += "\n大运年份:";
        for(int i = 0;i<luckyYearClass.luckySolarYearArray.size();i++){
            info += luckyYearClass.luckySolarYearArray.get(i).toString() + "年" + " | ";
        }
        info += "\n大运干支:";
        for(int i = 0;i<luckyYearClass.luckyLunarYearArray.size();i++){
            info += luckyYearClass.luckyLunarYearArray.get(i).toString() + " | ";
        }
        return info;
    }
}
