/*
 * Scores how well two people match by comparing four pairs of values from their PersonPlateClass
 * data (lunar year, lunar day, lunar month and the year five-element value) and builds a Chinese
 * report in introduceInfo. All the work runs in the constructor. Each pair goes to a private
 * matcher that returns the text of the last rule it found, or an empty string. A non-empty result
 * adds points to scoredNum and a favourable report line, and the final total picks a score band
 * and a random closing phrase. The matchers are pure string checks and share no state.
 */
package immortal.lh2424.com.immortal.libxjwh.analyseLife;

import android.content.Context;

import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 双方缘分分析
 */

public class AnalyseLifeClass {

    /**
     * Sum of the points from the four checks: 24 for year, 22 for day, 20 for month and 20 for the
     * five-element check, so it lands between 0 and 86.
     */
    public int scoredNum = 0;

    /**
     * Each relation field keeps the matcher's text for its check, or stays empty when nothing
     * matched; introduceInfo collects the whole report.
     */
    public String yearRelation = "", dayRelation = "", monthRelation = "", naYinRelation = "", introduceInfo = "";

    /**
     * The plates must already hold the name and sex entries, the lunar year, day and month
     * entries, and naYinFormClass. A missing map entry makes toString throw a
     * NullPointerException.
     */
    public AnalyseLifeClass(PersonPlateClass firstPlate, PersonPlateClass secondPlate, Context context) {
        // The label reads as "name(sex)和name(sex)" and is repeated in every report line.
        String coupleNames = firstPlate.personMap.get("nameMap").toString() + "(" + firstPlate.personMap.get("sexMap").toString() + ")" +
                "和" + secondPlate.personMap.get("nameMap").toString() + "(" + secondPlate.personMap.get("sexMap").toString() + ")";
        introduceInfo = coupleNames;

        // Both year values are joined into one string, and each matcher then tests it with
        // contains. A pair can therefore match whichever side supplies each character, or even
        // when both characters come from one person's value.
        String yearstr = firstPlate.lunarMap.get("lunarYear").toString() + secondPlate.lunarMap.get("lunarYear").toString();
        yearRelation = earthlySixJoin(yearstr);
        if (OperateStr.isNullString(yearRelation)) {
            // The three-harmony pairs are tried only when no six-harmony pair matched; either kind
            // earns the same 24 points.
            yearRelation = earthlyOhterThreeJoin(yearstr);
        }
        if (OperateStr.isNullString(yearRelation)) {
            introduceInfo += "\n1.从命主双方年份上来看" + coupleNames + "年份有福缘有限,但是还是具有一定的夫妻缘份:平!";
        } else {
            // A year match gives the highest single score, but on its own (24) it still falls
            // below the 38 needed for the top band.
            scoredNum += 24;
            introduceInfo += "\n1.从命主双方年份上来看," + coupleNames + "年份五行非常契合,是有夫妻相的一对:大吉!";
        }

        String daystr = firstPlate.lunarMap.get("lunarDay").toString() + secondPlate.lunarMap.get("lunarDay").toString();
        dayRelation = heavenlyJoin(daystr);
        if (OperateStr.isNullString(dayRelation)) {
            // The same-element stem check is a fallback to the stem combination, and both paths
            // give the same 22 points and the same text.
            dayRelation = sameDivination(daystr);
            if (OperateStr.isNullString(dayRelation)) {
                introduceInfo += "\n2.从命主双方生日上看" + coupleNames + "的生日不合也没有互补的信息,但是还是具有少许内在的默契:小吉!";
            } else {
                scoredNum += 22;
                introduceInfo += "\n2.从命主双方生日上看," + coupleNames + "的生日非常搭配,有夫妻相的一对:大吉!";
            }
        } else {
            scoredNum += 22;
            introduceInfo += "\n2.从命主双方生日上看," + coupleNames + "的生日非常搭配,有夫妻相的一对:大吉!";
        }

        // Only the month matcher sees the month values; its result decides the 20-point season
        // check.
        String monthstr = firstPlate.lunarMap.get("lunarMonth").toString() + secondPlate.lunarMap.get("lunarMonth").toString();
        monthRelation = monthSignSame(monthstr);
        if (OperateStr.isNullString(monthRelation)) {
            introduceInfo += "\n3.从双方出生季节上看" + coupleNames + "的节气属性没有相合的信息,但是整体上看比较有缘:小吉!";
        } else {
            scoredNum += 20;
            introduceInfo += "\n3.从双方出生季节上看," + coupleNames + "的出生月份属性相合,感情非常契合:大吉!";
        }

        // Unlike the other checks, the two five-element values are passed separately, because the
        // result names which side generates the other.
        naYinRelation = growNaYinRelation(firstPlate.naYinFormClass.fiveElementYear, secondPlate.naYinFormClass.fiveElementYear);
        if (OperateStr.isNullString(naYinRelation)) {
            introduceInfo += "\n4.从双方八字的辅助作用上看," + coupleNames + "的五行属性对夫妻缘分的影响不是很大:平!";
        } else {
            scoredNum += 20;
            introduceInfo += "\n4.从双方八字的辅助作用上看," + coupleNames +"的五行非常相生,幸福恩爱,如能在一起将是幸福美满的一对:大吉!";
        }


        List<String> stringList = new ArrayList<>(Arrays.asList("男女双方相对契合,平凡夫妻,小吉", "男女双方相对契合,平淡是福,小吉",
                "男女双方相对契合,男耕女织的生活,小吉", "男女双方相对契合,双方若结合是安稳度日的一对,小吉!"));

        String resultStr = "";
        // The bands follow from the point values. Zero matches gives 40-60. Any single match (20,
        // 22 or 24) stays under 38 and gives 60-80. Any two matches add up to at least 20+20=40
        // and give 80-100.
        if (scoredNum == 0) {
            resultStr = "40-60分";
            stringList = new ArrayList<>(Arrays.asList("男女双方一般契合,加强沟通,互相理解,平!", "男女双方一般契合,生活还要继续,克服自身缺点,多多包容,平!",
                    "男女双方一般契合,用心过日子,生活会变好,平!", "男女双方一般契合,如果有问题多分享出来,平静沟通,平!"));
        } else if (scoredNum < 38) {
            resultStr = "60-80分";
        } else {
            // The top band swaps in its own phrases; the middle band keeps the list built above.
            resultStr = "80-100分";
            stringList = new ArrayList<>(Arrays.asList("男女双方非常契合,受天地恩赐,恭喜大吉!", "男女双方非常契合,明明之中的定数,大吉",
                    "男女双方非常契合,命中注定,大吉", "男女双方非常契合,上天庇护,大吉!"));
        }

        // The Random is unseeded, so the closing phrase can differ between runs for the same two
        // people. The phrase is appended straight after the last report line.
        Random random = new Random();
        introduceInfo += stringList.get(random.nextInt(stringList.size())) + "总体打分:" + resultStr;
    }

