/*
 * Shows picker dialogs that take their starting value from a Button's text and write the confirmed
 * choice back into it, so the button holds the selection. The date picker reads and writes a "年月日"
 * string, and the time picker reads and writes an hour-minute string. Both parse through
 * OperateStr.chageDateFromString, and the button changes only when the positive button is pressed.
 */
package immortal.lh2424.com.immortal.untilUiClass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.libxjwh.OperateStr;

import java.util.Calendar;
import java.util.Date;

public class UICssView {
    public static void alertDialogDayPicker(final Button buttonPicker, Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.data_picker_dialog, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        builder.setView(view);

        java.util.Calendar cal = java.util.Calendar.getInstance();
        // Default start date, used when the button text lacks any of 年, 月 or 日, as with an empty
        // or placeholder label.
        Date date=OperateStr.chageDateFromString("1987年10月29日");
        String buttonText =  buttonPicker.getText().toString();
        if(buttonText.contains("年")&&buttonText.contains("月")&&buttonText.contains("日")){
            date=OperateStr.chageDateFromString(buttonPicker.getText().toString());
        }
        cal.setTime(date);
        // Calendar months count from 0, which is what DatePicker.init expects, so no adjustment is
        // needed here. The +1 is applied only when the result is formatted.
        datePicker.init(cal.get(cal.YEAR), cal.get(cal.MONTH),
                cal.get(cal.DAY_OF_MONTH), null);
        builder.setTitle("日期");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogInter, int i) {
                StringBuffer sBuffer = new StringBuffer();
                // Example: confirming the default gives year 1987, month index 9 and day 29,
                // formatted as "1987年10月29日". This is the same pattern that is parsed when the
                // dialog reopens.
                sBuffer.append(String.format("%d年%02d月%02d日",
                        datePicker.getYear(),
                        datePicker.getMonth()+1,
                        datePicker.getDayOfMonth()));
                buttonPicker.setText(sBuffer);
                dialogInter.cancel();
            }
        });
        builder.create().show();
    }



    public static void alertDialogTimePicker(final Button buttonPicker, Context context){
        final AlertDialog.Builder builderS = new AlertDialog.Builder(context);
        View timeview = View.inflate(context, R.layout.time_picker_dialog, null);
        final TimePicker timePicker = (TimePicker) timeview.findViewById(R.id.time_picker);
        builderS.setView(timeview);

        java.util.Calendar calS = java.util.Calendar.getInstance();
        // Defaults to the current time when the button text lacks 时 or 分.
        Date  date_picke= new Date(System.currentTimeMillis());
        String buttonText =  buttonPicker.getText().toString();
        if(buttonText.contains("时")&&buttonText.contains("分")){
            // A fixed date is prefixed so the helper receives a full date-and-time string. Only
            // the hour and minute are read from the result.
            date_picke=OperateStr.chageDateFromString("2017年10月29日"+buttonPicker.getText().toString());
        }
        calS.setTime(date_picke);

        // 24-hour mode matches HOUR_OF_DAY, so afternoon values such as 15 appear unchanged.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calS.get(calS.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calS.get(calS.MINUTE));

        builderS.setTitle("时辰");
        builderS.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogInter, int i) {
                StringBuffer sBuffer = new StringBuffer();
                // Hour and minute are not zero-padded, so 9:05 becomes "9时5分". The 时 and 分 markers
                // let the next opening parse it back.
                sBuffer.append(timePicker.getCurrentHour())
                        .append("时")
                        .append(timePicker.getCurrentMinute())
                        .append("分");
                buttonPicker.setText(sBuffer);
                dialogInter.cancel();
            }
        });
        AlertDialog timeDialog = builderS.create();
        timeDialog.show();
    }

}
