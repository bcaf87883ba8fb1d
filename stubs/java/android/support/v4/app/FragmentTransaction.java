/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction, which this build
 * can't have: wraps the framework's android.app.FragmentTransaction, which does the work. The
 * one-letter members are the app's own ProGuard names for the support members.
 */
package android.support.v4.app;

public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(int, Fragment) */
    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment.host, tag);
        return this;
    }

    /** replace(int, Fragment) */
    public FragmentTransaction b(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment.host);
        return this;
    }

    /** remove(Fragment) */
    public FragmentTransaction a(Fragment fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    /** hide(Fragment) */
    public FragmentTransaction b(Fragment fragment) {
        transaction.hide(fragment.host);
        return this;
    }

    /** show(Fragment) */
    public FragmentTransaction c(Fragment fragment) {
        transaction.show(fragment.host);
        return this;
    }

    /** detach(Fragment) */
    public FragmentTransaction d(Fragment fragment) {
        transaction.detach(fragment.host);
        return this;
    }

    /** attach(Fragment) */
    public FragmentTransaction e(Fragment fragment) {
        transaction.attach(fragment.host);
        return this;
    }

    /** setTransition(int) */
    public FragmentTransaction a(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    /** commit() */
    public int b() {
        return transaction.commit();
    }
}
