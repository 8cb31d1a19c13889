/*
 * Holds a string map and a string list in two separate fields, filled through setters and read
 * back after serialization. Nothing links the two, so either may stay null when only the other is
 * used.
 */
package immortal.lh2424.com.immortal.untilUiClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可序列化的数据包装，用于Intent/Bundle之间传递一个HashMap或一个字符串列表
 */
public class SerializableMap implements Serializable {

    /**
     * Typed as HashMap and ArrayList rather than Map and List, so the declared field types are
     * themselves serializable.
     */
    private HashMap<String, String> map;
    private ArrayList<String> arraryString;

    public HashMap<String, String> getHashMap() {
        return map;
    }

    public void setHashMap(HashMap<String, String> map) {
        this.map = map;
    }

    public ArrayList<String> getArraryString() {
        return arraryString;
    }

    public void setArraryString(ArrayList<String> arraryString) {
        this.arraryString = arraryString;
    }
}
