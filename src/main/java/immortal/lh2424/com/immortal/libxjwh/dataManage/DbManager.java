/*
 * Gives callers one SQLiteDatabase backed by a file under the app's data directory, and fills that
 * file from the raw calendarnew resource the first time it is missing. Callers build it with a
 * Context, call openDataBase before getDb, and call closeDataBase when done. The open handle is
 * kept in db between those calls.
 */
package immortal.lh2424.com.immortal.libxjwh.dataManage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import immortal.lh2424.com.immortal.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 管理数据库的初始化，打开，关闭
 * 
 */
public class DbManager {
	/**
	 * Joined onto the data directory path to build DB_PATH, so the database file sits in the
	 * folder named after this package.
	 */
	public static final String PACKAGE_NAME =  "immortal.lh2424.com.immortal";
    /**
     * 本应用数据库文件所在目录
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"+PACKAGE_NAME;
    // 数据库文件
    public static final String DB_NAME = "calendarnew.db";
    // 缓存大小
    private final int BUFFER_SIZE = 400000;

    private Context context;
    // 数据库
    private SQLiteDatabase db;

    public DbManager(Context context) {
        this.context = context;
    }


    public void openDataBase() {
        String dbfile = DB_PATH+"/"+DB_NAME;
        db = openDataBase(dbfile);
    }

    /**
     * Returns null until openDataBase has run, and also after an open whose copy or open failed.
     */
    public SQLiteDatabase getDb() {
        return db;
    }

    private SQLiteDatabase openDataBase(String filename) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            File file = new File(filename);
            if (!file.exists()) {
                // 数据库文件不存在时，从raw资源中复制一份
                is = context.getResources().openRawResource(R.raw.calendarnew);
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at the end of the stream, so the > 0 test ends the loop. Each
                // pass writes only the count bytes actually read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            return SQLiteDatabase.openOrCreateDatabase(filename,
                    null);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is itself an IOException but is caught first, so it skips the
            // cleanup below and the method returns null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A copy that failed partway is closed and removed, so the next open copies again
            // instead of using a truncated database.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            new File(filename).delete();
        }
        return null;
    }

    /**
     * 结束时关闭数据库
     */
    public void closeDataBase() {
        if (db != null) {
            db.close();
        }
    }
}
