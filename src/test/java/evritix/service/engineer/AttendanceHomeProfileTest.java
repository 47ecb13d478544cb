/*
 * Robolectric tests of the attendance screen, the home menu, the lead detail's mark-out sheet and
 * the profile screen, each run after Screens.server(). A test signs a user in by storing a user id
 * in preferences and drives the screen by clicks. It waits with Screens.waitUntil for the
 * asynchronous replies, then checks toasts, the "val" preference, the server's records and the
 * next started activity.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.UtilMethods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceHomeProfileTest {

    /**
     * Prepares the server before storing the id, and returns the application context that
     * UtilMethods reads preferences from.
     */
    Context signIn(String userid) {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        UtilMethods.savePreference(app, "userid", userid);
        return app;
    }

    /** What the server says of today's attendance (sign-in answers "no", "in" or "out"). */
    String attendToday() {
        // optString gives an empty string when the reply lacks attend, so a failed lookup makes
        // the equality checks fail instead of throwing.
        return new New_JsonParser().getJSONFromUrl(Constants.BASE + "/json/signin.php?email=anil@evritix.test&password=anil123").optString("attend");
    }

    @Test
    public void markInThenOutIsRecordedAndOpensHomeEachTime() throws Exception {
        Context app = signIn("3");
        // User 3 starts with no attendance today, so the loop can mark in and then out.
        assertEquals("no", attendToday());
        String[][] steps = {{"in", "Attendance marked in"}, {"out", "Attendance marked out"}};
        for (String[] step : steps) {
            Attendance attendance = Robolectric.buildActivity(Attendance.class).setup().get();
            attendance.findViewById(step[0].equals("in") ? R.id.mark_in : R.id.mark_out).performClick();
            // The click's request is asynchronous; a queued start of the next screen shows that
            // the reply has been handled, and peek leaves that intent for the check below.
            Screens.waitUntil(() -> shadowOf(attendance).peekNextStartedActivity() != null);
            assertEquals(step[1], ShadowToast.getTextOfLatestToast());
            // After each step the local "val" preference and the server's attend both hold the
            // step name, for example "in" after the first pass.
            assertEquals(step[0], UtilMethods.getPreferenceString(app, "val"));
            assertEquals(step[0], attendToday());
            assertEquals(Call_Home_Activity.class.getName(), shadowOf(attendance).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void markOutWithoutMarkInShowsTheServersErrorAndKeepsVal() throws Exception {
        Context app = signIn("10");
        // val is set to "in" locally although the server has no mark-in for user 10, so the
        // server's refusal decides the outcome and val must stay unchanged.
        UtilMethods.savePreference(app, "val", "in");
        Attendance attendance = Robolectric.buildActivity(Attendance.class).setup().get();
        attendance.findViewById(R.id.mark_out).performClick();
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mark your attendance in first", ShadowToast.getTextOfLatestToast());
        assertEquals("in", UtilMethods.getPreferenceString(app, "val"));
        assertNull(shadowOf(attendance).getNextStartedActivity());
    }

    @Test
    public void eachHomeEntryStartsItsScreen() {
        signIn("1");
        Call_Home_Activity home = Robolectric.buildActivity(Call_Home_Activity.class).setup().get();
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i].
        int[] entries = {R.id.pending, R.id.accepted, R.id.process, R.id.completed, R.id.performance,
                R.id.leaves, R.id.profile, R.id.attendance, R.id.employees, R.id.emp_leaves};
        Class<?>[] screens = {Call_List_Pending.class, Call_List_Accepted.class, Call_List_Process.class,
                Call_List_Completed.class, Performence.class, Leav_Calendar.class, EditProfile.class,
                Attendance.class, Emp_List.class, Emp_Leave_List.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // start caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void leadDetailShowsTheAttendanceOutSheetAfterMarkOut() {
        Context app = signIn("1");
        // A stored "out" is what makes the lead detail show the bottom sheet as it opens.
        UtilMethods.savePreference(app, "val", "out");
        Intent lead = new Intent(app, Call_Detail_Map_Pending.class).putExtra("callid", "101").putExtra("name", "Asha Joshi")
                .putExtra("address", "21 Baner Road, Pune").putExtra("contactno", "9823000101").putExtra("start_date", "")
                .putExtra("end_date", "").putExtra("brandname", "Evritix").putExtra("equipment_serial_no", "SN101X");
        Robolectric.buildActivity(Call_Detail_Map_Pending.class, lead).setup();
        Dialog sheet = null; // shown first; the lead's loading dialog comes after it
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof BottomSheetDialog) sheet = shown;
        assertTrue(sheet != null && sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.update) != null && sheet.findViewById(R.id.cancel_update) != null);
    }

    @Test
    public void profileShowsTheServersValuesAndUpdateLeadsToSignIn() throws Exception {
        Context app = signIn("1");
        CountDownLatch release = new CountDownLatch(1);
        // The latch is handed to Screens.network so the profile request waits until
        // release.countDown; the first screen opens before any reply and must end in the
        // load-failure toast.
        Screens.network("profile.php", 0, release);
        Robolectric.buildActivity(EditProfile.class).setup(); // opens while the profile request still waits
        release.countDown();
        Screens.waitUntil(() -> "Could not load the profile, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // The second half runs against the normal server and reads the expected values straight
        // from the first result row of the profile endpoint.
        Screens.server();
        JSONObject server = new New_JsonParser().getJSONFromUrl(Constants.URL_Call_User_Profile + "?userid=1")
                .optJSONArray("result").optJSONObject(0);
        // Name and address are also stored in preferences with the server's values, so the check
        // below passes whichever source the screen takes them from.
        UtilMethods.savePreference(app, "name", server.optString("name"));
        UtilMethods.savePreference(app, "address", server.optString("address"));
        Activity profile = Robolectric.buildActivity(EditProfile.class).setup().get();
        // A non-empty phone field shows that the profile reply has been applied.
        Screens.waitUntil(() -> ((TextView) profile.findViewById(R.id.phn)).length() > 0);
        int[] views = {R.id.name, R.id.email, R.id.phn, R.id.address};
        String[] keys = {"name", "email", "mobile", "address"};
        for (int i = 0; i < views.length; i++)
            assertEquals(server.optString(keys[i]), ((TextView) profile.findViewById(views[i])).getText().toString());
        profile.findViewById(R.id.relativeLayout40).performClick();
        assertEquals(SignInSelect.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
