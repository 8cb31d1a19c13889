import java.sql.Connection;
import java.sql.DriverManager;
import java.io.File;

/** Builds res/raw/calendarnew.db (placeholder: to be completed). */
public class CalendarDbGenerator {
    public static void main(String[] args) throws Exception {
        File out = new File(args[0]);
        out.getParentFile().mkdirs();
        out.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + out.getPath())) {
            c.createStatement().execute("CREATE TABLE CaledarTable (id INTEGER PRIMARY KEY)");
        }
    }
}
