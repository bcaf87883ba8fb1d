package com.gt.mode.cash.ui;

import android.content.res.Resources;

import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog$DialogItemAction;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;
import com.gt.ui.trade.ForexConversionDialog;

/**
 * Row menu used when getConfigIndex is 1. It has the same actions as PositionListSubFragment$2
 * minus Add Order, so each index is one lower. Case numbers must match that menu's string array.
 */
class PositionListSubFragment$3 extends ActionDialog$DialogItemAction
{
	final PositionListSubFragment fragment;

	PositionListSubFragment$3(PositionListSubFragment owner)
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
				if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(), true, false))
				{
					Resources res = this.fragment.getResources();
					SingleChoiceActionDialog d =
							SingleChoiceActionDialog.newInstance(this.fragment, 2131492885,
									res.getString(2131558521),
									res.getStringArray(2131689522),
									0);
					d.setPositiveButton(res.getString(2131558529), true);
					d.setNegativeButton(null, false);
					d.setButtonClickListener(this.fragment.dialogBtnClickListener);
					// The listener keeps the dialog, because onButtonClick reads the selection
					// through getDialog().
					this.fragment.dialogBtnClickListener.setDialog(d);
					d.show(this.fragment.getActivity(), this.fragment.m());
				}
				break;
			case 2://Details
				// Details and Forex open without a trade-allowed check.
				PositionDetailsDialog.newInstance(this.fragment.getActivity(), this.fragment.orderId, this.fragment, this.fragment).show(this.fragment.getActivity(), this.fragment.m());
				break;
			case 3://Forex
				ForexConversionDialog.create(this.fragment.getActivity(), this.fragment.selectedPosition).show(this.fragment.getActivity(), this.fragment.m());
				break;
			default:
				break;
		}
	}
}
