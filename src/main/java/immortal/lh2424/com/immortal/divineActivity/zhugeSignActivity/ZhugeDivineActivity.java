/*
 * Runs a three-character divination. A click checks that the input is exactly three characters in
 * the range U+4E00–U+9FA5. A chain of background lookups then sums one number per character from
 * the local Book table, and that sum picks a row of the shenshu table whose verse and reading are
 * shown in edit_temp1. Each lookup thread reports to a Handler, and that Handler starts the next
 * lookup, so the field divineNum is shared state built up step by step. It is reset on every valid
 * click. The share button only works once edit_temp1 holds text, and it builds a link from the
 * input and the result.
 */
package immortal.lh2424.com.immortal.divineActivity.zhugeSignActivity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhugeDivineActivity extends BaseActivity {

    private EditText edit_temp0, edit_temp1;
    private Button bt_temp0;
    /**
     * The value is used as the shenshu row id. For example, lookups giving 12, 7 and 30 add up to
     * 49, which selects id '49'.
     */
    private int divineNum = 0;//三个字查得的数之和
    private View.OnClickListener myOnClickListener;

    @Override
    protected void initHeadData() {
        setTitle("诸葛测字");
        setRightBtnVisible("分享");
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
        edit_temp1 = (EditText) findViewById(R.id.edit_temp1);
    }

    @Override
    protected void initMainView() {
        setBackImage(R.drawable.fy_dade_background);
        initMainUIListener();
    }

    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = edit_temp0.getText().toString();
                // length() counts UTF-16 units. The allowed range lies within single units, so a
                // valid input is exactly three units long.
                if (inputText.length() == 3) {
                    boolean isString = true;
                    // The loop does not stop at the first failure. Any character outside the range
                    // clears isString.
                    for (int i = 0; i < inputText.length(); i++) {
                        String subStr = inputText.substring(i, i + 1);
                        if (!isChineseSign(subStr)) {
                            isString = false;
                        }
                    }
                    if (isString) {
                        divineNum = 0;
                        // The lookups run one character at a time, 0 then 1 then 2. Each one is
                        // started from the previous one's handler, so the sum is only complete
                        // after index 2. The button stays off until the chain ends.
                        bt_temp0.setEnabled(false);
                        getSqlResultText(0);
                    } else {
                        Toast.makeText(ZhugeDivineActivity.this, "文字必须是三个汉字", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ZhugeDivineActivity.this, "文字必须是三个汉字", Toast.LENGTH_LONG).show();
                }
            }
        };
        if (bt_temp0 != null) {
            this.bt_temp0.setOnClickListener(myOnClickListener);
        }
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // Sharing is refused until a result has been written into edit_temp1.
        if (OperateStr.isNullString(edit_temp1.getText().toString())) {
            Toast.makeText(this, "请先测算结果", Toast.LENGTH_LONG).show();
        } else {
            try {
                //拼接分享链接
                String title = URLEncoder.encode("诸葛测字:" + edit_temp0.getText().toString(), "UTF-8");
                // The result text goes through OperateStr.operateString with 420 before it is
                // URL-encoded.
                String content = URLEncoder.encode(OperateStr.operateString(edit_temp1.getText().toString(), 420), "UTF-8");
                // The encoded title is appended directly to HttpServer.urlShareResult, so that
                // prefix must already end where the title value begins. The content follows as its
                // own parameter.
                String divineUrl = HttpServer.urlShareResult + title + "&content=" + content;
                shareContext("我在" + getString(R.string.app_name) + "进行诸葛测字", "诸葛测字:" + edit_temp0.getText().toString() + "测算的结果,点击查看", divineUrl);
            } catch (UnsupportedEncodingException e) {
                Toast.makeText(this, "编码错误无法分享", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    private boolean isChineseSign(String sign) {
        // matches() needs the whole string to be one character in the range. An empty or
        // two-character string returns false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(sign);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取数据库的文字
     */
    private void getSqlResultText(final int idNum) {
        // This Handler is created on the thread that calls the method: the click for index 0, then
        // handleMessage for indexes 1 and 2. It is therefore bound to that thread's looper, which
        // lets handleMessage touch the views.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    DivineSqlDataClass ddc = (DivineSqlDataClass) msg.obj;
                    divineNum += ddc.charNum;
                    // Indexes 0 and 1 start the next lookup. Only index 2 ends the chain with the
                    // full sum.
                    if (idNum < 2) {
                        getSqlResultText(idNum + 1);
                    } else {
                        // A sum of 0 is taken as no usable match. The button must be re-enabled
                        // here, because getDivineString, which normally re-enables it, is not
                        // started on this path.
                        if (divineNum == 0) {
                            bt_temp0.setEnabled(true);
                            Toast.makeText(ZhugeDivineActivity.this, "文字必须是三个汉字", Toast.LENGTH_LONG).show();
                        } else {
                            getDivineString();
                        }
                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each lookup opens and closes its own DbManager, so no database handle is kept
                // between steps.
                DbManager dbManager = new DbManager(ZhugeDivineActivity.this);
                dbManager.openDataBase();
                SQLiteDatabase sldDb = dbManager.getDb();
                // The character is taken from the text edit_temp0 holds when this thread runs.
                String searchStr = edit_temp0.getText().toString().substring(idNum, idNum + 1);
                Cursor myCursor = sldDb.rawQuery("select * from Book where j_Title like '%" + searchStr + "%'", null);
                DivineSqlDataClass ddc = new DivineSqlDataClass();
                // Only the first matching row is loaded.
                if (myCursor.moveToNext()) {
                    ddc.loadSqlCalendarDate(myCursor, 0);
                }
                myCursor.close();
                // The f_Title column is searched only when the j_Title match produced a charNum of
                // 0.
                if (ddc.charNum == 0) {
                    myCursor = sldDb.rawQuery("select * from Book where f_Title like '%" + searchStr + "%'", null);
                    if (myCursor.moveToNext()) {
                        ddc.loadSqlCalendarDate(myCursor, 0);
                    }
                    myCursor.close();
                }
                dbManager.closeDataBase();
                // obtainMessage ties the message to myHandler, so sendMessage hands it to the
                // handleMessage above.
                Message myMessage = myHandler.obtainMessage();
                myMessage.obj = ddc;
                myMessage.what = 1;
                myHandler.sendMessage(myMessage);
            }
        }).start();
    }

    private void getDivineString() {
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    DivineSqlDataClass ddc = (DivineSqlDataClass) msg.obj;
                    // The shown text joins the row's charTitle under "诗曰" and its charDescript
                    // under "测字结果".
                    String divineSign = "诗曰:\n" + ddc.charTitle + "\n\n测字结果:\n" + ddc.charDescript;
                    edit_temp1.setText(divineSign);
                    edit_temp1.setVisibility(View.VISIBLE);
                    // This re-enables the button at the end of a successful chain.
                    bt_temp0.setEnabled(true);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager dbManager = new DbManager(ZhugeDivineActivity.this);
                dbManager.openDataBase();
                SQLiteDatabase sldDb = dbManager.getDb();
                // divineNum is placed in a quoted literal to match the shenshu id.
                Cursor myCursor = sldDb.rawQuery("select * from shenshu where id = '" + divineNum + "'", null);
                DivineSqlDataClass ddc = new DivineSqlDataClass();
                if (myCursor.moveToNext()) {
                    // Rows from shenshu are loaded with mode 1, while character rows from Book use
                    // mode 0.
                    ddc.loadSqlCalendarDate(myCursor, 1);
                }
                myCursor.close();
                dbManager.closeDataBase();
                Message myMessage = myHandler.obtainMessage();
                myMessage.obj = ddc;
                myMessage.what = 1;
                myHandler.sendMessage(myMessage);
            }
        }).start();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_zhuge_divine;
    }

}
