/*
 * Lists products with their code, available hold limit and hold limit, each number passed through
 * StringFormatter.formatNumber. The list reference sits behind a private lock: getCount, getItem
 * and the swap in applyPendingProducts all hold it. notifyDataSetChanged swaps in the pending list
 * before the base class tells the views, so a redraw reads whatever list was pending at that
 * moment.
 */
package com.gt.mode.cash.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;
import com.gt.util.StringFormatter;

import java.util.List;

public class AccountInfoProductsAdapter extends BaseAdapter {
	private Activity activity;
	private final Object lock = new Object();
	private List products;
	/**
	 * Both references start as the constructor's list; applyPendingProducts copies this one into
	 * products.
	 */
	private List pendingProducts;
	
	public AccountInfoProductsAdapter(Activity activity, List products) {
		this.activity = activity;
		this.products = products;
		this.pendingProducts = products;
	}
	
	public void applyPendingProducts() {
		synchronized(lock) {
			// The swap happens only when the two references differ, so equal references leave
			// products as it is.
			if (products != pendingProducts) {
				products = pendingProducts;
			}
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		applyPendingProducts();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		synchronized(lock) {
			return products.size();
		}
	}

	@Override
	public Object getItem(int position) {
		Product product = null;
		synchronized(lock) {
			// A position past the end gives null instead of throwing, and getView then leaves that
			// row's text as it was.
			if (position >= products.size()) {
				return null;
			} else {
				product = (Product) products.get(position);
				return product;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, which is why hasStableIds returns false.
		return position;
	}

	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		View view = cachedView;
		AccountInfoProductsAdapter.ViewHolder holder = null;
		
		if (null == view) {
			view = activity.getLayoutInflater().inflate(GTLayoutMgr.resolveLayoutId(R.layout.account_product_item), parent, false);
			if (null != view) {
				holder = new AccountInfoProductsAdapter.ViewHolder();
				holder.codeText = (TextView) view.findViewById(R.id.acc_product_code);
				holder.availLimitText = (TextView) view.findViewById(R.id.acc_product_margin);
				holder.holdLimitText = (TextView) view.findViewById(R.id.acc_product_limit);
				view.setTag(holder);
			}
		} 
		
		holder = (AccountInfoProductsAdapter.ViewHolder) view.getTag();
		
		// Each TextView is checked for null, so a layout missing one of these ids still fills the
		// others.
		if (null != holder) {
			Product product = (Product)getItem(position);
			if (null != product) {
				if (null != holder.codeText) {
					holder.codeText.setText(product.getProductCodeNoGroup());
				}
				if (null != holder.availLimitText) {
					holder.availLimitText.setText(StringFormatter.formatNumber(product.getAvailHoldLimit()));
				}
				if (null != holder.holdLimitText) {
					holder.holdLimitText.setText(StringFormatter.formatNumber(product.getHoldLimit()));
				}
			}
		}
		return view;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		// Ids are row positions and are not declared stable.
		return false;
	}

	/**
	 * The views of one product row.
	 */
	static class ViewHolder {
		TextView codeText;
		TextView availLimitText;
		TextView holdLimitText;
	}
}
