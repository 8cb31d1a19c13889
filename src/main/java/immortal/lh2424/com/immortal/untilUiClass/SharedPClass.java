/*
 * Persists a list of person records in the private "classData" SharedPreferences file, storing
 * each record's eleven fields under keys suffixed with its list index, plus a "personNum" count.
 * getParamArray rebuilds the list from those keys and the list constructor writes it back. The
 * index constructor and delPersonInfo read the whole list, edit it in memory and rewrite every
 * entry. initPersonMap and joinPersonMap build records with the key set the store expects, and
 * hasLognOut reads a login flag from the same file.
 */
package immortal.lh2424.com.immortal.untilUiClass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.accountActivity.HtmlDeailActivity;
import immortal.lh2424.com.immortal.libxjwh.calendarClass.CalendarClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;

public class SharedPClass {
    /**
     * Writing constructor: stores one string under keyM and commits synchronously; the object
     * itself is discarded, so the call is made only for this side effect.
     */
    public SharedPClass(String keyM, String paramM,Context context){
        SharedPreferences preferences = context.getSharedPreferences("classData",context.MODE_PRIVATE);
        preferences.edit().putString(keyM, paramM).commit();
    }

    /**
     * Missing keys read back as "0", so an unset "personNum" yields an empty list and an unset
     * login flag counts as logged out.
     */
    public static String getParam(String keyM,Context context){
        SharedPreferences preferences = context.getSharedPreferences("classData", context.MODE_PRIVATE);
        return preferences.getString(keyM,"0");
    }

    /**
     * Example: an empty store becomes [map1] and then [map2, map1]. A store of [a, b, c] becomes
     * [map1, b, c], and then index 1 (b) is dropped, giving [map2, map1, c].
     */
    public static void initPersonArray(Context context){
        HashMap map1=initPersonMap("女");
        new SharedPClass(0, map1, context);
        HashMap map2=initPersonMap("男");
        new SharedPClass(1, map2, context);
    }

    /**
     * Returns a fixed sample record with all eleven keys the store writes, varying only by sexS.
     */
    public static HashMap initPersonMap(String sexS){
        HashMap map =new HashMap();
        map.put("idName", "42671");
        map.put("nameMap", "命主");
        map.put("sexMap", sexS);
        map.put("dayMap", "2017年10月29日");
        map.put("lunarMap", "2017年9月10日");
        map.put("timeMap", "12时00分");
        map.put("yearName", "丁酉");
        map.put("monthName", "庚戌");
        map.put("dayName", "己丑");
        map.put("jieqiName", "");
        map.put("jieqiStep", "霜降");
        return map;

    }

    /**
     * Fills the same eleven keys from the calendar's fields. jieqiName and idName are concatenated
     * with "" so non-string values become strings before the list constructor calls toString on
     * them.
     */
    public static HashMap joinPersonMap(String nameS,String sexS,String timeS,CalendarClass calendar,Context context){
        HashMap map = new HashMap();
        map.put("nameMap",nameS);
        map.put("sexMap",sexS);
        map.put("dayMap",calendar.solarString);
        map.put("lunarMap",calendar.lunarString);
        map.put("timeMap",timeS);
        map.put("yearName",calendar.lunarYearS);
        map.put("monthName",calendar.lunarMonthS);
        map.put("dayName",calendar.lunarDayS);
        map.put("jieqiName",""+calendar.jieqiName);
        map.put("jieqiStep",calendar.jieqiStep);
        map.put("idName",""+calendar.idName);
        return map;

    }


