package immortal.lh2424.com.immortal;

import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;

import java.io.File;

/**
 * What the host does before the app runs: on a phone the system makes the app's data folder,
 * where DbManager copies the calendar database; here the run makes it. A copy left by an
 * earlier run is removed once, since DbManager never overwrites one.
 */
public class TestSetup {
    private static boolean prepared;

    public static synchronized void prepare() {
        if (prepared) {
            return;
        }
        File dir = new File(DbManager.DB_PATH);
        dir.mkdirs();
        new File(dir, DbManager.DB_NAME).delete();
        prepared = true;
    }
}
