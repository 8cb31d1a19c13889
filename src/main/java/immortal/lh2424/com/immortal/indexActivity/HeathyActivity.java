/*
 * Shows how strongly each of the five elements 金, 木, 水, 火 and 土 appears in a birth chart, as
 * percentages, followed by a fixed health-advice text. initHeadData sets up the header, binds the
 * text views and picks the chart. By default the chart comes from IndexMenuActivity's static
 * plateClass; when the intent carries "showdeail" equal to 1, PersonDeailActivity's chart is used
 * instead and the right button label is cleared. initMainView reads plateClass and the text views,
 * so it relies on initHeadData having set them first. The right button opens PayLifeActivity with
 * typeId "1".
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;

import java.text.DecimalFormat;

public class HeathyActivity extends BaseActivity {
    private TextView tx_temp0,tx_temp1,tx_temp2,tx_temp3,tx_temp4,tx_temp9;
    private ImageView im_temp0,im_temp1,im_temp2,im_temp3,im_temp4;
    /**
     * The chart every calculation reads; it is shared by reference with the static field it was
     * taken from.
     */
    private PersonPlateClass plateClass;
    private int uiWith = 0;


    // 初始化页面   head
    @Override
    protected void initHeadData() {
        setTitle("健康养生");
        setRightBtnVisible("解读");

        setBackImage(R.drawable.fy_dade_background);

        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView) findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView) findViewById(R.id.tx_temp2);
        tx_temp3 = (TextView) findViewById(R.id.tx_temp3);
        tx_temp4 = (TextView) findViewById(R.id.tx_temp4);
        tx_temp9 = (TextView) findViewById(R.id.tx_temp9);

        Intent intent = getIntent();
        plateClass = IndexMenuActivity.plateClass;
        // A missing extra gives 0, so the IndexMenuActivity chart and the "解读" button are kept.
        int type = intent.getIntExtra("showdeail", 0);
        if (type == 1) {
            plateClass = PersonDeailActivity.plateClass;
            setRightBtnVisible(null);
        }

    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        Intent intent = new Intent();
        intent.setClass(this, PayLifeActivity.class);
        // 跳转传递参数
        intent.putExtra("typeId", "1");
        startActivity(intent);

    }

    // 计算五行比例并显示
    @Override
    protected void initMainView() {
        // Turns the weight fraction into a percentage. For example, if only the year and month
        // stems carry 金, the weight is 0.125 + 0.125 = 0.25, which shows as "25.00%".
        double rate_gold = this.getNumFromFive("金")*100;
        double rate_wood = this.getNumFromFive("木")*100;
        double rate_water = this.getNumFromFive("水")*100;
        double rate_fire = this.getNumFromFive("火")*100;
        double rate_earth = this.getNumFromFive("土")*100;
        // The pattern "0.00" always gives two decimals and a leading zero, so an absent element
        // shows "0.00%".
        DecimalFormat df = new DecimalFormat("0.00");

        tx_temp0.setText(df.format(rate_gold)+"%");
        tx_temp1.setText(df.format(rate_wood)+"%");
        tx_temp2.setText(df.format(rate_water)+"%");
        tx_temp3.setText(df.format(rate_fire)+"%");
        tx_temp4.setText(df.format(rate_earth)+"%");

        String content = "对应自身的情况:"+"\n\n"+

                "命理五行缺金的人在平时要多注意饮食，少吃刺激性食物，可以多食用一些红色、紫色及黄色的食物，对健康可以起到调理的作用。在睡眠的方向上，选择头顶西方或北方，对健康会有所改善。"+"\n\n"+
                "命理五行缺木之人容易得肝胆之疾，常在肝胆、皮肤、四肢、筋骨等方面出现不利。又因肝胆在内，视力、眼睛在外，所以又主眼睛不好、视力欠佳。为了缓解这种五行不平衡对健康的影响，建议平时多吃一些绿色、青色食物。它们含有大量的叶绿素、维生素及纤维素，对应人体的肝脏及胆，能协助器官加速排出体内的毒素。而忌食一些高脂肪的肉食和辛辣、甜等食品。"+"\n\n"+
                "命理五行缺水之人在肾部、膀胱、泌尿系统和腰部容易产生不利，女性往往有月经和妇科问题。所以，命理五行缺水之人应该多吃黑色食物（如：黑豆、黑芝麻、桂圆）。这经常吃这类食物能有效补肾，促进膀胱等的正常新陈代谢。"+"\n\n"+
                "命理五行缺火之人，会导致血液、心脏、牙齿及腹部方面的问题。因此在健康方面，建议平时多吃一些绿色和红色的食品，可有效调理身体健康。其中赤色食物对应身体的血液，能有助血液循环，所以气色不佳、四肢冰冷的虚寒体质者更是明智之选。"+"\n\n"+
                "命理五行缺土之人，容易在脾胃、消化系统上出现问题。对应地应多吃黄色食物，如玉米、黄豆等。按五行来讲，属火的心滋养属土的脾，多吃苦味强心的食物也有健脾之效。"+"\n\n"+
                "天干代表丁火：－心生血主脏神－人体之主宰，心脏不健全，产生心悸、失眠、善忌、神情失调、心脏有障本身无法自主。"+"\n\n"+
                "天干代表乙木肝：肝脏血主清虑，肝性刚强，又有将军之称，影响其功能产生怒、胀之症，气大上逆而吐血，肝又有女子之先天，故肝有调经之功能。"+"\n\n"+
                "天干己土代表“脾”：脾血主运化，维持生命力之管弄，消化水壳把食物精华运至全身，故为后天之本，故其消化不佳，必食后作胀，而引起肌肉消瘦，所以又主运化水，令有胸闷，呕恶泄泄、浮肿，均为脾之现象。"+"\n\n"+
                "天干代表辛金：肺主气，肺气降引咳嗽、气喘，在虚症之情况语言气虚，肺对于心脏主血液循环，有调节作用，所心肺为相辅相传之理。"+"\n\n"+
                "天干代表癸水：肾脏精主作强，是人体精力充沛之积极作用，肾虚易耳鸣，视弱腰痛、胫衰，肾为男人之先天如女为肝为先天，指生殖功能，肾有二枚，左为肾，右为命门，肾主阴命，明主阳，故有“水火之脏”之称，肾火亦称天癸。"+"\n\n"+
                "天干代表甲木：胆为清净之腑，主决断，胆与肝代表表里，肝虽强，非胆不可，故肝胆相济“照”人身心为君火，胆与命门为相火，胆不适令出现急躁、头胀、口干、口苦之现象。"+"\n\n"+
                "天干代表丙火：小肠为受盛之腑，主化物，小肠受胃消化后进一步分清浊，使精华归于五脏贮存糟物归于六腑排泄，将液类归于膀胱渣滓归于大肠。"+"\n\n"+
                "天干代表庚金：大肠为传导之腑，主排泄，负责排输渣滓之物，为消化系统之最终站，故有闭结、泄泄、痢疾、便血，要注意大肠。"+"\n\n"+
                "天干代表壬水：膀胱为刑部之官，司气化，为水液存汇之处，气化不利，则小便不顺，气化不好别不便遗溺，不禁，但膀胱之气化与肾有关肾气足能化，否则反之，故与肾有重大相关。"+"\n\n"+

                "古有云:“圣人不治已病治未病”，防微杜渐，防患未然，就是讲在坏事情、坏思想萌芽的时候就加以制止，让它销匿于萌芽之中。中医讲“未病先治”，讲的是对疾病的预防。而通过八字，我们可以做到“未病先‘知’”，即通过生辰八字可以预见身体容易发生的疾病，根据八字的命局和生克原理，看出一个人容易患得的疾病，以便做到“先知先觉”，进而有效预防相应疾病的发生。"+"\n\n"+
                "从传统命理学角度讲，生辰八字是一个人的健康“密码”。通过它，可以窥探一个人的疾病祸福和健康状况。四柱命局中五行俱全，且基本平衡的人，身体素质一般都比较好，平时也不会出现什么大的疾病。反之，如果命理中出现五行缺陷，或是出现过旺或过衰的命局，那么在自身的健康上就很容易出现相应的病体。";

        // The advice text is the same for every chart; only the five percentages above depend on
        // plateClass.
        tx_temp9.setText(content);
    }

    /* 四柱天干各占 0.125，四柱地支按藏干拆分权重，累加得到该五行所占比例 */
    private double getNumFromFive(String fiveStr){
        // The stem is the first character of each pillar string, so each of these four lunarMap
        // values must be present and non-empty.
        String lunarYearGan = plateClass.lunarMap.get("lunarYear").toString().substring(0,1);
        String lunarMonthGan = plateClass.lunarMap.get("lunarMonth").toString().substring(0,1);
        String lunarDayGan = plateClass.lunarMap.get("lunarDay").toString().substring(0,1);
        String lunarTimeGan = plateClass.lunarMap.get("lunarTime").toString().substring(0,1);

        String rootYear = plateClass.tenImmortalClass.earthRoot.get("rootYear").toString();
        String rootMonth = plateClass.tenImmortalClass.earthRoot.get("rootMonth").toString();
        String rootDay = plateClass.tenImmortalClass.earthRoot.get("rootDay").toString();
        String rootTime = plateClass.tenImmortalClass.earthRoot.get("rootTime").toString();

        double rate = 0.0d;
        // The four stems add up to at most 0.5. Each earth root also totals 0.125 at most, so the
        // roots add up to at most 0.5. If every character maps to exactly one element, the five
        // shares sum to 100%.
        rate += getNumFromFiveClass(0.125d,lunarYearGan,fiveStr);
        rate += getNumFromFiveClass(0.125d,lunarMonthGan,fiveStr);
        rate += getNumFromFiveClass(0.125d,lunarDayGan,fiveStr);
        rate += getNumFromFiveClass(0.125d,lunarTimeGan,fiveStr);
        rate += getNumFromEarth(rootYear,fiveStr);
        rate += getNumFromEarth(rootMonth,fiveStr);
        rate += getNumFromEarth(rootDay,fiveStr);
        rate += getNumFromEarth(rootTime,fiveStr);
        return rate;
    }
    /* 该字的五行包含 fiveStr 时返回权重 cr，否则返回 0 */
    private double getNumFromFiveClass(double cr,String lunarGan,String fiveStr){
        double rate = 0.0d;
        // The test is a substring check on the element string returned for the character, so the
        // full weight counts for every element that string contains.
        if(plateClass.tenImmortalClass.getUseElements(lunarGan).contains(fiveStr)){
            rate += cr;
        }
        return rate;
    }

    /* 地支藏干：一个藏干占 0.125；多个藏干时按先后次序分配权重 */
    private double getNumFromEarth(String ddzz,String fiveStr){
        int len = ddzz.length();
        double rate = 0.0d;
        // Every branch hands out 0.125 in total. One character gets all of it. With two, the
        // shares are 0.0875 + 0.0375, and with three they are 0.0875 + 0.025 + 0.0125, with
        // earlier characters weighted more. A string of any other length adds nothing.
        if(len == 1){
            rate += getNumFromFiveClass(0.125d,ddzz,fiveStr);
        }else if(ddzz.length() == 2){
            String yy = ddzz.substring(0,1);
            String zq = ddzz.substring(1,2);
            rate += getNumFromFiveClass(0.0875d,yy,fiveStr);
            // 0.03750 is a double literal even without the d suffix.
            rate += getNumFromFiveClass(0.03750,zq,fiveStr);
        }else if(ddzz.length() == 3){
            String yy = ddzz.substring(0,1);
            String zq = ddzz.substring(1,2);
            String tq = ddzz.substring(2,3);
            rate += getNumFromFiveClass(0.0875d,yy,fiveStr);
            rate += getNumFromFiveClass(0.025,zq,fiveStr);
            rate += getNumFromFiveClass(0.0125,tq,fiveStr);
        }
        return rate;
    }

    @Override
    protected int getContentView() {
        // This layout must contain the six tx_temp ids looked up in initHeadData. Otherwise
        // findViewById returns null and the setText calls fail.
        return R.layout.activity_heathy;
    }
}
