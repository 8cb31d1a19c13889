/*
 * Lists the saved person profiles of one sex and broadcasts the tapped profile's map back to the
 * caller before closing. Profiles come from SharedPClass.getParamArray and are filtered on their
 * "sexMap" value. The caller picks the sex and names the broadcast action through intent extras.
 * The adapter reads the same arraryMap field that the click handler indexes, so row positions map
 * straight onto profiles.
 */
package immortal.lh2424.com.immortal.publicActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseManActivity extends BaseActivity {

    private String nameBroadcast;
    /**
     * Filtered profiles in display order. Each map needs "sexMap", "nameMap", "timeMap", "dayMap"
     * and "lunarMap" for getView to render it.
     */
    private ArrayList<HashMap<String, String>> arraryMap = new ArrayList<HashMap<String, String>>();

    private ListView list_temp0;//list

    private ClassDataListAdapter classDataListAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }

    @Override
    protected void initHeadData() {
        setTitle("请选择");
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {

        Intent intent = getIntent();
        nameBroadcast = intent.getStringExtra("nameBroadcast");
        // Only 0 selects "男". Any other value, including an unexpected one, falls to the "女"
        // branch.
        int sexPosition = intent.getIntExtra("sexPosition",0);//男为0女为1

        ArrayList<HashMap<String, String>> paramArray = SharedPClass.getParamArray(this);

        for (int i = 0; i < paramArray.size(); i++) {
            HashMap<String, String> data = paramArray.get(i);
            if (sexPosition == 0) {
                if (data.get("sexMap").toString().equals("男")) {
                    arraryMap.add(data);
                }
            } else {
                if (data.get("sexMap").toString().equals("女")) {
                    arraryMap.add(data);
                }
            }
        }

        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);

        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> map = arraryMap.get(position);
                Intent intent = new Intent();
                // The chosen profile map is packed by creaMapBundle under the key "lifeMap" and
                // sent as a broadcast with the caller's action.
                intent.putExtras(creaMapBundle("lifeMap", map));
                sendBroadcast(intent.setAction(nameBroadcast));
                finish();
            }
        });

    }


    //适配器
    private class ClassDataListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context mContext) {
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list is ignored. Otherwise the activity's arraryMap is replaced, so the click
         * handler and the adapter keep reading the same list.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> arraryData) {
            if (arraryData != null) {
                arraryMap = arraryData;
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

            ClientTalkViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data0, parent,false);
                viewHolder = new ClientTalkViewHolder();
                //加载控件
                viewHolder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                viewHolder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                viewHolder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
                viewHolder.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ClientTalkViewHolder) convertView.getTag();
            }

            // The avatar depends only on whether "sexMap" equals "男", so any other value gets the
            // female picture. The first line shows name and time, such as "name(time)", followed
            // by solar and lunar dates on their own lines.
            if (arraryMap.size() > 0) {

                if (arraryMap.get(position).get("sexMap").toString().equals("男")) {
                    viewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_male_photo));
                } else {
                    viewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_female_photo));
                }
                viewHolder.tx_temp0.setText(arraryMap.get(position).get("nameMap").toString() + "(" + arraryMap.get(position).get("timeMap").toString() + ")");
                viewHolder.tx_temp1.setText("阳历:" + arraryMap.get(position).get("dayMap").toString());
                viewHolder.tx_temp2.setText("农历:" + arraryMap.get(position).get("lunarMap").toString());
            }
            return convertView;
        }

        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0, tx_temp1, tx_temp2;
        }
    }

}
