/*
 * Shows one marriage-match order and lets a fortune master annotate it. initMainView reads the
 * order id and posts it to a personal or master detail endpoint. The reply is parsed into two
 * person maps and one order map, and then either the page is filled in or, for an unannotated
 * order of type 9, a generated annotation is offered. Generation is a chain: a calendar query for
 * the first person and a plate built from that row, then the same for the second person, then both
 * plates are analysed and the text is sent. onSqlResult dispatches on the query code: 0 and 1 for
 * the two generation steps, anything else for a tapped person card.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.analyseLife.AnalyseLifeClass;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/*
*   订单审核详情类
* */
public class OrderMarryDeailActivity extends BaseActivity {
  /**
   * Order-level values keyed remark, orderState, orderType and masterftcontent, all read by
   * chageWebData from the second orderDetails entry.
   */
  private HashMap mainMap=new HashMap();
  private HashMap personMap=new HashMap(); //保存男方生辰
  private HashMap personMap1=new HashMap(); //保存女方生辰

  /**
   * Points at personMap or personMap1, whichever card was tapped last; read only by the final
   * branch of onSqlResult.
   */
  private HashMap choosePersonMap=new HashMap();
  private RelativeLayout relative_temp0,relative_temp1;
  private ImageView im_temp0,im_temp1;
  private EditText edit_temp1;

  /**
   * Replaced by the "orderid" extra in initMainView before initWebData posts it as orderID.
   */
  private  String orderId="0";
  private View.OnClickListener myOnClickListener;
  /**
   * Plate for the first person, built in step 0 of generation and needed by the step 1 callback
   * that creates AnalyseLifeClass.
   */
  private PersonPlateClass personPlateClass=null;
  private PersonPlateClass personPlateClass1=null;
  private AnalyseLifeClass analyseLifeClass;
  /**
   * The bussList of the first orderDetails entry; initView joins its subBusinessName values into
   * the order type line.
   */
  private JSONArray orderObjArray;
  @Override
  protected void initHeadData() {
      setTitle("订单详情");
      relative_temp0=(RelativeLayout)findViewById(R.id.relative_temp0);
      relative_temp1=(RelativeLayout)findViewById(R.id.relative_temp1);

      im_temp0=(ImageView)findViewById(R.id.im_temp0);
      im_temp1=(ImageView)findViewById(R.id.im_temp1);
      edit_temp1=(EditText)findViewById(R.id.edit_temp1);
  }

    @Override
    protected void onClickRightButton() {
        // Runs when the right button is pressed; initView makes that button visible only for
        // masters.
        super.onClickRightButton();
        sendMasterContent();


    }

