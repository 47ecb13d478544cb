// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A plain LinearLayout holding one child (the holder's itemView) per adapter item; no recycling.
 * Vertical rows keep their own heights and, when taller than the list, scroll with a vertical drag.
 */
public class RecyclerView extends LinearLayout {
    private float lastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof LinearLayoutManager) setOrientation(((LinearLayoutManager) layout).orientation);
    }

    public void setAdapter(Adapter<?> adapter) {
        removeAllViews();
        if (adapter != null) adapter.addRows(this);
    }

    /**
     * Ignored; the library animates item changes with it.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Horizontal lists never scroll here, unlike the library's.
        if (getOrientation() == HORIZONTAL) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), resolveSize(getMeasuredHeight(), heightSpec));
    }

    /** Takes a vertical drag over from the row it started on; a tap stays with the row. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            int end = getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight();
            scrollTo(0, Math.max(0, Math.min(end, getScrollY() + (int) (lastY - event.getY()))));
        }
        lastY = event.getY();
        return true;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();

        void addRows(RecyclerView parent) {
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
