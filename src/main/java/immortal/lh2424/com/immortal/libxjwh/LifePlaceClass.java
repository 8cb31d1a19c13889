/*
 * Derives a person's life palace (命宫) as a stem-branch pair from the lunar year, day pillar, hour
 * and solar-term step, then assembles descriptive text for it. The constructor reads the map
 * values and builds the five stem rows. It then calls getLifePalace, which finds the hour branch
 * in a term-shifted branch list and takes the branch at the same index in the reversed
 * lifePalaceArray. getLifePalaceHeavenlyStems then prefixes the stem chosen by the year-stem group
 * and the branch's position counted from 寅. The resulting lifeName selects a verse and a palace
 * description, the day pillar selects one of twelve 十二运 paragraphs, and the results land in the
 * public lifeHomeMap and lifeName fields.
 */
package immortal.lh2424.com.immortal.libxjwh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All lookups happen once in the constructor; apart from private helpers, an instance only carries
 * the filled result fields.
 */
public class LifePlaceClass {
    /**
     * Rows are added in the constructor, one per entry of heavenlyLifePalaceArray, so row i serves
     * year stems of group i; each row is indexed by the branch's position in earthLifePalaceArray.
     */
    private ArrayList<ArrayList<String>> heavenlyMainArray = new ArrayList();//天干 固定数组:12
    /**
     * Index i here pairs with index i of the shifted branch list in getLifePalace; for example an
     * hour branch found at index 3 gives palace branch 子.
     */
    private ArrayList<String> lifePalaceArray = new ArrayList(Arrays.asList(new String[]{"卯", "寅", "丑", "子", "亥", "戌", "酉", "申", "未", "午", "巳", "辰"}));//地支倒排用
    private ArrayList<String> heavenlyLifePalaceArray = new ArrayList(Arrays.asList(new String[]{"甲己", "乙庚", "丙辛", "丁壬", "戊癸"}));//年干分组(天干)
    private ArrayList<String> earthLifePalaceArray = new ArrayList(Arrays.asList(new String[]{"寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", "子", "丑"}));//地支
    /**
     * Twelve verses ordered 子 to 亥, like lifePalaceTextArray; the constructor indexes both with a
     * position in BaseLifeClass.earthlyList, so that list's order must line up with these.
     */
    private ArrayList<String> formulaTextArray = new ArrayList(Arrays.asList(new String[]{"子宫天贵志不见 自视清高在命间\n得时国家能重用 失时贵人到进前\n生来心慈面又软 晚年信教奉佛仙", "丑宫天厄出生难 劳心劳力在命间\n祖业家产难依靠 自力更生创家园\n禄年中年一个样 晚年福禄胜从前", "寅宫天权最聪明 能文能武在命中\n中年就有权合柄 一生衣禄必享通\n为人一生人缘好 驳得上司来器重", "卯宫天赦最慷慨 处事仗义来疏财\n生来为人最抗上 虚伪之人合不来\n好打人间不平事 净为人家毫钱财", "辰宫天刚智谋多 处事总是返得着\n此人多能又多变 一生婚姻有波折\n为人生来最好事 背后净说人家呵", "巳宫天文命最佳 文学创作能振发\n女命能把贵夫得 夫唱妻随享荣华\n初年不如中年好 晚年富贵胜仙家", "午宫天福命最强 荣华富贵在命上\n遇着大事能化小 遇着小事保安康\n处事为人心肠软 如同佛道好心肠", "未宫天驿始不安 一生劳碌在命间\n离祖成家为上策 自力更生创家园\n为人心胸狭又窄 纵然人闲心不闲", "申宫天孤别早婚 早婚必是二婚人\n男命离婚应再娶 女命必嫁二夫君\n为人人缘还不错 一生能遇外遇人", "酉宫天秘有事非 仗义疏财把人围\n生来为人决心大 常因贪心好吃亏\n事业经营走正路 以小失大把钱赔", "戌宫天艺性平合 为人生来话不多\n艺道成名为上策 生来不让人家说\n此人财运倒不错 平平安安度生活", "亥宫天寿有慈心 克己奉公能助人\n走遍天下有人敬 此人本是大命人\n福如东海长流水 寿比南极一老人"}));
    private ArrayList<String> lifePalaceTextArray = new ArrayList(Arrays.asList(new String[]{"子宫, 天贵星, 志气不凡, 富裕清吉.子宫之人, 态度愉快, 文雅动人, 平生极少消极及厌世之表现. 朋友结合,有念旧之深情; 夫妇唱随, 有持久之厚爱; 聪明笃实, 有过人之处也. 有时标新立异, 发激越之言, 或于事务判断, 独持异议, 主观未免过强, 致贻性情乖僻之讥. 然其意志坚强, 为其优点. 论事而非论人, 不念宿怨, 有宽宏大量之风度.如逢岁运不佳, 生理方面, 可能影响心脏, 或患血液循环之病, 神思厌倦, 怔忡不宁等症状.",
            "丑宫, 天厄星, 先难得吉, 离祖劳心, 晚年吉.丑宫之人, 态度愉悦, 志向蓬勃, 极喜立功. 一生充满遗大投艰之慨, 不计本身利益. 惟好以傲岸及教训之态度对人, 好象天生德于予, 别人应对我信任,尊敬, 赞美, 而不容反对. 有时此种举动, 或也可致信于人, 博得社会一时之敬仰, 究以锋芒过露, 气焰过张, 最后容易遭受怨咎, 而沟陷也即随之, 足以阻碍其事业之进展, 如逢岁运不佳, 生理方面, 或患风湿, 膝部痿弱, 流行软脚病,及皮肤湿疹诸症.",
            "寅宫, 天权星, 聪明大器, 中年有权柄.寅宫之人, 秉性刚毅, 目光锐利, 富有冲刺力, 喜觅捷径, 以达其目的. 兼以性情活泼, 谈吐精神, 令人有深刻之印象, 虽在童年, 已能自见, 无论何事,如不能与人共享其成, 每歉然于怀, 不失为仁者之风度. 以是交游甚广, 人缘极佳, 老谋归隐, 也将无法摆脱. 如岁运不佳, 生理方面, 可能影响下肢及臀部,如癌瘤痈疽, 痰水结聚, 崇湿积痈, 及血液不清等症.",
            "卯宫, 天赦星, 慷慨疏财, 得权时需谦虚为上.卯宫之人, 少时体质较弱, 壮年可转强健, 当血气方刚时, 由于神经过于敏锐, 最易动怒, 每因小事酿成争端, 经历不少挫折. 固自成年后, 性格一变为严谨, 克己自律, 以个人力量从事奋斗. 其观察力特强, 于人于事, 能作深度之透视, 善恶分明, 如见肝肺, 因而转易吸引人之同情. 而于人生之了解, 自然界之探索, 也有其嘎嘎独造之处. 卯宫之特点, 即在于此. 如逢岁运不佳, 生理方面,可能影响阴部, 发生肾石, 痔疮, 脱肛, 血毒等症.",
            "辰宫, 天如星, 事多反复, 机谋多能.辰宫之人, 性格温和, 仪表雅致, 行止彬彬有礼, 乐于为人排解争端, 思虑周到, 措置平衡, 务使双方能得相应之满意. 遇有需求, 则挺身出助, 往往热忱过度, 无暇自顾, 反而惹起是非纠缠. 尤以妇人之要求, 更见踊跃以赴, 事后若蒙轻诺之讥, 亦所不恤, 此类作风, 看似随和, 缺乏决断, 其实天性使然. 如逢岁运不佳, 生理方面, 可能影响肾部, 水火不济, 脊背软弱, 及患脾肾两亏等症.",
            "巳宫, 天文星, 文章振发, 女命有好夫.巳宫之人, 态度沉静, 思虑琐屑, 喜吹毛求疵, 虽至亲至密者, 亦多惧与接近, 生活孤寂, 其为缺点, 目不待言, 但尤不失捐介之操. 影响最大者, 厥为注视小节而忽视大端, 轻重适当, 殊于前途有碍. 好在立命此宫之人, 心细于发,手段精明, 处事有条不紊, 假如经商做贾, 尽能积少成大, 前途无量. 平时因深思过虑, 致易沾轻微脑病, 如逢岁运不佳, 则影响腹部, 身患肠胃, 便秘, 泄泻,痢疾等症.",
            "午宫, 天福星, 荣华吉命.午宫之人, 天生具有高贵的, 有野心和热望的特质. 并且有坚强的意志, 而且经常不顾险阻, 打通一切阻碍的勇气, 但有时傲气很盛, 而为企图速化, 出人头地, 则又不愿小屈以求大伸. 平时待人和蔼可亲, 也无非笼络手段, 取悦他人,便利其本身之发展. 假使戒除骄态, 自有成功之一日. 如逢岁运不佳, 生理方面,可能影响腰部, 发生脊骨疼痛, 风湿, 黄疸等症.　",
            "未宫, 天驿星, 一生劳碌, 离祖始安.未宫之人, 一举一动, 于谦让之中每露忸怩之态, 似行畏怯, 然其性格则敏感而易发怒; 貌为柔顺, 内心则极坚强, 不肯轻易接纳他人意见. 其人办事严谨,工作谨慎, 均为最佳之表现. 并有很好的领悟力与观察力, 喜欢沉思, 相象力非常活跃, 但容易耽于声色之好, 宜多注意. 如逢岁运不佳, 生理方面, 可能患胃病, 逆呃, 消化不良等疾.",
            "申宫, 天孤星, 不宜早婚, 女命妨夫.申宫之人, 具有双重性格, 心理难得平衡, 故有时充满自信乐观, 有时则疑虑失望. 其可取者, 心灵方面极为机警. 如讨论谋一问题, 每能提出新颖之意见,不同凡响. 言论姿态, 表露尤佳, 故其所发挥之吸引力, 足以构成其社会地位.若论事业前途, 则应有始有终, 不可半途而废. 如逢岁运不佳, 生理方面, 宜防肺胸两部, 发生咳嗽,哮喘, 气呃及呼吸器官之疾病.",
            "酉宫, 天秘星, 性情刚直, 时有是非.酉宫之人, 沉默宁静, 思虑深远, 心地善良, 忠实可靠, 惟有时也表现暴躁,固执己见. 其在年少之时, 尚未有任性之表现, 迄年齿日增, 主观日强, 积渐日久, 行动遂不免放恣. 最后得一诤友, 随时规劝, 定能知所自反, 否则流为刚愎自用矣. 又其人一生富于大自然之爱好, 名山大川, 乐于登临, 失意时尽能枕石漱流, 自我解譬, 涤荡烦襟, 亦一得也. 生理方面, 如置岁运不佳, 可能影响喉部, 发生气管炎, 心脏不宁等症.",
            "戌宫, 天艺星, 心性平和, 艺道有名.戌宫之人, 举动灵敏, 工作热烈, 精神勇敢. 对于事务, 一经计划就绪, 即以全力实施扩展, 绝不踌躇顾虑. 但缺乏忍耐性, 为其所短, 故须擅自控制, 毋使躁进, 遂能纳入正轨, 底于成功. 大凡赋性好动之人, 偶受刺激, 如非心灰意懒, 则将变本加厉, 纵结局未必尽败, 亦属得不偿失, 应以冷静之头脑, 作缜密之思考为要. 如逢岁运不佳, 生理方面, 可能影响头部, 如眩晕, 中风, 思想错乱, 牙筋疼痛等疾病.",
            "亥宫, 天寿星, 心慈明悟, 克己助人.亥宫之人, 情感极为浓厚, 神经又属敏锐, 故待人接物, 一片热情, 而事逾其分, 则已超越于理智之外, 反易引起误会, 招致他人指责. 其人本质, 实为谦让为怀, 倘能加以修养, 务为沉着, 则于世情通达多矣. 至其生平无视个人财产,愿与亲友同处于恬逸之境, 心休意美. 如逢岁运不佳, 生理方面, 可能影响身体全部, 或因感冒而成痛风症, 或因血液有毒而化肿疮, 以及关节炎, 肢体麻痹等症."}));
    //日柱干支, 按十二运 长生-养 顺序分组
    private ArrayList<String> twelvePalaceSignArray = new ArrayList(Arrays.asList(new String[]{"甲申丙寅己亥辛巳戊申", "壬子丁卯己酉甲午乙酉", "癸丑甲辰丙戌乙未壬戌", "庚寅乙巳丁亥壬申癸亥", "辛卯戊午庚子癸酉丙子", "戊辰己未辛丑庚戌丁丑", "己巳丙申戊寅辛亥甲寅", "壬午丁酉己卯甲子乙卯", "癸未甲戌丙辰乙丑壬辰", "庚申乙亥丁巳壬寅癸巳", "辛酉戊子庚午癸卯丙午", "戊戌己丑辛未庚辰丁未"}));
    //与上面分组一一对应的说明
    private ArrayList<String> twelvePalaceTextArray = new ArrayList(Arrays.asList(new String[]{"十二生旺死绝自坐长生\n甲申、丙寅、己亥、辛巳、戊申，在这几个干支日出生的人，做事通情达理，德高望重，且人格高尚，处事敏捷，性格开朗，富有进取心，如格局不受冲破.主步步高升，乃健康而且长寿之命.", "十二生旺死绝自自坐沐浴\n壬子、丁卯、己酉、甲午、乙酉，日干支出生的人，名叫沐浴，又叫自败，此命作事有始无终，凡事半途而废，容易流于怠慢，难以成就大业，而且多少有色欲旺盛之患。", "十二生旺死绝自自坐冠带\n癸丑、甲辰、丙戌、乙未、壬戌，这几个干支出生的人，有先见之明的活动能力，表面圆滑，实质顽固，为人善于社交，声望出众和任何人都和睦相处。", "十二生旺死绝自自坐临官\n庚寅、乙巳、丁亥、壬申、癸亥，这几天出生的人，是纳音十二运的建禄，为人圆满敦厚，天姿聪明，人品正直。乃是个极其活跃的人，但稍嫌顽固，乃是富贵之命。", "十二生旺死绝自自坐帝旺\n辛卯、戊午、庚子、癸酉、丙子，这几天出生的人名叫帝旺，此命个性刚强，自尊心也特强，任性所为，由于富于行动，又为自旺，一般都是富有之命。", "十二生旺死绝自自坐衰\n戊辰、己未、辛丑、庚戌、丁丑，这几天出生的人.纳音十二运叫做衰，为人秉性敦厚，凡事消极。自尊自重，具有进取心.但猜疑心较重，往往落得吃苦不讨好.", "十二生旺死绝自自坐病\n己巳、丙申、戊寅、辛亥、甲寅，这几天出生的人。纳音十二运叫做病。与正五行十二运相同，该命富有同情心，作事讲究分寸，助人为乐，好艺术消闲.但嫉妒心很强。", "十二生旺死绝自自坐死\n壬午、丁酉、己卯、甲子、乙卯，这几天出生的人名叫自坐死，在这几个干支出生的人，为人聪明有智慧，个性温顺.富有同情心，有研究学术和艺术一专长，若以此为生，则效果卓著。", "十二生旺死绝自自坐墓\n癸未、甲戌、丙辰、乙丑、壬辰，这几个纳音干支出生的人，谓之坐墓，该命个性内向怪异，善于储蓄财物，为人朴实，对任何事都要求圆满，最好能打开胸襟，努力进取.", "十二生旺死绝自自坐绝\n庚申、乙亥、丁巳、壬寅、癸巳，这几天出生的人叫做自坐绝。所谓自绝，是绝而再生之象，命格良好.性格和命运都能转好.这种自绝性格，大多带有阴沉之气，遇事心浮不沉，与人说话，往往心不在焉或中途抢话说，作事欠思考，是最大的缺点。", "十二生旺死绝自自坐胎\n辛酉、戊子、庚午、癸卯、丙午，自胎之日出生的人，好奇心强，讲义气，见异思迁。不论对其上下，都具有慈悲侠义心肠，对他人富有同情心，对自己下属的情爱也很浓厚，其最大的缺点是作事有始无终。", "十二生旺死绝自自坐养\n戊戌、己丑、辛未、庚辰、丁未，这几天出生的人，相当于十二生旺死绝表的运的养，该命不论做任何事，均以圆满为主。敬上怜下，没有自负精神，没有依赖心，对任何事物都先将方便考虑别人，此命乃务实主义。事业成功之运势。"}));
    /**
     * Filled in the constructor with keys nameText, titleText, bodyText and resultText; titleText
     * stays empty and bodyText keeps only the intro when lifeName contains no earthly branch.
     */
    public HashMap lifeHomeMap = new HashMap();
    private String lunarYear;
    private String lunarDay;
    private String lunarTime;
    public String lifeName;

