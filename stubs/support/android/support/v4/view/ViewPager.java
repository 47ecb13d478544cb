// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A FrameLayout holding all the adapter's pages at once, only the first page visible; no swiping. */
public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private Object[] pages = new Object[0];

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        for (int i = 0; i < pages.length; i++) adapter.destroyItem(this, i, pages[i]);
        adapter = newAdapter;
        pages = new Object[newAdapter == null ? 0 : newAdapter.getCount()];
        for (int i = 0; i < pages.length; i++) pages[i] = newAdapter.instantiateItem(this, i);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = pages.length > 0 && adapter.isViewFromObject(child, pages[0]);
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** Pages are never turned here, so no listener is ever called. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
