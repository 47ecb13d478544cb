// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/** Makes the pages of a ViewPager: instantiateItem adds a page to the container and returns its key. */
public abstract class PagerAdapter {
    public abstract int getCount();
    public abstract boolean isViewFromObject(View view, Object object);
    public abstract Object instantiateItem(ViewGroup container, int position);
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
