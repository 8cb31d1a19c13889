/*
 * Plain JUnit tests of the libxjwh chart classes, run without Robolectric. chart() builds the map
 * these classes read: four lunar pillars, the sex, and the year's NaYin element, computed by
 * NaYinFormClass from that same map before fiveElementYear is put. chartA adds the solar year, the
 * two solar-term ids and the date strings of the seeded person. The tests build TwelvePalaceClass,
 * LuckyYearClass, WeightLifeClass and StarImmortalClass from these maps and compare their public
 * fields.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.Calendar;
import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Rules the chart rests on, checked on the chart classes directly (they touch no Android class).
 * Chart A is the seeded person: 2017-10-29 12:00, 丁酉 庚戌 己丑 庚午, lunar 2017年9月10日; 寒露 fell
 * on 10-08 (id 42650) and 立冬 on 11-07 (id 42680).
 */
public class ChartRulesTest {

    private static HashMap<String, String> chart(String year, String month, String day, String time, String sex) {
        HashMap<String, String> map = new HashMap<>();
        map.put("lunarYear", year);
        map.put("lunarMonth", month);
        map.put("lunarDay", day);
        map.put("lunarTime", time);
        map.put("sexMap", sex);
        // NaYinFormClass is built from the partly filled map, so it has to run without
        // fiveElementYear present.
        map.put("fiveElementYear", new NaYinFormClass(map).fiveElementYear);
        return map;
    }

    private static HashMap<String, String> chartA(String sex) {
        HashMap<String, String> map = chart("丁酉", "庚戌", "己丑", "庚午", sex);
        map.put("solarYear", "2017");
        // idName lies between the two term ids: 42671 is 21 after 42650 (寒露) and 9 before 42680
        // (立冬).
        map.put("idName", "42671");
        map.put("jieQiStart", "42650");
        map.put("jieQiEnd", "42680");
        map.put("dayMap", "2017年10月29日");
        map.put("lunarMap", "2017年9月10日");
        return map;
    }

