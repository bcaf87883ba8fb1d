/*
 * Shows the positions list as a tab and turns taps on it into order screens and dialogs. The view
 * and adapter are built on the first onCreateView and reused afterwards; at that point the
 * fragment also registers for server pushes. Position pushes refresh the list, deferred while the
 * user scrolls or touches it. A row tap copies the row's order id, direction, lot and product code
 * into fragment fields, also stores the matching Position, and then opens an action menu. The menu
 * actions, the close-type dialog and the price-button click all read these shared fields, so a row
 * must be selected before any of them acts.
 */
package com.gt.mode.cash.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;
import com.gt.ui.trade.ForexConversionDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;

public class PositionListSubFragment extends PushMsgTabFragment implements View.OnClickListener,
		PositionDetailsDialog.OnDialogDismissListener
{
	private View rootView;
	private EfficientListView listView;
	private PositionListDataAdapter adapter;
	/**
	 * Must be set before the first onCreateView, because registration happens only when the view
	 * is first built.
	 */
	private GTManager.ServerPushRegister serverPushRegister = null;

	public void setServerPushRegister(GTManager.ServerPushRegister r)
	{
		serverPushRegister = r;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root view outlives view recreation. On later calls it is detached from its old
		// parent, since a view can have only one parent.
		if(rootView == null)
		{
			rootView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.position_list), container, false);
			listView = (EfficientListView) rootView.findViewById(R.id.lv_realtime_list_content);
			if(listView != null)
			{
				// The fragment itself handles price-button clicks on every row.
				adapter = new PositionListDataAdapter(getActivity(), this);
				listView.setAdapter(adapter);
				listView.setCacheColorHint(0);
				listView.setOnItemClickListener(itemClickListener);
				listView.setDivider(null);
			}
			// Created only with the view; onClick and submitOrder depend on it.
			intentHandler = new OrderIntentHandler(getActivity());
			if(serverPushRegister != null)
				serverPushRegister.registerPushListener(this);
		}
		else
		{
			ViewGroup p = (ViewGroup) rootView.getParent();
			if(p != null)
				p.removeView(rootView);
		}

		return rootView;
	}
	OrderIntentHandler intentHandler;
	/**
	 * Set by ItemClickListener and read by the menu actions for trade checks and the Forex dialog.
	 */
	Position selectedPosition;

	/**
	 * Copied from a row's holder by onClick or ItemClickListener; submitOrder and the order-type
	 * listener pass them on to the order screens.
	 */
	String orderId;
	int tradeDirection;
	double lot;
	String productCode;

	/**
	 * Static nested classes holding a reference to this fragment; they read its selection fields
	 * when invoked.
	 */
	final ActionDialog.DialogBtnClickListener dialogBtnClickListener = new OrderTypeChoiceListener(this);
	final ActionDialog.DialogItemAction defaultItemAction = new DefaultItemAction(this);
	final ActionDialog.DialogItemAction pendingItemAction = new PendingItemAction(this);

	@Override
	public void onDialogDismiss(DialogFragment dialog)
	{
	}

	/**
	 * Uses the fields set by the latest row or price-button click.
	 */
	final void submitOrder()
	{
		intentHandler.showOrderSettingWithTarget(getActivity(), productCode, orderId, tradeDirection, lot);
	}

	@Override
	public synchronized void onPriceUpdate(String changedSymbol)
	{
	}

	@Override
	public synchronized void onUserInfoUpdate()
	{
	}

	/**
	 * Relies on listView existing, that is, on onCreateView having run first.
	 */
	@Override
	public synchronized void onPositionUpdate()
	{
		// defer the refresh while the list is busy
		if(isBusy())
			listView.postRefresh();
		else
			listView.refresh();
	}

	@Override
	public synchronized void onOrderUpdate()
	{
	}

	/**
	 * Refreshes on return, so updates that arrived while paused are shown.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		listView.refresh();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	private boolean isBusy()
	{
		return (listView.isScrolling() || listView.isTouching());
	}

	/**
	 * A price-button tap goes straight to the stop-order screen for that row. It sets orderId and
	 * the other trade fields but leaves selectedPosition unchanged.
	 */
	@Override
	public void onClick(View v)
	{
		if(CommonUtils.isFastClick())
			return;
		// the price button is tagged with its list item view
		View positionItem = (View)v.getTag();
		PositionListDataAdapter.PositionListItemContent content = positionItem != null
				? (PositionListDataAdapter.PositionListItemContent)positionItem.getTag() : null;

		if(positionItem != null && content != null)
		{
			String oid = content.orderId;
			// A missing order id becomes the empty string before it is stored.
			if(oid == null)
				oid = "";

			tradeDirection = content.tradeDirection;
			lot = content.lot;
			productCode = content.productCode;
			orderId = oid;
			// The order screen opens only when checkTradeAllowed returns true for this product.
			if(OrderIntentHandler.checkTradeAllowed(getActivity(), PositionListSubFragment.this, productCode, true, false))
			{
				intentHandler.showOrderSettingWithTargetStop(getActivity(), productCode, orderId, tradeDirection, lot);
			}
		}
	}
	private final AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

	/**
	 * Handles the close-type dialog. Only which == 0 acts, and the dialog is dismissed only on
	 * that path.
	 */
	private static class OrderTypeChoiceListener extends ActionDialog.DialogBtnClickListener
	{
		final PositionListSubFragment fragment;

		OrderTypeChoiceListener(PositionListSubFragment owner)
		{
			super();
			this.fragment = owner;
		}

		@Override
		public void onButtonClick(View target, int which)
		{
			if(which == 0)
			{
				if(getDialog() instanceof SingleChoiceActionDialog)
				{
					SingleChoiceActionDialog dialog = (SingleChoiceActionDialog)getDialog();
					// The choice index selects the screen: 0 opens the stop setting, 1 the limit
					// setting and 2 the pending setting. For example, picking the second entry
					// opens showOrderSettingWithTargetLimit with the stored trade fields.
					switch(dialog.getSelectedIndex())
					{
						case 0:
							this.fragment.intentHandler.showOrderSettingWithTargetStop(this.fragment.getActivity(), this.fragment.productCode, this.fragment.orderId,
									this.fragment.tradeDirection, this.fragment.lot);
							break;
						case 1:
							this.fragment.intentHandler.showOrderSettingWithTargetLimit(this.fragment.getActivity(), this.fragment.productCode, this.fragment.orderId,
									this.fragment.tradeDirection, this.fragment.lot);
							break;
						case 2:
							this.fragment.intentHandler.showOrderSettingWithTargetPending(this.fragment.getActivity(), this.fragment.productCode, this.fragment.orderId,
									this.fragment.tradeDirection, this.fragment.lot);
							break;
						default:
							break;
					}

					dialog.dismiss();
				}
			}
		}
	}

	/**
	 * Row menu for any config index other than 1. The case numbers follow position_menu_items, and
	 * the trade actions run only after checkTradeAllowed passes.
	 */
	private static class DefaultItemAction extends ActionDialog.DialogItemAction
	{
		final PositionListSubFragment fragment;

		DefaultItemAction(PositionListSubFragment owner)
		{
			super();
			this.fragment = owner;
		}

		@Override
		public void onItemAction(int index, int position)
		{
			switch(index)
			{
				case 0://Add Order
				{
					// The check uses selectedPosition's product, while the dialog below uses
					// productCode copied from the row holder.
					if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(),
							false, false))
					{
						PopupNewOrderDialog d = PopupNewOrderDialog.newInstance(this.fragment.getActivity(), this.fragment, this.fragment.productCode);
						d.showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					}
				}
				break;
				case 1://Modify Order
					if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(),
							true, false))
					{
						this.fragment.submitOrder();
					}
					break;
				case 2://Select Order
					if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(),
							true, false))
					{
						Resources res = this.fragment.getResources();
						// Offers close_order_types with entry 0 preselected and only a confirm
						// button.
						SingleChoiceActionDialog d =
								SingleChoiceActionDialog.newInstance(this.fragment, R.id.pending_order_click_action,
										res.getString(R.string.position_option_pending_close_pos),
										res.getStringArray(R.array.close_order_types),
										0);
						d.setPositiveButton(res.getString(R.string.btn_confirm), true);
						d.setNegativeButton(null, false);
						d.setButtonClickListener(this.fragment.dialogBtnClickListener);
						// The shared listener is given this dialog so its onButtonClick can read
						// the selection through getDialog.
						this.fragment.dialogBtnClickListener.setDialog(d);
						d.showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					}
					break;
				case 3://Details
					// Details and Forex open without a trade check.
					PositionDetailsDialog.newInstance(this.fragment.getActivity(), this.fragment.orderId, this.fragment, this.fragment).showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					break;
				case 4://Forex
					ForexConversionDialog.create(this.fragment.getActivity(), this.fragment.selectedPosition).showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Row menu used when getConfigIndex is 1. It has the same actions as DefaultItemAction
	 * minus Add Order, so each index is one lower. Case numbers must match that menu's string array.
	 */
	private static class PendingItemAction extends ActionDialog.DialogItemAction
	{
		final PositionListSubFragment fragment;

		PendingItemAction(PositionListSubFragment owner)
		{
			super();
			this.fragment = owner;
		}

		@Override
		public void onItemAction(int index, int position)
		{
			switch(index)
			{
				case 0://Modify Order
					if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(), true, false))
					{
						this.fragment.submitOrder();
					}
					break;
				case 1://Select Order
					// Same close-type dialog as Select Order in DefaultItemAction.
					if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(), true, false))
					{
						Resources res = this.fragment.getResources();
						SingleChoiceActionDialog d =
								SingleChoiceActionDialog.newInstance(this.fragment, R.id.pending_order_click_action,
										res.getString(R.string.position_option_pending_close_pos),
										res.getStringArray(R.array.close_order_types),
										0);
						d.setPositiveButton(res.getString(R.string.btn_confirm), true);
						d.setNegativeButton(null, false);
						d.setButtonClickListener(this.fragment.dialogBtnClickListener);
						this.fragment.dialogBtnClickListener.setDialog(d);
						d.showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					}
					break;
				case 2://Details
					PositionDetailsDialog.newInstance(this.fragment.getActivity(), this.fragment.orderId, this.fragment, this.fragment).showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					break;
				case 3://Forex
					ForexConversionDialog.create(this.fragment.getActivity(), this.fragment.selectedPosition).showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Records which row was tapped and opens the row menu for the current config index.
	 */
	private static class ItemClickListener implements AdapterView.OnItemClickListener
	{
		final PositionListSubFragment fragment;

		ItemClickListener(PositionListSubFragment owner)
		{
			this.fragment = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
		{
			if(CommonUtils.isFastClick())
				return;
			// This is the holder that getView stored on the row.
			PositionListDataAdapter.PositionListItemContent content = (PositionListDataAdapter.PositionListItemContent)view.getTag();

			String oid = "";

			DebugLog.log("ItemClick", String.format("Click#%d\n", position));
			// Without a holder, orderId becomes empty and the other trade fields keep their
			// previous values.
			if(view != null && content != null)
			{
				oid = content.orderId;
				if(oid == null)
					oid = "";

				this.fragment.tradeDirection = content.tradeDirection;
				this.fragment.lot = content.lot;
				this.fragment.productCode = content.productCode;
			}

			this.fragment.orderId = oid;
			this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(position);

			// the list may show the positions in reversed order
			int posNum = UserMgr.getInstance().getNumOfPositions();
			// Must match rebuildPendingPositions. For example, with 4 positions and not loading,
			// row 1 selects UserMgr index 2.
			if(GTConfig.getInstance().isLoading())
				this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(position);
			else
				this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(posNum - position - 1);

			// A config index of 1 chooses both the extended string array and PendingItemAction;
			// the array and the action must agree, or case numbers would hit the wrong actions.
			int configIndex = UserMgr.getInstance().getConfigIndex();
			try
			{
				int menuItemsId;
				if(configIndex == 1)
					menuItemsId = R.array.position_menu_items_ex;
				else
					menuItemsId = R.array.position_menu_items;

				if(UserMgr.getInstance().getConfigIndex() == 1)
					ActionDialog.newInstance(position, null, this.fragment.getResources().getStringArray(menuItemsId), this.fragment.pendingItemAction)
							.showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
				else
					ActionDialog.newInstance(position, null, this.fragment.getResources().getStringArray(menuItemsId), this.fragment.defaultItemAction)
							.showDialog(this.fragment.getActivity(), this.fragment.getChildFragmentManager());
			}
			catch(IllegalStateException ex)
			{
				// Showing the menu can throw IllegalStateException; it is logged and the tap then
				// shows nothing.
				DebugLog.log("PositionListSubFragment", "Catch exception\n");
				ex.printStackTrace();
			}
		}
	}
}
