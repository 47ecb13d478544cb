/*
 * Shows the call-closed screen. Both its home button and the back key run onBackPressed, which
 * starts Call_Home_Activity and finishes this screen instead of returning to the previous one.
 */
package evritix.service.engineer;

import adapter.ReplaceFont;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

/** Tells the engineer that the call is closed; leads back home. */
public class Submit_Happy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_happy);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Call Closed");
        findViewById(R.id.home).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Call_Home_Activity.class));
        finish();
    }
}
