/*
 * Holds the detail text for one lunar day read from a database row. Columns 1 to 7 go into the
 * string fields, and column 8, a comma-joined list, is split into timeDateArray.
 */
package immortal.lh2424.com.immortal.libxjwh.calendarClass;

import android.database.Cursor;

public class LundarDateDeailClass {
    public String baijiObj = "";
    public String riwuxingObj = "";
    public String chongshaObj = "";
    public String taishenObj = "";
    public String xishenObj = "";
    public String fushenObj = "";
    public String caishenObj = "";
    public String[] timeDateArray;

    public void loadSqlCalendarDate(Cursor cursor) {
        baijiObj = cursor.getString(1);
        riwuxingObj = cursor.getString(2);
        chongshaObj = cursor.getString(3);
        taishenObj = cursor.getString(4);
        xishenObj = cursor.getString(5);
        fushenObj = cursor.getString(6);
        caishenObj = cursor.getString(7);
        String timeJoin = cursor.getString(8);
        // timeDateArray stays null until this runs; String.split drops trailing empty entries.
        timeDateArray = timeJoin.split(",");
    }

}
