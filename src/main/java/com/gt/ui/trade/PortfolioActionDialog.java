package com.gt.ui.trade;

import android.app.Activity;

import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog.DialogItemAction;

/**
 * Action dialog that holds a server push subscription from create() until unsubscribeAndDismiss()
 * or onDestroyView() unregisters it.
 */
public class PortfolioActionDialog extends ActionDialog {
	
	Activity activity;
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, false, null); 
	
	public static PortfolioActionDialog create(Activity activity, int titleStringId, int actionArrayId, DialogItemAction action)
	{
		PortfolioActionDialog dlg = new PortfolioActionDialog();
		
		dlg.activity = activity;
		dlg.setTitleId(titleStringId);
		dlg.setMessage(null);
		// The callers pass a string id and add their rows with addItem; only an array id gives rows.
		if ("array".equals(activity.getResources().getResourceTypeName(actionArrayId)))
			dlg.setItems(activity.getResources().getStringArray(actionArrayId));
		dlg.setItemAction(action);
		
		// Registration happens before the dialog is ever shown, so push messages can reach the
		// listener right away.
		dlg.pushSubscriber.register();		
		return dlg;
	}

	
	public void addServerPushListener(OnServerPushMsgListener listener) 
	{	    
		pushSubscriber.setListener(listener);	
	}
	
	/**
	 * Unregisters first, then posts dismissing the dialog to the activity's UI thread, so the caller
	 * need not be on it.
	 */
	public void unsubscribeAndDismiss()
	{
		pushSubscriber.unregister();	
		activity.runOnUiThread(dismissRunnable);
	}
	
	/**
	 * Posted by unsubscribeAndDismiss; dismisses this dialog on its own activity.
	 */
	private final Runnable dismissRunnable = new DismissDialogRunnable(this);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//unregister server push here
		pushSubscriber.unregister();
	}

	/**
	 * Dismisses the dialog on its stored activity; it is always posted through runOnUiThread.
	 */
	private static class DismissDialogRunnable implements Runnable {

		final PortfolioActionDialog dialog;
	DismissDialogRunnable(PortfolioActionDialog dialog)
		{
			super();
			this.dialog = dialog;
		}

		@Override
		public void run() {
				dialog.dismissDialog(dialog.activity);		
		}
	}
}
