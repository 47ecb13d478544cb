/*
 * Shows a dealer's sell list as a scrollable list when a network connection is available, or an
 * offline screen with a retry link when it is not. onCreate reads the dealer id from preferences
 * and starts the PlanOrder task. That task fetches JSON for the id off the main thread and fills
 * shared fields with the response and a list of User rows. onPostExecute then reads those same
 * fields on the UI thread to show any error text and bind the rows to the RecyclerView.
 */
package evritix.service.engineer.dealerApp;

import adapter.Constants;
import adapter.New_JsonParser;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;
import adapter.User;
import adapter.UtilMethods;

import android.animation.ObjectAnimator;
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import evritix.service.engineer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Warrenty_List extends AppCompatActivity{
    TextView textView26;
    private ProgressDialog pDialog;
    /**
     * The raw response is shared between the two task stages: doInBackground writes it and
     * onPostExecute reads it, treating null as a failed load.
     */
    JSONObject json;
    /**
     * Holds the dealer id read from the preference key "did", which is appended to the request
     * path.
     */
    String CID;
    JSONArray jsonArray;
    Plan_Order_List_Adapter all_product_adapter;
    /**
     * Holds the rows built in doInBackground and handed to the adapter; each successful parse
     * replaces it with a new list.
     */
    private ArrayList<User> all_product_ArrayList;
    LinearLayout movelay ;
    ImageView truck ;
    ObjectAnimator objectanimator ;
    AlertDialog dialogalert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConnectivityManager cm =
                (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // activeNetwork is null when no network is active, so the null check must come first to
        // avoid calling isConnected on null.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected)
        {
            // Only this branch inflates the list layout and creates pDialog and textView26, which
            // the task callbacks depend on.
            setContentView(R.layout.activity_warrenty__list);
            ReplaceFont replaceFont =new ReplaceFont(this.getAssets(),"fonts/quickland.otf");
            ViewGroup viewGroup = (ViewGroup)this.findViewById(android.R.id.content);
            replaceFont.replaceFonts(viewGroup);

            pDialog = new ProgressDialog(this);
            // Set progressdialog message
            pDialog.setMessage("Please Wait....");
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            pDialog.setCancelable(false);

            ActionBar supportActionBar =getSupportActionBar();
            // Make an spannable with SpanItem
            SpannableString s = new SpannableString("Document List");
            s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Update the action bar title with the TypefaceSpan instance
            supportActionBar.setTitle(s);

            CID=UtilMethods.getPreferenceString(getApplicationContext(), "did");

            textView26 = (TextView)findViewById(R.id.textView26);
            // The task starts last because its callbacks use pDialog, CID and textView26, which
            // are all set above.
            new PlanOrder().execute();
        }
        else
        {
            setContentView(R.layout.no_net_layout);
            TextView no_txt = (TextView)findViewById(R.id.no_txt);
            TextView try_txt = (TextView)findViewById(R.id.try_txt);
            no_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quick.otf"));
            try_txt.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/quick.otf"));
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting this activity again re-runs the connectivity check in onCreate, so
                    // a restored connection shows the list.
                    Intent intent = new Intent(getApplicationContext(), Warrenty_List.class);
                    startActivity(intent);
                }
            });
        }

    }

    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        // Before starting background thread Show Progress Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            pDialog.show();
        }


        @Override
        protected Void doInBackground(Integer... args) {
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            New_JsonParser jsonParser = new New_JsonParser();
            // The path is the CRM base plus the dealer id; for example, CID "12" gives
            // .../index.php?dealer/dealerSellList/12.
            json = jsonParser
                    .getJSONFromUrl(Constants.CRM + "/index.php?dealer/dealerSellList/"+CID);
            Log.e("fff",CID);

            try {
                // If json is null, this throws NullPointerException, and a missing "result" key
                // throws JSONException; both are caught below and the loop is skipped.
                jsonArray = json.getJSONArray("result");
                all_product_ArrayList = new ArrayList<User>();
                // Each array element becomes one User. A missing key in any element throws and
                // ends the loop, keeping the rows already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    User all_product_list = new User();
                    all_product_list.setId(jsonArray.getJSONObject(i).getString("id"));
                    all_product_list.setName(jsonArray.getJSONObject(i).getString("customer"));
                    all_product_list.setMobile(jsonArray.getJSONObject(i).getString("mobile"));
                    // Setter slots are reused: the serial number goes into email, the invoice into
                    // image and the GST number into state.
                    all_product_list.setEmail(jsonArray.getJSONObject(i).getString("serialnumber"));
                    all_product_list.setImage(jsonArray.getJSONObject(i).getString("invoice"));
                    all_product_list.setModel(jsonArray.getJSONObject(i).getString("modelnumber"));
                    all_product_list.setState(jsonArray.getJSONObject(i).getString("gstnumber"));

                    all_product_ArrayList.add(all_product_list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }



        @Override
        protected void onPostExecute(Void args) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.plan_order);

            LinearLayoutManager layoutManager = new LinearLayoutManager(Warrenty_List.this);


            try {
                // A failed request shows a message; a "success" value of "error" shows the
                // server's "msg"; anything else hides the text.
                if (json == null) {
                    textView26.setVisibility(View.VISIBLE);
                    textView26.setText("Could not load the warranty list, please try again");
                } else if (json.getString("success").equals("error")) {
                    textView26.setVisibility(View.VISIBLE);
                    textView26.setText(json.getString("msg"));
                } else {
                    textView26.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The list is bound even when an error message is shown, using whatever rows
            // doInBackground produced.
            recyclerView.setLayoutManager(layoutManager);
            all_product_adapter = new Plan_Order_List_Adapter(getApplicationContext(), all_product_ArrayList);
            recyclerView.setAdapter(all_product_adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            // The dialog is dismissed once the adapter is set.
            pDialog.dismiss();
        }
    }



    @Override
    public void onBackPressed() {
        // super finishes this activity, then Dealer_Home is started explicitly on top.
        super.onBackPressed();
        Intent intent =new Intent(getApplicationContext(),Dealer_Home.class);
        startActivity(intent);
    }
}
