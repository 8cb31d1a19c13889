/*
 * Shows the user's conversation list and opens a chat screen for the chosen conversation. The rows
 * come from SaveTalkDataClass. They are reloaded in onResume and whenever a broadcast with
 * TALKLISTACTION arrives. Tapping a row records its talkId through SaveTalkDataClass and then
 * starts TalkToActivity with that talkId as an extra. Each of the three image buttons starts
 * TalkToActivity with its own constant talkId instead. The right header button toggles a sound
 * flag stored under SoundPlayerClass.soundState and redraws its icon to match the stored value.
 */
package immortal.lh2424.com.immortal.talkByServerActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.talkBaseClass.SaveTalkDataClass;
import immortal.lh2424.com.immortal.talkBaseClass.SocketDataOperateClass;
import immortal.lh2424.com.immortal.talkBaseClass.SoundPlayerClass;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 服务器模式下，交流界面
  */
public class TalkIndexListActivity extends BaseActivity {

    //主线程发送给本线程的命令
    public static final String TALKLISTACTION ="com.immortal.TalkIndexListActivity";

    //主界面layout界面控件
    private ListView list_temp0;
    /**
     * Shortcut buttons that open TalkToActivity with fixed talkIds; they may be absent from the
     * layout, which is why they are null-checked before listeners are attached.
     */
    private ImageButton imbt_temp0,imbt_temp1,imbt_temp2;

