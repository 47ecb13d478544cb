/*
 * Collects a customer rating for a service call and submits it, with a happy code, to the server.
 * onCreate reads the call, customer and user ids and an fsr flag from the launching intent, then
 * wires up a star bar, five suggestion check boxes and a horizontal list of compliment cards. The
 * star listener stores the score in startscore and toggles the bad and good sections, the check
 * boxes fill Sugg_list, and a card click sets list. Submit sends one GET request whose reply
 * either opens Submit_Happy or shows a message, and back returns to FSR_No or FSR_Yes.
 */
package evritix.service.engineer;

import adapter.Constants;
import adapter.Data;
import adapter.ReplaceFont;
import adapter.UtilMethods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Rating extends AppCompatActivity {

    RecyclerView horizontal_recycler_view;
    TextView rating_txt,submit;
    EditText comment,happy_code;
    LinearLayout bad_lay,good_lay,happ_code_lay;
    RatingBar ratingBar;
    CheckBox other,clean,time,pro,service_txt;
    TextView name;
    /**
     * Compliment sent when the top rating is chosen. It keeps this default until a card image in
     * the horizontal list is tapped, and then holds the tapped card's text.
     */
    String list="No value selected";
    /**
     * Labels of the currently checked suggestion boxes, in the order they were checked. Each box
     * adds its text when checked and removes one copy when unchecked.
     */
    final ArrayList<String> Sugg_list=new ArrayList<String>();
    ProgressDialog pDialog;
    String Call_Id,cid,User_id,Fsr;
    /**
     * startscore is written only by the rating listener, as the bar's float value in text form;
     * for example, 4 stars gives "4.0".
     */
    String startscore,suggstion;
    int click;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        Call_Id=intent.getStringExtra("callid");
        User_id=intent.getStringExtra("uid");
        Fsr=intent.getStringExtra("fsr");
        cid=intent.getStringExtra("cid");
        setContentView(R.layout.activity_rating);
        // Fonts are swapped after setContentView so that the inflated views under the content root
        // exist to be changed.
        ReplaceFont replaceFont=new ReplaceFont(getAssets(), "quick.otf");
        ViewGroup contentView=(ViewGroup)findViewById(android.R.id.content);
        replaceFont.replaceFonts(contentView);
        getSupportActionBar().setTitle("Rating");
        horizontal_recycler_view= (RecyclerView)findViewById(R.id.horizontal_recycler_view);
        ratingBar=(RatingBar)findViewById(R.id.ratingBar);
        rating_txt=(TextView)findViewById(R.id.rating_txt);
        bad_lay=(LinearLayout)findViewById(R.id.bad_lay);
        good_lay=(LinearLayout)findViewById(R.id.good_lay);
        happ_code_lay=(LinearLayout)findViewById(R.id.happ_code_lay);
        comment=(EditText)findViewById(R.id.comment);
        happy_code=(EditText)findViewById(R.id.happy_code);
        submit=(TextView)findViewById(R.id.submit);
        other =(CheckBox)findViewById(R.id.other);
        clean =(CheckBox)findViewById(R.id.clean);
        time =(CheckBox)findViewById(R.id.time);
        pro =(CheckBox)findViewById(R.id.pro);
        service_txt =(CheckBox)findViewById(R.id.service_txt);
        name=(TextView)findViewById(R.id.name);
        name.setText(UtilMethods.getPreferenceString(getApplicationContext(),"name"));
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submiting...");
        pDialog.setCancelable(false);
        // The card list is built before the adapter that shows it, and the same list object backs
        // the adapter.
        data= fill_with_data();
        horizontalAdapter=new HorizontalAdapter(data,getApplication());
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(Rating.this, LinearLayoutManager.HORIZONTAL, false);
        horizontal_recycler_view.setLayoutManager(horizontalLayoutManagaer);
        horizontal_recycler_view.setAdapter(horizontalAdapter);

        // Maps the star value to a label and to which sections show. Only the exact values 0 to 5
        // match a branch; any other value leaves the label, the sections and startscore as they
        // were.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Zero clears the choice: all three sections hide, so the happy code field cannot be seen,
        // and startscore becomes "0.0".
        if(rating==0){
            rating_txt.setText("Select Rating");

            bad_lay.setVisibility(View.GONE);
            good_lay.setVisibility(View.GONE);
            happ_code_lay.setVisibility(View.GONE);
            startscore=String.valueOf(ratingBar.getRating());
        }
        else if(rating==1){
            // Ratings 1 to 4 all show the bad section with the happy code field, and they differ
            // only in their label text.
            rating_txt.setText("Terrible");
            bad_lay.setVisibility(View.VISIBLE);
            good_lay.setVisibility(View.GONE);
            happ_code_lay.setVisibility(View.VISIBLE);
            startscore=String.valueOf(ratingBar.getRating());
        }
        else if(rating==2){
            rating_txt.setText("Bad");
            bad_lay.setVisibility(View.VISIBLE);
            good_lay.setVisibility(View.GONE);
            happ_code_lay.setVisibility(View.VISIBLE);
            startscore=String.valueOf(ratingBar.getRating());
        }

        else if(rating==3){
            rating_txt.setText("Ok");
            bad_lay.setVisibility(View.VISIBLE);
            good_lay.setVisibility(View.GONE);
            happ_code_lay.setVisibility(View.VISIBLE);
            startscore=String.valueOf(ratingBar.getRating());
        }

        else if(rating==4){
            rating_txt.setText("Good");
            bad_lay.setVisibility(View.VISIBLE);
            good_lay.setVisibility(View.GONE);
            happ_code_lay.setVisibility(View.VISIBLE);
            startscore=String.valueOf(ratingBar.getRating());
        }

        else if(rating==5){
            // Only a full five stars shows the good section. That visibility is what makes submit
            // send the chosen compliment instead of "null".
            rating_txt.setText("Excellent");
            bad_lay.setVisibility(View.GONE);
            good_lay.setVisibility(View.VISIBLE);
            happ_code_lay.setVisibility(View.VISIBLE);
            startscore=String.valueOf(ratingBar.getRating());
        }
            }
        });


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty happy code stops here with a prompt and no request is sent. Spaces
                // alone pass this check and are trimmed away when the URL is built.
                if(happy_code.getText().toString().length()==0){
                    Toast.makeText(Rating.this, "Enter your Happy Code", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The visible good section stands for a five-star rating, so only then is the
                    // card compliment in list passed on. Lower ratings send the literal text
                    // "null".
                    if (good_lay.getVisibility()==View.VISIBLE){
                        Submit_Happy_Code(cid, Call_Id, User_id, startscore, list, happy_code.getText().toString());
                    }
                    else {
                        Submit_Happy_Code(cid, Call_Id, User_id, startscore, "null", happy_code.getText().toString());
                    }
                }
            }
        });

        // The five check box listeners below follow one pattern. A checked box turns highlighted
        // with white text and adds its label to Sugg_list; an unchecked box goes back to the plain
        // background with black text and removes its label.
        service_txt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(service_txt.isChecked())
                {
                    service_txt.setBackgroundResource(R.drawable.txt_click);
                    service_txt.setTextColor(Color.WHITE);
                    Sugg_list.add(service_txt.getText().toString());
                }
                else {
                    service_txt.setBackgroundResource(R.drawable.txt_without_click);
                    service_txt.setTextColor(Color.BLACK);
                    Sugg_list.remove(service_txt.getText().toString());
                }
            }
        });

        pro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(pro.isChecked())
                {
                    pro.setBackgroundResource(R.drawable.txt_click);
                    pro.setTextColor(Color.WHITE);
                    Sugg_list.add(pro.getText().toString());
                }
                else {
                    pro.setBackgroundResource(R.drawable.txt_without_click);
                    pro.setTextColor(Color.BLACK);
                    Sugg_list.remove(pro.getText().toString());
                }
            }
        });

        time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(time.isChecked())
                {
                    time.setBackgroundResource(R.drawable.txt_click);
                    time.setTextColor(Color.WHITE);
                    Sugg_list.add(time.getText().toString());
                }
                else {
                    time.setBackgroundResource(R.drawable.txt_without_click);
                    time.setTextColor(Color.BLACK);
                    Sugg_list.remove(time.getText().toString());
                }
            }
        });

        clean.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(clean.isChecked())
                {
                    clean.setBackgroundResource(R.drawable.txt_click);
                    clean.setTextColor(Color.WHITE);
                    Sugg_list.add(clean.getText().toString());
                }
                else {
                    clean.setBackgroundResource(R.drawable.txt_without_click);
                    clean.setTextColor(Color.BLACK);
                    Sugg_list.remove(clean.getText().toString());
                }
            }
        });

        other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(other.isChecked())
                {
                    other.setBackgroundResource(R.drawable.txt_click);
                    other.setTextColor(Color.WHITE);
                    Sugg_list.add(other.getText().toString());
                }
                else {
                    other.setBackgroundResource(R.drawable.txt_without_click);
                    other.setTextColor(Color.BLACK);
                    Sugg_list.remove(other.getText().toString());
                }
            }
        });

    }

    /**
     * Builds a GET URL that carries every value as a query parameter and queues it on a new Volley
     * queue; the callbacks below handle the reply. The list argument is sent as compliments, while
     * the suggestions from Sugg_list and the text of the comment field are both read at call time.
     */
    private void Submit_Happy_Code(final String cid,final String callid,final String uid, final String startscore, String list, final String happycode) {
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        RequestQueue queue = UtilMethods.newRequestQueue(Rating.this);
        UtilMethods.getPreferenceString(Rating.this,"userid");
        String url = null;
        // An empty compliment is replaced by a fixed text, so the compliments parameter is never
        // blank.
        String comm= list;
        if(comm.equals("")){
            comm="no value";
        }
        try {
            // Ids are appended as they are, while the free-text values are trimmed and UTF-8
            // encoded. Sugg_list is sent in List.toString form: with two boxes labeled A and B
            // checked, the value is "[A, B]", encoded as %5BA%2C+B%5D; with none checked it is
            // "[]".
            url = Constants.BASE + "/json/engrating.php?"
                    + "action=" + "rating"
                    + "&cid="+ cid
                    + "&callid="+ callid
                    + "&userid="+ uid
                    + "&hpcode="+ URLEncoder.encode(happycode.trim(), "utf-8")
                    + "&rating="+ URLEncoder.encode(startscore.trim(), "utf-8")
                    + "&suggestion="+ URLEncoder.encode(Sugg_list.toString().trim(), "utf-8")
                    + "&comment="+ URLEncoder.encode(comment.getText().toString().trim(), "utf-8")
                    + "&compliments="+ URLEncoder.encode(comm.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            url = null;
            e.printStackTrace();
        }

        Log.e("HttpClientURL", url);
        // The dialog cannot be cancelled, so the screen stays blocked until a response or error
        // callback hides it.
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                try {
                    // The reply must be a JSON object with a string "success" field, and that
                    // field's value selects the outcome.
                    JSONObject jObj = new JSONObject(response);
                    Log.e("HttpClientURLsuccess", jObj.getString("success"));

                    // Only the exact value "success" opens Submit_Happy, and this screen stays on
                    // the back stack behind it. Any value other than the two checked here only
                    // hides the dialog and leaves the user on this screen.
                    if (jObj.getString("success").equals("success")){
                        Toast.makeText(getApplicationContext(), "Call Close successfully." +"You have successfully Submit Happy code.", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Rating.this,Submit_Happy.class);
                        startActivity(intent);
                    }
                    else if (jObj.getString("success").equals("Invalid happycode!")){
                        // A rejected code shows a short message and keeps the form as entered, so
                        // the user can correct the code and submit again.
                        Toast.makeText(Rating.this, "Invalid happycode!, try again later!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks the success field, lands here.
                    Toast.makeText(Rating.this, "Could not submit the happy code, please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network failures and timeouts are only logged; the dialog is closed and no
                // message is shown to the user.
                Log.e("HttpClient", "error: " + error.toString());
                hideDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // All data travels in the URL query; this header is the only one added to the
                // request.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // 30 s timeout, no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        queue.add(strReq);
    }

    /**
     * The isShowing checks mean a repeated call neither shows the dialog twice nor dismisses one
     * that is not showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }



    HorizontalAdapter horizontalAdapter;
    private List<Data> data;

    /**
     * Builds the three fixed compliment cards, each an image resource and a caption; the caption
     * is what a tap stores in list.
     */
    public List<Data> fill_with_data() {

        List<Data> data = new ArrayList<>();

        data.add(new Data(R.drawable.stars, "6-Star Service"));
        data.add(new Data(R.drawable.user_logo, "Expert Engineer"));
        data.add(new Data(R.drawable.rgb, "Quality Product"));
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it reaches the same FSR screen as the back
        // key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, and then the matching FSR screen is started with the
        // call and customer ids. An fsr value other than these two just closes the screen.
        super.onBackPressed();
        if (Fsr.equals("fsr_no")){
            Intent intent = new Intent(getApplicationContext(), FSR_No.class);
            intent.putExtra("callid", Call_Id);
            intent.putExtra("cid", cid);
            startActivity(intent);
        }
        else if (Fsr.equals("fsr_yes")){
            Intent intent = new Intent(getApplicationContext(), FSR_Yes.class);
            intent.putExtra("callid", Call_Id);
            intent.putExtra("cid", cid);
            startActivity(intent);
        }
    }


    /**
     * Shows the compliment cards side by side. Tapping a card's image writes its caption to the
     * outer list field, which submit reads.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

        List<Data> horizontalList = Collections.emptyList();
        Context context;

        public HorizontalAdapter(List<Data> horizontalList, Context context) {
            this.horizontalList = horizontalList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vertical_menu, parent, false);


            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // Each row is bound from horizontalList by position, using the item's imageId and txt.
            holder.imageView.setImageResource(horizontalList.get(position).imageId);
            holder.txtview.setText(horizontalList.get(position).txt);
            holder.txtview.setSelected(true);

            // The listener captures the position at bind time; the card list built here never
            // changes, so that position stays valid.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    list=horizontalList.get(position).txt.toString();
                    Toast.makeText(Rating.this, list, Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public int getItemCount() {
            return horizontalList.size();
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            TextView txtview;

            /**
             * Looks up the image and caption views once per inflated row so that binding can reuse
             * them.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageview);
                txtview = (TextView) itemView.findViewById(R.id.txtview);
            }
        }
    }


}
