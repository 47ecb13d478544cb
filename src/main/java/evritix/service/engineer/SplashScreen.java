/*
 * Reads the stored FCM token from private preferences, or an empty string when none is saved,
 * passes it to SignInSelect as the "token" extra and finishes at once, so back does not return
 * here.
 */
package evritix.service.engineer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Launcher: hands the stored FCM token on to the sign-in choice. */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences(getString(R.string.FCM_PREFERENCE), Context.MODE_PRIVATE);
        Intent intent = new Intent(this, SignInSelect.class);
        intent.putExtra("token", preferences.getString(getString(R.string.FCM_TOKEN), ""));
        startActivity(intent);
        finish();
    }
}
