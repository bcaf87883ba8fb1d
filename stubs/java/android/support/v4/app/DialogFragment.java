/*
 * Stand-in for the support library's android.support.v4.app.DialogFragment, which this build can't
 * have. The host of its Fragment stand-in is a framework android.app.DialogFragment, which does the
 * work; this class keeps it showing a dialog and hands the support members on to it.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogFragment extends Fragment {

    public static final int STYLE_NO_TITLE = android.app.DialogFragment.STYLE_NO_TITLE;

    public void setStyle(int style, int theme) {
        host.setStyle(style, theme);
    }

    public int getTheme() {
        return host.getTheme();
    }

    public Dialog getDialog() {
        return host.getDialog();
    }

    public void setCancelable(boolean cancelable) {
        host.setCancelable(cancelable);
    }

    public void show(FragmentManager manager, String tag) {
        host.show(manager.unwrap(), tag);
    }

    public void dismiss() {
        host.dismiss();
    }

    public void dismissAllowingStateLoss() {
        host.dismissAllowingStateLoss();
    }

    public void onDismiss(DialogInterface dialog) {
        host.superOnDismiss(dialog);
    }

    public void onCancel(DialogInterface dialog) {
        host.superOnCancel(dialog);
    }
}
