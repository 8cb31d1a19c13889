/*
 * Runs the chat screen for one conversation, picked by the talkId extra. On open it shows the last
 * pageNum stored messages, and each pull-to-refresh widens that window by another page of history.
 * Sending turns the typed text into a JSON string and then a byte payload. The payload goes out as
 * an in-package broadcast, the message is saved locally, and the bytes are kept in manageData as
 * unconfirmed. A TALKACTION broadcast whose talkData bytes equal manageData counts as confirmation
 * and clears the input and the pending state. Any TALKACTION broadcast also reloads the history
 * one message wider and scrolls to the bottom. While a send is pending, the send button only
 * offers a dialog that clears the pending state.
 */
package immortal.lh2424.com.immortal.talkByServerActivity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.talkBaseClass.TalkDataClass;
import immortal.lh2424.com.immortal.untilUiClass.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 服务器模式下，交流到某人界面
 */
public class TalkToActivity extends BaseActivity implements XListView.IXListViewListener {

    //主线程发送给本线程的命令
    public static final String TALKACTION ="com.immortal.TalkToActivity";

    /**
     * A pull-to-refresh list whose refresh callback is this activity's onRefresh.
     */
    private XListView list_temp0;
    private EditText edit_temp0;
    private Button bt_temp0;

    //todo 业务参数，业务数据
    private byte[] manageData = null;//已发出但尚未确认成功的数据

    //todo 列表适配器
    private ClassDataListAdapter classDataListAdapter;
    /**
     * Assigned in the adapter constructor, so it stays null until initMainView creates the
     * adapter; the history loader and the send listener both pass it on.
     */
    private BaseActivity baseContext;

    //界面参数
    private int pageNum = 20;
    /**
     * Set from the intent in initMainView; every load and save in this class is keyed by it.
     */
    private String talkId;//交流对象的ID

    @Override
    protected int getContentView() {
        return R.layout.activity_talk_to;
    }

    @Override
    protected void initHeadData() {

        setTitle("交流");
        // Views are looked up here and used in initMainView, so this method must have run first.
        list_temp0 = (XListView) findViewById(R.id.list_temp0);
        bt_temp0 = (Button) findViewById(R.id.bt_temp0);
        edit_temp0 = (EditText) findViewById(R.id.edit_temp0);
    }

