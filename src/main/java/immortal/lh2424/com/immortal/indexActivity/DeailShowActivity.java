/*
 * Shows a detail text page from a map with nameText, resultText, titleText and bodyText keys. By
 * default the map comes from IndexMenuActivity's plate data, and a right button opens
 * PayLifeActivity with typeId "1"; the other sources hide that button.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;

import java.util.HashMap;

public class DeailShowActivity extends BaseActivity {
    private TextView tx_temp0;
    private TextView tx_temp1;
    private TextView tx_temp2;
    private HashMap textMap;

    @Override
    protected void initHeadData() {
        Intent intent = getIntent();
        textMap = IndexMenuActivity.plateClass.lifePlaceClass.lifeHomeMap;
        setRightBtnVisible("求解");

        // showdeail picks the source: 0 or absent keeps IndexMenuActivity's map, 1 takes
        // PersonDeailActivity's and 2 takes the personDeailMap SerializableMap extra; initMainView
        // then reads the views bound here.
        int showdeail = intent.getIntExtra("showdeail", 0);
        if (showdeail == 1) {
            textMap = PersonDeailActivity.plateClass.lifePlaceClass.lifeHomeMap;
            setRightBtnVisible(null);
        } else if (showdeail == 2) {
            SerializableMap map = (SerializableMap) intent.getExtras().get("personDeailMap");
            textMap = map.getHashMap();
            setRightBtnVisible(null);
        }

        setTitle(textMap.get("nameText").toString());
        tx_temp0 = (TextView) findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView) findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView) findViewById(R.id.tx_temp2);
    }

    @Override
    protected void initMainView() {
        setBackImage(R.drawable.fy_dade_background);
        tx_temp0.setText(textMap.get("resultText").toString());
        tx_temp1.setText(textMap.get("titleText").toString());
        tx_temp2.setText(textMap.get("bodyText").toString());
        // An empty resultText hides its view, leaving only title and body.
        if (OperateStr.isNullString(textMap.get("resultText").toString())) {
            tx_temp0.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        Intent intent = new Intent();
        intent.setClass(DeailShowActivity.this, PayLifeActivity.class);
        intent.putExtra("typeId", "1");
        startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_deail_show;
    }
}
