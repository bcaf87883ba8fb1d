/*
 * Recognises login-failure statuses in a server reply and shows the matching dialog.
 * isLoginFailure tests a reply's status against four login error codes. handleLoginFailure shows
 * either an app-upgrade dialog or an error dialog whose message comes from GTErrorCode, and
 * returns the code it used. handleLoginFailureSimple makes the same call without a dismiss
 * listener.
 */
package com.gt.trade;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.ui.ActionDialog;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.PopupAppUpgradeDialog;
import com.gt.ui.dialog.PopupWebDialog;

/**
 * Error handler for user login failure.
 */
public class LoginFailureHandler
{
    /**
     * Check if the server message reports a login failure.
     * 
     * @return true when the message status is a login failure.
     */
    public static boolean isLoginFailure(GTServerMessage msg)
    {
        // Statuses 10001 to 10004 count as login failures; any other status, including the upgrade
        // status handled below, returns false.
        int errorCode = msg.response.status;

        /* login errors */
        if (errorCode == 10004
            || errorCode == 10003
            || errorCode == 10001
            || errorCode == 10002)
        {
            return true;
        }

        return false;
    }

    public static int handleLoginFailure(final FragmentActivity activity,
        GTServerMessage msg, ActionDialog.DialogDismissedListener listener)
    {
        // Returned unchanged in the upgrade case; the error branch overwrites it with the mapped
        // error code.
        int handledCode = 10011;
        final int status = msg.response.status;
        // Only this branch posts its dialog through runOnUiThread; the error dialog below is shown
        // directly on the calling thread.
        if (status == 10011)
        {
            /* Server asks for an app upgrade */
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    PopupAppUpgradeDialog newdialog = PopupAppUpgradeDialog
                        .create(activity);

                    newdialog.showDialog(activity, activity
                        .getSupportFragmentManager());
                }
            });
        }
        else
        {
            // Maps login statuses to message codes: 10001, 10003 and 10004 become 10229, and 10002
            // becomes 10230; other statuses are looked up as they are. A status of 10002 therefore
            // returns 10230.
            int error_code = status;
            if (error_code == 10004
                || error_code == 10003
                || error_code == 10001)
            {
                error_code = 10229;
            }
            if (error_code == 10002)
            {
                error_code = 10230;
            }

            /* Show the login error */
            final ActionResultDialog newDialog = ActionResultDialog
                    .create(activity,
                            false, activity
                        .getString(R.string.login_status_error),
                            GTErrorCode.getInstance().getErrorMessage(activity.getResources(), error_code));
            final GTServerMessage.LoginMsg loginMsg = msg.request instanceof GTServerMessage.LoginMsg
                    ? (GTServerMessage.LoginMsg) msg.request
                    : null;
            // Tested on the raw status. For this status, the button closes the error and opens the
            // password-change page at the login URL plus the configured language plus "&login="
            // and the login name (empty if the request was not a LoginMsg), and the dialog cannot
            // be cancelled.
            if (msg.response.status == 3004)
            {
                newDialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener()
                {
                    @Override
                    public void onButtonClick(View view, int which)
                    {
                        newDialog.dismissDialog(activity);
                        GTConfig config = GTConfig.getInstance();
                        String loginUrl = GTConfig.getLoginUrl();

                        String param = String.format(
                            "&login=%s", loginMsg == null ? "" : loginMsg.loginname);
                        PopupWebDialog dialog = PopupWebDialog.createWithCloseUrl(
                            activity.getString(R.string.main_menu_change_pwd),
                            loginUrl + config.getLanguage() + param, 
                            "updatePwdFirstMobileSuccess");
                        dialog.showDialog(activity, activity.getSupportFragmentManager());
                    }
                });
                newDialog.setCancelable(false);
            }
            else
            {
                newDialog.setButtonClickListener(new ActionDialog.DialogBtnClickListener()
                {
                    @Override
                    public void onButtonClick(View view, int which)
                    {
                        newDialog.dismissDialog(activity);
                    }
                });
            }

            // The listener is attached only when given; handleLoginFailureSimple passes null.
            if (listener != null)
                newDialog.setDismissedListener(listener);

            newDialog.showDialog(activity, activity
                .getSupportFragmentManager());

            handledCode = error_code;
        }

        return handledCode;
    }

    /**
     * Handle a login failure message without a dismiss listener. When login
     * failure occurs, this function will display a dialog to the screen.
     * 
     * @param activity
     *            Current activity content.
     * 
     * @param msg
     *            message from server
     * 
     * @return Error code that was handled.
     */
    public static int handleLoginFailureSimple(FragmentActivity activity,
        GTServerMessage msg)
    {
        return handleLoginFailure(activity, msg, null);
    }
}
