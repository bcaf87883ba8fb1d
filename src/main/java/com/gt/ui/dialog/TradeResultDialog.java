/*
 * Turns the outcome of a trade request into the text of a result dialog. setup must run first: it
 * fixes the buttons to a single OK, takes the activity's resources and registers the push
 * subscriber that onDestroyView unregisters. showPlaceOrder and showIntentResult then either let
 * the subclass apply the order and pick a success message, or build a title from the order on
 * failure. Both return the dialog for chaining.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.gt.R;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.OrderIntentHandler;
import com.gt.ui.ActionDialog;
import com.gt.ui.trade.OrderDialogTitle;
import com.gt.util.DoubleConverter;

public abstract class TradeResultDialog extends ActionResultDialog
{
	protected boolean ready;
	/**
	 * Set only by showPlaceOrder on success, to 0, 2, 3 or 4; otherwise it keeps its last value.
	 */
	protected int resultType = 0;
	protected final GTServerPushSubscriber pushSubscriber;
	protected final ActionDialog.DialogBtnClickListener btnClickListener;
	protected Resources resources;
	private OnButtonClickListener onButtonClickListener;

	public int getResultType()
	{
		return resultType;
	}

	public boolean isReady()
	{
		return ready;
	}

	public TradeResultDialog()
	{
		this.pushSubscriber = new GTServerPushSubscriber(true, null);

		// The OK (left) button goes to the caller's listener if there is one, else closes.
		this.btnClickListener = new ActionDialog.DialogBtnClickListener()
		{
			@Override
			public void onButtonClick(View view, int which)
			{
				// Only button index 0 is handled; other buttons do nothing here.
				if (which != 0)
					return;
				if (onButtonClickListener != null)
					onButtonClickListener.onLeftBtnClick(TradeResultDialog.this);
				else if (dismissOnOk)
					closeDialog();
			}
		};
	}

	public void setButtonClickListener(OnButtonClickListener listener)
	{
		onButtonClickListener = listener;
	}

	protected abstract void applyPlaceOrder(GTServerMessage.PlaceOrderMsg placeOrderMsg);

	protected abstract void applyIntentHandler(final OrderIntentHandler intentHandler);

	/**
	 * A title resource of 0 gives an empty title, and only directions 0 and 1 append " - " and the
	 * buy or sell name. Example: titleId 0 with direction 1 gives " - " followed by the sell
	 * string.
	 */
	protected String buildTitle(OrderIntentHandler intentHandler)
	{
		String titleText = "";
		int orderType = intentHandler.orderType;
		int titleId = OrderDialogTitle.findTitle(
				false,
				intentHandler.closeOrderRequested,
				intentHandler.modifyOrder,
				intentHandler.closeOrder,
				orderType);
		if(titleId != 0)
		{
			// resources is null until setup runs, so this needs setup first.
			titleText = resources.getString(titleId);
		}

		switch (intentHandler.tradeDirection)
		{
			case 0:
				titleText = titleText + " - " + resources.getString(R.string.order_type_BUY);
				break;
			case 1:
				titleText = titleText + " - " + resources.getString(R.string.order_type_SELL);
				break;
		}
		return titleText;
	}

	public TradeResultDialog showPlaceOrder(GTServerMessage.PlaceOrderMsg placeOrderResultMsg)
	{
		String message;
		// A null message changes nothing, whether or not the request succeeded.
		if(placeOrderResultMsg != null && isSuccess())
		{
			applyPlaceOrder(placeOrderResultMsg);
			// Branches are tried in order, so an order that passes the queued test is reported as
			// queued even if it is also a market close.
			if( placeOrderResultMsg.orderType == 0
					&& placeOrderResultMsg.cmd == 488
					&& DoubleConverter.isZero(placeOrderResultMsg.executedLot))
			{
				message = resources.getString(R.string.strOrderQueuing);
				resultType = 0;
			} else if(placeOrderResultMsg.isCloseOrder && placeOrderResultMsg.isMarketOrder())
			{
				message = resources.getString(R.string.order_executed);
				resultType = 2;
			} else
			{
				message = resources.getString(R.string.strOrderHasBeenSubmitted);
				if(placeOrderResultMsg.isMarketOrder())
				{
					resultType = 3;
				} else
				{
					resultType = 4;
				}
			}
			messageText = message;
		} else if(placeOrderResultMsg != null)
		{
			// On failure, only the title is set, built from the order; a null message leaves the
			// title too. messageText is left as setup left it.
			OrderIntentHandler intentHandler = new OrderIntentHandler(getHostActivity());
			intentHandler.loadFromMessage(placeOrderResultMsg);
			setTitle(buildTitle(intentHandler));
		}
		return this;
	}

	public TradeResultDialog showIntentResult(final OrderIntentHandler intentHandler)
	{
		if(intentHandler != null && isSuccess())
		{
			applyIntentHandler(intentHandler);
			messageText = resources.getString(R.string.order_executed);
		} else if(intentHandler != null)
		{
			setTitle(buildTitle(intentHandler));
		}
		return this;
	}

	@Override
	public void onDestroyView()
	{
		pushSubscriber.unregister();
		super.onDestroyView();
	}

	@Override
	public void setup(Activity activity, boolean isSuccess, String successTitle, String errorMsg)
	{
		super.setup(activity, isSuccess, successTitle, errorMsg);
		// These assignments come after super.setup, so they override whatever it set.
		cancelable = false;
		showOkButton = true;
		dismissOnOk = true;
		showCancelButton = false;
		setButtonClickListener(btnClickListener);
		customContent = null;
		checkable = false;
		ready = false;
		resources = activity.getResources();
		pushSubscriber.register();
	}

	/**
	 * Told when the left (OK) button of the result is pressed.
	 */
	public interface OnButtonClickListener
	{
		void onLeftBtnClick(TradeResultDialog dialog);
	}
}
