/*
 * Lets the user browse a local table of dream interpretations, either by one of 18 category
 * buttons or by a keyword typed into the search box. Both paths build an SQL string and pass it to
 * searchType, which queries DREAMDATA on a worker thread and posts the rows back through a
 * Handler. The shared arraryMap list is replaced with the new rows, redrawn by the inner adapter
 * and read by the item click, which opens DreamResultActivity with that row's title and
 * description. initHeadData must run before initMainView, since the listeners use the views and
 * the buttonArray it fills.
 */
package immortal.lh2424.com.immortal.divineActivity.dreamResultActivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.DivineSqlDataClass;
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;

import java.util.ArrayList;

//周公解梦，显示本地手机中的解梦的结果
public class ResolveDreamActivity extends BaseActivity {
    private EditText edit_temp0;
    private Button bt_temp0;
    private Button bt_temp1;
    private Button bt_temp2;
    private Button bt_temp3;
    private Button bt_temp4;
    private Button bt_temp5;
    private Button bt_temp6;
    private Button bt_temp7;
    private Button bt_temp8;
    private Button bt_temp9;
    private Button bt_temp10;
    private Button bt_temp11;
    private Button bt_temp12;
    private Button bt_temp13;
    private Button bt_temp14;
    private Button bt_temp15;
    private Button bt_temp16;
    private Button bt_temp17;
    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * The list currently on screen: the adapter draws from it, the item click indexes it, and each
     * search that returns rows replaces it. The adapter writes to this outer field rather than
     * keeping its own copy.
     */
    private ArrayList<DivineSqlDataClass> arraryMap = new ArrayList<>();
    /**
     * Button resource ids in order; a category button's position here is also its tag value and,
     * plus one, its typeid.
     */
    private ArrayList<Integer> buttonArray = new ArrayList<>();

    private View.OnClickListener myOnClickListener;

