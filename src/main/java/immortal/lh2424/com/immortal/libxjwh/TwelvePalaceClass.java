/*
 * Gives the growth stage of the day stem on each of the four pillar branches and stores it in the
 * four public fields. LuckyYearClass also calls getTwelvePalace directly for its luck-pillar
 * branches.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 十二长生: 日干在四柱地支上的长生十二宫
 */
public class TwelvePalaceClass {
    private ArrayList<String> twelvePalaceArray = new ArrayList<>(Arrays.asList(
            "长生", "沐浴", "冠带", "临官", "帝旺", "衰", "病", "死", "墓", "绝", "胎", "养"));
    //与 BaseLifeClass.heavenlyList 一一对应: 各天干长生所在地支, 阳干顺行, 阴干逆行
    private ArrayList<String> longLifeArray = new ArrayList<>(Arrays.asList(
            "亥", "午", "寅", "酉", "寅", "酉", "巳", "子", "申", "卯"));
    public String eathTwelvePalaceYear;
    public String eathTwelvePalaceMonth;
    public String eathTwelvePalaceDay;
    public String eathTwelvePalaceTime;

    public TwelvePalaceClass(HashMap lunarMap) {
        // The day stem is the first character of lunarDay; each pillar's branch is its second
        // character.
        String dayHeavenly = lunarMap.get("lunarDay").toString().substring(0, 1);
        eathTwelvePalaceYear = getTwelvePalace(dayHeavenly, lunarMap.get("lunarYear").toString().substring(1, 2));
        eathTwelvePalaceMonth = getTwelvePalace(dayHeavenly, lunarMap.get("lunarMonth").toString().substring(1, 2));
        eathTwelvePalaceDay = getTwelvePalace(dayHeavenly, lunarMap.get("lunarDay").toString().substring(1, 2));
        eathTwelvePalaceTime = getTwelvePalace(dayHeavenly, lunarMap.get("lunarTime").toString().substring(1, 2));
    }

    /**
     * 天干 heavenly 在地支 earthly 上的十二长生
     */
    public String getTwelvePalace(String heavenly, String earthly) {
        int heavenlyIndex = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, heavenly);
        int startIndex = BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, longLifeArray.get(heavenlyIndex));
        int earthlyIndex = BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, earthly);
        int step = earthlyIndex - startIndex;
        // Even stems count forward from their 长生 branch and odd stems count backward. 甲 starts at
        // 亥 (11), so on 子 (0) the step is -11, which wraps to 1, 沐浴. 乙 starts at 午 (6), so on 巳
        // (5) the step is 1, also 沐浴.
        if (heavenlyIndex % 2 == 1) {
            step = startIndex - earthlyIndex;
        }
        return twelvePalaceArray.get((step % 12 + 12) % 12);
    }
}
