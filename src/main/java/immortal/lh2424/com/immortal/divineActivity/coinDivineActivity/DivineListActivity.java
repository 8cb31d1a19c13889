/*
 * Shows a list of divination subjects fetched from the server and sends the chosen one on to one
 * of three follow-up screens. On resume, initData posts a request with OkHttp, and the reply is
 * parsed on the UI thread by chageWebData into arraryMap. When parsing succeeds, initView attaches
 * the adapter, the row-click handler and a footer holding two buttons, then wires those buttons
 * through initMainUIListener. arraryMap is shared state: the adapter draws from it, row taps
 * rewrite its choose flags, and the footer buttons read the chosen entry from it. list_temp0 has
 * to be found in initMainView before initView runs.
 */
package immortal.lh2424.com.immortal.divineActivity.coinDivineActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.PaperToMeActivity;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivineListActivity extends BaseActivity
{
    private ListView list_temp0;
    private ClassDataListAdapter classDataListAdapter;
    /**
     * One map per subject, with keys choose, id, subBusinessName and subBusinessPrice. The choose
     * key is "1" only on the last tapped row and "0" on every other row.
     */
    private ArrayList<HashMap<String,String>> arraryMap=new ArrayList<>();
    private Button bt_temp0,bt_temp1;

    protected void onResume()
    {
        super.onResume();
        // initView attaches the adapter and footer once, so the list is loaded only until a load
        // succeeds. A failed load leaves no adapter and retries on the next resume.
        if(classDataListAdapter == null)
        {
            initData();
        }
    }

    @Override
    protected void initHeadData()
    {
        setTitle("占卜");
        setRightBtnVisible("说明");
    }

    /**
     * The title bar's right button, labelled by setRightBtnVisible in initHeadData, opens the
     * fixed instructions screen.
     */
    protected void onClickRightButton()
    {
        super.onClickRightButton();
        introduceDivine();
    }
    /**
     * 占卜类型的须知
     */
    private void introduceDivine() {
        Intent intent=new Intent();
        // PaperToMeActivity receives the body text under the extra textYiSchool and the heading
        // under titleText.
        intent.setClass(DivineListActivity.this, PaperToMeActivity.class);
        String texyStr="如果是手机起卦或自己铜钱起卦,起卦过程注意事项:(占卜有卦象后马上提交,如果一天没有提交等第二天再起卦,要不不准。)\n" +
                "\n" +
                "1，手工录入卦象，需要用实物铜币或硬币在现实中完成，必须完成后当即录入为准。\n" +
                "2，无论任何录入，必须在无嘈杂的地方进行，过程不可被外物干扰。\n" +
                "3，不可用于类似赌博或其他非法之事。\n" +
                "\n" +
                "取卦原则，心诚则灵，不诚则不灵\n" +
                "1，占卦前一晚早睡，不做任何事。\n" +
                "2，如厕洗手，饭后漱口。\n" +
                "3，晚上11点后两日交接天地混沌未明不卜。\n" +
                "4，不可玩笑嬉戏态度占卜。\n" +
                "5，心未定不卜，心不诚不卜，奸秽盗淫之事更不可。\n" +
                "6，一事一卜不可反复。\n" +
                "7，无事不要试卦。\n" +
                "8，心意已决之事不卜。\n" +
                "9，占卜之地最佳干净清洁之地，闹市，卧室或厕所等环境不宜占卜。";
        intent.putExtra("textYiSchool",texyStr);
        intent.putExtra("titleText","占卜须知");
        startActivity(intent);
    }
    /**
     * 为界面加载数据
     */
    private void initData()
    {
        // The progress dialog opened here is closed on both outcomes: in onFailure, and in the
        // finally block of onResponse.
        HttpServer.buildProgressDialog(this);
        OkHttpClient okHttpClient=new OkHttpClient();
        // The form carries a single field, typeID, with the value "3".
        FormBody requestBody=new FormBody.Builder().add("typeID","3").build();
        Request request=new Request.Builder().post(requestBody).url(HttpServer.urlLifeOrderList).build();
        okHttpClient.newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Call call, IOException e)
            {
                // OkHttp runs its callbacks off the main thread, so the dialog and toast work is
                // posted back with runOnUiThread.
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        HttpServer.cancelProgressDialog();
                        Toast.makeText(DivineListActivity.this,HttpServer.webFail,Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // The body is read on the callback thread. The HTTP status is not checked, so an
                // error page that is not JSON fails in the JSONObject constructor and ends in the
                // catch with the webError toast.
                final String result=response.body().string();
                runOnUiThread(new Runnable(){
                    @Override
                    public void run()
                    {
                        try
                        {
                            JSONObject jsonObject=new JSONObject(result);
                            // A result of 1 means every entry parsed. On 0, arraryMap is emptied
                            // again and no adapter is attached.
                            if(chageWebData(jsonObject) == 1)
                            {
                                initView();
                            }else{
                                Toast.makeText(DivineListActivity.this,HttpServer.webError,Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(DivineListActivity.this,HttpServer.webError,Toast.LENGTH_SHORT).show();
                        }
                        finally
                        {HttpServer.cancelProgressDialog();}
                    }
                });
            }
        });
    }

    /**
     * 为界面注入数据
     */
    private void initView()
    {
        // This builds the adapter and adds the footer, so it must run only once per screen. The
        // adapter check in onResume keeps it that way after a successful load.
        classDataListAdapter=new ClassDataListAdapter(this);
        list_temp0.setAdapter(classDataListAdapter);
        list_temp0.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // tempArry is the same list as arraryMap, so flags are edited in place. For
                // example, tapping row 2 of four rows leaves the choose values as 0, 0, 1, 0. A
                // position past the last entry clears every flag.
                ArrayList<HashMap<String,String>> tempArry=arraryMap;
                for(int index=0;index < tempArry.size();index++)
                {
                    HashMap<String,String> tempMap=tempArry.get(index);
                    tempMap.put("choose","0");
                    if(index == position){tempMap.put("choose","1");}
                    tempArry.set(index,tempMap);
                }
                arraryMap = tempArry;
                // Assigns the same list back to arraryMap and calls notifyDataSetChanged, which
                // redraws the radio images.
                classDataListAdapter.setmMatchInfoData(arraryMap);
            }
        });
        // The footer holds both action buttons and a fixed hint text. The buttons exist only after
        // this inflate, which is why the listeners are wired at the end of initView.
        View footView=getLayoutInflater().inflate(R.layout.item_foot_data4, null);
        list_temp0.addFooterView(footView);
        bt_temp0=footView.findViewById(R.id.bt_temp0);
        bt_temp1=footView.findViewById(R.id.bt_temp1);
        TextView tx_temp0=footView.findViewById(R.id.tx_temp0);
        tx_temp0.setText("预测项目大致包括:\n" +
                "1.合同,投资是否成功2.升职,考试是否通过3.婚姻,爱情是否幸福4.职业,生意是否顺利5.疾病重病是否康复6.出行差旅是否平安");
        initMainUIListener();
    }

    @Override
    protected void initMainView()
    {
        // initView later calls setAdapter and addFooterView on this view, so it must be assigned
        // before any load succeeds.
        list_temp0=findViewById(R.id.list_temp0);
    }

    /**
     * 解析服务器返回的json数据
     */
    private int chageWebData(JSONObject jsonObject)
    {
        try
        {
            // A missing subBusiness key, or a missing field in any entry, throws. For example, a
            // reply with three entries adds three maps, each with choose "0".
            JSONArray jsonArray = jsonObject.getJSONArray("subBusiness");
            for (int index = 0; index < jsonArray.length(); index++)
            {
                JSONObject jsonSub = jsonArray.getJSONObject(index);
                HashMap<String,String> caseMap=new HashMap<String,String>();
                caseMap.put("choose","0");
                caseMap.put("id",jsonSub.get("id").toString());
                caseMap.put("subBusinessName",jsonSub.get("subBusinessName").toString());
                caseMap.put("subBusinessPrice",jsonSub.get("subBusinessPrice").toString());
                arraryMap.add(caseMap);
            }
            return 1;
        }
        catch (Exception e){e.printStackTrace();}
        // Reached only after an exception. It drops the entries already added so that the next
        // resume starts from an empty list.
        arraryMap.clear();
        return 0;
    }

    /**
     * 布局界面监听
     */
    private void initMainUIListener()
    {
        // One listener serves both footer buttons and tells them apart by view id. Before
        // switching, it takes the first entry whose choose flag is "1", or null when nothing is
        // chosen.
        myOnClickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                HashMap caseMap=null;
                for(int index=0;index < arraryMap.size();index++)
                {
                    if(arraryMap.get(index).get("choose").equals("1"))
                    {
                        caseMap=arraryMap.get(index);break;
                    }
                }
                switch (v.getId())
                {
                    case R.id.bt_temp0:
                        if(caseMap == null)
                        {
                            Toast.makeText(DivineListActivity.this,"请选择占卜项目",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When SharedPClass.hasLognOut returns true, the click stops here and no
                        // dialog is shown.
                        if (SharedPClass.hasLognOut(DivineListActivity.this))
                        {
                            return;
                        }
                        final CharSequence[] items = { "手机起卦", "已有结果提交卦象"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(DivineListActivity.this);
                        builder.setIcon(R.drawable.index_meanu_icon_16);
                        builder.setTitle("请选择提交方式");
                        // The local variable is declared final so the dialog's item listener can
                        // capture the chosen map.
                        final HashMap tempMap=caseMap;
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Item 0, the first option, opens DivineTongActivity. Any other
                                // item opens DivineInputActivity. Both receive the map through
                                // creaMapBundle under the key divineMap.
                                if (item == 0) {
                                    Intent intent = new Intent(DivineListActivity.this, DivineTongActivity.class);
                                    intent.putExtras(creaMapBundle("divineMap", tempMap));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(DivineListActivity.this, DivineInputActivity.class);
                                    intent.putExtras(creaMapBundle("divineMap", tempMap));
                                    startActivity(intent);
                                }
                            }
                        });
                        builder.create().show();
                        break;
                    case R.id.bt_temp1:
                        if(caseMap == null)
                        {
                            Toast.makeText(DivineListActivity.this,"请选择占卜项目",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent=new Intent();
                        intent.setClass(DivineListActivity.this,DivineMasterActivity.class);
                        // Only the subject name is passed on. DivineMasterActivity loads its own
                        // price and ids from the server.
                        intent.putExtra("subBusinessName",caseMap.get("subBusinessName").toString());
                        startActivity(intent);
                        break;
                }
            }
        };
        // findViewById returns null if the footer layout lacks an id, so each button is checked
        // before a listener is set.
        if(bt_temp0 != null){bt_temp0.setOnClickListener(myOnClickListener);}
        if(bt_temp1 != null){bt_temp1.setOnClickListener(myOnClickListener);}
    }

    @Override
    protected int getContentView()
    {
        return R.layout.activity_normal_list;
    }

    /**
     * 特定数据的印数据类
     */
    private class ClassDataListAdapter extends BaseAdapter
    {
        private LayoutInflater inflater = null;
        public ClassDataListAdapter(Context context)
        {
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Replaces the activity's arraryMap with the given list, which is then what the adapter
         * reads. A null argument is ignored.
         */
        public void setmMatchInfoData(ArrayList<HashMap<String,String>> mMatchInfoData)
        {
            if(mMatchInfoData != null)
            {
                DivineListActivity.this.arraryMap = mMatchInfoData;
                if(DivineListActivity.this.arraryMap != null)
                {
                    notifyDataSetChanged();
                }
            }
        }
        @Override
        public int getCount()
        {
            // The adapter keeps no copy of its own. Count, items and rows all read the activity's
            // current arraryMap.
            return DivineListActivity.this.arraryMap.size();
        }

        @Override
        public Object getItem(int position)
        {
            return DivineListActivity.this.arraryMap == null ? null : DivineListActivity.this.arraryMap.get(position);
        }

        @Override
        public long getItemId(int position) {return position;}

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ClientTalkViewHolder clientTalkViewHolder;
            // A new row is inflated only when there is no recycled view. Its child views are
            // cached in a holder stored as the tag, so reused rows skip the lookups.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_list_data4, parent, false);
                clientTalkViewHolder = new ClientTalkViewHolder();
                clientTalkViewHolder.im_temp0=convertView.findViewById(R.id.im_temp0);
                clientTalkViewHolder.tx_temp0=convertView.findViewById(R.id.tx_temp0);
                clientTalkViewHolder.tx_temp2=convertView.findViewById(R.id.tx_temp2);
                convertView.setTag(clientTalkViewHolder);
            } else {clientTalkViewHolder = (ClientTalkViewHolder) convertView.getTag();}
            if (DivineListActivity.this.arraryMap.size() > 0)
            {
                // The choose string is parsed as a number: 0 shows the unselected radio image, and
                // any other value shows the selected one.
                int choose=Integer.valueOf(DivineListActivity.this.arraryMap.get(position).get("choose"));
                if(choose == 0){clientTalkViewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.pay_radio_btn_bg));}
                else {clientTalkViewHolder.im_temp0.setImageDrawable(getResources().getDrawable(R.drawable.pay_radio_btn_sel));}
                clientTalkViewHolder.tx_temp0.setText(DivineListActivity.this.arraryMap.get(position).get("subBusinessName").toString());
            }
            return convertView;
        }

        private class ClientTalkViewHolder
        {
            ImageView im_temp0;
            TextView tx_temp0,tx_temp2;
        }
    }
}