    @Override
  protected void initMainView() {
      orderId=getIntent().getExtras().getString("orderid");
      setBackImage(R.drawable.fy_dade_background);
      initWebData();
  }
  /*
*  初始化订单详情网络数据
* */
  private void initWebData(){

      // Users get the personal detail endpoint; when the stored ismaster flag is "1" the master
      // endpoint is used instead.
      String url= HttpServer.urlGetPersonalOrderDetails;

      if(SharedPClass.getParam("ismaster",OrderMarryDeailActivity.this).toString().equals("1")){
          url=HttpServer.urlGetMasterOrderDetails;
      }

      HttpServer.buildProgressDialog(OrderMarryDeailActivity.this);
      OkHttpClient client=new OkHttpClient();

      // The same stored userid is sent as both userID and masterID, so the body is identical for
      // both endpoints and only the URL differs.
      FormBody formBody=new FormBody.Builder()
              .add("userID", SharedPClass.getParam("userid",OrderMarryDeailActivity.this).toString())
              .add("masterID", SharedPClass.getParam("userid",OrderMarryDeailActivity.this).toString())
              .add("wxToken", SharedPClass.getParam("wxToken",OrderMarryDeailActivity.this).toString())
              .add("orderID",orderId)
              .build();


      Request request=new Request.Builder().post(formBody).url(url).build();
      Call call=client.newCall(request);
      // OkHttp runs both callbacks off the main thread, so every UI change below is posted with
      // runOnUiThread.
      call.enqueue(new Callback() {
          @Override
          public void onFailure(Call call, final IOException e) {
              //失败方法运行在子线程中

              OrderMarryDeailActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      // The progress dialog opened above is closed on failure too.
                      HttpServer.cancelProgressDialog();
                      Toast.makeText(OrderMarryDeailActivity.this,HttpServer.webFail, Toast.LENGTH_SHORT).show();
                  }
              });
          }
          @Override
          public void onResponse(Call call, Response response) throws IOException {
              //成功方法运行在子线程中
              final String result=  response.body().string();
              OrderMarryDeailActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      try {
                          JSONObject jsonObject=new JSONObject(result);
                          // Returns 1 only if every field was read; a missing key or a short array
                          // gives 0 and the error toast.
                          int resultStatus=chageWebData(jsonObject);

                          if(resultStatus==1){
                              //判断是否生成批注
                              String personMsg="生成批注";
                              String masterContent=mainMap.get("masterftcontent").toString();
                              // Order type 9 with an empty master annotation offers generation
                              // instead of drawing the page; on this path initView is not called,
                              // so the text box and card listeners are not set up.
                              if( Integer.valueOf(mainMap.get("orderType").toString())==9
                                      && OperateStr.isNullString(masterContent))
                              {
                                  // A one-item list: tapping it (which == 0) starts step 0 with
                                  // the first person's date. Dismissing the dialog does nothing.
                                  final CharSequence[] items=new CharSequence[1];
                                  items[0]=personMsg;
                                  AlertDialog.Builder builder=new AlertDialog.Builder(OrderMarryDeailActivity.this);
                                  builder.setIcon(R.drawable.index_meanu_icon_16);
                                  builder.setTitle("是否"+personMsg);
                                  builder.setItems(items, new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          if(which==0)
                                          {
                                              String date=changeDayTime(personMap.get("timeMap").toString());
                                              analyseMarryText(date,0);
                                          }
                                      }
                                  });
                                  builder.create().show();
                              }else{
                                  initView();
                              }
                          }else{
                              Toast.makeText(OrderMarryDeailActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                          }
                      }catch (Exception ex){
                          Toast.makeText(OrderMarryDeailActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                          ex.printStackTrace();
                      }finally {
                          // Runs after every branch, so the dialog from initWebData closes even
                          // when parsing throws; the generation path opens its own dialog later.
                          HttpServer.cancelProgressDialog();
                      }

                  }
              });
          }
      });
  }

    @Override
    protected void onSqlResult(Object object, int order) {
        super.onSqlResult(object, order);
        // Only the first matching calendar row is used; an empty result throws here.
        ArrayList<CalendarClass> calendarClassArrayList = (ArrayList<CalendarClass>) object;
        CalendarClass calendarClass = calendarClassArrayList.get(0);
        if (order == 0) {
            // The first person is always built as male with a fixed birth hour of 12时00分, whatever
            // sexMap holds.
            HashMap plateMap=SharedPClass.joinPersonMap(personMap.get("nameMap").toString(),"男","12时00分",calendarClass,OrderMarryDeailActivity.this);
            PersonPlateClass.NetWorkCallbackInterface netWorkCallbackInterface=new PersonPlateClass.NetWorkCallbackInterface(){
                @Override
                public void showCallback() {
                   // Once the first plate is ready, step 1 queries the second person's date; this
                   // is what chains the two steps.
                   String osDate=changeDayTime(personMap1.get("timeMap").toString());
                   analyseMarryText(osDate,1);
                }
            };
            personPlateClass = new PersonPlateClass(plateMap, netWorkCallbackInterface, OrderMarryDeailActivity.this);//构建命盘对象
        } else if(order==1) {
            // The second person is always built as female with the same fixed hour.
            HashMap plateMap=SharedPClass.joinPersonMap(personMap1.get("nameMap").toString(),"女","12时00分",calendarClass,OrderMarryDeailActivity.this);
            PersonPlateClass.NetWorkCallbackInterface netWorkCallbackInterface = new PersonPlateClass.NetWorkCallbackInterface() {
                @Override
                public void showCallback() {
                    // Combines both plates, so this step depends on personPlateClass having been
                    // assigned in step 0.
                    analyseLifeClass=new AnalyseLifeClass(personPlateClass, personPlateClass1, OrderMarryDeailActivity.this);//构建命理对象
                    String contentText= "\n\n"+analyseLifeClass.introduceInfo;//获取预测简介
                    try {
                        // The introduction, prefixed with two line breaks, is URL-encoded as UTF-8
                        // like manual annotations and sent under the machine master's id and token
                        // instead of the logged-in user's.
                        String removeContent=URLEncoder.encode(contentText,"UTF-8");

                        sendMasterText(HttpServer.machineMasterId, HttpServer.machineMasterToken,orderId,removeContent);
                    }catch (UnsupportedEncodingException ex){
                        ex.printStackTrace();
                    }
                    //此处隐藏弹框
                    HttpServer.cancelProgressDialog();
                }
            };

            personPlateClass1=new PersonPlateClass(plateMap,netWorkCallbackInterface,OrderMarryDeailActivity.this);
        } else  {
            // Any other code (searchSqlData uses 2) opens the detail page of the tapped person;
            // the dialog from searchSqlData is closed first.
            HttpServer.cancelProgressDialog();
            String sex="男";
            // sexMap "1" means female; any other value stays male.
            if(choosePersonMap.get("sexMap").toString().equals("1")){
                sex="女";
            }
            String osdate=choosePersonMap.get("timeMap").toString();
            // Strips the substring chageSystemToDay returns (the same value the card click
            // searched on) and keeps the trimmed rest as the time given to joinPersonMap.
            osdate= osdate.replace(OperateStr.chageSystemToDay(osdate),"").trim();
            HashMap plateMap=SharedPClass.joinPersonMap(choosePersonMap.get("nameMap").toString(),sex,osdate,calendarClass,OrderMarryDeailActivity.this);

            Intent intent = new Intent();
            intent.setClass(OrderMarryDeailActivity.this, PersonDeailActivity.class);
            // creaMapBundle packs plateMap under the key personDeailMap for PersonDeailActivity.
            intent.putExtras(creaMapBundle("personDeailMap", plateMap));
            startActivity(intent);

        }

    }

    /*
    *   获取当日阴阳历
    * */
    private void searchSqlData(String dateStr){

        HttpServer.buildProgressDialog(OrderMarryDeailActivity.this);
        // Unlike analyseMarryText, this matches dateStr anywhere inside gregorian_calendar; code 2
        // routes the rows to the last branch of onSqlResult.
        String sql="select * from CaledarTable where gregorian_calendar like '%"+dateStr+"%'";
        searchSqlBaseFuction(sql,2);

    }
    /*
    *   转换时间格式
    * */
    private  String changeDayTime(String text){
        Date date=OperateStr.chageDateFromString(text);
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        int year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1.
        int month=calendar.get(Calendar.MONTH)+1;
        int day=calendar.get(Calendar.DAY_OF_MONTH);

        String yearStr=year+"年"+month+"月";
        String dayStr=day+"日";
        // Pads month and day to two digits: year 2020, month 3, day 5 gives "2020年03月05日", while
        // 2020, 11, 25 gives "2020年11月25日", the form analyseMarryText compares for equality.
        if( month < 10) {
            yearStr=year+"年0"+month+"月";
        }
        if( day < 10) {
            dayStr="0" + day + "日";
        }

        return yearStr+dayStr;
    }
    /*
    *   查询阴阳历后分析合婚
    * */

    private void analyseMarryText(String dateStr,int order) {
        HttpServer.buildProgressDialog(OrderMarryDeailActivity.this);
        // An exact match on the formatted date; order must be 0 or 1 so that onSqlResult builds
        // the matching person's plate.
        String sql="select * from CaledarTable where gregorian_calendar = '"+dateStr+"'";
        searchSqlBaseFuction(sql,order);
    }


  /*
* 初始化跟view相关的数据
* */
  private void initView(){
      //默认头像
       im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
       im_temp1.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));

      // A missing or unparsable sexMap leaves 0, which keeps the default male-left, female-right
      // avatars; 1 swaps them.
      int sex=0;
      try {
          sex=Integer.valueOf(personMap.get("sexMap").toString());
      } catch (Exception e) {
          e.printStackTrace();
      }
      if(sex==1){
          im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
          im_temp1.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
      }
      // For example, remark "R", businesses A and B and annotation "N" give "R\r\n订单类型-A-B\r\nN".
      String contentText=mainMap.get("remark").toString();
      contentText=contentText+"\r\n"+"订单类型";
      try {
          for (int i=0;i<orderObjArray.length();i++){
              contentText=contentText+"-"+orderObjArray.getJSONObject(i).get("subBusinessName").toString();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }

      contentText=contentText+"\r\n"+mainMap.get("masterftcontent").toString();
      if(!OperateStr.isNullString(contentText)){

          edit_temp1.setText(contentText);
          edit_temp1.setVisibility(View.VISIBLE);
          edit_temp1.setEnabled(false);
      }

      // Masters get the submit button and an editable box, shown even when the text above was not
      // set.
      if(SharedPClass.getParam("ismaster",OrderMarryDeailActivity.this).equals("1"))  {

          this.setRightBtnVisible("提交");
          edit_temp1.setVisibility(View.VISIBLE);
          edit_temp1.setEnabled(true);
      }



      /*
      *   界面点击事件注册
      *
      * */
      initMainUIListener();
  }

    /*
    * 解析订单详情网络数据
    * */
    private int chageWebData(JSONObject jsonObject){
        try {
            // Entry 0 is treated as the first person and entry 1 as the second; order-level fields
            // come only from entry 1.
            JSONObject objMan=(JSONObject) jsonObject.getJSONArray("orderDetails").get(0);
            orderObjArray=objMan.getJSONArray("bussList");

            //男方
            personMap.put("sexMap", objMan.get("sex").toString());
            personMap.put("nameMap",objMan.get("fortuneteller").toString());
            personMap.put("timeMap",objMan.get("solarcalendar").toString()); //公历

            //女方
            JSONObject objWoman=(JSONObject) jsonObject.getJSONArray("orderDetails").get(1);
            personMap1.put("sexMap", objWoman.get("sex").toString());
            personMap1.put("nameMap",objWoman.get("fortuneteller").toString());
            personMap1.put("timeMap", objWoman.get("solarcalendar").toString()); //公历

            // remark and masterFTcontent arrive URL-encoded and are decoded as UTF-8; a bad escape
            // throws and makes the method return 0.
            String remark= URLDecoder.decode(objWoman.get("remark").toString(),"UTF-8");
            mainMap.put("remark", remark);
            mainMap.put("orderState", objWoman.get("orderState").toString());

            mainMap.put("orderType", objWoman.get("orderType").toString());

            String masterContent = URLDecoder.decode(objWoman.get("masterFTcontent").toString(),"UTF-8");
            mainMap.put("masterftcontent", masterContent);



            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            // Reached on any missing key, non-object entry or fewer than two entries; the maps may
            // already be partly filled by then.
            return 0;
        }

    }
    /*
* 提交命理师批注
* */
    private void sendMasterContent(){
        // Blocks an empty annotation with a toast before anything is sent.
        if(edit_temp1.getText().toString().length()==0)
        {
            Toast.makeText(OrderMarryDeailActivity.this,"批注不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        String text=edit_temp1.getText().toString();

        // Encoded the same way as the generated text; if encoding throws, the raw text is sent.
        try {
            text=URLEncoder.encode(text,"UTF-8");

        }catch (Exception e){
            e.printStackTrace();
        }
        // Manual annotations go out under the logged-in user's id and token.
        sendMasterText(SharedPClass.getParam("userid",OrderMarryDeailActivity.this).toString(),
                SharedPClass.getParam("wxToken", OrderMarryDeailActivity.this).toString(), orderId,text);


    }

  /*
  *   注册事件监听器
  * */
  private void initMainUIListener(){
   myOnClickListener=new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          switch (v.getId())
          {
              case R.id.relative_temp0:
                  // Tapping a card remembers that person and queries their calendar date; the
                  // detail page then opens from onSqlResult.
                  choosePersonMap=personMap;
                  String date=OperateStr.chageSystemToDay(choosePersonMap.get("timeMap").toString());
                searchSqlData(date);
                  break;
              case R.id.relative_temp1:
                  choosePersonMap=personMap1;
                  String date1=OperateStr.chageSystemToDay(choosePersonMap.get("timeMap").toString());
                  searchSqlData(date1);
                  break;

          }
      }
  };
   // The null checks let listener setup run even when a panel is absent from the layout.
   if(relative_temp0!=null){relative_temp0.setOnClickListener(myOnClickListener);}
   if(relative_temp1!=null){relative_temp1.setOnClickListener(myOnClickListener);}

  }
    @Override
    protected int getContentView() {

        return R.layout.activity_order_marry;
    }

}
