/*
 * Shows one employee's performance figures fetched from the server. onCreate reads empid and name
 * from the launching Intent, binds the views, and starts SaveSetvalue only when a connected
 * network is found; otherwise it shows a toast and loads nothing. SaveSetvalue shows a
 * non-cancelable progress dialog, posts uid to the empperformance.php endpoint through JSONParser
 * on a background thread, and copies twelve string fields from the first element of "result" into
 * this activity's fields. onPostExecute then writes those fields into the views, or shows an error
 * toast when loaded is still false. Both back navigation and the home view lead to Emp_List.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Emp_Performance extends AppCompatActivity {

    /**
     * empid and name come from the Intent; the other twelve are written by
     * SaveSetvalue.doInBackground and read only in onPostExecute, after the background work has
     * finished.
     */
    String empid,name,totmonthcalls,totmonthatten,ytdeffic,mtdeffic,ytdsla,mtdsla,totyearcalls,totyearatten,totbd48monthcalls,totbdmonthcalls,totbd48yearcalls,totbdyearcalls;
    TextView user_name,mtd,ytd,mtd1,ytd1,mdow,ydoy,msdow,ysdow,tol_call,tol_att,tol_call1,tol_att1, home, tol_call2, tol_att2, tol_call3, tol_att3,t1,t2,t3,t4;
    /**
     * Created in onPreExecute and shared with onDestroy, which dismisses it if the activity goes
     * away while the task is still running.
     */
    ProgressDialog mProgressDialog;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp__performance);


        // Runs after setContentView because it walks the views under the content root, which exist
        // only once the layout is inflated.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quickland.otf");
        replaceFont.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
        ActionBar actionBar= getSupportActionBar();
        actionBar.setTitle("Performance");

        Intent intent=getIntent();
        // getStringExtra returns null when the extra is absent, and that value is what gets posted
        // as "uid".
        empid=intent.getStringExtra("empid");
        name=intent.getStringExtra("name");

        home = (TextView) findViewById(R.id.home);
        user_name = (TextView) findViewById(R.id.user_name);
        mtd = (TextView) findViewById(R.id.mtd);
        ytd = (TextView) findViewById(R.id.ytd);
        mtd1 = (TextView) findViewById(R.id.mtd1);
        ytd1 = (TextView) findViewById(R.id.ytd1);
        mdow = (TextView) findViewById(R.id.mdow);
        ydoy = (TextView) findViewById(R.id.ydow);
        msdow = (TextView) findViewById(R.id.msdow);
        ysdow = (TextView) findViewById(R.id.ysdow);
        tol_call = (TextView) findViewById(R.id.tol_cal);
        tol_att = (TextView) findViewById(R.id.tol_att);
        tol_call1 = (TextView) findViewById(R.id.tol_call1);
        tol_att1= (TextView) findViewById(R.id.tol_att1);
        tol_call2 = (TextView) findViewById(R.id.tol_call2);
        tol_att2= (TextView) findViewById(R.id.tol_att2);
        tol_call3 = (TextView) findViewById(R.id.tol_call3);
        tol_att3= (TextView) findViewById(R.id.tol_att3);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4= (TextView) findViewById(R.id.t4);
        // Selecting a TextView is what lets marquee scrolling run when its layout sets ellipsize
        // to marquee.
        t1.setSelected(true);
        t2.setSelected(true);
        t3.setSelected(true);
        t4.setSelected(true);

        user_name.setText(name);
        // Same asset ReplaceFont used, applied again directly to the eight labels of the figure
        // rows.
        Typeface font= Typeface.createFromAsset(getAssets(),"quickland.otf");
        mtd.setTypeface(font);
        ytd.setTypeface(font);
        mtd1.setTypeface(font);
        ytd1.setTypeface(font);
        mdow.setTypeface(font);
        ydoy.setTypeface(font);
        msdow.setTypeface(font);
        ysdow.setTypeface(font);

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if(activeNetwork != null && activeNetwork.isConnected() ){
            // A fresh task instance each time, since an AsyncTask can be executed only once.
            new SaveSetvalue().execute();
        }
        else {
            Toast.makeText(Emp_Performance.this, "No Internet Connection! Check Connection...", Toast.LENGTH_SHORT).show();
        }

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Emp_List.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the action bar's home entry, is routed through onBackPressed.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity first, and then a new Emp_List is started in
        // its place.
        startActivity(new Intent(getApplicationContext() , Emp_List.class));
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
        super.onDestroy();
    }

    private class SaveSetvalue extends AsyncTask<Integer, Void, Void> {
        /**
         * Stays false unless all twelve reads below succeed, so the views are never filled with a
         * partial set.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Create a progressdialog
            mProgressDialog = new ProgressDialog(Emp_Performance.this);
            // Set progressdialog message
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user; only onPostExecute or onDestroy closes
            // it.
            mProgressDialog.setCancelable(false);
            // Show progressdialog
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            JSONParser jParser = new JSONParser();

            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            // The server receives the employee id under the key "uid", not "empid".
            params1.add(new BasicNameValuePair("uid", empid));

            // getting JSON from URL
            JSONObject json = jParser.getJSONFromUrl(Constants.BASE + "/json/empperformance.php", params1);

            // A JSONException (missing "result" array, empty array or missing key) or a
            // NullPointerException (a null json) leaves loaded false.
            try {
                JSONArray result = json.getJSONArray("result");

                // Only element 0 is read; any further elements in "result" are ignored. getString
                // throws if a key is missing, stopping at that field.
                totmonthcalls=result.getJSONObject(0).getString("totmonthcalls");
                totyearcalls=result.getJSONObject(0).getString("totyearcalls");
                totmonthatten=result.getJSONObject(0).getString("totmonthatten");
                totyearatten=result.getJSONObject(0).getString("totyearatten");
                totbd48monthcalls=result.getJSONObject(0).getString("totbd48monthcalls");
                totbd48yearcalls=result.getJSONObject(0).getString("totbd48yearcalls");
                totbdmonthcalls=result.getJSONObject(0).getString("totbdmonthcalls");
                totbdyearcalls=result.getJSONObject(0).getString("totbdyearcalls");
                mtdeffic=result.getJSONObject(0).getString("mtdeffic");
                ytdeffic=result.getJSONObject(0).getString("ytdeffic");
                mtdsla=result.getJSONObject(0).getString("mtdsla");
                ytdsla=result.getJSONObject(0).getString("ytdsla");

                Log.e("dsfs", totmonthcalls + totmonthatten);
                loaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Failure path: the dialog is closed here because the normal dismiss at the end is
            // skipped by the return.
            if (!loaded) {
                mProgressDialog.dismiss();
                Toast.makeText(Emp_Performance.this, "Could not load the performance, please try again", Toast.LENGTH_LONG).show();
                return;
            }

            mdow.setText(mtdeffic);
            ydoy.setText(ytdeffic);
            // The sla values get a percent sign appended, so "95" from the server shows as "95%".
            msdow.setText(mtdsla+"%");
            ysdow.setText(ytdsla+"%");
            tol_call.setText(totmonthcalls);
            tol_att.setText(totmonthatten);
            tol_call1.setText(totyearcalls);
            tol_att1.setText(totyearatten);
            // The bd figures are paired by period: the month pair goes to tol_call2/tol_att2 and
            // the year pair to tol_call3/tol_att3.
            tol_call2.setText(totbd48monthcalls);
            tol_att2.setText(totbdmonthcalls);
            tol_call3.setText(totbd48yearcalls);
            tol_att3.setText(totbdyearcalls);

            // Close progressdialog
            mProgressDialog.dismiss();
        }
    }

}
