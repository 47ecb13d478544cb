// Stand-in for the Android support library class of the same name, written for this project.
package android.support.v7.app;

import android.view.View;

/** Hands every call on to the framework's android.app.ActionBar. */
public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;
    public static final int NAVIGATION_MODE_STANDARD = android.app.ActionBar.NAVIGATION_MODE_STANDARD;

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) { bar.setTitle(title); }
    public void setDisplayOptions(int options) { bar.setDisplayOptions(options); }
    public void setNavigationMode(int mode) { bar.setNavigationMode(mode); }
    public void setDisplayShowCustomEnabled(boolean show) { bar.setDisplayShowCustomEnabled(show); }
    public void setCustomView(View view, LayoutParams params) { bar.setCustomView(view, params); }
    public void setDisplayHomeAsUpEnabled(boolean up) { bar.setDisplayHomeAsUpEnabled(up); }
    public void setDefaultDisplayHomeAsUpEnabled(boolean up) { bar.setDefaultDisplayHomeAsUpEnabled(up); }
    public void setDisplayShowHomeEnabled(boolean show) { bar.setDisplayShowHomeEnabled(show); }
    public void setDisplayShowTitleEnabled(boolean show) { bar.setDisplayShowTitleEnabled(show); }
    public void setHomeButtonEnabled(boolean enabled) { bar.setHomeButtonEnabled(enabled); }

    /**
     * Extends the framework ActionBar.LayoutParams so it can go straight to the wrapped bar's
     * setCustomView, whereas the support library's class extends ViewGroup.MarginLayoutParams.
     */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }
}
