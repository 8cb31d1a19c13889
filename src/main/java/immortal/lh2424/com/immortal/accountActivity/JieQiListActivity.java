/*
 * Lists the twenty-four solar terms, each with an icon, and on a tap looks up that term's
 * description in a local SQLite table and opens PaperToMeActivity with it. The adapter takes names
 * from the outer arraryMap and icons from resouceArray at the same position, so the two lists must
 * keep the same length and order. A tap shows a progress dialog, runs the query on a new thread
 * and posts the result to a Handler made on the main thread, which closes the dialog and starts
 * the next screen.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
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
import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

public class JieQiListActivity extends BaseActivity {
    private ListView list_temp0;// 节气列表
    private ClassDataListAdapter classDataListAdapter;

    //节气图标，与下方节气名称一一对应
    private ArrayList<Integer> resouceArray = new ArrayList<>(Arrays.asList(
            R.drawable.ms_icon3,
            R.drawable.ms_icon4,
            R.drawable.ms_icon5,
            R.drawable.ms_icon6,
            R.drawable.ms_icon7,
            R.drawable.ms_icon8,
            R.drawable.ms_icon9,
            R.drawable.ms_icon10,
            R.drawable.ms_icon11,
            R.drawable.ms_icon12,
            R.drawable.ms_icon13,
            R.drawable.ms_icon14,
            R.drawable.ms_icon15,
            R.drawable.ms_icon16,
            R.drawable.ms_icon17,
            R.drawable.ms_icon18,
            R.drawable.ms_icon19,
            R.drawable.ms_icon20,
            R.drawable.ms_icon21,
            R.drawable.ms_icon22,
            R.drawable.ms_icon23,
            R.drawable.ms_icon24,
            R.drawable.ms_icon25,
            R.drawable.ms_icon26
            )
    );

    /**
     * Names run in calendar order from 立春; each one is both the row label and the value matched
     * against the type column of hl_jieqidescription.
     */
    private ArrayList<String> arraryMap = new ArrayList<>(Arrays.asList("立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降",
            "立冬", "小雪", "大雪", "冬至", "小寒", "大寒"));

    @Override
    protected int getContentView() {
        return R.layout.activity_normal_list;
    }

    @Override
    protected void initHeadData() {
        setTitle("二十四节气");
        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {
        classDataListAdapter = new ClassDataListAdapter(JieQiListActivity.this);
        // setmMatchInfoData assigns the same list back to arraryMap and tells the adapter to
        // redraw.
        classDataListAdapter.setmMatchInfoData(arraryMap);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arraryMap directly because the adapter shows that list with no
                // offset or filtering.
                final String titleText = arraryMap.get(position);
                toJieQiActivity(titleText);
            }

        });

    }

    /**
     * Shows the dialog first, then queries in the background; the Handler both closes the dialog
     * and opens the result screen, so the two steps always come in that order.
     */
    private void toJieQiActivity(final String titleText) {
        HttpServer.buildProgressDialog(JieQiListActivity.this);
        // Created on the main thread during the click, so handleMessage runs there and may start
        // an activity; each tap makes a new Handler.
        @SuppressLint("HandlerLeak") final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closed before the switch, so the dialog goes away whatever message arrives.
                HttpServer.cancelProgressDialog();
                switch (msg.what) {
                    case 1:
                        // An empty string when no row matched; the next screen still opens, with
                        // empty text.
                        String textYiSchool = msg.obj.toString();

                        Intent intent = new Intent();
                        intent.setClass(JieQiListActivity.this, PaperToMeActivity.class);
                        intent.putExtra("textYiSchool", textYiSchool);
                        intent.putExtra("titleText", titleText);
                        startActivity(intent);

                        break;
                }
            }
        };
        Runnable runnableGetInternet = new Runnable() {
            @Override
            public void run() {
                // The term name is bound as a parameter rather than joined into the SQL text.
                String whereClause = "select * from hl_jieqidescription where type = ?";
                DbManager myHLDbHelper = new DbManager(JieQiListActivity.this);
                myHLDbHelper.openDataBase();
                SQLiteDatabase myDataBase = myHLDbHelper.getDb();
                Cursor myCursor = myDataBase.rawQuery(whereClause, new String[]{titleText});
                String textYiSchool = "";
                // Only the first matching row is used: column 1 and column 2 are joined with a
                // newline, so a title "A" and a body "B" give "A\nB".
                if (myCursor.moveToNext()) {
                    String titile = myCursor.getString(1);
                    String maintext = myCursor.getString(2);
                    textYiSchool = titile + "\n" + maintext;
                }
                // The cursor and database are closed before posting, so only the built string
                // crosses to the Handler.
                myCursor.close();
                myHLDbHelper.closeDataBase();

                Message msg = mHandler.obtainMessage();
                msg.obj = textYiSchool;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        };
        // Runs the query off the main thread; the Handler message carries the result back.
        new Thread(runnableGetInternet).start();
    }

    private class ClassDataListAdapter extends BaseAdapter {
        // 内部类
        private LayoutInflater inflater = null;
        public ClassDataListAdapter(Context context) {
            // 初始化
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Ignores null; otherwise it replaces the outer list that getCount, getItem and getView
         * all read.
         */
        public void setmMatchInfoData(ArrayList<String> m) {
            if (m != null) {
                arraryMap = m;
                if (arraryMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // getView indexes resouceArray by the same position, so there must be at least as many
            // icons as names, 24 of each here.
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
            ClientTalkViewHolder clientTalkViewHolder;
            // Inflates a row only when no recycled view is given; the holder stored as the tag
            // spares repeat findViewById calls on reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_data7, parent, false);
                clientTalkViewHolder = new ClientTalkViewHolder();
                clientTalkViewHolder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                clientTalkViewHolder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                convertView.setTag(clientTalkViewHolder);
            } else {
                clientTalkViewHolder = (ClientTalkViewHolder) convertView.getTag();
            }
            // With an empty list, getCount is 0, so this guard only matters if the list shrinks
            // between the count and the bind.
            if (arraryMap.size() > 0) {
                clientTalkViewHolder.im_temp0.setImageDrawable(getResources().getDrawable(resouceArray.get(position)));
                clientTalkViewHolder.tx_temp0.setText(arraryMap.get(position).toString());
            }

            return convertView;
        }

        private class ClientTalkViewHolder {
            ImageView im_temp0;
            TextView tx_temp0;

        }
    }
}
