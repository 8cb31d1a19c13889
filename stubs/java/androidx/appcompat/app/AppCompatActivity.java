// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat library, not
// available here). The app only subclasses it (BaseActivity), so it is a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