    public static ArrayList<HashMap<String, String>> getParamArray(Context context){
        // personNum bounds the read, so keys left behind past that index by an earlier, longer
        // list are never returned.
        int numberA = Integer.valueOf(getParam("personNum", context));
        ArrayList<HashMap<String, String>> arrayM = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < numberA; i++) {
            HashMap map = new HashMap();
            map.put("idName", getParam("idName"+i, context));
            map.put("nameMap", getParam("nameMap"+i, context));
            map.put("sexMap", getParam("sexMap"+i, context));
            map.put("dayMap", getParam("dayMap"+i, context));
            map.put("lunarMap", getParam("lunarMap"+i, context));
            map.put("timeMap", getParam("timeMap"+i, context));
            map.put("yearName", getParam("yearName"+i, context));
            map.put("monthName", getParam("monthName"+i, context));
            map.put("dayName", getParam("dayName"+i, context));
            map.put("jieqiName", getParam("jieqiName"+i, context));
            map.put("jieqiStep", getParam("jieqiStep"+i, context));
            arrayM.add(i,map);

        }
        return arrayM;
    }


    /**
     * Each map must hold all eleven keys with non-null values, since every value is read through
     * toString. Entries are written at indices 0..size-1 with one commit per key, and the count is
     * written last.
     */
    public SharedPClass(ArrayList<HashMap<String, String>> mapList,Context context){
        for (int i = 0; i < mapList.size(); i++) {
            HashMap mapM = mapList.get(i);
            new SharedPClass("idName"+i, mapM.get("idName").toString(),context);
            new SharedPClass("nameMap"+i, mapM.get("nameMap").toString(),context);
            new SharedPClass("sexMap"+i, mapM.get("sexMap").toString(),context);
            new SharedPClass("dayMap"+i, mapM.get("dayMap").toString(),context);
            new SharedPClass("lunarMap"+i, mapM.get("lunarMap").toString(),context);
            new SharedPClass("timeMap"+i, mapM.get("timeMap").toString(),context);
            new SharedPClass("yearName"+i, mapM.get("yearName").toString(),context);
            new SharedPClass("monthName"+i, mapM.get("monthName").toString(),context);
            new SharedPClass("dayName"+i, mapM.get("dayName").toString(),context);
            new SharedPClass("jieqiName"+i, mapM.get("jieqiName").toString(),context);
            new SharedPClass("jieqiStep"+i, mapM.get("jieqiStep").toString(),context);
        }
        new SharedPClass("personNum",""+mapList.size(),context);
    }


    // Drops the entry at indexI (if valid) and stores mapM as the first entry
    public SharedPClass(int indexI, HashMap mapM,Context context){
        ArrayList<HashMap<String, String>> arrayM = getParamArray(context);

        // An out-of-range indexI skips the removal, so the record is only prepended and the list
        // grows by one.
        if (indexI < arrayM.size()&&indexI>=0) {
            arrayM.remove(indexI);
        }
        arrayM.add(0,mapM);

        new SharedPClass(arrayM,context);

    }

    /**
     * indexI must lie in 0..size-1. Later entries shift down one index, and the old last index's
     * keys stay stored but fall outside the new count.
     */
    public static void delPersonInfo(int indexI, Context context){
        ArrayList<HashMap<String, String>> arrayM = getParamArray(context);
        arrayM.remove(indexI);
        new SharedPClass(arrayM,context);
    }

    public static boolean hasLognOut(final Context context) {
        // Any value other than "0" counts as logged in and returns false without showing anything.
        if (getParam("accountlogn", context).equals("0")) {
            final CharSequence[] strings = {"登录","隐私协议", "注册登录协议","取消"};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.drawable.index_meanu_icon_13);
            builder.setTitle("您必须用微信来登录操作");
            builder.setItems(strings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in strings. 0 sends a broadcast with that action, 1
                    // and 2 open HtmlDeailActivity with a title and page URL as extras, and 3
                    // matches no branch, so that click only closes the list dialog.
                    if (which == 0) {
                        Intent mPersonS =new Intent().setAction("com.immortal.MainActivity");
                        context.sendBroadcast(mPersonS);
                    }else if (which == 1) {
                        Intent intent = new Intent();
                        intent.setClass(context, HtmlDeailActivity.class);
                        intent.putExtra("title", "隐私协议");
                        intent.putExtra("webUrl", HttpServer.urlPrivacy);
                        context.startActivity(intent);
                    }else if(which==2){
                        Intent intent = new Intent();
                        intent.setClass(context, HtmlDeailActivity.class);
                        intent.putExtra("title", "注册登录协议");
                        intent.putExtra("webUrl", HttpServer.urlAgreement);
                        context.startActivity(intent);
                    }
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // show does not block, so true means the prompt was shown, not that the user has
            // logged in.
            return true;
        }else
        {
            return false;
        }
    }
}
