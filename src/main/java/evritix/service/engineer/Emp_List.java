/*
 * An activity that POSTs the stored userid to the user-list URL and maps each result row into a
 * User with id, name, city and the image value. It shows the rows in a vertical RecyclerView
 * through All_Product_Adapter, with a non-cancelable dialog shown while loading.
 */
package evritix.service.engineer;

import adapter.All_Product_Adapter;
import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.User;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The manager's employees; a tap opens that employee's performance. */
public class Emp_List extends AppCompatActivity {
    RecyclerView emp_list;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_list);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Employees");
        emp_list = (RecyclerView) findViewById(R.id.emp_list);
        // A RecyclerView lays out no items without a layout manager, so this must be set before
        // rows can appear.
        emp_list.setLayoutManager(new LinearLayoutManager(this));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        new LoadEmployees().execute();
    }

    @Override
    public void onBackPressed() {
        // Starts a fresh home screen before finishing, so back from this list always returns to
        // home.
        startActivity(new Intent(this, Call_Home_Activity.class));
        super.onBackPressed();
    }

    class LoadEmployees extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // An unsaved userid is sent as the empty string.
            params.add(new BasicNameValuePair("userid", UtilMethods.getPreferenceString(Emp_List.this, "userid")));
            // getJSONFromUrl returns null on any network or parse failure; onPostExecute handles
            // that as a caught exception.
            return new JSONParser().getJSONFromUrl(Constants.URL_Call_UserList, params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            ArrayList<User> users = new ArrayList<User>();
            try {
                // Null json or a missing "result" is caught below. Users added before a bad row
                // are kept.
                JSONArray result = json.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    User user = new User();
                    user.setId(result.getJSONObject(i).getString("id"));
                    user.setName(result.getJSONObject(i).getString("name"));
                    user.setCity(result.getJSONObject(i).getString("city"));
                    // The image value is stored in state, so the adapter has to read it from
                    // there.
                    user.setState(result.getJSONObject(i).getString("image"));
                    users.add(user);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // The adapter is set even when loading failed, which leaves an empty list.
            emp_list.setAdapter(new All_Product_Adapter(Emp_List.this, users));
        }
    }
}
