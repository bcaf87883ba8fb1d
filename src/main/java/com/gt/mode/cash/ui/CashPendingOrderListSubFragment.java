/*
 * Shows the cash-mode pending-order list in a tab and refreshes it on price and order pushes,
 * ignoring user info and position pushes. The root view and its CashOrderListDataAdapter are built
 * once and reused on later onCreateView calls. Each refresh goes through EfficientListView:
 * postRefresh while the list is scrolling or flinging, refresh otherwise.
 */
package com.gt.mode.cash.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;
import com.gt.ui.dialog.PositionDetailsDialog;

public class CashPendingOrderListSubFragment extends PushMsgTabFragment implements PositionDetailsDialog.OnDialogDismissListener {
    private View rootView;
    private EfficientListView listView;
    private CashOrderListDataAdapter adapter;
    /**
     * Must be set through setPushRegister before the first onCreateView, because the listener is
     * registered only while the root view is first built.
     */
    private GTManager.ServerPushRegister pushRegister = null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	if (null == rootView) {
			rootView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.order_list_layout), container, false);
			listView = (EfficientListView) rootView.findViewById(R.id.order_view_list);
			if (null != listView) {
				adapter = new CashOrderListDataAdapter(getActivity(), this);
				listView.setAdapter(adapter);
				listView.setCacheColorHint(0);
				// The adapter also handles row taps and is given this fragment, which implements
				// the details dialog's dismiss listener.
				listView.setOnItemClickListener(adapter);
				listView.setDivider(null);
			}
			if (null != pushRegister) {
				pushRegister.registerPushListener(this);
			}
		} else {
			// A reused root view may still be attached to its old container; it is detached so the
			// caller can add it again, since an Android view can have only one parent.
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
    
	public void setPushRegister(GTManager.ServerPushRegister register) {
		pushRegister = register;
	}

	/**
	 * True while the list is moving, which sends updates to postRefresh instead of an immediate
	 * refresh.
	 */
	private boolean shouldRefreshList() {
		return listView.isScrolling() || listView.isFlinging();
	}

	@Override
    public synchronized void onPriceUpdate(String changedSymbol) {
		if (shouldRefreshList()) {
			listView.postRefresh();
		} else {
			listView.refresh();
		}
    }

    @Override
    public synchronized void onUserInfoUpdate() {

    }
    
    @Override
    public synchronized void onPositionUpdate(){
    	
    }

	@Override
	public synchronized void onOrderUpdate() {
		if (shouldRefreshList()) {
			listView.postRefresh();
		} else {
			listView.refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is refreshed after super.onResume().
		listView.refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/* (non-Javadoc)
	 * @see com.gt.ui.dialog.PositionDetailsDialog.OnDialogDismissListener#onDialogDismiss(android.support.v4.app.DialogFragment)
	 */
	@Override
	public void onDialogDismiss(DialogFragment dialog) {
	}
    
}
