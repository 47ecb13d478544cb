/*
 * Collects a service report for a call that needs a spare part and uploads the text fields and
 * three photos in one JSONParser.upload call. onCreate reads the call and customer ids from the
 * starting intent and the user id from preferences, then gives each image view a picker whose
 * request code is its index. onActivityResult stores the chosen photo at that index, the submit
 * click checks every input, and SubmitFsr sends everything in the background. A server code of "1"
 * opens Rating with the call's ids and an "fsr_yes" tag.
 */
package evritix.service.engineer;

import adapter.JSONParser;
import adapter.ReplaceFont;
import adapter.UtilMethods;
import evritix.service.engineer.multipleImage.EndPointAPI;
import evritix.service.engineer.multipleImage.StringParser;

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

import java.util.HashMap;
import java.util.Map;

/** The FSR of a call that needs a spare part: remark, part and three photos sent together. */
public class FSR_Yes extends AppCompatActivity {
    EditText remark, part;
    /**
     * images and imageUris run in parallel: index i holds the view and the chosen photo for
     * request code i, and a null URI means no photo has been picked yet.
     */
    ImageView[] images = new ImageView[3];
    Uri[] imageUris = new Uri[3];
    Button submit;
    TextView name;
    String C_id, cus_id, uid;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fsr_yes);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        getSupportActionBar().setTitle("FSR - Spare Part");
        Intent intent = getIntent();
        C_id = intent.getStringExtra("callid");
        cus_id = intent.getStringExtra("cid");
        uid = UtilMethods.getPreferenceString(this, "userid");
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting...");
        pDialog.setCancelable(false);
        name = (TextView) findViewById(R.id.name);
        name.setText(intent.getStringExtra("name"));
        remark = (EditText) findViewById(R.id.remark);
        part = (EditText) findViewById(R.id.part);
        int[] ids = {R.id.image1, R.id.image2, R.id.image3};
        for (int i = 0; i < 3; i++) {
            // The lambda needs an effectively final copy of i, which becomes the request code, so
            // a photo picked from image2 comes back with code 1 and lands in imageUris[1].
            final int request = i;
            images[i] = (ImageView) findViewById(ids[i]);
            images[i].setOnClickListener(v -> startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), request));
        }
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            // The checks run in order and stop at the first failure, so an empty remark is
            // reported even when the part and the photos are missing too; text of only whitespace
            // counts as empty.
            if (remark.getText().toString().trim().length() == 0) {
                remark.setError("Enter your remark");
            } else if (part.getText().toString().trim().length() == 0) {
                part.setError("Enter the spare part");
            } else if (imageUris[0] == null || imageUris[1] == null || imageUris[2] == null) {
                Toast.makeText(this, "Select all three photos", Toast.LENGTH_SHORT).show();
            } else {
                new SubmitFsr().execute();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a result without a URI, or a request code of 3 or more leaves both
        // arrays untouched; the bound also keeps the index inside both arrays.
        if (resultCode == RESULT_OK && data != null && data.getData() != null && requestCode < 3) {
            imageUris[requestCode] = data.getData();
            images[requestCode].setImageURI(imageUris[requestCode]);
        }
    }

    class SubmitFsr extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("userid", uid);
            fields.put("callid", C_id);
            fields.put("cid", cus_id);
            fields.put("remark", remark.getText().toString().trim());
            fields.put("part", part.getText().toString().trim());
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            try {
                for (int i = 0; i < 3; i++) {
                    // The keys image1 to image3 follow the view order, and each stream is read
                    // fully into memory before the upload.
                    files.put("image" + (i + 1), JSONParser.bytes(getContentResolver().openInputStream(imageUris[i])));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return JSONParser.upload(EndPointAPI.PATH, fields, files);
        }

        @Override
        protected void onPostExecute(String response) {
            pDialog.dismiss();
            // Only a code of "1" counts as success; otherwise the server's message is shown, or a
            // fixed fallback when that message is empty.
            if (!StringParser.getCode(response).equals("1")) {
                String message = StringParser.getMessage(response);
                Toast.makeText(FSR_Yes.this, message.isEmpty() ? "FSR not submitted! try again" : message, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(FSR_Yes.this, StringParser.getMessage(response), Toast.LENGTH_LONG).show();
            Intent intent = new Intent(FSR_Yes.this, Rating.class);
            intent.putExtra("callid", C_id);
            intent.putExtra("cid", cus_id);
            intent.putExtra("uid", uid);
            // The tag tells Rating which FSR screen it came from; this activity is not finished
            // here.
            intent.putExtra("fsr", "fsr_yes");
            startActivity(intent);
        }
    }
}
