/*
 * Compound view showing the best ask and bid: prices, volumes, change amounts, spread, and
 * direction bars and labels. The constructors inflate R.layout.best_price into this layout and
 * look up the child views once; setPrices then rewrites all of them from the values passed on each
 * call. A zero price shows "---" and forces that side's direction to neutral, and the spread is
 * shown only when both prices are non-zero. A single UiSpannableStringBuilder is reused for both
 * direction labels and cleared before each build.
 */
package com.gt.ui.customUI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gt.trade.ProductPrecision;
import com.gt.R;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

public class BestPriceLinearLayout extends LinearLayout {

	/**
	 * Kept for resource lookups and image spans in setPrices.
	 */
	private Context context;

	private PriceIndicator bidPrice;
	private PriceIndicator askPrice;
	private TextView bidVolume;
	private TextView askVolume;
	private TextView spreadTV;
	private RelativeLayout bidBar;
	private RelativeLayout askBar;
	private TextView bidChange;
	private TextView askChange;
	private TextView bidDiffText;
	private TextView askDiffText;
	private View bidDiffView;
	private View askDiffView;

	/**
	 * Shared by the ask and bid labels; each use starts with clear so no text carries over.
	 */
	private UiSpannableStringBuilder spannableText = new UiSpannableStringBuilder();

	public BestPriceLinearLayout(Context context) {
		super(context);
		initViews(context);
	}

