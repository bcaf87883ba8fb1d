/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, which this build
 * can't have: a framework Activity whose fragment manager is handed out in the support form.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * Each call makes a new wrapper, unlike the support FragmentActivity, which always hands out
     * the same FragmentManager.
     */
    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.wrap(getFragmentManager());
    }
}
