/*
 * Builds display rows, one for each named auspicious (吉) or inauspicious (凶) star, for one chart
 * whose four pillars, year element, solar year and sex arrive in the constructor's map. The
 * constructor copies those values into fields first. It then walks 19 吉 names and 16 凶 names in
 * that order and fills one row per name from getTitleText, getBodyText and getresultText, so the
 * fields must be set before any row is built. getTitleText and getBodyText return fixed text
 * chosen by the name alone. getresultText compares pillar stems and branches with per-star lookup
 * tables, several of them read index by index alongside BaseLifeClass.heavenlyList or
 * BaseLifeClass.earthlyList, and returns label text that is empty when the star is absent.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Builds one display row per named star for a single chart, holding the chart values read from the
 * map passed to the constructor.
 * Holds one chart's year, month, day and time pillars as strings, plus a year element and a sex
 * value, and derives star labels from them in getresultText.
 */
public class StarImmortalClass {

	/**
	 * Public result list. The constructor appends 35 rows to it: 19 tagged (吉) first, then 16
	 * tagged (凶). Each row is a map with the keys starText, nameText, titleText, bodyText and
	 * resultText. Nothing here clears it, so its contents are complete once construction ends and
	 * keep the order of the two name lists.
	 */
	public ArrayList<HashMap<String,String>> arraryMap=new ArrayList<HashMap<String, String>>();
	/**
	 * The four pillar fields each hold a two-character string, stem then branch. getresultText
	 * reads substring(0,1) as the stem and substring(1,2) as the branch, so a shorter value makes
	 * those calls throw. No stem character is also a branch character, so pillar.contains(c) with
	 * a single stem or branch c tests only the matching position.
	 */
	private String lunarYear;
	private String lunarMonth;
	private String lunarDay;
	private String lunarTime;
	/**
	 * Read only by the 天罗地网 case, which checks whether the text contains 火, 水 or 土.
	 */
	private String fiveElementYear;
	/**
	 * Only the parity of this value matters, and only to 元辰: odd or even, together with sexMap,
	 * picks that star's lookup table.
	 */
	private int solarYear=0;
	/**
	 * Compared with equals against 男 and 女 in the 元辰 case only; any other string keeps that case's
	 * default table.
	 */
	private String sexMap;

	/**
	 * Takes a raw map that must hold the keys lunarYear, lunarMonth, lunarDay, lunarTime,
	 * fiveElementYear, solarYear and sexMap. Each value is read through toString, so a missing key
	 * throws NullPointerException. A solarYear whose text is not an integer throws
	 * NumberFormatException, and both happen before any row is built.
	 */
	public StarImmortalClass(HashMap stMap)
	{
		// Each name here must equal, character for character, a branch in getTitleText,
		// getBodyText and getresultText, or its row gets empty texts from the methods it misses.
		ArrayList<String> starGo=new ArrayList<String>(Arrays.asList("天德贵人","月德贵人","文昌贵人","天乙贵人","三奇贵人","天厨贵人","太极贵人","福星贵人","金舆贵人","十干禄","天赦星","将星贵人","华盖贵人","驿马星","魁罡贵人","天医星","十灵日","学堂词馆","红鸳天喜"));
		// Inauspicious names, handled the same way. Their rows are appended after all the 吉 rows.
		ArrayList<String> starBox=new ArrayList<String>(Arrays.asList("羊刃","劫煞","灾煞","桃花煞","红艳煞","亡神","孤神寡宿","元辰","流霞","天罗地网","披麻披头","丧门吊客","十恶大败","隔角煞","六厄","阴差阳错"));

		// Every field is assigned before the loops below because getresultText reads them while
		// each row is being built.
		lunarYear=stMap.get("lunarYear").toString();
		lunarMonth=stMap.get("lunarMonth").toString();
		lunarDay=stMap.get("lunarDay").toString();
		lunarTime=stMap.get("lunarTime").toString();
		fiveElementYear=stMap.get("fiveElementYear").toString();
		// Integer.valueOf parses the text form, so an Integer 1985 and a String "1985" give the
		// same value.
		solarYear=Integer.valueOf(stMap.get("solarYear").toString());
		sexMap=stMap.get("sexMap").toString();

		// One row per 吉 name, in list order. The second loop's rows follow, so with 19 names here
		// the first 凶 row sits at index 19.
		for(int i=0;i<starGo.size();i++)
		{
			HashMap<String,String> item=new HashMap<String, String>();
			item.put("starText","(吉)");
			item.put("nameText",starGo.get(i));
			// titleText and bodyText depend only on the name; resultText is the only value in the
			// row that changes from chart to chart.
			item.put("titleText",getTitleText(starGo.get(i)));
			item.put("bodyText",getBodyText(starGo.get(i)));
			// Empty when the chart does not hold the star, otherwise one or more labels joined by
			// getresultText.
			item.put("resultText",getresultText(starGo.get(i)));
			arraryMap.add(item);
		}
		for(int j=0;j<starBox.size();j++)
		{
			HashMap<String,String> item=new HashMap<String, String>();
			item.put("starText","(凶)");
			item.put("nameText",starBox.get(j));
			item.put("titleText",getTitleText(starBox.get(j)));
			item.put("bodyText",getBodyText(starBox.get(j)));
			item.put("resultText",getresultText(starBox.get(j)));
			arraryMap.add(item);
		}
	}

