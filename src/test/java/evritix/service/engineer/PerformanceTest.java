/*
 * Checks the performance screens against figures fetched fresh from the server by the app's own
 * JSON parser. signIn stores the viewer in preferences, and figures waits for a screen to fill,
 * then compares each figure view with its server field. Screens.network injects failing or
 * held-back requests for the error test. Other tests close a lead through the server and check
 * that the figures move, and walk the employee list row by row through each performance screen.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.UtilMethods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    /**
     * Parallel to KEYS: the view at index i shows the server field KEYS[i], so both arrays must
     * keep the same length and order.
     */
    static final int[] FIGURES = {R.id.mdow, R.id.ydow, R.id.msdow, R.id.ysdow, R.id.tol_cal, R.id.tol_att,
            R.id.tol_call1, R.id.tol_att1, R.id.tol_call2, R.id.tol_att2, R.id.tol_call3, R.id.tol_att3};
    /**
     * A trailing % marks a field whose server value has no % but is shown with one; for example
     * "mtdsla%" reads server field "mtdsla" and, for a value of "50", expects the text "50%".
     */
    static final String[] KEYS = {"mtdeffic", "ytdeffic", "mtdsla%", "ytdsla%", "totmonthcalls", "totmonthatten",
            "totyearcalls", "totyearatten", "totbd48monthcalls", "totbdmonthcalls", "totbd48yearcalls", "totbdyearcalls"};

    Context signIn(String userid, String name) {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        UtilMethods.savePreference(app, "userid", userid);
        UtilMethods.savePreference(app, "name", name);
        return app;
    }

    JSONArray get(String path) {
        // Only the "result" array of the reply is returned, or null if the reply has none.
        return new New_JsonParser().getJSONFromUrl(Constants.BASE + path).optJSONArray("result");
    }

    /** The figures a performance screen shows, once loaded, checked against what the server computes now. */
    String figures(Activity screen, String uid) throws Exception {
        // tol_cal gaining text marks the screen as loaded; the server is queried only after that,
        // so both sides are read from the same data.
        Screens.waitUntil(() -> ((TextView) screen.findViewById(R.id.tol_cal)).length() > 0);
        JSONObject server = get("/json/empperformance.php?uid=" + uid).getJSONObject(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < FIGURES.length; i++) {
            String text = ((TextView) screen.findViewById(FIGURES[i])).getText().toString();
            // The key is the assertion message, so a failure names the figure that differs.
            assertEquals(KEYS[i], server.getString(KEYS[i].replace("%", "")) + (KEYS[i].endsWith("%") ? "%" : ""), text);
            shown.append(text).append(' ');
        }
        // The figures are joined with spaces so that a later load can be compared as a single
        // string.
        return shown.toString();
    }

    @Test
    public void performanceShowsTheEngineersNameAndTheServersFigures() throws Exception {
        signIn("1", "Ravi Kumar");
        Performence screen = Robolectric.buildActivity(Performence.class).setup().get();
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
        figures(screen, "1");
    }

    @Test
    public void aFailedLoadIsReportedWithoutNullsAndAClosedScreenTakesItsDialogAlong() throws Exception {
        Context app = signIn("1", "Ravi Kumar");
        // From here on, every request whose URL contains empperformance.php fails with an
        // IOException.
        Screens.network("empperformance.php");
        Performence screen = Robolectric.buildActivity(Performence.class).setup().get();
        Screens.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Could not load the performance, please try again", ShadowToast.getTextOfLatestToast());
        // The view for a figure that failed to load must not have "null" written into it.
        assertFalse(((TextView) screen.findViewById(R.id.msdow)).getText().toString().contains("null"));

        CountDownLatch release = new CountDownLatch(1);
        // With pass 0 the first matching request fails too, but it first waits in the cookie
        // handler until release is counted down, so the load is still pending while the screen
        // closes.
        Screens.network("empperformance.php", 0, release);
        Intent sunil = new Intent(app, Emp_Performance.class).putExtra("empid", "2").putExtra("name", "Sunil Patil");
        // The screen is paused, stopped and destroyed while its request is held, and its loading
        // dialog must be gone afterwards.
        Robolectric.buildActivity(Emp_Performance.class, sunil).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Releases the held request so it fails. The test then waits for the second toast, the one
        // from this failure, before it ends.
        release.countDown();
        Screens.waitUntil(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void closingALeadChangesTheEmployeesFigures() throws Exception {
        // Signed in as manager 10, viewing employee 2.
        Context app = signIn("10", "Meera Shah");
        Intent sunil = new Intent(app, Emp_Performance.class).putExtra("empid", "2").putExtra("name", "Sunil Patil");
        String before = figures(Robolectric.buildActivity(Emp_Performance.class, sunil).setup().get(), "2");
        // Closes a lead of employee 2 through the rating endpoint with its happy code. The
        // parser's return value is ignored; only the change on the server matters.
        new New_JsonParser().getJSONFromUrl(Constants.BASE + "/json/engrating.php?action=rating&cid=604&callid=204&userid=2&hpcode=1204&rating=5");
        // A fresh screen is built so the figures are reloaded, and figures also checks them
        // against the server's new values.
        assertNotEquals(before, figures(Robolectric.buildActivity(Emp_Performance.class, sunil).setup().get(), "2"));
    }

    @Test
    public void employeeListRowsOpenTheirPerformanceWhoseHomeAndBackReturnToTheList() throws Exception {
        signIn("10", "Meera Shah");
        Emp_List list = Robolectric.buildActivity(Emp_List.class).setup().get();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.emp_list);
        // Rows appear only after the list reply arrives, so the wait is for the first child.
        Screens.waitUntil(() -> rows.getChildCount() > 0);
        JSONArray employees = get("/json/userlist.php?userid=10");
        // There must be one row per entry of the manager's user list, compared in the same order.
        assertEquals(employees.length(), rows.getChildCount());
        for (int i = 0; i < employees.length(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(employees.getJSONObject(i).getString("name"), ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(employees.getJSONObject(i).getString("city"), ((TextView) row.findViewById(R.id.address)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.imageView73)).getDrawable());
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the one
            // started by its own click.
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(Emp_Performance.class.getName(), opened.getComponent().getClassName());
            assertEquals(employees.getJSONObject(i).getString("id"), opened.getStringExtra("empid"));
            Emp_Performance screen = Robolectric.buildActivity(Emp_Performance.class, opened).setup().get();
            assertEquals(opened.getStringExtra("name"), ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
            // Both the home button and back must open Emp_List; each started intent is read and
            // cleared before the next action.
            screen.findViewById(R.id.home).performClick();
            assertEquals(Emp_List.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            screen.onBackPressed();
            assertEquals(Emp_List.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