    /**
     * Finds the star row by its nameText and returns its resultText; a missing star fails with its
     * name.
     */
    private static String starResult(HashMap<String, String> map, String name) {
        for (HashMap<String, String> row : new StarImmortalClass(map).arraryMap) {
            if (row.get("nameText").equals(name)) {
                return row.get("resultText");
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void naYinOfThePillars() {
        NaYinFormClass naYin = new NaYinFormClass(chart("甲子", "丙寅", "癸亥", "丁酉", "男"));
        assertEquals("海中金", naYin.fiveElementYear);
        assertEquals("炉中火", naYin.fiveElementMonth);
        assertEquals("大海水", naYin.fiveElementDay);
        assertEquals("山下火", naYin.fiveElementTime);
    }

    @Test
    public void twelveStagesAndHiddenStems() {
        TwelvePalaceClass palace = new TwelvePalaceClass(chartA("女"));
        // getTwelvePalace takes a stem and a branch, as in 甲 on 亥 giving 长生.
        assertEquals("长生", palace.getTwelvePalace("甲", "亥"));
        assertEquals("帝旺", palace.getTwelvePalace("甲", "卯"));
        assertEquals("长生", palace.getTwelvePalace("乙", "午"));
        assertEquals("帝旺", palace.getTwelvePalace("乙", "寅"));
        assertEquals("墓", palace.getTwelvePalace("庚", "丑"));
        // day stem 己 on the branches 酉 戌 丑 午
        assertEquals("长生养墓临官", palace.eathTwelvePalaceYear + palace.eathTwelvePalaceMonth
                + palace.eathTwelvePalaceDay + palace.eathTwelvePalaceTime);

        // getEathFoot accepts a lone branch or a two-character pillar and answers from the branch,
        // e.g. 乙丑 gives 己癸辛.
        assertEquals("癸", EarthRootClass.getEathFoot("子"));
        assertEquals("己癸辛", EarthRootClass.getEathFoot("乙丑"));
        assertEquals("甲丙戊", EarthRootClass.getEathFoot("甲寅"));
        assertEquals("丙庚戊", EarthRootClass.getEathFoot("巳"));
        assertEquals("壬甲", EarthRootClass.getEathFoot("癸亥"));
    }

    @Test
    public void luckRunsForwardForAWomanAndBackwardForAManOfAYinYear() {
        HashMap<String, String> woman = chartA("女");
        LuckyYearClass womanLuck = new LuckyYearClass(woman, new TwelvePalaceClass(woman));
        // The woman's luck moves forward from the month pillar 庚戌 to 辛亥; the man's moves backward
        // to 己酉.
        assertEquals("辛亥", womanLuck.luckyLunarYearArray.get(0));
        assertEquals("戊午", womanLuck.luckyLunarYearArray.get(7));
        assertEquals(3, womanLuck.luckyNum);          // 9 days to 立冬
        // luckyNum matches the day count divided by three, 9 giving 3 and 21 giving 7, and the
        // first luck year is 2017 plus that: 2020 for her, 2024 for him.
        assertEquals(2020, (int) womanLuck.luckySolarYearArray.get(0));

        HashMap<String, String> man = chartA("男");
        LuckyYearClass manLuck = new LuckyYearClass(man, new TwelvePalaceClass(man));
        assertEquals("己酉", manLuck.luckyLunarYearArray.get(0));
        assertEquals("壬寅", manLuck.luckyLunarYearArray.get(7));
        assertEquals(7, manLuck.luckyNum);            // 21 days back to 寒露
        assertEquals(2024, (int) manLuck.luckySolarYearArray.get(0));
        assertEquals("长生", manLuck.luckyPalaceYearArray.get(0));
    }

    @Test
    public void boneWeight() {
        // 丁酉年 14 + 九月 18 + 初十 16 + 午时 10
        assertEquals(58, new WeightLifeClass(chartA("男")).weightInt);
        // 甲子年 12 + 正月 6 + 初一 5 + 子时 16
        HashMap<String, String> map = chart("甲子", "丙寅", "丙寅", "戊子", "女");
        // This map gets the lunar date string as chartA does; 12 + 6 + 5 + 16 gives 39.
        map.put("lunarMap", "1984年1月1日");
        assertEquals(39, new WeightLifeClass(map).weightInt);
    }

    @Test
    public void dashDatesKeepTheirTime() {
        Calendar c = Calendar.getInstance();
        // A dash-separated date string must keep its time: 12:30 parses to hour 12 and minute 30.
        c.setTime(OperateStr.chageDateFromString("2024-03-05 12:30"));
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
    }

    @Test
    public void starResultsOfKnownCharts() {
        HashMap<String, String> a = chartA("女");
        assertEquals("日年文昌", starResult(a, "文昌贵人"));
        // A blank part of the result keeps its place as a leading space.
        assertEquals(" 时红鸾", starResult(a, "红鸳天喜"));

        // 甲戌年(山头火) 甲戌月 庚寅日 丁亥时
        HashMap<String, String> b = chart("甲戌", "甲戌", "庚寅", "丁亥", "男");
        b.put("solarYear", "1994");
        // Born in a 山头火 year, the chart yields the 天罗 result.
        assertEquals("火命天罗", starResult(b, "天罗地网"));
        assertEquals("十灵日:庚寅", starResult(b, "十灵日"));
        assertEquals("庚寅日亥时太极", starResult(b, "太极贵人"));
        assertEquals(" 时孤辰", starResult(b, "孤神寡宿"));

        // 魁罡 keeps 戊戌 among its days, where the verse names 壬戌
        HashMap<String, String> c = chart("甲子", "丙寅", "戊戌", "壬子", "女");
        c.put("solarYear", "1984");
        // The chart's day pillar is 戊戌, so the result names it as a 魁罡 day.
        assertEquals("戊戌魁罡日", starResult(c, "魁罡贵人"));

        // 壬子年 乙巳月 戊戌日 壬子时
        HashMap<String, String> d = chart("壬子", "乙巳", "戊戌", "壬子", "男");
        d.put("solarYear", "1972");
        assertEquals("年月天乙", starResult(d, "天乙贵人"));
        assertEquals("壬子年子时红艳煞", starResult(d, "红艳煞"));
        // Here the year and hour parts are blank and only the day part holds 寡宿.
        assertEquals(" 日寡宿", starResult(d, "孤神寡宿"));
    }
}
