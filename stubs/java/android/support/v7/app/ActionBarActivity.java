/*
 * Stand-in for the support library's android.support.v7.app.ActionBarActivity, which this build
 * can't have: a FragmentActivity whose framework action bar is handed out in the support form.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    /**
     * Each call makes a new wrapper, unlike the support library, which hands out the same
     * ActionBar.
     */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
