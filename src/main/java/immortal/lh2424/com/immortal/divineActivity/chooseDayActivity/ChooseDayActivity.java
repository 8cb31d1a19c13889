/*
 * Builds a day-choosing order screen: the user picks a day type loaded from the server, a building
 * facing from a fixed list, and one or more people, then the screen turns these into a JSON order
 * and hands it on for payment. People live in arraryMap, which the list adapter, the row dialog
 * and personReceiver all share. They are added or replaced only when a broadcast with ACTION
 * arrives, the action passed to PersonEditActivity as nameBroadcast. Day types are fetched on
 * demand into dayTypeArraryMap, and chooseIndex records the tapped entry, so the two must stay in
 * the same order.
 */
package immortal.lh2424.com.immortal.divineActivity.chooseDayActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonEditActivity;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此文件解释：选择日子
 */

public class ChooseDayActivity extends BaseActivity {
	/**
	 * ACTION is both the filter action of personReceiver and the value handed to
	 * PersonEditActivity as "nameBroadcast", so the two sides meet on this one string.
	 */
	public static final String ACTION = "com.immortal.ChooseDayActivity";
    private View.OnClickListener myOnClickListener;
    private RelativeLayout relative_temp0;
    private RelativeLayout relative_temp1;
    private TextView tx_temp0;
    private TextView tx_temp1;
    private EditText edit_temp0;
    private ListView list_temp0;
    private Button bt_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Index into dayTypeArraryMap of the type picked in the dialog, -1 until a pick is made;
     * sendChooseDaysData reads it, so it must stay in step with that list's order.
     */
    private int chooseIndex=-1;
    /**
     * Members to order for, each a map with nameMap, sexMap, dayMap, timeMap and lunarMap; the
     * adapter reads this field directly rather than a copy.
     */
    private ArrayList<HashMap<String, String>> arraryMap = new ArrayList<HashMap<String, String>>();
    /**
     * Day types from the last good server load, each holding id, subBusinessName, subBusinessPrice
     * and choose.
     */
    ArrayList<HashMap<String, String>> dayTypeArraryMap = new ArrayList<HashMap<String, String>>();

    @Override
    protected int getContentView() {
        return R.layout.activity_choose_day;
    }
    @Override
    protected void initHeadData() {
        setTitle("择日");
        setRightBtnVisible("新增成员");

        // Views are looked up here, and initMainView uses list_temp0, so it depends on these
        // lookups having already run.
        relative_temp0=(RelativeLayout)findViewById(R.id.relative_temp0);
        relative_temp1=(RelativeLayout)findViewById(R.id.relative_temp1);
        tx_temp0=(TextView)findViewById(R.id.tx_temp0);
        tx_temp1=(TextView)findViewById(R.id.tx_temp1);
        edit_temp0=(EditText)findViewById(R.id.edit_temp0);
        list_temp0=(ListView)findViewById(R.id.list_temp0);
    }

