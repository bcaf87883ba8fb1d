package com.gt.mode.cash.ui;

import android.view.View;

import com.gt.ui.ActionDialog$DialogBtnClickListener;
import com.gt.ui.dialog.SingleChoiceActionDialog;

/**
 * Positive-button handler for the order-type choice dialog. The selected index picks the stop,
 * limit or pending order setting, each fed from the fragment's stored fields.
 */
class PositionListSubFragment$1 extends ActionDialog$DialogBtnClickListener
{
	final PositionListSubFragment fragment;

	PositionListSubFragment$1(PositionListSubFragment owner)
	{
		super();
		this.fragment = owner;
	}

	@Override
	public void onButtonClick(View target, int which)
	{
		// Only button 0 acts. Other buttons do nothing here.
		if(which == 0)
		{
			if(getDialog() instanceof SingleChoiceActionDialog)
			{
				SingleChoiceActionDialog dialog = (SingleChoiceActionDialog)getDialog();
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

				// The dialog is dismissed after any selection, including an index outside 0..2.
				dialog.dismiss();
			}
		}
	}
}
