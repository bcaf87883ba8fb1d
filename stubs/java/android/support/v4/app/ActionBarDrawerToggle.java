/*
 * Stand-in for the support library's android.support.v4.app.ActionBarDrawerToggle, which this build
 * can't have: ties the framework action bar's home button to a DrawerLayout.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    /**
     * Picks the first child the layout counts as a drawer, whereas the support library's toggle
     * acts only on the drawer at the start edge.
     */
    private View drawer() {
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            if (drawerLayout.isDrawer(drawerLayout.getChildAt(i))) {
                return drawerLayout.getChildAt(i);
            }
        }
        return null;
    }

    /** Shows the drawer indicator on the home button, described by the drawer's state. */
    public void syncState() {
        android.app.ActionBar actionBar = activity.getActionBar();
        View drawer = drawer();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(drawerImageRes);
            // Open is read from visibility here; the library asks isDrawerOpen and also slides its
            // indicator.
            boolean open = drawer != null && drawer.getVisibility() == View.VISIBLE;
            actionBar.setHomeActionContentDescription(open ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        syncState();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        View drawer = drawer();
        if (item == null || item.getItemId() != android.R.id.home || drawer == null) {
            return false;
        }
        if (drawer.getVisibility() == View.VISIBLE) {
            drawerLayout.closeDrawer(drawer);
        } else {
            drawerLayout.openDrawer(drawer);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        syncState();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        syncState();
    }
}
