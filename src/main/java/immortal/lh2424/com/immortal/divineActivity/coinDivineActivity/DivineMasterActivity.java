/*
 * Lets the user request a paid reading from a master for the subject named in the Intent extra
 * subBusinessName. initMainView shows that subject and posts typeID 10 through the base class's
 * sendDataToServier. onWebServerResult then uses initWebJason to store the first returned entry's
 * price, id and ParentID in caseMap. Only after that load succeeds is the button shown with the
 * price and given its listener. A tap checks the question text and login state, then
 * getOrderWebData builds the order JSON from caseMap and the stored user values, and
 * payMoneyForCase URL-encodes it and passes it to payOrderData.
 */
package immortal.lh2424.com.immortal.divineActivity.coinDivineActivity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DivineMasterActivity extends BaseActivity
{
    private TextView tx_temp0;
    private EditText edit_temp0;
    private Button bt_temp0;
    /**
     * Filled only by initWebJason, with the keys subBusinessPrice, id and ParentID.
     * getOrderWebData reads all three.
     */
    private HashMap caseMap=new HashMap<String,String>();

    @Override
    protected void initHeadData()
    {
        setTitle("请大师占卜");
        // initMainView writes to tx_temp0, so these lookups have to run before it.
        tx_temp0=findViewById(R.id.tx_temp0);
        edit_temp0=findViewById(R.id.edit_temp0);
        bt_temp0=findViewById(R.id.bt_temp0);
    }

    @Override
    protected void initMainView()
    {
        Intent intent=getIntent();
        String subBusinessName=intent.getStringExtra("subBusinessName");
        String mingText="命主所问:"+subBusinessName;
        tx_temp0.setText(mingText);
        FormBody requestBody = new FormBody.Builder().add("typeID","10").build();
        HttpServer.buildProgressDialog(this);
        sendDataToServier(HttpServer.urlLifeOrderList,requestBody,0);
        setBackImage(R.drawable.fy_dade_background);
    }

    protected void onWebServerResult(JSONObject webData,int viewID)
    {
        super.onWebServerResult(webData,viewID);
        // isOk is 1 only when the first subBusiness entry has all three fields. Any other result
        // shows the webError toast and leaves the button without a listener.
        int isOk=initWebJason(webData);
        if(isOk == 1)
        {
            bt_temp0.setVisibility(View.VISIBLE);
            // For example, a price of "50" gives the label 占卜咨询费用:50元.
            String price=caseMap.get("subBusinessPrice").toString();
            String priceText="占卜咨询费用:"+price+"元";
            bt_temp0.setText(priceText);
            initMainUIListener();
        }else{Toast.makeText(DivineMasterActivity.this,HttpServer.webError,Toast.LENGTH_SHORT).show();}
    }

    /**
     * 布局界面监听
     */
    private void initMainUIListener()
    {
        myOnClickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.bt_temp0:
                        // Only an empty field is rejected. Text made of spaces passes this check.
                        if(edit_temp0.getText().toString().length() == 0)
                        {
                            Toast.makeText(DivineMasterActivity.this,"请输入你所占卜的事",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (SharedPClass.hasLognOut(DivineMasterActivity.this))
                        {
                            return;
                        }
                        payMoneyForCase();
                        break;
                }
            }
        };
        if(bt_temp0 != null){bt_temp0.setOnClickListener(myOnClickListener);}
    }

    private void payMoneyForCase()
    {
        String orderWebData=getOrderWebData();
        try
        {
            // The remark inside was already encoded in getOrderWebData, so it reaches payOrderData
            // encoded twice. If encoding throws, the stack trace is printed and no payment call is
            // made.
            orderWebData=URLEncoder.encode(orderWebData,"utf-8");
            payOrderData(orderWebData);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private String getOrderWebData()
    {
        String userName=SharedPClass.getParam("nickname",this);
        JSONObject jsonSubData=new JSONObject();
        JSONArray jsonArray=new JSONArray();
        try
        {
            // A single detail object with constant values becomes element 0 of orderDetails.
            jsonSubData.put("fortuneteller","大师占卜");
            jsonSubData.put("sex","0");
            jsonSubData.put("solarcalendar","2017-10-29 12:00");
            jsonArray.put(0,jsonSubData);
        }catch (JSONException e){e.printStackTrace();}
        String remarkText=userName;
        // The remark is the nickname alone, or the nickname, a colon and the question. For
        // example, "Li" with "job" gives "Li:job".
        if(!OperateStr.isNullString(edit_temp0.getText().toString())){remarkText=userName+":"+edit_temp0.getText().toString();}
        try
        {
            remarkText= URLEncoder.encode(remarkText,"UTF-8");
        }catch (UnsupportedEncodingException e){e.printStackTrace();}
        JSONObject jsonOrder=new JSONObject();
        try
        {
            // businessid, ordertype and bigclass all take ParentID, and smallclass takes id. These
            // values come from the entry loaded in initWebJason.
            jsonOrder.put("businessid",caseMap.get("ParentID"));
            jsonOrder.put("remark",remarkText);
            jsonOrder.put("divinationdata","");
            jsonOrder.put("masterftcontent","");
            jsonOrder.put("masterid",HttpServer.masterId);
            jsonOrder.put("orderdetailsid","");
            jsonOrder.put("orderstate","3");
            jsonOrder.put("ordertype",caseMap.get("ParentID"));
            jsonOrder.put("bigclass",caseMap.get("ParentID").toString());
            jsonOrder.put("smallclass",caseMap.get("id").toString());
            jsonOrder.put("price",caseMap.get("subBusinessPrice").toString());
            jsonOrder.put("refundment","0");
            jsonOrder.put("userid",SharedPClass.getParam("userid",this));
        }catch (JSONException e){e.printStackTrace();}
        JSONObject jsonData=new JSONObject();
        // If the wrapper cannot be built, an empty string is returned.
        String payData="";
        try
        {
            jsonData.put("order",jsonOrder);
            jsonData.put("orderDetails",jsonArray);
            payData=jsonData.toString();
        }
        catch (JSONException e){e.printStackTrace();}
        return payData;
    }
    /**
     * 输入服务器的反馈js解析
     */
    private int initWebJason(JSONObject jsonObject)
    {
        try
        {
            // Only the first entry is read. An empty array or a missing field throws
            // JSONException, and the method returns 0.
            JSONArray jsonArray = jsonObject.getJSONArray("subBusiness");
            JSONObject jsonSub = (JSONObject) jsonArray.get(0);
            caseMap.put("subBusinessPrice",jsonSub.get("subBusinessPrice").toString());
            caseMap.put("id",jsonSub.get("id").toString());
            caseMap.put("ParentID",jsonSub.get("ParentID").toString());
            return 1;
        }
        catch (JSONException e){e.printStackTrace();}
        return 0;
    }
    @Override
    protected int getContentView()
    {
        return R.layout.activity_divine_master;
    }
}
