/*
 * Robolectric tests for leave and attendance: the monthly calendar report, applying for leave,
 * cancelling one's own leave, the balance report, and a manager approving or rejecting team leave.
 * Tests set up server data with get, which calls the same /json endpoints, then open a screen as a
 * signed-in user and compare what it shows with the endpoint's answer. row finds a leave's row by
 * id in a given list, decide drives the reason dialog behind a row's button, and next takes the
 * screen that a screen started and checks its class. Dates come from day, an offset from today, so
 * requests and expectations agree on any run date.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.Item;
import adapter.New_JsonParser;
import adapter.User;
import adapter.UtilMethods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    static JSONObject get(String path) {
        // Returns the parsed JSON answer of an endpoint under BASE/json.
        return new New_JsonParser().getJSONFromUrl(Constants.BASE + "/json/" + path);
    }

    static String day(int offset) {
        // An offset of 0 is today and positive offsets are days ahead, in the dd-MM-yyyy form the
        // screens show.
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    static <T extends Activity> T open(Class<T> screen, String userid) {
        Screens.server();
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "userid", userid);
        // The stored name is what the calendar shows in name_text.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "name", "Ravi Kumar");
        return Robolectric.buildActivity(screen, new Intent()).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of the leave with this id, built by the list's adapter (null when not listed). */
    static View row(Activity a, int list, String id) throws Exception {
        ListView view = (ListView) a.findViewById(list);
        // The adapter only appears with the server's data, so once it exists the rows can be
        // searched.
        Screens.waitUntil(() -> view.getAdapter() != null);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            Object item = view.getAdapter().getItem(i);
            // Items in the list are either Item or User; anything that is not an Item is cast to
            // User. A match returns a fresh row view from the adapter, whose buttons the test can
            // click.
            if (id.equals(item instanceof Item ? ((Item) item).getId() : ((User) item).getId())) return view.getAdapter().getView(i, null, view);
        }
        return null;
    }

    /** Clicks the row's button, then the dialog's submit: first with no reason, then with this one. */
    static void decide(View row, int button, String reason) {
        row.findViewById(button).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the manage_leave path checks that an empty reason is refused with a toast; the
        // confirm path submits whatever reason it is given, including an empty one.
        if (button == R.id.manage_leave) {
            dialog.findViewById(R.id.textView17).performClick();
            assertEquals("submit your reason ", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) dialog.findViewById(R.id.reason)).setText(reason);
        // textView17 acts as the dialog's submit for both buttons.
        dialog.findViewById(R.id.textView17).performClick();
    }

    static Intent next(Activity a, Class<?> expected) throws Exception {
        // Peeking waits without removing anything; the intent is then taken once and its class is
        // checked.
        Screens.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void calendarShowsTheMonthsReportWithMlPlSummedAndItsLinks() throws Exception {
        Screens.server();
        // A Maternity Leave for today is created and then sent to rejectleave.php with status 2;
        // the report read below must then count ml above zero.
        String id = get("leave.php?userid=1&leavetype=Maternity+Leave&reason=Calendar&fromdate=" + day(0) + "&todate=" + day(0)).getString("id");
        get("rejectleave.php?uid=1&status=2&reason=ok&lid=" + id);
        Leav_Calendar calendar = open(Leav_Calendar.class, "1");
        Screens.waitUntil(() -> text(calendar, R.id.mlpl).length() > 0);
        JSONObject r = get("attendancereport.php?uid=1").getJSONArray("result").getJSONObject(0);
        assertTrue(r.getInt("ml") > 0);
        // The calendar shows ML and PL as one sum: for example, ml 1 and pl 2 display as ML/PL-3.
        assertEquals("ML/PL-" + (r.getInt("ml") + r.getInt("pl")), text(calendar, R.id.mlpl));
        // Each pair is a label prefix and a report field, and shown[i] belongs to ids[i]; only wd
        // adds " days", so a cmp_working_day of 22 shows as "Out of 22 days".
        String[][] shown = {{"FD-", "fd"}, {"HD-", "hd"}, {"L-", "l"}, {"COE-", "c"}, {"WO-", "wo"}, {"COL-", "cl"}, {"AB-", "absent"},
                {"H-", "h"}, {"LWP-", "lwp"}, {"", "totattendance"}, {"Out of ", "cmp_working_day"}, {"", "bleave"}, {"", "lstatus"}};
        int[] ids = {R.id.fd, R.id.hd, R.id.l, R.id.cof, R.id.wo, R.id.cl, R.id.ab, R.id.holi, R.id.lwp, R.id.tolatt, R.id.wd, R.id.tol_bal_leave, R.id.leave_txt};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i][0] + r.getString(shown[i][1]) + (ids[i] == R.id.wd ? " days" : ""), text(calendar, ids[i]));
        assertEquals("Ravi Kumar", text(calendar, R.id.name_text));

        calendar.findViewById(R.id.help).performClick();
        Dialog help = ShadowAlertDialog.getLatestAlertDialog();
        StringBuilder shownHelp = new StringBuilder();
        // The help text is gathered from the whole dialog window, because the dialog is outside
        // the calendar's own views.
        Screens.collect(help.getWindow().getDecorView(), shownHelp);
        assertTrue(shownHelp.toString(), help.isShowing() && shownHelp.toString().contains("FD: Full Day"));
        int[] links = {R.id.apply_leave, R.id.all_leave_status, R.id.lea_report};
        Class<?>[] screens = {Submit_Leave.class, Leave_Status_List.class, Balance_Leave_Status.class};
        for (int i = 0; i < links.length; i++) {
            calendar.findViewById(links[i]).performClick();
            // Each link's intent is taken in turn, so the check for the next link sees only its
            // own screen.
            next(calendar, screens[i]);
        }
        // Screens.network is called for attendancereport.php; the calendar built after it must
        // report the failure in a toast.
        Screens.network("attendancereport.php");
        Robolectric.buildActivity(Leav_Calendar.class).setup();
        Screens.waitUntil(() -> "Could not load the attendance report, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appliedLeaveShowsPendingAndAnEmptyReasonIsRefused() throws Exception {
        Submit_Leave apply = open(Submit_Leave.class, "1");
        ((EditText) apply.findViewById(R.id.from_date)).setText(day(40));
        ((EditText) apply.findViewById(R.id.to_date)).setText(day(41));
        ((Spinner) apply.findViewById(R.id.leave_type)).setSelection(1);
        apply.findViewById(R.id.submit).performClick();
        // Without a reason, the form shows a field error and starts no screen.
        assertEquals("Enter your reason", ((EditText) apply.findViewById(R.id.reason)).getError().toString());
        assertNull(shadowOf(apply).getNextStartedActivity());

        ((EditText) apply.findViewById(R.id.reason)).setText("Sister's wedding");
        apply.findViewById(R.id.submit).performClick();
        Leave_Status_List status = Robolectric.buildActivity(Leave_Status_List.class, next(apply, Leave_Status_List.class)).setup().get();
        Screens.waitUntil(() -> ((ListView) status.findViewById(R.id.list_leave)).getAdapter() != null);
        String shown = Screens.texts(status);
        // The new leave shows its type, PENDING, both dates and the reason, one per line.
        assertTrue(shown, shown.contains("Sick Leave\nPENDING\nFrom " + day(40) + "\nTo " + day(41) + "\nSister's wedding"));
    }

    @Test
    public void cancellingAPendingLeaveNeedsAReasonAndMakesItRejected() throws Exception {
        Leave_select_reject list = open(Leave_select_reject.class, "1");
        // Leave 2 of user 1 is cancelled with a reason; the list then restarts itself and shows
        // the leave as REJECTED.
        decide(row(list, R.id.list_leave, "2"), R.id.manage_leave, "Plans changed");
        list = Robolectric.buildActivity(Leave_select_reject.class, next(list, Leave_select_reject.class)).setup().get();
        assertEquals("REJECTED", ((TextView) row(list, R.id.list_leave, "2").findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void balanceShowsTheServersFigures() throws Exception {
        Balance_Leave_Status balance = open(Balance_Leave_Status.class, "1");
        Screens.waitUntil(() -> text(balance, R.id.all_leave).length() > 0);
        // For this endpoint, result is a single object rather than an array.
        JSONObject b = get("leavebalancereport.php?uid=1").getJSONObject("result");
        String[] keys = {"earn_leave_earn", "earn_leave_used", "earn_leave_balance", "comp_off_generated", "comp_off_leave_used",
                "comp_off_leave_balance", "total_balance_leave", "assign_leave_this_year", "carry_forward_leave_from_last_year",
                "absent_or_half_day_details", "leave_without_pay_this_year", "pl_leave_used", "ml_leave_used", "assign_leave"};
        int[] ids = {R.id.e_per, R.id.e_day, R.id.e_aa, R.id.com_per, R.id.com_day, R.id.com_aa, R.id.all_leave, R.id.assign_year,
                R.id.carry, R.id.absent, R.id.without_pay, R.id.paternity_leaves, R.id.meternity_leave, R.id.assign};
        // The key is the assertion message, so a mismatch names the field.
        for (int i = 0; i < ids.length; i++) assertEquals(keys[i], b.getString(keys[i]), text(balance, ids[i]));
    }

    @Test
    public void managerConfirmsOneLeaveAndRejectsAnotherWithAReason() throws Exception {
        Screens.server();
        // A Casual Leave from user 2 is created for the rejection half of the test; the server
        // returns its id.
        String id = get("leave.php?userid=2&leavetype=Casual+Leave&reason=Trip&fromdate=" + day(50) + "&todate=" + day(50)).getString("id");
        // User 10 opens the team's pending leaves, which include leave 3.
        Emp_Leave_List pending = open(Emp_Leave_List.class, "10");
        View row = row(pending, R.id.list, "3");
        // Pending rows show both the reject and the confirm buttons.
        assertEquals(View.VISIBLE, row.findViewById(R.id.manage_leave).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.con_leave).getVisibility());
        assertTrue(Screens.texts(pending).contains("Sunil Patil"));
        // The list holds exactly as many rows as the server reports PENDING for user 10.
        assertEquals(get("emp_leaves.php?uid=10&status=PENDING").getJSONArray("result").length(),
                ((ListView) pending.findViewById(R.id.list)).getAdapter().getCount());
        // Confirming needs no reason, so an empty one is submitted.
        decide(row, R.id.con_leave, "");
        Intent approved = next(pending, Emp_Approve_List.class);
        // Approving stores "approve" as leave_type and opens Emp_Approve_List, where the approved
        // row hides both buttons.
        assertEquals("approve", UtilMethods.getPreferenceString(pending, "leave_type"));
        row = row(Robolectric.buildActivity(Emp_Approve_List.class, approved).setup().get(), R.id.list, "3");
        assertEquals(View.GONE, row.findViewById(R.id.manage_leave).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.con_leave).getVisibility());

        // A fresh pending list is built for the rejection, since the earlier one has already
        // started another screen.
        pending = Robolectric.buildActivity(Emp_Leave_List.class, new Intent()).setup().get();
        decide(row(pending, R.id.list, id), R.id.manage_leave, "Short staffed");
        pending = Robolectric.buildActivity(Emp_Leave_List.class, next(pending, Emp_Leave_List.class)).setup().get();
        // Neither the rejected leave nor the approved leave is still pending.
        assertNull(row(pending, R.id.list, id));
        assertNull(row(pending, R.id.list, "3"));
    }
}
