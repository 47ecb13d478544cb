// Stand-in for the Android support library class of the same name, written for this project.
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

/** Shows its text as a Toast; the action button is not shown. */
public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        // Any other duration, an indefinite one included, gives a short Toast.
        int length = duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return new Snackbar(Toast.makeText(view.getContext(), text, length));
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        return this;
    }

    public void show() {
        toast.show();
    }
}
