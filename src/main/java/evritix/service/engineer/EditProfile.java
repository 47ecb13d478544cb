/*
 * Shows the user's profile: name and address come from saved preferences, while phone and email
 * are fetched from the profile endpoint for the saved user id. An anonymous AsyncTask started in
 * onCreate fills the string fields on its worker thread. Its onPostExecute then writes phone and
 * email into views that onCreate looks up after starting the task. The update layout opens the
 * sign-in choice screen.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {

    EditText name, addrss, number,  alnum, city,sadd;
    RelativeLayout update;
    ImageView imageView49, imageView22, canclepage;
    TextView alter,updatename,Email;
    public static final String KEY_SUCCESS = "success";
    ProgressDialog barProgressDialog;
    private ProgressDialog pDialog;
    Handler updateBarHandler;
    private static int RESULT_LOAD_IMAGE = 1;
    String username,url, pic, email, phone, altno, address, State, Local, pcode, City;
    JSONArray jsonArray = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editprofile);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeButtonEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle("Edit Profile");
        url=Constants.URL_Call_User_Profile ;
       // Declared final so that the anonymous task below can read it from its worker thread.
       final String  userid = UtilMethods.getPreferenceString(this, "userid");
        Log.e("purl",url);
        // the profile is fetched off the main thread and shown once it returns
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... none) {
                // getting JSON string from URL
                JSONParser jParser = new JSONParser();
                List data = new ArrayList();
                data.add(new BasicNameValuePair("userid", userid));
                // Only the first row of result is read. A null reply throws a
                // NullPointerException, and an empty result array throws a JSONException at
                // getJSONObject(0); both end in false and the error toast.
                JSONObject json = jParser.getJSONFromUrl(url, data);
                try {

                    jsonArray = json.getJSONArray("result");

                    username = jsonArray.getJSONObject(0).getString("name");
                    email = jsonArray.getJSONObject(0).getString("email");
                    phone = jsonArray.getJSONObject(0).getString("mobile");
                    State = jsonArray.getJSONObject(0).getString("state");
                    City = jsonArray.getJSONObject(0).getString("city");

                } catch (JSONException | NullPointerException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                if (!loaded) {
                    Toast.makeText(EditProfile.this, "Could not load the profile, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                number.setText(phone);
                Email.setText(email);
            }
        }.execute();

        updatename =(TextView)findViewById(R.id.name);
        Email =(TextView)findViewById(R.id.email);
        addrss = (EditText) findViewById(R.id.address);
        number = (EditText) findViewById(R.id.phn);
        alnum = (EditText) findViewById(R.id.alnum);
        city = (EditText) findViewById(R.id.editText20);
         // Name and address are shown from saved preferences, not from the server reply.
         String namecom = UtilMethods.getPreferenceString(this,"name");
        String addresscom = UtilMethods.getPreferenceString(this,"address");

        updatename.setText(namecom);
     addrss.setText(addresscom);

        update=(RelativeLayout) findViewById(R.id.relativeLayout40);
        // Tapping this layout opens SignInSelect on top of this screen.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getApplicationContext(),SignInSelect.class);
                startActivity(in);
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes this screen and returns to whatever lies below it on the back
            // stack.
            case android.R.id.home:
                finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
