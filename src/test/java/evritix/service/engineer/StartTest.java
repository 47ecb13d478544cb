/*
 * Follows the launch path: a stored FCM token is carried by the splash screen into the sign-in
 * choice, whose texts and two buttons are then checked.
 */
package evritix.service.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheSignInChoiceWithTheStoredToken() {
        Screens.server();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the token is in place before the splash screen is built
        // and reads it.
        context.getSharedPreferences(context.getString(R.string.FCM_PREFERENCE), Context.MODE_PRIVATE).edit()
                .putString(context.getString(R.string.FCM_TOKEN), "token-1").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignInSelect.class.getName(), next.getComponent().getClassName());
        assertEquals("token-1", next.getStringExtra("token"));
        // The splash screen must finish after handing over to the sign-in choice.
        assertTrue(splash.isFinishing());

        SignInSelect choice = Robolectric.buildActivity(SignInSelect.class, next).setup().get();
        String shown = Screens.texts(choice);
        // The shown text is the assertion message, so a mismatch prints what the screen actually
        // showed.
        assertTrue(shown, shown.contains("Select Login Type") && shown.contains("Service Engineer Login") && shown.contains("Dealer Login"));
        choice.findViewById(R.id.logininbutton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.dealer).performClick();
        // The dealer screen is checked by its class name as a string rather than by a class
        // reference.
        assertEquals("evritix.service.engineer.dealerApp.Dealer_Login", shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
    }
}
