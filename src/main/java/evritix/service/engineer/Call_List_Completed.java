/*
 * Lists the signed-in engineer's service calls with status "Completed" and opens a close-detail
 * screen for the tapped call. onCreate styles the screen and starts LoadCategories. That task
 * shows a progress dialog, fetches and parses the list on a worker thread through initViews,
 * CompleteResult and parseJson, and then binds the result in onPostExecute. The parsed list
 * complete_item is shared between the worker and the main thread. The action bar's list item opens
 * FSR_List if a network connection is active.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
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

public class Call_List_Completed extends AppCompatActivity {
    /**
     * Null until parseJson creates it; onPostExecute treats null as "nothing loaded". The click
     * handler indexes this same list by row position.
     */
    private ArrayList<Item> complete_item;
    ListView complete_list_view;
    ProgressDialog pDialog;
    TextView emptyElement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewnew);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Completed Service Leads");

        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        emptyElement = (TextView) findViewById(R.id.emptyElement);
        // Started after emptyElement is assigned, because onPostExecute uses it as the list's
        // empty view.
        new LoadCategories().execute();

    }

    /**
     * Created lazily and reused; not cancellable, so it blocks the screen until onPostExecute or
     * onDestroy dismisses it.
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
     * Safe to call whether or not the dialog exists or is currently visible.
     */
    private void dismissProgressDialog() {

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {

        // Dismissing here keeps the dialog window from outliving the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Called from doInBackground, so the lookup and the network fetch both happen on the worker
     * thread.
     */
    private void initViews() {
        complete_list_view = (ListView) findViewById(R.id.list);
        CompleteResult();


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation, menu);
        // The shared navigation menu is trimmed so that only the list action is visible on this
        // screen.
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.plush).setVisible(false);
        menu.findItem(R.id.list).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The list action checks connectivity first; offline it shows a toast instead of opening
        // FSR_List.
        if (id == R.id.list) {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                Intent intent = new Intent(getApplicationContext(), FSR_List.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "No Connection\nPlease check your internet connectivity and try again.",
                        Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Any other item, including Home/Up, goes back
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    private void CompleteResult() {
        // Sets a StrictMode thread policy that permits all operations on this thread before the
        // network request is made.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        JSONParser jParser = new JSONParser();

        String userid = UtilMethods.getPreferenceString(Call_List_Completed.this, "userid");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("userid", userid));
        // The fixed status "Completed", together with the user id, selects which calls the server
        // returns.
        params.add(new BasicNameValuePair("status", "Completed"));

        // A null return from getJSONFromUrl makes toString throw; doInBackground catches that
        // RuntimeException and complete_item stays null.
        String json = jParser.getJSONFromUrl(Constants.URL_Call_List_Completed, params).toString();


        parseJson(json);


    }

    private void parseJson(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Because the list is created before the "result" array is read, a response without
            // "result" leaves an empty list and the empty view shows; text that is not JSON at all
            // fails earlier and leaves the list null.
            complete_item = new ArrayList();
            JSONArray array = jsonObject.getJSONArray("result");
            // On a missing key in some record, the catch block keeps the items already added; for
            // example, if record 3 of 5 lacks "email", records 1 and 2 are still listed.
            for (int i = 0; i < array.length(); i++) {
                Item item = new Item();
                item.setId(array.getJSONObject(i).getString("callid"));
                item.setTitle(array.getJSONObject(i).getString("callname"));
                item.setAddress(array.getJSONObject(i).getString("calladdress"));
                item.setCaltno(array.getJSONObject(i).getString("caltno"));
                item.setEmail(array.getJSONObject(i).getString("email"));
                item.setPdescription(array.getJSONObject(i).getString("pdescription"));
                item.setContactPhoneNumber(array.getJSONObject(i).getString("callcontactno"));
                item.setCall_name(array.getJSONObject(i).getString("call_name"));
                // "model_code" is stored as the machine model name and later sent under the
                // "machine_name" extra.
                item.setMachine_model_name(array.getJSONObject(i).getString("model_code"));
                item.setModel_name(array.getJSONObject(i).getString("model_name"));
                item.setCall_category(array.getJSONObject(i).getString("call_cat"));

                complete_item.add(item);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // After super.onBackPressed finishes this activity, Call_Home_Activity is started, so Back
        // always leads to the home screen.
        super.onBackPressed();
        Intent i = new Intent(Call_List_Completed.this, Call_Home_Activity.class);
        startActivity(i);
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

            // From API 17 on, a destroyed activity skips the dismiss and binding; lower API levels
            // carry on regardless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed()) {
                    return;
                }
            }

            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Null means parsing never produced a list; an empty list instead binds
                    // normally and emptyElement is displayed.
                    if (complete_item == null) {
                        Log.e("rst", "Not get Image");
                        Toast.makeText(getApplicationContext(),
                                "No Call_List_Pending Request", Toast.LENGTH_LONG)
                                .show();

                    } else {

                        // The adapter shares complete_item, so a tapped row's position is a valid
                        // index into it.
                        complete_list_view.setAdapter(new PendingAdapter(getApplicationContext(), R.layout.custom_row, complete_item));
                        complete_list_view.setEmptyView(emptyElement);

                    }
                    complete_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // No connectivity check is made here; the tapped call's fields go to
                            // Call_Close_Detail under keys that mostly match the JSON names.
                            Intent intent = new Intent(getApplicationContext(), Call_Close_Detail.class);
                            intent.putExtra("callid", complete_item.get(position).getId());
                            intent.putExtra("callname", complete_item.get(position).getTitle());
                            intent.putExtra("calladdress", complete_item.get(position).getAddress());
                            intent.putExtra("caltno", complete_item.get(position).getCaltno());
                            intent.putExtra("email", complete_item.get(position).getEmail());
                            intent.putExtra("pdescription", complete_item.get(position).getPdescription());
                            intent.putExtra("callcontactno", complete_item.get(position).getContactPhoneNumber());
                            intent.putExtra("call_name", complete_item.get(position).getCall_name());
                            intent.putExtra("machine_name", complete_item.get(position).getMachine_model_name());
                            intent.putExtra("model_name", complete_item.get(position).getModel_name());
                            intent.putExtra("call_cat", complete_item.get(position).getCall_category());
                            startActivity(intent);
                        }
                    });
                }
            });

        }
    }
}
