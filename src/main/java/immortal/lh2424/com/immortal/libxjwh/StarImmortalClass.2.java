package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds one chart's year, month, day and time pillars as strings, plus a year element and a sex
 * value, and derives star labels from them in getresultText.
 */
public class StarImmortalClass {

    /**
     * Only its parity is read, in the 元辰 block.
     */
    private int solarYear;
    private String lunarYear;
    private String lunarMonth;
    private String lunarDay;
    private String lunarTime;
    /**
     * Read only by the 天罗地网 block, which looks for 火, 水 or 土 in it.
     */
    private String fiveElementYear;
    /**
     * Compared with "男" and "女" only in the 元辰 block.
     */
    private String sexMap;

    /**
     * Returns the text for one named star, chosen by exact match on typeName. An unknown name, or
     * a chart with no hit, gives the empty string. Every pillar field must be non-null with at
     * least two characters. Many blocks read substring(1, 2) as the branch and substring(0, 1) as
     * the stem, and these throw StringIndexOutOfBoundsException on shorter text.
     */
    private String getresultText(String typeName){

        String resultText = "";

        if(typeName.equals("天德贵人")){
            // list2 holds month branches, and list1 holds the character sought at the same index.
            // list1 must be at least as long as list2. Using contains on whole pillars lets a
            // list1 entry match whether it appears as the stem or the branch.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丁","申","壬","辛","亥","甲","癸","寅","丙","乙","巳","庚"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"));
            for (int i = 0; i < list2.size(); i++) {
                if (lunarMonth.contains(list2.get(i))) {
                    if(lunarYear.contains(list1.get(i))){
                        resultText += "天德年入"+list1.get(i);
                    }
                    if(lunarMonth.contains(list1.get(i))){
                        resultText += "天德月入"+list1.get(i);
                    }
                    if(lunarDay.contains(list1.get(i))){
                        resultText += "天德日入"+list1.get(i);
                    }
                    if(lunarTime.contains(list1.get(i))){
                        resultText += "天德时入"+list1.get(i);
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("月德贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丙","壬","甲","庚"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("寅午戌","申子辰","亥卯未","巳酉丑"));
            for (int i = 0; i < list1.size(); i++) {
                // The month branch picks the group. Each later match replaces resultText instead
                // of appending. When several pillars hold the stem, only the last one checked
                // survives, in the order year, month, day, time.
                if (list2.get(i).contains(lunarMonth.substring(1, 2))) {
                    if(lunarYear.contains(list1.get(i))){
                        resultText = lunarMonth.substring(1, 2)+"月见年干"+list1.get(i);
                    }
                    if(lunarMonth.contains(list1.get(i))){
                        resultText = lunarMonth.substring(1, 2)+"月见月干"+list1.get(i);
                    }
                    if(lunarDay.contains(list1.get(i))){
                        resultText = lunarMonth.substring(1, 2)+"月见日干"+list1.get(i);
                    }
                    if(lunarTime.contains(list1.get(i))){
                        resultText = lunarMonth.substring(1, 2)+"月见时干"+list1.get(i);
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("文昌贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("巳", "午","申", "酉", "申", "酉", "亥", "子", "寅", "卯"));
            // There are two passes. The first keys list1 on the year stem and checks the other
            // pillars' branches. The second keys on the day stem and also checks the day's own
            // branch. Labels append, so one chart can yield several.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += "年月文昌";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += "年日文昌";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += "年时文昌";
                    }
                }
            }

            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                        resultText += "日年文昌";
                    }
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += "日月文昌";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += "日坐文昌";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += "日时文昌";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("天乙贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丑未",
                    "子申", "亥酉", "亥酉", "丑未", "子申", "丑未", "午寅", "卯己", "卯己"));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += "年月天乙";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += "年日天乙";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += "年时天乙";
                    }
                }
            }

            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                        resultText += "日年天乙";
                    }
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += "日月天乙";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += "日坐天乙";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += "日时天乙";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("三奇贵人")){
            // substring(0, 1) takes each pillar's first character, which is read as its stem.
            String heavenly1 = lunarYear.substring(0,1);
            String heavenly2 = lunarMonth.substring(0,1);
            String heavenly3 = lunarDay.substring(0,1);
            String heavenly4 = lunarTime.substring(0,1);
            // Four stem orders are tested: year-month-day and month-day-time read forward,
            // day-month-year and time-day-month read backward. For example, year 甲, month 戊 and
            // day 庚 form "甲戊庚" in the first slot, and the method returns at once.
            ArrayList<String> list1 = new ArrayList<>(Arrays.asList(heavenly1+heavenly2+heavenly3,heavenly2+heavenly3+heavenly4,
                    heavenly3+heavenly2+heavenly1,heavenly4+heavenly3+heavenly2));
            for (int i = 0; i < list1.size(); i++) {
                if(list1.get(i).equals("甲戊庚")){
                    return "天上三奇:"+list1.get(i);
                } else if(list1.get(i).equals("乙丙丁")){
                    return "地下三奇:"+list1.get(i);
                }else if(list1.get(i).equals("壬癸辛")){
                    return "人中三奇:"+list1.get(i);
                }
            }
            return resultText;
        } else if(typeName.equals("天厨贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("甲","乙","丙","丁","戊","庚","辛","壬","癸"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("巳","午","巳","午","申","亥","子","寅","卯"));
            // This table loops over its own nine-entry lists rather than heavenlyList, so list1
            // and list2 must keep equal length. The first loop keys on the year stem, the second
            // on the day stem.
            for (int i = 0; i < list1.size(); i++) {
                if (lunarYear.contains(list1.get(i))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += "年年天厨";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += "年月天厨";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += "年日天厨";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += "年时天厨";
                    }
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (lunarDay.contains(list1.get(i))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += "日年天厨";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += "日月天厨";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += "日坐天厨";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += "日时天厨";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("太极贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("子午","子午","酉卯","酉卯","辰戌丑未",
                    "辰戌丑未","寅卯","寅卯","巳申","巳申"));
            // The method returns on the first day stem whose list1 entry contains the time branch,
            // so there is at most one result. Index i of list1 pairs with heavenlyList.get(i).
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))
                        && list1.get(i).contains(lunarTime.substring(1, 2))) {
                    return lunarDay+"日"+lunarTime.substring(1, 2)+"时太极";
                }
            }
            return resultText;
        } else if(typeName.equals("福星贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("子寅","丑亥","子寅","亥酉","申","未","午","巳","辰","丑"));
            // Labels start with a space, so appended hits read as separate words.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += " 年月福星";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += " 年日福星";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += " 年时福星";
                    }
                }
            }
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                        resultText += " 日年福星";
                    }
                    if (list1.get(i).contains(lunarMonth.substring(1, 2))) {
                        resultText += " 日月福星";
                    }
                    if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                        resultText += " 日坐福星";
                    }
                    if (list1.get(i).contains(lunarTime.substring(1, 2))) {
                        resultText += " 日时福星";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("金舆贵人")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("辰","巳","未","申","未","申","戌","亥","丑","寅"));
            // list1 is read at the index of the year stem, then of the day stem, in heavenlyList.
            // It must be at least as long as heavenlyList.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 年月金舆";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 年日金舆";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 年时金舆";
                    }
                }
            }
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarYear.contains(list1.get(i))) {
                        resultText += " 日年金舆";
                    }
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 日月金舆";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日坐金舆";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 日时金舆";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("十干禄")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("寅","卯","巳","午","巳","午","申","酉","亥","子"));
            // Only the day stem selects the list1 branch. The label names whichever pillar
            // contains that branch, including the day pillar itself.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarYear.contains(list1.get(i))) {
                        resultText += " 年干禄";
                    }
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 月干禄";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日干禄";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 时干禄";
                    }
                }
            }
            return resultText;
        } else if(typeName.equals("天赦星")){
            //按月支所在季节判断日柱
            if("寅卯辰".contains(lunarMonth.substring(1, 2))){
                // The day pillar must equal the text exactly. Only one season applies, so the
                // result is one label or empty.
                if(lunarDay.equals("戊寅")){
                    resultText = "春天戊寅日";
                }
            } else if("巳午未".contains(lunarMonth.substring(1, 2))){
                if(lunarDay.equals("甲午")){
                    resultText = "夏天甲午日";
                }
            } else if("申酉戌".contains(lunarMonth.substring(1, 2))){
                if(lunarDay.equals("戊申")){
                    resultText = "秋天戊申日";
                }
            } else if("亥子丑".contains(lunarMonth.substring(1, 2)) && lunarDay.equals("甲子")){
                resultText = "冬天甲子日";
            }
            return resultText;
        }

        //羊刃
        if(typeName.equals("羊刃")){
            // From here on the blocks do not return on their own; after filling resultText they
            // fall through to the final return. Only one block ever runs, because typeName equals
            // exactly one name. list1 is read at the day stem's index in heavenlyList, so it must
            // be at least as long as that list.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("卯","寅","午","巳","午","巳","酉","申","子","亥"));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarYear.contains(list1.get(i))) {
                        resultText += " 日年羊刃";
                    }
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 日月羊刃";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日坐羊刃";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 日时羊刃";
                    }
                }
            }
        }
        //劫煞
        if(typeName.equals("劫煞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("寅午戌","亥卯未","申子辰","巳酉丑"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("亥","申","巳","寅"));
            for (int i = 0; i < list1.size(); i++) {
                // The year branch picks its triad group, and list2 gives the branch looked for at
                // the same index. For example, year branch 午 is in "寅午戌", so any month, day or
                // time pillar containing 亥 adds a label.
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 年月劫煞";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 年日劫煞";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 年时劫煞";
                    }
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += " 日年劫煞";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 日月劫煞";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 日坐劫煞";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 日时劫煞";
                    }
                }
            }
        }
        //灾煞
        if(typeName.equals("灾煞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "午","卯","子","酉","午","卯","子","酉","午","卯","子","酉"
            ));
            // list1 repeats a four-entry cycle over twelve places and is read at the year branch's
            // index in earthlyList. It must be at least as long as earthlyList.
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if(lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 年月灾煞";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 年日灾煞";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 年时灾煞";
                    }
                }
            }
        }
        //桃花煞
        if(typeName.equals("桃花煞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "申子辰","巳酉丑","寅午戌","亥卯未"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "酉","午","卯","子"
            ));

            ArrayList<String> strings1 =new ArrayList<>(Arrays.asList(
                    "午","申","寅","未","辰","辰","戌","酉","子","申"
            ));
            for (int i = 0; i < list1.size(); i++) {
                // The year-branch loop labels a month hit 墙内 and day or time hits 墙外. The
                // day-branch loop below uses its own labels.
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 墙内桃花年月";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 墙外桃花年日";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 墙外桃花年时";
                    }
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += " 墙内桃花日年";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 墙内桃花日月";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 墙外桃花日坐";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 墙外桃花日时";
                    }
                }
            }
        }
        //红艳煞
        if(typeName.equals("红艳煞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "午","申","寅","未","辰","辰","戌","酉","子","申"
            ));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (BaseLifeClass.heavenlyList.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarTime.contains(list1.get(i))) {
                        return lunarYear+"年"+list1.get(i)+"时红艳煞";
                    }
                }
            }
        }
        //阴差阳错
        if(typeName.equals("阴差阳错")){
            // The stem checks form an else-if chain, so only the first stem found in lunarDay is
            // tested against its two branches.
            if(lunarDay.contains("丙")){
                if(lunarDay.contains("子")||lunarDay.contains("午")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            } else if(lunarDay.contains("丁")){
                if(lunarDay.contains("丑")||lunarDay.contains("未")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            } else if(lunarDay.contains("戊")){
                if(lunarDay.contains("寅")||lunarDay.contains("申")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            } else if(lunarDay.contains("辛")){
                if(lunarDay.contains("卯")||lunarDay.contains("酉")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            } else if(lunarDay.contains("壬")){
                if(lunarDay.contains("辰")||lunarDay.contains("戌")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            } else if(lunarDay.contains("癸")){
                if(lunarDay.contains("巳")||lunarDay.contains("亥")){
                    resultText =  "阴差阳错:"+lunarDay+"日";
                }
            }
        }
        //亡神
        if(typeName.equals("亡神")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("巳酉丑","寅午戌","申子辰","亥卯未"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("申","巳","亥","寅"));
            for (int i = 0; i < list1.size(); i++) {
                // Only the day branch is used as the key. The year, month and time pillars are
                // checked.
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += " 日年亡神";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 日月亡神";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 日时亡神";
                    }
                }
            }
        }
        //孤神寡宿
        if(typeName.equals("孤神寡宿")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("亥子丑","寅卯辰","巳午未","申酉戌"));
            ArrayList<String> s1 =new ArrayList<>(Arrays.asList("寅","巳","申","亥"));
            ArrayList<String> s2 =new ArrayList<>(Arrays.asList("戌","丑","辰","未"));
            for (int i = 0; i < list1.size(); i++) {
                // The year branch selects its season group, and s1 gives the branch for 孤辰 at the
                // same index.
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(s1.get(i))) {
                        resultText += " 月孤辰";
                    }
                    if (lunarDay.contains(s1.get(i))) {
                        resultText += " 日孤辰";
                    }
                    if (lunarTime.contains(s1.get(i))) {
                        resultText += " 时孤辰";
                    }
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (s2.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(s1.get(i))) {
                        resultText += " 月寡宿";
                    }
                    if (lunarDay.contains(s1.get(i))) {
                        resultText += " 日寡宿";
                    }
                    if (lunarTime.contains(s1.get(i))) {
                        resultText += " 时寡宿";
                    }
                }
            }
        }
        //元辰
        if(typeName.equals("元辰")){
            ArrayList<String> list1 = new ArrayList<>(Arrays.asList("未","申","酉","戌","亥","子","丑","寅","卯","辰","巳","午"));
            // Only the parity of solarYear and the value of sexMap choose the table. An odd year
            // with "男", or an even year with "女", switches to the second list; every other case
            // keeps the first. The second list is the first shifted back two places, so
            // earthlyList index 0 maps to 巳 instead of 未. sexMap must be non-null here.
            if(solarYear%2!=0){
                if(sexMap.equals("男")){
                    list1 = new ArrayList<>(Arrays.asList("巳","午","未","申","酉","戌","亥","子","丑","寅","卯","辰"));
                }
            }else{
                if(sexMap.equals("女")){
                    list1 = new ArrayList<>(Arrays.asList("巳","午","未","申","酉","戌","亥","子","丑","寅","卯","辰"));
                }
            }
            // list1 is read at the index of the year branch in BaseLifeClass.earthlyList, so both
            // lists must keep the same order and length.
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 年月元辰"+lunarMonth;
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 年日元辰"+lunarDay;
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 年时元辰"+lunarTime;
                    }
                }
            }
        }
        //流霞
        if(typeName.equals("流霞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","戌","未","申","巳","午","辰","卯","亥","寅"
            ));
            // This table is keyed on the day stem only. The label names the pillar and appends the
            // matching branch.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarYear.contains(list1.get(i))) {
                        resultText += " 年柱流霞"+list1.get(i);
                    }
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 月柱流霞"+list1.get(i);
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日柱流霞"+list1.get(i);
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 时柱流霞"+list1.get(i);
                    }
                }
            }
        }
        //天罗地网
        if(typeName.equals("天罗地网")){
            if(fiveElementYear.contains("火")){
                if("辰巳".contains(lunarYear.substring(1, 2))) {
                    resultText = "火命天罗";
                }
            }

            if(fiveElementYear.contains("水")){
                if("戌亥".contains(lunarYear.substring(1, 2))) {
                    resultText = "水命地网";
                }
            }
            if(fiveElementYear.contains("土")){
                if("戌亥".contains(lunarYear.substring(1, 2))) {
                    resultText = "土命地网";
                }
            }
        }
        //披麻披头
        if(typeName.equals("披麻披头")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","戌","亥","子","丑","寅","卯","辰","巳","午","未","申"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "辰","卯","寅","丑","子","亥","戌","酉","申","未","午","巳"
            ));
            // Both tables are read at the year branch's index in earthlyList and must be at least
            // as long as it.
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 月柱披麻";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日柱披麻";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 时柱披麻";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 月柱披头";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 日柱披头";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 时柱披头";
                    }
                }
            }
        }
        //丧门吊客
        if(typeName.equals("丧门吊客")){
            ArrayList<String> s1 =new ArrayList<>(Arrays.asList("寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"
            ));
            ArrayList<String> s2 =new ArrayList<>(Arrays.asList("戌","亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未","申","酉"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    // text is local to this hit. The method returns at the first year-branch
                    // match, even when text is empty, so the final return is not reached for this
                    // type.
                    String text = "";
                    if (lunarMonth.contains(s1.get(i))) {
                        text += " 月丧门";
                    }
                    if (lunarDay.contains(s1.get(i))) {
                        text += " 日丧门";
                    }
                    if (lunarTime.contains(s1.get(i))) {
                        text += " 时丧门";
                    }
                    if (lunarMonth.contains(s2.get(i))) {
                        text += " 月吊客";
                    }
                    if (lunarDay.contains(s2.get(i))) {
                        text += " 日吊客";
                    }
                    if (lunarTime.contains(s2.get(i))) {
                        text += " 时吊客";
                    }
                    return text;
                }
            }
        }
        //十恶大败
        if(typeName.equals("十恶大败")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "庚戌","辛亥","壬寅","癸巳","甲戌","甲辰","乙亥","乙未","丙寅","丁巳"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "甲辰","乙巳", "丙申", "丁亥", "庚辰", "戊戌", "辛巳", "己丑", "壬申", "癸亥"
            ));
            for (int i = 0; i < list1.size(); i++) {
                // Year and day must both equal the pair at one index exactly; the first such pair
                // returns.
                if (lunarYear.equals(list1.get(i))&&lunarDay.equals(list2.get(i))) {
                    return  lunarYear+"年"+lunarDay+"日";
                }
            }
        }
        //隔角煞
        if(typeName.equals("隔角煞")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅", "卯", "辰", "巳", "午", "未","申","酉","戌","亥","子","丑"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                // The method returns on the first match. The day branch's index in earthlyList
                // picks the branch that the time pillar must contain.
                if (lunarDay.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarTime.contains(list1.get(i))) {
                        return  lunarDay+"日遇"+list1.get(i)+"时";
                    }
                }
            }
        }
        //六厄
        if(typeName.equals("六厄")){
            // The four branches are joined in year, month, day, time order. contains("申子辰")
            // therefore only hits when those three sit in adjacent pillars in that order. For
            // example, branches 申, 子, 辰, 卯 give "申子辰卯", which matches the 水局 check. Each later
            // check overwrites an earlier one.
            String branches = lunarYear.substring(1, 2)+lunarMonth.substring(1, 2)+lunarDay.substring(1, 2)
                    +lunarTime.substring(1, 2);
            if(branches.contains("申子辰")&&branches.contains("卯")){
                resultText = "四柱水局厄";
            }
            if(branches.contains("寅午戌")&&branches.contains("酉")){
                resultText = "四柱火局厄";
            }
            if(branches.contains("亥卯未")&&branches.contains("午")){
                resultText = "四柱木局厄";
            }
            if(branches.contains("巳酉丑")&&branches.contains("子")){
                resultText = "四柱金局厄";
            }
        }
        //魁罡贵人
        if(typeName.equals("魁罡贵人")){
            // Only these four exact day pillars count.
            if(lunarDay.equals("戊戌")||lunarDay.equals("壬辰")||lunarDay.equals("庚戌")||lunarDay.equals("庚辰")){
                resultText = lunarDay+"魁罡日";
            }

        }
        //天医星
        if(typeName.equals("天医星")){
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "丑","寅","卯","辰","巳","午","未","申","酉","戌","亥","子"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"
            ));

            // star holds the branch chosen by the month branch. The loop takes the first list2
            // entry found in lunarMonth and stops. Each later pillar that contains star appends
            // its label to the year result.
            String star = "";
            //判断月
            for (int i = 0; i < list2.size(); i++) {
                if (lunarMonth.contains(list2.get(i))) {
                    star = list1.get(i);
                    break;
                }
            }
            if(lunarYear.contains(star)){
                resultText = "年见"+star;
            } else {
                resultText = "";
            }

            if(lunarMonth.contains(star)){
                resultText = resultText+" 月见"+star;
            }

            if(lunarDay.contains(star)){
                resultText = resultText+" 日见"+star;
            }

            if(lunarTime.contains(star)){
                resultText = resultText+" 时见"+star;
            }
            return resultText;
        }
        //十灵日
        if (typeName.equals("十灵日")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "辰","亥","辰","酉","午","寅","戌","亥","寅","未"
            ));
            String s;
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                // A day matches only when the whole pillar equals heavenlyList.get(i) followed by
                // list1.get(i). For example, index 0 needs heavenlyList.get(0) + "辰".
                s = BaseLifeClass.heavenlyList.get(i)+list1.get(i);
                if (lunarDay.equals(s)) {
                    return  "十灵日:"+s;
                }
            }
        }

        if (typeName.equals("学堂词馆")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "甲乙","丙丁","戊己","庚辛","壬癸"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "己","丙","戊","辛","甲"
            ));
            ArrayList<String> list3 =new ArrayList<>(Arrays.asList(
                    "亥","寅","申","巳","申"
            ));
            ArrayList<String> list4 =new ArrayList<>(Arrays.asList(
                    "庚","辛","乙","戊","丁","庚","壬","癸","癸","壬"
            ));
            ArrayList<String> list5 =new ArrayList<>(Arrays.asList(
                    "寅","卯","巳","午","巳","午","申","酉","亥","戌"
            ));
            // The day stem selects one of five stem pairs, and the loop stops after the first
            // group found. A pillar counts when it contains either the list2 character or the
            // list3 branch of that group.
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarDay.substring(0,1))) {
                    if (lunarYear.contains(list2.get(i))||lunarYear.contains(list3.get(i))) {
                        resultText += " 年学堂";
                    }
                    if (lunarMonth.contains(list2.get(i))||lunarMonth.contains(list3.get(i))) {
                        resultText += " 月学堂";
                    }
                    if (lunarTime.contains(list2.get(i))||lunarTime.contains(list3.get(i))) {
                        resultText += " 时学堂";
                    }
                    break;
                }
            }

            // This works like the loop above, but for 词馆. It is keyed by the day stem's index in
            // heavenlyList and stops after the first stem found. list4 and list5 are read at that
            // index and must be at least as long as heavenlyList.
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))) {
                    if (lunarYear.contains(list4.get(i))||lunarYear.contains(list5.get(i))) {
                        resultText += " 年词馆";
                    }
                    if (lunarMonth.contains(list4.get(i))||lunarMonth.contains(list5.get(i))) {
                        resultText += " 月词馆";
                    }
                    if (lunarTime.contains(list4.get(i))||lunarTime.contains(list5.get(i))) {
                        resultText += " 时词馆";
                    }
                    break;
                }
            }
        }

        if(typeName.equals("驿马星")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "申","寅","亥","巳"
            ));
            for (int i = 0; i < list1.size(); i++) {
                // Example: year branch 午 falls in "寅午戌" at index 0, so a month pillar containing 申
                // adds " 年月驿马". The second loop does the same keyed on the day branch.
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 年月驿马";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 年日驿马";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 年时驿马";
                    }
                }
            }

            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list2.get(i))) {
                        resultText += " 日年驿马";
                    }
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 日月驿马";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 日时驿马";
                    }
                }
            }
            return resultText;
        }

        //将星贵人
        if(typeName.equals("将星贵人")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list4 =new ArrayList<>(Arrays.asList(
                    "午","子","酉","卯"
            ));

            // One loop covers both keys. The year branch and the day branch are each tested
            // against every triad, and both may add labels in the same pass.
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(list4.get(i))) {
                        resultText += " 年月将星";
                    }
                    if (lunarDay.contains(list4.get(i))) {
                        resultText += " 年日将星";
                    }
                    if (lunarTime.contains(list4.get(i))) {
                        resultText += " 年时将星";
                    }
                }
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list4.get(i))) {
                        resultText += " 日年将星";
                    }
                    if (lunarMonth.contains(list4.get(i))) {
                        resultText += " 日月将星";
                    }
                    if (lunarTime.contains(list4.get(i))) {
                        resultText += " 日时将星";
                    }
                }
            }

            return resultText;
        }

        if(typeName.equals("华盖贵人")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list3 =new ArrayList<>(Arrays.asList(
                    "戌","辰","丑","未"
            ));

            for (int i = 0; i < list1.size(); i++) {
                // Each loop stops at the first pillar that shows the branch, so each loop adds at
                // most one label. This loop checks month, day, time; the next checks year, month,
                // time.
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(list3.get(i))) {
                        resultText += "年月华盖";
                        break;
                    }
                    if (lunarDay.contains(list3.get(i))) {
                        resultText += "年日华盖";
                        break;
                    }
                    if (lunarTime.contains(list3.get(i))) {
                        resultText += "年时华盖";
                        break;
                    }
                }
            }
            for (int i = 0; i < list1.size(); i++) {
                if (list1.get(i).contains(lunarDay.substring(1, 2))) {
                    if (lunarYear.contains(list3.get(i))) {
                        resultText += "日年华盖";
                        break;
                    }
                    if (lunarMonth.contains(list3.get(i))) {
                        resultText += "日月华盖";
                        break;
                    }
                    if (lunarTime.contains(list3.get(i))) {
                        resultText += "日时华盖";
                        break;
                    }
                }
            }
            return resultText;
        }

        if(typeName.equals("红鸾天喜")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","申","未","午","巳","辰","卯","寅","丑","子","亥","戌"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "卯","寅","丑","子","亥","戌","酉","申","未","午","巳","辰"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                // The loop stops at the first earthlyList entry found in lunarYear. list1 and
                // list2 are read at that index and must be at least as long as earthlyList.
                if(lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarMonth.contains(list2.get(i))) {
                        resultText += " 月红鸾";
                    }
                    if (lunarDay.contains(list2.get(i))) {
                        resultText += " 日红鸾";
                    }
                    if (lunarTime.contains(list2.get(i))) {
                        resultText += " 时红鸾";
                    }
                    if (lunarMonth.contains(list1.get(i))) {
                        resultText += " 月天喜";
                    }
                    if (lunarDay.contains(list1.get(i))) {
                        resultText += " 日天喜";
                    }
                    if (lunarTime.contains(list1.get(i))) {
                        resultText += " 时天喜";
                    }

                    break;
                }
            }
        }

        // Reached by every type whose block does not return on its own, and by unknown names,
        // which give the empty string.
        return resultText;
    }

}
