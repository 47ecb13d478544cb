/*
 * Shows one accepted service call passed in through Intent extras, and lets the engineer either
 * mark it in progress or transfer it to a teammate. onCreate copies the extras into string fields
 * and fills the views, using placeholder text for missing values. The accept path runs from the
 * yes button, or the menu and its confirm popup, into acceptlist, which on success opens
 * Call_List_Process. The transfer path runs GetEmplList, then OPenAlert, whose SelectEmployee task
 * fills the spinner, then TransferEmpCall. Every request shares one progress dialog, and the
 * transfer steps share uid, select_emp_id and the two parallel employee lists.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.User;
import adapter.UtilMethods;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call_Detail_Map_Accepted extends AppCompatActivity {
    /**
     * Kept as a field so the click listeners built inside showOutDialog can dismiss the sheet they
     * belong to.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * alertDialog is the transfer dialog, closed by its cancel icon; dialogalert is replaced by
     * each OPenErrorAlert call and is what the OK button dismisses.
     */
    AlertDialog alertDialog, dialogalert;
    /**
     * One non-cancelable dialog is shared by every request in this screen; showDialog and
     * hideDialog check isShowing, so overlapping show or hide calls don't stack.
     */
    private ProgressDialog pDialog;
    TextView name, address, phone, call_id, machine_model_name,
            call_model, call_cat, call_assign, item_city, item_state,
            camobile, callermobile, assigndate, start_date, end_date, machine_serial, problem, call_brand;
    Button yes, no, tran_call;
    /**
     * Holds the last accept URL, built in acceptlist and used there for the request and the log.
     */
    String req_str = null;
    /**
     * Filled once from Intent extras in onCreate; acceptlist forwards the first group of these to
     * the next screen.
     */
    String C_id, USER_id, C_Name, C_Phone, C_Address, C_Des, Call_name, Machine_name,
            Call_category, Model_name, Call_assign_by, Call_city, Call_state, Caller_alter, Caller_mobile,
            Call_Date, Call_brandname, Machine_serial, Start_date, End_date;
    /**
     * select_emp_id stays null until the spinner reports a selection; uid is the logged-in user id
     * from preferences, used in the transfer-list URL and as transfer_from.
     */
    String select_emp_id, attented, uid;
    /**
     * Written on the worker thread in SelectEmployee.doInBackground and read only there.
     */
    JSONObject json;
    /**
     * emp_array and emplist are built in the same loop, so index i in both refers to the same
     * engineer; the spinner shows emplist and its position is looked up in emp_array.
     */
    ArrayList<User> emp_array;
    ArrayList<String> emplist;
    /**
     * Points at the spinner of the most recently opened transfer dialog; OPenAlert sets it before
     * starting SelectEmployee, which fills it.
     */
    Spinner spinner_emp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the stored "val" preference is "out", the attendance bottom sheet is shown over
        // this screen; the rest of onCreate still runs.
        attented = UtilMethods.getPreferenceString(this, "val");
        if (attented.equals("out")) {
            showOutDialog();
        }
        setContentView(R.layout.activity_detail);
        // Must follow setContentView, because it walks the views already inflated under the
        // content root.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        // Lifts the thread policy on API levels above 9 so network work on the main thread is not
        // flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        name = (TextView) findViewById(R.id.itemHeadingTV);
        address = (TextView) findViewById(R.id.itemaddressTV);
        phone = (TextView) findViewById(R.id.itemPhoneTV);
        call_id = (TextView) findViewById(R.id.call_id);
        machine_model_name = (TextView) findViewById(R.id.machine_name);
        call_model = (TextView) findViewById(R.id.call_model);
        call_cat = (TextView) findViewById(R.id.call_cat);
        call_assign = (TextView) findViewById(R.id.call_assign);
        item_city = (TextView) findViewById(R.id.itemcity);
        item_state = (TextView) findViewById(R.id.itemstate);
        camobile = (TextView) findViewById(R.id.camobile);
        callermobile = (TextView) findViewById(R.id.callermobile);
        assigndate = (TextView) findViewById(R.id.assigndate);
        call_brand = (TextView) findViewById(R.id.call_brand);
        machine_serial = (TextView) findViewById(R.id.machine_serial);
        start_date = (TextView) findViewById(R.id.itemstartTV);

        end_date = (TextView) findViewById(R.id.itemendTV);
        problem = (TextView) findViewById(R.id.itemProbleTV);

        yes = (Button) findViewById(R.id.clkyes);
        no = (Button) findViewById(R.id.clkno);
        tran_call = (Button) findViewById(R.id.tran_call);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        // Requests use this preference value, not the userid extra read into USER_id below.
        uid = UtilMethods.getPreferenceString(this, "userid");
        Intent intent = getIntent();

        // Most of these values have isEmpty called on them below with no null check, so the caller
        // must supply every extra except equipment_serial_no, the only one also checked for null.
        C_id = intent.getStringExtra("callid");
        USER_id = intent.getStringExtra("userid");
        C_Name = intent.getStringExtra("name");
        C_Phone = intent.getStringExtra("contactno");
        C_Address = intent.getStringExtra("address");
        C_Des = intent.getStringExtra("des");
        Call_name = intent.getStringExtra("call_name");
        Machine_name = intent.getStringExtra("machine_name");
        Call_category = intent.getStringExtra("call_cat");
        Model_name = intent.getStringExtra("model_name");
        Call_assign_by = intent.getStringExtra("call_assign_by");
        Call_city = intent.getStringExtra("call_city");
        Call_state = intent.getStringExtra("call_state");
        Caller_alter = intent.getStringExtra("caltno");
        Caller_mobile = intent.getStringExtra("callermobile");
        Call_Date = intent.getStringExtra("assigndate");

        Call_brandname = intent.getStringExtra("brandname");
        Machine_serial = intent.getStringExtra("equipment_serial_no");
        Start_date = intent.getStringExtra("start_date");
        End_date = intent.getStringExtra("end_date");
        call_brand.setText(Call_brandname);
        // The span covers the whole name, from 0 to its length, so the action bar title uses the
        // custom typeface throughout.
        SpannableString mNewTitle = new SpannableString(C_Name);
        mNewTitle.setSpan(new TypefaceSpan(this, "quick.otf"), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        actionBar.setTitle(mNewTitle);
        name.setText(C_Name);
        address.setText(C_Address);
        phone.setText(C_Phone);

        //Creating the ProgressDialog
        pDialog = new ProgressDialog(this);
        // Built before any listener is attached, so every request path can rely on pDialog being
        // set.
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // Transfer starts only when a connected network exists; with no connection the tap does
        // nothing.
        tran_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    GetEmplList();
                }
            }
        });
        // Each field falls back to fixed placeholder text when its extra is an empty string.
        if (C_Des.isEmpty()) {

            problem.setText("No Problem Added");
        } else {
            problem.setText(C_Des);
        }
        if (Machine_name.isEmpty()) {
            machine_model_name.setText("No Machice Name Added");
        } else {
            machine_model_name.setText(Machine_name);
        }
        if (Model_name.isEmpty()) {
            call_model.setText("No Model Added");
        } else {
            call_model.setText(Model_name);
        }
        // Category counts as missing only when it is the literal text "null"; an empty category is
        // shown as is.
        if (Call_category.equals("null")) {
            call_cat.setText("No Category Added");
        } else {
            call_cat.setText(Call_category);
        }
        if (Call_name.isEmpty()) {
            call_id.setText("No Call id");
        } else {
            call_id.setText(Call_name);
        }
        if (Call_assign_by.isEmpty()) {

            call_assign.setText("Not Available");
        } else {
            call_assign.setText(Call_assign_by);
        }
        if (Call_city.isEmpty()) {
            item_city.setText("No City Available");
        } else {
            item_city.setText(Call_city);
        }
        if (Call_state.isEmpty()) {
            item_state.setText("No State Available");
        } else {
            item_state.setText(Call_state);
        }
        if (Caller_alter.isEmpty()) {
            camobile.setText("No Alternate Mobile");
        } else {
            camobile.setText(Caller_alter);
        }
        if (Caller_mobile.isEmpty()) {
            callermobile.setText("No Caller Mobile");
        } else {
            callermobile.setText(Caller_mobile);
        }
        if (Call_Date.isEmpty()) {
            assigndate.setText("Date not available");
        } else {
            assigndate.setText(Call_Date);
        }
        if (Machine_serial == null || Machine_serial.isEmpty()) {
            machine_serial.setText("Machine Serial number not available");
        } else {
            machine_serial.setText(Machine_serial);
        }
        if (Start_date.isEmpty()) {
            start_date.setText("Date not available");
        } else {
            start_date.setText(Start_date);
        }
        if (End_date.isEmpty()) {
            end_date.setText("Date not available");
        } else {
            end_date.setText(End_date);
        }


        // Accepting needs a connection; otherwise a Snackbar asks the user to retry and no request
        // is made.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    acceptlist();
                } else {
                    Snackbar.make(view, "No Connection\nPlease check your internet connectivity and try again.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only shows a hint; this button sends no request.
                Toast.makeText(getApplicationContext(), "Select destination ", Toast.LENGTH_LONG).show();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials right away with ACTION_CALL, which needs CALL_PHONE; if the permission is
                // not granted the tap returns silently and asks for nothing.
                if (C_Phone.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Accepted.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + C_Phone));
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Accepted.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    startActivity(intent);
                }
            }
        });
        // Same dial flow as the main phone number, for the alternate number.
        camobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Caller_alter.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Accepted.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + Caller_alter));
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Accepted.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }

            }
        });
        // Same dial flow again, for the caller's mobile number.
        callermobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Caller_mobile.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Accepted.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + Caller_mobile));
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Accepted.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Marks the call in progress with a GET of action=progress plus the preference user id and
     * C_id. For uid "42" and C_id "7" the URL is the accepted-call base followed by
     * "?action=progress&uid=42&cid=7". Only a "success" value of exactly "process successfully"
     * moves on, to Call_List_Process with the call's extras; any other value is only logged.
     */
    private void acceptlist() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // A new queue is made on each call rather than shared across requests.
        RequestQueue queue = UtilMethods.newRequestQueue(this);
        String uid = UtilMethods.getPreferenceString(this, "userid");
        req_str = Constants.URL_Call_Accepted + "?action=progress&uid=" + uid + "&cid=" + C_id;
        Log.e("HttpClientURL", req_str);
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, req_str,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        // A body that is not JSON, or has no "success" key, throws JSONException
                        // and shows the generic server alert.
                        try {    //Parsing the fetched Json String to JSON Object
                            JSONObject object = new JSONObject(response);
                            //U cd be sucessful/error. to show, checking status of Sucess tag
                            Log.e("HttpClientURLsuccess", object.getString("success"));

                            if (object.getString("success").equals("process successfully")) {
                                Toast.makeText(Call_Detail_Map_Accepted.this, "You have successfully accepted service request, Kindly find the detail of customer.", Toast.LENGTH_LONG).show();
                                // Forwards callid, the preference user id and the first group of
                                // call fields; city, state, numbers and dates are not passed on.
                                Intent intent = new Intent(Call_Detail_Map_Accepted.this, Call_List_Process.class);
                                intent.putExtra("callid", C_id);
                                intent.putExtra("userid", uid);
                                intent.putExtra("name", C_Name);
                                intent.putExtra("address", C_Address);
                                intent.putExtra("contactno", C_Phone);
                                intent.putExtra("des", C_Des);

                                intent.putExtra("call_name", Call_name);
                                intent.putExtra("machine_name", Machine_name);
                                intent.putExtra("call_cat", Call_category);
                                intent.putExtra("model_name", Model_name);
                                intent.putExtra("call_assign_by", Call_assign_by);
                                startActivity(intent);
                            }

                            Log.e("result", response);
                        } catch (JSONException ignored) {
                            OPenErrorAlert("Issue with Server! Please try after sometime.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        OPenErrorAlert("Issue with Server! Please try after sometime.");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // 30 second timeout with zero retries, so each tap makes exactly one attempt and the
        // backoff multiplier never applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Confirmation reached from the addprogress menu item; only "yes" runs acceptlist, and "No"
     * just closes the popup.
     */
    private void openpopup() {
        new AlertDialog.Builder(this)
                .setTitle("Service Engineer")
                .setMessage("Have you reached at destination?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        acceptlist();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.plush).setVisible(false);
        menu.findItem(R.id.transfer_call).setVisible(true);
        menu.findItem(R.id.list).setVisible(false);
        menu.findItem(R.id.addprogress).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        if (id == R.id.addprogress) {
            // Checks connectivity before asking for confirmation, so the popup only appears when a
            // request could be sent.
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                openpopup();
            } else {
                Toast.makeText(Call_Detail_Map_Accepted.this, "No Connection\nPlease check your internet connectivity and try again.", Toast.LENGTH_LONG).show();

            }

            // Returns without calling super, unlike the other branches.
            return true;
        } else if (id == R.id.transfer_call) {
            // Transfer from the menu uses the same silent connectivity check as the transfer
            // button.
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                GetEmplList();
            }

        } else {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a new Call_List_Accepted instance, then lets super finish this screen, so back always
     * lands on the accepted list.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Call_Detail_Map_Accepted.this, Call_List_Accepted.class));
        super.onBackPressed();
    }

    /**
     * The sheet's update button only dismisses it, while its cancel button sends the user to the
     * home screen and then dismisses it; this activity is not finished either way.
     */
    private void showOutDialog() {
        View dialog = getLayoutInflater().inflate(R.layout.attendance_out, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        replaceFont.replaceFonts((ViewGroup) dialog);
        bottomSheetDialog = new BottomSheetDialog(this);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_update);
        TextView out = (TextView) dialog.findViewById(R.id.update);
        out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting the home launcher from an activity context needs FLAG_ACTIVITY_NEW_TASK
                // to open it as its own task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(dialog);
        bottomSheetDialog.show();
    }

    //function is used to show alert for seleting employee
    private void OPenAlert(final String id) {

        // id is sent as transfer_from. Submit checks that a reason was typed and that an engineer
        // was chosen before posting the transfer. The spinner is filled afterwards by
        // SelectEmployee; with no connection it stays empty.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog = getLayoutInflater().inflate(R.layout.transfer_call_alert, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) dialog);
        final EditText reason_input = (EditText) dialog.findViewById(R.id.reason_input);
        TextView submit_call = (TextView) dialog.findViewById(R.id.submit_call);
        // Must be assigned before SelectEmployee starts, because onPostExecute binds its adapter
        // to whatever spinner_emp points at.
        spinner_emp = (Spinner) dialog.findViewById(R.id.spinner_emp);
        final ImageView cancel = (ImageView) dialog.findViewById(R.id.can_popup);
        submit_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text length is checked, so a reason of only spaces passes here and is
                // trimmed to empty in getParams.
                if (reason_input.getText().toString().length() == 0) {
                    reason_input.setError("Submit your reason");
                } else if (select_emp_id == null) {
                    OPenErrorAlert("Choose an engineer of your team");
                } else {
                    TransferEmpCall(id, C_id, select_emp_id, reason_input.getText().toString());
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the alertDialog field, which is assigned below before the dialog is shown
                // and so before this icon can be tapped.
                alertDialog.dismiss();
            }
        });
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new SelectEmployee().execute();
        }
        builder.setView(dialog);
        builder.setView(dialog);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // A transparent window background lets the rounded or custom background of the inflated
        // layout show through.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Fetches the transfer list once only to check that a transfer is possible. A "success" value
     * of "error" shows the server's msg; any other value opens OPenAlert, whose SelectEmployee
     * task fetches the same list again to fill the spinner.
     */
    private void GetEmplList() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        RequestQueue queue = UtilMethods.newRequestQueue(this);

        showDialog();
        // The user id is a path segment, so uid "42" gives the transfer-list base followed by
        // "/42".
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.TRANFER_LIST + "/" + uid,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {    //Parsing the fetched Json String to JSON Object
                            JSONObject object = new JSONObject(response);
                            //U cd be sucessful/error. to show, checking status of Sucess tag
                            Log.e("HttpClientURLsuccess", object.getString("success"));
                            // A response without a "success" key throws JSONException and shows
                            // the generic alert instead.
                            if (object.getString("success").equals("error")) {
                                OPenErrorAlert(object.getString("msg"));
                            } else {
                                OPenAlert(uid);
                            }
                        } catch (JSONException ignored) {
                            OPenErrorAlert("Issue with Server! Please try after sometime.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Posts the transfer as form fields. A "success" value of "success" toasts the server msg and
     * opens Call_List_Accepted, "error" shows the server msg, and any other value or bad JSON
     * shows the generic alert. The transfer dialog itself is not dismissed here.
     */
    private void TransferEmpCall(final String userid, final String callid, final String empid, final String reason_input) {

        RequestQueue queue = UtilMethods.newRequestQueue(this);
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.TRANSFER_REQUEST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {    //Parsing the fetched Json String to JSON Object
                            JSONObject object = new JSONObject(response);
                            Log.e("gr8MSG", object.getString("success"));
                            if (object.getString("success").equals("success")) {
                                Intent intent = new Intent(Call_Detail_Map_Accepted.this, Call_List_Accepted.class);
                                Toast.makeText(Call_Detail_Map_Accepted.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            } else if (object.getString("success").equals("error")) {

                                OPenErrorAlert(object.getString("msg"));
                            } else {
                                OPenErrorAlert("Issue with Server! Please try after sometime.");
                            }

                        } catch (JSONException ignored) {
                            OPenErrorAlert("Issue with Server! Please try after sometime.");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("callid", callid.trim());
                params.put("transfer_from", userid.trim());
                params.put("transfer_to", empid.trim());

                params.put("reason", reason_input.trim());
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };
        // Same single-attempt 30 second policy as the other requests, so a transfer is never
        // posted twice by a retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Builds a fresh dialog from the error_msg layout on every call and stores it in dialogalert;
     * the OK button dismisses whatever dialogalert refers to when it is tapped.
     */
    private void OPenErrorAlert(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialog = getLayoutInflater().inflate(R.layout.error_msg, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        replaceFont.replaceFonts((ViewGroup) dialog);
        TextView msg = (TextView) dialog.findViewById(R.id.msg);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        msg.setText(message);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogalert.dismiss();
            }
        });
        builder.setView(dialog);
        builder.setView(dialog);
        builder.setCancelable(true);
        dialogalert = builder.create();
        dialogalert.show();
    }

    /**
     * onPreExecute shows the shared progress dialog on the UI thread, doInBackground fetches and
     * parses the list synchronously on a worker thread, and onPostExecute binds the spinner and
     * hides the progress dialog on the UI thread.
     */
    public class SelectEmployee extends AsyncTask<String, String, Void>

    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();

        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Thread policy is per thread, so this applies to the worker thread the task runs on.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            New_JsonParser jsonParser = new New_JsonParser();

            //getting JSon string from URL

            json = jsonParser.getJSONFromUrl(Constants.TRANFER_LIST + "/" + uid);
            // Both lists are created before json is first read, so a null json
            // (NullPointerException) or a missing "result" array (JSONException) leaves them
            // empty, and a bad element partway through leaves them partly filled.
            try {
                emp_array = new ArrayList<User>();
                emplist = new ArrayList<String>();
                JSONArray jsonArray = json.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    User user = new User();
                    // optString returns "" for a missing key, so an entry without a name or id
                    // still adds a row with blank text or a blank id.
                    user.setName(jsonArray.getJSONObject(i).optString("name"));
                    user.setId(jsonArray.getJSONObject(i).optString("id"));
                    emp_array.add(user);
                    emplist.add(jsonArray.getJSONObject(i).optString("name"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Dismiss the progress dialog
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    Call_Detail_Map_Accepted.this, android.R.layout.simple_list_item_1, emplist); //selected item will look like a spinner set from XML

            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spinner_emp.setAdapter(
                    arrayAdapter
            );
            // The spinner also reports its initial position, so with a non-empty list the first
            // engineer becomes select_emp_id without a tap.
            spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                    // The position indexes emp_array directly because it was filled in the same
                    // order as emplist, the list shown by the adapter.
                    select_emp_id = emp_array.get(position).getId();
                    Log.e("select_emp_id", select_emp_id);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Hidden only after the adapter and listener are in place, so the user cannot touch an
            // unbound spinner while it loads.
            hideDialog();

        }
    }
}
