package com.gt.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager.OnServerPushMsgListener;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber.ServerPushController;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;

/**
 * Dialog showing one product's fields and its weekly sessions. It listens for server pushes so the
 * rows refresh while it is open.
 */
public class PopupProductInfoDialog extends ActionDialog implements OnServerPushMsgListener {

	Activity activity;
	PopupProductInfoDialog$CreditProductInfoAdapter creditAdapter;
	PopupProductInfoDialog$CashProductInfoAdapter cashAdapter;
	PopupProductInfoDialog$SessionInfoAdapter sessionAdapter;
	
	private ServerPushController pushController = new ServerPushController()
	{
		@Override
		public boolean isExclusive()
		{
			return !q();
		}
	};
	/**
	 * Registered in create and unregistered in onDismiss, so every created dialog must be
	 * dismissed to stop receiving push callbacks.
	 */
	private GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);
	
	/**
	 * Only the cash adapter is built here and creditAdapter stays null. The null checks in the
	 * push callbacks therefore always pick the cash adapter for dialogs made this way.
	 */
	public static PopupProductInfoDialog create(Activity activity, String title, Product product) {
		PopupProductInfoDialog dialog = new PopupProductInfoDialog();
		dialog.activity = activity;
		dialog.showTitle = true;
		dialog.showButtons = true;
		dialog.fullScreen = false;
		dialog.title = title;
		dialog.layoutId = GTLayoutMgr.getLayout(R.layout.dialog_product_info);
		dialog.cashAdapter = new PopupProductInfoDialog$CashProductInfoAdapter(activity, product, activity.getResources().getStringArray(R.array.product_info_title));
		dialog.creditAdapter = null;
		dialog.sessionAdapter = new PopupProductInfoDialog$SessionInfoAdapter(activity, product, activity.getResources().getStringArray(R.array.trade_day_a));
		dialog.setMargins(0, 0, 0, 0);
		// Pushes can arrive before setupContent runs. The callbacks only touch the adapters, which
		// already exist at this point.
		dialog.pushSubscriber.register();
		return dialog;
	}
	
	/**
	 * Only two rows react to a tap: code 6 when the calculation is 5, and code 20. The adapter
	 * consulted must be the one setupContent attached for the same config index, or positions map
	 * to the wrong codes.
	 */
	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
		String[] noticeMsg = {activity.getResources().getString(R.string.notice_max_loss)};
		String[] commissionMsg = {activity.getResources().getString(R.string.notice_commission)};
		switch (UserMgr.getInstance().getConfigIndex()) {
		case 1:
			switch(cashAdapter.getItemCode(position)) {
				case 6: // calculation
					if (cashAdapter.product.getCalculation() == 5)
						ActionDialog.createMessageDialog(0, null, commissionMsg, null).show(activity, l());
					break;

				case 20: // max loss
					ActionDialog.createMessageDialog(0, null, noticeMsg, null).show(activity, l());
					break;

				default:
					break;
			} 
			break;

		default:
			switch(creditAdapter.getItemCode(position)) {
				case 6: // calculation
					if (creditAdapter.product.getCalculation() == 5)
						ActionDialog.createMessageDialog(0, null, commissionMsg, null).show(activity, l());
					break;

				case 20: // max loss
					ActionDialog.createMessageDialog(0, null, noticeMsg, null).show(activity, l());
					break;

				default:
					break;
			} 
			break;
		}
    }
	};

	@Override
	public void setupContent(View v) {
		super.setupContent(v);
		
		ListView list = (ListView) v.findViewById(R.id.product_info_list);
		if (list != null) {
			// A zero cache colour hint is transparent, so the dialog background shows through
			// while scrolling.
			list.setCacheColorHint(0);
			switch (UserMgr.getInstance().getConfigIndex()) {
				case 1:
					list.setAdapter(cashAdapter);
					break;
				default:
					list.setAdapter(creditAdapter);
					break;
			}
			list.setOnItemClickListener(itemClickListener);
			list.setDivider(null);
		}
		
		ListView sessionList = (ListView) v.findViewById(R.id.session_info_list);
		if (sessionList != null) {
			sessionList.setCacheColorHint(0);
			sessionList.setAdapter(sessionAdapter);
			sessionList.setDivider(null);
		}
			
		TextView cell = (TextView) v.findViewById(R.id.session_cell_title1);
		if (cell != null) {
			// Session times are labelled GMT+0; the session strings are shown as received.
			cell.setText(String.format("%s(GMT+0)", k().getString(R.string.label_trade_time)));
		}
		
		cell = (TextView) v.findViewById(R.id.session_cell_title2);
		if (cell != null) {
			cell.setText(String.format("%s(GMT+0)", k().getString(R.string.label_quote_time)));
		}
	}
	
	@Override
	public void setupButtons(View v) {
		super.setupButtons(v);

		View action1 = v.findViewById(R.id.dialog_button1);
		if (action1 != null)
			action1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							finish(ActionResult.OK, null);
						}
					});

		View action2 = v.findViewById(R.id.dialog_button2);
		if (action2 != null)
			action2.setVisibility(View.GONE);

	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stop push callbacks before the base dismissal, so no refresh is posted for a dismissed
		// dialog.
		pushSubscriber.unregister();
		super.onDismiss(dialog);
	}

	/**
	 * Posted to the UI thread. The adapters' notifyDataSetChanged also swaps in the pending item
	 * list, so the list only ever sees new rows on the UI thread.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (creditAdapter != null)
				creditAdapter.notifyDataSetChanged();
			else
				cashAdapter.notifyDataSetChanged();		
			sessionAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Rows are rebuilt on the calling thread and published on the UI thread, because user settings
	 * such as max loss affect which rows and values appear.
	 */
	@Override
	public void onUserInfoUpdate() {
		if (creditAdapter != null)
			creditAdapter.rebuildItems();
		else
			cashAdapter.rebuildItems();		
		activity.runOnUiThread(refreshRunnable);
	}

	@Override
	public void onPriceUpdate(String productCode) {
	}

	@Override
	public void onProductUpdate(String productCode) {
		// A push for this product, "*" or null all count as a match. The product is fetched again
		// by code, and if it is no longer known nothing changes.
		String adapterProductCode = "";
		if(creditAdapter != null)
			adapterProductCode = creditAdapter.getProductCode();
		else
			adapterProductCode = cashAdapter.getProductCode();
		if (adapterProductCode.equals(productCode)
				|| "*".equals(productCode) || productCode == null) {
			Product product = ProductMgr.getInstance().getProduct(adapterProductCode);
			if (product != null) {
				if(creditAdapter != null) {
					creditAdapter.setProduct(product);
					// The session list gets the same product so both lists describe one
					// instrument.
					sessionAdapter.setProduct(product);
					creditAdapter.rebuildItems();
				} else {
					cashAdapter.setProduct(product);
					sessionAdapter.setProduct(product);
					cashAdapter.rebuildItems();
				}
				activity.runOnUiThread(refreshRunnable);
			}
		}
	}
	
	@Override
	public void onOrderUpdate() {
	}

	@Override
	public void onPositionUpdate() {
	}

	@Override
	public void onBulletinUpdate() {
	}

}
