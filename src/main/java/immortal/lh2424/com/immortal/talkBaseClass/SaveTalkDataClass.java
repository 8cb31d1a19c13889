/*
 * Keeps chat state in SharedPreferences. The "talkData" file holds a JSON array of conversation
 * summaries under talkList and, for each conversation, a JSON array of message strings under talk_
 * plus the talkId; settings live in "talkParam". Every list change reads the whole array, pulls
 * out or creates the conversation's entry, edits it, inserts it at the front and writes the array
 * back, so the most recent conversation comes first. The singleton holds no data; each call takes
 * its own Context.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交流数据的保存(单例)：交流列表、每个交流对象的消息、语音等设置。
 * 交流列表和消息存在"talkData"里，退出登录时清空；设置存在"talkParam"里。
 */
public class SaveTalkDataClass {

    private static SaveTalkDataClass instance = null;

    //交流列表的键值，每条消息列表的键值前缀
    private static final String LISTKEY = "talkList";
    /**
     * Message keys share the talkData file with the list, so clearing that file removes both.
     */
    private static final String TALKKEY = "talk_";

    private SaveTalkDataClass() {
    }

    public static synchronized SaveTalkDataClass getInstance() {
        if (instance == null) {
            instance = new SaveTalkDataClass();
        }
        return instance;
    }

    private SharedPreferences getTalkShared(Context context) {
        return context.getSharedPreferences("talkData", Context.MODE_PRIVATE);
    }

    //读取设置，没有保存过的读为"0"
    public String getParamFromKey(String keyM, Context context) {
        return context.getSharedPreferences("talkParam", Context.MODE_PRIVATE).getString(keyM, "0");
    }

    public void putParamFromKey(String keyM, String paramM, Context context) {
        // commit writes synchronously on the caller's thread.
        context.getSharedPreferences("talkParam", Context.MODE_PRIVATE).edit().putString(keyM, paramM).commit();
    }

    //交流列表，最近的在最前；每项有talkId,showName,showTalkText,showImageUrl,notify("1"为未读)
    public ArrayList<HashMap> getSocketParamListArray(Context context) {
        ArrayList<HashMap> talkList = new ArrayList<HashMap>();
        try {
            // A missing list reads as an empty array. If parsing fails part way, the entries read
            // before the error are returned.
            JSONArray jsonArray = new JSONArray(getTalkShared(context).getString(LISTKEY, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("talkId", item.optString("talkId"));
                map.put("showName", item.optString("showName"));
                map.put("showTalkText", item.optString("showTalkText"));
                // "0" stands for no image URL, the same default used throughout this class.
                map.put("showImageUrl", item.optString("showImageUrl", "0"));
                map.put("notify", item.optString("notify", "0"));
                talkList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return talkList;
    }

    private void saveSocketParamListArray(ArrayList<HashMap> talkList, Context context) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < talkList.size(); i++) {
            jsonArray.put(new JSONObject(talkList.get(i)));
        }
        getTalkShared(context).edit().putString(LISTKEY, jsonArray.toString()).commit();
    }

    //从列表中取出talkId那一项，没有时新建一项
    private HashMap takeListItem(ArrayList<HashMap> talkList, String talkId) {
        // The match is removed so the caller can reinsert it at the front. Because every update
        // removes before inserting, updates through this class never create a second entry for a
        // talkId.
        for (int i = 0; i < talkList.size(); i++) {
            if (talkList.get(i).get("talkId").toString().equals(talkId)) {
                return talkList.remove(i);
            }
        }
        // A new conversation shows its talkId as the name until a received message supplies one.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("talkId", talkId);
        map.put("showName", talkId);
        map.put("showTalkText", "");
        map.put("showImageUrl", "0");
        map.put("notify", "0");
        return map;
    }

    //收到对方消息：更新对方的名字、头像和最后一句，标为未读，放到最前
    public void putSocketParamListArray(String talkId, String talkTextData, Context context) {
        ArrayList<HashMap> talkList = getSocketParamListArray(context);
        HashMap map = takeListItem(talkList, talkId);
        try {
            // If the message text is not valid JSON, the entry keeps its old name, text and image
            // but is still marked unread and moved to the front.
            JSONObject jsonObject = new JSONObject(talkTextData);
            map.put("showName", jsonObject.optString("showName"));
            map.put("showTalkText", jsonObject.optString("showTalkText"));
            map.put("showImageUrl", jsonObject.optString("showImageUrl", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("notify", "1");
        talkList.add(0, map);
        saveSocketParamListArray(talkList, context);
    }

    //自己发出消息：更新最后一句，放到最前
    public void putSocketMyMainListArray(String talkId, String talkText, Context context) {
        // Own messages change only the preview text and the unread flag; the name and image stay
        // those of the other party.
        ArrayList<HashMap> talkList = getSocketParamListArray(context);
        HashMap map = takeListItem(talkList, talkId);
        map.put("showTalkText", talkText);
        map.put("notify", "0");
        talkList.add(0, map);
        saveSocketParamListArray(talkList, context);
    }

    //进入交流界面：清除该项的未读标记
    public void updataSocketParamListArray(String talkId, Context context) {
        // An unknown talkId changes nothing and writes nothing.
        ArrayList<HashMap> talkList = getSocketParamListArray(context);
        for (int i = 0; i < talkList.size(); i++) {
            if (talkList.get(i).get("talkId").toString().equals(talkId)) {
                talkList.get(i).put("notify", "0");
                saveSocketParamListArray(talkList, context);
                return;
            }
        }
    }

    //在talkId的消息最后加一条(json字符串)
    public void putSocketParamArray(String talkId, String talkTextData, Context context) {
        SharedPreferences shared = getTalkShared(context);
        try {
            JSONArray jsonArray = new JSONArray(shared.getString(TALKKEY + talkId, "[]"));
            // Messages are stored as JSON strings inside the array, not as nested objects, which
            // is why getSocketParamArray reads each one with getString.
            jsonArray.put(talkTextData);
            shared.edit().putString(TALKKEY + talkId, jsonArray.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //talkId的全部消息，最早的在前
    public ArrayList<TalkDataClass> getSocketParamArray(String talkId, Context context) throws UnsupportedEncodingException {
        ArrayList<TalkDataClass> messageList = new ArrayList<TalkDataClass>();
        try {
            JSONArray jsonArray = new JSONArray(getTalkShared(context).getString(TALKKEY + talkId, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each stored string goes through TalkDataClass's JSON constructor, which picks
                // the left or right half.
                messageList.add(new TalkDataClass(jsonArray.getString(i), context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    //退出登录时清空交流列表和全部消息
    public void moveAllTalkData(Context context) {
        // Only talkData is cleared; settings in talkParam survive a logout.
        getTalkShared(context).edit().clear().commit();
    }
}
