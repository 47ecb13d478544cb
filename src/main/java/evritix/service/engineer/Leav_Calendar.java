/*
 * Shows the signed-in user's attendance and leave summary for the current month. onCreate wires
 * the navigation buttons and the help dialog, reads the user id and display name from saved
 * preferences, then starts Category_List. That task shows a blocking progress dialog and fetches
 * the attendance report for the user id on a worker thread. It copies the first result object into
 * the String fields, then fills the labelled TextViews on the main thread. Those String fields are
 * the only state the two threads share, and if any value cannot be read, no label is filled and a
 * toast asks the user to retry.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.ReplaceFont;
import adapter.TextProgressBar;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leav_Calendar extends AppCompatActivity {
    /**
     * Summary labels filled by Category_List.onPostExecute; they are looked up in onCreate before
     * the task is started, so they are set by the time the task finishes.
     */
    TextView tolatt, bleave, report, l, wo, ab, holi, wd, lea_report,
            cl, hd, fd, cof, name_text;
    TextProgressBar textProgress;
    LinearLayout apply_leave, all_leave_status;
    BottomSheetDialog dialog;
    ImageView help, leave_img;
    AlertDialog dialogalert;
    TextView leave_txt;
    /**
     * Attendance report endpoint; doInBackground appends the user id as a query string, e.g. a uid
     * of 42 requests .../json/attendancereport.php?uid=42.
     */
    private static String url = Constants.BASE + "/json/attendancereport.php";
    private static String url1 = Constants.BASE + "/json/emp_leaves.php";
    JSONObject jsonObject;
    JSONArray jsonArray = null;
    String uid;
    ProgressDialog mProgressDialog;
    /**
     * Raw values copied from the first element of the report's result array on the worker thread
     * and read back in onPostExecute; AsyncTask makes writes made in doInBackground visible to
     * onPostExecute.
     */
    String Bleave, L, Fd, Ab, Hd, Cof, Wo, Ml, PL, LWp, Holi, Tolatt, Wd, Cl, bal_sick, bal_cau, bal_comp, bal_earn, Leavce_Status_Txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leav__calendar);
        ReplaceFont replacer = new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        replacer.replaceFonts(container);
        getSupportActionBar().setTitle("Leaves Calendar");
        apply_leave = (LinearLayout) findViewById(R.id.apply_leave);
        all_leave_status = (LinearLayout) findViewById(R.id.all_leave_status);
        apply_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Submit_Leave.class);
                startActivity(i);
            }
        });
        all_leave_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Leave_Status_List.class);
                // The preference is written before startActivity, so reject_s is already saved
                // under my_leave when Leave_Status_List starts.
                UtilMethods.savePreference(getApplicationContext(), "my_leave", "reject_s");
                startActivity(i);
            }
        });

        leave_img = (ImageView) findViewById(R.id.leave_img);
        leave_txt = (TextView) findViewById(R.id.leave_txt);
        help = (ImageView) findViewById(R.id.help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the help dialog from the full_form layout; because setCancelable(false)
                // is set below, only the Ok button closes it.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        Leav_Calendar.this);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.full_form,
                        null);

                dialogBuilder.setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // dialogalert is assigned from create() before show() is called,
                                // so it already holds this dialog when Ok can be pressed.
                                dialogalert.dismiss();

                            }
                        });
                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setView(dialogLayout);
                dialogBuilder.setCancelable(false);
                dialogalert = dialogBuilder.create();
                dialogalert.show();
            }
        });


        report = (TextView) findViewById(R.id.report);
        fd = (TextView) findViewById(R.id.fd);
        hd = (TextView) findViewById(R.id.hd);
        l = (TextView) findViewById(R.id.l);
        cof = (TextView) findViewById(R.id.cof);
        wo = (TextView) findViewById(R.id.wo);
        cl = (TextView) findViewById(R.id.cl);
        ab = (TextView) findViewById(R.id.ab);
        holi = (TextView) findViewById(R.id.holi);
        name_text = (TextView) findViewById(R.id.name_text);

        tolatt = (TextView) findViewById(R.id.tolatt);
        wd = (TextView) findViewById(R.id.wd);
        bleave = (TextView) findViewById(R.id.tol_bal_leave);
        lea_report = (TextView) findViewById(R.id.lea_report);
        lea_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(),
                        Balance_Leave_Status.class);
                startActivity(i);
            }
        });

        // The user id is read before the task is started because doInBackground builds the request
        // URL from it.
        uid = UtilMethods.getPreferenceString(getApplicationContext(), "userid");
        String ename = UtilMethods.getPreferenceString(getApplicationContext(), "name");
        name_text.setText(ename);
        new Category_List().execute();

    }


    /**
     * Loads the report once per screen: onPreExecute blocks input with a dialog, doInBackground
     * fetches and parses, and onPostExecute fills the views or reports failure.
     */
    public class Category_List extends AsyncTask<Integer, Void, Void> {
        /**
         * Set only after every key has been read, so a parse that stops partway is treated as a
         * full failure.
         */
        boolean loaded;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(Leav_Calendar.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... arg0) {
            // Relaxes the StrictMode policy for the calling thread so the network request made
            // next is not reported by StrictMode.
            if (android.os.Build.VERSION.SDK_INT > 9) {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();

                StrictMode.setThreadPolicy(policy);
            }
            New_JsonParser jParser = new New_JsonParser();
            // If the parser returns null, getJSONArray below throws NullPointerException, which is
            // caught together with JSONException.
            jsonObject = jParser.getJSONFromUrl(url + "?uid=" + uid);
            try {
                jsonArray = jsonObject
                        .getJSONArray("result");
                // Only index 0 of result is read; an empty array or any missing key throws
                // JSONException and leaves loaded false.
                Bleave = (jsonArray.getJSONObject(0).getString("bleave"));
                Fd = (jsonArray.getJSONObject(0).getString("fd"));
                L = (jsonArray.getJSONObject(0).getString("l"));
                Cof = (jsonArray.getJSONObject(0).getString("c"));
                Wo = (jsonArray.getJSONObject(0).getString("wo"));
                Hd = (jsonArray.getJSONObject(0).getString("hd"));
                Cl = (jsonArray.getJSONObject(0).getString("cl"));
                Ab = jsonArray.getJSONObject(0).getString("absent");
                Ml = jsonArray.getJSONObject(0).getString("ml");
                PL = jsonArray.getJSONObject(0).getString("pl");
                LWp = jsonArray.getJSONObject(0).getString("lwp");
                Holi = jsonArray.getJSONObject(0).getString("h");
                Tolatt = jsonArray.getJSONObject(0).getString(
                        "totattendance");
                Wd = jsonArray.getJSONObject(0).getString(
                        "cmp_working_day");

                Bleave = jsonArray.getJSONObject(0).getString(
                        "bleave");
                Leavce_Status_Txt = jsonArray.getJSONObject(0).getString("lstatus");

                bal_cau = jsonArray.getJSONObject(0).getString("bal_cau");

                bal_sick = jsonArray.getJSONObject(0).getString("bal_sick");

                bal_comp = jsonArray.getJSONObject(0).getString("bal_comp");

                bal_earn = jsonArray.getJSONObject(0).getString("bal_earn");
                loaded = true;
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the dialog is dismissed here and the method returns before touching any
            // view, so the labels keep their layout text.
            if (!loaded) {
                mProgressDialog.dismiss();
                Toast.makeText(Leav_Calendar.this, "Could not load the attendance report, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            if (android.os.Build.VERSION.SDK_INT > 9) {

                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();

                StrictMode.setThreadPolicy(policy);

            }

            // Each count is shown behind a short code, e.g. an fd value of 2 shows as FD-2 and an
            // absent value of 1 as AB-1.
            fd.setText("FD-" + Fd);
            l.setText("L-" + L);
            cof.setText("COE-" + Cof);
            wo.setText("WO-" + Wo);
            hd.setText("HD-" + Hd);
            cl.setText("COL-" + Cl);
            ab.setText("AB-" + Ab);
            holi.setText("H-" + Holi);
            tolatt.setText(Tolatt);
            // The working-day total frames the attendance count, e.g. cmp_working_day 26 shows Out
            // of 26 days.
            wd.setText("Out of " + Wd + " days");
            bleave.setText(Bleave);


            TextView lwp = (TextView) findViewById(R.id.lwp);
            TextView mlpl = (TextView) findViewById(R.id.mlpl);
            lwp.setText("LWP-" + LWp);
            // ML and PL are summed as integers, e.g. ml 1 and pl 2 show ML/PL-3; both must be
            // integer strings, since parseInt throws NumberFormatException otherwise and nothing
            // here catches it.
            mlpl.setText("ML/PL-" + (Integer.parseInt(Ml) + Integer.parseInt(PL)));

            String[] monthName = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
            Calendar cal = Calendar.getInstance();

            // Calendar.MONTH is zero-based, so index 0 maps to January; the month and year come
            // from the device clock, not from the report.
            String month = monthName[cal.get(Calendar.MONTH)];
            int year = cal.get(Calendar.YEAR);
            report.setText("Attendance Report Of " + month + " " + year);

            // When the status equals No Leave Applied it is shown with a trailing space added; any
            // other status text is shown unchanged.
            if (Leavce_Status_Txt.toString().equals("No Leave Applied")) {
                leave_txt.setText("No Leave Applied ");
            } else {
                leave_txt.setText(Leavce_Status_Txt);
            }


            // Dismissed last so the dialog stays up until every view has been filled.
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Call_Home_Activity is started before super.onBackPressed finishes this screen, so
        // pressing back leads there.
        Intent i = new Intent(getApplicationContext(), Call_Home_Activity.class);
        startActivity(i);
        super.onBackPressed();
    }
}
