/*
 * Lists the signed-in user's service calls with status Process and opens a detail screen that
 * carries the full call record for the call that is tapped. onCreate reads the saved user id and
 * starts LoadCategories. Its worker thread finds the list view and runs ProgresResult, which posts
 * the request and parses the reply into progress_item. onPostExecute then binds the list through
 * PendingAdapter and wires the tap handler. Any parse error sets progress_item back to null, so a
 * bad reply produces one error toast rather than a partial list.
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
import android.text.SpannableString;
import android.text.Spanned;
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

public class Call_List_Process extends AppCompatActivity {
    TextView emptyElement;
    ProgressDialog pDialog;
    /**
     * The tap handler reads this list by position. It is null before loading and after any parse
     * failure.
     */
    private ArrayList<Item> progress_item;
    ListView progress_list_view;
    /**
     * uid is later sent to the detail screen as the userid extra; ProgresResult reads the same
     * preference again into its own local.
     */
    String uid,  C_Name, C_Address, C_Phone;

    TextView name,  phone, address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
                       super.onCreate(savedInstanceState);

        setContentView(R.layout.pendinglistview);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar actionbar = getSupportActionBar();
        SpannableString s = new SpannableString("Process Service Leads");
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(s);
        // Kept in a field because the tap handler, which runs long after onCreate, passes it on.
        uid = UtilMethods.getPreferenceString(this,"userid");

        emptyElement = (TextView) findViewById(R.id.emptyElement);


        // Starts the load; the progress dialog stays up until onPostExecute or onDestroy runs.
        new LoadCategories().execute();
    }

    /**
     * Created on first use and then reused; because it is not cancellable, the user waits for the
     * load to finish.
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
     * The isShowing check prevents a second dismiss when onDestroy follows onPostExecute.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Runs on the AsyncTask worker thread, called from doInBackground.
     */
    private void initViews() {

        progress_list_view = (ListView) findViewById(R.id.list);
        ProgresResult();
    }

    /**
     * Sends userid and status Process as form pairs and blocks until the reply arrives. A null
     * reply makes json.toString throw a NullPointerException that doInBackground catches.
     * progress_item then keeps its earlier value, which is null on the first load.
     */
    private void ProgresResult() {

        // allow the blocking network request on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        JSONParser jparser = new JSONParser();
        String uid = UtilMethods.getPreferenceString(this, "userid");
        List data = new ArrayList();
        data.add(new BasicNameValuePair("userid",uid));
        data.add(new BasicNameValuePair("status","Process"));

        // getting JSON string from URL
        JSONObject json = jparser.getJSONFromUrl(Constants.URL_Call_List_Process, data);
        String json_string = json.toString();
        parseJson(json_string);

    }

    /**
     * Expects an object with a result array, and every row must carry all twenty keys read below;
     * model_code feeds setMachine_model_name and caltno feeds setCamobile. A missing key or a
     * missing result throws, and the catch drops even the rows already read. For example, a
     * four-row reply whose third row lacks cid ends with the list null, not with two rows.
     */
    private void parseJson(String data) {

        try {
            JSONObject jsonRootObject = new JSONObject(data);
            progress_item = new ArrayList<Item>();
            JSONArray jsonArray = jsonRootObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {

                Item item = new Item();
                item.setId(jsonArray.getJSONObject(i).getString("callid"));
                item.setCid(jsonArray.getJSONObject(i).getString("cid"));
                item.setTitle(jsonArray.getJSONObject(i).getString("callname"));
                item.setAddress(jsonArray.getJSONObject(i).getString("calladdress"));
                item.setCity(jsonArray.getJSONObject(i).getString("call_city"));
                item.setState(jsonArray.getJSONObject(i).getString("call_state"));

                item.setContactPhoneNumber(jsonArray.getJSONObject(i).getString("callcontactno"));
                item.setDescription(jsonArray.getJSONObject(i).getString("pdescription"));
                item.setCall_name(jsonArray.getJSONObject(i).getString("call_name"));
                item.setMachine_model_name(jsonArray.getJSONObject(i).getString("model_code"));
                item.setModel_name(jsonArray.getJSONObject(i).getString("model_name"));
                item.setCall_category(jsonArray.getJSONObject(i).getString("call_cat"));
                item.setCall_assign_by(jsonArray.getJSONObject(i).getString("call_assign_by"));
                item.setCamobile( jsonArray.getJSONObject(i).getString("caltno") );
                item.setCallermobile( jsonArray.getJSONObject(i).getString("callermobile") );
                item.setDate(jsonArray.getJSONObject(i).getString("assigndate") );
                item.setStartdate(jsonArray.getJSONObject(i).getString("warrantystartdate"));
                item.setEnddate(jsonArray.getJSONObject(i).getString("warrantyenddate"));
                item.setBrandname(jsonArray.getJSONObject(i).getString("brandname"));
                item.setEquipment_serial_no(jsonArray.getJSONObject(i).getString("equipment_serial_no"));
                Log.e("cusid",jsonArray.getJSONObject(i).getString("cid"));

                progress_item.add(item);

            }


        } catch (JSONException e) {
            // Discards the partly built list so that onPostExecute shows the error toast instead
            // of a truncated list.
            progress_item = null;
            e.printStackTrace();
        }
    }
    /**
     * The action bar home button takes the same path as the back key, so it also opens the home
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Shows the dialog on the main thread, requests and parses on the worker thread, then binds
     * the result back on the main thread.
     */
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
        protected void onPostExecute(String s) {
            // isDestroyed exists only from API 17; below that, the result is bound regardless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Call_List_Process.this.isDestroyed()) {
                    return;
                }
            }
            dismissProgressDialog();
            // Executes at once, since onPostExecute already runs on the main thread.
            runOnUiThread(new Runnable() {
                public void run() {

                    // Null covers both a parse failure and a request that threw before parsing. An
                    // empty result shows no toast here; only the empty view appears.
                    if (progress_item == null) {
                        Log.e("rst", "Not get Image");
                        Toast.makeText(getApplicationContext(), "Could not load the calls, please try again", Toast.LENGTH_LONG).show();

                    } else {
                        PendingAdapter customAdapter = new PendingAdapter(getApplicationContext(), R.layout.custom_row, progress_item);
                        progress_list_view.setAdapter(customAdapter);
                        progress_list_view.setEmptyView(emptyElement);
                    }

                    // Set even when no adapter was bound; with no rows there is nothing to tap.
                    progress_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Checked on each tap: without a connected active network only a
                            // Snackbar appears and the detail screen is not started.
                            ConnectivityManager cm =
                                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            boolean isConnected = activeNetwork != null &&
                                    activeNetwork.isConnected();
                            if (isConnected) {
                                Intent in = new Intent(getApplicationContext(), Call_Detail_Map_Process.class);
                                // position maps straight into progress_item because the adapter
                                // was built from that list. The detail screen receives the call
                                // fields plus cid and userid, and start_date and end_date carry
                                // the warranty dates.
                                in.putExtra("callid", progress_item.get(position).getId());
                                in.putExtra("cid", progress_item.get(position).getCid());
                                in.putExtra("userid", uid);
                                in.putExtra("name", progress_item.get(position).getTitle());
                                in.putExtra("address", progress_item.get(position).getAddress());

                                in.putExtra("contactno", progress_item.get(position).getContactPhoneNumber());
                                in.putExtra("des", progress_item.get(position).getDescription());
                                in.putExtra("call_name", progress_item.get(position).getCall_name());
                                in.putExtra("machine_name", progress_item.get(position).getMachine_model_name());


                                in.putExtra("model_name", progress_item.get(position).getModel_name());
                                in.putExtra("call_cat", progress_item.get(position).getCall_category());
                                in.putExtra("call_assign_by", progress_item.get(position).getCall_assign_by());
                                in.putExtra("call_city", progress_item.get(position).getCity());
                                in.putExtra("call_state", progress_item.get(position).getState());
                                in.putExtra("assigndate", progress_item.get(position).getDate());
                                in.putExtra("caltno", progress_item.get(position).getCamobile());
                                in.putExtra("callermobile", progress_item.get(position).getCallermobile());
                                in.putExtra("start_date", progress_item.get(position).getStartdate());
                                in.putExtra("end_date", progress_item.get(position).getEnddate());
                                in.putExtra("brandname", progress_item.get(position).getBrandname());
                                in.putExtra("equipment_serial_no", progress_item.get(position).getEquipment_serial_no());
                                Log.e("cusid",progress_item.get(position).getCid());


                                startActivity(in);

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
    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity first, and the home screen is then
        // started from it.
        super.onBackPressed();
        startActivity(new Intent(this, Call_Home_Activity.class));
    }
}
