/*
 * Lists the stored persons and lets the user make one the main person, edit one, delete one or add
 * a new one. The list comes from SharedPClass.getParamArray and is shown through
 * ClassDataListAdapter. The adapter reads the activity's arraryMap field directly, so each refresh
 * reloads that field and passes it to the adapter. Edits and additions happen in
 * PersonEditActivity, which is started with this class's ACTION as its reply action.
 * personReceiver reloads the list when that reply arrives. After a change, the
 * com.immortal.IndexMenuActivity action is broadcast within this package.
 */
package immortal.lh2424.com.immortal.accountActivity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonListActivity extends BaseActivity {
    /**
     * Shared by the activity and the adapter. Each reload replaces this list rather than changing
     * it in place.
     */
    private ArrayList<HashMap<String, String>> arraryMap;
    /**
     * Public so that PersonEditActivity can compare its reply action against it and decide whether
     * to write the record itself.
     */
    public static final String ACTION = "com.immortal.PersonInfomationActivity";
    private ClassDataListAdapter classDataListAdapter;
    private ListView list_temp0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so replies are handled for as long as
        // this activity exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(personReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(personReceiver, filter);
        }
    }

    @Override
    protected void initHeadData() {
        setTitle("个人信息");
        setRightBtnVisible("新增");
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {
        arraryMap = SharedPClass.getParamArray(this);
        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Index 3 matches no branch below, so 取消 only closes the dialog.
                final CharSequence[] items = {"设为命主", "修改", "删除", "取消"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PersonListActivity.this);
                builder.setIcon(R.drawable.index_meanu_icon_16);
                builder.setTitle("请选择操作");
                builder.setItems(items,new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){//设置为命主窗口
                            // Passes the tapped record and its position to SharedPClass, announces
                            // the change to the index menu, and closes this list.
                            new SharedPClass(position,arraryMap.get(position),PersonListActivity.this);
                            sendBroadcast(new Intent().setAction("com.immortal.IndexMenuActivity").setPackage(getPackageName()));
                            finish();
                        }else if(which==1){//修改窗口
                            Intent intent=new Intent(PersonListActivity.this, PersonEditActivity.class);
                            intent.putExtra("nameBroadcast",ACTION);
                            // Passing the position together with ACTION makes PersonEditActivity
                            // write the edited record back at this same position.
                            intent.putExtra("personIndex",position);//重新给出一个命主区别
                            intent.putExtras(creaMapBundle("lifeMap",arraryMap.get(position)));
                            startActivity(intent);
                        }else if(which==2){//删除窗口
                            // Deleting the only record is refused, so the stored list never drops
                            // below one person through this screen.
                            if(arraryMap.size()==1){
                                Toast.makeText(PersonListActivity.this,"至少保留一位命主",Toast.LENGTH_LONG).show();
                                return;
                            }
                            SharedPClass.delPersonInfo(position,PersonListActivity.this);
                            // Reloads after the delete because every later position shifts down by
                            // one. Example: deleting position 1 of 3 moves the old position 2 to
                            // position 1.
                            arraryMap = SharedPClass.getParamArray(PersonListActivity.this);
                            classDataListAdapter.setmMatchInfoData(arraryMap);
                            sendBroadcast(new Intent().setAction("com.immortal.IndexMenuActivity").setPackage(getPackageName()));
                        }
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // No personIndex is sent, so the edit screen reads -1 and treats this as a new record.
        Intent intent = new Intent(this, PersonEditActivity.class);
        intent.putExtra("nameBroadcast", ACTION);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(personReceiver);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }

    /**
     * 展示命主列表的适配器
     */
    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 设置列表数据
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> matchInfoData) {
            // A null list is ignored, so the previous list and display stay as they were.
            if (matchInfoData != null) {
                arraryMap = matchInfoData;
                if (arraryMap != null) {
                    this.notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // Relies on arraryMap having been loaded in initMainView before setAdapter, which
            // happens just before this adapter is attached.
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position) {
            return arraryMap == null ? null : arraryMap.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder data = null;
            // Standard view-holder reuse: new rows are inflated once and tagged with their views,
            // and recycled rows reuse the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data0, parent, false);
                data = new ClientTalkViewHolder();
                data.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                data.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                data.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
                data.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);
                convertView.setTag(data);
            } else {
                data = (ClientTalkViewHolder) convertView.getTag();
            }

            if (arraryMap.size() > 0) {
                // The male picture is the default and only an exact 女 switches it. For example, 男
                // or an unexpected value shows male, which is the reverse of the default in
                // PersonDeailActivity.
                data.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
                if (arraryMap.get(position).get("sexMap").toString().equals("女")) {
                    data.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
                }
                data.tx_temp0.setText(arraryMap.get(position).get("nameMap").toString() + "(" + arraryMap.get(position).get("timeMap").toString() + ")");
                data.tx_temp1.setText("阳历:" + arraryMap.get(position).get("dayMap").toString());
                data.tx_temp2.setText("农历:" + arraryMap.get(position).get("lunarMap").toString());
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, matching the position-based SharedPClass calls in the
            // dialog.
            return position;
        }

        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0;
            TextView tx_temp1;
            TextView tx_temp2;

        }

    }

    /** 声明广播接收器. */
    private BroadcastReceiver personReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs when PersonEditActivity replies on ACTION. It rereads the stored list,
            // refreshes the adapter and passes the change on to the index menu.
            arraryMap = SharedPClass.getParamArray(PersonListActivity.this);
            classDataListAdapter.setmMatchInfoData(arraryMap);
            sendBroadcast(new Intent().setAction("com.immortal.IndexMenuActivity").setPackage(context.getPackageName()));
        }
    };
}