    public LifePlaceClass(HashMap lunarMap) {
        // Each key must be present, since a missing one makes get return null and toString throw
        // NullPointerException; lunarYear's first character is later read as the year stem and
        // lunarTime's second as the hour branch.
        this.lunarYear = lunarMap.get("lunarYear").toString();
        this.lunarDay = lunarMap.get("lunarDay").toString();
        this.lunarTime = lunarMap.get("lunarTime").toString();
        // These five rows must exist before getLifePalace runs below, because the stem lookup
        // reads them; their order follows heavenlyLifePalaceArray, so 甲己 years start at 丙 for 寅,
        // 乙庚 years at 戊, and so on.
        this.heavenlyMainArray.add(new ArrayList(Arrays.asList(new String[]{"丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁"})));
        this.heavenlyMainArray.add(new ArrayList(Arrays.asList(new String[]{"戊", "己", "庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己"})));
        this.heavenlyMainArray.add(new ArrayList(Arrays.asList(new String[]{"庚", "辛", "壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛"})));
        this.heavenlyMainArray.add(new ArrayList(Arrays.asList(new String[]{"壬", "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"})));
        this.heavenlyMainArray.add(new ArrayList(Arrays.asList(new String[]{"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", "甲", "乙"})));
        this.lifeName = getLifePalace(lunarMap);
        String bodyText = "命宫是人出生时在东方升起的星座，主宰一个人的天赋才能和天生性格。命宫在人体中属大脑，管一个人的思相、行为，非常重要。如果您的八字五行不好确定，命宫的五行属性也可以用来确定人的主五行。\n";
        String titleText = "";
        // The loop stops at the first branch found in lifeName; an empty lifeName matches nothing
        // and leaves the defaults set above.
        for (int i = 0; i < BaseLifeClass.earthlyList.size(); i++) {
            if (this.lifeName.contains(BaseLifeClass.earthlyList.get(i))) {
                titleText = this.formulaTextArray.get(i);
                // bodyText is rebuilt from the same intro so the palace description follows it
                // after a line break.
                bodyText = "命宫是人出生时在东方升起的星座，主宰一个人的天赋才能和天生性格。命宫在人体中属大脑，管一个人的思相、行为，非常重要。如果您的八字五行不好确定，命宫的五行属性也可以用来确定人的主五行。\n" + this.lifePalaceTextArray.get(i) + "\n";
                break;
            }
        }
        // Day-pillar groups are concatenated pairs, so contains tests whether lunarDay is one of a
        // group's five pillars; 丙寅 hits group 0 and appends the 长生 paragraph, while a pillar found
        // in no group adds nothing.
        for (int i = 0; i < this.twelvePalaceSignArray.size(); i++) {
            if (this.twelvePalaceSignArray.get(i).contains(this.lunarDay)) {
                bodyText = bodyText + this.twelvePalaceTextArray.get(i);
                break;
            }
        }
        this.lifeHomeMap.put("nameText", "命宫");
        this.lifeHomeMap.put("titleText", titleText);
        this.lifeHomeMap.put("bodyText", bodyText);
        this.lifeHomeMap.put("resultText", "命宫:" + this.lifeName);
    }

