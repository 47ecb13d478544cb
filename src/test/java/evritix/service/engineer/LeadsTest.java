/*
 * Robolectric tests for an engineer's service leads: the pending, accepted and in-process lists,
 * their detail screens, and the accept, deny, progress, call and transfer actions. signIn stores
 * the engineer's userid. open builds a list screen, tap finds a lead's row by its call id and
 * clicks it, and follow waits for the started intent and builds that screen, so a test moves from
 * screen to screen as a user would. Most tests end by building a list and using position to check
 * whether the lead moved. Transfer tests read leaddetails.php afterwards to check the new engineer
 * and reason held by the server.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.Item;
import adapter.New_JsonParser;
import adapter.UtilMethods;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeadsTest {

    static void signIn(String userid) {
        Screens.server();
        // The userid preference decides whose leads the lists load.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "userid", userid);
    }

    static ListView rows(Activity list) throws Exception {
        ListView rows = list.findViewById(R.id.list);
        // Waiting for the adapter makes the rows available before any lookup.
        Screens.waitUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    static int position(ListView rows, String callid) {
        // A linear scan by Item id that returns -1 when the call id is absent; the deny test
        // relies on this to show that a lead has left the list.
        for (int i = 0; i < rows.getCount(); i++) if (((Item) rows.getItemAtPosition(i)).getId().equals(callid)) return i;
        return -1;
    }

    /** Waits for the next screen the app starts (the record is app-wide) and builds it with its intent. */
    static Activity follow(Activity from) throws Exception {
        // A one-element array lets the lambda keep the intent it took, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the record, so it is taken once inside
        // the wait and kept.
        Screens.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Intent next = started[0];
        // The target class is loaded from the intent's class name, so follow works for any screen
        // without the caller naming it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /** Opens a lead list and taps the lead's row; returns the detail screen it starts. */
    static Activity open(Class<? extends Activity> listScreen, String callid) throws Exception {
        return tap(Robolectric.buildActivity(listScreen).setup().get(), callid);
    }

    static Activity tap(Activity list, String callid) throws Exception {
        ListView rows = rows(list);
        int i = position(rows, callid);
        // performItemClick needs a row view, so one is built by the adapter itself; the position
        // doubles as the row id. If the call id is missing, i is -1 and this step fails.
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        return follow(list);
    }

    @Test
    public void pendingLeadDetailAcceptedGoesToTheAcceptedList() throws Exception {
        signIn("1");
        Activity list = Robolectric.buildActivity(Call_List_Pending.class).setup().get();
        Activity detail = tap(list, "101");
        // A row joins the name, address and phone with newlines.
        assertTrue(Screens.texts(list).contains("Asha Joshi\n21 Baner Road, Pune\n9823000101"));
        // The detail fields fill in after the screen opens; a non-empty callno marks them as
        // loaded.
        Screens.waitUntil(() -> ((TextView) detail.findViewById(R.id.callno)).length() > 0);
        String shown = Screens.texts(detail);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        // The dates are relative to today so the check holds on any run: the call time is today at
        // 00:05, and the other two dates are 300 days back and 65 days ahead.
        for (String s : new String[]{"Asha Joshi", "21 Baner Road Pune Maharashtra 411045", "AC-15", "CALL-101", "Breakdown",
                day.format(LocalDate.now()) + " 00:05", day.format(LocalDate.now().minusDays(300)), day.format(LocalDate.now().plusDays(65))})
            assertTrue(s + " in " + shown, shown.contains(s));
        detail.findViewById(R.id.accept).performClick();
        Activity accepted = follow(detail);
        assertEquals("You have successfully accepted service request, Kindly find the detail of customer.", ShadowToast.getTextOfLatestToast());
        assertTrue(position(rows(accepted), "101") >= 0);
    }

    @Test
    public void signInChoiceAsksForTheCallPermissionAndOnceGrantedTheCustomersNumberIsCalled() throws Exception {
        signIn("3");
        SignInSelect choice = Robolectric.buildActivity(SignInSelect.class, new Intent().putExtra("token", "")).setup().get();
        // Building the choice screen must request CALL_PHONE; Robolectric only records the
        // request, so the permission is granted explicitly on the next line.
        assertTrue(Arrays.asList(shadowOf(choice).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity detail = open(Call_List_Pending.class, "301");
        TextView number = detail.findViewById(R.id.cmobile);
        Screens.waitUntil(() -> number.length() > 0);
        number.performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // Action and data are joined into one string so that a mismatch in either one shows both
        // in the failure message.
        assertEquals(Intent.ACTION_CALL + " tel:9823000301", call.getAction() + " " + call.getData());
    }

    @Test
    public void denyWithAReasonTakesTheLeadOffThePendingList() throws Exception {
        signIn("1");
        Activity detail = open(Call_List_Pending.class, "102");
        detail.findViewById(R.id.deny).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // checkBox5 is chosen as the reason, and button1 submits it.
        reasons.findViewById(R.id.checkBox5).performClick();
        reasons.findViewById(R.id.button1).performClick();
        // After a deny, the detail screen moves on to Call_Home_Activity.
        assertEquals(Call_Home_Activity.class, follow(detail).getClass());
        assertEquals("You have successfully submitted your lead deny reason.", ShadowToast.getTextOfLatestToast());
        // A freshly built pending list no longer contains lead 102.
        assertEquals(-1, position(rows(Robolectric.buildActivity(Call_List_Pending.class).setup().get()), "102"));
    }

    @Test
    public void reachedDestinationMovesTheAcceptedLeadInProcess() throws Exception {
        signIn("1");
        Activity detail = open(Call_List_Accepted.class, "103");
        // The progress action is a menu item, so it is fired through onOptionsItemSelected with a
        // fake item rather than a view click.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.addprogress));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen reached after confirming lists lead 103.
        assertTrue(position(rows(follow(detail)), "103") >= 0);
    }

    @Test
    public void inProcessLeadOpensTheFsrAndHasNoAlternateNumber() throws Exception {
        signIn("1");
        Activity detail = open(Call_List_Process.class, "104");
        detail.findViewById(R.id.camobile).performClick();
        // Lead 104 has no alternate number, so tapping it shows this toast.
        assertEquals("No Number ", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.add_fsr).performClick();
        Intent fsr = follow(detail).getIntent();
        assertEquals(FSR_No.class.getName(), fsr.getComponent().getClassName());
        // The FSR screen receives name, callid and cid as extras.
        assertEquals("Rahul Desai 104 504", fsr.getStringExtra("name") + " " + fsr.getStringExtra("callid") + " " + fsr.getStringExtra("cid"));
    }

    @Test
    public void transferFromEachDetailMovesTheLeadToTheOtherEngineer() throws Exception {
        // Each call covers one detail screen with its own transfer button. to is "<empid> <name>":
        // its first character is the expected empid and the text from index 2 is the spinner's
        // default name, so empids must be a single digit. Engineer 2's leads go to 1, and engineer
        // 1's go to 2.
        transfer("2", Call_List_Pending.class, "201", R.id.call_trans_lay, "1 Ravi Kumar");
        transfer("2", Call_List_Accepted.class, "202", R.id.tran_call, "1 Ravi Kumar");
        transfer("1", Call_List_Process.class, "109", R.id.tranf_call, "2 Sunil Patil");
    }

    /**
     * Transfers one lead and checks both the dialog's validation and the server's record of the
     * new holder.
     */
    void transfer(String from, Class<? extends Activity> list, String callid, int button, String to) throws Exception {
        signIn(from);
        Activity detail = open(list, callid);
        detail.findViewById(button).performClick();
        // The engineer list fills after the dialog opens; waiting for a selected view ensures the
        // default choice exists before it is read.
        Screens.waitUntil(() -> {
            Spinner engineers = ShadowDialog.getLatestDialog().findViewById(R.id.spinner_emp);
            return engineers != null && engineers.getCount() > 0 && engineers.getSelectedView() != null;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(to.substring(2), ((Spinner) dialog.findViewById(R.id.spinner_emp)).getSelectedItem());
        EditText reason = dialog.findViewById(R.id.reason_input);
        // The first submit has an empty reason and must be refused with an error on the field.
        dialog.findViewById(R.id.submit_call).performClick();
        assertEquals("Submit your reason", reason.getError().toString());
        reason.setText("Customer moved & asked for " + callid);
        dialog.findViewById(R.id.submit_call).performClick();
        // After a transfer, the detail screen returns to the list it was opened from.
        assertEquals(list, follow(detail).getClass());
        JSONObject lead = new New_JsonParser().getJSONFromUrl(Constants.BASE + "/json/leaddetails.php?callid=" + callid);
        // The first employ entry is the engineer who now holds the lead.
        assertEquals(to.substring(0, 1), lead.getJSONArray("employ").getJSONObject(0).getString("empid"));
        assertEquals("Customer moved & asked for " + callid, lead.getJSONArray("callinfo").getJSONObject(0).getString("transferreason"));
    }

    @Test
    public void aTransferWhoseEngineerListFailsAsksForAnEngineerInsteadOfSending() throws Exception {
        signIn("1");
        Class<?>[] screens = {Call_Detail_Map_Pending.class, Call_Detail_Map_Accepted.class, Call_Detail_Map_Process.class};
        int[] buttons = {R.id.call_trans_lay, R.id.tran_call, R.id.tranf_call};
        for (int i = 0; i < screens.length; i++) {
            // Called again on every pass so each of the three screens starts from the same network
            // setup.
            Screens.network("gettranferdata", 1, new CountDownLatch(0)); // the check passes, the list then fails
            // The detail screens are built from a hand-made intent rather than from a list, so
            // each extra they read is supplied, empty.
            Intent lead = new Intent(RuntimeEnvironment.getApplication(), screens[i]).putExtra("callid", "104");
            for (String key : "name address contactno des call_name machine_name call_cat model_name call_assign_by call_city call_state caltno callermobile assigndate brandname equipment_serial_no start_date end_date cid".split(" "))
                lead.putExtra(key, "");
            Activity detail = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), lead).setup().get();
            detail.findViewById(buttons[i]).performClick();
            // The test goes on only once Screens.asked counts two gettranferdata requests and the
            // dialog's reason field exists.
            Screens.waitUntil(() -> Screens.asked("gettranferdata") == 2 && ShadowDialog.getLatestDialog().findViewById(R.id.reason_input) != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            Spinner engineers = dialog.findViewById(R.id.spinner_emp);
            boolean listSet = i > 0; // the AsyncTask lists set an adapter even when they fail
            // For the first screen no adapter is expected, so this wait passes at once.
            Screens.waitUntil(() -> !listSet || engineers.getAdapter() != null);
            // The engineer list failed, so the spinner holds no engineers.
            assertEquals(0, engineers.getCount());
            ((EditText) dialog.findViewById(R.id.reason_input)).setText("Customer moved");
            dialog.findViewById(R.id.submit_call).performClick();
            // Submitting with no engineer chosen opens a message dialog.
            Screens.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
            assertEquals("Choose an engineer of your team", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
            assertEquals(0, Screens.asked("posttranferdata")); // no transfer was sent
        }
    }

    @Test
    public void transferWithNoOtherEngineerShowsTheServersMessage() throws Exception {
        // Engineer 3 has no teammate, so the transfer shows the server's message in a dialog
        // instead of an engineer list.
        signIn("3");
        Activity detail = open(Call_List_Pending.class, "301");
        detail.findViewById(R.id.call_trans_lay).performClick();
        Screens.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        assertEquals("No other engineer in your team to transfer the call to",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }
}
