/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment, which this build can't
 * have. Its base (the Fragment stand-in) is a framework android.app.DialogFragment, which does the
 * work; this class keeps it showing a dialog and adds the support members the app calls.
 */
package android.support.v4.app;

public class DialogFragment extends Fragment {

    /** getTheme() */
    public int c() {
        return getTheme();
    }

    /** dismiss() */
    public void a() {
        dismiss();
    }

    /** setCancelable(boolean) */
    public void l(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        show(manager.unwrap(), tag);
    }
}