    //todo 列表适配器
    private ClassDataListAdapter classDataListAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_talk_index_list;
    }

    @Override
    protected void initHeadData() {

        setTitle("交流");
        setLeftImgVisible(0);

        // Reads the stored sound flag so the header icon matches it as soon as the screen opens.
        reloadRightButton();

        // The views are looked up here, and initMainView uses list_temp0 and the buttons, so this
        // method must have run before initMainView.
        imbt_temp0 = (ImageButton) findViewById(R.id.imbt_temp0);
        imbt_temp1 = (ImageButton) findViewById(R.id.imbt_temp1);
        imbt_temp2 = (ImageButton) findViewById(R.id.imbt_temp2);

        list_temp0 = (ListView) findViewById(R.id.list_temp0);
    }

    @Override
    protected void initMainView() {

        //todo 设置列表适配器
        classDataListAdapter = new ClassDataListAdapter(baseContext);
        // The adapter starts with an empty list; rows only appear once reloadTalkIndexList runs,
        // from onResume or from the broadcast receiver.
        list_temp0.setAdapter(classDataListAdapter);

        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //todo 验证是否登录，没有登录的话，就登录
                if(SharedPClass.hasLognOut(baseContext))
                    return;

                // With no rows loaded there is nothing to open, so the tap is ignored.
                if(classDataListAdapter.arraryTalkData.size()>0) {
                    //跳转到交流界面
                    String talkId = classDataListAdapter.arraryTalkData.get(position).get("talkId").toString();

                    //每次进入到交流界面时，都保存最后键值
                    SaveTalkDataClass.getInstance().updataSocketParamListArray(talkId, baseContext);

                    // The talkId extra set here is what TalkToActivity reads in its initMainView
                    // to choose which conversation to load.
                    baseContext.startActivity(new Intent().putExtra("talkId", talkId).setClass(baseContext, TalkToActivity.class));
                }
            }
        });


        //todo 设置点击事件
        initMainUIListener();

        //todo 注册广播消息
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action just triggers a reload of the list; the intent's extras
        // are never read.
        filter.addAction(TALKLISTACTION);
        // Registered for as long as the activity lives; the matching unregister is in onDestroy.
        registerReceiver(TalkIndexListActivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initMainView, so the receiver stops reloading
        // once the activity is gone.
        unregisterReceiver(TalkIndexListActivityReceiver);
    }

    @Override
    protected void onClickRightButton() {
        // After the base handling, the flag is flipped: a stored "0" becomes "1", and any other
        // stored value, including "1", becomes "0".
        super.onClickRightButton();
        //切换语音开关状态
        if(SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState,baseContext).equals("0"))
            SaveTalkDataClass.getInstance().putParamFromKey(SoundPlayerClass.soundState, "1",baseContext);
        else
            SaveTalkDataClass.getInstance().putParamFromKey(SoundPlayerClass.soundState, "0",baseContext);
        // Redraws the header icon from the value just written, so icon and stored flag stay in
        // step.
        reloadRightButton();
    }

    //重新加载右边的button
    private void reloadRightButton()
    {
        //对语音按钮进行处理
        if(SaveTalkDataClass.getInstance().getParamFromKey(SoundPlayerClass.soundState,baseContext).equals("0"))
            setRightImgVisible(R.drawable.btn_audio_close);
        else
            setRightImgVisible(R.drawable.btn_audio_open);
    }


    //todo 重新加载交流列表
    private void reloadTalkIndexList()
    {
        //更新列表
        ArrayList<HashMap> data = SaveTalkDataClass.getInstance().getSocketParamListArray(baseContext);
        // setmMatchInfoData ignores null, so a null result leaves the previous rows on screen;
        // otherwise the adapter keeps the returned list object itself.
        classDataListAdapter.setmMatchInfoData(data);
    }


    /**
     * 初始化控件监听事件
     */
    private void initMainUIListener() {

        // myOnClickListener is not declared in this class; one shared listener serves all three
        // buttons and dispatches on the view id.
        myOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                //todo 验证是否登录，没有登录的话，就登录
                if(SharedPClass.hasLognOut(baseContext))
                    return;

                // Ids other than the three buttons fall through and do nothing.
                switch (v.getId())
                {
                    case R.id.imbt_temp0:
                        // Unlike tapping a list row, the button shortcuts do not call
                        // updataSocketParamListArray before opening the chat.
                        baseContext.startActivity(new Intent().putExtra("talkId","0E000000").setClass(baseContext, TalkToActivity.class));
                        break;
                    case R.id.imbt_temp1:
                        baseContext.startActivity(new Intent().putExtra("talkId","0C000000").setClass(baseContext, TalkToActivity.class));
                        break;
                    case R.id.imbt_temp2:
                        baseContext.startActivity(new Intent().putExtra("talkId","0D000000").setClass(baseContext, TalkToActivity.class));
                        break;
                }
            }
        };

        // Each listener is attached only when its button exists in the layout.
        if (imbt_temp0 != null)
            imbt_temp0.setOnClickListener(myOnClickListener);

        if (imbt_temp1 != null)
            imbt_temp1.setOnClickListener(myOnClickListener);

        if (imbt_temp2 != null)
            imbt_temp2.setOnClickListener(myOnClickListener);
    }

    /**
     * 交流列表适配器
     */
    private class ClassDataListAdapter extends BaseAdapter {

        /**
         * Created once in the constructor and reused for every row.
         */
        private LayoutInflater inflater = null;
        /**
         * Public so the activity's item-click listener can read the talkId of the tapped row; each
         * map is expected to hold talkId, showName, showTalkText, showImageUrl and notify.
         */
        public ArrayList<HashMap> arraryTalkData = new ArrayList<HashMap>();

        public ClassDataListAdapter(Context context){
            //根据context上下文获取布局加载器
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setmMatchInfoData(
                ArrayList<HashMap> mMatchInfoData) {

            // A null list is ignored, so the current rows stay.
            if (mMatchInfoData != null) {
                this.arraryTalkData = mMatchInfoData;
                // Tells the ListView to call getCount and getView again with the new list.
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // How many items are in the data set represented by this Adapter.
            //在此适配器中所代表的数据集中的条目数
            return arraryTalkData.size();
        }

        @Override
        public Object getItem(int position) {
            // Get the data item associated with the specified position in the data set.
            if (arraryTalkData == null)
                return null;
            return arraryTalkData.get(position);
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

            // Rows are inflated only when the ListView has no recycled view; the holder cached in
            // the tag saves repeated findViewById calls on reuse.
            if (convertView == null) {
                //这里要用inflater,而不是baseContext.getLayoutInflater()
                convertView = inflater.inflate(R.layout.item_list_data9, parent, false);

                holder = new ClientTalkViewHolder();

                //todo 列表控件
                holder.im_temp0 = (ImageView) convertView.findViewById(R.id.im_temp0);
                holder.im_temp1 = (ImageView) convertView.findViewById(R.id.im_temp1);
                holder.tx_temp0 = (TextView) convertView.findViewById(R.id.tx_temp0);
                holder.tx_temp1 = (TextView) convertView.findViewById(R.id.tx_temp1);

                convertView.setTag(holder);
            } else {
                holder = (ClientTalkViewHolder) convertView.getTag();
            }

            // Every row map must hold non-null showName, showTalkText, showImageUrl and notify
            // values, because each is read with toString().
            if (arraryTalkData.size() > 0) {
                HashMap clientTalkItem = arraryTalkData.get(position);

                holder.tx_temp0.setText(clientTalkItem.get("showName").toString());

                //转译标点和换行符号
                String showData = SocketDataOperateClass.changeStringSign(clientTalkItem.get("showTalkText").toString());
                holder.tx_temp1.setText(showData);
                showImageUrl(clientTalkItem.get("showImageUrl").toString(), holder.im_temp0, R.drawable.default_head_head);

                // notify "1" shows the red-dot drawable and any other value shows the arrow icon;
                // setting both branches keeps a recycled row from keeping the previous row's icon.
                if(clientTalkItem.get("notify").toString().equals("1"))
                    holder.im_temp1.setImageDrawable(getResources().getDrawable(R.drawable.hongdian));
                else
                    holder.im_temp1.setImageDrawable(getResources().getDrawable(R.drawable.ic_into_view));
            }
            return convertView;
        }


        /**
         * 交流内容数据缓存器
         */
        private class ClientTalkViewHolder {
            //界面加载值
            ImageView im_temp0,im_temp1;
            TextView tx_temp0;
            TextView tx_temp1;
        }
    }

    /**
     * 下面是广播接收的处理
     */
    private BroadcastReceiver TalkIndexListActivityReceiver = new BroadcastReceiver() {
        // Runs on each TALKLISTACTION broadcast and refreshes the rows from stored data.
        @Override
        public void onReceive(Context context, Intent intent) {

            //todo 重新加载交流列表
            reloadTalkIndexList();
        }
    };

    /**
     * 每次跳转回来界面，都刷新一下
     */
    public void onResume() {
        // Reloading here covers returning from TalkToActivity, where messages may have been sent
        // or received while this screen was hidden.
        super.onResume();

        //todo 重新加载交流列表
        reloadTalkIndexList();
    }
}
