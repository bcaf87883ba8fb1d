/*
 * Cancels an existing order before sending a new order message. confirmOrder keeps the given
 * message, then sends a cancel request for the order that UserMgr.getCloseOrder returns for
 * orderId. When the cancel reply arrives, the inner listener sends the kept message, and the reply
 * to that second request goes to the callback passed to the constructor. setActivity must be
 * called before confirmOrder, since both requests use the activity.
 */
package com.gt.ui.trade;

import android.app.Activity;

import com.gt.R;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTReqServerTask.RequestTaskConfig;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.UserMgr;
import com.gt.ui.dialog.PopupPendingOrderExistDialog;

public class PendingOrderExistAction implements PopupPendingOrderExistDialog.ConfirmOrderAction {
    private String orderId;
    Activity activity = null;
    GTManager.OnServerReplyListener replyCallback;
    private final GTManager.OnServerReplyListener replyListener = new GTManager.OnServerReplyListener() {
        @Override
        public void onServerRequest(GTReqServerTask task, GTServerMessage message) {

        }

        @Override
        public void onServerProgress(GTReqServerTask task, GTServerMessage message, long progress) {

        }

        @Override
        public void onServerReply(GTReqServerTask task, boolean success, GTServerMessage message, long arg) {
            // The second request uses the same settings as the cancel: a non-cancelable submit
            // progress message and the same three error-code mappings.
            GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
            config.setProgressMessage(activity.getString(R.string.loading_msg_submit));
            config.setCancelable(false);
            config.addErrorMapping(10004, 10215);
            config.addErrorMapping(10003, 10215);
            config.addErrorMapping(10001, 10237);
            GTManager.getInstance().sendRequest(activity, replyCallback, pendingMessage, config);
        }
    };
    GTServerMessage pendingMessage;
    public PendingOrderExistAction(GTManager.OnServerReplyListener replyCallback) {
        this.replyCallback = replyCallback;
        // orderId selects the order cancelled by confirmOrder; it holds an empty string until
        // setOrderId is called.
        this.orderId = "";
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void confirmOrder(GTServerMessage gtServerMessage) {
        this.pendingMessage = gtServerMessage;
        // Creates a request of type 310 and fills its cancel-order body with the order id to
        // cancel.
        GTServerMessage cancelMessage = GTServerMessage.create(310);
        ((GTServerMessage.CancelOrderMsg)cancelMessage.request).oid = UserMgr.getInstance().getCloseOrder(this.orderId);
        GTReqServerTask.RequestTaskConfig config = GTReqServerTask.RequestTaskConfig.createDefault();
        config.setProgressMessage(this.activity.getString(R.string.loading_msg_submit));
        config.setCancelable(false);
        config.addErrorMapping(10004, 10215);
        config.addErrorMapping(10003, 10215);
        config.addErrorMapping(10001, 10237);
        GTManager.getInstance().sendRequest(this.activity, this.replyListener, cancelMessage, config);
    }
}
