/*
 * Builds byte frames for a socket protocol and provides the hex and byte helpers they use. Each
 * builder assembles a payload as an uppercase hex string and computes a CRC16 over the decoded
 * payload bytes through CRC16M. It then wraps the payload in the fixed start marker, the two CRC
 * bytes and the end marker, and decodes the whole string to bytes. Both builders read "socketUser"
 * from SharedPClass, so that value must be stored before a frame is built. Other helpers turn
 * little-endian bytes back into ints and copy sub-ranges of arrays.
 */
package immortal.lh2424.com.immortal.talkBaseClass;

import android.content.Context;

import immortal.lh2424.com.immortal.untilUiClass.SharedPClass;
import immortal.lh2424.com.immortal.workNet.HttpServer;

import org.json.JSONObject;

public class SocketDataOperateClass {
    //消息头标记 EC2F8DB7 EC 2F 8D B7
    private static String topString = "EC2F8DB7";
    private static String footString = "FCFC";



    /**
     * Frames a management message. The payload is a fixed prefix, the user id, eight zero digits
     * and the caller's state code, and only this payload is covered by the CRC.
     */
    public static byte[] initManageByte(String stateString, Context acy){
        String resultString = "";
        String numString = "1900000000";
        //获取用户唯一标识色板号码
        String socketuser = SharedPClass.getParam("socketUser", acy);
        String appendString = "00000000";
        resultString = numString+socketuser+appendString+stateString;


        String crcString = "";
        // decodeToBytes returns null if the payload has an odd number of characters or a non-hex
        // character, so socketUser and stateString must be hex text of even total length.
        byte[] crcBytes = CRC16M.getCRCByteValue(decodeToBytes(resultString));
        // Each CRC byte is padded to two digits, so byte 0x0A becomes "0A" and not "A". Byte 1 is
        // written before byte 0.
        String tStringA = Integer.toHexString(crcBytes[1] & 0xFF).toUpperCase();
        String bStringA = Integer.toHexString(crcBytes[0] & 0xFF).toUpperCase();
        if(tStringA.length() == 1){
            tStringA = "0"+tStringA;
        }
        if(bStringA.length() == 1){
            bStringA = "0"+bStringA;
        }
        crcString = tStringA + bStringA;
        resultString = topString + resultString + crcString + footString;
        return decodeToBytes(resultString);
    }


    public static byte[] initTalkByte(String talkIdentifier, String sendData, Context acy){
        String resultString = "";
        //获取用户唯一标识色板号码
        String socketuser = SharedPClass.getParam("socketUser", acy);
        // The eight '@' characters reserve room for the frame length. The trailing "00" stays in
        // the payload.
        String appendString = "@@@@@@@@00";

        //发送内容转为16进制字符串
        String changeString = str2HexStr(sendData);
        resultString = appendString+socketuser+talkIdentifier+HttpServer.soketState6+changeString;
        // The length counts the whole frame, markers included, with "0000" standing in for the
        // CRC. For a 40-character payload the frame is 8+40+4+4 = 56 characters, which is 28
        // bytes, written as "1C000000".
        String crcTempString = topString + resultString + "0000" + footString;
        int checkLenth = (crcTempString.length())/2;
        String lenthString = chageStringToHexString(checkLenth);
        // The placeholder and the length string are both eight characters, so swapping them leaves
        // the frame length computed above unchanged.
        resultString = resultString.replace("@@@@@@@@",lenthString);

        String crcString = "";
        byte[] crcBytes = CRC16M.getCRCByteValue(decodeToBytes(resultString));
        String tStringA = Integer.toHexString(crcBytes[1] & 0xFF).toUpperCase();
        String bStringA = Integer.toHexString(crcBytes[0] & 0xFF).toUpperCase();
        if(tStringA.length() == 1){
            tStringA = "0"+tStringA;
        }
        if(bStringA.length() == 1){
            bStringA = "0"+bStringA;
        }
        crcString = tStringA + bStringA;
        resultString = topString + resultString + crcString + footString;
        return decodeToBytes(resultString);
    }



