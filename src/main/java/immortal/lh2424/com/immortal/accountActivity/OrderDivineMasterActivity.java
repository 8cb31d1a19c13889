/*
 * Shows the remark and the master annotation of one order and lets a master send a new annotation.
 * initMainView posts the order id, the stored user id and the token through the inherited
 * sendDataToServier. onWebServerResult parses every orderDetails entry into arraryMap, fills the
 * texts from the first entry and wires the send button. The button calls sendMasterContent, which
 * URL-encodes the text and passes it to the inherited sendMasterText.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.os.Bundle;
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

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDivineMasterActivity extends BaseActivity {

	private String orderId;

	private TextView tx_temp0,tx_temp1;
	private EditText edit_temp0;
	private Button  bt_temp0;

	/**
	 * The first parsed order entry, read for masterftcontent and remark.
	 */
	private HashMap   caseMap=new HashMap();
	/**
	 * One map per orderDetails entry. Entries are appended and the list is never cleared, so index
	 * 0 always holds the first entry ever parsed.
	 */
	private  ArrayList<HashMap<String, String>> arraryMap = new ArrayList<HashMap<String, String>>();

	@Override
	protected void initHeadData() {
		// 初始化全局通用头部
		setTitle("大师占卜");
		//初始化本页头部和底部
		tx_temp0=(TextView)findViewById(R.id.tx_temp0);
		tx_temp1=(TextView)findViewById(R.id.tx_temp1);
		edit_temp0=(EditText)findViewById(R.id.edit_temp0);
		bt_temp0=(Button)findViewById(R.id.bt_temp0);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_divine_master;
	}

	@Override
	protected void initMainView() {
		Bundle extras = getIntent().getExtras();
		orderId = extras.getString("orderid");
		// Masters query the master details URL and everyone else the personal one. userID and
		// masterID both carry the stored user id.
		String  networkString=HttpServer.urlGetPersonalOrderDetails;
		if(SharedPClass.getParam("ismaster",OrderDivineMasterActivity.this).toString().equals("1")){
			networkString=HttpServer.urlGetMasterOrderDetails;
		}
		HttpServer.buildProgressDialog(OrderDivineMasterActivity.this);
		FormBody formBody = new FormBody.Builder()
				.add("userID",SharedPClass.getParam("userid",OrderDivineMasterActivity.this).toString())
				.add("masterID",SharedPClass.getParam("userid",OrderDivineMasterActivity.this).toString())
				.add("wxToken",SharedPClass.getParam("wxToken",OrderDivineMasterActivity.this).toString())
				.add("orderID",orderId)
				.build();
		HttpServer.buildProgressDialog(OrderDivineMasterActivity.this);
		sendDataToServier(networkString,formBody,0);
		setBackImage(R.drawable.fy_dade_background);
	}

	@Override
	protected void onWebServerResult(JSONObject json,int  errorCode) {
		super.onWebServerResult(json,errorCode);
		// chageWebData returns 1 once every entry is parsed, including when orderDetails is empty.
		final int  resultCode= chageWebData(json);
		if(resultCode==1){
			//查找当前主任务  以及批注
			caseMap=this.arraryMap.get(0);
			// An existing annotation is shown disabled, so it can be read here but not edited.
			if(!OperateStr.isNullString(caseMap.get("masterftcontent").toString())){
				edit_temp0.setText(caseMap.get("masterftcontent").toString());
				edit_temp0.setVisibility(View.VISIBLE);
				edit_temp0.setEnabled(false);
			}
			// The send button is shown only when the stored "ismaster" equals "1".
			if(SharedPClass.getParam("ismaster",OrderDivineMasterActivity.this).equals("1")){
				bt_temp0.setVisibility(View.VISIBLE);
			}
			//最新的一次占卜结果
			tx_temp0.setText(caseMap.get("remark").toString());
			tx_temp1.setText("大师输入批注结果:");
			initMainUIListener();
		}else{
			Toast.makeText(OrderDivineMasterActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds one map per order entry. remark and masterFTcontent are URL-decoded as UTF-8, and
	 * every bussList subBusinessName is joined with "-": "A" and "B" give "A-B", and an empty list
	 * gives "". Any missing key or decoding error returns 0, and entries parsed before the error
	 * stay in arraryMap.
	 */
	private  int  chageWebData(JSONObject json){
		try{
			JSONArray orderDetails=json.getJSONArray("orderDetails");
			for(int  i=0;i<orderDetails.length();i++){
				JSONObject orderDetail=(JSONObject)orderDetails.get(i);
				HashMap<String, String> mOrderDetail=new HashMap<String, String>();
				mOrderDetail.put("sexMap",orderDetail.get("sex").toString());
				mOrderDetail.put("nameMap",orderDetail.get("fortuneteller").toString());
				mOrderDetail.put("timeMap",orderDetail.get("solarcalendar").toString());
				String  tempValue=URLDecoder.decode(orderDetail.get("remark").toString(),"UTF-8");
				mOrderDetail.put("remark", tempValue);
				mOrderDetail.put("orderState",orderDetail.get("orderState").toString());
				mOrderDetail.put("masterftcontent",URLDecoder.decode(orderDetail.get("masterFTcontent").toString(),"UTF-8"));
				JSONArray bussList=orderDetail.getJSONArray("bussList");
				String  subName="";
				for(int  m=0;m<bussList.length();m++){
					JSONObject jsonObject=(JSONObject)bussList.get(m);
					String  tempName=jsonObject.get("subBusinessName").toString();
					if(m==0){
						subName=tempName;
					}else{
						subName=subName+"-"+tempName;
					}
				}
				mOrderDetail.put("subBusinessName",subName);
				this.arraryMap.add(mOrderDetail);
			}
			return  1;
		}catch (Exception e){
			e.printStackTrace();
		}
		return  0;
	}
	/**
	 * Empty text is rejected with a toast. Otherwise the text is URL-encoded as UTF-8, and it is
	 * sent unencoded if encoding throws.
	 */
	private  void  sendMasterContent(){
		if(edit_temp0.getText().toString().length()==0){
			Toast.makeText(OrderDivineMasterActivity.this, "批注不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String  mContent=edit_temp0.getText().toString();
		try {
			mContent= URLEncoder.encode(mContent,"UTF-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		sendMasterText(SharedPClass.getParam("userid",OrderDivineMasterActivity.this).toString(),
				SharedPClass.getParam("wxToken",OrderDivineMasterActivity.this).toString(),orderId,mContent);
	}


	/**
	 * Assigns the inherited myOnClickListener and attaches it only to bt_temp0, whose id is the
	 * only one the listener handles.
	 */
	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId()==R.id.bt_temp0) {
					sendMasterContent();
				}
			}
		};
		if (bt_temp0 != null) {
			bt_temp0.setOnClickListener(myOnClickListener);
		}
	}
}
