/*
 * Shows one dream interpretation, whose title and description arrive as the "titileText" and
 * "bodyText" intent extras, in a text box, and prepares a link for sharing it. initMainView builds
 * the share URL from the displayed text, and onClickRightButton sends it through shareContext.
 * initMainView needs initHeadData to have run first, because it writes into edit_temp0.
 */
package immortal.lh2424.com.immortal.divineActivity.dreamResultActivity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DreamResultActivity extends BaseActivity {
    private EditText edit_temp0;

    /**
     * typeTitle and appUrl are filled once in initMainView and only read later by the share
     * button, so sharing before initMainView runs would send their initial values.
     */
    private String typeTitle = "";
    private String contextEncode = "";
    private String appUrl = "";

    protected void initHeadData() {
        setTitle("解梦结果");
        setRightBtnVisible("分享");
        setBackImage(R.drawable.fy_dade_background);

        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
    }

    protected void initMainView() {
        Intent intent = getIntent();
        String titileText = intent.getStringExtra("titileText");
        String bodyText = intent.getStringExtra("bodyText");

        // The displayed text is "梦到:" plus the title, a blank line, and then the description,
        // while typeTitle keeps only the "梦到:" plus title part for the share caption.
        edit_temp0.setText("梦到:" + titileText +"\n\n"+ bodyText);
        typeTitle = "梦到:" + titileText;
        try {
            // The share content comes from the whole displayed text after OperateStr.operateString
            // with 420, and is then URL-encoded as UTF-8. The title is encoded separately and
            // placed straight after urlShareResult, with the content following as "&content=".
            contextEncode = OperateStr.operateString(edit_temp0.getText().
                    toString(), 420);
            contextEncode = URLEncoder.encode(contextEncode, "UTF-8");
            appUrl = HttpServer.urlShareResult +
                    URLEncoder.encode(typeTitle, "UTF-8") +
                    "&content=" + contextEncode;
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the toast reports it and appUrl is not reassigned, so sharing
            // still sends whatever value appUrl already had.
            Toast.makeText(this, "编码错误无法分享", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    protected void onClickRightButton() {
        super.onClickRightButton();
        shareContext("我在" + getString(R.string.app_name) + "进行周公解梦", typeTitle + "的解梦的结果,点击查看", appUrl);
    }

    protected int getContentView() {
        return R.layout.activity_paper_to;
    }
}
