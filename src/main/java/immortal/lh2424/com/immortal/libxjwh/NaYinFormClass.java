/*
 * Finds the nayin of each of the four pillars. A pillar's number in the sixty-pillar cycle is
 * halved and used to index naYinArray, since each entry covers two consecutive pillars.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 四柱纳音
 */
public class NaYinFormClass {
    //六十甲子两两一组, 自甲子乙丑起
    private ArrayList<String> naYinArray = new ArrayList<>(Arrays.asList(
            "海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火",
            "涧下水", "城头土", "白蜡金", "杨柳木", "泉中水", "屋上土",
            "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木",
            "壁上土", "金箔金", "覆灯火", "天河水", "大驿土", "钗钏金",
            "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"));
    public String fiveElementYear;
    public String fiveElementMonth;
    public String fiveElementDay;
    public String fiveElementTime;

    /**
     * lunarYear, lunarMonth, lunarDay and lunarTime must each be a stem followed by a branch.
     */
    public NaYinFormClass(HashMap lunarMap) {
        fiveElementYear = getNaYin(lunarMap.get("lunarYear").toString());
        fiveElementMonth = getNaYin(lunarMap.get("lunarMonth").toString());
        fiveElementDay = getNaYin(lunarMap.get("lunarDay").toString());
        fiveElementTime = getNaYin(lunarMap.get("lunarTime").toString());
    }

    /**
     * 干支在六十甲子中的序号 n 满足 n%10 为天干序号, n%12 为地支序号, 即 n = (6*干 - 5*支) mod 60
     */
    private String getNaYin(String lunarStr) {
        int heavenly = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, lunarStr.substring(0, 1));
        int earthly = BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, lunarStr.substring(1, 2));
        int num = ((heavenly * 6 - earthly * 5) % 60 + 60) % 60;
        // Example: 丙寅 has number 2 and index 1, so its nayin is 炉中火; its partner 丁卯 (3) also gives
        // index 1.
        return naYinArray.get(num / 2);
    }
}
