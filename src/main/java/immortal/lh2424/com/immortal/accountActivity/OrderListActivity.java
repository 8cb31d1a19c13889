/*
 * Shows the user's orders in a pull-to-refresh list split into two header tabs: the left tab
 * requests orderState "2" and the right tab orderState "1". Each reply is cached in its own list,
 * while arraryMap holds the list the adapter draws. Every fetch goes through initWebData, which
 * posts a form with OkHttp and hands the parsed JSON, on the UI thread, to chageWebData.
 * chageWebData fills that tab's cache and, if the tab is shown, the visible list. The shown tab is
 * read back from the right header's text colour, red meaning right.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.talkByServerActivity.TalkToActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.untilUiClass.XListView;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull listener, so the gestures reach onRefresh and onLoadMore below.
 */
public class OrderListActivity extends BaseActivity implements XListView.IXListViewListener {
	@Override
	protected int getContentView() {
		return R.layout.activity_xlistview;
	}
	/**
	 * The tags hold "1" to force the next click on that tab to refetch instead of reusing its
	 * cache, and "0" otherwise.
	 */
	private TextView head_textviewleft,head_textviewright;
	/**
	 * The list the adapter reads directly; it is pointed at arraryMap1, arraryMap2 or a freshly
	 * parsed list rather than filled by copying.
	 */
	private ArrayList<HashMap<String, String>> arraryMap = new ArrayList<HashMap<String, String>>();
	/**
	 * Cached rows for orderState "1", the right tab.
	 */
	private ArrayList<HashMap<String, String>> arraryMap1 = new ArrayList<HashMap<String, String>>();
	/**
	 * Cached rows for orderState "2", the left tab.
	 */
	private ArrayList<HashMap<String, String>> arraryMap2 = new ArrayList<HashMap<String, String>>();
	private ClassDataListAdapter classDataListAdapter;
	private XListView list_temp0;
	private View.OnClickListener myOnClickListener;
	/**
	 * Sent as startCount with startPage fixed at 1; onLoadMore grows the shown tab's count by 10
	 * and resends the request with the larger count.
	 */
	private int pageLeftCount=10,pageRightCount=10;

	@Override
	protected void initHeadData() {
		setTitle("订单");
		head_textviewleft = (TextView) findViewById(R.id.head_textviewleft);
		head_textviewright = (TextView) findViewById(R.id.head_textviewright);
		head_textviewleft.setVisibility(View.VISIBLE);
		head_textviewright.setVisibility(View.VISIBLE);
		head_textviewleft.setTag("0");
		head_textviewright.setTag("0");
		list_temp0 = (XListView) findViewById(R.id.list_temp0);
		list_temp0.setPullLoadEnable(true);
		list_temp0.setPullRefreshEnable(true);
		// Routes pull-down and pull-up gestures to onRefresh and onLoadMore.
		list_temp0.setXListViewListener(this);
	}

