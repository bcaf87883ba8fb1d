/*
 * setColors stores the swatches and clears the selection. onDraw lays them out in square cells
 * sized by cellSize. onTouchEvent maps a finger lift to a cell and tells the listener, which can
 * then read getSelectColor.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Grid of colour swatches, eight to a row. A tap selects a swatch and tells the listener.
 */
public class ColorPaletteView extends View {
	private static final int COLUMNS = 8;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] colors = new int[0];
	private int selected = -1;
	private OnColorChangeListener listener = null;

	public ColorPaletteView(Context context) {
		super(context);
	}

	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.listener = listener;
	}

	public void setColors(int[] colors) {
		// The array itself is kept, not a copy.
		this.colors = colors;
		selected = -1;
		invalidate();
	}

	/**
	 * The colour of the selected swatch; 0 when none is selected.
	 */
	public int getSelectColor() {
		return selected >= 0 ? colors[selected] : 0;
	}

	private float cellSize() {
		int rows = (colors.length + COLUMNS - 1) / COLUMNS;
		// Cells are square and fit both ways: 20 colours need 3 rows, so a 400 by 120 view gives
		// min(50, 40) = 40, and no colours give 0.
		return Math.min(getWidth() / (float) COLUMNS, rows > 0 ? getHeight() / (float) rows : 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		for (int i = 0; i < colors.length; i++) {
			float left = (i % COLUMNS) * size;
			float top = (i / COLUMNS) * size;
			if (i == selected) {
				paint.setColor(Color.WHITE);
				// White fills the whole cell behind the selected swatch, and the 4 px inset leaves
				// it showing as a frame.
				canvas.drawRect(left, top, left + size, top + size, paint);
			}
			paint.setColor(colors[i]);
			canvas.drawRect(left + 4, top + 4, left + size - 4, top + size - 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift selects. Returning true for every event keeps the gesture coming to this
		// view until ACTION_UP.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float size = cellSize();
			if (size > 0 && event.getX() < size * COLUMNS) {
				// Example: x 130, y 50 and size 40 give row 1, column 3, index 11. Cells past the
				// last swatch fail the range check below.
				int index = (int) (event.getY() / size) * COLUMNS + (int) (event.getX() / size);
				if (index >= 0 && index < colors.length) {
					selected = index;
					invalidate();
					if (listener != null) listener.colorChange(this);
				}
			}
		}
		return true;
	}

	public interface OnColorChangeListener {
		void colorChange(View view);
	}
}
