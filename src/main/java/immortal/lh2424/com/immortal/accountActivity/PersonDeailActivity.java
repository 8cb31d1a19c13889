/*
 * Shows one person's chart summary and opens the detailed chart screens for that person.
 * initMainView takes the map passed under "personDeailMap" and fills the gender picture, the name
 * with the birth hour, and the solar and lunar dates. It then builds a PersonPlateClass from that
 * map and gives it a callback. The six rows get their click listener only when that callback's
 * showCallback runs. The new PersonPlateClass goes into the static plateClass field, which the
 * listener checks before it launches any target screen.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.indexActivity.DeailShowActivity;
import immortal.lh2424.com.immortal.indexActivity.HeathyActivity;
import immortal.lh2424.com.immortal.indexActivity.LifePlateActivity;
import immortal.lh2424.com.immortal.indexActivity.LifeStarListActivity;
import immortal.lh2424.com.immortal.indexActivity.WeightLifeActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.luckyActivity.LuckyYearActivity;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;

import java.util.HashMap;

/**
 * 用户排盘结果展示页面
 */
public class PersonDeailActivity extends BaseActivity {
    //与排盘相关的对象
    public static PersonPlateClass plateClass;
    /**
     * Holds an empty map until initMainView replaces it with the map from the intent. The keys
     * read here are sexMap, nameMap, timeMap, dayMap and lunarMap.
     */
    private HashMap personMap = new HashMap();
    /**
     * Stays null until showCallback fires, so before that the rows have no click handling at all.
     */
    private View.OnClickListener myOnClickListener;

    private ImageView im_temp0;
    private TextView tx_temp0;
    private TextView tx_temp1;
    private TextView tx_temp2;

    private RelativeLayout relative_temp1;
    private RelativeLayout relative_temp2;
    private RelativeLayout relative_temp3;
    private RelativeLayout relative_temp4;
    private RelativeLayout relative_temp5;
    private RelativeLayout relative_temp6;

    @Override
    protected void initHeadData() {
        setTitle("个人信息");
        // These six rows are only looked up here; they become clickable later, in
        // initMainUIListener.
        relative_temp1 = findViewById(R.id.relative_temp1);
        relative_temp2 = findViewById(R.id.relative_temp2);
        relative_temp3 = findViewById(R.id.relative_temp3);
        relative_temp4 = findViewById(R.id.relative_temp4);
        relative_temp5 = findViewById(R.id.relative_temp5);
        relative_temp6 = findViewById(R.id.relative_temp6);

        im_temp0 = findViewById(R.id.im_temp0);//性别相关的小人图片
        tx_temp0 = findViewById(R.id.tx_temp0);
        tx_temp1 = findViewById(R.id.tx_temp1);
        tx_temp2 = findViewById(R.id.tx_temp2);
    }

    @Override
    protected void initMainView() {
        // The starter must put a SerializableMap extra named personDeailMap. If the extras or that
        // key are missing, the cast chain throws a NullPointerException before any view is filled.
        Intent intent=getIntent();
        personMap=((SerializableMap)intent.getExtras().get("personDeailMap")).getHashMap();
        // Only an exact 男 picks the male picture. 女, or any other string, falls through to the
        // female picture.
        if(personMap.get("sexMap").toString().equals("男")){
            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
        }else{
            im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
        }
        // Example: nameMap A and timeMap B are shown as A(B).
        tx_temp0.setText(personMap.get("nameMap").toString()+"("+personMap.get("timeMap").toString()+")");
        tx_temp1.setText("公历:"+personMap.get("dayMap").toString());
        tx_temp2.setText("农历:"+personMap.get("lunarMap").toString());

        //排盘完成后再绑定点击事件
        PersonPlateClass.NetWorkCallbackInterface callback = new PersonPlateClass.NetWorkCallbackInterface() {

            @Override
            public void showCallback() {
                initMainUIListener();
            }
        };
        // The constructor receives this activity and the callback. Because plateClass is static,
        // the instance outlives this activity, and it is replaced each time this screen runs
        // initMainView.
        plateClass = new PersonPlateClass(personMap,callback,this);
    }

    private void initMainUIListener(){
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the static plateClass is null, a tap does nothing, and no target screen
                // starts without a plate.
                if(plateClass==null){
                    return;
                }
                Intent intent=new Intent();
                // Every target gets the same extra, showdeail=1. Only the class to start changes
                // with the tapped row.
                intent.putExtra("showdeail",1);
                switch (v.getId()) {
                    case R.id.relative_temp1:
                        intent.setClass(PersonDeailActivity.this,LifePlateActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp2:
                        intent.setClass(PersonDeailActivity.this,LifeStarListActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp3:
                        intent.setClass(PersonDeailActivity.this,DeailShowActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp4:
                        intent.setClass(PersonDeailActivity.this,HeathyActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp5:
                        //流年大运
                        intent.setClass(PersonDeailActivity.this,LuckyYearActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.relative_temp6:
                        intent.setClass(PersonDeailActivity.this,WeightLifeActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        // Each row is wired on its own null check. If a layout lacks one of these ids, the
        // remaining rows still respond.
        if(relative_temp1!=null){
            relative_temp1.setOnClickListener(myOnClickListener);
        }
        if(relative_temp2!=null){
            relative_temp2.setOnClickListener(myOnClickListener);
        }
        if(relative_temp3!=null){
            relative_temp3.setOnClickListener(myOnClickListener);
        }
        if(relative_temp4!=null){
            relative_temp4.setOnClickListener(myOnClickListener);
        }
        if(relative_temp5!=null){
            relative_temp5.setOnClickListener(myOnClickListener);
        }
        if(relative_temp6!=null){
            relative_temp6.setOnClickListener(myOnClickListener);
        }

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_person_deail;
    }

}