	public BestPriceLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// Inflating with this as the root attaches the layout's views as children, so the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.best_price, this);
		this.askPrice = (PriceIndicator) findViewById(R.id.best_ask_price);
		this.bidPrice = (PriceIndicator) findViewById(R.id.best_bid_price);
		this.askVolume = (TextView) findViewById(R.id.best_ask_volume);
		this.bidVolume = (TextView) findViewById(R.id.best_bid_volume);
		this.spreadTV = (TextView) findViewById(R.id.best_spread_val);
		this.askBar = (RelativeLayout) findViewById(R.id.best_ask_bar);
		this.bidBar = (RelativeLayout) findViewById(R.id.best_bid_bar);
		this.askChange = (TextView) findViewById(R.id.best_ask_change);
		this.bidChange = (TextView) findViewById(R.id.best_bid_change);
		this.askDiffText = (TextView) findViewById(R.id.best_ask_diff);
		this.bidDiffText = (TextView) findViewById(R.id.best_bid_diff);
		this.askDiffView = findViewById(R.id.best_ask_change_indicator);
		this.bidDiffView = findViewById(R.id.best_bid_change_indicator);
	}

	/**
	 * askDirection and bidDirection take -1 for down, 0 for neutral and 1 for up; any other value
	 * keeps the neutral bar and colour with no arrow. minScale is passed to both price indicators
	 * as their digit count.
	 */
	public void setPrices(double ask, double bid, float askVolume, float bidVolume, float askChg, float bidChg, int askDirection,
			int bidDirection, ProductPrecision spec, int minScale, String spreadValue) {
		getBidPrice().setDigits(minScale);
		getAskPrice().setDigits(minScale);

		// A zero change restores white text and hides the indicator; INVISIBLE keeps its space so
		// the row does not shift.
		if (DoubleConverter.isZero(askChg)) {
			getAskPrice().setTextColor(Color.WHITE);
			askDiffText.setText(null);
			askDiffView.setVisibility(View.INVISIBLE);
		} else {
			getAskPrice().setTextColor(getResources().getColor(R.color.price_wall_highlight));
			// When askChg is above 10 at 2 digits, only the part before the decimal point is shown
			// plus "..", e.g. "12.34" becomes "12..".
			if (DoubleConverter.isGreaterAtPrecision(askChg, 10d, 2)) {
				askDiffText.setText(StringFormatter.formatNumber(askChg).split("\\.")[0] + "..");
			} else {
				askDiffText.setText(StringFormatter.formatNumber(askChg));
			}
			askDiffView.setVisibility(View.VISIBLE);
		}

		if (DoubleConverter.isZero(bidChg)) {
			getBidPrice().setTextColor(Color.WHITE);
			bidDiffText.setText(null);
			bidDiffView.setVisibility(View.INVISIBLE);
		} else {
			getBidPrice().setTextColor(getResources().getColor(R.color.price_wall_highlight));
			// Same truncation rule as for the ask change.
			if (DoubleConverter.isGreaterAtPrecision(bidChg, 10d, 2)) {
				bidDiffText.setText(StringFormatter.formatNumber(bidChg).split("\\.")[0] + "..");
			} else {
				bidDiffText.setText(StringFormatter.formatNumber(bidChg));
			}
			bidDiffView.setVisibility(View.VISIBLE);
		}

		// A zero ask means no quote: the text becomes "---" and the direction is forced to neutral
		// so no up or down arrow appears.
		if (DoubleConverter.isZero(ask)) {
			getAskPrice().setText("---");
			getAskVolume().setText("---");
			askDirection = 0;
		} else {
			getAskPrice().updatePlainText(spec, ask);
			getAskVolume().setText(StringFormatter.formatNumber(askVolume));
		}

		if (DoubleConverter.isZero(bid)) {
			getBidPrice().setText("---");
			getBidVolume().setText("---");
			bidDirection = 0;
		} else {
			getBidPrice().updatePlainText(spec, bid);
			getBidVolume().setText(StringFormatter.formatNumber(bidVolume));
		}

		// Set the spreadTV value
		if (DoubleConverter.isZero(ask) || DoubleConverter.isZero(bid)) {
			getSpreadTV().setText("---");
		} else {
			getSpreadTV().setText(spreadValue);
		}

		// Establish the correct images for up/down/neutral
		int askBarResource = R.drawable.best_price_bar_neutral;
		int askResource = R.color.price_change_neutral;
		int askImgResource = 0;
		// Example: askDirection 1 gives the up bar, the up colour and an up arrow before the ask
		// label.
		switch (askDirection) {
		case -1:
			askBarResource = R.drawable.best_price_bar_down;
			askResource = R.color.price_change_down;
			askImgResource = R.drawable.price_arrow_down;
			break;
		case 0:
			askBarResource = R.drawable.best_price_bar_neutral;
			askResource = R.color.price_change_neutral;
			askImgResource = 0;
			break;
		case 1:
			askBarResource = R.drawable.best_price_bar_up;
			askResource = R.color.price_change_up;
			askImgResource = R.drawable.price_arrow_up;
			break;
		}

		spannableText.clear();
		if (askImgResource != 0) {
			spannableText.appendImage(context, askImgResource);
		}
		// For ask the arrow comes before the label; for bid, below, it comes after, so the two
		// sides mirror each other.
		spannableText.appendText(" " + context.getResources().getString(R.string.list_title_symbol_ask_price));
		askChange.setText(spannableText.build());

		int bidBarResource = R.drawable.best_price_bar_neutral;
		int bidResource = R.color.price_change_neutral;
		int bidImgResource = 0;
		switch (bidDirection) {
		case -1:
			bidBarResource = R.drawable.best_price_bar_down;
			bidResource = R.color.price_change_down;
			bidImgResource = R.drawable.price_arrow_down;
			break;
		case 0:
			bidBarResource = R.drawable.best_price_bar_neutral;
			bidResource = R.color.price_change_neutral;
			bidImgResource = 0;
			break;
		case 1:
			bidBarResource = R.drawable.best_price_bar_up;
			bidResource = R.color.price_change_up;
			bidImgResource = R.drawable.price_arrow_up;
			break;
		}
		spannableText.clear();
		spannableText.appendText(context.getResources().getString(R.string.list_title_symbol_bid_price) + " ");
		if (bidImgResource != 0) {
			spannableText.appendImage(context, bidImgResource);
		}
		bidChange.setText(spannableText.build());
		// Bars and label backgrounds are applied after both switches, so a zeroed price also
		// resets its bar to neutral.
		getAskBar().setBackgroundResource(askBarResource);
		getBidBar().setBackgroundResource(bidBarResource);
		askChange.setBackgroundResource(askResource);
		bidChange.setBackgroundResource(bidResource);
		// Padding is in pixels and mirrored: the ask label gets 8 on the right, the bid label 8 on
		// the left.
		askChange.setPadding(4, 0, 8, 2);
		bidChange.setPadding(8, 0, 4, 2);
	}

	public PriceIndicator getAskPrice() {
		return askPrice;
	}

	/**
	 * Setters only replace the stored reference; setPrices writes through getters for prices,
	 * volumes, spread and bars, but uses the change labels and diff views found in initViews
	 * directly.
	 */
	public void setAskPrice(PriceIndicator askPrice) {
		this.askPrice = askPrice;
	}

	public PriceIndicator getBidPrice() {
		return bidPrice;
	}

	public void setBidPrice(PriceIndicator bidPrice) {
		this.bidPrice = bidPrice;
	}

	public TextView getAskVolume() {
		return askVolume;
	}

	public void setAskVolume(TextView askVolume) {
		this.askVolume = askVolume;
	}

	public TextView getBidVolume() {
		return bidVolume;
	}

	public void setBidVolume(TextView bidVolume) {
		this.bidVolume = bidVolume;
	}

	public TextView getSpreadTV() {
		return spreadTV;
	}

	public void setSpreadTV(TextView spread) {
		this.spreadTV = spread;
	}

	public RelativeLayout getAskBar() {
		return askBar;
	}

	public void setAskBar(RelativeLayout askBar) {
		this.askBar = askBar;
	}

	public RelativeLayout getBidBar() {
		return bidBar;
	}

	public void setBidBar(RelativeLayout bidBar) {
		this.bidBar = bidBar;
	}
}