    /**
     * 组装聊天数据
     * @param data 聊天内容
     * @param context 上下文
     * @return JSON字符串，出错时为空字符串
     */
    public static String joinSendData(String data, Context context){

        String talkIdentifier = SharedPClass.getParam("socketUser", context).toString();
        String userName = SharedPClass.getParam("nickname", context).toString();
        String headimg = SharedPClass.getParam("pictureurl", context).toString();
        JSONObject jsonObject = null;
        String sendString = "";
        try{
            jsonObject = new JSONObject();
            jsonObject.put("talkId", talkIdentifier);
            jsonObject.put("showName",userName);
            jsonObject.put("showImageUrl",headimg);
            jsonObject.put("showTalkText",data);
            sendString = jsonObject.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return sendString;
    }


    /**
     * 字符串转换成16进制字符串
     * @param s 原字符串
     * @return 大写16进制字符串
     */
    public static String str2HexStr(String s){
        String str="0123456789ABCDEF";
        char[] chars=str.toCharArray();
        StringBuilder sb=new StringBuilder("");
        // getBytes() uses the platform default charset, so non-ASCII text encodes to whatever byte
        // sequence that charset produces.
        byte[] bs=s.getBytes();
        int bit;
        for(int i=0;i<bs.length;i++){
            // Masking before the shift keeps the high nibble between 0 and 15, even for negative
            // bytes. For example, byte 0xE4 gives 'E' and then '4'.
            bit=(bs[i]&0x0f0)>>4;
            sb.append(chars[bit]);
            bit=bs[i]&0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    //转为8位16进制字符串，并按字节倒序排列
    public static String chageStringToHexString(int charNum){
        String result = "";
        String desString = Integer.toHexString(charNum).toUpperCase();

        if(desString.length() < 8){
            for(int i=0;i<8;i++){
                if(desString.length() == 8){
                    break;
                }
                desString =  "0"+desString;
            }
        }

        for(int i=0;i<desString.length()/2;i++){
            result = result + desString.substring(desString.length()-(i+1)*2, desString.length()-i*2);
        }
        return result;
    }

    /**
     * Accepts ASCII codes of 0-9, a-f and A-F. Any other byte throws, and decodeToBytes turns that
     * into a null result.
     */
    public static int hexToInt(byte b) throws Exception {
        if ((b >= '0')&&(b <= '9'))
            return (b-'0');
        if ((b >= 'a')&&(b <= 'f'))
            return (b+10-'a');
        if ((b >= 'A')&&(b <= 'F'))
            return (b+10-'A');
        throw new Exception("invalid hex");
    }

    /**
     * Pairs characters into bytes, so "1F" becomes 0x1F. The result is null on odd length or any
     * invalid character.
     */
    public static byte[] decodeToBytes(String codes){
        byte[] byteArray = codes.getBytes();
        if((byteArray.length%2) != 0){return null;}
        byte[] finalArray = new byte[byteArray.length/2];
        try{
            for(int i=0,j=0;i<byteArray.length;i=i+2,j++) {
                int tempInt = (hexToInt(byteArray[i]) << 4) | hexToInt(byteArray[i + 1]);
                finalArray[j] = (byte) tempInt;
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return finalArray;
    }

    /**
     * Maps a signed byte to the range 0..255, so -1 becomes 255.
     */
    private static int changeByteToInt(byte resoutByte){
        int dataInt = resoutByte;
        if(dataInt < 0){
            dataInt = 256+dataInt;
        }
        return dataInt;
    }

    /**
     * Little-endian: byte0 is the least significant. Bytes 1C 00 00 00 give 28. If byte3 is 0x80
     * or higher, the int overflows to a negative value.
     */
    public static int checkByteArray(byte byte0,byte byte1,byte byte2,byte byte3){
        return changeByteToInt(byte0)+changeByteToInt(byte1)*256+changeByteToInt(byte2)*65536+changeByteToInt(byte3)*16777216;
    }

    /**
     * Copies the half-open range [fromIndexn, endIndex). If endIndex is less than fromIndexn, the
     * array size is negative and creating the array throws. An index past the source array's
     * length also throws.
     */
    public static byte[] cutArrayFromIndex(byte[] resourceByte,int fromIndexn,int endIndex){
        int lthan = endIndex-fromIndexn;
        byte[] chileResult = new byte[lthan];
        int indexa = 0;
        for(int i=0;i<lthan;i++){
            indexa = i + fromIndexn;
            chileResult[i] = resourceByte[indexa];
        }
        return chileResult;
    }

    public static String changeStringSign(String desString){
        // The literal matches two backslash characters followed by n, r or t, and replaces that
        // sequence with the real control character.
        String backString=desString.replace("\\\\n","\n");
        backString = backString.replace("\\\\r","\r");
        backString = backString.replace("\\\\t","\t");
        return backString;
    }


}