	private void initMainUIListener() {
		myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.head_textviewleft:
						// Red text on white marks the active tab, so after this case the right
						// header's text is white and every rightShown check treats the left tab as
						// shown.
						head_textviewleft.setTextColor(getResources().getColor(R.color.red));
						head_textviewleft.setBackgroundColor(getResources().getColor(R.color.white));
						head_textviewright.setTextColor(getResources().getColor(R.color.white));
						head_textviewright.setBackgroundColor(getResources().getColor(R.color.red));
						// Refetch when the left cache is empty or the broadcast has flagged it
						// stale; otherwise show the cached rows without a request. The tag is
						// reset before the request goes out.
						if(arraryMap2.size()==0  || Integer.valueOf(head_textviewleft.getTag().toString()) == 1 ){
							head_textviewleft.setTag("0");
							initWebData("2");
						}else{
							arraryMap = arraryMap2;
							classDataListAdapter.setmMatchInfoData(arraryMap);
						}
						break;
					case R.id.head_textviewright:
						head_textviewleft.setTextColor(getResources().getColor(R.color.white));
						head_textviewleft.setBackgroundColor(getResources().getColor(R.color.red));
						head_textviewright.setTextColor(getResources().getColor(R.color.red));
						head_textviewright.setBackgroundColor(getResources().getColor(R.color.white));
						// Same rule for the right tab, using its own cache and tag.
						if(arraryMap1.size()==0  ||  Integer.valueOf(head_textviewright.getTag().toString()) == 1){
							head_textviewright.setTag("0");
							initWebData("1");
						}else{
							arraryMap = arraryMap1;
							classDataListAdapter.setmMatchInfoData(arraryMap);
						}
						break;
					default:
						break;
				}
			}
		};
		if (head_textviewleft != null) {
			head_textviewleft.setOnClickListener(myOnClickListener);
		}
		if (head_textviewright != null) {
			head_textviewright.setOnClickListener(myOnClickListener);
		}
	}

	@Override
	protected void initMainView() {
		// The adapter is created before the first request, so chageWebData always has an adapter
		// to hand rows to.
		classDataListAdapter = new ClassDataListAdapter(OrderListActivity.this);
		list_temp0.setAdapter(classDataListAdapter);
		list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is one higher than the row's index in arraryMap, so
				// position 1 opens the first order.
				final HashMap<String, String> map = arraryMap.get(position-1);
				// A master account gets a two-item dialog offering chat (item 0) or the order
				// detail (item 1); other accounts go straight to the detail screen.
				if (SharedPClass.getParam("ismaster",OrderListActivity.this).toString().equals("1")) {
					final String[] array = { "交谈", "查看"};
					AlertDialog.Builder builder2 = new AlertDialog.Builder(baseContext);
					builder2.setIcon(R.drawable.index_meanu_icon_13);
					builder2.setTitle("您必须用微信来登录操作");
					builder2.setItems(array, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								// The chat id is the order's userid field, stored as talkId by
								// chageWebData and converted before it is registered and passed to
								// the chat screen.
								String talkId=SocketDataOperateClass.chageStringToHexString(Integer.valueOf(map.get("talkId").toString()));
								SaveTalkDataClass.getInstance().updataSocketParamListArray(talkId, baseContext);
								baseContext.startActivity(new Intent().putExtra("talkId", talkId).setClass(baseContext, TalkToActivity.class));
							}else{
								// Detail screen by order type: 3, then 4 or 9, then 10, then 11 or
								// 12 each have their own screen; any other type, for example 5,
								// falls through to OrderPanDeailActivity.
								int currentOrderType=Integer.valueOf(map.get("ordertype").toString());
								Intent intent = new Intent();
								if (currentOrderType == 3) {
									intent.setClass(OrderListActivity.this, OrderDivineActivity.class);
								}else if (currentOrderType == 4 || currentOrderType == 9 ) {
									intent.setClass(OrderListActivity.this, OrderMarryDeailActivity.class);
								}else if (currentOrderType == 10) {
									intent.setClass(OrderListActivity.this, OrderDivineMasterActivity.class);
								}else if (currentOrderType == 11 ||currentOrderType ==12) {
									intent.setClass(OrderListActivity.this, OrderDoctorActivity.class);
								} else {
									intent.setClass(OrderListActivity.this, OrderPanDeailActivity.class);
								}
								intent.putExtra("orderid",map.get("orderid").toString());
								startActivity(intent);
							}
						}
					});
					AlertDialog alert = builder2.create();
					alert.show();
				} else {
					// Same type-to-screen mapping as the dialog's second item.
					int currentOrderType = Integer.valueOf(map.get("ordertype").toString());
					Intent intent = new Intent();
					if (currentOrderType == 3) {
						intent.setClass(OrderListActivity.this, OrderDivineActivity.class);
					}else if (currentOrderType == 4 ||currentOrderType == 9) {
						intent.setClass(OrderListActivity.this, OrderMarryDeailActivity.class);
					}else if (currentOrderType == 10) {
						intent.setClass(OrderListActivity.this, OrderDivineMasterActivity.class);
					} else if (currentOrderType == 11 ||currentOrderType == 12) {
						intent.setClass(OrderListActivity.this, OrderDoctorActivity.class);
					}else {
						intent.setClass(OrderListActivity.this, OrderPanDeailActivity.class);
					}
					intent.putExtra("orderid",map.get("orderid").toString());
					startActivity(intent);
				}
			}
		});
		// Loads the left tab at start; until a header is clicked the colours come from the layout,
		// so the right header's initial text colour decides which tab chageWebData treats as
		// shown.
		initWebData("2");

		initMainUIListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		// Registered here and unregistered in onDestroy.
		registerReceiver(OrderLisReceiver, filter);
	}

	/**
	 * A broadcast with this action reloads the right tab only while it is shown, and then also
	 * marks the left cache stale.
	 */
	public static final String ACTION = "com.immortal.OrderListActivity";
	private BroadcastReceiver OrderLisReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(head_textviewright.getCurrentTextColor()== getResources().getColor(R.color.red)){
				// Marking the left tab makes its next click refetch instead of showing its cache.
				head_textviewleft.setTag("1");
				initWebData("1");
			}
		}
	};

	private class ClassDataListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		public ClassDataListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		/**
		 * Swaps the list the adapter reads and redraws; a null argument is ignored and keeps the
		 * current rows.
		 */
		public void setmMatchInfoData(ArrayList<HashMap<String, String>> mMatchInfoData) {
			if ((mMatchInfoData != null)) {
				arraryMap = mMatchInfoData;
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
			return arraryMap == null ? null :arraryMap.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClientTalkViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_list_data0, parent, false);
				viewHolder = new ClientTalkViewHolder();
				viewHolder.im_temp0 = (ImageView)convertView.findViewById(R.id.im_temp0);
				viewHolder.tx_temp0 = (TextView)convertView.findViewById(R.id.tx_temp0);
				viewHolder.tx_temp1 = (TextView)convertView.findViewById(R.id.tx_temp1);
				viewHolder.tx_temp2 = (TextView)convertView.findViewById(R.id.tx_temp2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ClientTalkViewHolder) convertView.getTag();
			}
			if (arraryMap.size()>0) {
				final HashMap<String, String> map = arraryMap
						.get(position);
				// The icon is reset on every bind because views are recycled; orderstate 1
				// switches it to the second drawable.
				viewHolder.im_temp0.setImageDrawable(getResources()
						.getDrawable(R.drawable.eightcharacters_jinri_yuncheng));
				viewHolder.tx_temp0.setText(map.get("remark"));
				viewHolder.tx_temp1.setText(map.get("orderTypeName"));
				viewHolder.tx_temp1.setTextColor(getResources().getColor(R.color.black));
				viewHolder.tx_temp2.setText("("+map.get("ordertime")+")");
				if (Integer.valueOf(map.get("orderstate")).intValue() == 1){
					viewHolder.im_temp0.setImageDrawable(getResources()
							.getDrawable(R.drawable.eightcharacters_bazi_mingyun));
				}
				// A type-9 order whose masterftcontent OperateStr.isNullString accepts gets a red
				// prompt appended to its type name; the black set above resets recycled rows.
				if(Integer.valueOf(map.get("ordertype").toString()).intValue() == 9 && OperateStr.isNullString(map.get("masterftcontent").toString())){
					viewHolder.tx_temp1.setText(map.get("orderTypeName")+"(请点击生成批注)");
					viewHolder.tx_temp1.setTextColor(getResources().getColor(R.color.red));
				}
			}

			return convertView;
		}

		private class ClientTalkViewHolder {
			ImageView im_temp0;
			TextView tx_temp0, tx_temp1,tx_temp2;
		}
	}

	/**
	 * Requests one tab's rows: orderState "1" sends pageRightCount, and any other value sends
	 * pageLeftCount.
	 */
	private void initWebData(final String orderState) {
		String startCount ="";
		startCount += this.pageLeftCount;
		if(orderState.equals("1")){
			startCount ="";
			startCount += this.pageRightCount;
		}
		String url =HttpServer.urlPersonOrderList;
		// Master accounts fetch from a different URL with the same form fields; userid is sent as
		// both userID and masterID.
		if(SharedPClass.getParam("ismaster",OrderListActivity.this).toString().equals("1")){
			url =HttpServer.urlTercherOrderList;
		}
		// The progress dialog is closed on both the failure path and the response path.
		HttpServer.buildProgressDialog(OrderListActivity.this);
		// 1创建okhttpclint 用于进行请求
		OkHttpClient client =new OkHttpClient();
		FormBody formBody = new FormBody.Builder()//创建表单请求体
				.add("userID", SharedPClass.getParam("userid", OrderListActivity.this).toString())
				.add("masterID", SharedPClass.getParam("userid", OrderListActivity.this).toString())
				.add("wxToken", SharedPClass.getParam("wxToken", OrderListActivity.this).toString())
				.add("startPage", "1")
				.add("startCount", ""+startCount)
				.add("orderState", orderState)
				.build();
		Request request =new Request.Builder().post(formBody).url(url).build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// 返回失败
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						HttpServer.cancelProgressDialog();
						Toast.makeText(OrderListActivity.this, HttpServer.webFail,
								Toast.LENGTH_SHORT).show();
					}
				});

			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// 返回数据
				final String result =response.body().string();//okhttp返回数据
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							JSONObject jsonObject = new JSONObject(result);
							// A non-numeric orderstate throws NumberFormatException out of
							// chageWebData after its finally block has already stored the partial
							// list, and it lands here with the same error toast.
							chageWebData(jsonObject,orderState);
						} catch (Exception e) {
							Toast.makeText(OrderListActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						} finally {
							HttpServer.cancelProgressDialog();
						}

					}
				});

			}
		});
	}


	/**
	 * Builds one map per element of orderList. A missing field throws JSONException, which stops
	 * the loop, shows the error toast and keeps the rows parsed so far.
	 */
	private void chageWebData(JSONObject result,String orderState) {
		ArrayList<HashMap<String, String>>	listData1 =new ArrayList<HashMap<String, String>>();


		try {
			JSONArray listarray = result.getJSONArray("orderList");
			for (int i = 0; i < listarray.length(); i++) {
				JSONObject mapArrayTemp = listarray.getJSONObject(i);

				HashMap<String, String> orderMap = new HashMap<String, String>();
				String stateValue = mapArrayTemp.get("orderstate").toString();
				// orderstate must be numeric
				Integer.valueOf(stateValue).intValue();
				orderMap.put("orderstate",stateValue);
				orderMap.put("orderTypeName", mapArrayTemp.get("orderTypeName")
						.toString());
				orderMap.put("ordertime", mapArrayTemp.get("ordertime").toString());
				orderMap.put("orderid", mapArrayTemp.get("orderid").toString());
				orderMap.put("ordertype", mapArrayTemp.get("ordertype").toString());
				orderMap.put("masterftcontent", mapArrayTemp.get("masterftcontent").toString());
				orderMap.put("talkId", mapArrayTemp.get("userid").toString()); // 这里直接用Id 来进行聊天
				// remark is URL-decoded as UTF-8, so for example "a+b%21" is stored as "a b!".
				try {
					orderMap.put("remark", URLDecoder.decode(
							mapArrayTemp.get("remark").toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					orderMap.put("remark","");
					e.printStackTrace();
				}
				listData1.add(orderMap);

			}

		} catch (JSONException e) {
			Toast.makeText(OrderListActivity.this, HttpServer.webError, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}finally {
			// Runs even after a parse error, so a partial or empty list replaces the cached one
			// for that tab. A reply for the tab not shown only fills its cache. An orderState
			// other than "1" or "2" leaves the caches and the shown list unchanged.
			boolean rightShown = head_textviewright.getCurrentTextColor()== getResources().getColor(R.color.red);
			if(Integer.parseInt(orderState)==1){
				arraryMap1 = listData1;
				if(rightShown) arraryMap = listData1;
			}else if(Integer.parseInt(orderState)==2){
				arraryMap2 = listData1;
				if(!rightShown) arraryMap = listData1;
			}
			classDataListAdapter.setmMatchInfoData(arraryMap);
		}
	}



	@Override
	public void onRefresh() {
		// 刷新
		list_temp0.setRefreshTime("刚刚");
		list_temp0.stopRefresh();
		list_temp0.stopLoadMore();
		if(head_textviewright.getCurrentTextColor()== getResources().getColor(R.color.red)){
			initWebData("1");
		}else{
			initWebData("2");
		}

	}

	@Override
	public void onLoadMore() {
		// 加载更多
		list_temp0.setRefreshTime("刚刚");
		list_temp0.stopRefresh();
		list_temp0.stopLoadMore();
		if(head_textviewright.getCurrentTextColor()== getResources().getColor(R.color.red)){
			// Fewer rows than the count asked for ends paging, so 14 rows with a count of 20
			// requests nothing. With 20 rows the count rises to 30 and the tab is refetched.
			if (pageRightCount > arraryMap.size()) {
				return;
			}
			pageRightCount += 10;
			initWebData("1");
		}else{
			if (pageLeftCount > arraryMap.size()) {
				return;
			}
			pageLeftCount += 10;
			initWebData("2");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销了广播
		unregisterReceiver(OrderLisReceiver);
	}

}
