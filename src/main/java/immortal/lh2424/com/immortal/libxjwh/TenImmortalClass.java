/*
 * Builds a chart of ten-god labels from four pillar strings and derives from it a strength verdict
 * and a favoured element. The constructor reads lunarYear, lunarMonth, lunarDay and lunarTime, and
 * fills plateMap with element images and labels for each stem and branch. It then fills earthRoot
 * from EarthRootClass, scores strength, counts label groups and finally sets useElements. These
 * steps must run in that order, because each one reads plateMap keys or immortalNum values written
 * by an earlier step. getRelationElements and getArrayState turn a pair of characters into a label
 * through the polarity and element tables, and PersonYuanClass reuses getRelationElements.
 */
package immortal.lh2424.com.immortal.libxjwh;

import immortal.lh2424.com.immortal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 十神算法类
 */

public class TenImmortalClass {

    /**
     * Each ten-god list holds four forms: indexes 0 and 1 are full names and indexes 2 and 3 are
     * one-character forms. Index 0 or 2 is used when the two polarities differ, and index 1 or 3
     * when they match.
     */
    private ArrayList   <String> yinMap ; //印
    private ArrayList   <String> guanMap; //官
    private ArrayList   <String> biMap ; //比
    private ArrayList   <String> caiMap ; //财
    private ArrayList   <String> shangMap ; //伤
    private ArrayList <String> immortalType;
    /**
     * Indexed like immortalType; written only by getUseImmortalSystem and read by getUseImmortal.
     */
    private ArrayList <Integer> immortalNum = new ArrayList<>(Arrays.asList(0, 0, 0, 0, 0));//比印官财伤的格数.
    public String useElements; //主用五行
    public String strongString;
    /**
     * allStrong is the baseline taken from the year stem and strongNum is the sum over seven chart
     * positions; the chart counts as weak when the baseline is larger.
     */
    private double allStrong ; //强弱分数.
    private double strongNum ; //强弱分数.
    /**
     * Ten entries aligned by index with BaseLifeClass.heavenlyList. Each entry is a polarity
     * character followed by an element character, which getRelationElements splits apart.
     */
    private ArrayList<String> heavenlySate; //阳阴五行.
    /**
     * Twelve entries aligned by index with BaseLifeClass.earthlyList, in the same two-character
     * format.
     */
    private ArrayList<String> earthlySate; //阳阴五行.
    /**
     * Drawable ids aligned by index with heavenlyList and earthlyList; getElementsImg returns 0
     * for a character found in neither list.
     */
    private ArrayList<Integer> heavenlyImg; //天干五行图片.
    private ArrayList<Integer> earthlyImg; //地支五行图片.
    /**
     * plateMap holds display values under keys such as yearHeavenImage and monthEarthTenImmortal.
     * earthRoot holds the EarthRootClass result for each pillar under rootYear, rootMonth, rootDay
     * and rootTime.
     */
    public HashMap plateMap;
    public HashMap earthRoot = new HashMap();


