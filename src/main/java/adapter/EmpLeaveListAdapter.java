/*
 * Binds a list of User records to leave rows, and lets the viewer reject or confirm each leave
 * from its row. getView inflates a row once per recycled view and caches its TextViews in a
 * ViewHolder. It reads the "leave_type" preference to hide both action buttons when that value is
 * "approve". Each button opens a confirmation popup kept in the shared dialogalert field, whose
 * submit calls Reject_Leave with status "3" to reject or "2" to confirm. Reject_Leave sends one
 * Volley GET, shows the shared pDialog while it runs, and on a "success" reply opens the matching
 * list screen.
 */
package adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import evritix.service.engineer.Emp_Approve_List;
import evritix.service.engineer.Emp_Leave_List;
import evritix.service.engineer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpLeaveListAdapter extends ArrayAdapter implements View.OnClickListener {

    Context context;
    LayoutInflater vi;
    int Resource;
    ArrayList<User> leaveList;
    /**
     * Holds the most recently created confirmation popup; the cancel and submit handlers dismiss
     * whatever this field holds at the moment they run.
     */
    AlertDialog dialogalert;
    /**
     * Created anew by each button click, then shown and hidden around the request by showDialog
     * and hideDialog, so a click must have set it before Reject_Leave runs.
     */
    ProgressDialog pDialog;
    String status = "3";
    /**
     * Overwritten by every bind, so it holds whichever row was bound last; the click handlers read
     * from leaveList by position instead.
     */
    User item;
    String productId;
    int qty;
    String product_idss;
    String cart, emp_rejct, leave_type_approve;

    /**
     * The list is kept by reference, so this adapter and the ArrayAdapter superclass work on the
     * same ArrayList; resource is the row layout inflated in getView.
     */
    public EmpLeaveListAdapter(Context context, int resource, ArrayList objects) {
        super(context, resource, objects);
        Resource = resource;
        this.context = context;
        leaveList = objects;

        vi = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        ViewHolder holder;

        // Only a brand-new row is inflated, given fonts and wired to a holder; a recycled row
        // reuses the holder stored in its tag.
        if (v == null) {

            leaveList.get(position).getId();
            v = vi.inflate(Resource, parent, false);
            ReplaceFont replaceFont = new ReplaceFont(context.getAssets(), "quick.otf");
            replaceFont.replaceFonts((ViewGroup) v);
            holder = new ViewHolder();
            holder.title = (TextView) v.findViewById(R.id.name);
            holder.leave_type = (TextView) v.findViewById(R.id.leave_type);
            holder.status_date = (TextView) v.findViewById(R.id.status_date);
            holder.to = (TextView) v.findViewById(R.id.to);
            holder.status_reason = (TextView) v.findViewById(R.id.status_reason);
            holder.manage_leave = (TextView) v.findViewById(R.id.manage_leave);
            holder.con_leave = (TextView) v.findViewById(R.id.con_leave);


            // The preferences are read only when a row is first inflated, so recycled rows keep
            // the button visibility chosen at that time.
            emp_rejct = UtilMethods.getPreferenceString(context, "empid_rej");
            leave_type_approve = UtilMethods.getPreferenceString(context, "leave_type");

            // Both action buttons are hidden when the stored leave_type is "approve", the value
            // saved after a successful confirm; any other string shows them.
            if (leave_type_approve.equals("approve")) {
                holder.manage_leave.setVisibility(View.GONE);
                holder.con_leave.setVisibility(View.GONE);
            } else {
                holder.manage_leave.setVisibility(View.VISIBLE);
                holder.con_leave.setVisibility(View.VISIBLE);
            }


            // The holder is stored as the tag so the else branch can recover it without repeating
            // findViewById.
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }


        // Binding runs on every call, for new and recycled rows alike, so each row shows the data
        // at its current position.
        item = leaveList.get(position);
        holder.title.setText(item.getName());
        holder.leave_type.setText(item.getUserType());

        // The User getters carry the leave fields here: state is shown as the date, city as the
        // end, and mobile as the reason.
        holder.status_date.setText(item.getState());
        holder.to.setText(item.getCity());
        holder.status_reason.setText(item.getMobile());

        // Selecting the TextView lets a marquee-styled title scroll a long name.
        holder.title.setSelected(true);

        // This typeface is loaded from assets on every bind.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "quickland.otf");
        holder.title.setTypeface(custom_font);


        // Listeners are reattached on each bind, so the captured position always matches the row's
        // current data.
        holder.manage_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The ids are read at click time from the list by position, not from the shared
                // item field.
                final String leavid = leaveList.get(position).getId();
                final String emp_id = leaveList.get(position).getEid();

                // The progress dialog and the popup are both built on the clicked view's root
                // context.
                pDialog = new ProgressDialog(view.getRootView().getContext());
                pDialog.setMessage("Processing Action...");
                pDialog.setCancelable(false);

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(view.getRootView().getContext());
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.logout_pop, null);

                TextView cancel = (TextView) popupView.findViewById(R.id.textView16);
                final EditText reason = (EditText) popupView.findViewById(R.id.reason);
                TextView submit = (TextView) popupView.findViewById(R.id.textView17);
                TextView message = (TextView) popupView.findViewById(R.id.textView25);
                message.setText("Are you sure want to reject this leave ?");

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogalert.dismiss();
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // An empty reason blocks the reject: only a toast appears and the popup
                        // stays open. Whitespace-only text passes this check but is trimmed to
                        // empty in Reject_Leave.
                        if (reason.getText().toString().length() == 0) {
                            Toast.makeText(context, "submit your reason ", Toast.LENGTH_SHORT).show();
                        } else {
                            // Status "3" marks a rejection; Reject_Leave's success branch treats
                            // any value other than "2" as a reject.
                            Reject_Leave(leavid, reason.getText().toString(), emp_id, "3");
                            dialogalert.dismiss();
                        }

                    }
                });


                builder.setView(popupView);
                builder.setView(popupView);
                builder.setCancelable(false);
                dialogalert = builder.create();
                dialogalert.show();
            }
        });


        holder.con_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {


                final String leavid = leaveList.get(position).getId();
                final String emp_id = leaveList.get(position).getEid();

                pDialog = new ProgressDialog(view.getRootView().getContext());
                pDialog.setMessage("Processing Action...");
                pDialog.setCancelable(false);

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(view.getRootView().getContext());
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.logout_pop, null);

                TextView cancel = (TextView) popupView.findViewById(R.id.textView16);

                TextView message = (TextView) popupView.findViewById(R.id.textView25);
                message.setText("Are you sure want to confirm this leave ?");

                final EditText reason = (EditText) popupView.findViewById(R.id.reason);
                TextView submit = (TextView) popupView.findViewById(R.id.textView17);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogalert.dismiss();
                    }
                });

                submit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // A confirm sends status "2" and, unlike a reject, accepts an empty
                        // reason, which goes out as an empty reason parameter.
                        Reject_Leave(leavid, reason.getText().toString(), emp_id, "2");

                        dialogalert.dismiss();
                    }
                });


                builder.setView(popupView);
                builder.setView(popupView);
                builder.setCancelable(false);
                dialogalert = builder.create();
                dialogalert.show();
            }
        });


        return v;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing.
        return leaveList == null ? 0 : leaveList.size();
    }


    @Override
    public void onClick(View v) {

        // Throws if the clicked view has no tag or a non-numeric one.
        Integer.parseInt(v.getTag().toString());

    }

    /**
     * Caches a row's TextViews so that binding skips the findViewById lookups.
     */
    public class ViewHolder {
        public TextView title, leave_type, status_date, to, status_reason;
        public TextView manage_leave, con_leave;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    //////  leave Type click for confirm or reject....

    private void Reject_Leave(String lvid, String reason, String userid, String status) {

        // Sets the calling thread's StrictMode policy to permit all operations; from a dialog
        // click that thread is the UI thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }


        RequestQueue reqqueue = UtilMethods.newRequestQueue(context);
        String urlq = null;
        try {
            // Every parameter travels in the GET query, but only the reason is trimmed and
            // URL-encoded as UTF-8. For example, "  on leave " becomes "on+leave".
            urlq = Constants.BASE + "/servicemanager/rejectleave.php?action=reject&uid=" + userid.toString() + "&lid=" + lvid.toString() + "&status=" + status.toString() + "&reason=" + URLEncoder.encode(reason.trim(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            e.printStackTrace();
        }
        Log.e("loginrequest", urlq);

        // The progress dialog appears before the request is queued, and both the success and error
        // callbacks hide it.
        showDialog();

        // Volley delivers both callbacks on the main thread, so the toasts and activity starts
        // below run there.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlq,
                response1 -> {

                    hideDialog();

                    try {
                        JSONObject jsonObj = new JSONObject(response1);
                        Log.e("HttpClientURLsuccess", jsonObj.getString("success"));

                        // Only a reply whose success field is the string "success" counts. Any
                        // other value shows the retry toast, and a missing field or a non-JSON
                        // body goes to the catch below.
                        if (jsonObj.getString("success").equals("success")) {

                            // After a confirm, the approve list opens and leave_type is saved as
                            // "approve", so rows inflated later hide their buttons. After a
                            // reject, the leave list reopens.
                            if (status.equals("2")) {
                                Intent i1 = new Intent(context, Emp_Approve_List.class);
                                // NEW_TASK lets startActivity work when the adapter's context is
                                // not an Activity.
                                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i1);
                                UtilMethods.savePreference(context, "leave_type", "approve");
                                Toast toast = Toast.makeText(context,
                                        "Leave Successfully Apporved", Toast.LENGTH_LONG);
                                toast.show();
                            } else {
                                Intent i1 = new Intent(context, Emp_Leave_List.class);
                                i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i1);
                                Toast toast = Toast.makeText(context,
                                        "Leave Successfully Rejected", Toast.LENGTH_LONG);
                                toast.show();
                            }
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
            // Network errors and timeouts also hide the progress dialog, so it cannot stay on
            // screen.
            hideDialog();
            Toast.makeText(context, "Leave not reject ! try again", Toast.LENGTH_LONG).show();
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds only a Content-Type header; the parameters themselves travel in the URL.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

        };

        // A 30-second timeout with zero retries means a slow server produces one error callback,
        // and the action is never sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        reqqueue.add(stringRequest);

    }

    /**
     * The isShowing check stops a second show call on a dialog that is already visible.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses the dialog only while it is showing, so repeated calls are harmless.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

}
