/*
 * Signs a dealer in over Volley. The login click checks the email pattern and a non-empty
 * password, then DealerLogin posts both as form fields. A "success" reply stores the dealer id and
 * name in preferences, where Dealer_Home reads the name, and replaces this screen with
 * Dealer_Home; any other reply shows the server's msg.
 */
package evritix.service.engineer.dealerApp;

import adapter.Constants;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import evritix.service.engineer.R;

/** Dealer sign-in: email and password; saves the dealer id "did" and opens the dealer home. */
public class Dealer_Login extends AppCompatActivity {
    EditText email, password;
    Button login;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_login);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Dealer Login");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(v -> {
            // The email must match Android's address pattern; the password is only checked for
            // length and is sent untrimmed, spaces included.
            if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                email.setError("Invalid Email");
            } else if (password.getText().toString().length() == 0) {
                password.setError("Password not entered");
            } else {
                DealerLogin(email.getText().toString(), password.getText().toString());
            }
        });
    }

    /**
     * Shows the progress dialog before queueing; the response listener and the error listener both
     * dismiss it, so each outcome closes it.
     */
    private void DealerLogin(final String mail, final String pass) {
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.CRM + "/index.php?dealer/dealerLogin", response -> {
            pDialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.getString("success").equals("success")) {
                    UtilMethods.savePreference(Dealer_Login.this, "did", jsonObj.getString("did"));
                    UtilMethods.savePreference(Dealer_Login.this, "dealer_name", jsonObj.getString("name"));
                    startActivity(new Intent(Dealer_Login.this, Dealer_Home.class));
                    finish();
                } else {
                    Toast.makeText(Dealer_Login.this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> pDialog.dismiss()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", mail);
                params.put("password", pass);
                return params;
            }
        };
        // A 30 second timeout and zero retries give a slow server one attempt rather than a
        // repeated login post.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        UtilMethods.newRequestQueue(this).add(request);
    }
}
