/*
 * Signs a field engineer in. onCreate sets up the custom action bar, stores the app version, and
 * opens Attendance straight away when a user id is already saved. Tapping login checks the email
 * format and that a password was entered, then CheckInternetConnection confirms an active network
 * before LoginRequest posts the form with Volley. A success reply writes the user's profile into
 * preferences and starts Attendance, while every other reply shows a toast. The version string and
 * the progress dialog are shared between onCreate and the request code, and two back presses send
 * the app to the home screen.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.ReplaceFont;
import adapter.User;
import adapter.UtilMethods;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and then shown and hidden around each login request by showDialog
     * and hideDialog.
     */
    private ProgressDialog pDialog;
    EditText password, email;
    ImageView showpass;
    RelativeLayout login;
    /**
     * version is set in onCreate and sent later as the "version" form field. token holds the
     * "token" preference and is written back after a successful login.
     */
    String token, attented, uid,version;
    TextView forget, version_name;
    /**
     * Never reset, so after the first press every later back press leaves for the home screen.
     */
    int backPressCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Applies the quick.otf asset font to the views under the content root, before they are
        // looked up below.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        LinearLayout mCustomView = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_titleview);
        mTitleTextView.setText("Login");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "quick.otf");
        mTitleTextView.setTypeface(typeface);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        try {
            // The version is also saved under "v_name" and shown in the version label further
            // down.
            version =  getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            UtilMethods.savePreference(getApplicationContext(), "v_name" , version);
            Log.e(" String version", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        actionBar.setCustomView(mCustomView, layoutParams);
        actionBar.setDisplayHomeAsUpEnabled(false);
        String id= UtilMethods.getPreferenceString(this, "userid");
        token = getIntent().getStringExtra("token");
        token = UtilMethods.getPreferenceString(this, "token");
        attented = UtilMethods.getPreferenceString(this, "attend");
        // A stored user id means an earlier login. Attendance is started on top of this screen,
        // but this activity is not finished, so the setup below still runs.
        if (!"".equals(id))
            startActivity(new Intent( LoginActivity.this, Attendance.class));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close it while a request is in flight. Each response
        // listener closes it first.
        pDialog.setCancelable(false);
        version_name = (TextView)findViewById(R.id.version);
        version_name.setText("App Version: " + version);
        forget = (TextView) findViewById(R.id.forget);
        password = (EditText) findViewById(R.id.password);
        email = (EditText) findViewById(R.id.email);
        showpass = (ImageView)findViewById(R.id.showpass);
        login = (RelativeLayout) findViewById(R.id.login);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        LoginActivity.this);
                alert.setTitle("Forget Password");
                alert.setMessage("If you have forgot your password. Kindly contact your Admin.");
                // The listener is empty because an AlertDialog button already dismisses the dialog
                // when pressed.
                alert.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                alert.create();
                alert.show();
            }
        });
        showpass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // password is visible only while the finger is held down inside the icon
                boolean isOutOfBounds = event.getX() < 0 || event.getX() > view.getWidth() || event.getY() < 0 || event.getY() > view.getHeight();
                // Changing the input type moves the cursor, so its position is saved here and
                // restored after the switch.
                int start = password.getSelectionStart();
                // The text shows only while the icon is held. ACTION_UP, or dragging outside the
                // icon, masks it again. Returning true consumes the gesture, so the later move and
                // up events keep arriving here.
                if(isOutOfBounds || MotionEvent.ACTION_UP == event.getAction()) {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                password.setSelection(start);
                return true;
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {

                    if (password.getText().toString().length() == 0) {
                        password.setError("Password not entered");
                        password.requestFocus();

                    } else {
                        CheckInternetConnection(view);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Invalid Email",
                            Toast.LENGTH_LONG).show();
                    email.setError("Invalid Email");
                }

            }
        });
    }
    /**
     * getActiveNetworkInfo returns null when there is no network. In that case, or when the
     * network is not connected, the snackbar is anchored to the tapped view and no request is
     * made.
     */
    private void CheckInternetConnection(View view) {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() ) {

            LoginRequest(email.getText().toString(), password.getText().toString());
        }
        else
        {
            Snackbar.make(view, "No Connection\nPlease check your internet connectivity and try again.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * uid carries the entered email, which is sent as the "email" field.
     */
    private void LoginRequest(String uid, String password) {
        // Lifts the StrictMode thread restrictions for the calling thread before the request is
        // built.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(
                getString(R.string.FCM_PREFERENCE), Context.MODE_PRIVATE);
        // The FCM token comes from its own preference file and defaults to "" when none has been
        // saved. It is sent as the "token" field.
        String tokenid = preferences.getString(getString(R.string.FCM_TOKEN), "");
        RequestQueue requestQueue;
        requestQueue = UtilMethods.newRequestQueue(this);
        String url =Constants.URL_Call_Login + "?action=signin";
        Log.e("loginrequest", "signin request for " + uid);
        // Shown before the request is queued. Both the success listener and the error listener
        // hide it before doing anything else.
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    Log.e("HttpClientURLsuccess", jsonObj.getString("success") );
                    // The outcome is in the reply's "success" text. "Login Success" stores the
                    // profile and opens Attendance, "Error in Login" shows a wrong-credentials
                    // toast, and any other value shows the reply's "message".
                    if (jsonObj.getString("success").equals("Login Success") ) {
                        Toast.makeText(LoginActivity.this, "Login Successfully", Toast.LENGTH_LONG).show();
                        // All eight getString calls run before any preference is saved. A reply
                        // missing any of these keys therefore saves nothing and falls into the
                        // failure toast.
                        User user = new User();
                        user.setId(jsonObj.getString("userid"));
                        user.setName(jsonObj.getString("name"));
                        user.setCity(jsonObj.getString("city"));
                        user.setState(jsonObj.getString("state"));
                        user.setMobile(jsonObj.getString("mobile"));
                        user.setEmail(jsonObj.getString("email"));
                        user.setAttendance(jsonObj.getString("attend"));
                        user.setAddress(jsonObj.getString("address"));
                        // "userid" is the key onCreate checks, so saving it makes later launches
                        // skip straight to Attendance.
                        UtilMethods.savePreference(LoginActivity.this, "userid", user.getId());
                        UtilMethods.savePreference(LoginActivity.this, "name", user.getName());
                        UtilMethods.savePreference(LoginActivity.this, "city", user.getCity());
                        UtilMethods.savePreference(LoginActivity.this, "state", user.getState());
                        UtilMethods.savePreference(LoginActivity.this, "mobile", user.getMobile());
                        UtilMethods.savePreference(LoginActivity.this, "email", user.getEmail());
                        UtilMethods.savePreference(LoginActivity.this, "token", token.toString());
                        UtilMethods.savePreference(LoginActivity.this, "attend", user.getAttendance());
                        UtilMethods.savePreference(LoginActivity.this, "address", user.getAddress());

                        Intent intent = new Intent(LoginActivity.this, Attendance.class);
                        startActivity(intent);
                    } else if (jsonObj.getString("success").equals("Error in Login") ) {
                        Toast.makeText(LoginActivity.this, "Error ..either username or password wrong ", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, jsonObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Login failed, please try again", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(LoginActivity.this, "Could not reach the server, please try again", Toast.LENGTH_LONG).show();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", uid);
                params.put("password", password);
                params.put("token", tokenid);
                params.put("version", version.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();

                // Declares the form encoding that matches the body built in getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Sets a 30-second timeout with zero retries, so a slow server gets one attempt before the
        // error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(strReq);
    }
    @Override
    public void onBackPressed() {
        // The first press shows a toast and sets the count to 1. The second press launches the
        // home screen intent without finishing this activity, because super is never called.
        if (this.backPressCount >= 1) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory( Intent.CATEGORY_HOME );
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            this.backPressCount++;
        }
    }
    /**
     * The isShowing guards keep repeated calls harmless: a second show is skipped, and so is
     * dismissing a closed dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


}
