// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v7.widget;

/** No animations here; the RecyclerView stand-in accepts and ignores it. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
