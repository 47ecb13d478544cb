/*
 * An activity for submitting a report without spare parts. The user enters a remark and picks one
 * image. A background task then POSTs the form fields, takes the fsrid from the answer, and
 * uploads the image bytes as multipart to a second URL. doInBackground returns null on success or
 * an error message, and onPostExecute either shows the message or opens Rating with the call,
 * customer and user ids. The spare button instead forwards name, callid and cid to FSR_Yes.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** The FSR of a call with no spare part: a remark and one photo; then the customer's rating. */
public class FSR_No extends AppCompatActivity {
    EditText remark;
    ImageView fsr_image;
    Button pick_image, spare, submit;
    TextView name;
    /**
     * These come from the starting intent's extras and the stored userid; a missing extra leaves
     * its field null.
     */
    String C_Name, C_id, cus_id, uid;
    Uri imageUri;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsr_no);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("Field Service Report");
        Intent intent = getIntent();
        C_Name = intent.getStringExtra("name");
        C_id = intent.getStringExtra("callid");
        cus_id = intent.getStringExtra("cid");
        uid = UtilMethods.getPreferenceString(this, "userid");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting...");
        pDialog.setCancelable(false);
        name = (TextView) findViewById(R.id.name);
        name.setText(C_Name);
        remark = (EditText) findViewById(R.id.remark);
        fsr_image = (ImageView) findViewById(R.id.fsr_image);
        pick_image = (Button) findViewById(R.id.pick_image);
        spare = (Button) findViewById(R.id.spare);
        submit = (Button) findViewById(R.id.submit);
        // Request code 1 is passed, but onActivityResult does not check it; any OK result with a
        // data URI is taken as the picked image.
        pick_image.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1));
        spare.setOnClickListener(v -> {
            Intent yes = new Intent(this, FSR_Yes.class);
            yes.putExtra("name", C_Name);
            yes.putExtra("callid", C_id);
            yes.putExtra("cid", cus_id);
            startActivity(yes);
        });
        submit.setOnClickListener(v -> {
            // The checks run in order: the remark first, then the image. Trimming means a remark
            // of only spaces counts as empty.
            if (remark.getText().toString().trim().length() == 0) {
                remark.setError("Enter your remark");
            } else if (imageUri == null) {
                Toast.makeText(this, "Select the FSR photo", Toast.LENGTH_SHORT).show();
            } else {
                new SubmitFsr().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves the previous image and imageUri
        // unchanged.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            fsr_image.setImageURI(imageUri);
        }
    }

    class SubmitFsr extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("userid", uid));
                params.add(new BasicNameValuePair("callid", C_id));
                params.add(new BasicNameValuePair("cid", cus_id));
                params.add(new BasicNameValuePair("remark", remark.getText().toString().trim()));
                // spare is always "no" on this screen; the spare case goes through FSR_Yes.
                params.add(new BasicNameValuePair("spare", "no"));
                // A null answer makes the next line throw NullPointerException, which is caught
                // and turned into the generic failure message.
                JSONObject json = new JSONParser().getJSONFromUrl(Constants.URL_Call_Fsr_No, params);
                // When the server reports failure, its msg is returned and no upload is attempted.
                if (!json.getString("success").equals("success")) {
                    return json.getString("msg");
                }
                Map<String, String> fields = new HashMap<String, String>();
                // The upload must come after the first POST, because it needs the fsrid returned
                // there to attach the image to the new report.
                fields.put("fsrid", json.getString("fsrid"));
                Map<String, byte[]> files = new HashMap<String, byte[]>();
                // The whole image is read into memory. Its map key names the form part and, with
                // ".jpg" appended, the filename.
                files.put(Constants.JF_IMAGE, JSONParser.bytes(getContentResolver().openInputStream(imageUri)));
                // upload returns the empty string on failure, which fails to parse as JSON; the
                // exception is caught and becomes the generic message.
                JSONObject upload = new JSONObject(JSONParser.upload(Constants.URL_Call_Image_Upload_No, fields, files));
                // null means success here; any other value is shown to the user as the error.
                return upload.getString("success").equals("success") ? null : upload.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
                return "FSR not submitted! try again";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            pDialog.dismiss();
            // On error the activity stays open with its inputs, so the user can submit again.
            if (error != null) {
                Toast.makeText(FSR_No.this, error, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(FSR_No.this, "FSR submitted successfully", Toast.LENGTH_LONG).show();
            // Rating gets the same call and customer ids, plus the marker "fsr_no" naming which
            // report screen it came from.
            Intent intent = new Intent(FSR_No.this, Rating.class);
            intent.putExtra("callid", C_id);
            intent.putExtra("cid", cus_id);
            intent.putExtra("uid", uid);
            intent.putExtra("fsr", "fsr_no");
            startActivity(intent);
        }
    }
}
