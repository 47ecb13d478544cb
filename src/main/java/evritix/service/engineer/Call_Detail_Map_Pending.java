/*
 * Shows one pending service call to a field engineer and lets them accept it, deny it with a
 * reason, or transfer it to a team member. onCreate reads the call's identifiers from the
 * launching Intent, wires the buttons and starts GetDetail, which loads the customer, engineer and
 * call records on a background thread and fills the views in onPostExecute. Accepting runs
 * CheckInternetConnection and then openacceptpopup. Denying runs openpopup and then DenyRequest,
 * which reads the reason that openpopup left in nameEditText. Transferring runs GetEmplList,
 * OPenAlert, SelectEmployee and then TransferEmpCall. Every action request sends C_id, and the
 * Volley calls share the pDialog spinner through showDialog and hideDialog.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.User;
import adapter.UtilMethods;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call_Detail_Map_Pending extends AppCompatActivity {
    /**
     * Holds the most recent accept or deny URL built by openacceptpopup or DenyRequest, so it can
     * be logged and passed to the request.
     */
    String req_str = null;
    TextView user_name, callno, eaddress, Camobile, cmobile, Model_code, cname, Callermobile, cemail;
    private Button dany;
    TextView Assigndate, clocation, Call_cat, brandname,start_date,end_date,machine_serial;
    String Call_No,Start_date,End_date;
    private View view = null;
    private CollapsingToolbarLayout collapsingToolbarLayout = null;
    EditText nameEditText;
    BottomSheetDialog bottomSheetDialog;
    /**
     * alertDialog is the transfer dialog, kept so its close icon and a successful TransferEmpCall
     * can dismiss it. errorAlertDialog is the latest error dialog and is replaced on each
     * OPenErrorAlert call.
     */
    AlertDialog errorAlertDialog, alertDialog, dialogalert;
    Bundle bundle;
    private Button accept;
    String attented;
    LinearLayout call_trans_lay;
    /**
     * Server id of the engineer picked in the transfer spinner. Only the spinner's selection
     * listener sets it, and nothing clears it between dialogs. It stays null until a pick is made,
     * which blocks submission.
     */
    String select_emp_id;
    TextView name, address;
    /**
     * emp_array and emplist are filled in the same order, so index i in the spinner's name list
     * matches the User at index i here.
     */
    ArrayList<User> emp_array;
    ArrayList<String> emplist;
    HttpURLConnection conn;
    ProgressDialog mProgressDialog;
    /**
     * Values passed in the launching Intent. C_id is the call id that every request to the server
     * sends.
     */
    String C_Name, C_Address, C_Phone, C_id, C_brandname=null,Machine_serial=null;
    Context context;
    private ProgressDialog pDialog;
    String[] title;
    JSONObject json;
    Spinner spinner_emp;
    private static final String INTRO_FOCUS_1 = "intro_focus_1";
    /**
     * These fields and those on the next line are written by GetDetail.doInBackground and read by
     * the click handlers and onPostExecute. They stay null until the detail load succeeds.
     */
    String cus_name, cus_number, emp_name, emp_address,assigndate;
    String cus_location,cus_pin,cus_city, cus_state, cus_email, call_cat, model_code,camobile, callermobile, uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored "val" of "out" raises the attendance bottom sheet before the layout is even
        // set. The rest of onCreate still runs beneath it.
        attented = UtilMethods.getPreferenceString(this,"val");
        if(attented.equals("out"))
        {
            showOutDialog();
        }

        setContentView(R.layout.detailpage);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        replaceFont.replaceFonts(viewGroup);
        uid = UtilMethods.getPreferenceString(this, "userid");
        // Logs the stored user id. This id is later appended to the transfer-list URL.
        Log.e("gh", uid);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        C_Name = intent.getStringExtra("name");
        C_Address = intent.getStringExtra("address");
        C_Phone = intent.getStringExtra("contactno");
        C_brandname = intent.getStringExtra("brandname");
        Machine_serial = intent.getStringExtra("equipment_serial_no");
        // The span covers the whole title from 0 to length, so a 10-character name is styled from
        // index 0 to 10.
        SpannableString s = new SpannableString(C_Name);
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        attented = UtilMethods.getPreferenceString(this,"val");

        call_trans_lay = (LinearLayout) findViewById(R.id.call_trans_lay);
        accept = (Button) findViewById(R.id.accept);
        dany = (Button) findViewById(R.id.deny);
        cname = (TextView) findViewById(R.id.cname);
        cmobile = (TextView) findViewById(R.id.cmobile);
        clocation = (TextView) findViewById(R.id.clocation);

        user_name = (TextView) findViewById(R.id.user_name);
        eaddress = (TextView) findViewById(R.id.empaddress);
        Call_cat = (TextView) findViewById(R.id.call_cat);
        Model_code = (TextView) findViewById(R.id.model_code);
        Assigndate = (TextView) findViewById(R.id.assigndate);
        Camobile = (TextView) findViewById(R.id.camobile);
        Callermobile = (TextView) findViewById(R.id.callermobile);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        brandname = (TextView) findViewById(R.id.brandname);
        machine_serial = (TextView) findViewById(R.id.machine_serial);
        callno = (TextView) findViewById(R.id.callno);

        // Falls back to placeholder text when the Intent has no brand or an empty one.
        if(C_brandname != null && !C_brandname.isEmpty()) {
          brandname.setText(C_brandname);
        }else{
            brandname.setText("No Name of brand");
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        title = getResources().getStringArray(R.array.titles);
        // Re-reads the extras and adds callid, the warranty dates and the serial. The two date
        // fields are overwritten by GetDetail when the server response parses up to those keys.
        Intent in = getIntent();
        C_id = in.getStringExtra("callid");
        C_Name = in.getStringExtra("name");
        C_Phone = in.getStringExtra("contactno");
        C_Address = in.getStringExtra("address");
        Start_date = in.getStringExtra("start_date");
        End_date = in.getStringExtra("end_date");
        Machine_serial = in.getStringExtra("equipment_serial_no");
        // Deny only opens the reason picker when a network is connected. Otherwise a Snackbar
        // anchored to the tapped button explains why.
        dany.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ConnectivityManager ccm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = ccm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    openpopup();

                } else {
                    Snackbar.make(view, "No Connection\nPlease check your internet connectivity and try again.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
        // Tapping the transfer row first fetches the team list, and the transfer dialog opens only
        // after that response arrives.
        call_trans_lay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                ConnectivityManager ccm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = ccm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    GetEmplList();

                } else {
                    Toast.makeText(Call_Detail_Map_Pending.this, "No Internet Connection! Check Connection...", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // cus_number comes from GetDetail. Until that finishes, or if it failed, a tap only shows
        // the "No Number" toast.
        cmobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(cus_number == null || cus_number.isEmpty())
                {
                    Toast.makeText(Call_Detail_Map_Pending.this, "No Number ", Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+cus_number));
                    // Without the call permission nothing happens
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Pending.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }

        });
        // Same dial flow as the customer number, using the camobile value loaded by GetDetail.
        Camobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(camobile == null || camobile.isEmpty())
                {
                    Toast.makeText(Call_Detail_Map_Pending.this, "No Number ", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + camobile));
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Pending.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }

        });
        // Same dial flow again, for the caller mobile loaded by GetDetail.
        Callermobile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if(callermobile == null || callermobile.isEmpty())
                {
                    Toast.makeText(Call_Detail_Map_Pending.this, "No Number ", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + callermobile));
                    if (ActivityCompat.checkSelfPermission(Call_Detail_Map_Pending.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
            }

        });
        // Uses the serial from the second Intent read, with a placeholder when it is missing or
        // empty.
        if(Machine_serial != null && !Machine_serial.isEmpty()) {
            machine_serial.setText(Machine_serial);
        }else{
            machine_serial.setText("Machine Serial number not available");
        }
        // The network check and the accept request both run inside CheckInternetConnection.
        accept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                CheckInternetConnection(view);
            }
        });
        // Details load once, at creation. With no connection the labels keep their layout defaults
        // and only a toast appears.
        ConnectivityManager ccm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = ccm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new GetDetail().execute();

        } else {
            Toast.makeText(Call_Detail_Map_Pending.this, "No Internet Connection! Check Connection...", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds the transfer dialog: a reason field, an engineer spinner filled asynchronously by
     * SelectEmployee, a submit action and a close icon. The dialog is stored in alertDialog so the
     * close icon and TransferEmpCall can dismiss it.
     */
    private void OPenAlert(final String uid) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Call_Detail_Map_Pending.this);
        View view = getLayoutInflater().inflate(R.layout.transfer_call_alert, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup viewGroup = (ViewGroup) view;
        replaceFont.replaceFonts(viewGroup);
        final EditText reason_input = (EditText) view.findViewById(R.id.reason_input);
        final TextView submit_call = (TextView) view.findViewById(R.id.submit_call);
        spinner_emp = (Spinner) view.findViewById(R.id.spinner_emp);
        SelectEmployee(spinner_emp, uid);
        ImageView can_popup = (ImageView) view.findViewById(R.id.can_popup);

        submit_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order. An empty reason marks the field, then a missing engineer
                // opens an error. Only when both pass does the untrimmed reason go to
                // TransferEmpCall, which trims it.
                if (reason_input.getText().toString().length() == 0) {
                    reason_input.setError("Submit your reason");
                } else if (select_emp_id == null) {
                    OPenErrorAlert("Choose an engineer of your team");
                } else {
                    TransferEmpCall(uid, C_id, select_emp_id, reason_input.getText().toString());
                }
            }
        });
        can_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        alertDialog = alertDialogBuilder.create();
        // A transparent window background means only the inflated layout's own drawing shows
        // around the content.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Asks the server for the user's team list only to decide whether a transfer is possible. A
     * "success" value of "error" shows the server's msg, and any other value opens the transfer
     * dialog.
     */
    private void GetEmplList() {
        // Allows every operation on the current thread's policy. The request itself is dispatched
        // through Volley's queue.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        RequestQueue requestQueue = UtilMethods.newRequestQueue(Call_Detail_Map_Pending.this);
        // The transfer list is addressed by path, for example base + "/" + "12" for user id 12.
        String URL = Constants.TRANFER_LIST + "/" + uid;
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HttpClientURLsuccess", jsonObject.getString("success"));
                    // If the body is not JSON or has no "success" key, the JSONException is caught
                    // below and neither dialog opens.
                    if (jsonObject.getString("success").equals("error")) {
                        OPenErrorAlert(jsonObject.getString("msg"));
                    } else {
                        OPenAlert(uid);
                    }

                } catch (JSONException e) {
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure only hides the spinner, and no message is shown.
                hideDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Each request in this class overrides its headers to send this form content type,
                // including the GET requests.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // 30-second timeout with zero retries, so a timed-out request fails once and goes to the
        // error listener without being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the same team list as GetEmplList, this time to fill the given spinner and to update
     * select_emp_id whenever the user picks an entry.
     */
    private void SelectEmployee(final Spinner spinner_emp, String uid) {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        RequestQueue requestQueue = UtilMethods.newRequestQueue(Call_Detail_Map_Pending.this);
        String URL = Constants.TRANFER_LIST + "/" + uid;
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    // Both lists are rebuilt on every response, so an earlier list never mixes
                    // into this one.
                    emp_array = new ArrayList<>();
                    emplist = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        User user = new User();
                        // optString returns an empty string for a missing key, so an entry without
                        // a name or id still takes a slot and keeps the two lists aligned.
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

                // Runs after the try block, so on a parse error the adapter gets whatever entries
                // were added before the failure.
                ArrayAdapter arrayAdapter = new ArrayAdapter(Call_Detail_Map_Pending.this, android.R.layout.simple_list_item_1, emplist);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                spinner_emp.setAdapter(arrayAdapter);
                spinner_emp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // Maps the spinner position back through the parallel list. With
                        // [{name:A,id:7},{name:B,id:9}], picking position 1 sets select_emp_id to
                        // "9".
                        select_emp_id = emp_array.get(position).getId();
                        Log.e("select_emp_id", select_emp_id);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the transfer as form fields. On "success" it closes the transfer dialog, shows the
     * server's msg and opens the pending-call list. On "error" it shows the server's msg. Any
     * other value, or a body that is not JSON, shows a generic server-issue alert.
     */
    private void TransferEmpCall(final String uid, final String c_id, final String select_emp_id, final String reason) {
        RequestQueue requestQueue = UtilMethods.newRequestQueue(Call_Detail_Map_Pending.this);
        String URL = Constants.TRANSFER_REQUEST;
        showDialog();
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("gr8MSG", jsonObject.getString("success"));
                            if (jsonObject.getString("success").equals("success")) {
                                // The return Intent targets the pending list, and this activity is
                                // not finished here.
                                Intent returnIntent = new Intent(Call_Detail_Map_Pending.this, Call_List_Pending.class);
                                alertDialog.dismiss();
                                Toast.makeText(Call_Detail_Map_Pending.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                                startActivity(returnIntent);

                            } else if (jsonObject.getString("success").equals("error")) {
                                OPenErrorAlert(jsonObject.getString("msg"));
                            } else {

                                OPenErrorAlert("Issue with Server! Please try after sometime.");
                            }
                        } catch (JSONException e) {
                            OPenErrorAlert("Issue with Server! Please try after sometime.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }


    /**
     * Shows a one-button message dialog. Its ok action dismisses whichever dialog errorAlertDialog
     * points to, which is the one created last.
     */
    private void OPenErrorAlert(String error_msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Call_Detail_Map_Pending.this);
        View view = getLayoutInflater().inflate(R.layout.error_msg, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        ViewGroup viewGroup = (ViewGroup) view;
        replaceFont.replaceFonts(viewGroup);
        TextView msg = (TextView) view.findViewById(R.id.msg);
        TextView ok = (TextView) view.findViewById(R.id.ok);

        msg.setText(error_msg);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                errorAlertDialog.dismiss();

            }
        });

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(true);
        errorAlertDialog = alertDialogBuilder.create();
        errorAlertDialog.show();

    }

    /**
     * Bottom sheet for the "out" attendance state. The update action just closes the sheet, and
     * the cancel action sends the user to the home screen.
     */
    private void showOutDialog() {
        View view = getLayoutInflater().inflate(R.layout.attendance_out, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        ViewGroup viewGroup = (ViewGroup) view;
        replaceFont.replaceFonts(viewGroup);
        bottomSheetDialog = new BottomSheetDialog(this);

        TextView cancel_update = (TextView) view.findViewById(R.id.cancel_update);
        TextView update = (TextView) view.findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                bottomSheetDialog.dismiss();

            }
        });
        cancel_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_MAIN with CATEGORY_HOME and NEW_TASK opens the launcher. This activity is
                // not finished and stays in the back stack.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                bottomSheetDialog.dismiss();

            }
        });

        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }

    /**
     * The passed view anchors the Snackbar when there is no connection. Otherwise the accept
     * request starts.
     */
    private void CheckInternetConnection(View op) {
        ConnectivityManager ccm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = ccm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            openacceptpopup();

        } else {
            Snackbar.make(op, "No Connection\nPlease check your internet connectivity and try again.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Sends the accept action as a query-string GET. The reply's "success" field decides the
     * outcome: "accepted" moves to the accepted-calls list and "already" shows a toast.
     */
    private void openacceptpopup() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        RequestQueue requestQueue = UtilMethods.newRequestQueue(Call_Detail_Map_Pending.this);
        String action = "accept";
        // Reads the user id fresh from preferences into a local that shadows the uid field.
        String uid = UtilMethods.getPreferenceString(this,"userid");
        // Values are appended as they are, so uid "12" and C_id "345" produce base +
        // "?action=accept&uid=12&cid=345".
        req_str = Constants.URL_Call_Accepted_PopUp + "?action=" + action + "&uid=" + uid + "&cid=" + C_id;
        Log.e("HttpClientURL", req_str);
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, req_str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HttpClientURLsuccess", jsonObject.getString("success"));
                    if (jsonObject.getString("success").equals("accepted")) {
                        Toast.makeText(Call_Detail_Map_Pending.this, "You have successfully accepted service request, Kindly find the detail of customer.", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Call_Detail_Map_Pending.this, Call_List_Accepted.class);
                        startActivity(intent);
                    } else if (jsonObject.getString("success").equals("already")) {
                        Toast.makeText(Call_Detail_Map_Pending.this, "This lead Already accepted.", Toast.LENGTH_LONG).show();
                    }


                    // Any "success" value other than the two above reaches only this log, so the
                    // user sees nothing.
                    Log.e("result", response);
                } catch (JSONException e) {
                    OPenErrorAlert("Issue with Server! Please try after sometime.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Deny-reason dialog. Five checkboxes act as a single-choice group, and each one writes its
     * reason text into the hidden nameEditText, which DenyRequest reads later.
     */
    private void openpopup() {
        final Dialog dialog = new Dialog(Call_Detail_Map_Pending.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.row_spinner);
        dialog.setCancelable(true);


        final CheckBox one = (CheckBox) dialog.findViewById(R.id.checkBox2);
        final CheckBox two = (CheckBox) dialog.findViewById(R.id.checkBox3);
        final CheckBox three = (CheckBox) dialog.findViewById(R.id.checkBox4);
        final CheckBox four = (CheckBox) dialog.findViewById(R.id.checkBox5);
        final CheckBox other = (CheckBox) dialog.findViewById(R.id.checkBox6);
        // Stored in a field instead of a local because DenyRequest reads its text after this
        // dialog has been dismissed.
        nameEditText = (EditText) dialog.findViewById(R.id.editText1);
        nameEditText.setVisibility(View.GONE);
        Button submit = (Button) dialog.findViewById(R.id.button1);

        // Each handler clears the other four boxes and then sets the reason, so the text always
        // comes from the last box tapped.
        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                two.setChecked(false);
                three.setChecked(false);
                four.setChecked(false);
                other.setChecked(false);
                nameEditText.setText("I am on leave today.");
                nameEditText.setVisibility(View.GONE);
            }

        });
        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                one.setChecked(false);
                three.setChecked(false);
                four.setChecked(false);
                other.setChecked(false);
                nameEditText.setText("I have already accepted another request.");
                nameEditText.setVisibility(View.GONE);
            }

        });
        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                two.setChecked(false);
                one.setChecked(false);
                four.setChecked(false);
                other.setChecked(false);
                nameEditText.setText("I have an appointment with customer.");
                nameEditText.setVisibility(View.GONE);
            }

        });
        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                two.setChecked(false);
                three.setChecked(false);
                one.setChecked(false);
                other.setChecked(false);
                nameEditText.setText("I am very far away from customer address.");
                nameEditText.setVisibility(View.GONE);
            }

        });
        // "Other" shows the editor and seeds it with one space. If the user types nothing,
        // DenyRequest trims it to an empty comment.
        other.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                two.setChecked(false);
                three.setChecked(false);
                four.setChecked(false);
                one.setChecked(false);
                nameEditText.setText(" ");
                nameEditText.setVisibility(View.VISIBLE);
            }

        });


        // Submit does not check whether a box is ticked. With none ticked the comment is empty.
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

                DenyRequest();

            }

        });
        dialog.show();

    }

    /**
     * Sends the deny action as a GET. reason is always "other" and the chosen text goes in
     * comment. "success" returns to Call_Home_Activity and "already" shows a toast.
     */
    private void DenyRequest() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        RequestQueue requestQueue = UtilMethods.newRequestQueue(Call_Detail_Map_Pending.this);
        String action = "deny";
        String uid = UtilMethods.getPreferenceString(Call_Detail_Map_Pending.this, "userid");
        try {
            req_str = Constants.URL_Call_Accepted_PopUp + "?action=" + action + "&uid=" + uid + "&cid=" + C_id + "&reason=" + "other" + "&comment=" + URLEncoder.encode(nameEditText.getText().toString().trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        showDialog();
        Log.e("HttpClientURL", req_str);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, req_str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("HttpClientURLsuccess", jsonObject.getString("success"));

                    // As with accept, any value besides "success" and "already" is only logged.
                    if (jsonObject.getString("success").equals("success")) {
                        Toast.makeText(Call_Detail_Map_Pending.this, "You have successfully submitted your lead deny reason.", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Call_Detail_Map_Pending.this, Call_Home_Activity.class);
                        startActivity(intent);
                    } else if (jsonObject.getString("success").equals("already")) {
                        Toast.makeText(Call_Detail_Map_Pending.this, "this lead already deny by other user .", Toast.LENGTH_LONG).show();

                    }
                    Log.e("result", response);
                } catch (JSONException e) {
                    OPenErrorAlert("Issue with Server! Please try after sometime.");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the call's full detail off the main thread. It uses its own mProgressDialog, separate
     * from pDialog, and writes the activity fields that onPostExecute then renders.
     */
    public class GetDetail extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Call_Detail_Map_Pending.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // Show progressdialog
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Allows every operation under this thread's policy. The JSON fetch runs here in
            // doInBackground.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            JSONParser jParser = new JSONParser();

            // Getting JSON from URL
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The call id is the only parameter sent to the detail endpoint.
            params.add(new BasicNameValuePair("callid", C_id));


            // A local variable that shadows the json field, which this class never assigns.
            JSONObject json = jParser
                    .getJSONFromUrl(Constants.URL_Call_Map_Pending, params);
            try {
                // Expects three arrays and reads only the first element of each. A missing array
                // or element throws and stops the reads at that point.
                JSONArray data = json.getJSONArray("customer");
                JSONArray employ_data = json.getJSONArray("employ");
                JSONArray call_data = json.getJSONArray("callinfo");

                cus_name = data.getJSONObject(0).getString("cname");
                cus_number = data.getJSONObject(0).getString("cmobile");
                cus_location = data.getJSONObject(0).getString("clocation");
                cus_city = data.getJSONObject(0).getString("ccity");
                cus_state = data.getJSONObject(0).getString("cstate");
                cus_pin = data.getJSONObject(0).getString("cpincode");
                cus_email = data.getJSONObject(0).getString("cemail");
                emp_name = employ_data.getJSONObject(0).getString("empname");
                emp_address = employ_data.getJSONObject(0).getString("empaddress");
                // Call category, model, both phone numbers, the warranty dates and the call number
                // all come from the customer record. Only the assign date comes from callinfo.
                call_cat = data.getJSONObject(0).getString("call_cat");
                model_code = data.getJSONObject(0).getString("model_code");
                assigndate = call_data.getJSONObject(0).getString("assigndate");
                camobile = data.getJSONObject(0).getString("camobile");
                callermobile = data.getJSONObject(0).getString("callermobile");
                Start_date = data.getJSONObject(0).getString("warrantystartdate");
                End_date = data.getJSONObject(0).getString("warrantyenddate");
                Call_No = data.getJSONObject(0).getString("callno");

                Log.e("ffff", model_code + cus_location);


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void v) {

            cname.setText(cus_name);
            cmobile.setText(cus_number);
            // Joins the four address parts with single spaces, so "A", "B", "C" and "123" show as
            // "A B C 123".
            clocation.setText(cus_location + " " + cus_city + " " + cus_state + " " + cus_pin);
            user_name.setText(emp_name);
            eaddress.setText(emp_address);
            Call_cat.setText(call_cat);
            Assigndate.setText(assigndate);
            Camobile.setText(camobile);
            Callermobile.setText(callermobile);
            // Only model, warranty dates and call number get placeholder text when null or empty.
            // The other labels are set as they are.
            if(model_code == null || model_code.isEmpty())
            {
                Model_code.setText("No Model Code");

            }else {
                Model_code.setText(model_code);
            }
            if(Start_date == null || Start_date.isEmpty())
            {
                start_date.setText("Date not available");

            }else {
                start_date.setText(Start_date);
            }
            if(End_date == null || End_date.isEmpty())
            {
                end_date.setText("Date not available");

            }else {
                end_date.setText(End_date);
            }
            if(Call_No == null || Call_No.isEmpty())
            {
                callno.setText("Call No. not available");

            }else {
                callno.setText(Call_No);
            }


            // Close progressdialog
            mProgressDialog.dismiss();
        }

    }

    /**
     * The isShowing guard stops a second show when requests chain, such as GetEmplList leading
     * into SelectEmployee's load.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Likewise skips dismissing a spinner that is not shown, since each response and error
     * listener calls this.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * The action-bar up arrow goes through onBackPressed, so both routes reach the same screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * After the default back handling, this always opens the pending-call list as a new activity
     * and finishes this one.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        startActivity(new Intent(this, Call_List_Pending.class));
        finish();
    }
}
