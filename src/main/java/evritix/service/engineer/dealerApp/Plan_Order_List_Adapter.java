/*
 * Binds a list of sales, carried in User objects, to RecyclerView rows inflated from
 * plan_order_row; each row fills five text views and loads the invoice picture from whatever
 * getImage returns.
 */
package evritix.service.engineer.dealerApp;

import adapter.User;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import evritix.service.engineer.R;

/** One row a sale: customer, mobile, serial (email), model, GST (state) and the invoice picture (image). */
public class Plan_Order_List_Adapter extends RecyclerView.Adapter<Plan_Order_List_Adapter.MyViewHolder> {

    Context context;
    /**
     * This is the caller's list itself, not a copy, so changes to it show once the owner notifies
     * the adapter; a null list is allowed and counts as zero rows.
     */
    ArrayList<User> sales;

    public Plan_Order_List_Adapter(Context context, ArrayList<User> sales) {
        this.context = context;
        this.sales = sales;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params apply.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_order_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        User sale = sales.get(position);
        holder.customer.setText(sale.getName());
        holder.mobile.setText(sale.getMobile());
        holder.serial.setText(sale.getEmail());
        holder.model.setText(sale.getModel());
        holder.gst.setText(sale.getState());
        // Picasso shows the launcher icon while loading and keeps it if the load fails, so a
        // recycled row shows the icon rather than the previous sale's invoice until the new one
        // arrives.
        Picasso.with(context).load(sale.getImage()).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(holder.invoice);
    }

    @Override
    public int getItemCount() {
        return sales == null ? 0 : sales.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView customer, mobile, serial, model, gst;
        ImageView invoice;

        public MyViewHolder(View view) {
            super(view);
            customer = (TextView) view.findViewById(R.id.customer);
            mobile = (TextView) view.findViewById(R.id.mobile);
            serial = (TextView) view.findViewById(R.id.serial);
            model = (TextView) view.findViewById(R.id.model);
            gst = (TextView) view.findViewById(R.id.gst);
            invoice = (ImageView) view.findViewById(R.id.invoice);
        }
    }
}
