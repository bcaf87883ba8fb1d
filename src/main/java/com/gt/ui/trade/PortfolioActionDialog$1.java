package com.gt.ui.trade;

/**
 * Shows the dialog on its stored activity; it is always posted through runOnUiThread.
 */
class PortfolioActionDialog$1 implements Runnable {

	final PortfolioActionDialog dialog;
PortfolioActionDialog$1(PortfolioActionDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void run() {
			dialog.show(dialog.activity);		
	}
}
