/*
 * Dealer home screen: shows the dealer name that Dealer_Login saved under "dealer_name" and opens
 * Warrenty_List from the documents button.
 */
package evritix.service.engineer.dealerApp;

import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import evritix.service.engineer.R;

/** The dealer's home: opens the warranty document list. */
public class Dealer_Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_home);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Dealer");
        ((TextView) findViewById(R.id.name)).setText(UtilMethods.getPreferenceString(this, "dealer_name"));
        // The intent is built from this activity, so the list opens on top of home and back
        // returns here.
        findViewById(R.id.documents).setOnClickListener(v -> startActivity(new Intent(this, Warrenty_List.class)));
    }
}
