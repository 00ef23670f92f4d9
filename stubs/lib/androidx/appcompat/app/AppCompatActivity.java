package androidx.appcompat.app;

/**
 * Stand-in for androidx.appcompat's AppCompatActivity: a plain Activity, since every member the
 * app's screens call is Activity's.
 */
public class AppCompatActivity extends android.app.Activity {
}