    //天干五合:甲己合化土,乙庚合化金,丙辛合化水,丁壬合化木,戊癸合化火
    private String heavenlyJoin(String mingStr) {
        // Each test overwrites result, so if several stem pairs are present, the pair listed last
        // wins.
        String result = "";
        if (mingStr.contains("甲") && mingStr.contains("己"))
            result = "甲己合化土";
        if (mingStr.contains("乙") && mingStr.contains("庚"))
            result = "乙庚合化金";
        if (mingStr.contains("丙") && mingStr.contains("辛"))
            result = "丙辛合化水";
        if (mingStr.contains("丁") && mingStr.contains("壬"))
            result = "丁壬合化木";
        if (mingStr.contains("戊") && mingStr.contains("癸"))
            result = "戊癸合化火";
        return result;
    }

    //子丑合化土,寅亥合化木,卯戌合化火,辰酉合化金,巳申合化水,午未合化火
    private String earthlySixJoin(String mingStr) {
        // The same last-match-wins rule applies here. For example, a string holding 子, 丑, 午 and 未
        // returns 午未合化火.
        String result = "";
        if (mingStr.contains("子") && mingStr.contains("丑"))
            result = "子丑合化土";
        if (mingStr.contains("寅") && mingStr.contains("亥"))
            result = "寅亥合化木";
        if (mingStr.contains("卯") && mingStr.contains("戌"))
            result = "卯戌合化火";
        if (mingStr.contains("辰") && mingStr.contains("酉"))
            result = "辰酉合化金";
        if (mingStr.contains("巳") && mingStr.contains("申"))
            result = "巳申合化水";
        if (mingStr.contains("午") && mingStr.contains("未"))
            result = "午未合化火";
        return result;
    }

    //申子辰合水,巳酉丑合金,寅午戌合火,亥卯未合木
    private String earthlyOhterThreeJoin(String mingStr) {
        // 子, 午, 酉 and 卯 each appear in two pairs, so the later pair overrides the earlier one. For
        // example, 申, 子 and 辰 together return 辰子合水.
        String result = "";
        if (mingStr.contains("申") && mingStr.contains("子"))
            result = "申子合水";
        if (mingStr.contains("子") && mingStr.contains("辰"))
            result = "辰子合水";
        if (mingStr.contains("寅") && mingStr.contains("午"))
            result = "寅午合火";
        if (mingStr.contains("午") && mingStr.contains("戌"))
            result = "戌午合火";
        if (mingStr.contains("巳") && mingStr.contains("酉"))
            result = "巳酉合金";
        if (mingStr.contains("酉") && mingStr.contains("丑"))
            result = "丑酉合金";
        if (mingStr.contains("亥") && mingStr.contains("卯"))
            result = "亥卯合木";
        if (mingStr.contains("卯") && mingStr.contains("未"))
            result = "未卯合木";
        return result;
    }

