/*
 * An activity that POSTs the stored userid to the FSR list URL, keeps the returned array in fsrs,
 * and shows one custom_row per report through PendingAdapter. Each row shows the complaint number
 * and name as its title, with the remark and date below. A tap copies eleven string fields of the
 * report at that position into an intent for FSR_Detail, so list positions must stay aligned with
 * fsrs indices.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.Item;
import adapter.JSONParser;
import adapter.PendingAdapter;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The engineer's field service reports; a row opens its detail. */
public class FSR_List extends AppCompatActivity {
    ListView list;
    TextView emptyElement;
    ProgressDialog pDialog;
    /**
     * fsrs starts as an empty array rather than null, so the click handler can index it before any
     * load finishes.
     */
    JSONArray fsrs = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewnew);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("FSR List");
        list = (ListView) findViewById(R.id.list);
        emptyElement = (TextView) findViewById(R.id.emptyElement);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        list.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // position indexes fsrs directly. This is valid because items are built from fsrs
                // in the same order, starting at 0.
                JSONObject fsr = fsrs.getJSONObject(position);
                Intent intent = new Intent(this, FSR_Detail.class);
                // If any of these keys is missing from the row, getString throws, the exception is
                // caught and no detail screen opens.
                for (String key : new String[]{"callid", "userid", "name", "remark", "date", "img1", "img2", "img3", "spare", "status", "compainno"}) {
                    intent.putExtra(key, fsr.getString(key));
                }
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        new LoadFsr().execute();
    }

    class LoadFsr extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable, so the list cannot be touched until onPostExecute
            // dismisses it.
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userid", UtilMethods.getPreferenceString(FSR_List.this, "userid")));
            return new JSONParser().getJSONFromUrl(Constants.URL_FSR_LIST, params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            ArrayList<Item> items = new ArrayList<Item>();
            try {
                // fsrs is replaced before the loop. If a later row fails, fsrs holds every row but
                // items stops short, and positions still match for the rows shown.
                fsrs = json.getJSONArray("result");
                for (int i = 0; i < fsrs.length(); i++) {
                    Item item = new Item();
                    // For example, compainno 104 and name Pump give the title "104 Pump".
                    item.setTitle(fsrs.getJSONObject(i).getString("compainno") + " " + fsrs.getJSONObject(i).getString("name"));
                    item.setAddress(fsrs.getJSONObject(i).getString("remark"));
                    // The date goes in contactPhoneNumber only because PendingAdapter shows that
                    // field in its phone slot.
                    item.setContactPhoneNumber(fsrs.getJSONObject(i).getString("date"));
                    items.add(item);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // The adapter is set even after a failure, so emptyElement shows when no rows were
            // built.
            list.setAdapter(new PendingAdapter(FSR_List.this, R.layout.custom_row, items));
            list.setEmptyView(emptyElement);
        }
    }
}
