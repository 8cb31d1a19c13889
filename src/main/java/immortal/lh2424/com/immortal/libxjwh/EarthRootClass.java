/*
 * Looks up the hidden stems of a branch by its position in BaseLifeClass.earthlyList, reading the
 * same position here.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 地支藏干
 */
public class EarthRootClass {
    //与 BaseLifeClass.earthlyList 一一对应, 本气在前, 其后中气、余气
    private static ArrayList<String> earthRootArray = new ArrayList<>(Arrays.asList(
            "癸", "己癸辛", "甲丙戊", "乙", "戊乙癸", "丙庚戊", "丁己", "己丁乙", "庚壬戊", "辛", "戊辛丁", "壬甲"));

    /**
     * 取干支(或单个地支)最后一字为地支, 返回其藏干
     */
    public static String getEathFoot(String lunarStr) {
        // Only the last character counts, so 甲子 and 子 both give 癸.
        String earthly = lunarStr.substring(lunarStr.length() - 1);
        return earthRootArray.get(BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, earthly));
    }
}
