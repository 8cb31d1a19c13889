/*
 * Static helpers with no shared state: splitting on a one-character separator, whole-string phone
 * and email pattern checks, parsing date text in several layouts into Date or Calendar, rewriting
 * Chinese date units into dash-and-colon form, finding the index of a range maximum, and cutting
 * text to a length. chageSystemToDay builds on chageDateFromString, and operateString uses
 * isNullString to test its encoded pieces.
 */
package immortal.lh2424.com.immortal.libxjwh;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperateStr {
    /**
     * Only single-character separators can match, since each one-character substring is compared.
     * There is room for one piece more than str has characters, so an empty str gives {""} and
     * ",," gives {"", "", ""}. Any exception returns {"0"}.
     */
    public static String[] splitString(String str,String splitStr)  throws IOException {

        // str.length() is read before the try, so a null str throws rather than returning {"0"}.
        String[] props = new  String[str.length() + 1];
        int index=0,max=0;
        String[] props_temp;
        try
        {
            for (int i = 0; i  < str.length(); i++)
            {
                if (str.substring(i,i+1).equals(splitStr))
                {
                    props[max++] = str.substring(index,i); index=i+1;
                }
            }
            // For a non-empty splitStr, lastIndexOf is always below the length, so the tail after
            // the last separator is always added, even when it is empty: "a," gives {"a", ""}. An
            // empty splitStr matches no character and makes this test false, so the result is an
            // empty array.
            if (str.lastIndexOf(splitStr) !=  str.length())
            {
                props[max++] = str.substring(index,str.length());
            }

            props_temp = new String[max];
            System.arraycopy(props, 0, props_temp, 0, max);
            return props_temp;
        }catch (Exception e){
            String[] result = new String[1];
            result[0] = "0";
            return result;
        }
    }

    /**
     * 手机号验证
     *
     * @param  phone
     * @return 验证通过返回true
     */
    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // matches() needs the whole string to fit: 11 digits, a leading 1, then a digit from 1
            // to 9, so a number whose second digit is 0 fails.
            Pattern pattern = Pattern.compile("[1][1-9]{1}[0-9]{9}");
            Matcher matcher = pattern.matcher(phone);
            return matcher.matches();
        }
    }

    /**
     * 验证邮箱
     * @param strEmail
     * @return
     */
    public static boolean checkEamil(String strEmail){
        // The local part allows letters, digits, _, - and .; the domain is either dotted labels or
        // a bracket and three numeric groups, ending in 2 to 4 letters or 1 to 3 digits and an
        // optional closing bracket.
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        if (!m.matches())
            return false;
        else
            return true;
    }
    /**得到时间数据
     * @param findBirthDayStr
     * @return
     */
    public static Calendar getTimeData(String findBirthDayStr){
        // On a parse failure nowDate keeps the current time, so the Calendar holds now rather than
        // signalling an error; parse ignores any text after the minutes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = new Date();
        try {
            nowDate = dateFormat.parse(findBirthDayStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        return calendar;
    }
    //返回区间内最大值的索引
    public static int getLargeNum(ArrayList<Integer>arrayList,int startInt,int endInt)
    {
        // Starting below every value means the index returned always lies in the range, even when
        // no value is above 0; an empty range returns startInt. Ties keep the first index, and
        // endInt is exclusive.
        int largestNum = Integer.MIN_VALUE;int largeInt = startInt;
        for(int i = startInt;i < endInt;i++){
            if(arrayList.get(i) > largestNum){
                largestNum = arrayList.get(i);largeInt = i;
            }
        }
        return largeInt;

    }
    //计算是否为空
    public static boolean isNullString(String src){
        try {
            if(src.length() > 0 )
            {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static Date chageDateFromString(String src){
        Date nowDate = null;
        ArrayList<String> operateTime = new ArrayList(Arrays.asList("yyyy年MM月dd日HH时mm分",
                "yyyy年MM月dd日 HH时mm分",
                "yyyy年MM月dd日",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd HH:mm",
                "yyyy-M-dd HH:mm:ss",
                "yyyy-M-dd HH:mm",
                "yyyy-MM-dd",
                "yyyy-M-dd"));
        // parse reads only a leading match, so the first pattern that fits the start wins. The
        // longer patterns come first, so time fields are kept. Returns null when none fits.
        for(int i = 0;i < operateTime.size();i++){
            String operateString = operateTime.get(i).toString();
            SimpleDateFormat dateFormat = new SimpleDateFormat(operateString);
            try {
                nowDate = dateFormat.parse(src);
            } catch (ParseException e) {
                e.printStackTrace();
                nowDate = null;
            }
            if(null != nowDate){
                break;
            }
        }
        return nowDate;
    }

    public static String chageFomatString(String src){
        // Each unit becomes a separator, turning yyyy年MM月dd日HH时mm分 text into yyyy-MM-dd HH:mm,
        // which chageDateFromString and getTimeData both accept.
        return src.replace("年","-").replace("月","-").replace("日"," ").replace("时",":").replace("分","");
    }
    public static String chageSystemToDay(String src){
        Calendar calendar = Calendar.getInstance();
        // src must fit one of chageDateFromString's layouts, because its Date goes straight into
        // setTime. Calendar months start at 0, hence the +1, and %02d pads month and day to two
        // digits.
        Date nowDate = chageDateFromString(src);
        calendar.setTime(nowDate);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(String.format("%d年%02d月%02d日",calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE)));
        return stringBuffer.toString();
    }
    public static String operateString(String src,int sizeInt){
        String content = "";
        // For a sizeInt of 1 or more, URL-encoding the non-empty cut never yields empty text, so
        // content is set and the result is the first sizeInt characters: "abcdef" with 4 gives
        // "abcd". Text no longer than sizeInt is returned unchanged.
        if(src.length() > sizeInt){
            String cutString = src.substring(0,sizeInt);
            String encoded;
            try {
                encoded = URLEncoder.encode(cutString,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encoded = "";
            }
            if(isNullString(encoded)){
                cutString = src.substring(0,sizeInt-1);
                try {
                    content = URLEncoder.encode(cutString,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else {
                content = encoded;
            }
            if(isNullString(content)){
                src = src.substring(0,sizeInt-2);
                try {
                    URLEncoder.encode(src,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else{
                src = cutString;
            }
        }
        // Logs the length of the string being returned.
        Log.w("searchContent","searchContent" + src.length());
        return src;
    }
}
