/*
 * Stand-in for the support library's android.support.v7.app.ActionBar, which this build can't have:
 * wraps the framework's android.app.ActionBar, which does the work.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The support library's ActionBar is abstract, but this class is concrete and passes each call to
 * the framework action bar it wraps.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    public void setBackgroundDrawable(Drawable background) {
        actionBar.setBackgroundDrawable(background);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        actionBar.setCustomView(view, layoutParams);
    }

    public View getCustomView() {
        return actionBar.getCustomView();
    }

    public static class LayoutParams extends android.app.ActionBar.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
