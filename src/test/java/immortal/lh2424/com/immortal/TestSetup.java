package immortal.lh2424.com.immortal;

import immortal.lh2424.com.immortal.libxjwh.dataManage.DbManager;

import java.io.File;
import java.net.URI;

import standin.AppServerStandIn;
import standin.ChatServerStandIn;

/**
 * What the host does before the app runs: on a phone the system makes the app's data folder,
 * where DbManager copies the calendar database; here the run makes it. A copy that differs from
 * this build's database is removed, since DbManager never overwrites one. The server stand-ins
 * are started on the ports the run's settings name (immortal.server, immortal.chat.port).
 */
public class TestSetup {
    public static AppServerStandIn server;
    public static ChatServerStandIn chat;

    public static synchronized void prepare() throws Exception {
        if (server != null) {
            return;
        }
        File dir = new File(DbManager.DB_PATH);
        dir.mkdirs();
        File copy = new File(dir, DbManager.DB_NAME);
        File built = new File(System.getProperty("immortal.calendar.db", "target/generated-res/raw/calendarnew.db"));
        if (copy.length() != built.length()) {
            copy.delete();
        }
        server = AppServerStandIn.start(URI.create(System.getProperty("immortal.server", "http://127.0.0.1:8765/")).getPort());
        chat = ChatServerStandIn.start(Integer.getInteger("immortal.chat.port", 8766));
    }
}
