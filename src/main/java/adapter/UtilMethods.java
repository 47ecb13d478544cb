package adapter;

import android.content.Context;

public class UtilMethods {

    private static final String PREFERENCES = "evritix_service";

    public static void savePreference(Context context, String key, String value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored string, or the literal "" when none is stored (callers compare with != ""). */
    public static String getPreferenceString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }
}
