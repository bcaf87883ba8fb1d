/*
 * An immutable window over a data set; each shift returns a new request moved by exactly count
 * items, so head 100 with count 50 shifts left to head 50 and right to head 150.
 */
package com.gt.util;

/**
 * The part of a data set a chart asks to show: count items from index head. The shifts move it by
 * one window towards older (left) or newer (right) items.
 */
public class DataSetWindowRequest {

	public final int head;
	public final int count;

	public DataSetWindowRequest(int head, int count) {
		this.head = head;
		this.count = count;
	}

	public DataSetWindowRequest shiftLeft() {
		return new DataSetWindowRequest(head - count, count);
	}

	public DataSetWindowRequest shiftRight() {
		return new DataSetWindowRequest(head + count, count);
	}
}
