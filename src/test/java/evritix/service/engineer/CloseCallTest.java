/*
 * Robolectric tests of closing a call: the plain and spare-part FSR screens, the rating screen
 * with its happy code, back navigation from rating, and the completed-call and FSR detail screens.
 * The helpers open a screen as the previous one would, with a signed-in user, and answer the photo
 * picker with PNG bytes held in memory. They wait for and check the next started activity and read
 * back what the test server stored, so each test checks both the screens and the server's records,
 * down to the uploaded image bytes.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.Constants;
import adapter.JSONParser;
import adapter.New_JsonParser;
import adapter.UtilMethods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CloseCallTest {

    /**
     * A one-pixel ARGB_8888 bitmap compressed to PNG at quality 100; each colour gives its own
     * byte array, so a stored image can be compared byte for byte with the one picked.
     */
    static byte[] png(int color) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // clicks the view, answers the picker with a photo of those bytes (a fresh stream each open: the preview reads one)
    static void pickPhoto(Activity screen, View button, String name, byte[] bytes) {
        button.performClick();
        // The click must have started a GET_CONTENT picker; receiveResult answers that same
        // intent, so the result reaches onActivityResult with the picker's request code, for
        // example 1 for FSR_Yes's image2.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri uri = Uri.parse("content://evritix.test/photos/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    // the screen as the previous one starts it, that user signed in
    static <T extends Activity> T open(Class<T> screen, String userid, Intent sent) {
        Screens.server();
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "userid", userid);
        // Only user 1 also gets a stored display name, which the closed-call detail later shows.
        if (userid.equals("1")) UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "name", "Ravi Kumar");
        return Robolectric.buildActivity(screen, sent).setup().get();
    }

    static Intent extras(String... pairs) {
        Intent sent = new Intent();
        // Arguments alternate key and value: extras("callid", "104", "cid", "504") puts two
        // extras, and an odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < pairs.length; i += 2) sent.putExtra(pairs[i], pairs[i + 1]);
        return sent;
    }

    static Intent next(Activity screen, Class<?> expected) throws Exception {
        // Waits for the asynchronous reply to start a screen, then consumes that intent so later
        // calls see only later starts.
        Screens.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static byte[] get(String url) throws Exception {
        return JSONParser.bytes(new URL(url).openStream());
    }

    static JSONObject fsrOf(String callid) throws Exception {
        JSONArray rows = new New_JsonParser().getJSONFromUrl(Constants.URL_FSR_LIST + "?userid=1").getJSONArray("result");
        // Scans user 1's FSR list for the call and returns null when it has no report, which makes
        // the callers' getString fail with NullPointerException.
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString("callid").equals(callid)) return rows.getJSONObject(i);
        return null;
    }

    @Test
    public void fsrWithOnePhotoIsStoredAndOpensRating() throws Exception {
        FSR_No fsr = open(FSR_No.class, "1", extras("name", "Rahul Desai", "callid", "104", "cid", "504"));
        fsr.findViewById(R.id.submit).performClick();
        // An empty form is refused with the remark error before any photo is picked.
        assertEquals("Enter your remark", ((EditText) fsr.findViewById(R.id.remark)).getError().toString());

        byte[] photo = png(0xff00aa00);
        ((EditText) fsr.findViewById(R.id.remark)).setText("Drain pipe cleared");
        pickPhoto(fsr, fsr.findViewById(R.id.pick_image), "fsr104", photo);
        fsr.findViewById(R.id.submit).performClick();
        Intent rating = next(fsr, Rating.class);
        // Rating gets the call id, the customer id, the user id and the "fsr_no" tag, joined here
        // so one assertion compares all four.
        assertEquals("104 504 1 fsr_no", rating.getStringExtra("callid") + " " + rating.getStringExtra("cid") + " "
                + rating.getStringExtra("uid") + " " + rating.getStringExtra("fsr"));

        JSONObject stored = fsrOf("104");
        assertEquals("Drain pipe cleared", stored.getString("remark"));
        // The stored img1 URL must serve exactly the bytes that were picked.
        assertArrayEquals(photo, get(stored.getString("img1")));
    }

    @Test
    public void sparePartFsrNeedsThreePhotosAndOpensRating() throws Exception {
        FSR_No no = open(FSR_No.class, "1", extras("name", "Sneha Bhat", "callid", "108", "cid", "508"));
        // The spare button on FSR_No opens FSR_Yes, and that intent is reused to build FSR_Yes
        // with the same extras.
        no.findViewById(R.id.spare).performClick();
        FSR_Yes fsr = Robolectric.buildActivity(FSR_Yes.class, next(no, FSR_Yes.class)).setup().get();

        ((EditText) fsr.findViewById(R.id.remark)).setText("Motor worn out");
        ((EditText) fsr.findViewById(R.id.part)).setText("Drum motor");
        pickPhoto(fsr, fsr.findViewById(R.id.image1), "yes1", png(0xffff0000));
        fsr.findViewById(R.id.submit).performClick();
        // With the remark and part filled, one photo out of three still stops the submit with a
        // toast.
        assertEquals("Select all three photos", ShadowToast.getTextOfLatestToast());

        pickPhoto(fsr, fsr.findViewById(R.id.image2), "yes2", png(0xff00ff00));
        pickPhoto(fsr, fsr.findViewById(R.id.image3), "yes3", png(0xff0000ff));
        fsr.findViewById(R.id.submit).performClick();
        Intent rating = next(fsr, Rating.class);
        assertEquals("108 508 fsr_yes", rating.getStringExtra("callid") + " " + rating.getStringExtra("cid") + " " + rating.getStringExtra("fsr"));
        assertEquals("FSR submitted", ShadowToast.getTextOfLatestToast());
        JSONObject stored = fsrOf("108");
        assertEquals("yes Drum motor", stored.getString("spare") + " " + stored.getString("part"));
        // png is deterministic, so a fresh image of the same colour equals the third photo sent.
        assertArrayEquals(png(0xff0000ff), get(stored.getString("img3")));
    }

    static Rating rating(String fsr) {
        // Always call 104, customer 504 and user 1; only the FSR tag varies.
        return open(Rating.class, "1", extras("callid", "104", "cid", "504", "uid", "1", "fsr", fsr));
    }

    @Test
    public void happyCodeClosesTheCallAndLeadsHome() throws Exception {
        Rating rating = rating("fsr_no");
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        TextView label = rating.findViewById(R.id.rating_txt);
        View good = rating.findViewById(R.id.good_lay), bad = rating.findViewById(R.id.bad_lay);
        stars.setRating(2);
        // Each string joins the label with whether the bad and the good layouts are shown: two
        // stars show the bad layout, five the good one.
        assertEquals("Bad true false", label.getText() + " " + bad.isShown() + " " + good.isShown());
        stars.setRating(5);
        assertEquals("Excellent false true", label.getText() + " " + bad.isShown() + " " + good.isShown());

        rating.findViewById(R.id.submit).performClick();
        // An empty happy code is refused locally; a wrong one reaches the server and brings back
        // its error toast.
        assertEquals("Enter your Happy Code", ShadowToast.getTextOfLatestToast());
        ((EditText) rating.findViewById(R.id.happy_code)).setText("9999");
        rating.findViewById(R.id.submit).performClick();
        Screens.waitUntil(() -> "Invalid happycode!, try again later!".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) rating.findViewById(R.id.happy_code)).setText("1104");
        rating.findViewById(R.id.submit).performClick();
        // The right code for call 104 opens Submit_Happy, whose home button leads to
        // Call_Home_Activity, and the server then lists the call as Completed.
        Submit_Happy done = Robolectric.buildActivity(Submit_Happy.class, next(rating, Submit_Happy.class)).setup().get();
        done.findViewById(R.id.home).performClick();
        next(done, Call_Home_Activity.class);

        assertEquals("Completed", new New_JsonParser().getJSONFromUrl(Constants.Detail + "?callid=104").getJSONArray("callinfo").getJSONObject(0).getString("status"));
    }

    @Test
    public void backReturnsToTheFsrScreenItCameFrom() throws Exception {
        for (Class<?> fsr : new Class<?>[]{FSR_No.class, FSR_Yes.class}) {
            Rating rating = rating(fsr == FSR_No.class ? "fsr_no" : "fsr_yes");
            // Back on Rating must start the FSR screen named by the tag it was opened with.
            rating.onBackPressed();
            next(rating, fsr);
        }
    }

    // taps the row showing that text; it opens that screen
    static Intent tapRow(Activity screen, String text, Class<?> opens) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        // The adapter is set only after the list loads, so the test waits for it before reading
        // rows.
        Screens.waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Each row is rendered fresh through getView and its texts collected; the first row
            // that contains the text is clicked.
            Screens.collect(list.getAdapter().getView(i, null, list), row);
            if (row.toString().contains(text)) {
                list.performItemClick(null, i, i);
                return next(screen, opens);
            }
        }
        // When no row matches, the error lists all of the screen's text to show what was there.
        throw new AssertionError(text + " not in " + Screens.texts(screen));
    }

    static String shows(Activity screen, String... fields) {
        String shown = Screens.texts(screen);
        // Every field must appear somewhere in the screen's text, which is returned for further
        // pattern checks.
        for (String field : fields) assertTrue(field + " in " + shown, shown.contains(field));
        return shown;
    }

    @Test
    public void completedCallOpensItsClosedDetail() throws Exception {
        Call_List_Completed list = open(Call_List_Completed.class, "1", new Intent());
        Intent sent = tapRow(list, "Kiran Shetty", Call_Close_Detail.class);
        String shown = shows(Robolectric.buildActivity(Call_Close_Detail.class, sent).setup().get(),
                "CALL-106", "Kiran Shetty", "SN106X", "Remote not working", "Ravi Kumar", "Completed", "Not Available");
        // Two dates of two, two and four digits must each end a line, followed by the times 00:15
        // and 00:40.
        assertTrue(shown, shown.matches("(?s).*\\d\\d-\\d\\d-\\d{4} 00:15\n.*\\d\\d-\\d\\d-\\d{4} 00:40\n.*"));

        CountDownLatch release = new CountDownLatch(1);
        Screens.network("leaddetails.php", 0, release);
        Robolectric.buildActivity(Call_Close_Detail.class, sent).setup(); // opens while the call's request still waits
        release.countDown();
        // A held request and an unknown call id 999 must both end in the same load-failure toast.
        Screens.waitUntil(() -> "Could not load the call details, please try again".equals(ShadowToast.getTextOfLatestToast()));
        Screens.server();
        // Clears the earlier toast so the wait below cannot pass on the held request's failure.
        ShadowToast.reset();
        Robolectric.buildActivity(Call_Close_Detail.class, new Intent().putExtra("callid", "999")).setup(); // a call the server doesn't know
        Screens.waitUntil(() -> "Could not load the call details, please try again".equals(ShadowToast.getTextOfLatestToast()));
    }

    // FSR_List as that user -> row -> FSR_Detail, its photos loaded, one dot a photo
    static FSR_Detail fsrDetail(String userid, Intent sent, String row) throws Exception {
        FSR_List list = open(FSR_List.class, userid, sent);
        FSR_Detail detail = Robolectric.buildActivity(FSR_Detail.class, tapRow(list, row, FSR_Detail.class)).setup().get();
        ViewGroup pager = detail.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView photo = (ImageView) pager.getChildAt(i);
            // Waits until each page's ImageView holds Picasso's own drawable class rather than
            // whatever it started with.
            Screens.waitUntil(() -> photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
        }
        assertEquals(pager.getChildCount(), ((ViewGroup) detail.findViewById(R.id.SliderDots)).getChildCount());
        return detail;
    }

    @Test
    public void fsrListOpensTheReportWithOneDotAPhoto() throws Exception {
        Call_List_Completed completed = open(Call_List_Completed.class, "1", new Intent());
        // The list menu item on the completed list starts FSR_List, and that intent opens the
        // list.
        completed.onOptionsItemSelected(new RoboMenuItem(R.id.list));
        FSR_Detail detail = fsrDetail("1", shadowOf(completed).getNextStartedActivity(), "Replaced remote batteries");
        // "\nno\n" requires a line that reads exactly no.
        String shown = shows(detail, "Replaced remote batteries and reset unit", "CALL-106", "Completed", "\nno\n", "Kiran Shetty");
        assertTrue(shown, shown.matches("(?s).*\\d\\d-\\d\\d-\\d{4}.*"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.SliderDots)).getChildCount());

        // User 2's report has three photos, so three dots.
        detail = fsrDetail("2", new Intent(), "Starter relay replaced");
        ViewGroup dots = detail.findViewById(R.id.SliderDots), pager = detail.findViewById(R.id.pager);
        assertEquals(3, dots.getChildCount());
        // Drags leftwards from 10 px inside the right edge by the width less 20, about one page,
        // which must move the pager to its second page.
        Screens.drag(pager, pager.getWidth() - 10, 50, 20 - pager.getWidth(), 0);
        assertEquals("GONE VISIBLE", (pager.getChildAt(0).isShown() ? "VISIBLE" : "GONE") + " " + (pager.getChildAt(1).isShown() ? "VISIBLE" : "GONE"));
        // Only the dot at index 1, the current page, has the first colour; the other two share the
        // second.
        for (int i = 0; i < 3; i++)
            assertEquals(i == 1 ? 0xff2196f3 : 0xffbdbdbd, ((GradientDrawable) ((ImageView) dots.getChildAt(i)).getDrawable()).getColor().getDefaultColor());
    }
}
