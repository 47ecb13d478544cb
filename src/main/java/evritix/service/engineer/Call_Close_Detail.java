/*
 * Shows the details of one completed service call, whose id arrives as the "callid" intent extra.
 * onCreate replaces the fonts, relaxes StrictMode, sets a custom-font title, binds the views and
 * starts an anonymous AsyncTask. The task posts the id to Constants.Detail, copies values from the
 * first element of five response arrays into string fields and reports whether parsing succeeded.
 * onPostExecute then shows a toast, or writes each field and replaces placeholder values with "Not
 * Available". Both the toolbar home button and device back close the screen and start
 * Call_Home_Activity.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.TypefaceSpan;

import android.content.Intent;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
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

public class Call_Close_Detail extends AppCompatActivity {

    /**
     * Taken from the launching intent's "callid" extra and sent as the request parameter.
     */
    String callid;
    TextView engineer, emai, nam, mob, add, alter, des, attended, closed, status, equipment, call_id,call_assign,Call_cat,Call_model,Machine_model_name;
    /**
     * These strings are set in doInBackground and read in onPostExecute, which runs only after the
     * background work has completed.
     */
    String name, mobile, address, alternate, descrption, email, model, close;
    String attend, serviceengg, equipe, call_no;
    /**
     * Set when the field is initialised, from Constants.Detail.
     */
    String url = Constants.Detail;
    TextView mod;
    String call_cat,model_code,model_name,Call_assign_by;
    String statuss;


    /**
     * Each array holds the parsed response section; only its element at index 0 is ever read.
     */
    JSONArray customerArray = null;
    JSONArray equipmentArray = null;

    JSONArray employArray = null;
    JSONArray callinfoArray = null;
    JSONArray fsrlistArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call__close__detail);


        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "quick.otf");
        View view = findViewById(android.R.id.content);
        replaceFont.replaceFonts((ViewGroup) view);
        // Relaxes the StrictMode thread policy for the main thread, so disk or network calls on it
        // are not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        ActionBar actionBar = getSupportActionBar();
        // The span covers the whole title, from 0 to length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge out of the span.
        SpannableString spannableString = new SpannableString("Calls Completed Detail");
        TypefaceSpan new_font = new TypefaceSpan(this, "quick.otf");
        spannableString.setSpan(new_font, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(spannableString);

        Intent intents = getIntent();
        callid = intents.getStringExtra("callid");

        Machine_model_name=(TextView)findViewById(R.id.machine_name);
        Call_model=(TextView)findViewById(R.id.call_model);
        Call_cat=(TextView)findViewById(R.id.call_cat);
        nam = (TextView) findViewById(R.id.name);
        mob = (TextView) findViewById(R.id.mobile);
        add = (TextView) findViewById(R.id.address);
        emai = (TextView) findViewById(R.id.email);
        alter = (TextView) findViewById(R.id.serial);
        des = (TextView) findViewById(R.id.descrption);
        mod = (TextView) findViewById(R.id.model);
        attended = (TextView) findViewById(R.id.adop);
        closed = (TextView) findViewById(R.id.cdop);
        engineer = (TextView) findViewById(R.id.attendby);
        equipment = (TextView) findViewById(R.id.yon);
        status = (TextView) findViewById(R.id.status);
        call_id = (TextView) findViewById(R.id.call_id);
        call_assign=(TextView)findViewById(R.id.call_assign);


        // the call is fetched off the main thread and shown once it returns
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... none) {
                JSONParser jsonParser = new JSONParser();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The endpoint expects the id under the parameter name "callid".
                nameValuePairs.add(new BasicNameValuePair("callid", callid));
                JSONObject jsonObject = jsonParser.getJSONFromUrl(url, nameValuePairs);

                // Any JSONException returns false, such as a missing key or an empty array where
                // getJSONObject(0) fails. If the parser hands back null, the NullPointerException
                // from the first getJSONArray is caught the same way.
                try {

                    customerArray = jsonObject.getJSONArray("customer");
                    callinfoArray = jsonObject.getJSONArray("callinfo");
                    employArray = jsonObject.getJSONArray("employ");
                    equipmentArray = jsonObject.getJSONArray("equipment");
                    fsrlistArray = jsonObject.getJSONArray("fsrlist");
                    // Only the first object of each array counts. For example, "customer": []
                    // throws at this line, the task returns false and the user sees the toast.
                    name = customerArray.getJSONObject(0).getString("cname");
                    address = customerArray.getJSONObject(0).getString("clocation");
                    mobile = customerArray.getJSONObject(0).getString("cmobile");
                    email = customerArray.getJSONObject(0).getString("cemail");
                    model = equipmentArray.getJSONObject(0).getString("emodel");
                    alternate = equipmentArray.getJSONObject(0).getString("eserialno");
                    descrption = equipmentArray.getJSONObject(0).getString("edecription");
                    attend = callinfoArray.getJSONObject(0).getString("atd");
                    close = callinfoArray.getJSONObject(0).getString("closedate");
                    serviceengg = employArray.getJSONObject(0).getString("empname");
                    equipe = fsrlistArray.getJSONObject(0).getString("partrequire");
                    statuss = callinfoArray.getJSONObject(0).getString("status");
                    // The call number, model name and code, category and assigner all come from
                    // the customer object, not from callinfo.
                    call_no = customerArray.getJSONObject(0).getString("call_name");
                    model_name=customerArray.getJSONObject(0).getString("model_name");
                    model_code=customerArray.getJSONObject(0).getString("model_code");
                    call_cat=customerArray.getJSONObject(0).getString("call_cat");
                    Call_assign_by=customerArray.getJSONObject(0).getString("call_assign_by");


                    Log.d("ee", callinfoArray.getJSONObject(0).getString("status") + "  " + callinfoArray.getJSONObject(0).getString("atd"));
                } catch (JSONException | NullPointerException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                // On failure the views keep their layout text; the toast is the only feedback.
                if (!loaded) {
                    Toast.makeText(Call_Close_Detail.this, "Could not load the call details, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                // getString returns a string or throws, so every field is non-null here. The
                // server marks a missing value with the text "NA"; for example, closedate "NA" is
                // shown as "Not Available".
                if (close.equals("NA")) {
                    closed.setText("Not Available");
                } else {
                    closed.setText(close);
                }
                if ("NA".equals(name)) {
                    nam.setText("Not Available");
                } else {
                    nam.setText(name);
                }
                if ("NA".equals(mobile)) {
                    mob.setText("Not Available");
                } else {
                    mob.setText(mobile);
                }
                if ("NA".equals(address)) {
                    add.setText("Not Available");
                } else {
                    add.setText(address);
                }
                if ("NA".equals(email)) {
                    emai.setText("Not Available");
                } else {
                    emai.setText(email);
                }

                if ("NA".equals(alternate)) {
                    alter.setText("Not Available");
                } else {
                    alter.setText(alternate);
                }
                if ("NA".equals(descrption)) {
                    des.setText("Not Available");
                } else {
                    des.setText(descrption);
                }

                if ("NA".equals(model)) {
                    mod.setText("Not Available");
                } else {
                    mod.setText(model);
                }

                if ("NA".equals(attend)) {
                    attended.setText("Not Available");
                } else {
                    attended.setText(attend);
                }

                if ("NA".equals(serviceengg)) {
                    engineer.setText("Not Available");
                } else {
                    engineer.setText(serviceengg);
                }
                if ("NA".equals(equipe)) {
                    equipment.setText("Not Available");
                } else {
                    equipment.setText(equipe);
                }
                if ("NA".equals(statuss)) {
                    status.setText("Not Available");
                } else {
                    status.setText(statuss);
                }

                // This field is checked for the literal text "null", which is what org.json's
                // getString yields for a JSON null, rather than "NA".
                if(call_cat.equals("null")) {
                    Call_cat.setText("Not Available");

                }else{
                    Call_cat.setText(call_cat);
                }

                // The last four fields are checked only for emptiness. For example, call_name ""
                // shows "Not Available", but "NA" would be shown as is.
                if (call_no.isEmpty()) {
                    call_id.setText("Not Available");
                } else {
                    call_id.setText(call_no);
                }
                if(model_code.isEmpty()){
                    Call_model.setText("Not Available");
                }else{
                    Call_model.setText(model_code);
                }

                if(model_name.isEmpty()){
                    Machine_model_name.setText("Not Available");
                }else{
                    Machine_model_name.setText(model_name);
                }

                if(Call_assign_by.isEmpty()){
                    call_assign.setText("Not Aviable");
                }else{
                    call_assign.setText(Call_assign_by);
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home button goes through onBackPressed, so it leaves the screen the same
            // way the device back key does.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Returning false leaves unhandled items to other handlers.
        return false;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. The plain intent then starts Call_Home_Activity with no
        // flags, so how it joins the task depends on its declared launch mode.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Call_Home_Activity.class);
        startActivity(intent);

    }
}
