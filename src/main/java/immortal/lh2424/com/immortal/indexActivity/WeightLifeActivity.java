/*
 * Shows a bone-weight reading. It takes a person plate from IndexMenuActivity's static plateClass,
 * or from PersonDeailActivity's when launched with showdeail=1. It writes the owner's name and
 * sex, the weight and a description into a text field, and the right button opens PayLifeActivity
 * with typeId '1'.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Intent;
import android.widget.EditText;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.WeightLifeClass;

public class WeightLifeActivity extends BaseActivity {
    private EditText contentEdit;

    @Override
    protected void initHeadData() {
        setTitle("命理称骨");
        setRightBtnVisible("解读");
        setBackImage(R.drawable.fy_dade_background);
        contentEdit=(EditText)findViewById(R.id.edit_temp0);
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        Intent intent=new Intent();
        intent.setClass(this,PayLifeActivity.class);
        intent.putExtra("typeId","1");
        startActivity(intent);
    }

    @Override
    protected void initMainView() {
        PersonPlateClass plateClass = IndexMenuActivity.plateClass;
        Intent intent = getIntent();
        // showdeail=1 switches to the detail screen's plate and passes null to setRightBtnVisible.
        if(intent.getIntExtra("showdeail",0)==1) {
            plateClass = PersonDeailActivity.plateClass;
            setRightBtnVisible(null);
        }
        showPersonInfoView(plateClass.personMap);

        WeightLifeClass weightLifeClass=new WeightLifeClass(plateClass.lunarMap);
        // weightInt is split into tens and units: 43 gives 4两3钱.
        int   liang=weightLifeClass.weightInt/10;
        int   qian=weightLifeClass.weightInt%10;
        String content="命主:"+plateClass.personMap.get("nameMap").toString()+"("+plateClass.personMap.get("sexMap").toString()+")骨重:"+liang+"两"+qian+"钱";
        String titleText=content+"\n\n"+weightLifeClass.discriptText;
        contentEdit.setText(titleText);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_paper_to;
    }
}
