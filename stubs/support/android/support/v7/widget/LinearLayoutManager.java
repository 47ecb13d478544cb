// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Only carries the orientation the RecyclerView lays its rows out in. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, unlike the library, which lays the items out in reverse.
        this.orientation = orientation;
    }
}
