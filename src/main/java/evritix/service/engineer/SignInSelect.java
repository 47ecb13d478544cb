/*
 * Entry screen that asks for the login type. On create it requests each manifest permission not
 * yet granted, draws a custom action bar title, and starts Attendance or Dealer_Home depending on
 * the stored user and dealer ids. Otherwise the two buttons open the engineer or the dealer login,
 * and on the engineer path the token from the launching intent is saved and passed on. Back needs
 * two presses before it leaves to the home screen.
 */
package evritix.service.engineer;

import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import evritix.service.engineer.dealerApp.Dealer_Home;
import evritix.service.engineer.dealerApp.Dealer_Login;

public class SignInSelect extends AppCompatActivity {
    RelativeLayout loginbutton;
    TextView dealer;
    /**
     * Request code that ties onRequestPermissionsResult to the request made in checkPermissions.
     */
    private static final int PERMISSIONS_REQUEST = 1234;

    /**
     * Returns the permissions declared in this app's manifest, read from its PackageInfo.
     */
    public String[] getRequiredPermissions() {
        String[] requiredPermissions;
        try {

           /*
            * return the permissions set in the application manifest to
            * allow the calling code to decide what to do if various
            * permissions aren't granted.
            */
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            requiredPermissions = packageInfo.requestedPermissions;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            requiredPermissions = null;
        }

        // No declared permissions, or a failed package lookup, yields an empty array, so callers
        // can loop over the result without a null check.
        if (requiredPermissions == null) {
            return new String[0];
        } else {
            // A clone is returned so that callers cannot change the array held by PackageInfo.
            return requiredPermissions.clone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        checkPermissions();
        // The custom title is inflated after replaceFonts has run, so it gets this typeface set
        // directly below.
        Typeface mContent= Typeface.createFromAsset(getAssets(), "quick.otf");
        ReplaceFont replaceFont=new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup contentView=(ViewGroup)findViewById(android.R.id.content);
        replaceFont.replaceFonts(contentView);
        ActionBar actionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the custom view takes the place of the standard title
        // and home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = this.getLayoutInflater();
        LinearLayout v =(LinearLayout)inflator.inflate(R.layout.custom_actionbar, null);
        TextView actionbartitle = (TextView) v.findViewById(R.id.actionbar_titleview);
        actionbartitle.setText("Select Login Type");
        actionbartitle.setTypeface(mContent);


        actionBar.setCustomView(v,new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Intent intent =getIntent();
        // The token from the launching intent is saved to preferences and forwarded on both the
        // Attendance path and the engineer login path.
        final  String token=intent.getStringExtra("token");


        // Both stored ids are checked below. If both checks pass, both screens are started, with
        // Dealer_Home started last.
        String userid=UtilMethods.getPreferenceString(SignInSelect.this,"userid");
        String dealer_id=UtilMethods.getPreferenceString(SignInSelect.this,"did");

        if (userid!=""){
            Intent intent1 = new Intent(this, Attendance.class);
            intent1.putExtra("token",token);
            UtilMethods.savePreference(SignInSelect.this, "token", token.toString());
            startActivity(intent1);
        }
        if (dealer_id!=""){
            Intent intent1 = new Intent(this, Dealer_Home.class);
            startActivity(intent1);
        }
        loginbutton=(RelativeLayout)findViewById(R.id.logininbutton);
        dealer=(TextView)findViewById(R.id.dealer);
      loginbutton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent = new Intent(SignInSelect.this, LoginActivity.class);
              UtilMethods.savePreference(SignInSelect.this, "token", token.toString());
              intent.putExtra("token", token);
              startActivity(intent);
          }
      });
        dealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInSelect.this, Dealer_Login.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // After each permission result the check runs again, so any permission still denied is
            // requested again.
            case PERMISSIONS_REQUEST:
                checkPermissions();
        }
    }

    /**
     * Unless we have all the permissions we need, request any missing
     * permissions.
     */
    private void checkPermissions() {
        // Nothing is requested when every declared permission is already granted.
        String[] permissions = requiredPermissionsStillNeeded();
        if (permissions.length != 0) {
            requestPermissions(permissions, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Check whether we have been granted all the permissions the app requested.
     *
     * @return any permissions that still need to be requested
     */
    @TargetApi(Build.VERSION_CODES.M)
    private String[] requiredPermissionsStillNeeded() {

        // Copying the names into a HashSet drops any duplicates before they are checked.
        Set<String> permissions = new HashSet<String>();
        for (String p : getRequiredPermissions()) {
            permissions.add(p);
        }
        // Removal goes through the iterator, because removing from the set directly while
        // iterating would throw ConcurrentModificationException.
        for (Iterator<String> i = permissions.iterator(); i.hasNext(); ) {
            String permission = i.next();
            // Granted permissions are dropped, so the set ends up holding only those still
            // missing.
            if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                Log.d(SplashScreen.class.getSimpleName(), "Permission: " + permission + " already granted.");
                i.remove();
            } else {
                Log.d(SplashScreen.class.getSimpleName(), "Permission: " + permission + " not yet granted.");
            }
        }
        return permissions.toArray(new String[permissions.size()]);
    }
    /**
     * Counts back presses. It is never reset, so after the first press every later press goes
     * home.
     */
    int backPressCount;
    @Override
    public void onBackPressed() {
        // a second BACK press leaves to the home screen
        if(backPressCount >= 1){
            // Starting the home launcher in a new task sends the app to the background; this
            // activity is not finished.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else{
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            backPressCount++;
        }
    }
}
