/*
 * Button-less dialog for a long message: create sets the type, title and long-message layout, and
 * setupView puts the stored message into the layout's text view, leaving that view's own text when
 * the message is null.
 */
package com.gt.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

public class ActionLongMsgDialog extends ActionDialog {
	private String message = null;

	public void setMessage(String message){
		this.message = message;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);

		TextView tv = (TextView)view.findViewById(R.id.dialog_long_message_textview);
		if(tv != null) {
			if(message != null){
				tv.setText(message);
			}
		}
	}

	public static ActionLongMsgDialog create(int type, String title, String message){
		ActionLongMsgDialog dlg = new ActionLongMsgDialog();

		dlg.setType(type);
		dlg.setDialogTitle(title);
		// Neither OK nor cancel is shown, so closing depends on the base dialog's cancel handling.
		dlg.setShowOkButton(false);
		dlg.setShowCancelButton(false);
		dlg.setLayoutId(GTLayoutMgr.resolveLayoutId(R.layout.fragment_long_message_dialog));
		dlg.setMessage(message);

		return dlg;
	}

}
