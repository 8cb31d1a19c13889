/*
 * Shows the luckyYearClass data of a person plate. A list header holds eight lunar labels, eight
 * solar year values and a sentence built from luckyNum and luckMonth. Below it are rows whose ten
 * columns each show a top text and a two-character bottom text. The plate is read from
 * IndexMenuActivity's static plateClass, or from PersonDeailActivity's when the showdeail extra is
 * 1. initHeadData only finds the header views and initMainView fills them, so it must run first.
 * The activity and its inner adapter share arraryMap: the adapter's setter writes it and every
 * adapter method reads it.
 */
package immortal.lh2424.com.immortal.luckyActivity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PersonDeailActivity;
import immortal.lh2424.com.immortal.indexActivity.IndexMenuActivity;
import immortal.lh2424.com.immortal.indexActivity.PayLifeActivity;
import immortal.lh2424.com.immortal.libxjwh.PersonPlateClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 运程分析UI处理类
 */
public class LuckyYearActivity extends BaseActivity {
    /**
     * Inflated in initHeadData with no parent and attached to list_temp0 only in initMainView,
     * after its child views have been filled.
     */
    private View header;

    private ListView list_temp0;//显示数据
    /**
     * Header buttons: bt_temp0 to bt_temp7 show the eight solar year values in index order, and
     * bt_temp8 shows the luckyNum/luckMonth sentence.
     */
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    private Button bt_temp3;
    private Button bt_temp4;
    private Button bt_temp5;
    private Button bt_temp6;
    private Button bt_temp7;
    private Button bt_temp8;

    /**
     * Header labels for entries 0 to 7 of luckyLunarYearArray, in index order.
     */
    private TextView tx_temp0;
    private TextView tx_temp1;
    private TextView tx_temp2;
    private TextView tx_temp3;
    private TextView tx_temp4;
    private TextView tx_temp5;
    private TextView tx_temp6;
    private TextView tx_temp7;

    /**
     * Points at whichever activity's static plateClass initMainView picked. The adapter reads
     * luckyNum from it on every getView.
     */
    private PersonPlateClass plateClass;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Holds one entry per list row. Each row is a list of at least ten maps read by the keys
     * bt_top and bt_foot. The field is shared with the adapter, whose setter reassigns it.
     */
    private ArrayList<ArrayList<HashMap<String, String>>> arraryMap;

    /**
     * Only looks views up and fills nothing. Header views are searched with header.findViewById
     * because the header is not yet attached to any view tree.
     */
    @Override
    protected void initHeadData() {
        setTitle("运程分析");
        setRightBtnVisible("解读");

        list_temp0 = (ListView)findViewById(R.id.list_temp0);
        header = View.inflate(this, R.layout.head_layout_lucky_year, null);
        //获取头部控件
        bt_temp0 = (Button)header.findViewById(R.id.bt_temp0);
        bt_temp1 = (Button)header.findViewById(R.id.bt_temp1);
        bt_temp2 = (Button)header.findViewById(R.id.bt_temp2);
        bt_temp3 = (Button)header.findViewById(R.id.bt_temp3);
        bt_temp4 = (Button)header.findViewById(R.id.bt_temp4);
        bt_temp5 = (Button)header.findViewById(R.id.bt_temp5);
        bt_temp6 = (Button)header.findViewById(R.id.bt_temp6);
        bt_temp7 = (Button)header.findViewById(R.id.bt_temp7);
        bt_temp8 = (Button)header.findViewById(R.id.bt_temp8);
        tx_temp0 = (TextView)header.findViewById(R.id.tx_temp0);
        tx_temp1 = (TextView)header.findViewById(R.id.tx_temp1);
        tx_temp2 = (TextView)header.findViewById(R.id.tx_temp2);
        tx_temp3 = (TextView)header.findViewById(R.id.tx_temp3);
        tx_temp4 = (TextView)header.findViewById(R.id.tx_temp4);
        tx_temp5 = (TextView)header.findViewById(R.id.tx_temp5);
        tx_temp6 = (TextView)header.findViewById(R.id.tx_temp6);
        tx_temp7 = (TextView)header.findViewById(R.id.tx_temp7);

    }

    @Override
    protected void onClickRightButton() {
        super.onClickRightButton();
        // The typeId extra is put as the String "2", not an int, so the receiver must read it as a
        // String.
        Intent intent = new Intent();
        intent.setClass(this, PayLifeActivity.class);
        intent.putExtra("typeId","2");
        startActivity(intent);
    }

