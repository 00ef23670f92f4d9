package com.pelrinex.gs5001.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window display helpers.
 */
public class QMUIDisplayHelper {

    /**
     * Clears the window's full-screen flag, so the status bar shows again.
     */
    public static void cancelFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
