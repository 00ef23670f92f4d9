/*
 * Extends the support-library RecyclerView, unlike androidx's, which extends ViewGroup directly.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for androidx's RecyclerView: the served support-library RecyclerView under the
 * androidx names.
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Adapter<VH extends ViewHolder>
            extends android.support.v7.widget.RecyclerView.Adapter<VH> {
    }

    public abstract static class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
