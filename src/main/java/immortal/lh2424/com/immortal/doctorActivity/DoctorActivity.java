/*
 * A menu screen with seven tappable rows that share one listener, which picks the action by view
 * id. Every tap is first passed through SharedPClass.hasLognOut and ignored when it returns true.
 * Rows 1 to 4 open AskDoctorActivity, each passing the text of its matching label as
 * "doctorTitle". Row 0 opens the order list, row 10 shares a download link that carries the stored
 * user id, and row 11 opens PayDoctorActivity.
 */
package immortal.lh2424.com.immortal.doctorActivity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.OrderListActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

public class DoctorActivity extends BaseActivity {

    private RelativeLayout relative_temp0, relative_temp10, relative_temp11, relative_temp1, relative_temp2, relative_temp3, relative_temp4;
    /**
     * tx_temp0 to tx_temp3 hold the labels for relative_temp1 to relative_temp4. The index is
     * offset by one.
     */
    private TextView tx_temp0,tx_temp1,tx_temp2,tx_temp3;
    @Override
    protected void initHeadData() {
        setLeftImgVisible(View.VISIBLE);
        setTitle("咨询");
        tx_temp0=(TextView)findViewById(R.id.tx_temp0);
        tx_temp1=(TextView)findViewById(R.id.tx_temp1);
        tx_temp2=(TextView)findViewById(R.id.tx_temp2);
        tx_temp3=(TextView)findViewById(R.id.tx_temp3);
        relative_temp0 = (RelativeLayout) findViewById(R.id.relative_temp0);
        relative_temp10 = (RelativeLayout) findViewById(R.id.relative_temp10);
        relative_temp11 = (RelativeLayout) findViewById(R.id.relative_temp11);
        relative_temp1 = (RelativeLayout) findViewById(R.id.relative_temp1);
        relative_temp2 = (RelativeLayout) findViewById(R.id.relative_temp2);
        relative_temp3 = (RelativeLayout) findViewById(R.id.relative_temp3);
        relative_temp4 = (RelativeLayout) findViewById(R.id.relative_temp4);
    }

    @Override
    protected void initMainView() {
        initMainUIListener();
    }

    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate comes before the switch, so it also covers sharing and the order list.
                if(SharedPClass.hasLognOut(baseContext)){
                    return;
                }
                switch (v.getId()){
                    case R.id.relative_temp0:
                        baseContext.startActivity(new Intent().setClass(baseContext,OrderListActivity.class));
                        break;
                    case R.id.relative_temp1:
                        // The extra key must match the one AskDoctorActivity reads from its intent
                        // extras.
                        baseContext.startActivity(new Intent().putExtra("doctorTitle",tx_temp0.getText().toString()).setClass(baseContext,AskDoctorActivity.class));
                        break;
                    case R.id.relative_temp2:
                        baseContext.startActivity(new Intent().putExtra("doctorTitle",tx_temp1.getText().toString()).setClass(baseContext,AskDoctorActivity.class));
                        break;
                    case R.id.relative_temp3:
                        baseContext.startActivity(new Intent().putExtra("doctorTitle",tx_temp2.getText().toString()).setClass(baseContext,AskDoctorActivity.class));
                        break;
                    case R.id.relative_temp4:
                        baseContext.startActivity(new Intent().putExtra("doctorTitle",tx_temp3.getText().toString()).setClass(baseContext,AskDoctorActivity.class));
                        break;
                    case R.id.relative_temp10:
                        // The stored userid is appended as the userId query value of the download
                        // link.
                        String divineUrl="http://www.app-portal.example/download.jsp?userId="+
                                SharedPClass.getParam("userid",baseContext);
                        shareContext(getString(R.string.app_name),"陪伴您身边的传统文化身心灵健康平台，前往下载", divineUrl);
                        break;
                    case R.id.relative_temp11:
                        baseContext.startActivity(new Intent().setClass(baseContext,PayDoctorActivity.class));
                        break;
                }
            }
        };
        // Each view is registered only if the layout has it, so a missing row is simply left
        // without a listener.
        if (relative_temp0 != null) {
            this.relative_temp0.setOnClickListener(myOnClickListener);
        }
        if (relative_temp10 != null) {
            this.relative_temp10.setOnClickListener(myOnClickListener);
        }
        if (relative_temp11 != null) {
            this.relative_temp11.setOnClickListener(myOnClickListener);
        }
        if (relative_temp1 != null) {
            this.relative_temp1.setOnClickListener(myOnClickListener);
        }
        if (relative_temp2 != null) {
            this.relative_temp2.setOnClickListener(myOnClickListener);
        }
        if (relative_temp3 != null) {
            this.relative_temp3.setOnClickListener(myOnClickListener);
        }
        if (relative_temp4 != null) {
            this.relative_temp4.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_doctor;
    }
}
