/*
 * Robolectric tests for the dealer side: signing in from the sign-in choice screen, and the
 * warranty document list opened from the dealer home screen. signIn fills the login form and waits
 * until either a toast appears or a screen is started. A refused login therefore returns null, and
 * an accepted one returns the intent for the next screen. documents stores a dealer id in
 * preferences and then builds the home screen and the list that the home screen opens. Expected
 * values are read back from the same server URLs, so each check compares a screen with the
 * server's own answer.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.UtilMethods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import evritix.service.engineer.dealerApp.Dealer_Home;
import evritix.service.engineer.dealerApp.Dealer_Login;
import evritix.service.engineer.dealerApp.Warrenty_List;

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
public class DealerTest {

    static Intent signIn(Dealer_Login login, String password) throws Exception {
        // The toast record is cleared first so the wait below cannot end on a toast from an
        // earlier attempt; the first test calls signIn twice on the same login screen.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.email)).setText("sharma@dealer.test");
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // Either outcome ends the wait: a refusal shows a toast and starts nothing, while an
        // acceptance starts the next screen. Peeking leaves the started intent in place for the
        // next line to take.
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        // Returns null when the login was refused, because no screen was started.
        return shadowOf(login).getNextStartedActivity();
    }

    static Warrenty_List documents(String did) {
        Screens.server();
        // The did preference is stored before Dealer_Home is built; the tests below use dealer
        // "1", whose list has rows, and dealer "2", whose list shows a message instead.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "did", did);
        Dealer_Home home = Robolectric.buildActivity(Dealer_Home.class, new Intent()).setup().get();
        home.findViewById(R.id.documents).performClick();
        // The list is built from the intent the home screen started, so it gets whatever extras
        // the home screen put on it.
        return Robolectric.buildActivity(Warrenty_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void dealerSignInRefusesAWrongPasswordAndStoresTheDealerOnTheRightOne() throws Exception {
        Screens.server();
        SignInSelect choice = Robolectric.buildActivity(SignInSelect.class, new Intent().putExtra("token", "")).setup().get();
        // The first started screen is taken off the record here, so the next
        // getNextStartedActivity call returns the dealer login.
        shadowOf(choice).getNextStartedActivity(); // the permission request
        choice.findViewById(R.id.dealer).performClick();
        Dealer_Login login = Robolectric.buildActivity(Dealer_Login.class, shadowOf(choice).getNextStartedActivity()).setup().get();

        assertNull(signIn(login, "wrong"));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in must not store a dealer id.
        assertEquals("", UtilMethods.getPreferenceString(login, "did"));

        assertEquals(Dealer_Home.class.getName(), signIn(login, "sharma123").getComponent().getClassName());
        assertEquals("1", UtilMethods.getPreferenceString(login, "did"));
        // A fresh choice screen now goes straight to Dealer_Home, which shows that the stored
        // dealer id is kept between screens.
        choice = Robolectric.buildActivity(SignInSelect.class, new Intent().putExtra("token", "")).setup().get();
        assertEquals(Dealer_Home.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void documentListShowsEachSaleWithItsInvoiceOrTheServersMessage() throws Exception {
        Warrenty_List list = documents("1");
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.plan_order);
        // The expected rows come from the same dealerSellList URL, so both the row count and the
        // row order are checked against the server's result array.
        JSONArray sales = new New_JsonParser().getJSONFromUrl(Constants.CRM + "/index.php?dealer/dealerSellList/1").getJSONArray("result");
        Screens.waitUntil(() -> rows.getChildCount() == sales.length());
        // keys and ids are parallel arrays: keys[f] is the JSON field expected in view ids[f] of
        // every row.
        String[] keys = {"customer", "mobile", "serialnumber", "modelnumber", "gstnumber"};
        int[] ids = {R.id.customer, R.id.mobile, R.id.serial, R.id.model, R.id.gst};
        for (int i = 0; i < sales.length(); i++) {
            View row = rows.getChildAt(i);
            for (int f = 0; f < ids.length; f++)
                assertEquals(sales.getJSONObject(i).getString(keys[f]), ((TextView) row.findViewById(ids[f])).getText().toString());
            ImageView invoice = (ImageView) row.findViewById(R.id.invoice);
            Screens.waitUntil(() -> {
                Drawable d = invoice.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 8; // the server's 8x8 invoice
            });
        }
        // When there are sales, the message view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.textView26).getVisibility());
        View last = rows.getChildAt(rows.getChildCount() - 1);
        assertTrue(rows.getChildAt(0).getHeight() > 0 && last.getHeight() > 0);
        // The list must be taller than its viewport for the scroll check below to mean anything.
        assertTrue(last.getBottom() > rows.getHeight()); // the last row ends below the list
        // Drags upward from 10 pixels above the lower edge by a distance equal to the last row's
        // bottom, which is long enough to reach the end of the list.
        Screens.drag(rows, rows.getWidth() / 2, rows.getHeight() - 10, 0, -last.getBottom());
        // Once scrolled to the end, the last row's bottom minus the scroll offset equals the list
        // height. For example, a bottom of 1500 in a list 1000 high needs a scrollY of 500.
        assertEquals(rows.getHeight(), last.getBottom() - rows.getScrollY());

        list = documents("2");
        TextView msg = (TextView) list.findViewById(R.id.textView26);
        // Dealer 2 has no sales, so the screen shows the server's msg instead of rows.
        Screens.waitUntil(() -> msg.getVisibility() == View.VISIBLE);
        JSONObject none = new New_JsonParser().getJSONFromUrl(Constants.CRM + "/index.php?dealer/dealerSellList/2");
        assertEquals(none.getString("msg"), msg.getText().toString());
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.plan_order)).getChildCount());

        // Screens.network is called for dealerSellList before a new list is built; that list is
        // then expected to show the failure text and close its progress dialog.
        Screens.network("dealerSellList");
        TextView failed = (TextView) Robolectric.buildActivity(Warrenty_List.class, new Intent()).setup().get().findViewById(R.id.textView26);
        Screens.waitUntil(() -> failed.length() > 0);
        assertEquals("Could not load the warranty list, please try again", failed.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkTheListShowsTheNoNetScreenAndRetryOpensItAgain() {
        Screens.server();
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the list takes its no-network layout, in which plan_order does
        // not exist.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Warrenty_List list = Robolectric.buildActivity(Warrenty_List.class, new Intent()).setup().get();
        assertEquals("No Internet Connection", ((TextView) list.findViewById(R.id.no_txt)).getText().toString());
        assertNull(list.findViewById(R.id.plan_order));
        list.findViewById(R.id.try_txt).performClick();
        // Retry starts the same screen again.
        assertEquals(Warrenty_List.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
