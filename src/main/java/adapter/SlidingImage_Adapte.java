/*
 * A PagerAdapter that builds one ImageView per URL on demand, asks Picasso to load the image with
 * the launcher icon as both placeholder and error image, and removes the view when the pager drops
 * that page.
 */
package adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import evritix.service.engineer.R;

/** One page per FSR photo, loaded by Picasso. */
public class SlidingImage_Adapte extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> urls;

    public SlidingImage_Adapte(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size, so positions run from 0 to size minus 1.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(urls.get(position)).placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView that instantiateItem added and returned for this page.
        container.removeView((View) object);
    }
}
