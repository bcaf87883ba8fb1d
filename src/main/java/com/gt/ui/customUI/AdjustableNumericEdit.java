/*
 * Horizontal widget with a numeric input between fast and fine decrease buttons on the left and
 * fine and fast increase buttons on the right. initView builds the row in that order. Every
 * button's click goes to one shared listener, which steps the NumberInput by a small or large
 * amount and then notifies an optional OnBtnClickListener. adjustableType, read from XML before
 * initView, chooses between four buttons and two buttons with alternate images; setEnabled,
 * setLocked and setAdjustableType reapply that choice. Most setters just forward to the
 * NumberInput, so they need initView to have run.
 */
package com.gt.ui.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.R;
import com.gt.util.OnTouchHoldListener;
import com.gt.util.PixelConverter;

/**
 * Convenience widget that consists of buttons for decreasing/increasing the value and a numeric input field in between.
 */
public class AdjustableNumericEdit extends LinearLayout {

	/**
	 * 0 shows all four buttons; any other value hides the fast pair and swaps the images of the
	 * fine buttons.
	 */
	private int adjustableType = 0;
	/**
	 * Optional; it is called after the input has already been stepped.
	 */
	OnBtnClickListener onBtnClickListener;
	/**
	 * Read only inside createButton, which runs from the constructors, so changing it later leaves
	 * the existing buttons unchanged.
	 */
	private boolean buttonRepeatFired = true;
	ImageView fastDecButton = null;
	ImageView fineDecButton = null;
	ImageView fastIncButton = null;
	ImageView fineIncButton = null;
	NumberInput numericInput = null;

	public AdjustableNumericEdit(Context context) {
		super(context);
		initView(context);
	}

