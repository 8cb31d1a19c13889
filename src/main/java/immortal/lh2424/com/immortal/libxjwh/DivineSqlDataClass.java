package immortal.lh2424.com.immortal.libxjwh;

import android.database.Cursor;

/**
 * One row of the divination tables in calendarnew. loadSqlCalendarDate reads the columns by index,
 * so the column order of each table must stay as the generator writes it.
 */
public class DivineSqlDataClass {
    public int charNum = 0;
    public String charTitle = "";
    public String charDescript = "";

    /**
     * type 0 Book (j_Title, f_Title, strokes), 1 shenshu (id, title, text),
     * 2 DREAMDATA (title, typeid, text), 3 hl_chouqian (type, sign, title, text).
     */
    public void loadSqlCalendarDate(Cursor cursor, int type) {
        switch (type) {
            case 0:
                charTitle = cursor.getString(0);
                charNum = cursor.getInt(2);
                break;
            case 1:
                charNum = cursor.getInt(0);
                charTitle = cursor.getString(1);
                charDescript = cursor.getString(2);
                break;
            case 2:
                charTitle = cursor.getString(0);
                charNum = cursor.getInt(1);
                charDescript = cursor.getString(2);
                break;
            case 3:
                charNum = cursor.getInt(1);
                charTitle = cursor.getString(2);
                charDescript = cursor.getString(3);
                break;
        }
    }
}
