/*
 * Shows the signed-in engineer's month-to-date and year-to-date figures. onCreate binds the views,
 * sets fonts and the stored name, and starts SaveSetvalue only when a network is connected;
 * otherwise it shows a toast. SaveSetvalue posts the stored user id to the empperformance endpoint
 * on a worker thread and copies twelve strings from the first element of the reply's "result"
 * array into the activity's fields. On the UI thread it then writes them into the text views or
 * reports a failure. The home row, the back key and every action bar item lead to
 * Call_Home_Activity.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Performence extends AppCompatActivity {
    ProgressDialog mProgressDialog;
    TextView mtd, ytd, mdow, ydoy, mtd1, ytd1, msdow, ysdow;
    TextView tol_call,tol_att,tol_call1,tol_att1 ,tol_call2,tol_att2, tol_call3, tol_att3, t1,t2,t3,t4 ;
    /**
     * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread.
     * AsyncTask makes the background writes visible to onPostExecute.
     */
    String totmonthcalls, totyearcalls, totmonthatten, totyearatten, totbdmonthcalls, totbdyearcalls, totbd48monthcalls,
        totbd48yearcalls, mtdeffic, ytdeffic, mtdsla, ytdsla;
    TextView user_name;
    String  name;
    LinearLayout home;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performence);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
       // Built as a SpannableString so that the TypefaceSpan can set quick.otf on the action bar
       // title text.
       SpannableString s = new SpannableString("Performance");
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        user_name = (TextView) findViewById(R.id.user_name);
        mtd = (TextView) findViewById(R.id.mtd);
        ytd = (TextView) findViewById(R.id.ytd);
        mtd1 = (TextView) findViewById(R.id.mtd1);
        ytd1 = (TextView) findViewById(R.id.ytd1);
        mdow = (TextView) findViewById(R.id.mdow);
        // The field ydoy is bound to the view with id ydow.
        ydoy = (TextView) findViewById(R.id.ydow);
        msdow = (TextView) findViewById(R.id.msdow);
        ysdow = (TextView) findViewById(R.id.ysdow);
        tol_call = (TextView) findViewById(R.id.tol_cal);
        tol_att = (TextView) findViewById(R.id.tol_att);
        tol_call1 = (TextView) findViewById(R.id.tol_call1);
        tol_att1 = (TextView) findViewById(R.id.tol_att1);
        tol_call2 = (TextView) findViewById(R.id.tol_call2);
        tol_att2 = (TextView) findViewById(R.id.tol_att2);
        home = (LinearLayout)findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), Call_Home_Activity.class);
                startActivity(i);
            }
        });

        tol_call3 = (TextView) findViewById(R.id.tol_call3);
        tol_att3 = (TextView) findViewById(R.id.tol_att3);
        t1 = (TextView)findViewById(R.id.t1);
        t2 = (TextView)findViewById(R.id.t2);
        t3 = (TextView)findViewById(R.id.t3);
        t4 = (TextView)findViewById(R.id.t4);
        t1.setSelected(true);
        t2.setSelected(true);
        t3.setSelected(true);
        t4.setSelected(true);

        name = UtilMethods.getPreferenceString(Performence.this, "name");
        user_name.setText(name);
        // The headline figures get a second font, quickland.otf, on top of the quick.otf
        // replacement done earlier.
        Typeface font = Typeface.createFromAsset(getAssets(),"quickland.otf");
        mtd.setTypeface(font);
        ytd.setTypeface(font);
        mtd1.setTypeface(font);
        ytd1.setTypeface(font);
        mdow.setTypeface(font);
        ydoy.setTypeface(font);
        msdow.setTypeface(font);
        ysdow.setTypeface(font);
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // With no network the task is never started, so the figures are not filled in.
        if (isConnected == true) {
            new SaveSetvalue().execute();
        }
        else
        {
            Toast.makeText(this, "No Internet Connection! Check Connection...", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including the up arrow, is routed to onBackPressed and so to
        // Call_Home_Activity.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Call_Home_Activity is started before super.onBackPressed finishes this activity, so
        // going back always lands on that screen.
        Intent intent = new Intent(getApplicationContext(), Call_Home_Activity.class);
        startActivity(intent);
        super.onBackPressed();
    }
    private class SaveSetvalue extends AsyncTask<Integer, Void, Void> {
        /**
         * Set to true only after all twelve values are parsed. onPostExecute uses it to choose
         * between showing the figures and the failure toast.
         */
        boolean loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made for each run and dismissed in both branches of onPostExecute.
            mProgressDialog = new ProgressDialog(Performence.this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... values) {
            // Relaxes StrictMode on the worker thread before the blocking network call.
            if (Build.VERSION.SDK_INT > 9)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            JSONParser json = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String id = UtilMethods.getPreferenceString(getApplicationContext(), "userid");
            params.add(new BasicNameValuePair("uid", id));

            // Blocks until the reply arrives. A null result throws a NullPointerException on the
            // next line, which is caught below and leaves loaded false.
            JSONObject jsonCont = json.getJSONFromUrl(Constants.BASE + "/json/empperformance.php", params);

            try {
                // Only element 0 is read, so any further elements are ignored. An empty array or a
                // missing key throws a JSONException, and loaded stays false.
                JSONArray jsonArray = jsonCont.getJSONArray("result");
                totmonthcalls = jsonArray.getJSONObject(0).getString("totmonthcalls");
                totyearcalls = jsonArray.getJSONObject(0).getString("totyearcalls");
                totmonthatten = jsonArray.getJSONObject(0).getString("totmonthatten");
                totyearatten = jsonArray.getJSONObject(0).getString("totyearatten");
                totbd48monthcalls = jsonArray.getJSONObject(0).getString("totbd48monthcalls");
                totbd48yearcalls = jsonArray.getJSONObject(0).getString("totbd48yearcalls");
                totbdmonthcalls = jsonArray.getJSONObject(0).getString("totbdmonthcalls");
                totbdyearcalls = jsonArray.getJSONObject(0).getString("totbdyearcalls");
                mtdeffic = jsonArray.getJSONObject(0).getString("mtdeffic");
                ytdeffic = jsonArray.getJSONObject(0).getString("ytdeffic");
                mtdsla = jsonArray.getJSONObject(0).getString("mtdsla");
                ytdsla = jsonArray.getJSONObject(0).getString("ytdsla");
                Log.e("dsfs", totmonthcalls + totmonthatten);
                loaded = true;
            } catch (JSONException e){
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the dialog is closed and a toast is shown, and the method returns before
            // any view is touched.
            if (!loaded) {
                mProgressDialog.dismiss();
                Toast.makeText(Performence.this, "Could not load the performance, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // Efficiency values go to mdow and ydoy, and SLA values to msdow and ysdow with a "%"
            // suffix, so an mtdsla of "92" shows as "92%". The second and third call rows show the
            // bd48 counts in tol_call2 and tol_call3, and the bd counts in tol_att2 and tol_att3.
            mdow.setText(mtdeffic);
            ydoy.setText(ytdeffic);
            msdow.setText(mtdsla + "%");
            ysdow.setText(ytdsla + "%");
            tol_call.setText(totmonthcalls);
            tol_att.setText(totmonthatten);
            tol_call1.setText(totyearcalls);
            tol_att1.setText(totyearatten);
            tol_call2.setText(totbd48monthcalls);
            tol_att2.setText(totbdmonthcalls);
            tol_call3.setText(totbd48yearcalls);
            tol_att3.setText(totbdyearcalls);
            mProgressDialog.dismiss();

        }
    }
}