    @Override
    protected void initMainView() {
        Intent intent = getIntent();
        plateClass = IndexMenuActivity.plateClass;

        // A missing extra defaults to 0, which keeps the IndexMenuActivity plate and the 解读 label
        // set in initHeadData.
        int showDeailIntx = intent.getIntExtra("showdeail", 0);
        if (showDeailIntx == 1) {
            plateClass = PersonDeailActivity.plateClass;
            // On the PersonDeailActivity path, setRightBtnVisible is called again with null in
            // place of the 解读 label.
            setRightBtnVisible(null);
        }
        showPersonInfoView(plateClass.personMap);
        arraryMap = plateClass.luckyYearClass.arraryMap;

        // get(0) to get(7) need both year lists to hold at least eight entries. A shorter list
        // throws IndexOutOfBoundsException here.
        tx_temp0.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(0));
        tx_temp1.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(1));
        tx_temp2.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(2));
        tx_temp3.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(3));
        tx_temp4.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(4));
        tx_temp5.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(5));
        tx_temp6.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(6));
        tx_temp7.setText(plateClass.luckyYearClass.luckyLunarYearArray.get(7));

        // The "" + prefix turns each solar entry into a String, whatever its element type, before
        // it reaches setText.
        bt_temp0.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(0));
        bt_temp1.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(1));
        bt_temp2.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(2));
        bt_temp3.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(3));
        bt_temp4.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(4));
        bt_temp5.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(5));
        bt_temp6.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(6));
        bt_temp7.setText("" + plateClass.luckyYearClass.luckySolarYearArray.get(7));
        // For example, luckyNum 3 and luckMonth 5 give 出生后3年5个月后起大运.
        bt_temp8.setText("出生后" + plateClass.luckyYearClass.luckyNum + "年" + plateClass.luckyYearClass.luckMonth + "个月后起大运");

        // The header is added before setAdapter because older Android releases reject
        // addHeaderView once an adapter is set. ListView then wraps the adapter, so adapter
        // positions still start at 0 for the first data row.
        list_temp0.addHeaderView(header);
        classDataListAdapter = new ClassDataListAdapter(this);
        // Passes back the same list already assigned above. The setter stores it in the shared
        // field and calls notifyDataSetChanged.
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }

    /**
     * Has no data field of its own. It reads and writes the enclosing activity's arraryMap and
     * reads its plateClass.
     */
    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null argument is ignored, and the list already in arraryMap stays in place.
         */
        public void setmMatchInfoData(ArrayList<ArrayList<HashMap<String, String>>> luckyRows) {
            //判断有没有数据
            if (luckyRows != null) {
                //有就把数据拿来用
                arraryMap = luckyRows;
                //更新
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Reads the shared arraryMap directly, so that field must be set before the ListView
            // asks for a count.
            return arraryMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole list of column maps for that row, not a single map.
            return arraryMap == null ? null : arraryMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holder = null;
            // A row is built only when ListView offers no recycled view. The holder is stored as
            // the tag, so recycled rows skip the twenty findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data2, parent, false);
                holder = new ClientTalkViewHolder();
                holder.bt_temp0 = (Button) convertView.findViewById(R.id.bt_temp0);
                holder.bt_temp1 = (Button) convertView.findViewById(R.id.bt_temp1);
                holder.bt_temp2 = (Button) convertView.findViewById(R.id.bt_temp2);
                holder.bt_temp3 = (Button) convertView.findViewById(R.id.bt_temp3);
                holder.bt_temp4 = (Button) convertView.findViewById(R.id.bt_temp4);
                holder.bt_temp5 = (Button) convertView.findViewById(R.id.bt_temp5);
                holder.bt_temp6 = (Button) convertView.findViewById(R.id.bt_temp6);
                holder.bt_temp7 = (Button) convertView.findViewById(R.id.bt_temp7);
                holder.bt_temp8 = (Button) convertView.findViewById(R.id.bt_temp8);
                holder.bt_temp9 = (Button) convertView.findViewById(R.id.bt_temp9);
                holder.bt_temp10 = (Button) convertView.findViewById(R.id.bt_temp10);
                holder.bt_temp11 = (Button) convertView.findViewById(R.id.bt_temp11);
                holder.bt_temp12 = (Button) convertView.findViewById(R.id.bt_temp12);
                holder.bt_temp13 = (Button) convertView.findViewById(R.id.bt_temp13);
                holder.bt_temp14 = (Button) convertView.findViewById(R.id.bt_temp14);
                holder.bt_temp15 = (Button) convertView.findViewById(R.id.bt_temp15);
                holder.bt_temp16 = (Button) convertView.findViewById(R.id.bt_temp16);
                holder.bt_temp17 = (Button) convertView.findViewById(R.id.bt_temp17);
                holder.bt_temp18 = (Button) convertView.findViewById(R.id.bt_temp18);
                holder.bt_temp19 = (Button) convertView.findViewById(R.id.bt_temp19);

                // Pairs each column's top button bt_temp i with its foot button bt_temp i+10. This
                // gives ten column maps in order 0 to 9, and the loop below and the red marking
                // both index into them.
                holder.resouceArray = new ArrayList<HashMap>();
                HashMap<String, Button> map00 = new HashMap<String, Button>();
                map00.put("topButton", holder.bt_temp0);
                map00.put("footButton", holder.bt_temp10);
                holder.resouceArray.add(map00);

                HashMap<String, Button> map01 = new HashMap<String, Button>();
                map01.put("topButton", holder.bt_temp1);
                map01.put("footButton", holder.bt_temp11);
                holder.resouceArray.add(map01);

                HashMap<String, Button> map02 = new HashMap<String, Button>();
                map02.put("topButton", holder.bt_temp2);
                map02.put("footButton", holder.bt_temp12);
                holder.resouceArray.add(map02);

                HashMap<String, Button> map03 = new HashMap<String, Button>();
                map03.put("topButton", holder.bt_temp3);
                map03.put("footButton", holder.bt_temp13);
                holder.resouceArray.add(map03);

                HashMap<String, Button> map04 = new HashMap<String, Button>();
                map04.put("topButton", holder.bt_temp4);
                map04.put("footButton", holder.bt_temp14);
                holder.resouceArray.add(map04);

                HashMap<String, Button> map05 = new HashMap<String, Button>();
                map05.put("topButton", holder.bt_temp5);
                map05.put("footButton", holder.bt_temp15);
                holder.resouceArray.add(map05);

                HashMap<String, Button> map06 = new HashMap<String, Button>();
                map06.put("topButton", holder.bt_temp6);
                map06.put("footButton", holder.bt_temp16);
                holder.resouceArray.add(map06);

                HashMap<String, Button> map07 = new HashMap<String, Button>();
                map07.put("topButton", holder.bt_temp7);
                map07.put("footButton", holder.bt_temp17);
                holder.resouceArray.add(map07);

                HashMap<String, Button> map08 = new HashMap<String, Button>();
                map08.put("topButton", holder.bt_temp8);
                map08.put("footButton", holder.bt_temp18);
                holder.resouceArray.add(map08);

                HashMap<String, Button> map09 = new HashMap<String, Button>();
                map09.put("topButton", holder.bt_temp9);
                map09.put("footButton", holder.bt_temp19);
                holder.resouceArray.add(map09);

                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            ArrayList<HashMap<String,String>> list = arraryMap.get(position);

            if (arraryMap.size() > 0) {
                // Walks the ten column pairs, so each row list must hold at least ten maps.
                // topButton and footButton are scratch slots that each column overwrites.
                for (int i = 0; i < holder.resouceArray.size(); i++) {
                    HashMap<String, String> map = list.get(i);
                    HashMap<String, Button> button = (HashMap<String, Button>) holder.resouceArray.get(i);
                    holder.topButton = button.get("topButton");
                    holder.footButton = button.get("footButton");
                    holder.topButton.setText(map.get("bt_top").toString());
                    // The foot text takes the first two characters of bt_foot and puts each on its
                    // own line, so AB becomes A, a newline, then B. A value shorter than two
                    // characters throws StringIndexOutOfBoundsException.
                    holder.footButton.setText(map.get("bt_foot").toString().substring(0, 1) + "\n" + map.get("bt_foot").toString().substring(1, 2));
                }
            }
            //用红色标出luckyNum对应的一列
            HashMap<String, Button> map = (HashMap<String, Button>) holder.resouceArray.get(plateClass.luckyYearClass.luckyNum % 10);
            // luckyNum is taken modulo 10 to index resouceArray (a start at 10 marks column 0). Every row marks the same column,
            // so a recycled row already carries this colour and nothing resets it.
            holder.topButton = map.get("topButton");
            holder.footButton = map.get("footButton");
            holder.topButton.setTextColor(getResources().getColor(R.color.red_new));
            holder.footButton.setTextColor(getResources().getColor(R.color.red_new));
            // bt_temp10, the foot button of column 0, is made focusable on every row, whichever
            // column is marked.
            holder.bt_temp10.setFocusable(true);

            return convertView;
        }

        /**
         * Holds the twenty row buttons, found once per inflated row, and the ten column maps built
         * from them. resouceArray is a raw list, so getView casts each element back to
         * HashMap<String, Button>.
         */
        private class ClientTalkViewHolder {
            private Button topButton;
            private Button footButton;

            Button bt_temp0;
            Button bt_temp1;
            Button bt_temp2;
            Button bt_temp3;
            Button bt_temp4;
            Button bt_temp5;
            Button bt_temp6;
            Button bt_temp7;
            Button bt_temp8;
            Button bt_temp9;
            Button bt_temp10;
            Button bt_temp11;
            Button bt_temp12;
            Button bt_temp13;
            Button bt_temp14;
            Button bt_temp15;
            Button bt_temp16;
            Button bt_temp17;
            Button bt_temp18;
            Button bt_temp19;

            ArrayList<HashMap> resouceArray = null;
        }
    }
}
