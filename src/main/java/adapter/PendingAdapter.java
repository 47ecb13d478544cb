/*
 * An ArrayAdapter that inflates the given row layout and fills its name, address and phone
 * TextViews from an Item's title, address and contactPhoneNumber.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import evritix.service.engineer.R;

/** Fills one custom_row per call: customer name, address and phone. */
public class PendingAdapter extends ArrayAdapter<Item> {

    int resource;

    public PendingAdapter(Context context, int resource, ArrayList<Item> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // The font is replaced only when a new row is inflated. A recycled row keeps the typeface
        // already set on it, so the font asset is not loaded again on every bind.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            new ReplaceFont(getContext().getAssets(), "quick.otf").replaceFonts((ViewGroup) v);
        }
        // Every bind overwrites all three texts, so a recycled row never shows a previous item's
        // data.
        Item item = getItem(position);
        ((TextView) v.findViewById(R.id.name)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.address)).setText(item.getAddress());
        ((TextView) v.findViewById(R.id.phone)).setText(item.getContactPhoneNumber());
        return v;
    }
}
