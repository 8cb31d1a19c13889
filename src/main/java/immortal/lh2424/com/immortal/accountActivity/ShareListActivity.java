/*
 * Shows the current master's orders as a list. initMainView needs the ListView that initHeadData
 * found; it attaches an adapter and posts the master id and token to the order-details URL. The
 * reply callback turns each entry of orderList into a map of strings, appends it to arraryMap, and
 * passes that list to the adapter to redraw. The adapter reads the activity's arraryMap field
 * directly, so the activity and the adapter share one row list.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareListActivity extends BaseActivity {
    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * One map per order, keyed by its JSON field names. It starts empty, so the list shows no rows
     * until a reply is parsed.
     */
    private ArrayList<HashMap<String, String>> arraryMap = new ArrayList<>();

    @Override
    protected void initHeadData() {
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {
        classDataListAdapter = new ClassDataListAdapter(this);
        list_temp0.setAdapter(classDataListAdapter);
        initWebData();
    }

    private void initWebData() {
        // Each order of the reply's orderList becomes one row, its fields URL-decoded.
        NetWorkCallbackInterface netWorkCallbackInterface = new NetWorkCallbackInterface() {
            @Override
            public void showCallback(String string) {
                try {
                    JSONArray list = new JSONObject(string).getJSONArray("orderList");
                    for (int i = 0; i < list.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> keys = list.getJSONObject(i).keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Each value is read with getString, so numbers also arrive as text,
                            // and is then UTF-8 URL-decoded; for example "a%20b" becomes "a b".
                            map.put(key, URLDecoder.decode(list.getJSONObject(i).getString(key), "UTF-8"));
                        }
                        // Rows are appended, not replaced, so a second reply would add its orders
                        // after the existing ones.
                        arraryMap.add(map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a parse exception, so rows parsed before the failure still
                // show, and a reply without orderList leaves the list as it was.
                classDataListAdapter.setmMatchInfoData(arraryMap);
            }
        };
        FormBody requestBody = new FormBody.Builder()
                .add("masterID", HttpServer.machineMasterId)
                .add("wxToken", HttpServer.machineMasterToken)
                .build();
        sendPostDataToServier(HttpServer.urlGetMasterOrderDetails, requestBody, true, netWorkCallbackInterface);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }


    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Writes to the enclosing activity's arraryMap, not to adapter state; passed the same list
         * from the callback, its effect is a redraw. A null argument is ignored and keeps the old
         * rows.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String, String>> matchInfodata) {
            if (null != matchInfodata) {
                arraryMap = matchInfodata;
                if (null != arraryMap) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return arraryMap.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return arraryMap == null ? null : arraryMap.get(position);

        }

        /**
         * A new row is inflated once and its four child views are cached in a holder stored as the
         * view's tag; recycled rows only fetch the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_list_data0, parent, false);
                viewHolder = new ClientTalkViewHolder();
                viewHolder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                viewHolder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                viewHolder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);
                viewHolder.tx_temp2 = (TextView) convertView.findViewById(R.id.tx_temp2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ClientTalkViewHolder) convertView.getTag();
            }
            // Every row is first set to the default icon and a black type name and only then
            // overridden, because a recycled view still carries the previous row's icon and color.
            // An orderstate of 1 swaps the icon. An ordertype of 9 with an empty masterftcontent
            // turns the type name red and appends a prompt.
            if (arraryMap.size() > 0) {
                HashMap<String, String> item = arraryMap.get(position);
                viewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_jinri_yuncheng));
                viewHolder.tx_temp0.setText(item.get("remark"));
                viewHolder.tx_temp1.setText(item.get("orderTypeName"));
                viewHolder.tx_temp1.setTextColor(getResources().getColor(R.color.black));
                viewHolder.tx_temp2.setText("(" + item.get("ordertime") + ")");
                // Each row needs numeric orderstate and ordertype strings, and a masterftcontent
                // value when ordertype is 9, or this parsing throws.
                if (Integer.valueOf(item.get("orderstate")) == 1) {
                    viewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_bazi_mingyun));
                }
                if (Integer.valueOf(item.get("ordertype").toString()) == 9) {
                    if (OperateStr.isNullString(item.get("masterftcontent").toString())) {
                        viewHolder.tx_temp1.setText(item.get("orderTypeName") + "(请点击生成批注)");
                        viewHolder.tx_temp1.setTextColor(getResources().getColor(R.color.red));
                    }
                }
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
}
