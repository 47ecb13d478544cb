// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v4.app;

import android.content.Context;

public class ActivityCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23 here; the library version also works on older API levels.
        return context.checkSelfPermission(permission);
    }
}
