// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout holding all the adapter's pages at once, one page visible; a horizontal swipe
 * shows the next page (to the left) or the previous one (to the right).
 */
public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int current;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter newAdapter) {
        for (int i = 0; i < pages.length; i++) adapter.destroyItem(this, i, pages[i]);
        adapter = newAdapter;
        // Every page is made at once; the library makes only those near the current one.
        pages = new Object[newAdapter == null ? 0 : newAdapter.getCount()];
        for (int i = 0; i < pages.length; i++) pages[i] = newAdapter.instantiateItem(this, i);
        if (pages.length > 0) show(0);
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, pages[position]) ? VISIBLE : GONE);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private boolean swiped(MotionEvent event) {
        return Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** Takes a horizontal swipe over from the page it started on. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && swiped(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
        int next = current + (event.getX() < downX ? 1 : -1);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && swiped(event) && next >= 0 && next < pages.length) {
            show(next);
            // Only onPageSelected is called; onPageScrolled and onPageScrollStateChanged never
            // are, unlike the library.
            for (OnPageChangeListener listener : listeners) listener.onPageSelected(next);
        }
        return true;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
