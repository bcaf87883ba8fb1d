/*
 * An EditText for decimal numbers that limits the digits typed, steps the value up or down, and
 * can lock input. The value is always re-parsed from the text. The step methods add minStep, or
 * minStep times stepMultiplier, clamp the result to the min and max, format it to decimalDigits
 * and set it as text, which fires the TextWatcher and so the listener. setEnabled routes through
 * applyStyle, which picks the input filter. zeroTouchHandler takes over steps while the value is
 * zero.
 */
package com.gt.ui.customUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;

import com.gt.R;
import com.gt.trade.ProductPrecision;
import com.gt.util.DecimalDigitsInputFilter;
import com.gt.util.StringParser;

public class NumberInput extends EditTextCustomMenu {

	/**
	 * Limits handed to DecimalDigitsInputFilter; decimalDigits also sets the precision used by
	 * formatValue.
	 */
	private int integerDigits = 12;
	private int decimalDigits = 2;
	/**
	 * Large step is minStep * stepMultiplier, by default 0.01 * 5 = 0.05.
	 */
	private double stepMultiplier = 5;
	private double minStep = 0.01;
	private double maxValue = Double.MAX_VALUE;
	private double minValue = Double.MIN_VALUE;
	protected onTouchZeroHandler zeroTouchHandler = null;
	protected OnTextChangedListener textChangedListener = null;
	
	/**
	 * Used while disabled. Returning "" drops the inserted text. Once the field holds text, all
	 * input is dropped; text set by code (setText filters it against an empty field) stays.
	 */
	private final InputFilter lockedFilter = new InputFilter() {	
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if(dest.length()!=0) return "";
			return source;
		}
		
	};
	
	public NumberInput(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NumberInput(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public NumberInput(Context context) {
		super(context);
		init();
	}

	/**
	 * Replaces any earlier filters with a single one. While disabled, the locked filter is
	 * installed instead, and the stored limits take effect when applyStyle re-enables the field.
	 */
	public void applyDigitsFilter(int integer, int decimals) {
		this.integerDigits = integer;
		this.decimalDigits = decimals;
		
		if(isEnabled()) {
			this.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(integerDigits, decimalDigits)});
		} else {
			this.setFilters(new InputFilter[]{lockedFilter});
		}
	}

	/**
	 * Also resets the integer limit to 12, whatever it was before.
	 */
	public void setDecimalDigits(int decimals) {
		applyDigitsFilter(12, decimals);
	}

	public void setMin(double min) {
		minValue = min;
	}

	public void setMax(double max) {
		maxValue = max;
	}

	public void setMinSteps(double step) {
		minStep = step;
	}
	
	public void setMultipleSteps(int multiple) {
		stepMultiplier = multiple;
	}

	public String formatValue(double value) {
		return ProductPrecision.formatDigits(decimalDigits, value);
	}

	/**
	 * Parsed from the current text on every call; nothing is cached.
	 */
	public double getValue() {
		return StringParser.parseDouble(getText().toString());
	}

	private double clampValue(double value) {
		if (value > maxValue)
			value = maxValue;
		else if (value < minValue)
			value = minValue;
		return value;
	}

	/**
	 * While the text parses as 0 and a handler is set, the handler gets the step, and true tells
	 * the caller to skip its own change.
	 */
	private boolean handleZeroTouch() {
		if (getValue() == 0 && zeroTouchHandler != null) {
			zeroTouchHandler.onTouchZero(this);
			return true;
		} else {
			return false;
		}
	}

	public void setAfterTextChangedListener(OnTextChangedListener listener) {
		textChangedListener = listener;
	}

	/**
	 * Example with the defaults and text 1.23: 1.23 + 0.01 = 1.24, clamped, formatted to 2
	 * decimals and set, which also fires the text listener.
	 */
	public void stepUp() {
		if(handleZeroTouch()) return;
		setText(formatValue(clampValue(getValue() + minStep)));
	}

	public void stepDown() {
		if(handleZeroTouch()) return;
		setText(formatValue(clampValue(getValue() - minStep)));
	}

	/**
	 * With the defaults this moves by 0.05.
	 */
	public void stepUpLarge() {
		if(handleZeroTouch()) return;
		setText(formatValue(clampValue(getValue() + minStep * stepMultiplier)));
	}

	public void stepDownLarge() {
		if(handleZeroTouch()) return;
		setText(formatValue(clampValue(getValue() - minStep * stepMultiplier)));
	}

	/**
	 * Runs after super and the field initializers, so the default limits 12 and 2 are in place for
	 * the first filter.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		setText("");
		applyDigitsFilter(integerDigits, decimalDigits);
		setGravity(Gravity.CENTER);
		setCursorVisible(true);
		// Keeps the keyboard out of fullscreen mode and shows no action key.
		setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE);
		
		addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Also fires for text set by the step methods, not only for typing. Names the
				// AdjustableNumericEdit around this input, or null for a bare input.
				if(textChangedListener != null) textChangedListener.onTextChanged(getParent() instanceof AdjustableNumericEdit ? (AdjustableNumericEdit) getParent() : null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
	}

	/**
	 * Disables first so the locked filter is already installed; the text still goes in, because
	 * setText is filtered against an empty field.
	 */
	public void showReadOnly(String value) {
		setEnabled(false);
		setText(value);
	}
	
	/**
	 * Both looks use the same text colour; only the background and gravity differ.
	 * super.setEnabled is called directly because the override of setEnabled calls back into this
	 * method.
	 */
	public void applyStyle(boolean enabled, boolean focusable) {
		
		if(focusable) {
			setBackgroundColor(android.graphics.Color.TRANSPARENT);
			setTextColor(getResources().getColor(R.color.number_input_text));
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		} else {
			setBackgroundResource(R.drawable.numeric_input_locked_bg);
			setTextColor(getResources().getColor(R.color.number_input_text));
			setGravity(Gravity.CENTER);
		}
		
		if(enabled) {
			this.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(integerDigits, decimalDigits)});
		} else {
			this.setFilters(new InputFilter[]{lockedFilter});
		}
		
		super.setEnabled(enabled);
	}

	/**
	 * Always applies the focusable look; the locked background is only reached by calling
	 * applyStyle with false.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		applyStyle(enabled, true);
	}

	public interface OnTextChangedListener {
		void onTextChanged(AdjustableNumericEdit edit);
	}

	/**
	 * Called instead of a step while the value is zero.
	 */
	public interface onTouchZeroHandler {
		void onTouchZero(NumberInput input);
	}
}
