package immortal.lh2424.com.immortal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import immortal.lh2424.com.immortal.accountActivity.AccountMenuActivity;
import immortal.lh2424.com.immortal.divineActivity.DivineMenuActivity;
import immortal.lh2424.com.immortal.doctorActivity.DoctorActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.talkByServerActivity.TalkIndexListActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

/**
 * Launcher: seeds the person list on first run, opens the home screen first (other screens read
 * its plateClass) and offers the five root screens.
 */
public class MainActivity extends BaseActivity {
    private final Class[] rootScreens = {IndexMenuActivity.class, DivineMenuActivity.class, DoctorActivity.class,
            TalkIndexListActivity.class, AccountMenuActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivity(new Intent(this, IndexMenuActivity.class));
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initHeadData() {
        setTitle(getString(R.string.app_name));
        setLeftImgVisible(0);
    }

    @Override
    protected void initMainView() {
        //第一次运行,存入默认命主
        if (SharedPClass.getParamArray(this).isEmpty()) {
            SharedPClass.initPersonArray(this);
        }
        int[] ids = {R.id.btn_main0, R.id.btn_main1, R.id.btn_main2, R.id.btn_main3, R.id.btn_main4};
        for (int i = 0; i < ids.length; i++) {
            final Class screen = rootScreens[i];
            findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(baseContext, screen));
                }
            });
        }
    }
}
