/*
 * Stand-in for the support library's android.support.v7.app.ActionBar, which this build can't have:
 * wraps the framework's android.app.ActionBar, which does the work. The one-letter members are the
 * app's own ProGuard names for the support members.
 */
package android.support.v7.app;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayShowHomeEnabled(boolean) */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** setDisplayShowTitleEnabled(boolean) */
    public void b(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    /** setDisplayShowCustomEnabled(boolean) */
    public void c(boolean showCustom) {
        actionBar.setDisplayShowCustomEnabled(showCustom);
    }

    /** setBackgroundDrawable(Drawable) */
    public void a(Drawable background) {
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
