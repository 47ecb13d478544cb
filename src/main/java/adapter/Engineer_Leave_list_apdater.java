/*
 * Binds Item records to leave rows showing from and to dates, status, type and reason. Each status
 * gets its own text color and its own set of visible reject and confirm buttons. getView inflates
 * and caches holders once per recycled row, reads the "type" and "userid" preferences at
 * inflation, and paints a random color behind a circle image on every bind. Reject requires a
 * reason and calls Reject_Leave with the status field ("3"); confirm calls it with "2". Both send
 * the stored user id as uid, and a "success" reply opens Leave_select_reject whatever status was
 * sent.
 */
package adapter;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import evritix.service.engineer.Leave_select_reject;
import evritix.service.engineer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Engineer_Leave_list_apdater extends ArrayAdapter implements View.OnClickListener {


    /**
     * The backing list, shared by reference with the ArrayAdapter superclass.
     */
    ArrayList<Item> pending_list;
    Context context;
    LayoutInflater vi;
    int Resource;
    /**
     * The status code sent by the reject button; confirm passes "2" literally instead.
     */
    String status = "3";
    /**
     * Holds the latest confirmation popup, which the cancel and submit handlers dismiss.
     */
    AlertDialog dialogalert;
    /**
     * Replaced on each button click and used by showDialog and hideDialog during the request.
     */
    ProgressDialog pDialog;

    /**
     * Filled from preferences when a row is inflated; emp_rejct and UserId both take the "userid"
     * value, and emp_rejct is sent as uid.
     */
    String emp_rejct, Usertype, UserId;

    public Engineer_Leave_list_apdater(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        pending_list = objects;
        Resource = resource;
        this.context = context;
        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * TargetApi only silences API-level lint checks; it adds no runtime guard.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;


        // Only new rows are inflated, given fonts and wired to a holder; recycled rows take theirs
        // from the tag.
        if (v == null) {

            v = vi.inflate(Resource, parent, false);

            ReplaceFont replaceFont = new ReplaceFont(context.getAssets(), "quickland.otf");
            replaceFont.replaceFonts((ViewGroup) v);

            holder = new ViewHolder();
            holder.status_date = (TextView) v.findViewById(R.id.status_date);
            holder.status = (TextView) v.findViewById(R.id.status);
            holder.to = (TextView) v.findViewById(R.id.to);
            holder.status_reason = (TextView) v.findViewById(R.id.status_reason);
            holder.leave_type = (TextView) v.findViewById(R.id.leave_type);
            holder.manage_leave = (TextView) v.findViewById(R.id.manage_leave);
            holder.con_leave = (TextView) v.findViewById(R.id.con_leave);
            holder.color_back = (CircleImageView) v.findViewById(R.id.color_back);


            // This typeface is applied only at inflation, and it persists on the recycled row.
            Typeface bold = Typeface.createFromAsset(context.getAssets(), "quickland.otf");
            holder.status_reason.setTypeface(bold);


            // These preferences are read only when a row is first inflated.
            Usertype = UtilMethods.getPreferenceString(context, "type");
            UserId = UtilMethods.getPreferenceString(context, "userid");
            emp_rejct = UtilMethods.getPreferenceString(context, "userid");

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }


        // A new Random on each bind gives the circle a fresh color every time, so a row scrolled
        // away and back changes color.
        Random rnd = new Random();
        // nextInt(256) yields 0 to 255 for each channel, and alpha 255 keeps the color opaque.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));


        final Item items = pending_list.get(position);
        // The name field is shown as the start and call_name as the end, each with a prefix, for
        // example "From " followed by the name.
        holder.status_date.setText("From " + items.getName());
        holder.status_date.setSelected(true);
        holder.to.setText("To " + items.getCall_name());
        holder.status.setText(items.getStatus());
        holder.leave_type.setText(items.getTag());
        holder.status_reason.setText(items.getDescription());
        // An empty description is replaced by placeholder text; a null description throws on this
        // equals call.
        if (items.getDescription().equals("")) {
            holder.status_reason.setText("No reason added..");
        }

        holder.color_back.setBackgroundColor(color);

        // GRANTED keeps only the reject button, REJECTED hides both and PENDING shows both. With
        // any other status, the visibility and text color stay as the last row that used this
        // recycled view left them.
        if (items.getStatus().equals("GRANTED")) {
            holder.status.setTextColor(Color.parseColor("#0d9f08"));
            holder.manage_leave.setVisibility(View.VISIBLE);
            holder.con_leave.setVisibility(View.GONE);
        } else if (items.getStatus().equals("REJECTED")) {
            holder.status.setTextColor(Color.parseColor("#c40b0b"));
            holder.manage_leave.setVisibility(View.GONE);
            holder.con_leave.setVisibility(View.GONE);
        } else if (items.getStatus().equals("PENDING")) {
            holder.status.setTextColor(Color.parseColor("#2196f3"));
            holder.manage_leave.setVisibility(View.VISIBLE);
            holder.con_leave.setVisibility(View.VISIBLE);
        }

        // Listeners are reattached on each bind, so the captured position matches the row's
        // current data.
        holder.manage_leave.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View booking) {

                // The leave id is read by position when the click happens.
                final String leavid = pending_list.get(position).getId();


                // Both dialogs are built on the clicked view's root context.
                pDialog = new ProgressDialog(booking.getRootView().getContext());
                pDialog.setMessage("Processing Action...");
                pDialog.setCancelable(false);

                android.support.v7.app.AlertDialog.Builder new_builder = new android.support.v7.app.AlertDialog.Builder(booking.getRootView().getContext());
                LayoutInflater new_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View new_popupView = new_layoutInflater.inflate(R.layout.logout_pop, null);

                TextView cancel = (TextView) new_popupView.findViewById(R.id.textView16);
                final EditText reason = (EditText) new_popupView.findViewById(R.id.reason);
                TextView submit = (TextView) new_popupView.findViewById(R.id.textView17);
                TextView message = (TextView) new_popupView.findViewById(R.id.textView25);
                message.setText("Are you sure want to reject this leave ?");

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogalert.dismiss();
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty reason only shows a toast and leaves the popup open;
                        // whitespace-only text passes this check and is trimmed to empty later.
                        if (reason.getText().toString().length() == 0) {
                            Toast.makeText(context, "submit your reason ", Toast.LENGTH_SHORT).show();
                        } else {
                            // Rejects with the status field ("3") and with the stored user id as
                            // uid.
                            Reject_Leave(leavid, reason.getText().toString(), emp_rejct, status);

                            dialogalert.dismiss();
                        }
                    }
                });


                new_builder.setView(new_popupView);
                new_builder.setView(new_popupView);
                new_builder.setCancelable(false);
                dialogalert = new_builder.create();
                dialogalert.show();
            }

        });


        holder.con_leave.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View booking) {
                final String leavid = pending_list.get(position).getId();


                pDialog = new ProgressDialog(booking.getRootView().getContext());
                pDialog.setMessage("Processing Action...");
                pDialog.setCancelable(false);

                android.support.v7.app.AlertDialog.Builder new_builder = new android.support.v7.app.AlertDialog.Builder(booking.getRootView().getContext());
                LayoutInflater new_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View new_popupView = new_layoutInflater.inflate(R.layout.logout_pop, null);

                TextView cancel = (TextView) new_popupView.findViewById(R.id.textView16);
                TextView message = (TextView) new_popupView.findViewById(R.id.textView25);
                message.setText("Are you sure want to confirm this leave ?");
                final EditText reason = (EditText) new_popupView.findViewById(R.id.reason);
                TextView submit = (TextView) new_popupView.findViewById(R.id.textView17);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogalert.dismiss();
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A confirm sends status "2" and skips the reason check, so an empty
                        // reason is allowed.
                        Reject_Leave(leavid, reason.getText().toString(), emp_rejct, "2");

                        dialogalert.dismiss();

                    }
                });

                new_builder.setView(new_popupView);
                new_builder.setView(new_popupView);
                new_builder.setCancelable(false);
                dialogalert = new_builder.create();
                dialogalert.show();

            }

        });


        return v;
    }

    @Override
    public void onClick(View v) {

        // Throws if the clicked view has no tag or a non-numeric one.
        Integer.parseInt(v.getTag().toString());
    }


    /**
     * Caches a row's views, including the circle image, so binding skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView status_date, status, to, status_reason, leave_type;
        public TextView manage_leave, con_leave;
        public CircleImageView color_back;
    }


    @Override
    public int getCount() {
        // The row count is the backing list's size, so the list must be non-null.
        return pending_list.size();
    }


    //////  leave Type click for confirm or reject....

    private void Reject_Leave(String lvid, String reason, String userid, String status) {

        // Sets the calling thread's StrictMode policy to permit all operations.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        RequestQueue reqqueue = UtilMethods.newRequestQueue(context);
        String urlq = null;
        try {
            // All parameters go in the GET query, and only the reason is trimmed and UTF-8
            // URL-encoded; for example, " sick day" becomes "sick+day".
            urlq = Constants.BASE + "/json/rejectleave.php?action=reject&uid=" + userid.toString() + "&lid=" + lvid.toString() + "&status=" + status.toString() + "&reason=" + URLEncoder.encode(reason.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch does not run in
            // practice.
            e.printStackTrace();
        }
        Log.e("loginrequest", urlq);

        // The dialog is shown before queuing, and both callbacks hide it.
        showDialog();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlq,
                response1 -> {

                    hideDialog();

                    try {
                        JSONObject jsonObj = new JSONObject(response1);
                        Log.e("HttpClientURLsuccess", jsonObj.getString("success"));

                        // Any successful reply, whether to a confirm or a reject, opens
                        // Leave_select_reject and shows the same toast.
                        if (jsonObj.getString("success").equals("success")) {

                            Intent i3 = new Intent(context, Leave_select_reject.class);
                            // NEW_TASK lets startActivity work when the adapter's context is not
                            // an Activity.
                            i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i3);
                            Toast toast = Toast.makeText(context,
                                    "Leave Successfully reject", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(context,
                                    "Leave not reject ! try again", Toast.LENGTH_LONG);
                            toast.show();
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON, or has no success field, gets the same toast as
                        // a failed reply.
                        Toast.makeText(context, "Leave not reject ! try again", Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            // Volley errors and timeouts hide the dialog before the toast.
            hideDialog();
            Toast.makeText(context, "Leave not reject ! try again", Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sets only the Content-Type header; the request's data travels in the URL.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };

        // A 30-second timeout with zero retries means each tap sends the request exactly once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        reqqueue.add(stringRequest);

    }

    /**
     * The isShowing check stops a second show call on a visible dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls are harmless.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
