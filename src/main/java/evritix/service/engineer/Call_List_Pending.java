/*
 * Lists the signed-in user's service calls with status Pending and opens a detail screen for the
 * call that is tapped. onCreate styles the screen and starts LoadCategories. Its onPreExecute
 * shows a blocking progress dialog, and doInBackground finds the list view and runs PendingResult,
 * which posts the request and hands the reply to parseJson to fill pending_item. onPostExecute
 * then dismisses the dialog, binds pending_item to the list through PendingAdapter and installs
 * the tap handler. pending_item is the state these steps share: it is null until a parse begins
 * and then holds the rows parsed.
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

public class Call_List_Pending extends AppCompatActivity {
    TextView emptyElement;
    ProgressDialog pDialog;
    /**
     * Both the adapter and the tap handler index into this list by list position, so its order is
     * the order shown on screen.
     */
    private ArrayList<Item> pending_item;
    ListView pending_list_view;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pendinglistview);
        // Runs after setContentView so that the inflated views exist when their fonts are swapped;
        // the action bar title gets the same font through a TypefaceSpan covering its whole
        // length.
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar actionbar = getSupportActionBar();
        SpannableString s = new SpannableString("Pending Service Leads");
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbar.setTitle(s);
        emptyElement = (TextView) findViewById(R.id.emptyElement);

        // LoadCategories runs the blocking download on a worker thread and keeps the progress
        // dialog up meanwhile.
        new LoadCategories().execute();
    }

    /**
     * The dialog is created once and then reused; it cannot be cancelled, so it stays up until
     * dismissProgressDialog runs from onPostExecute or onDestroy.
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
     * The isShowing check makes a second call do nothing, for example when onDestroy runs after
     * onPostExecute has already dismissed the dialog.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity is torn down so that the dialog does not outlive its
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Called from doInBackground, so the view lookup and the request both run on the worker
     * thread; the list is only bound later, in onPostExecute.
     */
    private void initViews() {

        pending_list_view = (ListView) findViewById(R.id.list);
        PendingResult();


    }


    /**
     * Blocks until the server replies; the body is two form pairs, userid from saved preferences
     * and status Pending. If getJSONFromUrl returns null, json.toString throws a
     * NullPointerException that doInBackground catches, which leaves pending_item null.
     */
    private void PendingResult() {

        // allow the blocking network request on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        JSONParser jparser = new JSONParser();
        String uid = UtilMethods.getPreferenceString(this, "userid");
        List data = new ArrayList();

        data.add(new BasicNameValuePair("userid", uid));
        data.add(new BasicNameValuePair("status", "Pending"));


        // getting JSON string from URL
        JSONObject json = jparser.getJSONFromUrl(Constants.URL_Call_List_Pending, data);
        String json_string = json.toString();
        parseJson(json_string);


    }

    /**
     * Rebuilds pending_item from an object whose result array holds one object per call, and every
     * row must carry all eight keys read below. A reply without result leaves an empty list. A row
     * missing a key stops the loop there but keeps the earlier rows: three rows where the second
     * lacks brandname give a one-item list.
     */
    private void parseJson(String data) {


        try {
            JSONObject jsonRootObject = new JSONObject(data);


            pending_item = new ArrayList<Item>();

            JSONArray jsonArray = jsonRootObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {

                Item item = new Item();
                item.setId(jsonArray.getJSONObject(i).getString("callid"));
                item.setTitle(jsonArray.getJSONObject(i).getString("callname"));
                item.setAddress(jsonArray.getJSONObject(i).getString("calladdress"));

                item.setContactPhoneNumber(jsonArray.getJSONObject(i).getString("callcontactno"));
                item.setStartdate(jsonArray.getJSONObject(i).getString("warrantystartdate"));
                item.setEnddate(jsonArray.getJSONObject(i).getString("warrantyenddate"));
                item.setBrandname(jsonArray.getJSONObject(i).getString("brandname"));
                item.setEquipment_serial_no(jsonArray.getJSONObject(i).getString("equipment_serial_no"));

                pending_item.add(item);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only doInBackground runs off the main thread; onPreExecute and onPostExecute run on the main
     * thread around it.
     */
    class LoadCategories extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Only RuntimeException is caught here, because parseJson already handles JSON errors
            // itself.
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
            // Activity.isDestroyed exists only from API 17; on older devices the result is bound
            // even if the screen has gone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (Call_List_Pending.this.isDestroyed()) {
                    return;
                }
            }
            dismissProgressDialog();
            // onPostExecute already runs on the main thread, so runOnUiThread executes this block
            // at once.
            runOnUiThread(new Runnable() {
                public void run() {

                    // Null means parsing never started because the request threw; an empty list
                    // skips this branch and shows the empty view plus a short toast instead.
                    if (pending_item == null) {
                        Log.e("rst", "Not get Image");
                        Toast.makeText(getApplicationContext(), "No Call_List_Pending Request", Toast.LENGTH_LONG).show();

                    } else {
                        PendingAdapter customAdapter = new PendingAdapter(getApplicationContext(), R.layout.custom_row, pending_item);
                        pending_list_view.setAdapter(customAdapter);
                        pending_list_view.setEmptyView(emptyElement);
                        if (pending_list_view.getAdapter().getCount() == 0) {
                            Toast.makeText(getApplicationContext(), "No New Pending Request Added",
                                    Toast.LENGTH_SHORT).show();
                        }


                    }

                    // Installed even when no adapter was bound; in that case there are no rows to
                    // tap.
                    pending_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Connectivity is checked on each tap rather than once at load; with
                            // no connected active network only a Snackbar appears and no screen
                            // opens.
                            ConnectivityManager cm =
                                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            boolean isConnected = activeNetwork != null &&
                                    activeNetwork.isConnected();
                            if (isConnected) {

                                Intent in = new Intent(getApplicationContext(), Call_Detail_Map_Pending.class);

                                // position maps straight into pending_item because the adapter was
                                // built from the same list. The title is also saved as the
                                // pendingname preference in addition to being sent as an extra.
                                in.putExtra("callid", pending_item.get(position).getId());
                                in.putExtra("name", pending_item.get(position).getTitle());
                                UtilMethods.savePreference(getApplicationContext(), "pendingname", pending_item.get(position).getTitle());
                                in.putExtra("address", pending_item.get(position).getAddress());

                                in.putExtra("contactno", pending_item.get(position).getContactPhoneNumber());
                                in.putExtra("start_date", pending_item.get(position).getStartdate());
                                in.putExtra("end_date", pending_item.get(position).getEnddate());
                                in.putExtra("brandname", pending_item.get(position).getBrandname());
                                in.putExtra("equipment_serial_no", pending_item.get(position).getEquipment_serial_no());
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
        // Starts the home screen first and then lets the default back handling finish this
        // activity.
        startActivity(new Intent(getApplicationContext(), Call_Home_Activity.class));
        super.onBackPressed();

    }
}
