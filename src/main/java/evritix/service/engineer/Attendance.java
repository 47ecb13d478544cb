/*
 * An activity with two buttons, in and out. Each sends a GET with the stored userid to its own
 * attendance URL and shows the server's msg. When the answer's success field is "success", it
 * stores the direction under the "val" preference and opens Call_Home_Activity. A non-cancelable
 * progress dialog covers each request, and every request gets its own queue, which stops itself
 * afterwards.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/** Marks the engineer's attendance in or out, then goes on to the home screen. */
public class Attendance extends AppCompatActivity {
    Button mark_in, mark_out;
    TextView name;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // The font walk must run after setContentView, since it only restyles views already in the
        // content tree.
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Attendance");
        // The span covers the whole title, from 0 to its length, so the action bar title uses the
        // same font as the layout.
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        name = (TextView) findViewById(R.id.name);
        // The name comes from stored preferences and is the empty string if none has been saved.
        name.setText(UtilMethods.getPreferenceString(this, "name"));
        mark_in = (Button) findViewById(R.id.mark_in);
        mark_out = (Button) findViewById(R.id.mark_out);
        mark_in.setOnClickListener(v -> MarkAttendance(Constants.ENGINEER_IN_ATTENDANCE_URL, "in"));
        mark_out.setOnClickListener(v -> MarkAttendance(Constants.ENGINEER_OUT_ATTENDANCE_URL, "out"));
    }

    private void MarkAttendance(String url, final String val) {
        String uid = UtilMethods.getPreferenceString(this, "userid");
        pDialog.show();
        // The userid is escaped with Uri.encode so characters such as '&' or spaces cannot break
        // the query; an unsaved userid is sent as empty.
        StringRequest request = new StringRequest(Request.Method.GET, url + "?userid=" + Uri.encode(uid), response -> {
            // The dialog is dismissed first on both the success and the error path, so it cannot
            // stay up after the request ends.
            pDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(response);
                Toast.makeText(Attendance.this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                // msg is read before success. If msg is missing, the JSONException skips both the
                // toast and the navigation. Only the exact string "success" saves "val" and moves
                // on.
                if (jsonObj.getString("success").equals("success")) {
                    UtilMethods.savePreference(Attendance.this, "val", val);
                    startActivity(new Intent(Attendance.this, Call_Home_Activity.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> pDialog.dismiss());
        // A 30-second timeout with zero retries means Volley sends this request at most once, and
        // a slow answer fails instead of being repeated.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        UtilMethods.newRequestQueue(this).add(request);
    }
}
