/*
 * Lists the signed-in user's leave requests. onCreate applies the font and title, then starts
 * LoadCategories, which shows a shared progress dialog. On a worker thread, the task posts the
 * user id to the leave list endpoint and parses the result array into complete_item. Back on the
 * main thread, the list is bound to the adapter with emptyElement as its empty view, or a toast is
 * shown when complete_item is null.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.Item;
import adapter.JSONParser;
import adapter.Engineer_Leave_list_apdater;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave_Status_List extends AppCompatActivity {
    ListView complete_list_view;
    ProgressDialog pDialog;
    TextView emptyElement;
    /**
     * Null means the load failed; an empty list means the request succeeded with no entries, which
     * makes the ListView show emptyElement.
     */
    private ArrayList<Item> complete_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave__status__list);
        ReplaceFont replacer = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        replacer.replaceFonts(container);
        ActionBar ab = getSupportActionBar();
        Spannable text = new SpannableString("Leaves Status");
        text.setSpan(new TypefaceSpan(this, "quick.otf"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(text);
        emptyElement = (TextView) findViewById(R.id.emptyElement);
        new LoadCategories().execute();
    }

    /**
     * The dialog is created on first use and reused afterwards, so repeated calls show the same
     * instance.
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

    private void dismissProgressDialog() {
        // Guarded so the call does nothing when the dialog was never created or is already hidden.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from staying attached to a
        // finished activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Runs on the worker thread from doInBackground; the list view is looked up here but only used
     * later in onPostExecute.
     */
    private void initViews() {

        complete_list_view = (ListView) findViewById(R.id.list_leave);

        CompleteResult();
    }

    private void CompleteResult() {
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();

            StrictMode.setThreadPolicy(policy);
        }

        JSONParser jsonParser = new JSONParser();
        String uid = UtilMethods.getPreferenceString(Leave_Status_List.this, "userid");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        // Sends uid as a request parameter; if the parser returns null, toString throws
        // NullPointerException, which LoadCategories catches, leaving complete_item null.
        JSONObject json = jsonParser
                .getJSONFromUrl(Constants.BASE + "/json/leave_list.php", params);
        String resposnse = json.toString();
        parseJson(resposnse);


    }

    private void parseJson(String response) {
        JSONObject jRoot = null;
        JSONArray jArray = null;
        try {
            jRoot = new JSONObject(response);
            // The list is created before result is read, so a root without result still reaches
            // the catch, which resets it to null.
            complete_item = new ArrayList<Item>();
            jArray = jRoot.getJSONArray("result");
            // Each element becomes one Item: from goes to name, to goes to call_name, leavetype
            // goes to tag and reason goes to description; one missing key discards the whole list.
            for (int i = 0; i < jArray.length(); i++) {
                Item item = new Item();
                item.setId((jArray.getJSONObject(i).getString("id")));
                item.setName((jArray.getJSONObject(i).getString("from")));
                item.setCall_name((jArray.getJSONObject(i).getString("to")));
                item.setStatus((jArray.getJSONObject(i).getString("status")));
                item.setTag((jArray.getJSONObject(i).getString("leavetype")));
                item.setDescription((jArray.getJSONObject(i).getString("reason")));
                complete_item.add(item);
            }
        } catch (JSONException e) {
            complete_item = null;
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), Leav_Calendar.class);
        // super.onBackPressed finishes this screen first, and Leav_Calendar is then started
        // explicitly.
        startActivity(i);
    }

    class LoadCategories extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Catching RuntimeException makes a failed request end in the toast path instead
                // of failing the task.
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and above, results that arrive after the activity is destroyed are
                // dropped before any view or dialog is touched.
                if (isDestroyed()) {
                    return;
                }
            }
            dismissProgressDialog();
            // onPostExecute already runs on the main thread, so this Runnable runs at once rather
            // than being queued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (complete_item == null) {
                        Log.e("rst", "Not get Image");
                        Toast.makeText(getApplicationContext(), "Could not load the leave requests, please try again", Toast.LENGTH_LONG).show();
                    } else {
                        complete_list_view.setAdapter(new Engineer_Leave_list_apdater(getApplicationContext(), R.layout.leave_list, complete_item));
                        complete_list_view.setEmptyView(emptyElement);
                    }
                }
            });
        }
    }
}
