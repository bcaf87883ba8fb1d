/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager, which this build can't
 * have: wraps the framework's android.app.FragmentManager, which does the work.
 */
package android.support.v4.app;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The support library's FragmentManager is abstract, but this class is concrete and passes each
 * call to the framework manager it wraps.
 */
public class FragmentManager {

    private final android.app.FragmentManager manager;

    private FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    static FragmentManager wrap(android.app.FragmentManager manager) {
        return manager == null ? null : new FragmentManager(manager);
    }

    android.app.FragmentManager unwrap() {
        return manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** The support fragments this manager holds. */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        for (android.app.Fragment fragment : manager.getFragments()) {
            if (Fragment.of(fragment) != null) {
                fragments.add(Fragment.of(fragment));
            }
        }
        return fragments;
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(manager.findFragmentByTag(tag));
    }

    public void putFragment(Bundle bundle, String key, Fragment fragment) {
        manager.putFragment(bundle, key, fragment.host);
    }

    public Fragment getFragment(Bundle bundle, String key) {
        return Fragment.of(manager.getFragment(bundle, key));
    }
}
