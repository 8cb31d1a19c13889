/*
 * Parses the lunar year, month and day from lunarMap's date string and the hour branch from
 * lunarTime. It adds the four table weights into weightInt, then builds discriptText from the
 * parts, the total and a band chosen by the total.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 称骨: 按农历生年干支、生月、生日、生时各取骨重相加, 单位为钱(43 即四两三钱).
 */
public class WeightLifeClass {
    //六十甲子年骨重, 自甲子起
    private ArrayList<Integer> yearWeightArray = new ArrayList<>(Arrays.asList(
            12, 9, 6, 7, 12, 5, 9, 8, 7, 8,
            15, 9, 16, 8, 8, 19, 12, 6, 8, 7,
            5, 15, 6, 16, 15, 7, 9, 12, 10, 7,
            15, 6, 5, 14, 14, 9, 7, 7, 9, 12,
            8, 7, 13, 5, 14, 5, 9, 17, 5, 7,
            12, 8, 8, 6, 19, 6, 8, 16, 10, 6));
    //农历正月至腊月
    private ArrayList<Integer> monthWeightArray = new ArrayList<>(Arrays.asList(6, 7, 18, 9, 5, 16, 9, 15, 18, 8, 9, 5));
    //农历初一至三十
    private ArrayList<Integer> dayWeightArray = new ArrayList<>(Arrays.asList(
            5, 10, 8, 15, 16, 15, 8, 16, 8, 16,
            9, 17, 8, 17, 10, 8, 9, 18, 5, 15,
            10, 9, 8, 9, 15, 18, 7, 8, 16, 6));
    //子时至亥时
    private ArrayList<Integer> timeWeightArray = new ArrayList<>(Arrays.asList(16, 6, 7, 10, 9, 16, 10, 8, 8, 9, 6, 6));
    public int weightInt;
    public String discriptText;

    /**
     * 农历日期取自 lunarMap("YYYY年[闰]M月D日", 闰月按本月算), 时辰取 lunarTime 的地支.
     */
    public WeightLifeClass(HashMap lunarMap) {
        String lunarStr = lunarMap.get("lunarMap").toString();
        int yearPoint = lunarStr.indexOf("年");
        int monthPoint = lunarStr.indexOf("月");
        // The numbers are Arabic digits: "1990年闰5月12日" gives 1990, 5 and 12. Any other text makes
        // Integer.valueOf throw.
        int lunarYearNum = Integer.valueOf(lunarStr.substring(0, yearPoint));
        int lunarMonthNum = Integer.valueOf(lunarStr.substring(yearPoint + 1, monthPoint).replace("闰", ""));
        int lunarDayNum = Integer.valueOf(lunarStr.substring(monthPoint + 1, lunarStr.indexOf("日")));
        String timeEarthly = lunarMap.get("lunarTime").toString().substring(1, 2);

        // Subtracting 4 puts 1984 at index 0, 甲子, which matches the first table entry.
        int yearWeight = yearWeightArray.get(((lunarYearNum - 4) % 60 + 60) % 60);
        // The month must be 1-12 and the day 1-30, or get throws.
        int monthWeight = monthWeightArray.get(lunarMonthNum - 1);
        int dayWeight = dayWeightArray.get(lunarDayNum - 1);
        // The hour weight is read by the branch's position, with 子 at 0.
        int timeWeight = timeWeightArray.get(BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, timeEarthly));
        weightInt = yearWeight + monthWeight + dayWeight + timeWeight;

        String classText;
        // Bands: below 39 is light, 39 to 54 is medium, and 55 and above is heavy.
        if (weightInt < 39) {
            classText = "偏轻。骨轻者多须自立, 宜勤勉踏实, 积少成多, 中年以后渐入佳境。";
        } else if (weightInt < 55) {
            classText = "适中。骨重适中者起落不大, 凭自身努力可得安稳。";
        } else {
            classText = "偏重。骨重者根基较厚, 宜谦和守成, 不可恃重而怠。";
        }
        discriptText = "生年" + getWeightText(yearWeight) + ", 生月" + getWeightText(monthWeight)
                + ", 生日" + getWeightText(dayWeight) + ", 生时" + getWeightText(timeWeight)
                + ", 合计" + getWeightText(weightInt) + "。\n称骨之数最轻二两一钱, 最重七两二钱, 此命骨重" + classText
                + "\n称骨只是民俗参考, 为人处事仍在自己。";
    }

    /**
     * Splits a weight in qian into liang and qian: 43 gives 4两3钱, 40 gives 4两, 9 gives 9钱, and 0
     * gives an empty string.
     */
    private String getWeightText(int weight) {
        String text = "";
        if (weight >= 10) {
            text = weight / 10 + "两";
        }
        if (weight % 10 > 0) {
            text += weight % 10 + "钱";
        }
        return text;
    }
}
