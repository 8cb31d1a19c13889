/*
 * The constructor reads the pillars, the day stem, three day numbers and the birth year from
 * lunarMap, then picks forward or backward counting. It turns the day distance into a start age
 * and steps the month pillar through the sixty-pillar cycle eight times, asking the given
 * TwelvePalaceClass for each step's stage. It then fills arraryMap with eight rows of ten
 * consecutive years starting from the birth year.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大运流年: 阳年男命、阴年女命自月柱顺排, 其余逆排; 顺排数到下一个节, 逆排数到本月的节,
 * 三天折一年, 一天折四个月.
 */
public class LuckyYearClass {
    public ArrayList<String> luckyLunarYearArray = new ArrayList<>();      //八步大运干支
    public ArrayList<Integer> luckySolarYearArray = new ArrayList<>();     //各步大运起始公历年
    public ArrayList<String> luckyPalaceYearArray = new ArrayList<>();     //日干在各步大运地支上的十二长生
    public int luckyNum;        //起运岁数(年)
    public int luckMonth;       //起运另加的月数
    /**
     * 流年表: 自出生那年起每行十年, 每格 bt_top 为公历年, bt_foot 为该年干支;
     * 第 luckyNum%10 列即各步大运交接之年 (起运最多十年零数月).
     */
    public ArrayList<ArrayList<HashMap<String, String>>> arraryMap = new ArrayList<>();

    public LuckyYearClass(HashMap lunarMap, TwelvePalaceClass twelvePalaceClass) {
        String lunarYear = lunarMap.get("lunarYear").toString();
        String lunarMonth = lunarMap.get("lunarMonth").toString();
        String dayHeavenly = lunarMap.get("lunarDay").toString().substring(0, 1);
        int idName = Integer.valueOf(lunarMap.get("idName").toString());
        int jieQiStart = Integer.valueOf(lunarMap.get("jieQiStart").toString());
        int jieQiEnd = Integer.valueOf(lunarMap.get("jieQiEnd").toString());
        int birthYear = Integer.valueOf(lunarMap.get("dayMap").toString().substring(0, 4));

        boolean yangYear = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, lunarYear.substring(0, 1)) % 2 == 0;
        boolean man = lunarMap.get("sexMap").toString().equals("男");
        int days;
        int step;
        // True for a yang male or a yin female, which count forward to jieQiEnd; every other case
        // counts back to jieQiStart.
        if (yangYear == man) {
            days = jieQiEnd - idName;
            step = 1;
        } else {
            days = idName - jieQiStart;
            step = -1;
        }
        // Integer division: 14 days gives luckyNum 4, and the 2 leftover days give luckMonth 2 × 4
        // = 8.
        luckyNum = days / 3;
        luckMonth = days % 3 * 4;

        int monthNum = getCycleNum(lunarMonth);
        for (int i = 1; i <= 8; i++) {
            String lucky = getCycleName(monthNum + step * i);
            luckyLunarYearArray.add(lucky);
            // Steps start luckyNum years after birth and fall ten years apart; luckMonth is not
            // added.
            luckySolarYearArray.add(birthYear + luckyNum + (i - 1) * 10);
            luckyPalaceYearArray.add(twelvePalaceClass.getTwelvePalace(dayHeavenly, lucky.substring(1, 2)));
        }

        for (int i = 0; i < luckyLunarYearArray.size(); i++) {
            ArrayList<HashMap<String, String>> rowArray = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                int year = birthYear + i * 10 + j;
                HashMap<String, String> map = new HashMap<>();
                map.put("bt_top", "" + year);
                // Subtracting 4 puts 1984 at index 0, 甲子, because 1980 is a multiple of 60.
                map.put("bt_foot", getCycleName(year - 4));
                rowArray.add(map);
            }
            arraryMap.add(rowArray);
        }
    }

    //干支在六十甲子中的序号
    private int getCycleNum(String lunarStr) {
        int heavenly = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, lunarStr.substring(0, 1));
        int earthly = BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, lunarStr.substring(1, 2));
        // n = 6h − 5e mod 60 gives n%10 = h and n%12 = e when h and e share parity, as every real
        // pillar does; 丙寅 (2, 2) gives 2.
        return ((heavenly * 6 - earthly * 5) % 60 + 60) % 60;
    }

    //六十甲子序号对应的干支
    private String getCycleName(int num) {
        // The wrap handles negative numbers from backward counting: -1 becomes 59, which is 癸亥.
        int n = (num % 60 + 60) % 60;
        return BaseLifeClass.heavenlyList.get(n % 10) + BaseLifeClass.earthlyList.get(n % 12);
    }
}