    /**
     * Maps a star name to its verse, with lines joined by \n. A 吉 chain and a separate 凶 chain are
     * tested one after the other. Since no name appears in both, at most one branch sets titleTxt,
     * and a name in neither chain returns the empty string.
     */
    private String getTitleText(String nameTxt)
    {
        String titleTxt="";
        if(nameTxt.equals("天德贵人"))
        {
            titleTxt="正月生者见丁 二月生者见申";
            titleTxt+="\n三月生者见壬 四月生者见辛";
            titleTxt+="\n五月生者见亥 六月生者见甲";
            titleTxt+="\n七月生者见癸 八月生者见寅";
            titleTxt+="\n九月生者见丙 十月生者见乙";
            titleTxt+="\n十一月生者见巳 十二月生者见庚";
        }
        else if(nameTxt.equals("月德贵人"))
        {
            titleTxt="月德月干旺处生 三合局中去寻根";
            titleTxt+="\n金局在庚木逢甲 火局在丙水局壬";
        }
        else if(nameTxt.equals("文昌贵人"))
        {
            titleTxt="甲乙巳午报君知 丙戊申宫丁己鸡";
            titleTxt+="\n庚猪辛鼠壬逢虎 癸人见卯入云梯";
        }
        else if(nameTxt.equals("天乙贵人"))
        {
            titleTxt="甲戊庚牛羊 乙巳鼠猴乡";
            titleTxt+="\n丙丁猪鸡位 壬癸蛇兔藏";
            titleTxt+="\n六辛逢虎马 此是贵人方";
        }
        else if(nameTxt.equals("三奇贵人"))
        {
            titleTxt="天上三奇甲戊庚 地上三奇乙丙丁";
            titleTxt+="\n人中三奇壬癸辛 天干顺序要认清";
        }
        else if(nameTxt.equals("天厨贵人"))
        {
            titleTxt="天厨贵人命为奇 衣食丰足福不低";
            titleTxt+="\n甲丙在巳乙丁午 戊申庚亥辛在子";
            titleTxt+="\n壬寅癸卯有规律 食先禄后不用疑";
        }
        else if(nameTxt.equals("太极贵人"))
        {
            titleTxt="甲乙生人子午中 丙丁鸡兔定亨通";
            titleTxt+="\n戊己两干临四季 庚辛寅亥禄丰隆";
            titleTxt+="\n壬癸巳申偏喜美 值此应当福气钟";
            titleTxt+="\n更须贵格来相扶 候封万户到三公";
        }
        else if(nameTxt.equals("福星贵人"))
        {
            titleTxt="甲丙相邀入虎乡 更游鼠穴最高强";
            titleTxt+="\n戊猴己未丁宜亥 乙癸逢牛卯禄昌";
            titleTxt+="\n庚赶马头辛到巳 壬骑龙背喜重重";
            titleTxt+="\n更喜丁人爱鸡酉 乙癸见牛乐无穷";
        }
        else if(nameTxt.equals("金舆贵人"))
        {
            titleTxt="甲龙乙蛇丙午羊 丁己猴哥庚犬方";
            titleTxt+="\n辛猪壬牛癸逢虎 凡人遇此福多昌";
        }
        else if(nameTxt.equals("十干禄"))
        {
            titleTxt="甲寅乙卯干禄排 丙戌在巳勿疑猜";
            titleTxt+="\n丁己逢午庚申是 辛酉壬亥癸子来";
            titleTxt+="\n此乃人元寻正气 十二地支藏干排";
        }
        else if(nameTxt.equals("天赦星"))
        {
            titleTxt="天赦本是吉照星 秋天戌申春戍寅";
            titleTxt+="\n夏在甲午冬甲子 逢之平生不受刑";
        }
        else if(nameTxt.equals("将星贵人"))
        {
            titleTxt="合局旺处是将星 不论文武有威名";
            titleTxt+="\n更得吉星来相助 官高权贵寿康宁";
        }
        else if(nameTxt.equals("华盖贵人"))
        {
            // shares the verse of 天厨贵人
            titleTxt="天厨贵人命为奇 衣食丰足福不低";
            titleTxt+="\n甲丙在巳乙丁午 戊申庚亥辛在子";
            titleTxt+="\n壬寅癸卯有规律 食先禄后不用疑";
        }
        else if(nameTxt.equals("驿马星"))
        {
            titleTxt="三合病处驿马星 火局在申水在寅";
            titleTxt+="\n木局在巳金居亥 火局冲处要分清";
        }
        else if(nameTxt.equals("魁罡贵人"))
        {
            titleTxt="庚辰庚戌命中逢 壬辰壬戌是贵人";
            titleTxt+="\n命中遇之多富贵 身强身弱定须分";
            titleTxt+="\n身强见之定顺利 身弱逢之事难成";
        }
        else if(nameTxt.equals("天医星"))
        {
            titleTxt="正丑二寅是天医 月建退一干逆之";
            titleTxt+="\n月建之前地支是 此乃天医不用疑";
        }
        else if(nameTxt.equals("十灵日"))
        {
            titleTxt="甲辰乙亥与丙丑 丁酉戊午又庚寅";
            titleTxt+="\n庚戌辛亥与癸未 又加壬寅叫十灵";
            titleTxt+="\n命中十灵日上见 天生智慧甚聪明";
        }
        else if(nameTxt.equals("学堂词馆"))
        {
            titleTxt="戊己戊申文盖世 庚辛辛巳好时光";
            titleTxt+="\n壬癸甲申柱中现 文才惊世把名扬";
        }
        else if(nameTxt.equals("红鸳天喜"))
        {
            titleTxt="卯起红鸾逆数通 欲知天喜是相冲";
            titleTxt+="\n更有解神妙逆取 戌中到西是真宗";
            titleTxt+="\n欲求天德顺从酉 月德要依巳顺逢";
            titleTxt+="\n有人命限逢期到 喜上加喜更无凶";
        }

        // Starts a new chain instead of continuing with else. For a 吉 name none of these branches
        // match, so the verse set above is kept.
        if(nameTxt.equals("羊刃"))
        {
            titleTxt="羊刃之法不难行 手指一掐心中明";
            titleTxt+="\n长生之位寻帝旺 帝旺就是羊刃星";
            titleTxt+="\n甲日在卯乙在寅 丙午丁巳戊午行";
            titleTxt+="\n己巳庚酉辛在申 壬子癸亥须记清";
            titleTxt+="\n此乃羊刃心中记 与刃对冲飞刃名";
            titleTxt+="\n飞刃查法有规律 四句歌诀记心中";
            titleTxt+="\n甲日见酉乙日申 丙子丁亥戊子行";
            titleTxt+="\n己亥庚卯辛日寅 壬午癸巳仔细评";
        }
        else if(nameTxt.equals("劫煞"))
        {
            titleTxt="三合劫煞绝处行 水局见巳金见寅";
            titleTxt+="\n 木局见申火见亥 五行绝处劫煞临";
        }
        else if(nameTxt.equals("灾煞"))
        {
            titleTxt="灾煞查法不为难 先将合局掌上安";
            titleTxt+="\n劫煞前面是灾煞 帝旺对冲记胸间";
        }
        else if(nameTxt.equals("桃花煞"))
        {
            titleTxt="寅午戌兔东方出 巳酉丑马南方走";
            titleTxt+="\n申子辰鸡乱人伦 亥卯未鼠北方睡";
        }
        else if(nameTxt.equals("红艳煞"))
        {
            titleTxt="多情多欲少人知 六丙逢寅辛见鸡";
            titleTxt+="\n癸临申上丁见未 眉开眼笑乐嘻嘻";
            titleTxt+="\n甲乙见午庚见戌 世间只是众人妻";
            titleTxt+="\n戊己怕辰壬怕子 禄马相逢作路妓";
            titleTxt+="\n任是宦官宰相女 花前月下会佳期";
        }
        else if(nameTxt.equals("亡神"))
        {
            titleTxt="柱中亡神不难查 申子辰日亥上加";
            titleTxt+="\n寅午戌日怕见巳 巳酉丑日申是它";
            titleTxt+="\n亥卯未日寅上见 合局五行上字查";
        }
        else if(nameTxt.equals("孤神寡宿"))
        {
            titleTxt="天机孤神细思推 地支会局前一支";
            titleTxt+="\n会局首字退一字 便是寡神不须疑";
            titleTxt+="\n男命孤神克妻子 女命寡宿二家妻";
        }
        else if(nameTxt.equals("元辰"))
        {
            titleTxt="元辰查法要当心 是男是女要分清";
            titleTxt+="\n年支相冲前一位 阳男阴女是元辰";
            titleTxt+="\n年支相冲后一位 阴男阳女定须分";
        }
        else if(nameTxt.equals("流霞"))
        {
            titleTxt="甲鸡乙犬丙羊加 丁是猴乡戊见蛇";
            titleTxt+="\n己马庚龙辛逐兔 壬猪癸虎是流霞";
        }
        else if(nameTxt.equals("天罗地网"))
        {
            titleTxt="火命人戌亥为天罗 水土命辰巳为地网";
            titleTxt+="\n男怕天罗女地网 如临岁运有坎坷";
        }
        else if(nameTxt.equals("披麻披头"))
        {
            titleTxt="柱中若犯披麻星 孝服丧事泪淋淋";
            titleTxt+="\n披麻披头重重见 必主当年哭双亲";
        }
        else if(nameTxt.equals("丧门吊客"))
        {
            titleTxt="命前二辰是丧门 命后二辰是吊客";
            titleTxt+="\n流年若还遇丧吊 亲人孝服泪淋淋";
        }
        else if(nameTxt.equals("十恶大败"))
        {
            titleTxt="甲辰乙巳与壬申 丙申丁亥及庚辰";
            titleTxt+="\n戊戌癸亥加辛巳 己丑都拉十位神";
            titleTxt+="\n邦国用兵须大忌 龙蛇出洞也难伸";
            titleTxt+="\n人命若还逢此日 仓库金银化作尘";
        }
        else if(nameTxt.equals("隔角煞"))
        {
            titleTxt="子丑寅宫都怕龙 卯蛇辰马巳羊中";
            titleTxt+="\n午申未鸡申忌狗 酉猪戌鼠猪牛寻";
            titleTxt+="\n官非牢狱与刑讼 人命最怕犯岁君";
        }
        else if(nameTxt.equals("六厄"))
        {
            titleTxt="申子辰全逢卯厄 寅午戌全逢酉厄";
            titleTxt+="\n亥卯未全逢午厄 巳酉丑全逢子厄";
        }
        else if(nameTxt.equals("阴差阳错"))
        {
            titleTxt="阴差阳错会者稀 六干加上十二支";
            titleTxt+="\n丙丁戌与辛壬癸 丙子丁丑向前移";
            titleTxt+="\n悟透玄机知妙理 婚姻顺逆即刻知";
        }

        return titleTxt;
    }