    public TenImmortalClass(HashMap immortalMap) {
        //十神
        this.yinMap= new ArrayList<>(Arrays.asList("正印","偏印","印", "卩"));
        this.guanMap= new ArrayList<>(Arrays.asList("正官","偏官","官", "宀"));
        this.biMap= new ArrayList<>(Arrays.asList("劫财","比肩","劫", "比"));
        this.caiMap= new ArrayList<>(Arrays.asList("正财","偏财","财", "才"));
        this.shangMap= new ArrayList<>(Arrays.asList("伤官","食神","伤", "食"));
        this.immortalType = new ArrayList<>(Arrays.asList("劫比", "印卩", "官宀", "财才", "伤食"));
        this.plateMap = new HashMap();
        this.allStrong = 0;
        this.strongNum = 0;
        this.heavenlySate = new ArrayList<>(Arrays.asList("阳木", "阴木", "阳火", "阴火", "阳土", "阴土", "阳金", "阴金", "阳水", "阴水"));
        this.earthlySate = new ArrayList<>(Arrays.asList("阳水", "阴土", "阳木", "阴木", "阳土", "阴火", "阳火", "阴土", "阳金", "阴金", "阳土", "阴水"));
        this.heavenlyImg = new ArrayList<>(Arrays.asList(
                R.drawable.eightcharacters_wood_small, R.drawable.eightcharacters_wuxing_wood,
                R.drawable.eightcharacters_fire_small, R.drawable.eightcharacters_wuxing_fire,
                R.drawable.eightcharacters_earth_small, R.drawable.eightcharacters_wuxing_earth,
                R.drawable.eightcharacters_gold_small, R.drawable.eightcharacters_wuxing_gold,
                R.drawable.eightcharacters_water_small, R.drawable.eightcharacters_wuxing_water
        ));
        this.earthlyImg = new ArrayList<>(Arrays.asList(
                R.drawable.eightcharacters_water_small, R.drawable.eightcharacters_wuxing_earth,
                R.drawable.eightcharacters_wood_small, R.drawable.eightcharacters_wuxing_wood,
                R.drawable.eightcharacters_earth_small, R.drawable.eightcharacters_wuxing_fire,
                R.drawable.eightcharacters_fire_small, R.drawable.eightcharacters_wuxing_earth,
                R.drawable.eightcharacters_gold_small, R.drawable.eightcharacters_wuxing_gold,
                R.drawable.eightcharacters_earth_small, R.drawable.eightcharacters_wuxing_water
        ));

        // In each pillar the first character is the stem and the rest is the branch. daySun
        // holds lunarDay, and its stem is the reference for every ten-god below.
        String yearSun = immortalMap.get("lunarYear").toString();
        String monthSun = immortalMap.get("lunarMonth").toString();
        String daySun = immortalMap.get("lunarDay").toString();
        String timeSun = immortalMap.get("lunarTime").toString();
        //添加五行图片
        this.plateMap.put("yearHeavenImage", this.getElementsImg(yearSun.substring(0, 1)));
        this.plateMap.put("monthHeavenImage", this.getElementsImg(monthSun.substring(0, 1)));
        this.plateMap.put("dayHeavenImage", this.getElementsImg(daySun.substring(0, 1)));
        this.plateMap.put("hourHeavenImage", this.getElementsImg(timeSun.substring(0, 1)));
        this.plateMap.put("yearEarthImage", this.getElementsImg(yearSun.substring(1)));
        this.plateMap.put("monthEarthImage", this.getElementsImg(monthSun.substring(1)));
        this.plateMap.put("dayEarthImage", this.getElementsImg(daySun.substring(1)));
        this.plateMap.put("hourEarthImage", this.getElementsImg(timeSun.substring(1)));

        // 十神
        this.plateMap.put("yearHeavenTenImmortal", this.getRelationElements(daySun.substring(0, 1), yearSun.substring(0, 1),2));
        this.plateMap.put("monthHeavenTenImmortal", this.getRelationElements(daySun.substring(0, 1), monthSun.substring(0, 1),2));
        // The day stem is the reference itself, so it gets a fixed label and is left out of the
        // weight and count lists below.
        this.plateMap.put("dayHeavenTenImmortal", "日主");
        this.plateMap.put("hourHeavenTenImmortal", this.getRelationElements(daySun.substring(0, 1), timeSun.substring(0, 1),2));

        //本气;
        this.earthRoot.put("rootYear", EarthRootClass.getEathFoot(yearSun));
        this.earthRoot.put("rootMonth", EarthRootClass.getEathFoot(monthSun));
        this.earthRoot.put("rootDay", EarthRootClass.getEathFoot(daySun));
        this.earthRoot.put("rootTime", EarthRootClass.getEathFoot(timeSun));

        // 地支藏干十神
        this.plateMap.put("yearEarthTenImmortal", this.getRootRelationElements(daySun.substring(0, 1), this.earthRoot.get("rootYear").toString()));
        this.plateMap.put("monthEarthTenImmortal", this.getRootRelationElements(daySun.substring(0, 1), this.earthRoot.get("rootMonth").toString()));
        this.plateMap.put("dayEarthTenImmortal", this.getRootRelationElements(daySun.substring(0, 1), this.earthRoot.get("rootDay").toString()));
        this.plateMap.put("hourEarthTenImmortal", this.getRootRelationElements(daySun.substring(0, 1), this.earthRoot.get("rootTime").toString()));

        // 十神权重算法
        ArrayList<String> heavenEarth = new ArrayList<>();
        heavenEarth.add(this.plateMap.get("yearHeavenTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("monthHeavenTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("hourHeavenTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("yearEarthTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("monthEarthTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("dayEarthTenImmortal").toString());
        heavenEarth.add(this.plateMap.get("hourEarthTenImmortal").toString());
        // 以年干十神计算强弱基准分.
        this.allStrong = this.getNumFromData(this.plateMap.get("yearHeavenTenImmortal").toString(), false) * 0.9 + 4.5;
        // Here 印 and 卩 count as well. The year stem is scored again, so a 比 there adds 0.9 to the
        // baseline and 1.0 to strongNum.
        for (int i = 0; i < heavenEarth.size(); i++) {
            this.strongNum =this.strongNum + this.getNumFromData(heavenEarth.get(i), true);
        }
        // Counting must come before getUseImmortal, which reads immortalNum. The argument passed
        // next is the day stem's element character, even though the parameters are named
        // monthElement.
        this.getUseImmortalSystem();
        this.useElements = this.getUseImmortal(this.getUseElements(daySun.substring(0, 1)));
    }

    // 统计各类十神的数量.
    private void getUseImmortalSystem() {
        // Stems contribute their whole one-character label, and branches contribute only their
        // first character (the weight-0.7 position). The day stem is not counted.
        ArrayList<String> immortalData = new ArrayList<>(Arrays.asList(
                this.plateMap.get("yearHeavenTenImmortal").toString(),
                this.plateMap.get("monthHeavenTenImmortal").toString(),
                this.plateMap.get("hourHeavenTenImmortal").toString(),
                this.plateMap.get("yearEarthTenImmortal").toString().substring(0,1),
                this.plateMap.get("monthEarthTenImmortal").toString().substring(0,1),
                this.plateMap.get("dayEarthTenImmortal").toString().substring(0,1),
                this.plateMap.get("hourEarthTenImmortal").toString().substring(0,1)
        ));
        for (int i = 0; i < immortalData.size(); i++) {
            String dati = immortalData.get(i);
            for (int j = 0; j < this.immortalType.size(); j++) {
                if (this.immortalType.get(j).contains(dati)) {
                    Integer iu = this.immortalNum.get(j) + 1;
                    this.immortalNum.set(j, iu);
                    // Setting j past the list size ends the inner loop at the first group that
                    // contains the label, so each label is counted once.
                    j=20;
                }
            }
        }
    }

    //获取主用神.
    private String getUseImmortal(String monthElement) {
        String useImmortal1 = "";
        // In the weak branch, when there is no 劫比 or 印卩 at all, the group that getLargeNum picks
        // over indexes 2 to 4 is used. Otherwise, if getLargeNum returns the 财才 index 3, 劫比 is
        // taken when counted, else 印卩. For any other index, 印卩 is taken when counted, else 劫比.
        if (this.allStrong > this.strongNum) {
            this.strongString = "日元身弱";
            // 判断比劫印
            if (this.immortalNum.get(0) == 0 && this.immortalNum.get(1) == 0) {
                int num = OperateStr.getLargeNum(this.immortalNum, 2, this.immortalNum.size());
                useImmortal1 = this.immortalType.get(num).toString();
            }else {
                int num = OperateStr.getLargeNum(this.immortalNum, 2, this.immortalNum.size());
                if (num == 3) {
                    if (this.immortalNum.get(0) > 0) {
                        useImmortal1 = this.immortalType.get(0).toString();
                    }else {
                        useImmortal1 = this.immortalType.get(1).toString();
                    }
                }else {
                    if (this.immortalNum.get(1) > 0) {
                        useImmortal1 = this.immortalType.get(1).toString();
                    }else {
                        useImmortal1 = this.immortalType.get(0).toString();
                    }
                }

            }
        } else {
            this.strongString = "日元身旺";
            // In the strong branch, when 官宀, 财才 and 伤食 are all zero, the choice comes from
            // getLargeNum over the first indexes. Otherwise at least one of those counts is
            // positive, so one of the chains below always assigns a group.
            if (this.immortalNum.get(2) == 0 && this.immortalNum.get(3) == 0 && this.immortalNum.get(4) == 0) {
                int num = OperateStr.getLargeNum(this.immortalNum, 0, this.immortalNum.size()-3);
                useImmortal1 = this.immortalType.get(num).toString();
            }else {
                // 判断印比
                Integer BiNum =this.immortalNum.get(0);
                Integer YinNum =this.immortalNum.get(1);
                // Ties go to the else chain. Example: counts 3, 1, 0, 2, 1 put 劫比 above 印卩, and 官宀
                // is zero, so 伤食 is chosen ahead of 财才.
                if (BiNum > YinNum) {
                    if (this.immortalNum.get(2) > 0) {
                        useImmortal1 = this.immortalType.get(2).toString();
                    }else if (this.immortalNum.get(4) > 0) {
                        useImmortal1 = this.immortalType.get(4).toString();
                    }else if (this.immortalNum.get(3) > 0) {
                        useImmortal1 = this.immortalType.get(3).toString();
                    }
                }else {
                    if (this.immortalNum.get(3) > 0) {
                        useImmortal1 = this.immortalType.get(3).toString();
                    }else if (this.immortalNum.get(2) > 0) {
                        useImmortal1 = this.immortalType.get(2).toString();
                    }else if ( this.immortalNum.get(4) > 0) {
                        useImmortal1 = this.immortalType.get(4).toString();
                    }
                }

            }
        }

        // An empty group name matches nothing there and yields an empty element.
        return this.getUseElementsFromRelation(monthElement, useImmortal1);
    }

    //获取用神五行
    public String getUseElements(String monthElement) {
        // The result is the second character of the polarity-element string; for example, 阳火 gives
        // 火. A value that isNullString flags starts from 阳木 (木). Any other value must appear in
        // heavenlyList or earthlyList to produce a result.
        String state = "";
        if (OperateStr.isNullString(monthElement)) {
            state = "阳木";
        }
        for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
            if (monthElement.equals(BaseLifeClass.heavenlyList.get(i))) {
                state = this.heavenlySate.get(i);
                break;
            }
        }
        for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
            if (monthElement.equals(BaseLifeClass.earthlyList.get(i))) {
                state = this.earthlySate.get(i);
                break;
            }
        }
        return  state.substring(1, 2);
    }

    //获取五行图片
    private int getElementsImg(String data) {
        int img = 0;
        // The branch list is searched after the stem list, so a branch match overwrites a stem
        // match. The result is 0 when neither list matches.
        for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
            if (data.equals(BaseLifeClass.heavenlyList.get(i))) {
                img = this.heavenlyImg.get(i);
                break;
            }
        }
        for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
            if (data.equals(BaseLifeClass.earthlyList.get(i))) {
                img= this.earthlyImg.get(i);
                break;
            }
        }
        return img;
    }

