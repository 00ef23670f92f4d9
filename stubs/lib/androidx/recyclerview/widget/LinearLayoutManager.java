package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for androidx's LinearLayoutManager: the served support-library one under the androidx
 * name.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
