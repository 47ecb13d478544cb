// Stand-in for the Android support library class of the same name, written for this project.
package android.support.design.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

/** A framework Dialog placed at the bottom of the screen. */
public class BottomSheetDialog extends Dialog {
    public BottomSheetDialog(Context context) {
        super(context);
        // Only placed at the bottom; unlike the library's sheet, it cannot be dragged down to
        // dismiss.
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }
}