    @Override
    protected void initMainView() {

        // Read before the adapter and the history load, since both depend on it.
        talkId = getIntent().getStringExtra("talkId");

        // Creating the adapter also sets baseContext, which the history load just below depends
        // on.
        classDataListAdapter = new ClassDataListAdapter(TalkToActivity.this);
        list_temp0.setAdapter(classDataListAdapter);
        // Enables the pull gesture; with this activity as listener, each pull calls onRefresh.
        list_temp0.setPullRefreshEnable(true);
        list_temp0.setXListViewListener(this);

        // Tapping any message hides the keyboard and jumps to the newest message.
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //输入法取消
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0); //强制隐藏键盘
                // Passing the row count, one past the last index, scrolls the list to its end.
                list_temp0.setSelection(classDataListAdapter.arrayMap.size());//移动到最底部
            }
        });

        //每次都加载最后20条数据
        ArrayList<TalkDataClass> finalArrayListData = getArrayListFromTalkData(pageNum);

        //直接加载数据
        classDataListAdapter.setmMatchInfoData(finalArrayListData);
        // Selecting the row count scrolls to the bottom; with 20 rows loaded this selects 20.
        reloadListView(finalArrayListData.size());


        //todo 设置点击事件
        initMainUIListener();

        //todo 注册广播消息
        IntentFilter filter = new IntentFilter();
        filter.addAction(TALKACTION);
        // Stays registered until onDestroy; the receiver handles both send confirmations and
        // new-message refreshes.
        registerReceiver(TalkToActivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initMainView.
        unregisterReceiver(TalkToActivityReceiver);
    }

    // 取出保存的交流记录中最后count条
    private ArrayList<TalkDataClass> getArrayListFromTalkData(int count)
    {
        ArrayList<TalkDataClass> arrayListData = null;
        try {
            // Loads every stored message for this talkId; the trimming to the last count messages
            // happens below.
            arrayListData = SaveTalkDataClass.getInstance().getSocketParamArray(talkId,baseContext);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // With more than count messages, only the newest count are copied: 50 stored and count 20
        // gives indices 30 to 49.
        if(arrayListData.size() > count)
        {
            ArrayList<TalkDataClass> newData = new ArrayList<TalkDataClass>();
            for(int index = arrayListData.size() - count;index < arrayListData.size();index++)
            {
                newData.add(arrayListData.get(index));
            }
            return newData;
        }
        else
        {
            // With count or fewer stored, the repository's list is returned as is, not a copy.
            return arrayListData;
        }
    }

    /**
     * 初始化控件监听事件
     */
    private void initMainUIListener() {

        myOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                switch (v.getId())
                {
                    case R.id.bt_temp0:

                        // A non-null manageData means the previous message has not been confirmed,
                        // so no new send is allowed until it is cleared.
                        if(manageData != null)
                        {
                            final CharSequence[] triggerNames = {"重新发送"};
                            AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
                            builder.setIcon(R.drawable.default_head_head);
                            builder.setTitle("您当前的消息未能发送成功,可能是网络或其他问题,请退出检查网络或重新登录发送");
                            // The single dialog item only clears the pending bytes; nothing is
                            // resent until the user presses send again.
                            builder.setItems(triggerNames, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //清除待确认数据，允许重新发送
                                    manageData = null;
                                }
                            });
                            builder.create().show();
                        }
                        else
                        {
                            // The empty check runs on the raw text, before the ends are trimmed
                            // below.
                            if(OperateStr.isNullString(edit_temp0.getText().toString()))
                            {
                                //输入的内容为空
                                Toast.makeText(baseContext, "请输入完整的内容", Toast.LENGTH_LONG).show();

                            }
                            else
                            {
                                // trim removes whitespace only at the ends; spaces and line breaks
                                // inside stay and count toward the 2000 limit. " a b " becomes
                                // "a b", length 3.
                                String inputText = edit_temp0.getText().toString().trim();
                                //验证长度
                                if(inputText.length() > 2000) {
                                    //输入的内容大于该内容
                                    Toast.makeText(baseContext, "输入的内容不能超过2000字", Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    //把字符串数据通过字节发送给服务器,然后转为字符串保存
                                    String tempJson = SocketDataOperateClass.joinSendData(inputText,baseContext); // 得到json字符串

                                    // The payload bytes are kept here as the pending value that
                                    // the receiver later compares against confirmation bytes.
                                    manageData = SocketDataOperateClass.initTalkByte(talkId, tempJson,baseContext);
                                    // When no payload can be built, nothing is broadcast or saved
                                    // and the typed text stays in the box.
                                    if(manageData == null)
                                    {
                                        System.out.printf("tempJson:%s", tempJson);
                                        return;
                                    }

                                    //发送给服务器
                                    Intent it = new Intent();
                                    // setPackage limits delivery of this broadcast to receivers in
                                    // this app's own package.
                                    it.setAction("com.immortal.SocketDoingClass");
                                    it.setPackage(getPackageName());
                                    // The bytes go out under socketData; confirmation is expected
                                    // back under talkData with identical contents.
                                    it.putExtra("socketData", manageData);
                                    sendBroadcast(it);

                                    //保存更新数据，
                                    SaveTalkDataClass.getInstance().putSocketParamArray(talkId, tempJson, baseContext);
                                    // Both saves happen right after the broadcast, before any
                                    // confirmation, so the message is already stored while still
                                    // pending.
                                    SaveTalkDataClass.getInstance().putSocketMyMainListArray(talkId,inputText,baseContext);
                                }
                            }
                        }
                        // The input box is not cleared here; that only happens when the
                        // confirmation broadcast matches.
                        break;
                }
            }
        };

        // The listener is attached only when the button exists in the layout.
        if (bt_temp0 != null)
            bt_temp0.setOnClickListener(myOnClickListener);
    }

    @Override
    public void onRefresh() {
        // Loading is synchronous, so the refresh indicators are stopped straight away.
        list_temp0.setRefreshTime("刚刚");
        list_temp0.stopRefresh();
        list_temp0.stopLoadMore();

        // The number of messages already on screen, used both to widen the window and to keep the
        // scroll position.
        int lastID = classDataListAdapter.arrayMap.size();

        //在已显示的数据基础上再多加载一页历史数据
        ArrayList<TalkDataClass> finalArrayListData = getArrayListFromTalkData(pageNum + lastID);

        //直接加载数据
        classDataListAdapter.setmMatchInfoData(finalArrayListData);
        // Keeps the view on the previously top message: with 20 shown and 35 stored, a request for
        // 40 returns 35, so row 15 is selected; with no older history the result is 0, the top.
        reloadListView(finalArrayListData.size() - lastID);
    }

    /**
     * Only pull-to-refresh loads data; loading more from the bottom does nothing.
     */
    @Override
    public void onLoadMore() {

    }

    private void reloadListView(final int line)
    {
        // Created on the UI thread where initMainView and onRefresh run, so the delayed selection
        // runs there too.
        Handler handler = new Handler();
        // The 500 ms delay gives the list time to lay out the new rows before the selection is
        // applied.
        handler.postDelayed(new Runnable() {
            public void run() {
                //移动到指定行
                list_temp0.setSelection(line);
            }
        }, 500);//0.5秒后

    }

    /**
     * 交流列表适配器
     */
    private class ClassDataListAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        /**
         * Public so the activity can read the current row count; each entry fills both halves of a
         * row, the plain fields and the fields ending in 1.
         */
        public ArrayList<TalkDataClass> arrayMap = new ArrayList<TalkDataClass>();

        public ClassDataListAdapter(BaseActivity context){
            // Sets the activity-level baseContext field as a side effect of building the adapter.
            baseContext = context;
            //根据context上下文获取布局加载器
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setmMatchInfoData(
                ArrayList<TalkDataClass> mMatchInfoData) {

            // A null list is ignored, so the current messages stay.
            if (mMatchInfoData != null) {
                this.arrayMap = mMatchInfoData;
                if (arrayMap != null) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            // How many items are in the data set represented by this Adapter.
            //在此适配器中所代表的数据集中的条目数
            return arrayMap.size();
        }

        @Override
        public Object getItem(int position) {
            // Get the data item associated with the specified position in the data set.
            if (arrayMap == null)
                return null;
            return arrayMap.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Get the row id associated with the specified position in the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get a View that displays the data at the specified position in the data set.
            //得到一个View显示数据在这个特定位置的数据集中。
            //You can either create a View manually or inflate it from an XML layout file.
            //您可以手动创建或从XML布局文件膨胀。
            //When the View is inflated, the parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
            //当View是膨胀，父视图：GridView ListView…将应用程序布局以在XML文件中定义的参数。
            //You can make this happen manually by specifying the position of the desired item.
            //您可以使这个通过指定想要的项目的位置手动发生。

            ClientTalkViewHolder holder;

            // Rows are inflated only when no recycled view is supplied; the holder in the tag
            // keeps the child views for reuse.
            if (convertView == null) {
                //这里要用inflater,而不是baseContext.getLayoutInflater()
                convertView = inflater.inflate(R.layout.item_list_data8, parent, false);

                holder = new ClientTalkViewHolder();

                //todo 列表控件
                holder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                holder.im_temp1 = (ImageView) convertView.findViewById(R.id.im_temp1);

                holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                holder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);

                holder.edit_temp0 = (EditText) convertView.findViewById(R.id.edit_temp0);
                holder.edit_temp1 = (EditText) convertView.findViewById(R.id.edit_temp1);

                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            if (arrayMap.size() > 0) {
                TalkDataClass clientTalkItem = arrayMap.get(position);

                // The first half of the row takes its avatar, name, text and background from the
                // fields without a suffix.
                baseContext.showImageUrl(clientTalkItem.showImageUrl, holder.im_temp0,clientTalkItem.showImage);
                holder.tx_temp0.setText(clientTalkItem.showName);

                //转译标点和换行符号
                String showData = SocketDataOperateClass.changeStringSign(clientTalkItem.showTalkText);
                holder.edit_temp0.setText(showData);
                // The text background comes from a drawable resource id stored in the message
                // itself.
                holder.edit_temp0.setBackgroundResource(clientTalkItem.showImageBack);

                // The second half of the row is filled the same way from the fields ending in 1.
                baseContext.showImageUrl(clientTalkItem.showImageUrl1, holder.im_temp1,clientTalkItem.showImage1);
                holder.tx_temp1.setText(clientTalkItem.showName1);

                //转译标点和换行符号
                showData = SocketDataOperateClass.changeStringSign(clientTalkItem.showTalkText1);
                holder.edit_temp1.setText(showData);
                holder.edit_temp1.setBackgroundResource(clientTalkItem.showImageBack1);
            }
            return convertView;
        }


        /**
         * 交流内容数据缓存器
         */
        private class ClientTalkViewHolder {
            //界面加载值
            ImageView im_temp0,im_temp1;
            TextView tx_temp0,tx_temp1;
            EditText edit_temp0,edit_temp1;
        }
    }

    /**
     * 下面是广播接收的处理
     */
    private BroadcastReceiver TalkToActivityReceiver = new BroadcastReceiver() {
        // A single receiver handles two jobs: confirming a pending send and refreshing after new
        // data arrives.
        @Override
        public void onReceive(Context context, Intent intent) {

            //验证
            if(Arrays.equals(intent.getByteArrayExtra("talkData"), manageData))
            {
                //发送成功的数据，清空editText,和重发管理
                edit_temp0.setText("");
                // The pending state is cleared only when the broadcast's bytes match the sent
                // payload byte for byte, which re-enables sending.
                manageData = null;
            }

            //todo 重新加载交流数据
            int currentSize = classDataListAdapter.arrayMap.size();
            // Requests one more message than shown: with 20 shown and 21 stored, all 21 appear;
            // with 22 stored, the newest 21 appear and the oldest shown one drops off.
            ArrayList<TalkDataClass> finalArrayListData = getArrayListFromTalkData(currentSize + 1);
            // The list is then moved to its last row, so the newest message is in view.
            classDataListAdapter.setmMatchInfoData(finalArrayListData);
            //收到数据后要移动到最底部
            list_temp0.setSelection(classDataListAdapter.arrayMap.size());
        }
    };
}