    protected void initHeadData() {
        setTitle("周公解梦");
        setRightBtnVisible("搜索");
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        bt_temp1 = (Button) findViewById(R.id.bt_temp1);
        bt_temp2 = (Button) findViewById(R.id.bt_temp2);
        bt_temp3 = (Button) findViewById(R.id.bt_temp3);
        bt_temp4 = (Button) findViewById(R.id.bt_temp4);
        bt_temp5 = (Button) findViewById(R.id.bt_temp5);
        bt_temp6 = (Button) findViewById(R.id.bt_temp6);
        bt_temp7 = (Button) findViewById(R.id.bt_temp7);
        bt_temp8 = (Button) findViewById(R.id.bt_temp8);
        bt_temp9 = (Button) findViewById(R.id.bt_temp9);
        bt_temp10 = (Button) findViewById(R.id.bt_temp10);
        bt_temp11 = (Button) findViewById(R.id.bt_temp11);
        bt_temp12 = (Button) findViewById(R.id.bt_temp12);
        bt_temp13 = (Button) findViewById(R.id.bt_temp13);
        bt_temp14 = (Button) findViewById(R.id.bt_temp14);
        bt_temp15 = (Button) findViewById(R.id.bt_temp15);
        bt_temp16 = (Button) findViewById(R.id.bt_temp16);
        bt_temp17 = (Button) findViewById(R.id.bt_temp17);
        // The listener parses each clicked button's tag as an int and uses it as an index into
        // this list, so the tags must be 0 to 17 in this same order; for example, tag "3" must
        // belong to bt_temp3.
        buttonArray.add(R.id.bt_temp0);
        buttonArray.add(R.id.bt_temp1);
        buttonArray.add(R.id.bt_temp2);
        buttonArray.add(R.id.bt_temp3);
        buttonArray.add(R.id.bt_temp4);
        buttonArray.add(R.id.bt_temp5);
        buttonArray.add(R.id.bt_temp6);
        buttonArray.add(R.id.bt_temp7);
        buttonArray.add(R.id.bt_temp8);
        buttonArray.add(R.id.bt_temp9);
        buttonArray.add(R.id.bt_temp10);
        buttonArray.add(R.id.bt_temp11);
        buttonArray.add(R.id.bt_temp12);
        buttonArray.add(R.id.bt_temp13);
        buttonArray.add(R.id.bt_temp14);
        buttonArray.add(R.id.bt_temp15);
        buttonArray.add(R.id.bt_temp16);
        buttonArray.add(R.id.bt_temp17);
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    protected void initMainView() {
        // The adapter starts on the empty arraryMap, so the list shows nothing until the first
        // search returns rows.
        classDataListAdapter = new ClassDataListAdapter(this);
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Position i indexes arraryMap directly, which is the same list the adapter is
                // drawing, so row and data stay aligned.
                DivineSqlDataClass dsdc = arraryMap.get(i);
                Intent intent = new Intent();
                intent.setClass(ResolveDreamActivity.this, DreamResultActivity.class);
                intent.putExtra("titileText", dsdc.charTitle);
                intent.putExtra("bodyText", dsdc.charDescript);
                startActivity(intent);
            }
        });
        initMainUIListener();
    }

    protected void onClickRightButton() {
        super.onClickRightButton();
        // An empty keyword only shows a toast and runs no query.
        if (edit_temp0.getText().toString().length() == 0) {
            Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_LONG).show();
        } else {
            // A keyword search belongs to no category, so every category button is reset to gray.
            for (int i = 0; i < buttonArray.size(); i++) {
                Button bt = (Button) findViewById(buttonArray.get(i));
                bt.setBackgroundColor(getResources().getColor(R.color.gray));
            }
            // 单引号转义，避免关键字破坏SQL语句
            String sql = "select * from DREAMDATA where title like '%" +
                    edit_temp0.getText().toString().replace("'", "''") + "%'";
            searchType(sql);
        }
    }


    private void initMainUIListener() {
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sql;
                // A tag that is not numeric throws NumberFormatException, and a number outside 0
                // to 17 fails in buttonArray.get.
                int num = Integer.valueOf(view.getTag().toString());
                for (int i = 0; i < buttonArray.size(); i++) {
                    Button bt = (Button) findViewById(buttonArray.get(i));
                    // All buttons are grayed first, then only the clicked one is marked red, so
                    // just one category looks selected.
                    bt.setBackgroundColor(getResources().getColor(R.color.gray));
                }
                Button btCurrent = (Button) findViewById(buttonArray.get(num));
                btCurrent.setBackgroundColor(getResources().getColor(R.color.red_cicle));

                // typeid is one-based: tag 0 queries typeid '1' and tag 17 queries '18', compared
                // as a quoted literal.
                sql = "select * from DREAMDATA where typeid = '" + (num + 1) + "'";
                searchType(sql);
            }
        };

        // Buttons that findViewById did not find are left null and get no listener.
        if (bt_temp0 != null) {
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if (bt_temp1 != null) {
            bt_temp1.setOnClickListener(myOnClickListener);
        }
        if (bt_temp2 != null) {
            bt_temp2.setOnClickListener(myOnClickListener);
        }
        if (bt_temp3 != null) {
            bt_temp3.setOnClickListener(myOnClickListener);
        }
        if (bt_temp4 != null) {
            bt_temp4.setOnClickListener(myOnClickListener);
        }
        if (bt_temp5 != null) {
            bt_temp5.setOnClickListener(myOnClickListener);
        }
        if (bt_temp6 != null) {
            bt_temp6.setOnClickListener(myOnClickListener);
        }
        if (bt_temp7 != null) {
            bt_temp7.setOnClickListener(myOnClickListener);
        }
        if (bt_temp8 != null) {
            bt_temp8.setOnClickListener(myOnClickListener);
        }
        if (bt_temp9 != null) {
            bt_temp9.setOnClickListener(myOnClickListener);
        }
        if (bt_temp10 != null) {
            bt_temp10.setOnClickListener(myOnClickListener);
        }
        if (bt_temp11 != null) {
            bt_temp11.setOnClickListener(myOnClickListener);
        }
        if (bt_temp12 != null) {
            bt_temp12.setOnClickListener(myOnClickListener);
        }
        if (bt_temp13 != null) {
            bt_temp13.setOnClickListener(myOnClickListener);
        }
        if (bt_temp14 != null) {
            bt_temp14.setOnClickListener(myOnClickListener);
        }
        if (bt_temp15 != null) {
            bt_temp15.setOnClickListener(myOnClickListener);
        }
        if (bt_temp16 != null) {
            bt_temp16.setOnClickListener(myOnClickListener);
        }
        if (bt_temp17 != null) {
            bt_temp17.setOnClickListener(myOnClickListener);
        }
    }

    //按传入的sql在本地数据库中搜索
    private void searchType(final String sqlSearch) {
        // The Handler is created on the thread that calls searchType, which is the UI thread for
        // both click paths, so handleMessage can touch views. what == 1 carries the result list;
        // any other value means no rows were found.
        final Handler threadHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The worker sets what to 1 only when it has found rows, so this list is never
                    // empty here; the adapter is then told to redraw.
                    arraryMap = (ArrayList<DivineSqlDataClass>) msg.obj;
                    if (arraryMap.size() > 0) {
                        classDataListAdapter.setmMatchInfoData(arraryMap);
                    }
                } else {
                    // When nothing matches, arraryMap is left alone, so the previous results stay
                    // on screen under the toast.
                    Toast.makeText(ResolveDreamActivity.this, "搜索关键字查询不到内容", Toast.LENGTH_LONG).show();
                }
            }
        };
        Thread threadActionSearch = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each search opens its own DbManager and closes it after reading, so nothing
                // stays open between searches.
                DbManager dm = new DbManager(ResolveDreamActivity.this);
                dm.openDataBase();
                final Cursor cursor = dm.getDb().rawQuery(sqlSearch, null);
                ArrayList<DivineSqlDataClass> tempdcArrayList = new ArrayList<>();
                // The first moveToNext both checks for rows and moves onto row one; an empty
                // cursor skips the loop and leaves the list empty.
                if (cursor.moveToNext()) {
                    do {
                        DivineSqlDataClass dsdc = new DivineSqlDataClass();
                        // Each row is copied into a new DivineSqlDataClass by loadSqlCalendarDate
                        // with 2, whose charTitle and charDescript are what the list and the
                        // detail screen read.
                        dsdc.loadSqlCalendarDate(cursor, 2);
                        tempdcArrayList.add(dsdc);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dm.closeDataBase();
                Message msg = threadHandler.obtainMessage();
                // what starts at 0 and becomes 1 only when rows exist, which decides which branch
                // handleMessage takes.
                msg.what = 0;
                if (tempdcArrayList.size() > 0) {
                    msg.obj = tempdcArrayList;
                    msg.what = 1;
                }
                threadHandler.sendMessage(msg);
            }
        });
        threadActionSearch.start();
    }

    /**
     * Draws one title per row of the outer arraryMap and reads size and items from that field each
     * time it is asked.
     */
    private class ClassDataListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        private class ClientTalkViewHolder {
            public TextView tx_temp0;
        }

        public ClassDataListAdapter(Context context) {
            inflater = (LayoutInflater) context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * A null argument is ignored and leaves the current list in place; otherwise the outer
         * list is replaced and the ListView is told to redraw.
         */
        public void setmMatchInfoData(ArrayList<DivineSqlDataClass> mMatchInfoData) {
            if (mMatchInfoData != null) {
                arraryMap = mMatchInfoData;
                if (arraryMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        public int getCount() {
            return arraryMap.size();
        }

        public Object getItem(int position) {
            if (null == arraryMap) return null;
            return arraryMap.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views: a new row is inflated once with a holder stored in its tag, and
         * later calls reuse convertView and read that holder back.
         */
        public View getView(final int i, View convertView, ViewGroup parent) {
            ClientTalkViewHolder holder = null;
            final DivineSqlDataClass dsdc;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data6, parent, false);
                holder = new ClientTalkViewHolder();
                holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);

                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            // With an empty list the recycled view is returned unchanged rather than failing on
            // get(i).
            if (arraryMap.size() > 0) {
                dsdc = arraryMap.get(i);
                holder.tx_temp0.setText(dsdc.charTitle);
            }
            return convertView;
        }
    }

    /**
     * The activity_resolve_dream layout must contain edit_temp0, list_temp0 and bt_temp0 to
     * bt_temp17, since initHeadData looks them all up.
     */
    protected int getContentView() {
        return R.layout.activity_resolve_dream;
    }
}
