/*
 * Shows a person's birth chart on one screen by copying the strings, lists and image ids of an
 * already computed PersonPlateClass into fixed views of activity_life_plate. The plate is not
 * built here but read from a static field of IndexMenuActivity or PersonDeailActivity.
 * initHeadData binds every view and chooses which shared plate to read. initMainView then fills
 * the views, so it relies on initHeadData having run first. The screen only reads the plate and
 * never changes it, and its right-hand button opens PayLifeActivity with typeId "1".
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;

/**
 * Silences the lint resource-type check, since initMainView passes integers parsed from strings to
 * getDrawable as drawable ids.
 */
@SuppressWarnings("ResourceType")
public class LifePlateActivity extends BaseActivity {

    /**
     * Chart being shown, taken in initHeadData from another activity's static field, so whatever
     * that activity last stored there is what appears.
     */
    private PersonPlateClass plateClass;
    /**
     * Views bound in initHeadData, each named after the layout id of the same name; the number
     * suffix is the only link to the layout, so renaming an id means changing both the field and
     * its findViewById call.
     */
    private ImageView im_temp0,im_temp1,im_temp2,im_temp3,im_temp4,im_temp5,im_temp6,im_temp7,im_temp8;
    private TextView tx_temp0,tx_temp1,tx_temp2,tx_temp3,tx_temp4,tx_temp5,tx_temp6,tx_temp7,tx_temp8;
    private TextView tx_temp9,tx_temp10,tx_temp11,tx_temp12,tx_temp13,tx_temp14,tx_temp15,tx_temp16;
    private TextView tx_temp17,tx_temp18,tx_temp19,tx_temp20,tx_temp21,tx_temp22,tx_temp23;
    /**
     * Buttons serve only as text labels here; 21 to 36 alternate between a period's solar year
     * value (odd numbers) and its palace text (even numbers), and 37 holds the start sentence.
     */
    private Button bt_temp0,bt_temp1, bt_temp2,bt_temp3,bt_temp4,bt_temp5,bt_temp6,bt_temp7, bt_temp8, bt_temp9, bt_temp10, bt_temp11;
    private Button bt_temp12, bt_temp13, bt_temp14, bt_temp15, bt_temp16, bt_temp17, bt_temp18, bt_temp19, bt_temp20;
    private Button bt_temp21, bt_temp22, bt_temp23, bt_temp24,bt_temp25,bt_temp26,bt_temp27,bt_temp28,bt_temp29;
    private Button bt_temp30,bt_temp31,bt_temp32,bt_temp33,bt_temp34,bt_temp35,bt_temp36,bt_temp37;
    @Override
    protected int getContentView() {
        return R.layout.activity_life_plate;
    }

