package com.gt.mode.cash.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gt.clientcore.GTConfig;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;

/**
 * Item click: copies the row's order fields onto the fragment, resolves the clicked Position, then
 * opens the row menu.
 */
class PositionListSubFragment$4 implements AdapterView.OnItemClickListener
{
	final PositionListSubFragment fragment;

	PositionListSubFragment$4(PositionListSubFragment owner)
	{
		this.fragment = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		if(CommonUtils.isFastClick())
			return;
		PositionListDataAdapter$PositionListItemContent content = (PositionListDataAdapter$PositionListItemContent)view.getTag();

		String oid = "";

		DebugLog.log("ItemClick", String.format("Click#%d\n", position));
		if(view != null && content != null)
		{
			oid = content.orderId;
			if(oid == null)
				oid = "";

			this.fragment.tradeDirection = content.tradeDirection;
			this.fragment.lot = content.lot;
			this.fragment.productCode = content.productCode;
		}

		// Without a holder, orderId becomes "" while direction, lot and product keep the previous
		// click's values.
		this.fragment.orderId = oid;
		this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(position);

		// the list may show the positions in reversed order
		int posNum = UserMgr.getInstance().getNumOfPositions();
		// Mirrors the row order in PositionListDataAdapter. With 5 positions and not loading, row
		// 0 resolves to position 4.
		if(GTConfig.getInstance().isLoading())
			this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(position);
		else
			this.fragment.selectedPosition = UserMgr.getInstance().getIndexPosition(posNum - position - 1);

		int productGroup = UserMgr.getInstance().getConfigIndex();
		try
		{
			int tmp;
			// The string array and the action set are both keyed on getConfigIndex being 1, so
			// menu entries and case numbers stay aligned.
			if(productGroup == 1)
				tmp = 2131689478;
			else
				tmp = 2131689477;

			if(UserMgr.getInstance().getConfigIndex() == 1)
				ActionDialog.newInstance(position, null, this.fragment.getResources().getStringArray(tmp), this.fragment.pendingItemAction)
						.show(this.fragment.getActivity(), this.fragment.m());
			else
				ActionDialog.newInstance(position, null, this.fragment.getResources().getStringArray(tmp), this.fragment.defaultItemAction)
						.show(this.fragment.getActivity(), this.fragment.m());
		}
		catch(IllegalStateException ex)
		{
			DebugLog.log("PositionListSubFragment", "Catch exception\n");
			ex.printStackTrace();
		}
	}
}
