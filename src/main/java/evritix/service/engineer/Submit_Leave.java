/*
 * Sends a leave application for the signed-in user and, on success, moves to the leave status
 * list. The submit click checks that both dates and the reason are non-blank. SubmitLeave then
 * posts them as name/value pairs, with the spinner's chosen type, and reads a JSON reply that
 * carries "msg" and "success". The dates are sent as typed, trimmed, with no format or order check
 * here.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** Applies for a leave: from and to date (dd-MM-yyyy), leave type and reason. */
public class Submit_Leave extends AppCompatActivity {
    EditText from_date, to_date, reason;
    Spinner leave_type;
    Button submit;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_leave);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Apply Leave");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting...");
        pDialog.setCancelable(false);
        from_date = (EditText) findViewById(R.id.from_date);
        to_date = (EditText) findViewById(R.id.to_date);
        reason = (EditText) findViewById(R.id.reason);
        leave_type = (Spinner) findViewById(R.id.leave_type);
        submit = (Button) findViewById(R.id.submit);
        // The first empty field gets the error and nothing is sent; the leave type has no check
        // here.
        submit.setOnClickListener(v -> {
            if (from_date.getText().toString().trim().length() == 0) {
                from_date.setError("Enter the from date");
            } else if (to_date.getText().toString().trim().length() == 0) {
                to_date.setError("Enter the to date");
            } else if (reason.getText().toString().trim().length() == 0) {
                reason.setError("Enter your reason");
            } else {
                new SubmitLeave().execute();
            }
        });
    }

    class SubmitLeave extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The user id is read from preferences at send time, not taken from the intent.
            params.add(new BasicNameValuePair("userid", UtilMethods.getPreferenceString(Submit_Leave.this, "userid")));
            params.add(new BasicNameValuePair("fromdate", from_date.getText().toString().trim()));
            params.add(new BasicNameValuePair("todate", to_date.getText().toString().trim()));
            // The spinner item's toString is sent, so the server receives the item's text form.
            params.add(new BasicNameValuePair("leavetype", leave_type.getSelectedItem().toString()));
            params.add(new BasicNameValuePair("reason", reason.getText().toString().trim()));
            return new JSONParser().getJSONFromUrl(Constants.SUBMIT_LEAVE, params);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            // The server's msg is shown whatever the outcome; only a success value of "success"
            // opens Leave_Status_List and finishes this screen, so back skips the filled form.
            try {
                Toast.makeText(Submit_Leave.this, json.getString("msg"), Toast.LENGTH_LONG).show();
                if (json.getString("success").equals("success")) {
                    startActivity(new Intent(Submit_Leave.this, Leave_Status_List.class));
                    finish();
                }
            } catch (JSONException | NullPointerException e) {
                Toast.makeText(Submit_Leave.this, "Leave not applied! try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
