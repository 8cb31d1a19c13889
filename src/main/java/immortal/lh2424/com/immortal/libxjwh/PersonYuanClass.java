/*
 * Chooses one element string from a per-month list, according to how many days the date lies past
 * jieQiStart, and then labels that string against the day stem. The constructor first fills two
 * parallel tables, one row per month branch in the order their trailing comments show. It then
 * calls getPersonBase to walk the chosen row's day spans, and passes the first character of the
 * result to TenImmortalClass.getRelationElements. Both public fields are set once, in the
 * constructor.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PersonYuanClass {
    public String personYuan;//人元
    public String personYuanTenImmortal;//人元十神
    /**
     * Each row holds consecutive day spans that are summed in order. Row i pairs entry by entry
     * with row i of monthFineStateArray, so the two rows must keep the same length.
     */
    private ArrayList<ArrayList<String>> monthNumArray = new ArrayList<>();
    private ArrayList<ArrayList<String>> monthFineStateArray = new ArrayList<>();

    public PersonYuanClass(HashMap immortalMap, TenImmortalClass tenImmortal) {
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("7", "7", "16")));//寅
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("10", "20")));//卯
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("9", "3", "18")));//辰
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("5", "9", "16")));//巳
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("10", "9", "11")));//午
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("9", "3", "18")));//未
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("10", "3", "17")));//申
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("10", "20")));//酉
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("9", "3", "18")));//戌
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("7", "5", "18")));//亥
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("10", "20")));//子
        this.monthNumArray.add(new ArrayList<String>(Arrays.asList("9", "3", "18")));//丑
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("戊土", "丙火", "甲木")));//寅
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("甲木", "乙木")));//卯
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("乙木", "癸水", "戊土")));//辰
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("戊土", "庚金", "丙火")));//巳
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("丙火", "己土", "丁火")));//午
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("丁火", "乙木", "己土")));//未
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("戊己土", "壬癸水", "庚金")));//申
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("庚金", "辛金")));//酉
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("辛金", "丁火", "戊土")));//戌
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("戊土", "甲木", "壬水")));//亥
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("壬水", "癸水")));//子
        this.monthFineStateArray.add(new ArrayList<String>(Arrays.asList("癸水", "辛金", "己土")));//丑
        // personYuan has to be non-empty, because the next line reads its first character.
        this.personYuan = getPersonBase(immortalMap);
        // Relation 0 asks for the full two-character names, so the value looks like 正印 or 偏印
        // rather than the one-character forms the chart uses.
        this.personYuanTenImmortal = tenImmortal.getRelationElements(immortalMap.get("lunarDay").toString().substring(0, 1), this.personYuan.substring(0, 1),0);

    }

    private String getPersonBase(HashMap immortalMap) {
        // idName is the day number and jieQiStart the day that counting starts from; both must
        // parse as integers.
        int daynum = Integer.valueOf(immortalMap.get("idName").toString());//公历日期
        int jieQiNum = Integer.valueOf(immortalMap.get("jieQiStart").toString());//节气日起
        String lunarMonth = immortalMap.get("lunarMonth").toString();//阴历月
        ArrayList<String> arrayMonth = BaseLifeClass.chageArrayFromNum(-2);//地支队列
        ArrayList<String> arrayMonthNumNow = new ArrayList<>();//当前月地支对应列
        ArrayList<String> arrayMonthFineState = new ArrayList<>();//当前月地支潜伏队列
        String quanyuan = "";
        // There is no break, so when lunarMonth contains several entries the last matching index
        // wins. That index selects both tables, so the list from chageArrayFromNum(-2) must follow
        // the table row order. With no match both lists stay empty and an empty string is
        // returned.
        for (int i = 0; i < arrayMonth.size(); i++) {
            if (lunarMonth.contains(arrayMonth.get(i))) {
                arrayMonthNumNow = this.monthNumArray.get(i);
                arrayMonthFineState = this.monthFineStateArray.get(i);
            }
        }
        // Example for the first row (7, 7, 16): daynum 20 and jieQiNum 5 give 15. The running sums
        // 7 and 14 are below 15 and 30 reaches it, so the third entry, 甲木, is chosen. An offset of
        // zero or less takes the first entry, and an offset above the row total leaves the result
        // empty.
        int numChage = daynum - jieQiNum;
        int numHead=0;
        for (int i = 0; i < arrayMonthNumNow.size(); i++) {
            numHead=numHead+Integer.valueOf(arrayMonthNumNow.get(i));
            if (numHead>=numChage) {
                quanyuan = arrayMonthFineState.get(i);
                break;
            }
        }
        return quanyuan;
    }


}
