/*
 * Turns one chat message into the two halves of a chat row. Both constructors pass the JSON text
 * to splitTalkData. It fills the own-side fields when the message's talkId equals the stored
 * socketUser, ignoring case, and fills the other side otherwise. The unused half keeps empty text
 * and transparent images.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.content.Context;

import immortal.lh2424.com.immortal.R;
import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 一条交流消息：收到的数据帧或保存的消息。
 * 聊天行分两半：不带1的字段是对方(左边)，带1的字段是自己(右边)，只有发送者那一半有内容。
 */
public class TalkDataClass {

    //对方的ID(收到的帧取帧头里的发送者，保存的消息取json里的talkId)
    public String talkId = "";
    //消息的json字符串
    public String talkTextData = "";

    //对方一半
    public String showName = "";
    public String showTalkText = "";
    public String showImageUrl = "0";
    public int showImage = android.R.color.transparent;
    public int showImageBack = android.R.color.transparent;

    //自己一半
    public String showName1 = "";
    public String showTalkText1 = "";
    public String showImageUrl1 = "0";
    public int showImage1 = android.R.color.transparent;
    public int showImageBack1 = android.R.color.transparent;

    /**
     * 从收到的数据帧解析：EC2F8DB7(4) 长度(4) 00(1) 发送者(4) 接收者(4) 命令(4) 内容 CRC(2) FCFC(2)
     */
    public TalkDataClass(byte[] frame, Context context) throws UnsupportedEncodingException {
        StringBuilder sender = new StringBuilder();
        // Bytes 9-12 follow the 4-byte header, the 4-byte length and the 00 byte. Each is written
        // as two uppercase hex digits, so 0x0A becomes "0A".
        for (int i = 9; i < 13; i++) {
            String hex = Integer.toHexString(frame[i] & 0xFF).toUpperCase();
            sender.append(hex.length() == 1 ? "0" + hex : hex);
        }
        // The content starts after 21 header bytes and ends before the 2-byte CRC and the 2-byte
        // FCFC, so its length is frame.length − 25.
        String json = new String(frame, 21, frame.length - 25, "UTF-8");
        splitTalkData(json, context);
        // Set after splitTalkData, so the frame's sender replaces the JSON talkId, though the half
        // was already chosen from the JSON value.
        talkId = sender.toString();
    }

    //从保存的json消息解析
    public TalkDataClass(String json, Context context) {
        splitTalkData(json, context);
    }

    private void splitTalkData(String json, Context context) {
        // Kept even when parsing fails, which leaves both halves at their defaults.
        talkTextData = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            talkId = jsonObject.optString("talkId");
            String name = jsonObject.optString("showName");
            String text = jsonObject.optString("showTalkText");
            String imageUrl = jsonObject.optString("showImageUrl", "0");
            String socketUser = SharedPClass.getParam("socketUser", context);
            if (talkId.equalsIgnoreCase(socketUser)) {
                showName1 = name;
                showTalkText1 = text;
                showImageUrl1 = imageUrl;
                showImage1 = R.drawable.default_head_head;
                showImageBack1 = R.color.blue_new;
            } else {
                showName = name;
                showTalkText = text;
                showImageUrl = imageUrl;
                showImage = R.drawable.default_head_head;
                showImageBack = R.color.gray;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
