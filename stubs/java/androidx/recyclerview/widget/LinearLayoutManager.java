// Stand-in for androidx LinearLayoutManager (see RecyclerView): the orientation of the line the
// RecyclerView stand-in lays its items out in.
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any int is kept; androidx throws on other values.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
