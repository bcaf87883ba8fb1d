/*
 * Shows the account summary as a list dialog and keeps it current from server pushes. newInstance
 * sets the dialog fields and registers the push subscriber, setupView attaches an
 * AccountInfoListAdapter and the click wrappers, and onDismiss unregisters the subscriber. User
 * info and position pushes make the adapter refresh its values and post a redraw to the list view,
 * while price, order, bulletin and product pushes are ignored. The dismiss listener is called from
 * onDestroyView.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber.ServerPushController;
import com.gt.ui.ActionDialog;

public class CashAccountInfoDialog extends ActionDialog implements View.OnClickListener, GTManager.OnServerPushMsgListener {
	/**
	 * Optional external listeners, null by default; the internal wrappers call them first and then
	 * decide whether to dismiss.
	 */
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener itemClickListener;
	AccountInfoListAdapter infoAdapter;

	private Activity activity;
	private CashAccountInfoDialog.OnDialogDismissListener dismissListener;
	/**
	 * The external item listener runs first. Types 9, 10 and 11 then call dismiss().
	 */
	private final AdapterView.OnItemClickListener internalItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			if (null != itemClickListener) {
				itemClickListener.onItemClick(parent, view, position, id);
			}
			int type = infoAdapter.getType(position);
			// items that open a further page close this dialog
			if (type == 9 || type == 10 || type == 11) {
				dismiss();
			}
		}
	};
	/**
	 * The external click listener runs before dismiss(), and dismiss() runs even when no listener is set.
	 */
	private final View.OnClickListener internalClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (null != clickListener) {
				clickListener.onClick(view);
			}
			dismiss();
		}
	};

	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Pushes count as suspended whenever isResumed() returns false.
	 */
	private final GTServerPushSubscriber.ServerPushController pushController = new GTServerPushSubscriber.ServerPushController() {
		@Override
		public boolean isPushBlocked() {
			return !isResumed();
		}
	};

	/**
	 * Built with the dialog and given this as the push listener; newInstance registers it and
	 * onDismiss unregisters it.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);

	public static CashAccountInfoDialog newInstance(Activity activity, CashAccountInfoDialog.OnDialogDismissListener listener) {
		CashAccountInfoDialog accountDialog = new CashAccountInfoDialog();

		accountDialog.dialogTag = "DIALOG_ACC_TAG";
		accountDialog.activity = activity;
		accountDialog.dialogTitle = activity.getResources().getString(R.string.cash_my_account);
		accountDialog.showTitle = true;
		accountDialog.showCancelButton = false;
		accountDialog.cancelable = true;
		accountDialog.layoutId = GTLayoutMgr.resolveLayoutId(R.layout.base_list_without_button);
		accountDialog.dismissListener = listener;

		// Registration happens here, before any view exists, so infoAdapter and dialogListView
		// stay null until setupView runs.
		accountDialog.pushSubscriber.register();
		accountDialog.clickListener = null;
		accountDialog.itemClickListener = null;

		return accountDialog;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		dialogListView = (ListView) view.findViewById(R.id.list_content);
		if (null != dialogListView) {
			infoAdapter = new AccountInfoListAdapter(activity);
			dialogListView.setAdapter(infoAdapter);
			dialogListView.setClickable(false);
			dialogListView.setFocusable(false);
			dialogListView.setDivider(null);
			dialogListView.setDividerHeight(0);
			dialogListView.setTag(listTag);
			dialogListView.setOnItemClickListener(internalItemClickListener);
		}

		// Only the bottom left button acts, through internalClickListener, which always dismisses;
		// the other bottom button is hidden.
		Button button = (Button) view.findViewById(R.id.bottom_left_btn);
		if (null != button) {
			button.setOnClickListener(internalClickListener);
		}
		button = (Button) view.findViewById(R.id.bottom_button);
		if (null != button) {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Pairs with the register call in newInstance.
		pushSubscriber.unregister();
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroyView() {
		// The dismiss listener is told before super.onDestroyView() runs.
		if (null != dismissListener) {
			dismissListener.onDialogDismiss(this);
		}
		super.onDestroyView();
	}

	@Override
	public void onPriceUpdate(String changedSymbol) {
	}

	@Override
	public void onUserInfoUpdate() {
		infoAdapter.refreshValues();
		// post queues refreshRunnable on the list view's UI thread, so notifyDataSetChanged runs
		// there whatever thread delivered the push.
		dialogListView.post(refreshRunnable);
	}

	@Override
	public void onPositionUpdate() {
		infoAdapter.refreshValues();
		dialogListView.post(refreshRunnable);
	}

	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}

	@Override
	public void onProductUpdate(String changedSymbol) {
	}

	@Override
	public void onClick(View v) {
		// As the dialog's own click listener, any click closes it through dismissDialog with the
		// stored activity.
		dismissDialog(activity);
	}

	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			refreshAdapter();
		}
	};

	final void refreshAdapter() {
		infoAdapter.notifyDataSetChanged();
	}

	/**
	 * Told when the account dialog goes away.
	 */
	public interface OnDialogDismissListener {
		void onDialogDismiss(CashAccountInfoDialog dialog);
	}
}