    /**
     * Labels each character of a root string against the day stem with relation 2 and joins the
     * results. For example, a three-character root becomes a three-character label such as 比印财.
     */
    private String getRootRelationElements(String data, String root) {
        String state = "";
        for (int i = 0; i < root.length(); i++) {
            String where = root.substring(i, i + 1);
            state = state + this.getRelationElements(data, where,2);
        }
        return state;
    }

    // 计算十神
    public String getRelationElements(String data, String where, int relation) {
        String state = "";
        int indexData = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, data);
        String dataState = this.heavenlySate.get(indexData);
        int indexWhere = BaseLifeClass.getArrayIndex(BaseLifeClass.heavenlyList, where);
        String whereState;
        if (indexWhere == -1) {
            int indexEarth =BaseLifeClass.getArrayIndex(BaseLifeClass.earthlyList, where);
            whereState = this.earthlySate.get(indexEarth);
        }else {
            whereState = this.heavenlySate.get(indexWhere);
        }

        if (dataState.substring(0, 1).equals(whereState.substring(0, 1))) {
            state = this.getArrayState(dataState.substring(1), whereState.substring(1), relation + 1);
        } else {
            state = this.getArrayState(dataState.substring(1), whereState.substring(1), relation);
        }
        return state;
    }

    // 根据五行生克获取十神.
    private String getArrayState(String dataState, String whereState, int relation) {
        // The same element, or an element outside the five handled below, stays in the 比/劫 group.
        // For each reference element, the other four map to the 伤, 财, 官 and 印 groups; for example,
        // 木 against 金 gives 官.
        String state = biMap.get(relation);
        if (!dataState.equals(whereState)) {
            if (dataState.equals("木")) {
                if (whereState.equals("火")) {
                    state = shangMap.get(relation);
                } else if (whereState.equals("土")) {
                    state = caiMap.get(relation);
                } else if (whereState.equals("金")) {
                    state = guanMap.get(relation);
                } else if (whereState.equals("水")) {
                    state = yinMap.get(relation);
                }
            } else if (dataState.equals("火")) {
                if (whereState.equals("木")) {
                    state = yinMap.get(relation);
                } else if (whereState.equals("土")) {
                    state = shangMap.get(relation);
                } else if (whereState.equals("金")) {
                    state = caiMap.get(relation);
                } else if (whereState.equals("水")) {
                    state = guanMap.get(relation);
                }
            } else if (dataState.equals("土")) {
                if (whereState.equals("火")) {
                    state = yinMap.get(relation);
                } else if (whereState.equals("木")) {
                   state = guanMap.get(relation);
                } else if (whereState.equals("金")) {
                    state = shangMap.get(relation);
                } else if (whereState.equals("水")) {
                   state = caiMap.get(relation);
                }
            } else if (dataState.equals("金")) {
                if (whereState.equals("火")) {
                    state = guanMap.get(relation);
                } else if (whereState.equals("土")) {
                    state = yinMap.get(relation);
                } else if (whereState.equals("木")) {
                   state = caiMap.get(relation);
                } else if (whereState.equals("水")) {
                    state = shangMap.get(relation);
                }
            } else if (dataState.equals("水")) {
                if (whereState.equals("火")) {
                    state = caiMap.get(relation);
                } else if (whereState.equals("土")) {
                    state = guanMap.get(relation);
                } else if (whereState.equals("金")) {
                    state = yinMap.get(relation);
                } else if (whereState.equals("木")) {
                    state = shangMap.get(relation);
                }
            }
        }
        return state;
    }

    /**
     * Sums positional weights for the 比/劫 characters of a label, and also for its 印/卩 characters
     * when root is true. The weight row is chosen by label length, so a length outside 1 to 3 has
     * no row. Example: 比印财 gives 0.7 + 0.2 = 0.9 with root true, and 0.7 with root false.
     */
    private double getNumFromData(String data, boolean root) {

        ArrayList<ArrayList<String>> elmentsNum = new ArrayList<>();
        //地支比重.
        elmentsNum.add(new ArrayList<>(Arrays.asList("1.0")));
        elmentsNum.add(new ArrayList<>(Arrays.asList("0.7", "0.3")));
        elmentsNum.add(new ArrayList<>(Arrays.asList("0.7", "0.2", "1.0")));

        ArrayList<String> elmentsNumData = new ArrayList<>();
        elmentsNumData = elmentsNum.get(data.length() - 1);
        double num = 0;
        for (int i = 0; i < data.length(); i++) {
            String te = data.substring(i, i+1);
            if ((te.equals(yinMap.get(2)) || te.equals(yinMap.get(3))) && root) {
                num = num + Double.valueOf(elmentsNumData.get(i));
            }
            if (te.equals(biMap.get(2)) || te.equals(biMap.get(3))) {
                num = num + Double.valueOf(elmentsNumData.get(i));
            }
        }
        return num;
    }

    // 从用神类型获取用神
    private String getUseElementsFromRelation(String monthElement, String type  ) {
        // Each list orders the five elements by the immortalType group they fall into relative to
        // monthElement: the same element first, then its 印, 官, 财 and 伤 elements as getArrayState
        // assigns them. Example: 木 with 官宀 picks index 2, which is 金.
        ArrayList<String> where = new ArrayList<>();
        if (monthElement.equals("木")) {
            where.add("木");
            where.add("水");
            where.add("金");
            where.add("土");
            where.add("火");
        } else if (monthElement.equals("火")) {
            where.add("火");
            where.add("木");
            where.add("水");
            where.add("金");
            where.add("土");
        } else if (monthElement.equals("土")) {
            where.add("土");
            where.add("火");
            where.add("木");
            where.add("水");
            where.add("金");
        } else if (monthElement.equals("金")) {
            where.add("金");
            where.add("土");
            where.add("火");
            where.add("木");
            where.add("水");
        } else if (monthElement.equals("水")) {
            where.add("水");
            where.add("金");
            where.add("土");
            where.add("火");
            where.add("木");
        }
        String state = "";
        // A type that matches no group, such as the empty string, returns an empty element. A
        // monthElement outside the five leaves where empty.
        for (int i = 0; i < this.immortalType.size(); i++) {
            if (type.equals(this.immortalType.get(i))) {
                state = where.get(i);
            }
        }
        return  state;
    }
}
