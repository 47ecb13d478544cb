/*
 * An activity that fetches the employees' leave rows by GET, filtered by the stored userid and a
 * status. It maps each row into a User and lists the rows with EmpLeaveListAdapter on leave_list,
 * showing emptyElement when there are none. The status, leave_type and title fields decide what is
 * fetched and shown, and Emp_Approve_List assigns them before calling super.onCreate to reuse this
 * screen for granted leaves.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.EmpLeaveListAdapter;
import adapter.New_JsonParser;
import adapter.ReplaceFont;
import adapter.User;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The employees' pending leaves, each with reject / confirm. */
public class Emp_Leave_List extends AppCompatActivity {
    ListView list;
    TextView emptyElement;
    ProgressDialog pDialog;
    /**
     * These defaults give the pending-requests view. They are read only from onCreate onward,
     * which is why a subclass can override them just before calling super.onCreate.
     */
    String status = "PENDING", leave_type = "pending", title = "Employees' Leave Requests";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewnew);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle(title);
        // This is written each time the screen opens, so the preference always holds the variant
        // opened last.
        UtilMethods.savePreference(this, "leave_type", leave_type);
        list = (ListView) findViewById(R.id.list);
        emptyElement = (TextView) findViewById(R.id.emptyElement);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        new LoadLeaves().execute();
    }

    @Override
    public void onBackPressed() {
        // A new home screen is started before this one finishes, so going back always lands on
        // home.
        startActivity(new Intent(this, Call_Home_Activity.class));
        super.onBackPressed();
    }

    class LoadLeaves extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            String uid = UtilMethods.getPreferenceString(Emp_Leave_List.this, "userid");
            // status is appended as it is; the values shown, PENDING and GRANTED, need no
            // escaping. New_JsonParser returns null if the GET or the parse fails.
            return new New_JsonParser().getJSONFromUrl(Constants.BASE + "/json/emp_leaves.php?uid=" + Uri.encode(uid) + "&status=" + status);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            ArrayList<User> leaves = new ArrayList<User>();
            try {
                // A null answer throws NullPointerException here and a missing "result" throws
                // JSONException; both are caught. Rows added before a bad row are kept.
                JSONArray result = json.getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject leave = result.getJSONObject(i);
                    User user = new User();
                    user.setId(leave.getString("id"));
                    user.setEid(leave.getString("eid"));
                    user.setName(leave.getString("name"));
                    // Leave fields go into differently named User fields, so this mapping must
                    // stay in step with what the adapter reads.
                    user.setUserType(leave.getString("leavetype"));
                    user.setState(leave.getString("fromdate"));
                    user.setCity(leave.getString("todate"));
                    user.setMobile(leave.getString("reason"));
                    leaves.add(user);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            // The adapter is set even after a failure, so the empty view can show when there are
            // no rows.
            list.setAdapter(new EmpLeaveListAdapter(Emp_Leave_List.this, R.layout.leave_list, leaves));
            list.setEmptyView(emptyElement);
        }
    }
}
