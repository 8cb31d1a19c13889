/*
 * Provides a common base screen. onCreate records the screen size, loads a shared header layout,
 * inflates the subclass's content layout into the header's content area, and then calls the
 * subclass hooks that set up the header and the main view. The header setters swap between an
 * image and a text button on each side and route clicks to overridable hooks. The network helpers
 * post with OkHttp off the main thread and return to the UI thread through runOnUiThread before
 * they touch views, dialogs, hooks or callbacks. A database helper runs a query on a worker thread
 * and hands the rows to onSqlResult through a Handler.
 */
package immortal.lh2424.com.immortal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Subclasses supply the content layout id and two setup hooks. They may override the click,
 * web-result and SQL-result hooks, which do nothing by default.
 */
public abstract class BaseActivity extends AppCompatActivity{
    private TextView head_textview;
    private Button head_btn_left,head_btn_right;
    private RelativeLayout head_relative_person_info,relative_temp99;
    private ImageButton head_image_left,head_image_right,head_imagebutton_person_info;
    private ImageView head_image_person_info;
    private TextView head_text_person_info;
    /**
     * Set only by showPersonInfoView. The header toggle reads the keys nameMap, sexMap, dayMap and
     * lunarMap and calls toString on each, so every key must be present with a non-null value.
     */
    private HashMap personMap;
    private SoundPool soundPool;
    public Context baseContext;
    private IWXAPI baseApi;
    /**
     * These are static, so every onCreate overwrites them and all screens read the size that the
     * most recently created screen measured.
     */
    public static int screemHeight,screemWith;
    private static Cache imageCache;//showImageUrl的磁盘缓存,所有界面共用一个
    public ViewGroup contentView;
    public View.OnClickListener myOnClickListener;
    /**
     * Runs before onCreate, so the application object must already hold the WeChat API when any
     * subclass is constructed.
     */
    public BaseActivity(){
        baseApi = MainApplication.getAppContext().getWXApi();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screemWith = dm.widthPixels;
        screemHeight = dm.heightPixels;
        // The header layout must be set before initHeadViewData, because that method looks up
        // views that exist only in this layout.
        setContentView(R.layout.head_layout_public);
        baseContext = this;
        initHeadViewData();
        contentView = (ViewGroup)findViewById(R.id.base_contentview);
        // The layout is inflated with no parent, so layout_* attributes on its root are ignored
        // and addView gives it default layout params. This happens before the hooks run so that
        // subclasses can find their own views.
        contentView.addView(View.inflate(BaseActivity.this, getContentView(), null));
        // The hooks run after the header views are bound and the content is attached, so both can
        // safely call the setters below.
        initHeadData();//设置这个头的属性
        initMainView();//初始化主界面
    }
    private void initHeadViewData()
    {
        relative_temp99 = (RelativeLayout)findViewById(R.id.relative_temp99);
        head_textview = (TextView)findViewById(R.id.head_textview);
        head_btn_left = (Button)findViewById(R.id.head_btn_left);
        head_btn_right = (Button)findViewById(R.id.head_btn_right);
        head_image_left = (ImageButton)findViewById(R.id.head_image_left);
        head_image_right = (ImageButton)findViewById(R.id.head_image_right);
        head_relative_person_info = (RelativeLayout)findViewById(R.id.head_relative_person_info);
        head_imagebutton_person_info = (ImageButton)findViewById(R.id.head_imagebutton_person_info);
        head_image_person_info = (ImageView)findViewById(R.id.head_image_person_info);
        head_text_person_info = (TextView)findViewById(R.id.head_text_person_info);
        // The person-info toggle keeps its state as a string tag on the image. Tag "1" shows the
        // gregorian date from "dayMap"; any other tag shows the lunar date from "lunarMap". The
        // tag must already hold a number before the first click; showPersonInfoView sets it back
        // to "1". personMap must also be set first.
        head_imagebutton_person_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(Integer.valueOf(head_image_person_info.getTag().toString())==1)
                {
                    head_image_person_info.setTag("2");
                    head_image_person_info.setImageDrawable(getResources().getDrawable(R.drawable.lunarcalendar));
                    head_text_person_info.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("lunarMap").toString());
                }
                else
                {
                    head_image_person_info.setTag("1");
                    head_image_person_info.setImageDrawable(getResources().getDrawable(R.drawable.gregoriancalendar));
                    head_text_person_info.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("dayMap").toString());
                }
            }
        });
        // By default the left image closes the screen. setLeftImgVisible installs the same
        // behaviour again when it shows the image.
        head_image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //返回键是共有的,返回键点击是共有的功能...
                finish();
            }
        });
    }
    protected abstract int getContentView();//得到主内容区的布局文件
    protected abstract void initHeadData();//初始化头的一些基本属性，例如：标题是什么，左边・右边是啥东西
    protected abstract void initMainView();//继承类对界面UI的基本设定
    /**
     * Resets the tag to "1" and shows the gregorian date. This sets up the state that the toggle
     * click expects before personMap is read.
     */
    public void showPersonInfoView(HashMap map)
    {
        personMap = map;
        head_image_person_info.setTag("1");
        head_image_person_info.setImageDrawable(getResources().getDrawable(R.drawable.gregoriancalendar));
        head_text_person_info.setText(personMap.get("nameMap").toString()+"("+personMap.get("sexMap").toString()+"):"+personMap.get("dayMap").toString());
        head_relative_person_info.setVisibility(View.VISIBLE);
    }
    //分享文字
    public void shareContext(String title,String cont,String url)
    {
        // Shares a web page link. The title and description are taken from the arguments, and the
        // thumbnail is the app icon scaled to 120x120.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title=title;//标题
        msg.description=cont;//描述
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.index_meanu_icon_16);
        Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        thumb.recycle();
        msg.thumbData= HttpServer.bmpToByteArray(small,true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Scene 0 is the SDK's session (chat) scene, not the timeline.
        req.scene = 0;
        baseApi.sendReq(req);
    }
    private String buildTransaction(final String type) {
        // Adds the current time in milliseconds as a suffix to make the id unique. For example,
        // "webpage" with a clock of 123 gives "webpage123", and a null type gives "123".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    //自定义头属性区块--------------------------------------------------------------------------
    public void setBackImage(int resid)
    {
        // A resource id of zero or less leaves the current background unchanged.
        if(resid>0)
        {
            contentView.setBackgroundResource(resid);
        }
    }
    public void setTitle(String title)
    {
        head_textview.setText(title);
    }
    /**
     * A positive id shows the image and hides the left text button. Any other value hides only the
     * image and leaves the text button in its current state.
     */
    public void setLeftImgVisible(int imgid)
    {
        if(imgid>0)
        {
            head_image_left.setVisibility(View.VISIBLE);
            head_image_left.setImageDrawable(getResources().getDrawable(imgid));
            head_image_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    //返回键是共有的,返回键点击是共有的功能...
                    finish();
                }
            });
            head_btn_left.setVisibility(View.GONE);
        }
        else
        {
            head_image_left.setVisibility(View.GONE);
        }
    }
    /**
     * The drawable is applied as the background, not as the image. Clicks go to
     * onClickRightButton, the same hook that the right text button uses.
     */
    public void setRightImgVisible(int imgid)//这个按钮是公用的
    {
        if(imgid>0)
        {
            head_image_right.setVisibility(View.VISIBLE);
            head_image_right.setBackground(getResources().getDrawable(imgid));
            head_image_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickRightButton();//触发… 点击事件
                }
            });
            head_btn_right.setVisibility(View.GONE);
        }
        else {
            head_image_right.setVisibility(View.GONE);
        }
    }
    /**
     * A null argument hides only the text button. Any other string, even an empty one, shows it,
     * hides the left image, and routes clicks to onClickLeftButton.
     */
    public void setLeftBtnVisible(String text)
    {
        if (text==null) {
            head_btn_left.setVisibility(View.GONE);
        }else {
            head_btn_left.setText(text);
            head_btn_left.setVisibility(View.VISIBLE);
            head_btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickLeftButton();//触发 … 点击事件
                }
            });
            head_image_left.setVisibility(View.GONE);
        }
    }
    /**
     * Mirrors setLeftBtnVisible for the right side. Clicks go to onClickRightButton, shared with
     * the right image.
     */
    public void setRightBtnVisible(String text)
    {
        if (text==null) {
            head_btn_right.setVisibility(View.GONE);
        }else {
            head_btn_right.setText(text);
            head_btn_right.setVisibility(View.VISIBLE);
            head_btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onClickRightButton();//触发 … 点击事件
                }
            });
            head_image_right.setVisibility(View.GONE);
        }
    }
    public void setHeadBackColor(int colorid)
    {
        // setBackgroundColor takes a colour value such as 0xFF336699, not a colour resource id.
        relative_temp99.setBackgroundColor(colorid);
    }
    //这里为子类提供的特有方法---------------------------------------------------------------
    protected void onClickLeftButton()//点击左边按钮
    {
    }
    protected void onClickRightButton()//点击右边按钮
    {
    }
    protected void onClickRightImage()
    {
    }
    //向应用服务器发送数据---------------------------------------------------------------
    protected void onWebServerResult(JSONObject result,int webid)
    {
    }
    /**
     * Posts the form and passes the parsed JSON to onWebServerResult on the UI thread, together
     * with webid so one screen can tell its requests apart. The HTTP status is not checked, so any
     * body is parsed. On a network failure, the hook is not called and a failure toast is shown.
     * The shared progress dialog is cancelled on every path, even though this method does not open
     * it.
     */
    public void sendDataToServier(String urlString,FormBody fb,final int webid)
    {
        final OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().post(fb).url(urlString).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {//请求失败回调
                runOnUiThread(new Runnable(){
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(BaseActivity.this, HttpServer.webFail,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {//请求成功回调
                // The body is read on OkHttp's callback thread because reading it is network I/O.
                // It can be consumed only once, so the string is kept for the UI runnable.
                final String result=response.body().string();
                runOnUiThread(new Runnable(){
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Any exception, whether from bad JSON or from inside the subclass
                            // hook, ends in the error toast below.
                            onWebServerResult(json,webid);
                        } catch (Exception e) {
                            Toast.makeText(BaseActivity.this, HttpServer.webError,Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }finally{
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }
    public void sendTextToPerson(String talkText,String talkId)
    {
        // The text is first wrapped into an outgoing string. Then the byte packet is built for the
        // chat id. A null packet means nothing is sent or saved, and the string is only printed.
        String outStr = SocketDataOperateClass.joinSendData(talkText,baseContext);
        byte[] socketPam = SocketDataOperateClass.initTalkByte(talkId, outStr, baseContext);
        if(socketPam==null)
        {
            System.out.printf("tempJson:"+outStr);
        }
        else
        {
            Intent it = new Intent();
            it.setAction("com.immortal.SocketDoingClass");
            it.putExtra("socketData", socketPam);
            // The packet goes out as a broadcast with action com.immortal.SocketDoingClass.
            // Afterwards, both the wrapped string and the plain text are stored under talkId in
            // the SaveTalkDataClass singleton.
            baseContext.sendBroadcast(it);
            SaveTalkDataClass.getInstance().putSocketParamArray(talkId, outStr,baseContext);
            SaveTalkDataClass.getInstance().putSocketMyMainListArray(talkId, talkText,baseContext);
        }
    }
    //生产订单,提交的点击事件——————————————————————————————————————————————————————————
    public void payOrderData(final String jsonParameter)
    {
        // The order dialog offers two entries. Index 0 submits the order and index 1 opens the
        // explanation of charges.
        final CharSequence[] items = { "提交","资费说明"};
        AlertDialog.Builder builder=new AlertDialog.Builder(baseContext);
        builder.setIcon(R.drawable.index_meanu_icon_16);
        builder.setTitle("确定提交");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On submit, jsonParameter is posted as a single form field. The parsed reply goes
                // to HttpServer.weixinPayMoney on the UI thread, and the progress dialog opened
                // here is cancelled on every outcome.
                if(which==0)
                {
                    HttpServer.buildProgressDialog(baseContext);
                    final OkHttpClient client=new OkHttpClient();
                    FormBody formBody=new FormBody.Builder()
                            .add("jsonParameter", jsonParameter)
                            .build();
                    Request request = new Request.Builder().post(formBody).url(HttpServer.urlPayLifeOrder).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback(){
                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    HttpServer.cancelProgressDialog();
                                    Toast.makeText(BaseActivity.this, HttpServer.webFail,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onResponse(Call arg0, Response arg1) throws IOException {
                            final String resultString=arg1.body().string();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        JSONObject resultJSON = new JSONObject(resultString);
                                        HttpServer.weixinPayMoney(resultJSON,BaseActivity.this);
                                    } catch (Exception e) {
                                        Toast.makeText(BaseActivity.this, HttpServer.webError,Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                    finally {
                                        HttpServer.cancelProgressDialog();
                                    }
                                }
                            });
                        }
                    });
                }
                else
                {
                    // Any index other than 0 opens PaperToMeActivity with a title and the fixed
                    // text passed in the extras titleText and textYiSchool.
                    Intent it = new Intent();
                    it.setClass(baseContext, PaperToMeActivity.class);
                    it.putExtra("titleText", "资费说明");
                    String transfContent="官方微信\n" +
                            "example_wechat_id\n" +
                            "官方QQ\n" +
                            "100000001\n" +
                            "1.提交订单后,会唤醒微信支付功能,如果命主没有开通此功能,可能无法获取大师的回复\n" +
                            "2.命主支付成功,如果是人工订单,将会在48小时内等候大师批注,命主的订单将会出现在订单界面里,首页左上角进入,大师批注完成后即可点击查看\n" +
                            "3.命主的订单如果是智能订单,在支付成功后,需点击订单完成激活,立即可以查看结果\n" +
                            "4.命主如有在使用本APP或订单上有任何疑问需要解答,可通过官方微信和官方QQ号联系星辰工作室工作人员";
                    it.putExtra("textYiSchool", transfContent);
                    baseContext.startActivity(it);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    //大师给某个订单留言------------------------------------------------------------------------
    public void sendMasterText(String masterID,String wxToken,String orderId,String inputSendText)
    {
        // Opens the progress dialog, then posts the master id, token, order id and comment text as
        // four form fields.
        HttpServer.buildProgressDialog(this);
        final OkHttpClient client=new OkHttpClient();
        FormBody formBody=new FormBody.Builder()
                .add("masterID",masterID)
                .add("wxToken", wxToken)
                .add("orderID", orderId)
                .add("masterCommentContent", inputSendText)
                .build();
        Request request = new Request.Builder().post(formBody).url(HttpServer.urlMasterComment).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(BaseActivity.this, HttpServer.webFail,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                final String resultString=response.body().string();
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject resultJSON = new JSONObject(resultString);
                            // Success requires status to parse to 1. For example, {"status":"1"}
                            // and {"status":1} both succeed, because getString turns the number
                            // into text. On success, the order list action is broadcast so that
                            // screen can refresh. A missing or non-numeric status throws and is
                            // only printed, with no toast.
                            if(Integer.parseInt(resultJSON.getString("status"))==1) {
                                sendBroadcast(new Intent().setAction("com.immortal.OrderListActivity"));
                                Toast.makeText(BaseActivity.this, "回复生成成功", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(BaseActivity.this, HttpServer.webError,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finally {
                            HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }
    public void searchSqlBaseFuction(final String sqlString,final int sqlid)
    {
        // The Handler binds to the looper of the calling thread, so this method must be called
        // from a thread that has one, normally the UI thread. onSqlResult then runs on that
        // thread.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1)onSqlResult(msg.obj, sqlid);
            }
        };
        new Thread(new Runnable() {
            public void run() {
                // The worker thread opens the database, runs the raw query, turns each row into a
                // CalendarClass, and closes the cursor and the database before posting the list
                // back.
                DbManager mgr=new DbManager(BaseActivity.this);
                mgr.openDataBase();
                Cursor cursor=mgr.getDb().rawQuery(sqlString, null);
                ArrayList<CalendarClass> result=new ArrayList();
                // The first moveToNext places the cursor on row one. When there are no rows, the
                // loop is skipped and an empty list is still delivered with what=1.
                if (cursor.moveToNext()) {
                    do{
                        CalendarClass tc=new CalendarClass();
                        tc.loadSqlCalendarDate(cursor);
                        result.add(tc);
                    }while(cursor.moveToNext());
                }
                cursor.close();
                mgr.closeDataBase();
                Message msg=handler.obtainMessage();
                msg.obj=result;
                msg.what=1;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * A Bundle needs a Serializable value, so the map is wrapped in a new SerializableMap under
     * key1. The receiver must read key1 back and cast it to SerializableMap.
     */
    public Bundle creaMapBundle(String key1,HashMap map){
        Bundle bl = new Bundle();
        SerializableMap myMap=new SerializableMap();
        myMap.setHashMap(map);
        bl.putSerializable(key1, myMap);
        return bl;
    }
    /**
     * Same as creaMapBundle, but the SerializableMap carries a list of strings instead of a map.
     */
    public Bundle creaArrayBundle(String key1,ArrayList<String> list){
        Bundle bl = new Bundle();
        SerializableMap myMap=new SerializableMap();
        myMap.setArraryString(list);
        bl.putSerializable(key1, myMap);
        return bl;
    }
    /**
     * Returns the package versionName. If the lookup throws, it returns "0". A null versionName
     * would be appended as the text "null".
     */
    public String getVersionInfo()
    {
        StringBuffer tempBuffer = new StringBuffer("");
        String versionName = "0";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        tempBuffer.append(versionName);
        return tempBuffer.toString();
    }
    public void showImageUrl(String imageUrl,final ImageView showImage,final int  defaultImgID)
    {
        // The URL "0", or any value OperateStr.isNullString flags, skips the request and shows
        // defaultImgID.
        if(!imageUrl.equals("0")&&!OperateStr.isNullString(imageUrl))
        {
            // Responses are cached in "cache" under the external cache dir, up to 1024*1024*100 =
            // 104,857,600 bytes (100 MB). The cache is opened once and shared by every call.
            if (imageCache == null) {
                File sdcache = new File(getExternalCacheDir().toString(), "cache");
                imageCache = new Cache(sdcache.getAbsoluteFile(), 1024 * 1024 *100);
            }
            // A new client is built for each call, but all of them share imageCache. A response
            // cached by one screen can therefore serve another screen.
            OkHttpClient okHttpClient = new OkHttpClient.Builder().cache(imageCache).build();
            Request request = new Request.Builder()
                    .url(imageUrl).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    runOnUiThread(new Runnable(){
                        public void run() {
                            // A network failure shows the caller's default image.
                            showImage.setImageDrawable(getResources().getDrawable(defaultImgID));
                        }
                    });
                }
                @Override
                public void onResponse(Call arg0, Response response) throws IOException {
                    // The bytes are read on the callback thread. The HTTP status is not checked,
                    // so whatever body arrives is decoded.
                    final byte[] Picture_bt = response.body().bytes();
                    runOnUiThread(new Runnable(){
                        public void run() {
                            try{
                                if (Picture_bt!=null) {
                                    Bitmap bitmap= BitmapFactory.decodeByteArray(Picture_bt, 0, Picture_bt.length);
                                    showImage.setImageBitmap(bitmap);
                                } else {
                                    // This branch shows default_head_head, not the defaultImgID
                                    // passed in by the caller.
                                    showImage.setImageDrawable(getResources().getDrawable(R.drawable.default_head_head));
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                                showImage.setImageDrawable(getResources().getDrawable(defaultImgID));
                            }
                        }
                    });
                }
            });
        }
        else
        {
            showImage.setImageDrawable(getResources().getDrawable(defaultImgID));
        }
    }
    /**
     * isShow is unboxed here and in the callbacks, so it must not be null. When it is false, no
     * dialog is shown, and network failures and parse errors pass without any toast. The callback
     * is not called on failure.
     */
    public void sendPostDataToServier(final String url,FormBody fb,Boolean isShow,final NetWorkCallbackInterface netWorkCallbackInter)
    {
        if(isShow)HttpServer.buildProgressDialog(baseContext);
        OkHttpClient client = new OkHttpClient();
        // Every request carries an appid header alongside the form body.
        Request request = new Request.Builder().post(fb).url(url).addHeader("appid","YOUR_WECHAT_APP_ID").build();
        Call call = client.newCall(request);
        StringBuilder sb = new StringBuilder();
        // Builds a log line from the encoded form pairs. For example, fields a=1 and b=2 give
        // "a=1,b=2," before the trailing comma is removed.
        for(int i=0;i<fb.size();i++)
        {
           sb.append(fb.encodedName(i)+"="+fb.encodedValue(i)+",");
        }
        // Drops only the final comma. An empty form leaves an empty string.
        if(sb.length()>0)sb.delete(sb.length()-1,sb.length());
        System.out.println("网络发送:"+url+"?"+sb.toString());
        call.enqueue(new Callback(){
            @Override
            public void onFailure(Call arg0, IOException arg1) {//请求失败回调
                runOnUiThread(new Runnable(){
                    public void run() {
                        if(isShow) {
                            HttpServer.cancelProgressDialog();
                            Toast.makeText(BaseActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {//请求成功回调
                final String backResult=response.body().string();
                runOnUiThread(new Runnable(){
                    public void run() {
                        try {
                            System.out.println("网络返回:"+backResult);
                            JSONObject json=new JSONObject(backResult);
                            // Replies from URLs that contain HttpServer.url are read as an
                            // envelope. Code 200 passes data as text to the callback. Any other
                            // code shows the message field as a toast, whatever isShow is. Replies
                            // from other URLs pass the raw body to the callback unchanged.
                            if(url.contains(HttpServer.url)) {
                                if (json.getInt("code") == 200) {
                                    String resultString = json.get("data").toString();
                                    netWorkCallbackInter.showCallback(resultString);
                                } else {
                                    Toast.makeText(BaseActivity.this, json.get("message").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                netWorkCallbackInter.showCallback(backResult);
                            }
                        } catch (Exception e) {
                            // This also catches exceptions thrown by the caller's callback, not
                            // only JSON errors.
                            if(isShow)Toast.makeText(BaseActivity.this, HttpServer.webError,Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }finally{
                            if(isShow)HttpServer.cancelProgressDialog();
                        }
                    }
                });
            }
        });
    }
    /**
     * showCallback always runs on the UI thread. It receives either the envelope's data text or
     * the raw body, depending on the URL.
     */
    public interface NetWorkCallbackInterface{
        public void showCallback(String jsonString);
    }
    /**
     * obj is the ArrayList of CalendarClass built by searchSqlBaseFuction, and sqlid is the id
     * passed to that call.
     */
    protected void onSqlResult(Object obj,int sqlid){
    }

}
