package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Builds one display row per named star for a single chart, holding the chart values read from the
 * map passed to the constructor.
 */
public class StarImmortalClass {

	/**
	 * Rows appear in build order: the 19 auspicious names first, then the 16 inauspicious ones, 35
	 * in all. Each row has the keys starText, nameText, titleText, bodyText and resultText.
	 */
	public ArrayList<HashMap<String,String>> arraryMap=new ArrayList<HashMap<String, String>>();
	private String lunarYear;
	private String lunarMonth;
	private String lunarDay;
	private String lunarTime;
	private String fiveElementYear;
	private int solarYear=0;
	private String sexMap;

	/**
	 * Every key read below must be present with a non-null value, or toString throws
	 * NullPointerException. Any missing key aborts construction.
	 */
	public StarImmortalClass(HashMap stMap)
	{
		// These names are the exact strings getTitleText compares against. A name edited here but
		// not there gets an empty titleText.
		ArrayList<String> starGo=new ArrayList<String>(Arrays.asList("天德贵人","月德贵人","文昌贵人","天乙贵人","三奇贵人","天厨贵人","太极贵人","福星贵人","金舆贵人","十干禄","天赦星","将星贵人","华盖贵人","驿马星","魁罡贵人","天医星","十灵日","学堂词馆","红鸳天喜"));
		ArrayList<String> starBox=new ArrayList<String>(Arrays.asList("羊刃","劫煞","灾煞","桃花煞","红艳煞","亡神","孤神寡宿","元辰","流霞","天罗地网","披麻披头","丧门吊客","十恶大败","隔角煞","六厄","阴差阳错"));

		// All fields are assigned before the row loops run, so the per-row lookups never see null
		// fields or a solarYear of 0.
		lunarYear=stMap.get("lunarYear").toString();
		lunarMonth=stMap.get("lunarMonth").toString();
		lunarDay=stMap.get("lunarDay").toString();
		lunarTime=stMap.get("lunarTime").toString();
		fiveElementYear=stMap.get("fiveElementYear").toString();
		// The value must be a plain integer string: "1990" gives 1990, while "1990.0" or "" throws
		// NumberFormatException.
		solarYear=Integer.valueOf(stMap.get("solarYear").toString());
		sexMap=stMap.get("sexMap").toString();

		for(int i=0;i<starGo.size();i++)
		{
			HashMap<String,String> item=new HashMap<String, String>();
			// This label marks the row as auspicious. The second loop uses "(凶)" for the
			// inauspicious list.
			item.put("starText","(吉)");
			item.put("nameText",starGo.get(i));
			item.put("titleText",getTitleText(starGo.get(i)));
			item.put("bodyText",getBodyText(starGo.get(i)));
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
     * Returns the verse for one star name by exact, case-sensitive match, and "" for any name it
     * does not know. A null name throws at the first equals. Verse lines are joined with "\n".
     */
    private String getTitleText(String nameTxt)
    {
        String titleTxt="";
        // First chain: the auspicious names.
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

        // The second chain starts a new if rather than else-if, so it is tested even after a match
        // above. The two name sets share no entries, so at most one branch assigns titleText.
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
            titleTxt="多情多欲少人知 六丙逢寅辛见鸡";
            titleTxt+="\n癸临申上丁见未 眉开眼笑乐嘻嘻";
            titleTxt+="\n甲乙见午庚见戌 世间只是众人妻";
            titleTxt+="\n戊己怕辰壬怕子 禄马相逢作路妓";
            titleTxt+="\n任是宦官宰相女 花前月下会佳期";
        }
        else if(nameTxt.equals("阴差阳错"))
        {
            titleTxt="阴差阳错会者稀 六干加上十二支";
            titleTxt+="\n丙丁戌与辛壬癸 丙子丁丑向前移";
            titleTxt+="\n悟透玄机知妙理 婚姻顺逆即刻知";
        }

        return titleTxt;
    }
}
