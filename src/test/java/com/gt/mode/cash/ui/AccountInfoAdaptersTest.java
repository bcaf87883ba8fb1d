/*
 * Signs in to a test account, then checks two cash-mode adapters. In UserProfileAdapter each item
 * is the value of its row, so a missing value must leave its own row null rather than shift the
 * others up. AccountInfoProductsAdapter must inflate one row per product, showing the product code
 * without its group.
 */
package com.gt.mode.cash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.Requests;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The account summary and product limit lists of the cash mode (account 80001003 of gtcore.dat). */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoAdaptersTest {

	@Test
	public void accountValuesStayBesideTheirLabelsAndProductRowsShow() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, Requests.login(activity, "80001003", "pass1003", false, null));

		// A value that is not there (the login, row 0) leaves its row empty, not the next row's value.
		UserProfileAdapter profile = new UserProfileAdapter(activity) {
			@Override
			public String getValue(int row) {
				// Only rows of type 0 lose their value. Every other row still reads the real one,
				// which is why the last row can be compared with the account currency.
				return getType(row) == 0 ? null : super.getValue(row);
			}
		};
		assertNull(profile.getItem(0));
		assertEquals(UserMgr.getInstance().getCurrency(), profile.getItem(profile.getCount() - 1));

		// The product list shows its rows.
		List<Product> products = new ArrayList<Product>();
		products.add(ProductMgr.getInstance().getIndexProduct(0));
		ListView list = new ListView(activity);
		list.setAdapter(new AccountInfoProductsAdapter(activity, products));
		assertEquals(1, list.getAdapter().getCount());
		// getView with no view to recycle inflates a fresh row, and its code field must match
		// getProductCodeNoGroup.
		TextView code = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.acc_product_code);
		assertEquals(products.get(0).getProductCodeNoGroup(), code.getText().toString());
	}
}
