/*
 * Drives the engineer sign-in screens under Robolectric against the server set up by Screens. The
 * login helper resets request recording, opens LoginActivity, types both fields and presses the
 * button. Each test then either waits on the main looper for the server's reply or, for input the
 * screen refuses itself, checks the result right after the click.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.UtilMethods;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginActivity login(String email, String password) {
        Screens.server();
        // network(null) empties Screens.requested and records every URL from here on without
        // failing any, so asked(...) counts only this login's requests.
        Screens.network(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("token", "")).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void rightPasswordStoresTheEngineerAndOpensAttendance() throws Exception {
        LoginActivity login = login("ravi@evritix.test", "ravi123");
        // The reply arrives asynchronously; the stored user id turning non-empty is the sign that
        // it has been handled.
        Screens.waitUntil(() -> !UtilMethods.getPreferenceString(login, "userid").isEmpty());
        String[][] stored = {{"userid", "1"}, {"name", "Ravi Kumar"}, {"city", "Pune"}, {"state", "Maharashtra"},
                {"mobile", "9876500001"}, {"email", "ravi@evritix.test"}, {"address", "12 MG Road, Pune"}};
        // Each pair is a preference key and the value the sign-in must have stored under it.
        for (String[] pair : stored) assertEquals(pair[1], UtilMethods.getPreferenceString(login, pair[0]));
        assertEquals(Attendance.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Exactly one sign-in request is made, and since requested holds only URLs, a zero count
        // shows the password text appears in none of them.
        assertTrue(Screens.asked("signin.php") == 1 && Screens.asked("ravi123") == 0); // the password goes in the body
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStoresNothing() throws Exception {
        LoginActivity login = login("ravi@evritix.test", "wrong");
        Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error ..either username or password wrong ", ShadowToast.getTextOfLatestToast());
        // An unset preference reads as "", which this check and the wait in the first test rely
        // on.
        assertEquals("", UtilMethods.getPreferenceString(login, "userid"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void malformedEmailAndEmptyPasswordAreRefused() {
        LoginActivity login = login("ravi-at-evritix", "ravi123");
        // No wait is needed: both checks run right after the click, so the screen rejects these
        // inputs on its own.
        assertEquals("Invalid Email", ShadowToast.getTextOfLatestToast());
        login = login("ravi@evritix.test", "");
        assertEquals("Password not entered", ((EditText) login.findViewById(R.id.password)).getError().toString());
    }

    @Test
    public void signInChoiceWithAStoredEngineerGoesToAttendance() {
        Screens.server();
        // userid is stored before SignInSelect is built, so its setup already sees a signed-in
        // engineer and starts the next screen at once.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "userid", "1");
        SignInSelect choice = Robolectric.buildActivity(SignInSelect.class, new Intent().putExtra("token", "")).setup().get();
        assertEquals(Attendance.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }
}
