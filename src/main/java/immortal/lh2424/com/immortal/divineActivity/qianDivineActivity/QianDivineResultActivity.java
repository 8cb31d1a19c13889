/*
 * Shows one oracle slip chosen by the type index and slip number in the launching intent.
 * initHeadData reads those extras, builds a query, and searchQianText runs it against the local
 * database on a worker thread. The first matching row is passed through a Handler back to the main
 * thread, which fills edit_temp0 and builds the share link. The share button needs that text to be
 * present and sends typeTitle, titleText and appUrl, which stay empty strings until a lookup
 * succeeds.
 */
package immortal.lh2424.com.immortal.divineActivity.qianDivineActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.DivineSqlDataClass;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 灵签结果页面
 */
public class QianDivineResultActivity extends BaseActivity {

    private EditText edit_temp0;

    /**
     * Both lists are indexed by qianTypeNum 0 to 3 in the same order as the sender's rule list; an
     * index outside that range throws when read.
     */
    private ArrayList<String> titleArray = new ArrayList<String>(Arrays.asList(
            "观音灵签结果","大仙灵签结果","吕祖灵签结果","关圣帝灵签结果"));
    private ArrayList<String> typeStringArray = new ArrayList<String>(Arrays.asList(
            "guanyin","daxian","lvzu","guanshengdi"));

    private String typeTitle = "",titleText = "";
    private String contextEncode = "",appUrl = "";

    @Override
    protected void initHeadData() {
        setRightBtnVisible("分享");

        Intent intent =getIntent();
        // Without extras the page falls back to type 0, slip 1.
        int typeNum = intent.getIntExtra("qianTypeNum",0);
        int textNum = intent.getIntExtra("qianTextNum",1);

        typeTitle = titleArray.get(typeNum);
        setTitle(typeTitle);
        setBackImage(R.drawable.fy_dade_background);

        // The type key and slip number are concatenated into the query; for example type 2 and
        // slip 57 give type = 'lvzu' and sign = '57'.
        String sqlSearch = "select * from hl_chouqian where type = '"+typeStringArray.get(typeNum)+"' and sign = '"+textNum+"'";
        searchQianText(sqlSearch);
    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_paper_to;
    }
    
    @Override
    protected void initMainView()
    {
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
    }

    private void searchQianText(final String sqlSearch){
        // This Handler is created on the main thread, so handleMessage runs there and may touch
        // views; edit_temp0 must be assigned by initMainView before the message arrives.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1){
                    DivineSqlDataClass calendarData = (DivineSqlDataClass)msg.obj;
                    titleText = "求到:" + calendarData.charTitle;
                    edit_temp0.setText("求到:" + calendarData.charTitle + "\n\n" + calendarData.charDescript);

                    try {
                        // The description is passed through OperateStr.operateString and
                        // URL-encoded as UTF-8, then appended after the encoded title and
                        // "&content="; if encoding fails, appUrl stays empty and a notice is
                        // shown.
                        contextEncode = OperateStr.operateString(calendarData.charDescript,420);
                        contextEncode = URLEncoder.encode(contextEncode,"UTF-8");
                        appUrl = HttpServer.urlShareResult + URLEncoder.encode(titleText,"UTF-8") + "&content=" + contextEncode;
                    }catch (UnsupportedEncodingException exception){
                        Toast.makeText(QianDivineResultActivity.this,"编码错误无法分享",Toast.LENGTH_LONG).show();
                        exception.printStackTrace();
                    }
                }else {
                    Toast.makeText(QianDivineResultActivity.this,"搜索不到内容",Toast.LENGTH_LONG).show();
                }
            }
        };

        // 查询本地数据库
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database is opened and closed inside the worker thread for this single
                // lookup.
                DbManager dbManager = new DbManager(QianDivineResultActivity.this);
                dbManager.openDataBase();
                Cursor cursor = dbManager.getDb().rawQuery(sqlSearch, null);
                DivineSqlDataClass divineData = new DivineSqlDataClass();

                // Only the first matching row is read. If none matches, the message keeps what 0
                // and the not-found notice is shown.
                boolean found = cursor.moveToNext();
                if (found) {
                    divineData = new DivineSqlDataClass();
                    divineData.loadSqlCalendarDate(cursor,3);
                }

                cursor.close();
                dbManager.closeDataBase();

                Message message = handler.obtainMessage();
                // 更新界面
                message.what = 0;
                message.obj = divineData;
                if (found) message.what = 1;
                handler.sendMessage(message);
            }
        }).start();

    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();

        // edit_temp0 gets text only after a successful lookup, so sharing is refused before a
        // result arrives or when no row matched.
        if(OperateStr.isNullString(edit_temp0.getText().toString())){
            Toast.makeText(this,"请先测算结果",Toast.LENGTH_LONG).show();
            return;
        }

        String cp_name = "我在" + getString(R.string.app_name)+"进行求签";

        // The shared text joins the oracle type title with the slip heading, for example
        // "观音灵签结果求到:…,点击查看".
        shareContext(cp_name, typeTitle + titleText + ",点击查看",appUrl);

    }

}