    /**
     * Finds the palace branch by locating the hour branch in a branch list shifted by the
     * solar-term position, then takes the branch at the same index in lifePalaceArray and prefixes
     * its stem.
     */
    private String getLifePalace(HashMap lunarMap) {
        String palaceBranch;
        int jieQiDayPosition = BaseLifeClass.getJieQiDayPosition(lunarMap.get("jieqiStep").toString());
        // Positions below 1 and position 23 use shift -1; the others are halved with integer
        // division, so positions 4 and 5 both give 2, pairing each shift with two consecutive term
        // positions.
        ArrayList<String> shiftedBranches = BaseLifeClass.chageArrayFromNum(jieQiDayPosition >= 1 && jieQiDayPosition != 23 ? jieQiDayPosition / 2 : -1);
        int i = 0;
        while (true) {
            if (i >= shiftedBranches.size()) {
                palaceBranch = "";
                break;
            } else if (shiftedBranches.get(i).equals(this.lunarTime.substring(1, 2))) {
                palaceBranch = this.lifePalaceArray.get(i);
                break;
            } else {
                i++;
            }
        }
        // If no branch matched, palaceBranch is "" and the stem lookup also returns "", so lifeName ends up
        // empty.
        return getLifePalaceHeavenlyStems(palaceBranch) + palaceBranch;
    }

    /**
     * Picks the heavenlyMainArray row whose group holds the year stem, then returns the stem at
     * the palace branch's index counted from 寅. Example: year 甲子 matches 甲己 at index 0, giving row
     * 丙丁戊…; branch 辰 is index 2 in earthLifePalaceArray, giving 戊, so the palace becomes 戊辰.
     */
    private String getLifePalaceHeavenlyStems(String palaceBranch) {
        ArrayList<String> stemRow = new ArrayList<>();
        int i = 0;
        while (true) {
            if (i >= this.heavenlyLifePalaceArray.size()) {
                break;
            } else if (this.heavenlyLifePalaceArray.get(i).contains(this.lunarYear.substring(0, 1))) {
                // If no group matches, stemRow stays empty, and a matched branch then makes get(j)
                // throw IndexOutOfBoundsException.
                stemRow = this.heavenlyMainArray.get(i);
                break;
            } else {
                i++;
            }
        }
        for (int j = 0; j < this.earthLifePalaceArray.size(); j++) {
            if (this.earthLifePalaceArray.get(j).equals(palaceBranch)) {
                return stemRow.get(j);
            }
        }
        // Reached when palaceBranch is empty or not among the twelve branches, yielding an empty
        // stem.
        return "";
    }
}
