/*
 * The home screen, which wires each of ten views to open one activity. The entries and screens
 * arrays are parallel and matched by index.
 */
package evritix.service.engineer;

import adapter.ReplaceFont;
import adapter.TypefaceSpan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;

/** The engineer's home: one entry for each screen. */
public class Call_Home_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_home);
        new ReplaceFont(getAssets(), "quick.otf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Service Engineer");
        s.setSpan(new TypefaceSpan(this, "quick.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // Both arrays must keep the same length and order, since entry i opens screens[i]. For
        // example, R.id.attendance at index 7 opens Attendance.
        int[] entries = {R.id.pending, R.id.accepted, R.id.process, R.id.completed, R.id.performance,
                R.id.leaves, R.id.profile, R.id.attendance, R.id.employees, R.id.emp_leaves};
        Class<?>[] screens = {Call_List_Pending.class, Call_List_Accepted.class, Call_List_Process.class,
                Call_List_Completed.class, Performence.class, Leav_Calendar.class, EditProfile.class,
                Attendance.class, Emp_List.class, Emp_Leave_List.class};
        for (int i = 0; i < entries.length; i++) {
            // Copying to a local gives the lambda a value it can capture; the loop counter i
            // changes, so screens[i] cannot be used inside the lambda.
            final Class<?> screen = screens[i];
            findViewById(entries[i]).setOnClickListener(v -> startActivity(new Intent(this, screen)));
        }
    }
}
