package androidx.core.view;

import android.view.View;

/**
 * Stand-in for androidx.core's ViewCompat: hands the call on to the View.
 */
public class ViewCompat {

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
