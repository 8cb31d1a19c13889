/*
 * Lists the star entries computed for a person's chart and opens a detail screen for a tapped row.
 * initMainView picks the shared PersonPlateClass from IndexMenuActivity or, when the "showdeail"
 * extra is 1, from PersonDeailActivity. It passes the plate's lunarMap to a new StarImmortalClass
 * and shows that object's arraryMap through the inner adapter. The activity and the adapter share
 * the arraryMap field, so the list rows and the click handler read the same data by position.
 */
package immortal.lh2424.com.immortal.indexActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;
import immortal.lh2424.com.immortal.libxjwh.StarImmortalClass;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;

public class LifeStarListActivity extends BaseActivity {

    private PersonPlateClass plateClass;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Row data, one map per star with the keys starText, nameText and resultText; written by
     * initMainView and again by the adapter's setmMatchInfoData.
     */
    private ArrayList<HashMap<String,String>> arraryMap;
    private ListView list_temp0;

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }
    /**
     * Holds the "showdeail" extra: 0 when it is absent, while 1 hides the right button and
     * switches the plate source.
     */
    private int isHideNum = 0;
    @Override
    protected void initHeadData() {
        setTitle("命理星煞");
        setRightBtnVisible("解读");
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        Intent intent = new Intent();
        intent.setClass(LifeStarListActivity.this,PayLifeActivity.class);
        intent.putExtra("typeId","1");
        startActivity(intent);
    }

    @Override
    protected void initMainView() {

        plateClass = IndexMenuActivity.plateClass;
        isHideNum = getIntent().getIntExtra("showdeail", 0);
        if(isHideNum == 1){
            plateClass = PersonDeailActivity.plateClass;
            setRightBtnVisible(null);
        }
        HashMap<String,String> lunarMap = plateClass.lunarMap;
        showPersonInfoView(plateClass.personMap);
        // A fresh StarImmortalClass is built on each initMainView call from the lunar map alone;
        // personMap goes separately to showPersonInfoView.
        StarImmortalClass starImmortalClass = new StarImmortalClass(lunarMap);
        arraryMap = starImmortalClass.arraryMap;
        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);

        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.setClass(LifeStarListActivity.this,DeailShowActivity.class);
                Bundle bundle = new Bundle();
                SerializableMap myMap=new SerializableMap();
                // position indexes arraryMap directly, matching getItemId. The row map is wrapped
                // in SerializableMap so the Bundle can carry it, and showdeail is sent as 2, not
                // the 1 that this screen checks for.
                myMap.setHashMap(arraryMap.get(position));
                bundle.putSerializable("personDeailMap",myMap);
                intent.putExtras(bundle);
                intent.putExtra("showdeail",2);
                startActivity(intent);
            }
        });
    }

    private class ClassDataListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;


        public ClassDataListAdapter(Context context) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null list is ignored and the previous data kept; otherwise the shared field is
         * replaced and the ListView is asked to redraw.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String,String>> data) {
            if (data != null) {
                arraryMap = data;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position) {
            if (arraryMap == null) {
                return null;
            } else {
                return arraryMap.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ClientTalkViewHolder holder;
            // Inflates and caches the child views only for a new row; a recycled row reuses the
            // holder stored in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.item_list_data1,parent, false);
                holder = new ClientTalkViewHolder();
                holder.im_temp0 = (ImageView) view.findViewById(R.id.im_temp0);
                holder.tx_temp0 = (TextView) view.findViewById(R.id.tx_temp0);
                holder.tx_temp1 = (TextView) view.findViewById(R.id.tx_temp1);
                holder.tx_temp2 = (TextView) view.findViewById(R.id.tx_temp2);
                view.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) view
                        .getTag();
            }
            if (arraryMap.size() > 0) {
                HashMap<String,String> map = arraryMap.get(position);
                holder.tx_temp0.setText(map.get("starText").toString());
                holder.tx_temp1.setText(map.get("nameText").toString());
                holder.tx_temp2.setText(map.get("resultText").toString());
                // The default image is set on every bind before the empty-result check, because a
                // recycled row would otherwise keep the other image from its previous position;
                // e.g. a row whose resultText has length 0 shows bazi_mingyun, and any longer one
                // shows jinri_yuncheng.
                holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_jinri_yuncheng));
                if(map.get("resultText").toString().length() == 0){
                    holder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.eightcharacters_bazi_mingyun));
                }

            }
            return view;
        }

        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0;
            TextView tx_temp1;
            TextView tx_temp2;
        }
    }
}
