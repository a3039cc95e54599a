// Stand-in for androidx.appcompat's AppCompatActivity: the served library needs the R classes and
// resources that only Android's Gradle build makes, so here it is a plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
