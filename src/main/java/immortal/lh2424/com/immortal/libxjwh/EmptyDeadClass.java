/*
 * Finds, for the year and day stem-branch pairs in the given map, which of six ten-pair groups
 * holds each one, and stores the result string at that group's index in emptyDieYear and
 * emptyDieDay. The constructor must fill the groups before the two lookups run, since getEmptyDead
 * searches emptyDeadArray.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class EmptyDeadClass {
    /**
     * Indexed in step with the rows of emptyDeadArray: row 0 gives 戌亥 and row 5 gives 子丑.
     */
    private ArrayList<String> emptyDeadResultArray = new ArrayList<String>(Arrays.asList("戌亥","申酉","午未","辰巳","寅卯","子丑"));
    private ArrayList<ArrayList<String>> emptyDeadArray = new ArrayList<ArrayList<String>>();

    public String emptyDieYear,emptyDieDay;
    public EmptyDeadClass(HashMap lunarMap){

        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉")));
        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲戌", "乙亥", "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未")));
        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳")));
        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子", "辛丑", "壬寅", "癸卯")));
        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子", "癸丑")));
        emptyDeadArray.add(new ArrayList<String>(Arrays.asList("甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥")));


        String lunarYearUp = lunarMap.get("lunarYear").toString();
        String lunarDayUp = lunarMap.get("lunarDay").toString();

        emptyDieYear = getEmptyDead(lunarYearUp);
        emptyDieDay = getEmptyDead(lunarDayUp);
    }

    /**
     * Returns "" for a pair that is in no row. The 60 pairs are all distinct, so the break after a
     * hit cannot let a later row overwrite it; for example 丙子 sits in row 1 and yields 申酉.
     */
    private String getEmptyDead(String in){
        String emptyDeadStr = "";
        for(int i = 0;i < emptyDeadArray.size();i++){
            ArrayList tempUse = emptyDeadArray.get(i);
            for(int j = 0;j < tempUse.size();j++){
                String useString = tempUse.get(j).toString();
                if(useString.equals(in)){
                    emptyDeadStr = emptyDeadResultArray.get(i);
                    break;
                }
            }
        }
        return emptyDeadStr;
    }
}
