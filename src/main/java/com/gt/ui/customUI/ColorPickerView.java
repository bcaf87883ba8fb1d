/*
 * Draws a hue ring around a disc filled with the current colour and turns touches into colours.
 * onTouchEvent maps a touch anywhere outside the centre disc to a hue by its angle and shows it
 * through setColor. centerPressed records whether the gesture began on the disc, and only a
 * gesture that both starts and ends there reports the colour to the listener.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: a ring of hues around a disc showing the current colour. Touching the ring sets the
 * colour; a tap on the disc picks it and reports it to the listener.
 */
public class ColorPickerView extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnColorChangedListener listener = null;
	private boolean centerPressed = false;

	public ColorPickerView(Context context) {
		super(context);
		// Seven stops at hues 0, 60, ..., 360, so the gradient ends on the same red it starts with
		// and the ring closes without a seam.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		// Centred at 0,0 because onDraw translates the canvas to the view centre before drawing.
		ringPaint.setShader(new SweepGradient(0, 0, hues, null));
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the colour without reporting it.
	 */
	public void setColor(int color) {
		centerPaint.setColor(color);
		invalidate();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		ringPaint.setStrokeWidth(r / 3f);
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		// A stroke of width r/3 on a circle of radius 5r/6 covers radii 2r/3 to r. With r = 60 the
		// ring spans 40 to 60 and the disc has radius 20.
		canvas.drawCircle(0, 0, r - r / 6f, ringPaint);
		canvas.drawCircle(0, 0, r / 3f, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - getWidth() / 2f;
		float y = event.getY() - getHeight() / 2f;
		boolean inCenter = Math.hypot(x, y) <= radius() / 3f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			centerPressed = inCenter;
			// fall through: a touch on the ring sets the colour at once
		case MotionEvent.ACTION_MOVE:
			if (!centerPressed) {
				// Y points down on screen, so the angle runs clockwise like the sweep gradient: a
				// touch straight below the centre gives 90, and one above gives -90, which becomes
				// hue 270.
				float hue = (float) Math.toDegrees(Math.atan2(y, x));
				setColor(Color.HSVToColor(new float[] { hue < 0 ? hue + 360f : hue, 1f, 1f }));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (centerPressed && inCenter && listener != null) {
				listener.colorChanged(centerPaint.getColor());
			}
			centerPressed = false;
			break;
		}
		return true;
	}

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
