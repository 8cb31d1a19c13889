/*
 * Shared static lookup tables for the calendar calculators, plus helpers to find items in them.
 * Callers use list positions as numbers: stems run 0-9 from 甲 and branches 0-11 from 子.
 * LuckyYearClass and TwelvePalaceClass treat an even stem index as yang.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 基础数据: 天干 地支 生肖 农历月日名 节气
 */
public class BaseLifeClass {
    //日历数据库提供的年份范围(含首尾)
    public static int yearSqlStart = 1901;
    public static int yearSqlEnd = 2049;
    //天干
    public static ArrayList<String> heavenlyList = new ArrayList<>(Arrays.asList("甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"));
    //地支
    public static ArrayList<String> earthlyList = new ArrayList<>(Arrays.asList("子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"));
    //十二生肖, 与地支一一对应
    public static ArrayList<String> twelveSymbolicList = new ArrayList<>(Arrays.asList("鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"));
    //农历月名, 索引0为正月
    public static ArrayList<String> lunarMothNameList = new ArrayList<>(Arrays.asList("正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"));
    //农历日名, 索引0为初一
    public static ArrayList<String> lunarDayNameList = new ArrayList<>(Arrays.asList("初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"));
    //二十四节气, 自立春起(位置1)至大寒(位置24)
    private static ArrayList<String> jieQiList = new ArrayList<>(Arrays.asList("立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"));

    /**
     * 数据库读出的文字整理: null 为 "", 去掉首尾空白
     */
    public static String finishKeyWorld(String text) {
        // Null becomes empty, so callers can compare and trim results without a null check.
        if (text == null) {
            return "";
        }
        return text.trim();
    }

    /**
     * 在队列中的索引, 不在时返回 -1
     */
    public static int getArrayIndex(ArrayList<String> list, String item) {
        // Callers that pass the result to another list's get need the item to be present, since -1
        // is not a valid index.
        return list.indexOf(item);
    }

    /**
     * 地支队列按 num 移位: 第 i 项为 earthlyList 第 (i - num) 项(按12取余).
     * -2 得到寅起的队列, 0 得到子起的队列; 命宫以中气月的序号(雨水后为1)传入.
     */
    public static ArrayList<String> chageArrayFromNum(int num) {
        ArrayList<String> shiftedList = new ArrayList<>();
        int size = earthlyList.size();
        for (int i = 0; i < size; i++) {
            // Java's % keeps the sign, so adding size and taking the remainder again keeps the
            // index in 0-11. With num = -2, position 0 reads index 2 (寅); with num = 1, position 0
            // reads index 11 (亥).
            int index = ((i - num) % size + size) % size;
            shiftedList.add(earthlyList.get(index));
        }
        return shiftedList;
    }

    /**
     * 节气的位置: 立春为1 ... 大寒为24, 不是节气名时返回0
     */
    public static int getJieQiDayPosition(String jieqiName) {
        // indexOf gives -1 for an unknown name, so adding one turns that into 0 and puts 立春 at 1.
        return jieQiList.indexOf(jieqiName) + 1;
    }
}