    //甲乙同气阴阳木、丙丁同气阴阳火、戊己同气阴阳土、庚辛同气阴阳金、壬癸同气阴阳水
    private String sameDivination(String mingStr) {
        // This only finds stems of the same element that differ in yin and yang. Two identical
        // stems match nothing here.
        String result = "";
        if (mingStr.contains("甲") && mingStr.contains("乙"))
            result = "甲乙同气阴阳木";
        if (mingStr.contains("丙") && mingStr.contains("丁"))
            result = "丙丁同气阴阳火";
        if (mingStr.contains("戊") && mingStr.contains("己"))
            result = "戊己同气阴阳土";
        if (mingStr.contains("庚") && mingStr.contains("辛"))
            result = "庚辛同气阴阳金";
        if (mingStr.contains("壬") && mingStr.contains("癸"))
            result = "壬癸同气阴阳水";
        return result;
    }

    //五行相生:木生火,火生土,土生金,金生水,水生木;生者在前
    private String growNaYinRelation(String primaryStr, String deputyStr) {
        // Each test checks one step of the generating cycle on the joined text, and a later step
        // overwrites an earlier one. For example, a primary value with 火 and a deputy value with 木
        // match the first test; primary lacks 木, so the result is deputy生primary, putting the 木
        // side first.
        String result = "";
        if ((primaryStr + deputyStr).contains("木") && (primaryStr + deputyStr).contains("火")) {
            if (primaryStr.contains("木")) {
                result = primaryStr + "生" + deputyStr;
            } else {
                result = deputyStr + "生" + primaryStr;
            }
        }
        if ((primaryStr + deputyStr).contains("火") && (primaryStr + deputyStr).contains("土")) {
            if (primaryStr.contains("火")) {
                result = primaryStr + "生" + deputyStr;
            } else {
                result = deputyStr + "生" + primaryStr;
            }
        }
        if ((primaryStr + deputyStr).contains("土") && (primaryStr + deputyStr).contains("金")) {
            if (primaryStr.contains("土")) {
                result = primaryStr + "生" + deputyStr;
            } else {
                result = deputyStr + "生" + primaryStr;
            }
        }
        if ((primaryStr + deputyStr).contains("金") && (primaryStr + deputyStr).contains("水")) {
            if (primaryStr.contains("金")) {
                result = primaryStr + "生" + deputyStr;
            } else {
                result = deputyStr + "生" + primaryStr;
            }
        }
        if ((primaryStr + deputyStr).contains("水") && (primaryStr + deputyStr).contains("木")) {
            if (primaryStr.contains("水")) {
                result = primaryStr + "生" + deputyStr;
            } else {
                result = deputyStr + "生" + primaryStr;
            }
        }
        return result;
    }

    //双方月支同属一气(去掉该气的地支后只剩两个字)时返回对应月令
    private String monthSignSame(String mingStr) {
        // Only the first branch group found in the string is tested. A string holding both 子 and 寅
        // goes to the water branch and, if that check fails, is never tested for wood.
        String result = "";
        if (mingStr.contains("子") || mingStr.contains("亥")) {
            result = "月令同为水气";
            // The check passes only when exactly two characters remain after removing the group's
            // branches. For example, a four-character string with one 子 and one 亥 leaves two
            // characters.
            String tempValue = mingStr.replace("子", "").replace("亥", "");
            if (tempValue.length() != 2)
                result = "";
        } else if (mingStr.contains("寅") || mingStr.contains("卯")) {
            result = "月令同为木气";
            String tempValue = mingStr.replace("寅", "").replace("卯", "");
            if (tempValue.length() != 2)
                result = "";
        } else if (mingStr.contains("巳") || mingStr.contains("午")) {
            result = "月令同为火气";
            String tempValue = mingStr.replace("巳", "").replace("午", "");
            if (tempValue.length() != 2)
                result = "";
        } else if (mingStr.contains("申") || mingStr.contains("酉")) {
            result = "月令同为金气";
            String tempValue = mingStr.replace("申", "").replace("酉", "");
            if (tempValue.length() != 2)
                result = "";
        } else {
            // Reached only when no water, wood, fire or metal branch is present. All four earth
            // branches are removed, and the same two-characters-remaining rule decides the earth
            // match.
            String tempValue = mingStr.replace("丑", "").replace("辰", "").replace("未", "").replace("戌", "");
            if (tempValue.length() == 2) {
                result = "月令同为土气";
            }
        }
        return result;
    }

}
