/*
 * Quote list fragment built on PushMsgTabFragment. onCreate makes the adapter and stores the
 * fragment in MainTabActivity's extras. onCreateView attaches that adapter to an
 * EfficientListView. Resume, becoming visible again, and the price and product push callbacks all
 * go through refresh, which asks the list to post a redraw. getTitleBarController builds the tab's
 * title bar once and reuses it.
 */
package com.gt.ui.symbols;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.MainTabTitleBar.TitleBarController;
import com.gt.ui.PushMsgTabFragment;
import com.gt.ui.customUI.EfficientListView;

/**
 * Quote tab: the products with their live prices, refreshed by price and product pushes. The
 * adapter lives as long as the fragment, so the quote pool is set up once.
 */
public class MainQuoteFragment extends PushMsgTabFragment {

	/**
	 * Created in onCreate, not onCreateView, so a view rebuilt after the old one is destroyed
	 * reattaches the same adapter.
	 */
	private QuoteListDataAdapter adapter;
	/**
	 * Null until onCreateView runs; refresh checks it, so pushes that arrive before the view
	 * exists are ignored.
	 */
	private EfficientListView listView;
	private TitleBarController titleBarController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new QuoteListDataAdapter(getActivity(), this);
		// Keep this fragment in the main tab activity's bundle under "main_quote"
		getFragmentManager().putFragment(MainTabActivity.getInstance().getExtras(), "main_quote", this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (EfficientListView) inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.main_quote_fragment), container, false);
		listView.setAdapter(adapter);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** Shown again (the main tab or this tab): the list catches up with the prices. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	private void refresh() {
		// Skipped silently while there is no view.
		if (listView != null) {
			listView.postRefresh();
		}
	}

	@Override
	public void onPriceUpdate(String productCode) {
		// Any product's price push refreshes the whole list; the product code is not used to
		// narrow it.
		refresh();
	}

	@Override
	public void onProductUpdate(String productCode) {
		// Product changes take the same full refresh path as price pushes.
		refresh();
	}

	@Override
	public TitleBarController getTitleBarController() {
		// Built once, as the chart tab does: the demo text is 9.5 for en_US and 14 otherwise.
		if (titleBarController == null) {
			// Built on the first call only, so the demo check and language check use the config as
			// it stood then.
			titleBarController = new TitleBarController();
			titleBarController.setTitleVisible(true);
			titleBarController.setTitle(R.string.main_menu_item_quote);
			if (GTConfig.getInstance().isDemoAccount()) {
				float size = 14;
				// The match is exact, so other English locales get the 14 size.
				if (GTConfig.getInstance().getLanguage().equals("en_US"))
					size = 9.5f;
				titleBarController.setRightButton(true, R.drawable.demo_icon_small_tabtitle, null);
				titleBarController.setRightButtonText(R.string.title_demoService, size);
			}
		}
		return titleBarController;
	}
}
