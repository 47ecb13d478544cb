/*
 * Shows the logged-in user's leave balances, fetched from the server. onCreate replaces the fonts,
 * reads the user id and name from preferences, binds every TextView and then starts SaveSetvalue.
 * That task shows a blocking progress dialog, posts the user id to the leave-balance endpoint on a
 * worker thread and keeps the reply in the shared jsonobject field. On the UI thread it then
 * copies the fields of the "result" object into the views and dismisses the dialog. The views must
 * be bound before the task starts, because onPostExecute writes to them.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance_Leave_Status extends AppCompatActivity {
    /**
     * Written by doInBackground on a worker thread and read in onPostExecute; AsyncTask makes the
     * background write visible there.
     */
    JSONObject jsonobject;
    /**
     * For the e_ and com_ rows, onPostExecute fills *_per with the earned or generated count,
     * *_day with the used count and *_aa with the balance.
     */
    TextView e_aa, si_aa, c_aa, com_aa;

    TextView e_per, si_per, c_per, com_per;
    TextView e_day, si_day, c_day, com_day;
    TextView all_leave, absent, assign, assign_year, carry, without_pay, meternity_leave,paternity_leaves;
    TextView name, deg;
    String UserId, UserName, jsonString;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, on both the success path
     * and the JSONException path.
     */
    ProgressDialog mProgressDialog;
    String Leave_withOut_pay;
    String Matrnity_leaves;
    String Paternity_Leaves;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance__leave__status);

        // Runs after setContentView, so the whole inflated content tree gets the font.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        View view = findViewById(android.R.id.content);
        replaceFont.replaceFonts((ViewGroup) view);

        getSupportActionBar().setTitle("Leave Balance Status");
        UserId = UtilMethods.getPreferenceString(getApplicationContext(), "userid");
        UserName = UtilMethods.getPreferenceString(getApplicationContext(), "name");
        name = (TextView) findViewById(R.id.name);

        all_leave = (TextView) findViewById(R.id.all_leave);
        e_per = (TextView) findViewById(R.id.e_per);
        c_per = (TextView) findViewById(R.id.c_per);
        si_per = (TextView) findViewById(R.id.si_per);
        com_per = (TextView) findViewById(R.id.com_per);
        e_day = (TextView) findViewById(R.id.e_day);
        c_day = (TextView) findViewById(R.id.c_day);
        si_day = (TextView) findViewById(R.id.si_day);
        com_day = (TextView) findViewById(R.id.com_day);
        e_aa = (TextView) findViewById(R.id.e_aa);
        si_aa = (TextView) findViewById(R.id.si_aa);
        c_aa = (TextView) findViewById(R.id.c_aa);
        com_aa = (TextView) findViewById(R.id.com_aa);

        absent = (TextView) findViewById(R.id.absent);
        assign = (TextView) findViewById(R.id.assign);
        assign_year = (TextView) findViewById(R.id.assign_year);
        carry = (TextView) findViewById(R.id.carry);
        without_pay = (TextView) findViewById(R.id.without_pay);
        meternity_leave = (TextView) findViewById(R.id.meternity_leave);
        paternity_leaves=(TextView) findViewById(R.id.paternity_leaves);

        name.setText(UserName);
        deg = (TextView) findViewById(R.id.deg);
        deg.setSelected(true);
        deg.setText("Service Engineer");
        // Started last, after every field the task touches has been bound.
        new SaveSetvalue().execute();
    }


    /**
     * Loads the balance report; the Integer varargs are not read.
     */
    private class SaveSetvalue extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Balance_Leave_Status.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; it closes only when onPostExecute finishes.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... args) {
            // Relaxes the StrictMode thread policy on this worker thread, so the network call made
            // through JSONParser is not flagged.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Reads the user id again from preferences rather than using the UserId field.
            String userid = UtilMethods.getPreferenceString(getApplicationContext(), "userid");

            Log.e("userid", userid);
            // The endpoint takes the user id under the parameter name "uid".
            params.add(new BasicNameValuePair("uid", userid));
            String url = Constants.BASE + "/json/leavebalancereport.php";
            // The reply is kept in the field for onPostExecute; the task returns nothing itself.
            jsonobject = jParser.getJSONFromUrl(url, params);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try {
                // Every value lives under "result". A missing key throws JSONException partway
                // through, so views set before it show server values and the rest keep their
                // layout text.
                JSONObject object = jsonobject.getJSONObject("result");
                e_per.setText(object.getString("earn_leave_earn"));
                e_day.setText(object.getString("earn_leave_used"));
                e_aa.setText(object.getString("earn_leave_balance"));
                com_per.setText(object.getString("comp_off_generated"));
                com_day.setText(object.getString("comp_off_leave_used"));
                com_aa.setText(object.getString("comp_off_leave_balance"));
                all_leave.setText(object.getString("total_balance_leave"));
                assign_year.setText(object.getString("assign_leave_this_year"));
                carry.setText(object.getString("carry_forward_leave_from_last_year"));
                absent.setText(object.getString("absent_or_half_day_details"));
                without_pay.setText(object.getString("leave_without_pay_this_year"));
                paternity_leaves.setText(object.getString("pl_leave_used"));
                meternity_leave.setText(object.getString("ml_leave_used"));
                assign.setText(object.getString("assign_leave"));
                Log.e("all", object.getString("assign_leave"));
                Log.e("leave_without_pay_this_year", object.getString("leave_without_pay_this_year"));




            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }
            // Outside the try, so the dialog closes even when parsing fails.
            mProgressDialog.dismiss();
        }
    }
}
