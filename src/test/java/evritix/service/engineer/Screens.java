package evritix.service.engineer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedLooper;

import crm.CrmServer;

/** Test helper: starts the CRM server replacement once per JVM, waits for answers, reads screens. */
public class Screens {

    static {
        // Runs on the first use of Screens. start() returns the base URL it already stored when a
        // server is running, so there is only one server per JVM.
        CrmServer.start();
    }

    /** Every URL the app has asked for since the last network(...) call. */
    public static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

    /** How many of the requested URLs contain part. */
    public static int asked(String part) {
        int n = 0;
        // Copies the list first because app threads may add to it during the count. Iterating a
        // synchronized list directly is not locked.
        for (String url : requested.toArray(new String[0])) if (url.contains(part)) n++;
        return n;
    }

    /** Call before the app's classes load, so that adapter.Constants points at the server. Ends network(...). */
    public static void server() {
        // Removes any hook installed by network(...), so requests after this are neither recorded
        // nor failed.
        CookieHandler.setDefault(null);
    }

    /** Notes each URL asked for; one that contains failing fails as a dropped network does. */
    public static void network(String failing) {
        network(failing, 0, new CountDownLatch(0));
    }

    /** As network(failing), but the first pass such URLs go through, and a failing one first waits until release is counted down (at most 10 s). */
    public static void network(final String failing, final int pass, final CountDownLatch release) {
        requested.clear();
        final AtomicInteger seen = new AtomicInteger();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) throws IOException {
                requested.add(uri.toString());
                // seen counts only the matching URLs, because of short-circuiting. With pass 1,
                // the first matching request goes through and the second fails.
                if (failing == null || !uri.toString().contains(failing) || seen.incrementAndGet() <= pass) return Collections.emptyMap();
                try {
                    // The result of await is ignored: after 10 s the request fails anyway.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared.
                    Thread.currentThread().interrupt();
                }
                throw new IOException("network down");
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
    }

    /** Runs the main looper (Volley, Picasso and AsyncTask answers land there) until done, at most 10 s. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // Real time is used, not looper time, so a hung request still ends the wait.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            // poll lets tasks posted by background threads reach the main looper. idleFor then
            // moves the clock ahead so that delayed tasks run.
            looper.poll(20);
            looper.idleFor(Duration.ofMillis(50));
        }
    }

    /** A finger put down on the view at (x, y), moved in ten steps by (dx, dy) and lifted. */
    public static void drag(View view, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The texts a screen shows: its title and every visible text, action bar and list rows included. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        if (activity.getActionBar() != null && activity.getActionBar().getTitle() != null) {
            out.append(activity.getActionBar().getTitle()).append('\n');
        }
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.append("- ");
                // Each row is built from the adapter, so rows that are not laid out or are
                // off-screen are included. Each one is prefixed "- ".
                collect(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
