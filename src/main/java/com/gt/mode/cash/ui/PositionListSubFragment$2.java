package com.gt.mode.cash.ui;

import android.content.res.Resources;

import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog$DialogItemAction;
import com.gt.ui.dialog.PopupNewOrderDialog;
import com.gt.ui.dialog.PositionDetailsDialog;
import com.gt.ui.dialog.SingleChoiceActionDialog;
import com.gt.ui.trade.ForexConversionDialog;

/**
 * Row menu used when getConfigIndex is not 1. Case numbers follow the order of the menu's string
 * array, so the cases and the array must change together.
 */
class PositionListSubFragment$2 extends ActionDialog$DialogItemAction
{
	final PositionListSubFragment fragment;

	PositionListSubFragment$2(PositionListSubFragment owner)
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
				// The check uses selectedPosition's product, while the new-order dialog gets
				// productCode from the row holder. Both come from the same click.
				if(OrderIntentHandler.checkTradeAllowed(this.fragment.getActivity(), this.fragment, this.fragment.selectedPosition.getProductCode(),
						false, false))
				{
					PopupNewOrderDialog d = PopupNewOrderDialog.newInstance(this.fragment.getActivity(), this.fragment, this.fragment.productCode);
					d.show(this.fragment.getActivity(), this.fragment.m());
				}
			}
			break;
			case 1://Modify Order
				// Passes true here and false for Add Order.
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
			case 3://Details
				// Details and Forex open without a trade-allowed check.
				PositionDetailsDialog.newInstance(this.fragment.getActivity(), this.fragment.orderId, this.fragment, this.fragment).show(this.fragment.getActivity(), this.fragment.m());
				break;
			case 4://Forex
				ForexConversionDialog.create(this.fragment.getActivity(), this.fragment.selectedPosition).show(this.fragment.getActivity(), this.fragment.m());
				break;
			default:
				break;
		}
	}
}