    /**
     * Decides whether the chart holds the named star and builds its label text. Each star in the
     * first if/else-if chain returns from its own branch. The others fall to separate if blocks;
     * unless a block returns early, the shared resultText is returned at the end. Many blocks
     * append labels with += and a leading space, so several hits read as a spaced list. Blocks
     * that assign with = keep only the last hit.
     */
    private String getresultText(String typeName){

        String resultText = "";

        if(typeName.equals("天德贵人")){
            // list2 holds the month branches starting from 寅, and list1 holds the stem or branch
            // sought for that month at the same index. A pillar holds one branch, so only one
            // index matches lunarMonth. Example: month 丙寅 hits index 0, list1 gives 丁, and a day
            // of 丁卯 adds 天德日入丁.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丁","申","壬","辛","亥","甲","癸","寅","丙","乙","巳","庚"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"));
            for (int i = 0; i < list2.size(); i++) {
                // list1 mixes stems and branches. contains on the whole pillar handles both,
                // because a stem can only match the stem position and a branch only the branch
                // position.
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
            // list2 holds the four three-branch groups and list1 the stem sought for each group.
            // The month branch picks the group.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丙","壬","甲","庚"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("寅午戌","申子辰","亥卯未","巳酉丑"));
            for (int i = 0; i < list1.size(); i++) {
                if (list2.get(i).contains(lunarMonth.substring(1, 2))) {
                    // Each hit overwrites resultText with =, so only the last matching pillar in
                    // year, month, day, time order is reported. Example: month 午 falls in 寅午戌,
                    // which gives 丙. With year 丙子 and day 丙辰, the year label is replaced by the
                    // day label, leaving 午月见日干丙.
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
            // One branch per stem, read at the same index as BaseLifeClass.heavenlyList, so this
            // table's order must follow that list's order. The first pass keys on the year stem
            // and tests the other three branches. The second keys on the day stem and tests all
            // four, including the day's own branch, which is labelled 日坐.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("巳", "午","申", "酉", "申", "酉", "亥", "子", "寅", "卯"));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.heavenlyList.get(i))) {
                    // Each list1 entry is one character, so this contains call acts as an equality
                    // test on the branch.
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

            // Appends after the year-stem labels, so one chart can carry labels from both passes,
            // such as 年日文昌日坐文昌 when both stems lead to the day's branch.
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
            // Each entry lists two branches for the stem at the same BaseLifeClass.heavenlyList
            // index, and contains accepts either of them. Example: an entry of 丑未 checked against
            // a month of 乙丑 adds 年月天乙. The two passes mirror the 文昌 case.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("丑未",
                    "子申", "亥酉", "亥酉", "丑未", "子申", "丑未", "午寅", "卯巳", "卯巳"));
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
            // The stems of the four pillars. list1 holds year-month-day and month-day-time in
            // forward order, then day-month-year and time-day-month reversed. Only an exact
            // three-stem string counts.
            String heavenly1 = lunarYear.substring(0,1);
            String heavenly2 = lunarMonth.substring(0,1);
            String heavenly3 = lunarDay.substring(0,1);
            String heavenly4 = lunarTime.substring(0,1);
            ArrayList<String> list1 = new ArrayList<>(Arrays.asList(heavenly1+heavenly2+heavenly3,heavenly2+heavenly3+heavenly4,
                    heavenly3+heavenly2+heavenly1,heavenly4+heavenly3+heavenly2));
            // Returns on the first sequence that matches, in list1 order. Example: year 庚, month
            // 戊, day 甲 fails the forward test, but the reversed day-month-year string 甲戊庚 gives
            // 天上三奇:甲戊庚. With no match the empty string is returned.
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
            // A self-contained pair of parallel tables. list1 holds nine stems without 己, and
            // list2 holds the branch sought for each at the same index, so a 己 stem never selects
            // a label. Unlike most passes, the year pass here also tests the year pillar itself
            // and labels a hit 年年天厨.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("甲","乙","丙","丁","戊","庚","辛","壬","癸"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("巳","午","巳","午","申","亥","子","寅","卯"));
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
            // Trace with year 甲午, month 乙亥, day 丁巳, time 戊辰. The year stem 甲 gives 巳, found in the
            // day, which adds 年日天厨. The day stem 丁 gives 午, found in the year, which adds 日年天厨.
            // The result is 年日天厨日年天厨.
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
            // Each entry lists the time branches sought for the stem at the same
            // BaseLifeClass.heavenlyList index. Only the day stem and the time branch are
            // compared.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("子午","子午","酉卯","酉卯","辰戌丑未",
                    "辰戌丑未","寅亥","寅亥","巳申","巳申"));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                // Returns on the first hit, naming the day pillar and the time branch. Example: a
                // day of 甲子 whose entry holds 午, with a time of 庚午, yields 甲子日午时太极. With no hit
                // the result stays empty.
                if (lunarDay.contains(BaseLifeClass.heavenlyList.get(i))
                        && list1.get(i).contains(lunarTime.substring(1, 2))) {
                    return lunarDay+"日"+lunarTime.substring(1, 2)+"时太极";
                }
            }
            return resultText;
        } else if(typeName.equals("福星贵人")){
            // Indexed against BaseLifeClass.heavenlyList like the 文昌 table. Some stems list two
            // branches and some one, and contains accepts any listed branch. Labels here start
            // with a space.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("子寅","丑卯","子寅","亥酉","申","未","午","巳","辰","丑卯"));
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
            // One branch per stem at BaseLifeClass.heavenlyList's index. contains runs on whole
            // pillars, but because list1 holds only branches, it can match only the branch
            // position.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("辰","巳","未","申","未","申","戌","亥","丑","寅"));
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
            // Only the day stem selects the branch here. All four pillars are tested against it,
            // the day's own branch included, so a day sitting on that branch adds 日干禄.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("寅","卯","巳","午","巳","午","申","酉","亥","子"));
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
                // The day must equal the whole pillar string, not just share a character. Example:
                // month 丙寅 falls in the spring group, and only a day of 戊寅 then sets 春天戊寅日. A
                // month branch in none of the four groups leaves the result empty.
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
            // Day-stem table read at BaseLifeClass.heavenlyList's index. Each pillar, the day's
            // own included, is tested for the listed branch. The block does not return, so its
            // labels reach the final return.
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
            // list1 holds the four three-branch groups and list2 the branch sought for each. The
            // year branch picks the group in the first pass, and the day branch picks it in the
            // second.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("寅午戌","亥卯未","申子辰","巳酉丑"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("亥","申","巳","寅"));
            for (int i = 0; i < list1.size(); i++) {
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
            // Trace with year 甲子, month 丙寅, day 丁巳, time 庚午. The year branch 子 lies in 申子辰, so 巳
            // is sought, and the day adds 年日劫煞. The day branch 巳 lies in 巳酉丑, so 寅 is sought, and
            // the month adds 日月劫煞. Both labels carry a leading space.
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
            // Read against BaseLifeClass.earthlyList by index. The values repeat every four
            // positions as 午, 卯, 子, 酉, so year branches four positions apart in that list share a
            // target. Only the year branch selects, and the year pillar itself is not tested.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "午","卯","子","酉","午","卯","子","酉","午","卯","子","酉"
            ));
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
            // list2 holds the branch sought for each group in list1. A hit in the month, or in the
            // year from the day pass, is labelled 墙内. Hits in the day or time are labelled 墙外.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "申子辰","巳酉丑","寅午戌","亥卯未"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "酉","午","卯","子"
            ));

            // Trace: year 壬申 puts 申 in 申子辰, so 酉 is sought, and a month of 己酉 adds 墙内桃花年月.
            for (int i = 0; i < list1.size(); i++) {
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
            // Time branch sought for each year stem at BaseLifeClass.heavenlyList's index.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "午","午","寅","未","辰","辰","戌","酉","子","申"
            ));
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                // Here contains runs from the list entry toward the year stem; for one-character
                // stems that is an equality test. Only the time pillar is examined, and the first
                // hit returns the year pillar followed by 年, the branch and 时红艳煞. Without a hit
                // the block falls through to the empty result.
                if (BaseLifeClass.heavenlyList.get(i).contains(lunarYear.substring(0, 1))) {
                    if (lunarTime.contains(list1.get(i))) {
                        return lunarYear+"年"+list1.get(i)+"时红艳煞";
                    }
                }
            }
        }
        //阴差阳错
        if(typeName.equals("阴差阳错")){
            // The day stem picks one branch of this chain, and the day branch must be one of the
            // two branches listed there. A hit sets 阴差阳错: plus the day pillar and 日; for example,
            // 丙子 gives 阴差阳错:丙子日. A day whose stem is none of the six tested here always gives an
            // empty result.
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
            // The day branch picks a group, and list2 gives the branch sought. The year, month and
            // time pillars are tested, but the day itself is not. Trace: day 甲子 lies in 申子辰, so 亥
            // is sought, and a time of 乙亥 adds 日时亡神.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("巳酉丑","寅午戌","申子辰","亥卯未"));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList("申","巳","亥","寅"));
            for (int i = 0; i < list1.size(); i++) {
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
            // list1 holds the four seasonal sets. s1 holds the 孤辰 branch and s2 the 寡宿 branch for
            // each set. Only the year branch selects. The two loops run one after the other, so
            // every 孤辰 label comes before any 寡宿 label. Trace: year 丙子 lies in 亥子丑, so a month of
            // 庚寅 adds 月孤辰 and a time of 甲戌 adds 时寡宿.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList("亥子丑","寅卯辰","巳午未","申酉戌"));
            ArrayList<String> s1 =new ArrayList<>(Arrays.asList("寅","巳","申","亥"));
            ArrayList<String> s2 =new ArrayList<>(Arrays.asList("戌","丑","辰","未"));
            for (int i = 0; i < list1.size(); i++) {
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
                if (list1.get(i).contains(lunarYear.substring(1, 2))) {
                    if (lunarMonth.contains(s2.get(i))) {
                        resultText += " 月寡宿";
                    }
                    if (lunarDay.contains(s2.get(i))) {
                        resultText += " 日寡宿";
                    }
                    if (lunarTime.contains(s2.get(i))) {
                        resultText += " 时寡宿";
                    }
                }
            }
        }
        //元辰
        if(typeName.equals("元辰")){
            // Default table, read at BaseLifeClass.earthlyList's index. The alternative table
            // below holds, at each index, the branch two places earlier in the same cycle as the
            // default entry; for example, 巳 stands where the default has 未. Switching tables
            // therefore moves every target back by two.
            ArrayList<String> list1 = new ArrayList<>(Arrays.asList("未","申","酉","戌","亥","子","丑","寅","卯","辰","巳","午"));
            // An odd solarYear with sexMap 男, or an even one with 女, selects the alternative
            // table. Every other pairing keeps the default, including any sexMap other than these
            // two strings. Example: 1985 with 男 switches tables, while 1985 with 女 does not.
            if(solarYear%2!=0){
                if(sexMap.equals("男")){
                    list1 = new ArrayList<>(Arrays.asList("巳","午","未","申","酉","戌","亥","子","丑","寅","卯","辰"));
                }
            }else{
                if(sexMap.equals("女")){
                    list1 = new ArrayList<>(Arrays.asList("巳","午","未","申","酉","戌","亥","子","丑","寅","卯","辰"));
                }
            }
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarMonth.contains(list1.get(i))) {
                        // These labels end with the matching pillar, so a month hit reads 年月元辰
                        // followed by the whole month pillar.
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
            // Day-stem table at BaseLifeClass.heavenlyList's index. Each label is followed by the
            // branch that matched, and the day's own pillar is tested as well.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","戌","未","申","巳","午","辰","卯","亥","寅"
            ));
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
            // Only the year branch is examined, and each hit assigns instead of appending. A
            // fiveElementYear holding both 水 and 土, with a year branch of 辰 or 巳, ends as 土命地网
            // because that test runs last. Example: an element text containing 火 with year 甲戌
            // gives 火命天罗.
            if(fiveElementYear.contains("火")){
                if("戌亥".contains(lunarYear.substring(1, 2))) {
                    resultText = "火命天罗";
                }
            }

            if(fiveElementYear.contains("水")){
                if("辰巳".contains(lunarYear.substring(1, 2))) {
                    resultText = "水命地网";
                }
            }
            if(fiveElementYear.contains("土")){
                if("辰巳".contains(lunarYear.substring(1, 2))) {
                    resultText = "土命地网";
                }
            }
        }
        //披麻披头
        if(typeName.equals("披麻披头")){
            // list1 holds the 披麻 branch and list2 the 披头 branch for the year branch at the same
            // BaseLifeClass.earthlyList index. The month, day and time pillars are tested against
            // both, and every 披麻 label for an entry is added before its 披头 labels.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","戌","亥","子","丑","寅","卯","辰","巳","午","未","申"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "辰","卯","寅","丑","子","亥","戌","酉","申","未","午","巳"
            ));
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
            // s1 holds the 丧门 branch and s2 the 吊客 branch. Each s2 entry sits four places before
            // the matching s1 entry in the branch cycle; for example, 戌 stands against 寅.
            ArrayList<String> s1 =new ArrayList<>(Arrays.asList("寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"
            ));
            ArrayList<String> s2 =new ArrayList<>(Arrays.asList("戌","亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未","申","酉"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarYear.contains(BaseLifeClass.earthlyList.get(i))) {
                    // Labels collect in a local string, which is returned from inside the loop at
                    // the first earthlyList entry found in the year pillar, whether or not any
                    // pillar matched. Control reaches the final empty result only when no entry is
                    // found.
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
            // list1 and list2 are paired by index, and both the year and the day must equal the
            // paired pillars exactly. Example: year 庚戌 with day 甲辰 returns 庚戌年甲辰日. Any other pair
            // falls through with an empty result.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "庚戌","辛亥","壬寅","癸巳","甲戌","甲辰","乙亥","乙未","丙寅","丁巳"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "甲辰","乙巳", "丙申", "丁亥", "庚辰", "戊戌", "辛巳", "己丑", "壬申", "癸亥"
            ));
            for (int i = 0; i < list1.size(); i++) {
                if (lunarYear.equals(list1.get(i))&&lunarDay.equals(list2.get(i))) {
                    return  lunarYear+"年"+lunarDay+"日";
                }
            }
        }
        //隔角煞
        if(typeName.equals("隔角煞")){
            // Time branch sought for the day branch at the same BaseLifeClass.earthlyList index.
            // The first hit returns the day pillar, then 日遇, the branch and 时.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅", "卯", "辰", "巳", "午", "未","申","酉","戌","亥","子","丑"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
                if (lunarDay.contains(BaseLifeClass.earthlyList.get(i))) {
                    if (lunarTime.contains(list1.get(i))) {
                        return  lunarDay+"日遇"+list1.get(i)+"时";
                    }
                }
            }
        }
        //六厄
        if(typeName.equals("六厄")){
            // Joins the four branches in year, month, day, time order, so a triple counts only
            // when its three branches stand next to each other there in the listed order. Trace:
            // the branches 申子辰卯 contain 申子辰 and 卯, giving 四柱水局厄. The four groups share no branch,
            // so with only four characters at most one test can pass.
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
            // The whole day pillar must equal one of the four listed pillars. A hit gives the
            // pillar followed by 魁罡日, as in 庚辰魁罡日, and the block falls through to the final
            // return.
            if(lunarDay.equals("戊戌")||lunarDay.equals("壬辰")||lunarDay.equals("庚戌")||lunarDay.equals("庚辰")){
                resultText = lunarDay+"魁罡日";
            }

        }
        //天医星
        if(typeName.equals("天医星")){
            // At each index, list1 gives the branch one place before the month branch in list2. So
            // month 寅 seeks 丑, and month 丑 seeks 子.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "丑","寅","卯","辰","巳","午","未","申","酉","戌","亥","子"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"
            ));

            String star = "";
            //判断月
            for (int i = 0; i < list2.size(); i++) {
                // Stops at the first month branch found. A pillar holds one branch, so at most one
                // index can match.
                if (lunarMonth.contains(list2.get(i))) {
                    star = list1.get(i);
                    break;
                }
            }
            // The year result assigns, and the other pillars append with a leading space. Trace:
            // month 丙寅 seeks 丑; year 乙丑 and time 丁丑, with no 丑 in the day, give 年见丑 时见丑.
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
            // Ten whole day pillars. A match returns 十灵日: plus the pillar, as in 十灵日:庚寅, and no
            // match falls through.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "甲辰","乙亥","丙辰","丁酉","戊午","庚寅","庚戌","辛亥","壬寅","癸未"
            ));
            String s;
            for (int i = 0; i < BaseLifeClass.heavenlyList.size(); i++) {
                // A day matches only when the whole pillar equals list1.get(i).
                s = list1.get(i);
                if (lunarDay.equals(s)) {
                    return  "十灵日:"+s;
                }
            }
        }

        if (typeName.equals("学堂词馆")) {
            // For 学堂, list1 pairs stems, and list2 and list3 give the stem and the branch sought
            // for each pair; a pillar matching either one alone counts. For 词馆, list4 and list5
            // give a stem and a branch for the stem at the same BaseLifeClass.heavenlyList index.
            // The day pillar itself is never tested.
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
            // Trace: day 甲子 falls in 甲乙, so 己 or 亥 is sought, and a year of 辛亥 adds 年学堂 through
            // its branch. The break stops the loop after the first pair that holds the day stem.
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

            // The same pattern for 词馆, stopping at the first stem found in the day pillar. The
            // labels from both loops reach the final return.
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
            // list2 holds the branch sought for each group. The year pass tests month, day and
            // time; the day pass tests year, month and time but not the day itself. Trace: year 丙寅
            // lies in 寅午戌, so 申 is sought, and a time of 壬申 adds 年时驿马.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "申","寅","亥","巳"
            ));
            for (int i = 0; i < list1.size(); i++) {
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
            // One loop handles both passes for each group, so labels come out group by group, with
            // year-based labels before day-based ones within a group. Trace: year 戊午 and day 甲午
            // both lie in 寅午戌, whose target is 午. With no 午 in month or time, the day adds 年日将星
            // and the year then adds 日年将星.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list4 =new ArrayList<>(Arrays.asList(
                    "午","子","酉","卯"
            ));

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

        // list3 holds each group's last branch, which is sought in the other pillars. Each break
        // leaves its whole loop at the first label, so each pass reports at most one pillar: in
        // month, day, time order for the year pass, and in year, month, time order for the day
        // pass. These labels carry no leading space.
        if(typeName.equals("华盖贵人")) {
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "寅午戌","申子辰","巳酉丑","亥卯未"
            ));
            ArrayList<String> list3 =new ArrayList<>(Arrays.asList(
                    "戌","辰","丑","未"
            ));

            // Trace: year 甲辰 lies in 申子辰, so 辰 is sought. With month 戊辰 and day 壬辰, the year pass
            // adds 年月华盖 and stops before the day. The day pass finds 辰 in the year and adds 日年华盖,
            // giving 年月华盖日年华盖.
            for (int i = 0; i < list1.size(); i++) {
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

        if(typeName.equals("红鸳天喜")) {
            // list2 holds the 红鸾 branch and list1 the 天喜 branch for the year branch at the same
            // BaseLifeClass.earthlyList index. Each 天喜 entry is six places from its 红鸾 entry, the
            // opposite branch, as 酉 is to 卯.
            ArrayList<String> list1 =new ArrayList<>(Arrays.asList(
                    "酉","申","未","午","巳","辰","卯","寅","丑","子","亥","戌"
            ));
            ArrayList<String> list2 =new ArrayList<>(Arrays.asList(
                    "卯","寅","丑","子","亥","戌","酉","申","未","午","巳","辰"
            ));
            for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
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

                    // Stops after the first earthlyList entry found in the year pillar. Month, day
                    // and time have each been tested for both stars, with the 红鸾 labels first.
                    break;
                }
            }
        }

        // Reached by every star whose block did not return earlier. Holds the labels built by the
        // matching block, or the empty string when nothing matched or the name is unknown.
        return resultText;
    }

    /**
     * Returns a short plain text for one star name: its group (吉 or 凶) and the rule by which it is
     * found in a chart, as getTitleText's verse and getresultText hold it. "" for any other name.
     */
    private String getBodyText(String nameTxt)
    {
        // One if/else-if chain, so at most one branch runs. The text depends only on the name,
        // never on the chart fields.
        String bodyTxt="";
        if(nameTxt.equals("天德贵人"))
        {
            bodyTxt="吉星。以出生月支查四柱: 寅月见丁, 卯月见申, 辰月见壬, 巳月见辛, 午月见亥, 未月见甲, 申月见癸, 酉月见寅, 戌月见丙, 亥月见乙, 子月见巳, 丑月见庚。年、月、日、时任一柱见之即为入命, 吉星入命多得助力。";
        }
        else if(nameTxt.equals("月德贵人"))
        {
            bodyTxt="吉星。以月支所属三合局查天干: 寅午戌火局见丙, 申子辰水局见壬, 亥卯未木局见甲, 巳酉丑金局见庚。四柱见之即为入命, 吉星入命多得助力。";
        }
        else if(nameTxt.equals("文昌贵人"))
        {
            bodyTxt="吉星。以年干或日干查地支: 甲见巳, 乙见午, 丙戊见申, 丁己见酉, 庚见亥, 辛见子, 壬见寅, 癸见卯。四柱地支见之即是, 此星与读书文事相关。";
        }
        else if(nameTxt.equals("天乙贵人"))
        {
            bodyTxt="吉星。以年干或日干查地支: 甲戊庚见丑未, 乙己见子申, 丙丁见亥酉, 辛见寅午, 壬癸见巳卯。四柱地支见之即是, 此星与得人相助相关。";
        }
        else if(nameTxt.equals("三奇贵人"))
        {
            bodyTxt="吉星。看年月日或月日时三柱天干, 顺排或逆排: 甲戊庚为天上三奇, 乙丙丁为地上三奇, 壬癸辛为人中三奇。三干连成其一即是。";
        }
        else if(nameTxt.equals("天厨贵人"))
        {
            bodyTxt="吉星。以年干或日干查地支: 甲丙见巳, 乙丁见午, 戊见申, 庚见亥, 辛见子, 壬见寅, 癸见卯。四柱见之即是, 此星与衣食相关。";
        }
        else if(nameTxt.equals("太极贵人"))
        {
            bodyTxt="吉星。以日干查时支: 甲乙见子午, 丙丁见酉卯, 戊己见辰戌丑未, 庚辛见寅亥, 壬癸见巳申。时支见之即是, 歌诀言其福气厚, 更得贵格相扶为佳。";
        }
        else if(nameTxt.equals("福星贵人"))
        {
            bodyTxt="吉星。以年干或日干查地支: 甲丙见寅子, 乙癸见丑卯, 丁见亥酉, 戊见申, 己见未, 庚见午, 辛见巳, 壬见辰。四柱地支见之即是。";
        }
        else if(nameTxt.equals("金舆贵人"))
        {
            bodyTxt="吉星。以年干或日干查地支: 甲见辰, 乙见巳, 丙戊见未, 丁己见申, 庚见戌, 辛见亥, 壬见丑, 癸见寅。四柱见之即是, 歌诀言遇之福多。";
        }
        else if(nameTxt.equals("十干禄"))
        {
            bodyTxt="吉星。以日干查四柱地支: 甲见寅, 乙见卯, 丙戊见巳, 丁己见午, 庚见申, 辛见酉, 壬见亥, 癸见子。见之为干禄, 是日干的本气之地。";
        }
        else if(nameTxt.equals("天赦星"))
        {
            bodyTxt="吉星。按出生季节看日柱: 春月生逢戊寅日, 夏月生逢甲午日, 秋月生逢戊申日, 冬月生逢甲子日, 即是。歌诀言逢之少受刑伤。";
        }
        else if(nameTxt.equals("将星贵人"))
        {
            bodyTxt="吉星。以年支或日支所属三合局的帝旺之支为将星: 寅午戌见午, 申子辰见子, 巳酉丑见酉, 亥卯未见卯。其余各柱见之即是, 此星与威望权柄相关。";
        }
        else if(nameTxt.equals("华盖贵人"))
        {
            bodyTxt="吉星。以年支或日支所属三合局的墓库之支为华盖: 寅午戌见戌, 申子辰见辰, 巳酉丑见丑, 亥卯未见未。其余各柱见之即是。";
        }
        else if(nameTxt.equals("驿马星"))
        {
            bodyTxt="吉星。以年支或日支所属三合局查其冲处: 寅午戌见申, 申子辰见寅, 巳酉丑见亥, 亥卯未见巳。其余各柱见之即是, 此星与奔走迁动相关。";
        }
        else if(nameTxt.equals("魁罡贵人"))
        {
            bodyTxt="吉星。日柱为庚辰、庚戌、壬辰、戊戌之一即是(歌诀作壬戌)。歌诀言身强者逢之顺利, 身弱者逢之难成, 须看日元强弱。";
        }
        else if(nameTxt.equals("天医星"))
        {
            bodyTxt="吉星。取生月地支逆行一位: 寅月见丑, 卯月见寅, 依次类推至丑月见子。四柱见之即是, 此星与医药健康相关。";
        }
        else if(nameTxt.equals("十灵日"))
        {
            bodyTxt="吉星。日柱为甲辰、乙亥、丙辰、丁酉、戊午、庚寅、庚戌、辛亥、壬寅、癸未之一即是, 歌诀言其人天生聪慧。";
        }
        else if(nameTxt.equals("学堂词馆"))
        {
            bodyTxt="吉星。以日干查: 学堂为甲乙见己亥, 丙丁见丙寅, 戊己见戊申, 庚辛见辛巳, 壬癸见甲申; 词馆依日干各有所见。年、月、时柱见之即是, 此星与文才相关。";
        }
        else if(nameTxt.equals("红鸳天喜"))
        {
            bodyTxt="吉星。以年支查: 红鸾自卯起逆数, 子年在卯, 丑年在寅, 寅年在丑, 依次类推; 天喜在红鸾的对冲之位。月、日、时柱见之即是, 此星与喜庆婚姻相关。";
        }
        else if(nameTxt.equals("羊刃"))
        {
            bodyTxt="凶煞。以日干查地支, 即日干帝旺之地: 甲见卯, 乙见寅, 丙戊见午, 丁己见巳, 庚见酉, 辛见申, 壬见子, 癸见亥; 与羊刃对冲者为飞刃。四柱见之即是, 宜收敛刚强。";
        }
        else if(nameTxt.equals("劫煞"))
        {
            bodyTxt="凶煞。以年支或日支所属三合局的绝地查: 申子辰见巳, 巳酉丑见寅, 亥卯未见申, 寅午戌见亥。其余各柱见之即是, 宜防破耗。";
        }
        else if(nameTxt.equals("灾煞"))
        {
            bodyTxt="凶煞。为劫煞顺行下一位, 即三合局帝旺的冲位: 申子辰见午, 寅午戌见子, 巳酉丑见卯, 亥卯未见酉。以年支查月、日、时柱, 宜防意外。";
        }
        else if(nameTxt.equals("桃花煞"))
        {
            bodyTxt="凶煞。以年支或日支所属三合局查: 寅午戌见卯, 巳酉丑见午, 申子辰见酉, 亥卯未见子。见于年月为墙内桃花, 见于日时为墙外桃花, 此星与感情人缘相关。";
        }
        else if(nameTxt.equals("红艳煞"))
        {
            bodyTxt="凶煞。以年干查时支: 甲乙见午, 丙见寅, 丁见未, 戊己见辰, 庚见戌, 辛见酉, 壬见子, 癸见申。时支见之即是, 此星与情感相关, 宜自持。";
        }
        else if(nameTxt.equals("亡神"))
        {
            bodyTxt="凶煞。以日支所属三合局查: 申子辰见亥, 寅午戌见巳, 巳酉丑见申, 亥卯未见寅。年、月、时柱见之即是, 宜谨言慎行。";
        }
        else if(nameTxt.equals("孤神寡宿"))
        {
            bodyTxt="凶煞。以年支所属方局查: 孤神为方局末位顺行一位, 寡宿为方局首位逆行一位; 亥子丑见寅、戌, 寅卯辰见巳、丑, 巳午未见申、辰, 申酉戌见亥、未。歌诀言男忌孤神, 女忌寡宿。";
        }
        else if(nameTxt.equals("元辰"))
        {
            bodyTxt="凶煞。以年支的冲位为准: 阳男阴女取冲位顺行下一位, 如子年见未; 阴男阳女取冲位逆行上一位, 如子年见巳。月、日、时柱见之即是。";
        }
        else if(nameTxt.equals("流霞"))
        {
            bodyTxt="凶煞。以日干查地支: 甲见酉, 乙见戌, 丙见未, 丁见申, 戊见巳, 己见午, 庚见辰, 辛见卯, 壬见亥, 癸见寅。四柱见之即是, 宜注意安全。";
        }
        else if(nameTxt.equals("天罗地网"))
        {
            bodyTxt="凶煞。戌亥为天罗, 辰巳为地网: 年纳音属火者年支见戌亥为天罗, 属水、属土者年支见辰巳为地网。歌诀言男怕天罗, 女怕地网, 岁运逢之多坎坷。";
        }
        else if(nameTxt.equals("披麻披头"))
        {
            bodyTxt="凶煞。以年支查: 披麻为年支逆行三位, 子年见酉, 丑年见戌, 依次类推; 披头自辰起逆行, 子年见辰, 丑年见卯。月、日、时柱见之即是, 歌诀言主孝服之事。";
        }
        else if(nameTxt.equals("丧门吊客"))
        {
            bodyTxt="凶煞。年支顺行二位为丧门, 逆行二位为吊客, 如子年丧门在寅, 吊客在戌。月、日、时柱见之即是, 歌诀言流年遇之主孝服。";
        }
        else if(nameTxt.equals("十恶大败"))
        {
            bodyTxt="凶煞。日柱为甲辰、乙巳、丙申、丁亥、戊戌、己丑、庚辰、辛巳、壬申、癸亥之一, 而年柱与日柱天干相克、地支相冲时即是。歌诀言逢之财物难聚。";
        }
        else if(nameTxt.equals("隔角煞"))
        {
            bodyTxt="凶煞。以日支查时支, 取日支顺行第二位: 子日见寅时, 丑日见卯时, 依次类推至亥日见丑时。歌诀言主官非刑讼, 宜守法慎行。";
        }
        else if(nameTxt.equals("六厄"))
        {
            bodyTxt="凶煞。四柱地支依次连成三合局又见该局的死地即是: 申子辰见卯, 寅午戌见酉, 亥卯未见午, 巳酉丑见子。宜防困厄。";
        }
        else if(nameTxt.equals("阴差阳错"))
        {
            bodyTxt="凶煞。日柱为丙子、丙午、丁丑、丁未、戊寅、戊申、辛卯、辛酉、壬辰、壬戌、癸巳、癸亥之一即是, 歌诀以之论婚姻顺逆。";
        }
        return bodyTxt;
    }
}
