/*
 * Signs in as the login screen does, builds MainTabActivity on the quote tab and keeps its quote
 * list in list for each test. The tests read QuoteListDataAdapter through that list: its row count
 * against ProductMgr's priced and enabled products, and its ask prices following the price pushes.
 * They also check its rows when no pooled QuoteItemDynamicData entry is left, and its chart
 * button, which switches to the chart tab on the row's product. The last test builds
 * PopupProductInfoDialog's adapters directly.
 */
package com.gt.ui.symbols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.ui.MainTabActivity;
import com.gt.ui.charts.ChartFramework;
import com.gt.ui.charts.MainChartWindow;
import com.gt.ui.dialog.PopupProductInfoDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The quote tab and the chart tab of the main screen, signed in as the login screen does. */
@RunWith(RobolectricTestRunner.class)
public class MainQuoteFragmentTest {

	private MainTabActivity main;
	private ListView list;

	@Before
	public void setUp() {
		Activity login = Robolectric.buildActivity(Activity.class).setup().get();
		// Preferences are set up before the login and the account's preferences are loaded after
		// it; only then is MainTabActivity built.
		GTConfig.getInstance().initPrefs(login);
		assertEquals(0, Requests.login(login, "80001003", "pass1003", false, null));
		GTConfig.getInstance().loadAccountPrefs(login);
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		MainTabActivity.selectTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		list = (ListView) main.findViewById(R.id.quote_list);
	}

	/**
	 * Text of the ask price shown in the first visible row.
	 */
	private String askShown() {
		return ((TextView) list.getChildAt(0).findViewById(R.id.best_ask_price)).getText().toString();
	}

	@Test
	public void quoteListShowsTheProductsWithPricesThatFollowThePushes() {
		// Expected rows: products that have a price and are enabled.
		int priced = 0;
		for (int i = 0; i < ProductMgr.getInstance().getNumOfProducts(); i++) {
			String code = ProductMgr.getIndexProductCode(i);
			if (ProductMgr.getInstance().getPrice(code) != null && ProductMgr.isProductEnabled(code))
				priced++;
		}
		QuoteListDataAdapter adapter = (QuoteListDataAdapter) list.getAdapter();
		assertTrue(priced > 1);
		assertEquals(priced, adapter.getCount());
		// Row 0 must show the adapter's first product code by its product name.
		final String code = adapter.getProductCodeAt(0);
		TextView name = (TextView) list.getChildAt(0).findViewById(R.id.list_item_symbol_prdname);
		assertEquals(ProductMgr.getProductName(code), name.getText().toString());

		final String first = askShown();
		// the row shows the ask of the latest push once it differs from the first one shown
		assertTrue(Requests.await(() -> !askShown().equals(first)
				&& askShown().equals(ProductMgr.getPrecision(code).format(ProductMgr.getPriceAskPrice(code)))));
	}

	@Test
	public void rowsWhoseProductGotNoPooledEntryShowTheirProduct() {
		QuoteListDataAdapter adapter = (QuoteListDataAdapter) list.getAdapter();
		// every pooled entry is in use when the list reloads
		while (QuoteListDataAdapter.QuoteItemDynamicData.obtain() != null);
		// refreshData runs with the pool empty, and the pool is drained again after it so getView
		// below also finds no entry left.
		adapter.refreshData();
		while (QuoteListDataAdapter.QuoteItemDynamicData.obtain() != null);
		adapter.notifyDataSetChanged();
		View row = list.getChildAt(0);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Row 0's view is passed back as convertView for every position, so it is rebound each
			// time and must show that position's product name.
			adapter.getView(i, row, list);
			TextView name = (TextView) row.findViewById(R.id.list_item_symbol_prdname);
			assertEquals(ProductMgr.getProductName(adapter.getProductCodeAt(i)), name.getText().toString());
		}
	}

	@Test
	public void chartButtonOfARowOpensTheChartTabOnItsProduct() throws Exception {
		// After scrolling to position 1, child 0 of the list is that product's row.
		list.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		String code = ((QuoteListDataAdapter) list.getAdapter()).getProductCodeAt(1);
		list.getChildAt(0).findViewById(R.id.list_item_btn_chart).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The chart tab is tab 1; its framework must be on the row's product with some quotes
		// loaded.
		assertEquals(1, main.getTabHost().getCurrentTab());
		MainChartWindow window = (MainChartWindow) main.findViewById(R.id.chartwindow);
		ChartFramework framework = (ChartFramework) window.getFramework();
		assertEquals(code, framework.getProductCode());
		assertTrue(framework.getQuotesDispInfo().count > 0);
		// The name strip is looked up in the chart window's parent.
		TextView strip = (TextView) ((View) window.getParent()).findViewById(R.id.list_item_symbol_prdname);
		assertEquals(ProductMgr.getProductName(code), strip.getText().toString());

		// back on the quote tab, another row's chart button moves the chart tab opened before
		MainTabActivity.selectTab(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The list is looked up again after the tab switch.
		list = (ListView) main.findViewById(R.id.quote_list);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		String other = ((QuoteListDataAdapter) list.getAdapter()).getProductCodeAt(0);
		list.getChildAt(0).findViewById(R.id.list_item_btn_chart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same framework and strip taken before now show the other product.
		assertEquals(other, framework.getProductCode());
		assertEquals(ProductMgr.getProductName(other), strip.getText().toString());

		// The decor view is laid out to 480 by 800, drawn into a bitmap and written as a PNG under
		// target/screens; nothing is asserted about the picture.
		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screens/chart_tab.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void productInfoListsTheFieldsOfACreditAccountAndDaysWithoutSessions() {
		String[] labels = main.getResources().getStringArray(R.array.product_info_title);
		Product product = ProductMgr.getInstance().getProduct("EURUSD");
		PopupProductInfoDialog.CreditProductInfoAdapter credit = new PopupProductInfoDialog.CreditProductInfoAdapter(main, product, labels);
		// The credit adapter has 23 rows; row 4 shows the label at index 4 and EUR for EURUSD.
		assertEquals(23, credit.getCount());
		View row = credit.getView(4, null, list);
		assertEquals(labels[4], ((TextView) row.findViewById(R.id.row_title)).getText().toString());
		assertEquals("EUR", ((TextView) row.findViewById(R.id.row_value)).getText().toString());

		// A day whose session string holds separators only shows an empty cell.
		Product closed = new Product() {
			public String getTickSundaySession() { return ","; }
			public String getTradeSundaySession() { return ","; }
		};
		View day = new PopupProductInfoDialog.SessionInfoAdapter(main, closed, main.getResources().getStringArray(R.array.trade_day_a))
				.getView(0, null, list);
		// Row 0's first value cell must be empty rather than show the separator.
		assertEquals("", ((TextView) day.findViewById(R.id.session_value1)).getText().toString());
	}
}
