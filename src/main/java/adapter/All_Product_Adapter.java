/*
 * Shows a list of User entries as rows with a name, a city and a round picture, and opens
 * Emp_Performance for the tapped row. RecyclerView calls onCreateViewHolder to inflate a row and
 * build a MyViewHolder, which sets the font and looks up the row's views. onBindViewHolder then
 * fills that holder from the list entry at the given position. The Context passed to the
 * constructor is used for the font assets, the image loading and starting the activity.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import evritix.service.engineer.Emp_Performance;
import evritix.service.engineer.R;

public class All_Product_Adapter extends RecyclerView.Adapter<All_Product_Adapter.MyViewHolder> {

    Context context;
    /**
     * Read by position when binding rows. A null list gives zero rows, so onBindViewHolder is
     * never asked for an entry.
     */
    private List<User> employeeList;
    /**
     * Overwritten on every bind, so it holds whichever entry was bound last, not the entry of any
     * particular row.
     */
    User item;
    String productId, cart, product_idss;
    int qty;

    public All_Product_Adapter(Context context, List<User> employeeList) {
        this.context = context;
        this.employeeList = employeeList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.performance_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        item = employeeList.get(position);
        holder.title.setText(item.getName());
        holder.address.setText(item.getCity());
        // A selected TextView is what lets a marquee ellipsize set in the layout scroll the title.
        holder.title.setSelected(true);

        // The value from getState is used as the image location. The launcher icon shows while the
        // image loads and also replaces it if loading fails.
        Picasso.with(context)
                .load(item.getState())
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.image);
        // The listener captures this final local rather than the field, because the field changes
        // on the next bind and a tap would then open the wrong entry.
        final User employee = item;
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, Emp_Performance.class);
            // The receiving activity gets the id and name under these exact keys.
            intent.putExtra("empid", employee.getId());
            intent.putExtra("name", employee.getName());
            context.startActivity(intent);
        });

    }


    @Override
    public int getItemCount() {
        // Guards against a null list, which would otherwise throw here.
        if (employeeList == null){
            return 0;
        }
        return employeeList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title,address;
        public CircleImageView image;
        public MyViewHolder(View view) {
            super(view
            );
            // This runs once per inflated row, not on each bind. The cast requires the root of
            // performance_list to be a ViewGroup.
            ReplaceFont fontReplacer = new ReplaceFont(context.getAssets(), "quickland.otf");
            fontReplacer.replaceFonts((ViewGroup) view);

            image = (CircleImageView) view.findViewById(R.id.imageView73);
            title = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);


        }
    }

}
