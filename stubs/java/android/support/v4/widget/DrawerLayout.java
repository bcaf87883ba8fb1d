/*
 * Stand-in for the support library's android.support.v4.widget.DrawerLayout, which this build can't
 * have: a framework FrameLayout whose children with a start/left layout_gravity are drawers, shown
 * over the content when opened and gone when closed.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (isDrawer(getChildAt(i))) {
                getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only start/left children count as drawers here; the support DrawerLayout also takes
     * end/right ones.
     */
    public boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY
                && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    public void setDrawerLockMode(int lockMode) {
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            for (int i = 0; i < getChildCount(); i++) {
                if (isDrawer(getChildAt(i))) {
                    closeDrawer(getChildAt(i));
                }
            }
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /**
     * The drawer appears at once, with no slide and no slide or state callbacks, unlike the
     * support DrawerLayout, which animates it.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
        if (listener != null) {
            listener.onDrawerOpened(drawerView);
        }
    }

    public void closeDrawer(View drawerView) {
        if (drawerView.getVisibility() == View.VISIBLE) {
            drawerView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onDrawerClosed(drawerView);
            }
        }
    }

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }
}