    @Override
	protected void onClickRightButton() {
		super.onClickRightButton();
		// No personIndex is sent, so the receiver sees -1 and appends the new person.
		Intent intent = new Intent(ChooseDayActivity.this, PersonEditActivity.class);
		intent.putExtra("nameBroadcast", ChooseDayActivity.ACTION);
		this.startActivity(intent);
	}
	@Override
    protected void initMainView() {

        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
				// Only "修改" (0) and "删除" (1) act; "取消" just closes the dialog.
				final CharSequence[] items = new CharSequence[] { "修改", "删除", "取消" };
				AlertDialog.Builder builder = new AlertDialog.Builder(ChooseDayActivity.this);
		        builder.setIcon(R.drawable.index_meanu_icon_16);
		        builder.setTitle("请选择操作");
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==0){
							Intent intent=new Intent(ChooseDayActivity.this, PersonEditActivity.class);
							intent.putExtra("nameBroadcast", ChooseDayActivity.ACTION);
							// personIndex tells the receiver to replace this row instead of
							// appending, and the current map goes along in the bundle under
							// "lifeMap".
							intent.putExtra("personIndex", position);
							HashMap<String, String> map=arraryMap.get(position);
							// 把map存储的数据转换为对象封装的字典，把该字典传入到bundle中，引入Map
							intent.putExtras(creaMapBundle("lifeMap", map));
							startActivity(intent);
						}else if(which==1){
							// The row is removed from the shared list, and setmMatchInfoData,
							// given that same list, acts as a redraw.
							arraryMap.remove(position);
							classDataListAdapter.setmMatchInfoData(arraryMap);
						}
					}
				});
				builder.create().show();
			}
		});
        
        // The footer holds the submit button, so bt_temp0 exists only after this inflation and
        // must be found before initMainUIListener attaches listeners.
        View view = getLayoutInflater().inflate(R.layout.item_foot_data1, null);
        list_temp0.addFooterView(view);
        bt_temp0=(Button) view.findViewById(R.id.bt_temp0);
        
        initMainUIListener();
        
        // --广播接收器---
        // 100.创建过滤器
     		IntentFilter filter = new IntentFilter();
     		// 101.添加Action
     		filter.addAction(ACTION);
     		// 102.注册广播接收器
     		if (Build.VERSION.SDK_INT >= 33) {
     			registerReceiver(personReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
     		} else {
     			registerReceiver(personReceiver, filter);
     		}
    }

    /**
     * One listener serves three views and routes by id: relative_temp0 loads day types,
     * relative_temp1 picks a facing, bt_temp0 submits.
     */
    private void initMainUIListener() {
        myOnClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.relative_temp0:
                        showDaysType();
                        break;
                    case R.id.relative_temp1:
                        // Each of the 24 sitting directions appears plain and with its two 兼
                        // variants, 72 entries; only the chosen text is kept, in tx_temp1, which
                        // later goes into the order remark.
                        final CharSequence[] items = new CharSequence[] { "子山午向", "子山午向兼壬丙", "子山午向兼癸丁", "癸山丁向", "癸山丁向兼子午",
                                "癸山丁向兼丑未", "丑山未向", "丑山未向兼癸丁", "丑山未向兼艮坤", "艮山坤向", "艮山坤向兼丑未",
                                "艮山坤向兼寅申", "寅山申向", "寅山申向兼艮坤", "寅山申向兼甲庚", "甲山庚向", "甲山庚向兼寅申",
                                "甲山庚向兼卯酉", "卯山酉向", "卯山酉向兼甲庚", "卯山酉向兼乙辛", "乙山辛向", "乙山辛向兼卯酉",
                                "乙山辛向兼辰戌", "辰山戌向", "辰山戌向兼乙辛", "辰山戌向兼巽乾", "巽山乾向", "巽山乾向兼辰戌",
                                "巽山乾向兼巳亥", "巳山亥向", "巳山亥向兼巽乾", "巳山亥向兼丙壬", "丙山壬向", "丙山壬向兼巳亥",
                                "丙山壬向兼午子", "午山子向", "午山子向兼丙壬", "午山子向兼丁癸", "丁山癸向", "丁山癸向兼午子",
                                "丁山癸向兼未丑", "未山丑向", "未山丑向兼丁癸", "未山丑向兼坤艮", "坤山艮向", "坤山艮向兼未丑",
                                "坤山艮向兼申寅", "申山寅向", "申山寅向兼坤艮", "申山寅向兼庚甲", "庚山甲向", "庚山甲向兼申寅",
                                "庚山甲向兼酉卯", "酉山卯向", "酉山卯向兼庚甲", "酉山卯向兼辛乙", "辛山乙向", "辛山乙向兼酉卯",
                                "辛山乙向兼戌辰", "戌山辰向", "戌山辰向兼辛乙", "戌山辰向兼乾巽", "乾山巽向", "乾山巽向兼戌辰",
                                "乾山巽向兼亥巳", "亥山巳向", "亥山巳向兼乾巽", "亥山巳向兼壬丙", "壬山丙向", "壬山丙向兼亥巳", "壬山丙向兼子午"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChooseDayActivity.this);
                        builder.setIcon(R.drawable.index_meanu_icon_16);
                        builder.setTitle("请选择建筑朝向");
                        builder.setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tx_temp1.setText(items[which]);
                                // Black text marks the row as filled, while the check in
                                // sendChooseDaysData tests the text itself for the placeholder.
                                tx_temp1.setTextColor(getResources().getColor(R.color.black));
                            }
                        });
                        builder.create().show();
                        break;
                    case R.id.bt_temp0:
                        sendChooseDaysData();
                        break;
                }
            }
        };
        // The null checks let any of these views be absent without stopping the others from being
        // wired.
        if(bt_temp0!=null) bt_temp0.setOnClickListener(myOnClickListener);
        if(relative_temp0!=null) relative_temp0.setOnClickListener(myOnClickListener);
        if(relative_temp1!=null) relative_temp1.setOnClickListener(myOnClickListener);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: day type, facing, a note
     * when the type contains "其他", at least one member, then the login check. Only when all pass
     * does the selected type map reach payMoneyForCase.
     */
    private void sendChooseDaysData() {
        if(tx_temp0.getText().toString().contains("请选择")){
            Toast.makeText(ChooseDayActivity.this, "请选择你的择日类型", Toast.LENGTH_LONG).show();
            return;
        }
        if(tx_temp1.getText().toString().contains("请选择")){
            Toast.makeText(ChooseDayActivity.this, "请选择你的建筑朝向", Toast.LENGTH_LONG).show();
            return;
        }
        // Example: a type whose text contains "其他" with an empty note box stops here; any
        // non-empty note passes and is appended to the remark.
        if(tx_temp0.getText().toString().contains("其他")){
            if(edit_temp0.getText().toString().length()==0){
                Toast.makeText(ChooseDayActivity.this, "请备注您的择日类型", Toast.LENGTH_LONG).show();
                return;
            }
        }
        if(arraryMap.size()==0){
            Toast.makeText(ChooseDayActivity.this, "请至少增加一个成员", Toast.LENGTH_LONG).show();
            return;
        }
        // A true result from hasLognOut ends submission here without a toast.
        if (SharedPClass.hasLognOut(this)){
            return;
        }
        // chooseIndex equals the dialog position, which matches dayTypeArraryMap order because
        // initDayTypeCharSequence builds the items in list order.
        HashMap<String, String> map=dayTypeArraryMap.get(chooseIndex);
        payMoneyForCase(map);
    }

    private void payMoneyForCase(HashMap map) {
        // The JSON text is URL-encoded as a whole in UTF-8 before payOrderData; any exception
        // there is only printed and no order is passed on.
        String orderTxt = getOrderWebData(map);
        String codeData = null;
        try {
            codeData = URLEncoder.encode(orderTxt, "utf-8");
            payOrderData(codeData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"order":{...},"orderDetails":[...]} from the chosen type map and every member. price
     * and smallclass come from the type's subBusinessPrice and id; the rest of order is fixed
     * values plus masterid and userid. Returns "" if the outer object fails to build.
     */
    private String getOrderWebData(HashMap map) {
        String rel="";
        String price=map.get("subBusinessPrice").toString();
        String smallClass=map.get("id").toString();
        String remarkStr="";
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<arraryMap.size();i++){
            HashMap<String, String> map0=arraryMap.get(i);
            JSONObject jsonObj0=new JSONObject();
            try {
                jsonObj0.put("fortuneteller", map0.get("nameMap").toString());
                // Sex is coded "0" for "男" and "1" for any other value.
                if(map0.get("sexMap").toString().equals("男")){
                    jsonObj0.put("sex","0");
                }else{
                    jsonObj0.put("sex","1");
                }
                // dayMap and timeMap are joined with no separator and the result goes through
                // OperateStr.chageFomatString.
                jsonObj0.put("solarcalendar", OperateStr.chageFomatString(map0.get("dayMap").toString()+map0.get("timeMap").toString()));
                jsonArray.put(i, jsonObj0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Example remark before encoding: "nick:TypeName->子山午向 note", with nickname, type name,
        // facing and note joined by ":", "->" and a space; an empty note leaves a trailing space.
        remarkStr=SharedPClass.getParam("nickname", this)+":"+map.get("subBusinessName").toString()+"->"+tx_temp1.getText().toString()+" "+edit_temp0.getText().toString();
        try {
            // The remark is URL-encoded here, and the whole payload, remark included, is encoded
            // again in payMoneyForCase, so the remark travels encoded twice.
            remarkStr = URLEncoder.encode(remarkStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObj0=new JSONObject();
        try {
            jsonObj0.put("remark", remarkStr);
            jsonObj0.put("businessid", "5");
            jsonObj0.put("divinationdata", "");
            jsonObj0.put("masterftcontent", "");
            jsonObj0.put("masterid", HttpServer.masterId);
            jsonObj0.put("orderdetailsid", "");
            jsonObj0.put("orderstate", "2");
            jsonObj0.put("ordertype", "5");
            jsonObj0.put("bigclass", "");
            jsonObj0.put("smallclass", smallClass);
            jsonObj0.put("price",price);
            jsonObj0.put("refundment", "0");
            jsonObj0.put("userid", SharedPClass.getParam("userid", this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject dataJson=new JSONObject();
        try {
            dataJson.put("order", jsonObj0);
            dataJson.put("orderDetails", jsonArray);
            rel=dataJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rel;
    }
	/**
	 * Draws one row per member by reading the outer arraryMap directly, so list changes show after
	 * notifyDataSetChanged.
	 */
	private class ClassDataListAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@SuppressWarnings("deprecation")
		public ClassDataListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获得一个新的填充服务
		}

		/**
		 * Points the outer arraryMap at data and refreshes, ignoring null; callers here pass the
		 * same list, so in practice this is a refresh.
		 */
		public void setmMatchInfoData(ArrayList<HashMap<String, String>> data) {
			if (data != null) {
				arraryMap = data;
				if (arraryMap != null) {
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public int getCount() {
			return arraryMap.size();
		}

		@Override
		public Object getItem(int position) {
			return arraryMap == null ? null : arraryMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClientTalkViewHolder holder = null;
			// View holder reuse: child views are found once per inflated row, cached in the tag,
			// and read back when the row is recycled.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_data0, parent, false);
				holder = new ClientTalkViewHolder();
				
				holder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
				holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
				holder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
				holder.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);

				convertView.setTag(holder);
			} else {
				holder = (ClientTalkViewHolder) convertView.getTag();
			}
			if (arraryMap.size() > 0) {
				// Male avatar for "男", female otherwise; the first line reads "name(time)", then
				// the solar and lunar dates below it.
				if(arraryMap.get(position).get("sexMap").toString().equals("男")){
					holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
				}else{
					holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
				}
				holder.tx_temp0.setText(arraryMap.get(position).get("nameMap").toString()+"("+arraryMap.get(position).get("timeMap").toString()+")");
				holder.tx_temp1.setText("阳历:"+arraryMap.get(position).get("dayMap").toString());
				holder.tx_temp2.setText("农历:"+arraryMap.get(position).get("lunarMap").toString());
			}

			return convertView;
		}

		private class ClientTalkViewHolder {
			ImageView im_temp0;
			TextView tx_temp0;
			TextView tx_temp1;
			TextView tx_temp2;
		}

	}

    /**
     * Adds or replaces a member from a broadcast carrying a SerializableMap under "lifeMap". A
     * personIndex that is absent or negative appends; 0 to size-1 replaces that row; a larger
     * index drops the broadcast instead of throwing.
     */
    private BroadcastReceiver personReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || !(bundle.get("lifeMap") instanceof SerializableMap)) {
				return;
			}
			SerializableMap myMap = (SerializableMap) bundle.get("lifeMap");
			HashMap<String, String> map = myMap.getHashMap();
			if (map == null) {
				return;
			}
			int personIndex=intent.getIntExtra("personIndex", -1);
			if(personIndex<0){
				arraryMap.add(map);
			}else if(personIndex<arraryMap.size()){
				arraryMap.set(personIndex, map);
			}else{
				return;
			}
			classDataListAdapter.setmMatchInfoData(arraryMap);
		}
	};
    /**
     * Posts typeID=5 to the list URL; OkHttp runs the callbacks off the UI thread, so both hop to
     * it with runOnUiThread before touching views or the progress dialog.
     */
    private void showDaysType() {
        HttpServer.buildProgressDialog(this);
        String urlPath = HttpServer.urlLifeOrderList;
        OkHttpClient httpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("typeID", "5")
                .build();
        Request request = new Request.Builder().post(formBody).url(urlPath).build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HttpServer.cancelProgressDialog();//取消网络状态框
                        Toast.makeText(ChooseDayActivity.this, HttpServer.webFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                // The body is read on the callback thread, before runOnUiThread, so this network
                // read stays off the UI thread.
                final String result = arg1.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // chageWebData returns 1 only when every entry parsed. On failure the
                            // list keeps the entries of the last good load.
                            int resultType = chageWebData(object);
                            if(resultType==1){
                                final CharSequence[] items = initDayTypeCharSequence();
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChooseDayActivity.this);
                                builder.setIcon(R.drawable.index_meanu_icon_16);
                                builder.setTitle("请选择日类型");
                                builder.setItems(items, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the index into items, which lines up with
                                        // dayTypeArraryMap.
                                        chooseIndex=which;
                                        tx_temp0.setText(items[which]);
                                        tx_temp0.setTextColor(getResources().getColor(R.color.black));
                                    }
                                });
                                builder.create().show();
                            }else{
                                Toast.makeText(ChooseDayActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChooseDayActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
                        }finally{
                            // finally closes the progress dialog whether parsing succeeded, failed
                            // or threw.
                            HttpServer.cancelProgressDialog();//取消网络状态框
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns 1 after replacing dayTypeArraryMap with every entry of "subBusiness", or 0 if any
     * key is missing. Example:
     * {"subBusiness":[{"id":3,"subBusinessName":"A","subBusinessPrice":88}]} yields one map with
     * id "3", subBusinessName "A", subBusinessPrice "88" and choose "0".
     */
    private int chageWebData(JSONObject object) {
        int rel=0;
        try {
            JSONArray jsonArray = object.getJSONArray("subBusiness");
            // Entries are read into a new list first, so a failed reload keeps the old list that
            // chooseIndex points into.
            ArrayList<HashMap<String, String>> readMap = new ArrayList<>();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObj=jsonArray.getJSONObject(i);
                HashMap<String, String> map=new HashMap<>();
                map.put("choose", "0");
                map.put("id", jsonObj.get("id").toString());
                map.put("subBusinessName", jsonObj.get("subBusinessName").toString());
                map.put("subBusinessPrice", jsonObj.get("subBusinessPrice").toString());
                readMap.add(map);
            }
            // 重新加载时先清空旧数据，避免选项重复
            dayTypeArraryMap.clear();
            dayTypeArraryMap.addAll(readMap);
            rel=1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rel;
    }

    /**
     * Labels follow list order, so the entry above becomes "A->(88元)"; an empty list gives an
     * empty array.
     */
    private CharSequence[] initDayTypeCharSequence() {
        List<CharSequence> charList=new ArrayList<>();
        for(int i=0;i<dayTypeArraryMap.size();i++){
            HashMap<String, String> map=dayTypeArraryMap.get(i);
            charList.add(map.get("subBusinessName").toString()+"->("+map.get("subBusinessPrice").toString()+"元)");
        }
        return charList.toArray(new CharSequence[charList.size()]);
    }

    @Override
	protected void onDestroy() {
		// The receiver registered in initMainView is released right after this call, so it does
		// not outlive the destroyed activity.
		super.onDestroy();
		// 取消广播
		ChooseDayActivity.this.unregisterReceiver(this.personReceiver);// 不需要的时候需要销毁Receiver
	}
}
