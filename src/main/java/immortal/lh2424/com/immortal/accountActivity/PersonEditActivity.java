/*
 * Lets the user create or edit one person's record: name, gender from a two-item spinner, birth
 * hour and birth date. When the intent carries a personIndex of 0 or more, the form is filled from
 * the lifeMap extra and a CalendarClass is rebuilt from its fields; otherwise index is -1 and the
 * form starts empty. The birth date is chosen in ChooseBirthdayActivity, which is told to reply on
 * this screen's ACTION. personEditReceiver stores the returned CalendarClass and updates the date
 * button. Saving checks all three inputs and builds the person map. It writes the map through
 * SharedPClass only when the caller's action is PersonListActivity.ACTION, then broadcasts the map
 * and index to the caller and closes.
 */
package immortal.lh2424.com.immortal.accountActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import immortal.lh2424.com.immortal.BaseActivity;
import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.publicActivity.ChooseBirthdayActivity;
import immortal.lh2424.com.immortal.untilUiClass.SerializableMap;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.untilUiClass.UICssView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonEditActivity extends BaseActivity {
    /** 标记当前活动的广播Action. */
    private final String ACTION = "com.immortal.PersonEditActivity";

    private EditText edit_temp0;
    private Button bt_temp0;
    private Button bt_temp2;
    private Button bt_temp3;
    private Spinner spinner_temp0;

    /**
     * Is -1 for a new record; otherwise it is the record's position in the stored list. It is sent
     * back unchanged in the save broadcast.
     */
    private int index;
    /**
     * The action the save broadcast goes out on. Its value also decides whether savePersonInfo
     * writes the record itself.
     */
    private String nameBroadcast;
    /**
     * Starts as a fresh CalendarClass. It is refilled field by field when editing and replaced
     * whole by each date broadcast. Its contents are what joinPersonMap receives.
     */
    private CalendarClass calendarDate;
    @Override
    protected void initHeadData() {
        setTitle("个人信息");
        edit_temp0 = findViewById(R.id.edit_temp0);
        bt_temp0 = findViewById(R.id.bt_temp0);
        bt_temp2 = findViewById(R.id.bt_temp2);
        bt_temp3 = findViewById(R.id.bt_temp3);
        spinner_temp0 = findViewById(R.id.spinner_temp0);
    }

    @Override
    protected void initMainView() {
        List<String> list = new ArrayList<String>();
        list.add("男");
        list.add("女");
        // Position 0 is 男 and position 1 is 女. The prefill below selects by this order, and the
        // save step passes the selected item's text on.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_nomal_spinner,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_temp0.setAdapter(adapter);
        spinner_temp0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                parent.setVisibility(View.VISIBLE);
            }
        });
        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down as
        // usual.
        spinner_temp0.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        spinner_temp0.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        Intent intent = getIntent();
        // Falls back to -1 when the extra is absent. That marks a new record and skips the prefill
        // below.
        index=intent.getIntExtra("personIndex",-1);
        nameBroadcast=intent.getStringExtra("nameBroadcast");
        calendarDate = new CalendarClass();
        if(index>=0){
            // Editing needs a lifeMap extra that holds every key read below. idName must parse as
            // an integer, or Integer.valueOf throws NumberFormatException.
            HashMap mapData=((SerializableMap)intent.getExtras().get("lifeMap")).getHashMap();
            edit_temp0.setText(mapData.get("nameMap").toString());
            if(mapData.get("sexMap").toString().equals("男")){
                spinner_temp0.setSelection(0,true);
            }else{
                spinner_temp0.setSelection(1,true);
            }
            //重新复制时间
            calendarDate.idName = Integer.valueOf(mapData.get("idName").toString());
            calendarDate.solarString = mapData.get("dayMap").toString();
            calendarDate.lunarString = mapData.get("lunarMap").toString();
            calendarDate.jieqiName = mapData.get("jieqiName").toString();
            calendarDate.jieqiStep = mapData.get("jieqiStep").toString();
            calendarDate.lunarYearS = mapData.get("yearName").toString();
            calendarDate.lunarMonthS = mapData.get("monthName").toString();
            calendarDate.lunarDayS = mapData.get("dayName").toString();
            // A solar date S with lunar date L is shown as S(农历:L). The save check later looks for
            // 年, 月 or 日 in this text.
            bt_temp0.setText(calendarDate.solarString+"(农历:"+calendarDate.lunarString+")");
            bt_temp2.setText(mapData.get("timeMap").toString());
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
        // this receiver. Older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(personEditReceiver,filter,Context.RECEIVER_NOT_EXPORTED);//注册广播
        } else {
            registerReceiver(personEditReceiver,filter);//注册广播
        }
        initMainUIListener();
    }

    private void savePersonInfo(){
        super.onClickRightButton();
        // Only a zero-length name is rejected; a name made only of spaces passes.
        if(edit_temp0.getText().toString().length()==0){
            Toast.makeText(this,"请输入命主姓名",Toast.LENGTH_LONG).show();
            return;
        }
        // The empty if-branch means "accept". The hour counts as entered only if the button text
        // contains 时 or 分; otherwise the user sees a prompt and saving stops.
        if(bt_temp2.getText().toString().contains("时")||bt_temp2.getText().toString().contains("分")){
        }else{
            Toast.makeText(this,"请录入命主时辰",Toast.LENGTH_LONG).show();
            return;
        }
        // The same test for the birth date: the button text must contain 年, 月 or 日, which the date
        // formatting above and in personEditReceiver supplies.
        if(bt_temp0.getText().toString().contains("年")||bt_temp0.getText().toString().contains("月")||bt_temp0.getText().toString().contains("日")){
        }else{
            Toast.makeText(this,"请录入命主生日",Toast.LENGTH_LONG).show();
            return;
        }
        HashMap personMap = SharedPClass.joinPersonMap(edit_temp0.getText().toString(),spinner_temp0.getSelectedItem().toString(),bt_temp2.getText().toString(),calendarDate,this);
        // Only a caller using the list screen's action has the record stored here at index. With
        // index -1 that call receives -1 as the position.
        if(nameBroadcast.equals(PersonListActivity.ACTION)){
            new SharedPClass(index,personMap,this);
        }
        Intent intent = new Intent();//发送广播信息
        intent.putExtras(creaMapBundle("lifeMap",personMap));
        intent.putExtra(("personIndex"),index);
        intent.setAction(nameBroadcast);
        // Restricting the broadcast to this package matches the not-exported receivers that listen
        // for it.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }

    /**
     * The chosen date comes back later through personEditReceiver as a broadcast on ACTION, not as
     * an activity result.
     */
    private void chooseDateFromCalendar(String dateString){
        Intent intent = new Intent(this, ChooseBirthdayActivity.class);//日历选择活动，通过广播回传
        intent.putExtra("broadcastString",ACTION);
        startActivity(intent);
    }

    //主操作区域的按键监听
    private void initMainUIListener(){
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_temp0:
                        String dateString =bt_temp0.getText().toString();
                        // Text containing 阳历 is swapped for the fixed default date before the
                        // call.
                        if(dateString.contains("阳历")){
                            dateString = "1987年06月30日";//默认显示的日期
                        }
                        chooseDateFromCalendar(dateString);
                        break;
                    case R.id.bt_temp2:
                        // Hands the hour button to UICssView's time picker dialog. savePersonInfo
                        // later reads the hour only from this button's text.
                        UICssView.alertDialogTimePicker(bt_temp2,PersonEditActivity.this);
                        break;
                    case R.id.bt_temp3:
                        savePersonInfo();
                        break;
                    default:
                        break;
                }
            }
        };
        if(bt_temp0!=null){
            bt_temp0.setOnClickListener(myOnClickListener);
        }
        if(bt_temp2!=null){
            bt_temp2.setOnClickListener(myOnClickListener);
        }
        if(bt_temp3!=null){
            bt_temp3.setOnClickListener(myOnClickListener);
        }
    }

    /** 声明广播接收器. */
    private BroadcastReceiver personEditReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The parcelable stored under the key CalendarClass replaces the whole date object, so
            // the next save uses the newly chosen date.
            calendarDate = intent.getParcelableExtra("CalendarClass");
            bt_temp0.setText(calendarDate.solarString+"(农历:"+calendarDate.lunarString+")");
        }
    };
    @Override
    protected int getContentView() {
        return R.layout.activity_person_edit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initMainView, so the receiver is removed when this screen is
        // destroyed.
        unregisterReceiver(personEditReceiver);
    }
}
