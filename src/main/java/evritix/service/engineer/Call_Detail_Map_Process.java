/*
 * Shows one service call whose details arrive as Intent extras, lets the engineer open a report
 * screen or phone the contact numbers, and transfers the call to another engineer. onCreate fills
 * the views from the extras. The transfer button or menu item runs GetEmplList, a Volley GET on
 * the transfer-list URL. Unless that reply says "error", OPenAlert opens the transfer dialog and
 * starts SelectEmployee, which fetches the same URL again to fill the spinner. The spinner sets
 * select_emp_id, and submit calls TransferEmpCall, which POSTs the transfer. All three network
 * paths share pDialog and the uid field.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call_Detail_Map_Process extends AppCompatActivity {
    Button add_fsr, tranf_call;
    TextView name, address, phone, problem, call_id, machine_model_name, call_model, call_cat, call_assign, camobile, callermobile, assigndate;
    /**
     * Read from the "userid" extra; the id actually sent to the server is uid, which comes from
     * stored preferences.
     */
    String USER_id;
    Spinner spinner_emp;
    /**
     * Id of the engineer chosen in the transfer spinner; written by the spinner listener in
     * SelectEmployee and read by the submit handler in OPenAlert.
     */
    String select_emp_id;

    /**
     * Parsed reply of the latest SelectEmployee fetch; written and read only on that task's
     * background thread.
     */
    JSONObject json;
    /**
     * Parallel to emplist: index i in both lists describes the same employee, and the spinner
     * shows emplist while ids are looked up in emp_array.
     */
    ArrayList<User> emp_array;
    ArrayList<String> emplist;

    /**
     * The engineer's own id from the "userid" preference; it is appended to the transfer-list URL
     * and sent as transfer_from.
     */
    String uid;
    /**
     * One non-cancelable progress dialog shared by GetEmplList, SelectEmployee and
     * TransferEmpCall, so the user waits on each request.
     */
    ProgressDialog pDialog;
    String C_Name, C_Phone, C_Address;
    TextView item_city, item_state;
    String C_Des, C_id;
    String Call_name, Machine_name, Call_category, Model_name, Call_assign_by;
    String infoname, infoaddress;
    /**
     * Only Machine_serial carries an explicit null initializer here, and it is also the only extra
     * that onCreate later checks for null.
     */
    String Caller_alter, Caller_mobile, Call_Date, Call_brandname, Machine_serial = null;
    String Start_date, End_date;
    TextView start_date, end_date, call_brand, machine_serial;
    String Call_city, Call_state;
    /**
     * Kept as a field so the sheet's own click listeners can dismiss it.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Holds the "val" preference; the value "out" makes onCreate show the bottom sheet.
     */
    String attented;
    ArrayList<LatLng> mMarkerPoints;
    String cus_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "val" preference must exist, since equals is called on the value without a null
        // check.
        attented = UtilMethods.getPreferenceString(Call_Detail_Map_Process.this, "val");
        if (attented.equals("out")) {
            // The sheet inflates its own layout, so it can be shown before setContentView has
            // attached the activity's views.
            showOutDialog();
        }
        Intent intent = getIntent();
        cus_id = intent.getStringExtra("cid");
        setContentView(R.layout.activity_fsr);
        // Fonts are replaced by walking the content root, so this must follow setContentView;
        // dialogs built later make their own ReplaceFont call.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
        replaceFont.replaceFonts(root);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        uid = UtilMethods.getPreferenceString(getApplicationContext(), "userid");

        name = (TextView) findViewById(R.id.itemHeadingTV);
        address = (TextView) findViewById(R.id.itemaddressTV);
        phone = (TextView) findViewById(R.id.itemPhoneTV);
        problem = (TextView) findViewById(R.id.itemProbleTV);
        call_id = (TextView) findViewById(R.id.call_id);
        machine_model_name = (TextView) findViewById(R.id.machine_name);
        call_model = (TextView) findViewById(R.id.call_model);
        call_cat = (TextView) findViewById(R.id.call_cat);
        call_assign = (TextView) findViewById(R.id.call_assign);
        camobile = (TextView) findViewById(R.id.camobile);
        callermobile = (TextView) findViewById(R.id.callermobile);
        assigndate = (TextView) findViewById(R.id.assigndate);
        start_date = (TextView) findViewById(R.id.itemstartTV);
        end_date = (TextView) findViewById(R.id.itemendTV);
        call_brand = (TextView) findViewById(R.id.call_brand);
        machine_serial = (TextView) findViewById(R.id.machine_serial);

        add_fsr = (Button) findViewById(R.id.add_fsr);
        tranf_call = (Button) findViewById(R.id.tranf_call);
        // Opens FSR_No with the customer name, call id and customer id; unlike the plus menu item,
        // this button does no connectivity check first.
        add_fsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Call_Detail_Map_Process.this.getApplicationContext(), FSR_No.class);
                intent.putExtra("name", C_Name);
                intent.putExtra("callid", C_id);
                intent.putExtra("cid", cus_id);
                startActivity(intent);
            }
        });
        // Checks for an active, connected network before asking the server for the transfer list;
        // offline, only a toast appears.
        tranf_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    GetEmplList();
                } else {
                    Toast.makeText(Call_Detail_Map_Process.this, "No Internet connection! try again", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The theme must supply an action bar, since setTitle is later called on it without a null
        // check.
        ActionBar supportActionBar = getSupportActionBar();

        // Every extra read here except equipment_serial_no must be present: a missing extra is
        // null, and the isEmpty or equals checks below would throw on it.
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
        call_brand.setText(Call_brandname);
        Start_date = intent.getStringExtra("start_date");
        End_date = intent.getStringExtra("end_date");

        Log.e("gh", uid);

        item_city = (TextView) findViewById(R.id.itemcity);
        item_state = (TextView) findViewById(R.id.itemstate);

        // The span runs from 0 to the full length, so the whole title uses the same font as the
        // layout.
        SpannableString s = new SpannableString(C_Name);
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        supportActionBar.setTitle(s);

        name.setText(C_Name);
        address.setText(C_Address);
        phone.setText(C_Phone);

        // Each empty extra is replaced by placeholder text; for example, an empty "des" extra
        // shows "No Problem Added".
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
        // The category is compared with the literal text "null" rather than tested for emptiness,
        // so only that text gets the placeholder and an empty category is shown blank.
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
        // City and state are set as received, with no placeholder when empty.
        item_city.setText(Call_city);
        item_state.setText(Call_state);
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
            assigndate.setText("No Caller Mobile");
        } else {
            assigndate.setText(Call_Date);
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
        // The serial is tested for null as well as empty, so callers may leave the
        // "equipment_serial_no" extra out.
        if (Machine_serial == null || Machine_serial.isEmpty()) {
            machine_serial.setText("Machine Serial number not available");
        } else {
            machine_serial.setText(Machine_serial);
        }

        // Tapping the phone number places the call directly with ACTION_CALL on "tel:" plus the
        // raw number, with no dialer step in between.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (C_Phone.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Process.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + C_Phone));
                    // Without the call permission nothing happens
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Process.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });

        // Same dial pattern for the alternate number; an empty number only shows a toast.
        camobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Caller_alter.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Process.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + Caller_alter));

                    // Without the call permission nothing happens
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Process.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });
        // Same dial pattern for the caller's mobile number.
        callermobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Caller_mobile.isEmpty()) {
                    Toast.makeText(Call_Detail_Map_Process.this, "No Number ", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + Caller_mobile));

                    // Without the call permission nothing happens
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Process.this,
                            Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared navigation menu is inflated and trimmed so that only the plus and transfer
        // items are visible on this screen.
        getMenuInflater().inflate(R.menu.navigation, menu);
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.plush).setVisible(true);

        menu.findItem(R.id.transfer_call).setVisible(true);
        menu.findItem(R.id.list).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The plus item opens FSR_No with the same extras as the add_fsr button, but only when
            // a network is connected; it returns true to consume the event.
            case R.id.plush:
                ConnectivityManager connectivityManager
                        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    Intent intent = new Intent(Call_Detail_Map_Process.this.getApplicationContext(), FSR_No.class);
                    intent.putExtra("name", C_Name);
                    intent.putExtra("callid", C_id);
                    intent.putExtra("cid", cus_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "No Connection\nPlease check your internet connectivity and try again.", Toast.LENGTH_LONG).show();
                }
                return true;
            // The transfer item mirrors the transfer button, then breaks out so the event still
            // reaches the superclass.
            case R.id.transfer_call:
                ConnectivityManager connectivityManager1
                        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo1 = connectivityManager1.getActiveNetworkInfo();
                if (networkInfo1 != null && networkInfo1.isConnected()) {
                    GetEmplList();

                } else {
                    Toast.makeText(Call_Detail_Map_Process.this, "No Internet connection! try again", Toast.LENGTH_SHORT).show();
                }
                break;
            // Any other item, including the up arrow, behaves like the back button.
            default:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bottom sheet for the "out" state: "update" only closes it, while "cancel" sends the user to
     * the home screen and then closes it, leaving this activity in place.
     */
    private void showOutDialog() {
        View view = getLayoutInflater().inflate(R.layout.attendance_out, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        ViewGroup root = (ViewGroup) view;
        replaceFont.replaceFonts(root);

        bottomSheetDialog = new BottomSheetDialog(this);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_update);
        TextView update = (TextView) view.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent out = new Intent(Intent.ACTION_MAIN);
                out.addCategory(Intent.CATEGORY_HOME);
                out.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(out);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * alertDialog holds the transfer dialog, closed by its close icon or a successful transfer;
     * dialogalert holds the newest error popup. Each new dialog overwrites its field.
     */
    AlertDialog alertDialog, dialogalert;

    /**
     * Builds the transfer dialog, starts SelectEmployee to fill its spinner and shows the dialog
     * at once, so the list arrives while the dialog is open. The uid parameter receives the
     * field's value from GetEmplList.
     */
    private void OPenAlert(String uid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Call_Detail_Map_Process.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.transfer_call_alert, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup viewGroup=(ViewGroup)dialogLayout;
        replaceFont.replaceFonts(viewGroup);

        final EditText reason_input = (EditText) dialogLayout.findViewById(R.id.reason_input);
        final TextView submit_call = (TextView) dialogLayout.findViewById(R.id.submit_call);
        // Kept in a field because SelectEmployee's onPostExecute installs the adapter on it later.
        spinner_emp = (Spinner) dialogLayout.findViewById(R.id.spinner_emp);
        ImageView close = (ImageView) dialogLayout.findViewById(R.id.can_popup);
        submit_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason and a chosen employee are checked before the transfer is sent.
                if(reason_input.getText().toString().length() == 0){
                    reason_input.setError("Submit your reason");
                 }else if(select_emp_id == null){
                    OPenErrorAlert("Choose an engineer of your team");
                 }else{
                    TransferEmpCall(uid,C_id,select_emp_id,reason_input.getText().toString());
                 }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // If the network has dropped since GetEmplList, the dialog still opens, but no list is
        // fetched and the spinner stays empty.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            new SelectEmployee().execute();
        } else {
            Toast.makeText(Call_Detail_Map_Process.this, "No Internet connection! try again", Toast.LENGTH_SHORT).show();
        }


        builder.setView(dialogLayout);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // A transparent window background lets the layout's own background shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }


    /**
     * Shows the shared progress dialog only when it is hidden, so overlapping requests do not
     * stack it.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Dismisses only when showing; GetEmplList hides it before OPenAlert's task shows it again,
     * and the check keeps each step harmless in either order.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    //Class for all employee
    public class SelectEmployee extends AsyncTask<String, String, Void> {

        /**
         * Runs on the UI thread before the fetch, so the progress dialog appears before any
         * network work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Relaxes StrictMode for the thread running this method before the JSON fetch.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            New_JsonParser jsonParser = new New_JsonParser();
            // Same URL that GetEmplList has just queried, so the list is fetched a second time to
            // fill the spinner.
            String url = Constants.TRANFER_LIST + "/" + uid;
            json = jsonParser.getJSONFromUrl(url);

            try {
                // emp_array and emplist are filled in the same loop, so spinner position i in
                // emplist maps to the id at emp_array index i; keep both adds together or the
                // selected id will not match the shown name. A failed fetch (a null json, caught
                // below as NullPointerException) leaves both empty.
                emp_array = new ArrayList<User>();
                emplist = new ArrayList<String>();
                // The reply must hold an array under "result"; optString returns an empty string
                // for a missing "name" or "id", so such rows still add a blank entry to both
                // lists.
                JSONArray jsonArray = json.getJSONArray("result");

                for (int i = 0; i < jsonArray.length(); i++) {
                    User user = new User();
                    user.setName(jsonArray.getJSONObject(i).optString("name"));
                    user.setId(jsonArray.getJSONObject(i).optString("id"));
                    emp_array.add(user);
                    emplist.add(jsonArray.getJSONObject(i).optString("name"));
                }

            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Nothing is returned; results reach onPostExecute through the emp_array and emplist
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
                // If doInBackground failed, emplist is empty and no employee can be picked.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(Call_Detail_Map_Process.this, android.R.layout.simple_list_item_1, emplist);
                // Dropdown rows use the single-choice layout, so the open list marks the current
                // pick with a radio button.
                dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinner_emp.setAdapter(dataAdapter);
                spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // select_emp_id is only set when the spinner reports a selection; until
                        // then it stays null and the submit button asks for an employee.
                        select_emp_id = emp_array.get(i).getId();
                        Log.e("select_emp_id", select_emp_id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            // Hidden only after the adapter and listener are installed, so the user cannot reach
            // the spinner before it is filled.
            hideDialog();
        }
    }
    

    // Asks the server whether a transfer is possible, then opens the transfer dialog
    private void GetEmplList() {
        // Used by the retry policy below: a 30-second socket timeout.
        int MY_SOCKET_TIMEOUT_MS = 30000;
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Initialize a new RequestQueue instance
        RequestQueue requestQueue = UtilMethods.newRequestQueue(this);
        // uid forms the last path segment, giving TRANFER_LIST + "/" + uid.
        String url = Constants.TRANFER_LIST + "/" + uid;
        // Shown here and hidden in both the success and error listeners, so every outcome closes
        // it.
        showDialog();
        // String Request initialized
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is hidden before parsing; a JSON error shows an alert.
                hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // getString throws JSONException when "success" is missing; the catch below
                    // then shows the generic server message.
                    Log.e("HttpClientURLsuccess", object.getString("success"));
                    // Any "success" value other than "error" opens the transfer dialog; only the
                    // literal "error" shows the server's message.
                    if(object.getString("success").equals("error")){
                        OPenErrorAlert(object.getString("msg"));
                    }else {
                        OPenAlert(uid);
                    }
                } catch (JSONException e) {
                    OPenErrorAlert("Issue with Server! Please try after sometime.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout only hides the progress dialog; no message is
                // shown.
                hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends a form-encoded Content-Type header with this GET request.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Zero retries means one attempt that is abandoned after 30 seconds; the backoff
        // multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Shows a one-button popup with the given text; its OK view dismisses through dialogalert,
     * which refers to the newest popup.
     */
    private void OPenErrorAlert(String meg_text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Call_Detail_Map_Process.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.error_msg, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        ViewGroup viewGroup=(ViewGroup)dialogLayout;
        replaceFont.replaceFonts(viewGroup);

        final TextView msg = (TextView) dialogLayout.findViewById(R.id.msg);
        final TextView ok = (TextView) dialogLayout.findViewById(R.id.ok);
        msg.setText(meg_text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });
        builder.setView(dialogLayout);
        builder.setView(dialogLayout);
        builder.setCancelable(true);
        dialogalert = builder.create();
        dialogalert.show();
    }

    /**
     * Sends the transfer: call id, this engineer's uid, the chosen engineer's id and the typed
     * reason. The parameters are final so the request's getParams can read them later.
     */
    private void TransferEmpCall(final String uid, final String c_id, final String select_emp_id, final String reason) {

        // Initialize a new RequestQueue instance
        RequestQueue requestQueue = UtilMethods.newRequestQueue(this);
        // A fixed URL with no id in the path; all identifiers travel in the POST body.
        String url = Constants.TRANSFER_REQUEST;
        showDialog();
        // String Request initialized
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    Log.e("gr8MSG",object.getString("success"));
                    // Three outcomes: "success" completes the transfer, "error" shows the server's
                    // msg, and any other value shows the generic server message.
                    if(object.getString("success").equals("success")){
                        // After a transfer, the server's msg appears as a toast, the transfer
                        // dialog closes and the call list opens; this activity stays on the back
                        // stack.
                        Intent intent = new Intent(Call_Detail_Map_Process.this, Call_List_Process.class);
                        Toast.makeText(Call_Detail_Map_Process.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        startActivity(intent);
                     }else if(object.getString("success").equals("error")){
                        OPenErrorAlert(object.getString("msg"));
                     }else{
                        OPenErrorAlert("Issue with Server! Please try after sometime.");
                     }
                } catch (JSONException e) {
                    OPenErrorAlert("Issue with Server! Please try after sometime.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or timed-out POST only hides the progress dialog, and the transfer
                // dialog stays open so the user can submit again.
                hideDialog();
            }
        }) {
            // Volley form-encodes these params itself.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Each value is trimmed, so stray spaces in the ids or around the typed reason are
                // not sent.
                params.put("callid", c_id.trim());
                params.put("transfer_from", uid.trim());
                params.put("transfer_to", select_emp_id.trim());
                params.put("reason", reason.trim());
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Same policy as GetEmplList: a single attempt with a 30-second timeout and no retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);

    }

}
