package com.gt.mode.cash.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager$ServerPushRegister;
import com.gt.clientcore.types.Position;
import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog$DialogBtnClickListener;
import com.gt.ui.ActionDialog$DialogItemAction;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PositionDetailsDialog$OnDialogDismissListener;
import com.gt.util.CommonUtils;

/**
 * Positions tab. It refreshes on position pushes and keeps the last clicked row's order fields for
 * the dialog callbacks.
 */
public class PositionListSubFragment extends PushMsgTabFragment implements View.OnClickListener,
		PositionDetailsDialog$OnDialogDismissListener
{
	private View rootView;
	private EfficientListView listView;
	private PositionListDataAdapter adapter;
	private GTManager$ServerPushRegister serverPushRegister = null;

	public void setServerPushRegister(GTManager$ServerPushRegister r)
	{
		serverPushRegister = r;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// rootView is kept across calls. When it is reused, it is detached from its old parent
		// first, because a view can have only one parent.
		if(rootView == null)
		{
			rootView = inflater.inflate(GTLayoutMgr.getLayoutId(2130903139), container, false);
			listView = (EfficientListView) rootView.findViewById(R.id.lv_realtime_list_content);
			if(listView != null)
			{
				adapter = new PositionListDataAdapter(getActivity(), this);
				listView.setAdapter(adapter);
				listView.setCacheColorHint(0);
				listView.setOnItemClickListener(itemClickListener);
				listView.setDivider(null);
			}
			intentHandler = new OrderIntentHandler(getActivity());
			// Registration happens only when the root is first inflated, not on reuse.
			if(serverPushRegister != null)
				serverPushRegister.register(this);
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
	Position selectedPosition;

	/**
	 * Set by an item click or a price-button click, and read later by submitOrder and the dialog
	 * actions. They always hold the last clicked row.
	 */
	String orderId;
	int tradeDirection;
	double lot;
	String productCode;

	final ActionDialog$DialogBtnClickListener dialogBtnClickListener = new PositionListSubFragment$1(this);
	final ActionDialog$DialogItemAction defaultItemAction = new PositionListSubFragment$2(this);
	final ActionDialog$DialogItemAction pendingItemAction = new PositionListSubFragment$3(this);

	@Override
	public void onDialogDismiss(DialogFragment dialog)
	{
	}

	final void submitOrder()
	{
		intentHandler.showOrderSettingWithTarget(getActivity(), productCode, orderId, tradeDirection, lot);
	}

	@Override
	public synchronized void onPriceUpdate(String u)
	{
	}

	@Override
	public synchronized void onUserInfoUpdate()
	{
	}

	/**
	 * Synchronized with the other push callbacks on this fragment.
	 */
	@Override
	public synchronized void onPositionUpdate()
	{
		// defer the refresh while the list is busy
		if(isBusy())
			listView.refreshLater();
		else
			listView.refresh();
	}

	@Override
	public synchronized void onOrderUpdate()
	{
	}

	@Override
	public void v()
	{
		super.v();
		listView.refresh();
	}

	@Override
	public void w()
	{
		super.w();
	}

	@Override
	public void d()
	{
		super.d();
	}
	private boolean isBusy()
	{
		return (listView.isScrolling() || listView.isTouching());
	}

	@Override
	public void onClick(View v)
	{
		// Repeated taps within the fast-click window are dropped.
		if(CommonUtils.isFastClick())
			return;
		// the price button is tagged with its list item view
		View positionItem = (View)v.getTag();
		// Goes from the button's tag to the row view, and from that view's tag to its holder. If
		// either is missing, the click does nothing.
		PositionListDataAdapter$PositionListItemContent content = positionItem != null
				? (PositionListDataAdapter$PositionListItemContent)positionItem.getTag() : null;

		if(positionItem != null && content != null)
		{
			String oid = content.orderId;
			if(oid == null)
				oid = "";

			tradeDirection = content.tradeDirection;
			lot = content.lot;
			productCode = content.productCode;
			orderId = oid;
			// The stop order setting opens only if trading the product is allowed.
			if(OrderIntentHandler.checkTradeAllowed(getActivity(), PositionListSubFragment.this, productCode, true, false))
			{
				intentHandler.showOrderSettingWithTargetStop(getActivity(), productCode, orderId, tradeDirection, lot);
			}
		}
	}
	private final AdapterView.OnItemClickListener itemClickListener = new PositionListSubFragment$4(this);
}
