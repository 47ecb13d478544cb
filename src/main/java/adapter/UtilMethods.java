package adapter;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class UtilMethods {

    /**
     * Every key the app stores goes in this one preferences file.
     */
    private static final String PREFERENCES = "evritix_service";

    public static void savePreference(Context context, String key, String value) {
        // apply writes in the background, but a read right after it already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored string, or the literal "" when none is stored (callers compare with != ""). */
    public static String getPreferenceString(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
    }

    /** A Volley queue for one request: its threads stop once that request has finished. */
    public static RequestQueue newRequestQueue(Context context) {
        // Each call creates a queue with its own threads. Add exactly one request: the first
        // request to finish stops the queue.
        final RequestQueue queue = Volley.newRequestQueue(context);
        queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                queue.stop();
            }
        });
        return queue;
    }
}