	public AdjustableNumericEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read before initView so that the XML adjustableType is applied when the
		// buttons are first shown; the one-argument constructor keeps the default of 0.
		readAttributes(context, attrs);
		initView(context);
	}

	@SuppressLint("NewApi")
	public AdjustableNumericEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initView(context);
	}

	/**
	 * Click listener for all the buttons.
	 */
	private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Fine buttons step by the normal step and fast buttons by the large step; any other
			// view only reaches onBtnClickListener.
			if (view == fineIncButton) numericInput.stepUp();
			else if (view == fineDecButton) numericInput.stepDown();
			else if (view == fastIncButton) numericInput.stepUpLarge();
			else if (view == fastDecButton) numericInput.stepDownLarge();
			if (onBtnClickListener != null) {
				onBtnClickListener.onClick(view);
			}
		}
	};

	private LinearLayout.LayoutParams createButtonParams() {
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(0, 0, 0, 0);
		return layoutParams;
	}

	private ImageView createButton(final Context context, final int drawableId) {
		final ImageView view = new ImageView(context);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setImageResource(drawableId);
		view.setScaleType(ImageView.ScaleType.CENTER);
		view.setClickable(true);
		view.setOnClickListener(buttonClickListener);
		if (buttonRepeatFired) {
			// OnTouchHoldListener receives the same listener, so a held button goes through the
			// same stepping path as a click.
			view.setOnTouchListener(new OnTouchHoldListener(buttonClickListener));
		}
		// Each button is appended to this layout as it is created, so the creation order in
		// initView fixes the left-to-right order.
		this.addView(view, createButtonParams());
		return view;
	}

	private NumberInput createNumericInput(final LayoutInflater inflater) {
		// Inflated without attaching so it can be added below with custom layout params.
		final NumberInput input = (NumberInput) inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.numeric_input), this, false);
		if (input != null) {
			final Resources resources = getContext().getResources();
			input.setTextAppearance(getContext(), R.style.PriceTextAppearance);
			input.setTextColor(Color.WHITE);
			input.setGravity(Gravity.CENTER);
			input.setCursorVisible(true);
			// Zero width with weight 1 lets the input fill the width left by the wrap-content
			// buttons, with a 4dp margin on each side.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(PixelConverter.dpToPx(resources, 4.0f), 0, PixelConverter.dpToPx(resources, 4.0f), 0);
			this.addView(input, layoutParams);
		}
		return input;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdjustableNumericEdit);
		// Only the attributes actually set in the XML are iterated.
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; ++i) {
			final int attr = typedArray.getIndex(i);
			// Only adjustableType is handled, default 0. Other attributes are ignored.
			switch (attr) {
			case R.styleable.AdjustableNumericEdit_adjustableType:
				adjustableType = typedArray.getInt(attr, 0);
				break;
			}
		}
		// The TypedArray must be recycled after use.
		typedArray.recycle();
	}

	private void initView(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.HORIZONTAL);
		final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Creation order: fast dec, fine dec, input, fine inc, fast inc.
		fastDecButton = createButton(context, R.drawable.numeric_btn_dec_fast);
		fineDecButton = createButton(context, R.drawable.numeric_btn_dec);
		numericInput = createNumericInput(layoutInflater);
		fineIncButton = createButton(context, R.drawable.numeric_btn_inc);
		fastIncButton = createButton(context, R.drawable.numeric_btn_inc_fast);
		setAdjustableType(adjustableType);
	}

	public void setButtonRepeatFired(boolean buttonRepeatFired) {
		this.buttonRepeatFired = buttonRepeatFired;
	}
	public View getFastIncButton() {
		return fastIncButton;
	}

	public View getFastDecButton() {
		return fastDecButton;
	}

	public View getFineIncButton() {
		return fineIncButton;
	}

	public View getFineDecButton() {
		return fineDecButton;
	}

	public NumberInput getNumericInput() {
		return numericInput;
	}

	public void setText(String text) {
		numericInput.setText(text);
	}

	public String getText() {
		return numericInput.getText().toString();
	}

	public void setValueAndDisable(String text) {
		// setEnabled(false) hides all the buttons before the value is shown read-only.
		setEnabled(false);
		numericInput.showReadOnly(text);
	}

	public void setDecimalDigits(int digits) {
		numericInput.setDecimalDigits(digits);
	}

	public void addTextWatcher(TextWatcher textWatcher) {
		numericInput.addTextChangedListener(textWatcher);
	}

	public void setAfterTextChangedListener(NumberInput.OnTextChangedListener afterTextChangedListener) {
		numericInput.setAfterTextChangedListener(afterTextChangedListener);
	}

	public void setMin(double min) {
		numericInput.setMin(min);
	}

	public void setMax(double max) {
		numericInput.setMax(max);
	}

	public void setMultipleSteps(int multipleSteps) {
		numericInput.setMultipleSteps(multipleSteps);
	}

	public void setMinSteps(double minSteps) {
		numericInput.setMinSteps(minSteps);
	}

	public void setLocked(boolean locked) {
		// Locking keeps the buttons visible according to adjustableType but disabled, whereas
		// setEnabled(false) hides them.
		boolean enabled = !locked;
		setAdjustableType(adjustableType);
		fastDecButton.setEnabled(enabled);
		fineDecButton.setEnabled(enabled);
		numericInput.applyStyle(enabled, false);
		fineIncButton.setEnabled(enabled);
		fastIncButton.setEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// Re-enabling restores button visibility through setAdjustableType.
			setAdjustableType(adjustableType);
		} else {
			// In this branch enabled is false, so visibility is always GONE.
			int visibility = enabled ? View.VISIBLE : View.GONE;
			numericInput.setEnabled(enabled);
			fastDecButton.setVisibility(visibility);
			fineDecButton.setVisibility(visibility);
			fineIncButton.setVisibility(visibility);
			fastIncButton.setVisibility(visibility);
		}
	}
	/**
	 * Must be called after initView, since it dereferences all four buttons.
	 */
	public void setAdjustableType(int type) {
		this.adjustableType = type;
		if (adjustableType == 0) {
			fastIncButton.setVisibility(View.VISIBLE);
			fastDecButton.setVisibility(View.VISIBLE);
			fineIncButton.setVisibility(View.VISIBLE);
			fineDecButton.setVisibility(View.VISIBLE);
			fineIncButton.setImageResource(R.drawable.numeric_btn_inc);
			fineDecButton.setImageResource(R.drawable.numeric_btn_dec);
		} else {
			fastIncButton.setVisibility(View.GONE);
			fastDecButton.setVisibility(View.GONE);
			fineIncButton.setVisibility(View.VISIBLE);
			fineDecButton.setVisibility(View.VISIBLE);
			fineIncButton.setImageResource(R.drawable.numeric_btn_inc_alt);
			fineDecButton.setImageResource(R.drawable.numeric_btn_dec_alt);
		}
	}


	public void setAutoCompleteList(String[] strings) {
		// createNumericInput returns null when inflation yields null, so the input may be absent.
		if (numericInput != null)
			numericInput.setAutoCompleteList(strings);
	}

	/**
	 * Lets callers react to any of the four buttons after the value has changed.
	 */
	public interface OnBtnClickListener {
		void onClick(View view);
	}

}
