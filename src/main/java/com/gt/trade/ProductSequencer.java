/*
 * Keeps the last settings lists on a singleton and builds the list fresh from ProductMgr on each
 * call. Both methods are synchronized on the instance, so a list is never built from the seqList
 * of one apply call and the enabledList of another.
 */
package com.gt.trade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The product list in the order the account's settings give (PrdSeqList), with the visibility
 * they give (PrdEnabledList). Products the sequence does not name follow in the server's order;
 * without an enabled list every product is visible.
 */
public class ProductSequencer {

	private static final ProductSequencer instance = new ProductSequencer();

	private String seqList;
	private String enabledList;

	public static ProductSequencer getInstance() {
		return instance;
	}

	/**
	 * Both lists are comma-joined product codes and may be null.
	 */
	public synchronized void apply(String seqList, String enabledList) {
		this.seqList = seqList;
		this.enabledList = enabledList;
	}

	/**
	 * Built from the products the server has sent so far, so products that arrive later show up
	 * on the next call.
	 */
	public synchronized List<ProductIndex> getProductIndexList() {
		List<String> codes = new ArrayList<String>();
		int count = ProductMgr.getInstance().getNumOfProducts();
		for (int i = 0; i < count; i++) {
			codes.add(ProductMgr.getIndexProductCode(i));
		}
		List<String> ordered = new ArrayList<String>();
		if (seqList != null) {
			for (String code : seqList.split(",")) {
				// Codes that the server has not sent are dropped, and repeats keep only their
				// first place; e.g. sequence "B,X,B" over server products A,B,C gives B first,
				// then A and C.
				if (codes.contains(code) && !ordered.contains(code)) {
					ordered.add(code);
				}
			}
		}
		for (String code : codes) {
			if (!ordered.contains(code)) {
				ordered.add(code);
			}
		}
		// split gives exact entries, so a space after a comma ("A, B") makes " B" fail to match B.
		List<String> enabled = enabledList == null ? null : Arrays.asList(enabledList.split(","));

		List<ProductIndex> list = new ArrayList<ProductIndex>();
		for (String code : ordered) {
			ProductIndex index = new ProductIndex();
			index.productCode = code;
			index.name = ProductMgr.getProductName(code);
			// A product is hidden only when an enabled list exists and does not name it.
			index.visible = enabled == null || enabled.contains(code);
			list.add(index);
		}
		return list;
	}

	public static class ProductIndex {
		public String productCode;
		public String name;
		public boolean visible;
	}
}
