package evritix.service.engineer;

import android.os.Bundle;

/** The employees' approved leaves; the adapter hides reject / confirm here. */
public class Emp_Approve_List extends Emp_Leave_List {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These must be set before super.onCreate, which reads them.
        status = "GRANTED";
        leave_type = "approve";
        title = "Approved Leaves";
        super.onCreate(savedInstanceState);
    }
}