    @Override
    protected void initHeadData() {
        setTitle("先天命盘");
        // The label set here is cleared again below when the plate comes from PersonDeailActivity.
        setRightBtnVisible("解读");
        im_temp0 = (ImageView) findViewById(R.id.im_temp0);
        im_temp1 = (ImageView) findViewById(R.id.im_temp1);
        im_temp2 = (ImageView) findViewById(R.id.im_temp2);
        im_temp3 = (ImageView) findViewById(R.id.im_temp3);
        im_temp4 = (ImageView) findViewById(R.id.im_temp4);
        im_temp5 = (ImageView) findViewById(R.id.im_temp5);
        im_temp6 = (ImageView) findViewById(R.id.im_temp6);
        im_temp7 = (ImageView) findViewById(R.id.im_temp7);
        im_temp8 = (ImageView) findViewById(R.id.im_temp8);
        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView) findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView) findViewById(R.id.tx_temp2);
        tx_temp3 = (TextView) findViewById(R.id.tx_temp3);
        tx_temp4 = (TextView) findViewById(R.id.tx_temp4);
        tx_temp5 = (TextView) findViewById(R.id.tx_temp5);
        tx_temp6 = (TextView) findViewById(R.id.tx_temp6);
        tx_temp7 = (TextView) findViewById(R.id.tx_temp7);
        tx_temp8 = (TextView) findViewById(R.id.tx_temp8);
        tx_temp9 = (TextView) findViewById(R.id.tx_temp9);
        tx_temp10 = (TextView) findViewById(R.id.tx_temp10);
        tx_temp11 = (TextView) findViewById(R.id.tx_temp11);
        tx_temp12 = (TextView) findViewById(R.id.tx_temp12);
        tx_temp13 = (TextView) findViewById(R.id.tx_temp13);
        tx_temp14 = (TextView) findViewById(R.id.tx_temp14);
        tx_temp15 = (TextView) findViewById(R.id.tx_temp15);
        tx_temp16 = (TextView) findViewById(R.id.tx_temp16);
        tx_temp17 = (TextView) findViewById(R.id.tx_temp17);
        tx_temp18 = (TextView) findViewById(R.id.tx_temp18);
        tx_temp19 = (TextView) findViewById(R.id.tx_temp19);
        tx_temp20 = (TextView) findViewById(R.id.tx_temp20);
        tx_temp21 = (TextView) findViewById(R.id.tx_temp21);
        tx_temp22 = (TextView) findViewById(R.id.tx_temp22);
        tx_temp23 = (TextView) findViewById(R.id.tx_temp23);
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        bt_temp1 = (Button) findViewById(R.id.bt_temp1);
        bt_temp2 = (Button) findViewById(R.id.bt_temp2);
        bt_temp3 = (Button) findViewById(R.id.bt_temp3);
        bt_temp4 = (Button) findViewById(R.id.bt_temp4);
        bt_temp5 = (Button) findViewById(R.id.bt_temp5);
        bt_temp6 = (Button) findViewById(R.id.bt_temp6);
        bt_temp7 = (Button) findViewById(R.id.bt_temp7);
        bt_temp8 = (Button) findViewById(R.id.bt_temp8);
        bt_temp9 = (Button) findViewById(R.id.bt_temp9);
        bt_temp10 = (Button) findViewById(R.id.bt_temp10);
        bt_temp11 = (Button) findViewById(R.id.bt_temp11);
        bt_temp12 = (Button) findViewById(R.id.bt_temp12);
        bt_temp13 = (Button) findViewById(R.id.bt_temp13);
        bt_temp14 = (Button) findViewById(R.id.bt_temp14);
        bt_temp15 = (Button) findViewById(R.id.bt_temp15);
        bt_temp16 = (Button) findViewById(R.id.bt_temp16);
        bt_temp17 = (Button) findViewById(R.id.bt_temp17);
        bt_temp18 = (Button) findViewById(R.id.bt_temp18);
        bt_temp19 = (Button) findViewById(R.id.bt_temp19);
        bt_temp20 = (Button) findViewById(R.id.bt_temp20);
        bt_temp21 = (Button) findViewById(R.id.bt_temp21);
        bt_temp22 = (Button) findViewById(R.id.bt_temp22);
        bt_temp23 = (Button) findViewById(R.id.bt_temp23);
        bt_temp24 = (Button) findViewById(R.id.bt_temp24);
        bt_temp25 = (Button) findViewById(R.id.bt_temp25);
        bt_temp26 = (Button) findViewById(R.id.bt_temp26);
        bt_temp27 = (Button) findViewById(R.id.bt_temp27);
        bt_temp28 = (Button) findViewById(R.id.bt_temp28);
        bt_temp29 = (Button) findViewById(R.id.bt_temp29);
        bt_temp30 = (Button) findViewById(R.id.bt_temp30);
        bt_temp31 = (Button) findViewById(R.id.bt_temp31);
        bt_temp32 = (Button) findViewById(R.id.bt_temp32);
        bt_temp33 = (Button) findViewById(R.id.bt_temp33);
        bt_temp34 = (Button) findViewById(R.id.bt_temp34);
        bt_temp35 = (Button) findViewById(R.id.bt_temp35);
        bt_temp36 = (Button) findViewById(R.id.bt_temp36);
        bt_temp37 = (Button) findViewById(R.id.bt_temp37);
        Intent intent = getIntent();
        // The default source is IndexMenuActivity's plate; getIntExtra returns 0 when "showdeail"
        // is absent, so only an explicit 1 switches to PersonDeailActivity's plate and hides the
        // right button by passing null.
        plateClass = IndexMenuActivity.plateClass;
        if(intent.getIntExtra("showdeail", 0) == 1){
            plateClass = PersonDeailActivity.plateClass;
            setRightBtnVisible(null);
        }
    }

    @Override
    protected void initMainView() {
        // Every lookup below calls toString on a map value, so a missing key in personMap,
        // lunarMap, plateMap or earthRoot throws NullPointerException instead of leaving the view
        // blank; the name line joins two entries, e.g. nameMap "A" and timeMap "B" give "姓名:A(B)".
        tx_temp0.setText("姓名:" + plateClass.personMap.get("nameMap").toString() + "(" + plateClass.personMap.get("timeMap").toString() + ")");
        tx_temp1.setText("阳历:" + plateClass.personMap.get("dayMap").toString());
        tx_temp2.setText("农历:" + plateClass.personMap.get("lunarMap").toString());
        tx_temp3.setText(plateClass.lunarMap.get("lunarYear").toString());
        tx_temp4.setText(plateClass.lunarMap.get("lunarMonth").toString());
        tx_temp5.setText(plateClass.lunarMap.get("lunarDay").toString());
        tx_temp6.setText(plateClass.lunarMap.get("lunarTime").toString());
        tx_temp7.setText(plateClass.tenImmortalClass.strongString);
        tx_temp8.setText("喜用神" + plateClass.tenImmortalClass.useElements);
        tx_temp9.setText("日空" + plateClass.emptyDeadClass.emptyDieDay);
        tx_temp10.setText("年空" + plateClass.emptyDeadClass.emptyDieYear);
        tx_temp11.setText("命宫" + plateClass.lifePlaceClass.lifeName);
        tx_temp12.setText("人元" + plateClass.personYuanClass.personYuan);
        tx_temp13.setText("人元" + plateClass.personYuanClass.personYuanTenImmortal);
        tx_temp14.setText("胎元" + plateClass.lifeBaseStr);
        tx_temp15.setText("胎息" + plateClass.lifeGrowStr);
        // Reads the fixed indices 0 to 7, so luckyLunarYearArray must hold at least eight entries
        // or get throws IndexOutOfBoundsException; entries past the eighth are never shown.
        tx_temp16.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(0));
        tx_temp17.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(1));
        tx_temp18.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(2));
        tx_temp19.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(3));
        tx_temp20.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(4));
        tx_temp21.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(5));
        tx_temp22.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(6));
        tx_temp23.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(7));

        // Only the exact string "男" selects the male photo; any other value falls through to the
        // female photo.
        if(plateClass.personMap.get("sexMap").toString().equals("男")){
            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
        }else {
            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
        }
        // plateMap stores drawable resource ids as strings; Integer.valueOf parses them and throws
        // NumberFormatException if a value is not a decimal number. Heaven images go to the odd
        // views 1, 3, 5, 7 and the Earth images below to the even views 2, 4, 6, 8, so each
        // pillar's pair sits on adjacent views in year, month, day, hour order.
        im_temp1.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("yearHeavenImage").toString())));
        im_temp3.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("monthHeavenImage").toString())));
        im_temp5.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("dayHeavenImage").toString())));
        im_temp7.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("hourHeavenImage").toString())));

        im_temp2.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("yearEarthImage").toString())));
        im_temp4.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("monthEarthImage").toString())));
        im_temp6.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("dayEarthImage").toString())));
        im_temp8.setImageDrawable(getResources().getDrawable(Integer.valueOf(plateClass.tenImmortalClass.plateMap.get("hourEarthImage").toString())));

        //六亲
        bt_temp0.setText(plateClass.tenImmortalClass.plateMap.get("yearHeavenTenImmortal").toString());
        bt_temp1.setText(plateClass.tenImmortalClass.plateMap.get("monthHeavenTenImmortal").toString());
        bt_temp2.setText(plateClass.tenImmortalClass.plateMap.get("dayHeavenTenImmortal").toString());
        bt_temp3.setText(plateClass.tenImmortalClass.plateMap.get("hourHeavenTenImmortal").toString());

        //藏干
        bt_temp4.setText(plateClass.tenImmortalClass.earthRoot.get("rootYear").toString());
        bt_temp5.setText(plateClass.tenImmortalClass.earthRoot.get("rootMonth").toString());
        bt_temp6.setText(plateClass.tenImmortalClass.earthRoot.get("rootDay").toString());
        bt_temp7.setText(plateClass.tenImmortalClass.earthRoot.get("rootTime").toString());

        // The four Earth ten-immortal labels follow the root texts in bt_temp8 to 11, keeping the
        // same year, month, day, hour order as every group in this method.
        bt_temp8.setText(plateClass.tenImmortalClass.plateMap.get("yearEarthTenImmortal").toString());
        bt_temp9.setText(plateClass.tenImmortalClass.plateMap.get("monthEarthTenImmortal").toString());
        bt_temp10.setText(plateClass.tenImmortalClass.plateMap.get("dayEarthTenImmortal").toString());
        bt_temp11.setText(plateClass.tenImmortalClass.plateMap.get("hourEarthTenImmortal").toString());

        //五行
        bt_temp12.setText(plateClass.naYinFormClass.fiveElementYear);
        bt_temp13.setText(plateClass.naYinFormClass.fiveElementMonth);
        bt_temp14.setText(plateClass.naYinFormClass.fiveElementDay);
        bt_temp15.setText(plateClass.naYinFormClass.fiveElementTime);

        //地支十二宫位
        bt_temp16.setText(plateClass.twelvePalaceClass.eathTwelvePalaceYear);
        bt_temp17.setText(plateClass.twelvePalaceClass.eathTwelvePalaceMonth);
        bt_temp18.setText(plateClass.twelvePalaceClass.eathTwelvePalaceDay);
        bt_temp19.setText(plateClass.twelvePalaceClass.eathTwelvePalaceTime);

        // lifeMostGrow is a single value, not split by pillar, so it gets one button of its own.
        bt_temp20.setText(plateClass.lifeMostGrow);
        //大限
        bt_temp21.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(0)));
        bt_temp23.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(1)));
        bt_temp25.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(2)));
        bt_temp27.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(3)));
        bt_temp29.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(4)));
        bt_temp31.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(5)));
        bt_temp33.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(6)));
        bt_temp35.setText(String.valueOf(plateClass.luckyYearClass.luckySolarYearArray.get(7)));

        bt_temp22.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(0));
        bt_temp24.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(1));
        bt_temp26.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(2));
        bt_temp28.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(3));
        bt_temp30.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(4));
        bt_temp32.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(5));
        bt_temp34.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(6));
        bt_temp36.setText(plateClass.luckyYearClass.luckyPalaceYearArray.get(7));
        // Builds one sentence from the two start-delay numbers, e.g. luckyNum 3 and luckMonth 4
        // give "出生后3年4个月后起大运".
        bt_temp37.setText("出生后" + plateClass.luckyYearClass.luckyNum + "年" + plateClass.luckyYearClass.luckMonth + "个月后起大运");

    }

    @Override
    protected void onClickRightButton() {
        // Runs the base handler first, then opens PayLifeActivity with typeId put as the String
        // "1" rather than an int, so reading it with getIntExtra would return the default instead.
        super.onClickRightButton();
        Intent intent = new Intent();
        intent.setClass(LifePlateActivity.this,PayLifeActivity.class);
        intent.putExtra("typeId", "1");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Adds nothing to the base teardown; the plate is left alone because it belongs to other
        // activities' static fields.
        super.onDestroy();
    }
}
