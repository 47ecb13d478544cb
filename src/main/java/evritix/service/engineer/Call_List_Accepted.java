/*
 * Shows the signed-in engineer the service calls whose status is "Accepted" and opens a detail
 * screen for whichever call is tapped. onCreate styles the screen and starts LoadCategories. That
 * task shows a blocking progress dialog, then fetches and parses the call list off the main thread
 * through initViews, ProgresResult and parseJson. Back on the main thread it binds the list to the
 * ListView. The parsed list in progress_item is the state shared between the worker and the main
 * thread. A null progress_item tells onPostExecute that loading failed.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.Item;
import adapter.JSONParser;
import adapter.PendingAdapter;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Call_List_Accepted extends AppCompatActivity {

    /**
     * Stays null until parseJson succeeds, and parseJson sets it back to null on any JSON error;
     * the item-click handler indexes into this same list by row position.
     */
    private ArrayList<Item> progress_item;
    ListView progress_list_view;
    ProgressDialog pDialog;
    TextView emptyElement;
    TextView name, phone, address;
    String C_Name, C_Phone, C_Address;
    /**
     * Read once in onCreate from the "userid" preference; it is only passed on to the detail
     * screen, since ProgresResult reads the preference again for the request.
     */
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pendinglistview);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Call Accept Service Leads");

        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // Assumes a user id was stored in preferences before this screen opens.
        uid = UtilMethods.getPreferenceString(Call_List_Accepted.this, "userid");

        emptyElement = (TextView) findViewById(R.id.emptyElement);
        // Started last so that emptyElement is already assigned when onPostExecute passes it to
        // setEmptyView.
        new LoadCategories().execute();

    }

    /**
     * Creates the dialog only on first use and reuses it afterwards; it cannot be cancelled, so
     * the user waits until onPostExecute dismisses it.
     */
    private void showProgressDialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Loading........");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    /**
     * Checks both null and isShowing, so it can be called from onDestroy even if the dialog was
     * never created or is already closed.
     */
    private void dismissProgressDialog() {

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {

        // Closes the dialog before the activity goes away, so its window does not outlive the
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Runs inside doInBackground on the worker thread; the list view is looked up first so
     * onPostExecute has it ready to bind.
     */
    private void initViews() {
        progress_list_view = (ListView) findViewById(R.id.list);
        ProgresResult();


    }

    private void ProgresResult() {
        // Replaces the calling thread's StrictMode policy with one that permits every operation,
        // so the network request below is not flagged by StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        JSONParser jParser = new JSONParser();

        String userid = UtilMethods.getPreferenceString(Call_List_Accepted.this, "userid");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("userid", userid));
        // The server receives two form fields, the user id and the fixed status "Accepted", which
        // pick out this screen's calls.
        params.add(new BasicNameValuePair("status", "Accepted"));

        // If getJSONFromUrl returns null, toString throws a NullPointerException; doInBackground
        // catches it, progress_item stays null and the failure toast appears.
        String json = jParser.getJSONFromUrl(Constants.URL_Call_List_Accepted, params).toString();


        parseJson(json);


    }

    private void parseJson(String result) {
        try {
            // A response that is not a JSON object, or one without a "result" array, lands in the
            // catch block and leaves the list null.
            JSONObject jsonObject = new JSONObject(result);
            progress_item = new ArrayList();
            JSONArray array = jsonObject.getJSONArray("result");
            // Each record must carry all 19 keys because getString throws on a missing one; for
            // example, if the second of three records lacks "brandname", the first item already
            // added is discarded and the whole screen shows the failure toast.
            for (int i = 0; i < array.length(); i++) {
                Item item = new Item();
                item.setId(array.getJSONObject(i).getString("callid"));
                item.setTitle(array.getJSONObject(i).getString("callname"));
                item.setAddress(array.getJSONObject(i).getString("calladdress"));
                item.setCity(array.getJSONObject(i).getString("call_city"));
                item.setState(array.getJSONObject(i).getString("call_state"));
                item.setContactPhoneNumber(array.getJSONObject(i).getString("callcontactno"));
                item.setDescription(array.getJSONObject(i).getString("pdescription"));
                item.setCall_name(array.getJSONObject(i).getString("call_name"));
                // The "model_code" value goes into the machine-model field, and the detail screen
                // later receives it under the "machine_name" extra.
                item.setMachine_model_name(array.getJSONObject(i).getString("model_code"));
                item.setModel_name(array.getJSONObject(i).getString("model_name"));
                item.setCall_category(array.getJSONObject(i).getString("call_cat"));
                item.setCall_assign_by(array.getJSONObject(i).getString("call_assign_by"));
                item.setCamobile(array.getJSONObject(i).getString("caltno"));
                item.setCallermobile(array.getJSONObject(i).getString("callermobile"));
                item.setDate(array.getJSONObject(i).getString("assigndate"));
                item.setBrandname(array.getJSONObject(i).getString("brandname"));
                item.setEquipment_serial_no(array.getJSONObject(i).getString("equipment_serial_no"));
                item.setStartdate(array.getJSONObject(i).getString("warrantystartdate"));
                item.setEnddate(array.getJSONObject(i).getString("warrantyenddate"));

                progress_item.add(item);


            }
        } catch (JSONException e) {
            progress_item = null;
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow is routed through onBackPressed, so it also returns to
            // Call_Home_Activity.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; the home screen is then started explicitly,
        // so Back always lands on Call_Home_Activity whatever screen lies below.
        super.onBackPressed();
        Intent i = new Intent(Call_List_Accepted.this, Call_Home_Activity.class);
        startActivity(i);
        finish();
    }

    class LoadCategories extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                initViews();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {

            // On API 17 and newer, if the activity was destroyed while loading, nothing is shown
            // or bound; older versions skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            dismissProgressDialog();
            // onPostExecute already runs on the main thread, so this Runnable runs immediately
            // rather than being queued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Null here means the fetch or parse failed; an empty but valid result goes to
                    // the else branch and shows emptyElement instead.
                    if (progress_item == null) {
                        Log.e("rst", "Not get Image");
                        Toast.makeText(getApplicationContext(),
                                "Could not load the calls, please try again", Toast.LENGTH_LONG)
                                .show();

                    } else {

                        // The adapter gets the same list object, so row positions match indexes
                        // into progress_item.
                        progress_list_view.setAdapter(new PendingAdapter(getApplicationContext(), R.layout.custom_row, progress_item));
                        progress_list_view.setEmptyView(emptyElement);



                    }
                    // The listener is attached in both branches.
                    progress_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Connectivity is checked at each tap, because the detail screen needs
                            // the network; with no active connection only a Snackbar is shown.
                            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                // Every field parsed for the tapped call is copied into extras,
                                // under key names that partly differ from the JSON keys, for
                                // example "start_date" for "warrantystartdate".
                                Intent intent = new Intent(getApplicationContext(), Call_Detail_Map_Accepted.class);
                                intent.putExtra("callid", progress_item.get(position).getId());
                                intent.putExtra("userid", uid);
                                intent.putExtra("name", progress_item.get(position).getTitle());
                                intent.putExtra("address", progress_item.get(position).getAddress());
                                intent.putExtra("contactno", progress_item.get(position).getContactPhoneNumber());
                                intent.putExtra("des", progress_item.get(position).getDescription());
                                intent.putExtra("call_name", progress_item.get(position).getCall_name());
                                intent.putExtra("machine_name", progress_item.get(position).getMachine_model_name());
                                intent.putExtra("model_name", progress_item.get(position).getModel_name());
                                intent.putExtra("call_cat", progress_item.get(position).getCall_category());
                                intent.putExtra("call_assign_by", progress_item.get(position).getCall_assign_by());
                                intent.putExtra("call_city", progress_item.get(position).getCity());
                                intent.putExtra("call_state", progress_item.get(position).getState());
                                intent.putExtra("assigndate", progress_item.get(position).getDate());
                                intent.putExtra("caltno", progress_item.get(position).getCamobile());
                                intent.putExtra("callermobile", progress_item.get(position).getCallermobile());
                                intent.putExtra("brandname", progress_item.get(position).getBrandname());
                                intent.putExtra("equipment_serial_no", progress_item.get(position).getEquipment_serial_no());
                                intent.putExtra("start_date", progress_item.get(position).getStartdate());
                                intent.putExtra("end_date", progress_item.get(position).getEnddate());

                                startActivity(intent);

                            } else {
                                Snackbar.make(view, "No Connection\nPlease check your internet connectivity and try again.", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                    });
                }
            });

        }
    }

}
