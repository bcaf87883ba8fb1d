/*
 * read fills the id and lines from an Archive. A static pool lets callers reuse instances, and
 * updateOffset chains indicators so their lines get consecutive indexes.
 */
package com.gt.ui.charts.indicators;

import com.gt.util.Archive;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The lines of one formular computed over a quote series, read from the bytes of the native
 * calculation. Instances are pooled: obtain() and recycle().
 */
public class AnalysisIndicator
{
	private static final LinkedList pool = new LinkedList();

	private static final int[] DEFAULT_LINE_COLORS = {
		0xFFFFFFFF, 0xFFFFFF00, 0xFFFF00FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF8000
	};

	public String id;

	public final List lines = new ArrayList();

	/** Index of this indicator's first line among all lines of its plot. */
	public int offset;

	public static AnalysisIndicator obtain()
	{
		// The pool is shared by all threads, so taking from it happens under its lock; a new
		// instance is made outside the lock when the pool is empty.
		synchronized (pool) {
			if (!pool.isEmpty()) {
				return (AnalysisIndicator) pool.removeFirst();
			}
		}
		return new AnalysisIndicator();
	}

	public void recycle()
	{
		// Clearing before pooling means obtain never hands out an old id or old lines; the caller
		// must stop using the instance after this.
		clear();
		synchronized (pool) {
			pool.addLast(this);
		}
	}

	public void clear()
	{
		id = null;
		reset();
	}

	public void reset()
	{
		lines.clear();
		offset = 0;
	}

	/**
	 * id, line count, then each SignalLine.
	 */
	public void read(Archive archive)
	{
		// Lines are appended to the ones already held, so call reset or clear before reading
		// again.
		id = archive.readString();
		int num = archive.readInt();
		for (int i = 0; i < num; i++) {
			SignalLine line = new SignalLine();
			line.read(archive);
			lines.add(line);
		}
	}

	/**
	 * Takes offset as this indicator's first line index and returns the index after its lines.
	 */
	public int updateOffset(int offset)
	{
		// Example: offset 3 with 2 lines returns 5, where the next indicator starts.
		this.offset = offset;
		return offset + lines.size();
	}

	public static int[] getDefaultLineColors()
	{
		// Returns a copy, so callers can change it without touching the table.
		return DEFAULT_LINE_COLORS.clone();
	}
}
