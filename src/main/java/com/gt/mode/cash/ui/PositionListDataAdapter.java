/*
 * Feeds the positions list from a snapshot of UserMgr's positions, keyed by row index. refreshData
 * rebuilds the snapshot into pendingPositions, calling cloneNative on each position, and
 * notifyDataSetChanged swaps it into positions. This way rows read a map that changes only when
 * the list is told to redraw. getView recycles rows through a PositionListItemContent holder and
 * copies the order id, direction, lot and product code into it for the click handlers.
 * bindPosition then fills the texts, the profit colour and the price button, whose click goes to
 * the listener given to the constructor.
 */
package com.gt.mode.cash.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.UiSpannableStringBuilder;
import com.gt.ui.customUI.PriceButton;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays") public class PositionListDataAdapter extends AbsListDataAdapter
{
	/**
	 * Set on every row's price button; the handler finds the row's holder through the button's
	 * tag.
	 */
	private View.OnClickListener clickListener;

	/**
	 * Resolved once; bindPosition picks one by the sign of the native profit.
	 */
	private final int profitColor;
	private final int lossColor;
	private final int zeroColor;
	private final String lotUnit;

	/**
	 * Guards both map references; reset replaces it with a fresh object.
	 */
	private Object lock;

	/**
	 * Both maps have Integer keys 0..n-1 for rows; pendingPositions becomes visible only when
	 * swapPendingPositions runs.
	 */
	private Map positions;
	private Map pendingPositions;

	public PositionListDataAdapter(Activity parent, View.OnClickListener listener)
	{
		super(parent);

		clickListener = listener;
		Resources resources = getResources();
		profitColor = resources.getColor(R.color.position_profit);
		lossColor = resources.getColor(R.color.position_loss);
		zeroColor = resources.getColor(R.color.position_zero);

		lotUnit = resources.getString(R.string.list_item_trade_lot_unit);
		// Building and swapping here makes positions non-null before the list first calls
		// getCount.
		reset();
	}
	private void reset()
	{
		lock = new Object();

		positions = null;

		pendingPositions = null;

		rebuildPendingPositions();
		swapPendingPositions();
	}

	private int positionCount()
	{
		synchronized(lock)
		{
			return positions.size();
		}
	}
	/**
	 * An index missing from the snapshot yields null, which getView checks before binding.
	 */
	private Position getPosition(int index)
	{
		synchronized(lock)
		{
			return (Position) positions.get(index);
		}
	}
	/**
	 * The map is filled without holding the lock and published by a single locked assignment, so
	 * readers see either the old map or the complete new one. With zero positions it is empty and
	 * getCount returns 0.
	 */
	private void rebuildPendingPositions()
	{
		Map map = new HashMap();

		map.clear();

		int numOfPositions = UserMgr.getInstance().getNumOfPositions();
		// either the native order or the reversed one
		if(GTConfig.getInstance().isLoading())
		{
			// While loading, row i shows position i. Otherwise the order is reversed: with 3
			// positions, row 0 shows position 2. PositionListSubFragment.ItemClickListener maps clicks the same
			// way, so both must change together.
			for (int i = 0; i < numOfPositions; ++i)
			{
				Position p = UserMgr.getInstance().getIndexPosition(i);
				p.cloneNative();
				map.put(i, p);
			}
		}
		else
		{
			for (int i = 0; i < numOfPositions; ++i)
			{
				Position p = UserMgr.getInstance().getIndexPosition(numOfPositions - i - 1);
				p.cloneNative();
				map.put(i, p);
			}
		}

		synchronized(lock)
		{
			pendingPositions = map;
		}
	}
	/**
	 * Only the reference moves; the previous map is left as it was and dropped.
	 */
	private void swapPendingPositions()
	{
		synchronized(lock)
		{
			if(positions != pendingPositions)
				positions = pendingPositions;
		}
	}

	/**
	 * The swap must come before super, so the list re-queries getCount and getItem against the new
	 * snapshot.
	 */
	public void notifyDataSetChanged()
	{
		swapPendingPositions();

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return positionCount();
	}

	@Override
	public Object getItem(int index)
	{
		return getPosition(index);
	}

	/**
	 * The id is the row index, so it stays with the row, not with a position, when the order
	 * flips.
	 */
	@Override
	public long getItemId(int index)
	{
		return index;
	}
	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	/**
	 * Example: a native profit of -12.5 gives lossColor and colorFlag -1; 0 gives zeroColor and
	 * flag 0.
	 */
	private void bindPosition(Position p, PositionListItemContent content, View view)
	{
		String pcode = p.getProductCode();
		int digits = ProductMgr.getProductDigits(pcode);
		ProductPrecision pp = ProductMgr.getPrecision(pcode);

		int color;
		int colorFlag = 0;	//-1: loss,	1:profit

		double profit = p.getNativeProfit();
		int tradeDir = p.getNativeTradeDirection();
		double nativeLot = p.getNativeLot();
		if(profit == 0)
		{
			color = zeroColor;
		}
		else if(profit > 0)
		{
			color = profitColor;
			colorFlag = 1;
		}
		else
		{
			color = lossColor;
			colorFlag = -1;
		}
		// findViewById returns null when the resolved layout lacks an id, so each optional view is
		// checked.
		if(content.lotView != null)
		{
			String lotDisplay = "";
			// Direction label, then the formatted lot, then the lot unit string.
			lotDisplay = ProductMgr.getTradeDirectionLabel(tradeDir, true);
			lotDisplay += StringFormatter.formatLot(nativeLot);
			lotDisplay += lotUnit;
			content.lotView.setText(lotDisplay);
		}

		if(content.openPriceView != null)
		{
			String openPrice = ProductPrecision.formatTrimmed(digits, 2, p.getOpenPrice());
			// The builder belongs to the holder and is reused by recycled rows, so it is cleared
			// before appending.
			content.openPriceBuilder.clear();
			content.openPriceBuilder.appendColored(openPrice + " ", Color.WHITE);
			content.openPriceBuilder.appendImage(getActivity(), R.drawable.position_open_icon);
			content.openPriceView.setText(content.openPriceBuilder.build());
		}

		if(content.profitView != null)
		{
			content.profitView.setText(StringFormatter.formatAmount(profit));
			content.profitView.setTextColor(color);
		}

		content.orderNoView.setText(p.getNativeOrderId());


		if(content.priceButton != null)
		{
			String closePrice = pp.format(p.getClosePrice());
			// Tagging the button with its row view lets onClick reach this row's holder.
			content.priceButton.setTag(view);
			content.priceButton.setAutoScaleText(true);
			content.priceButton.setOnClickListener(this.clickListener);

			// A zero close price shows the product's last price instead. Both branches pass
			// colorFlag as the button state.
			if(DoubleConverter.isZero(p.getClosePrice()))
			{
				double lastPrice = ProductMgr.getPriceLastPrice(pcode);
				closePrice = pp.format(lastPrice);
				content.priceButton.setTextWithState(closePrice, colorFlag); //Last Price
			}
			else
			{
				content.priceButton.setTextWithState(closePrice, colorFlag); //Close Price
			}
		}

		// Both states are set explicitly because a recycled view may still show the icon from
		// another row.
		if(content.hasPendingClose)
			content.stopIcon.setVisibility(View.VISIBLE);
		else
			content.stopIcon.setVisibility(View.GONE);
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent)
	{
		// The holder is built once per inflated view; recycled views reuse it from the tag.
		if(convertView == null)
		{
			convertView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.position_list_item), parent, false);
			PositionListItemContent content = new PositionListItemContent();
			content.productNameView = (TextView) convertView.findViewById(R.id.list_item_sp);
			content.profitView = (TextView) convertView.findViewById(R.id.list_item_float_qpc);
			content.lotView = (TextView) convertView.findViewById(R.id.list_item_lot_qpc);
			content.openPriceView = (TextView) convertView.findViewById(R.id.list_item_price_qpc);
			content.orderNoView = (TextView) convertView.findViewById(R.id.list_item_orderno_qpc);
			content.priceButton = (PriceButton) convertView.findViewById(R.id.list_item_profit);
			content.stopIcon = (ImageView) convertView.findViewById(R.id.list_item_stop);
			content.openPriceBuilder = new UiSpannableStringBuilder();
			convertView.setTag(content);
		}

		PositionListItemContent content = (PositionListItemContent) convertView.getTag();
		Position p = (Position) getItem(index);

		// With no position at this index the view is returned without rebinding.
		if(p != null && content != null)
		{
			// The click handlers read these holder fields rather than the snapshot.
			content.orderId = p.getOrderId();
			if(content.productNameView != null)
			{
				String pcode = ProductMgr.getProductCode(p.getProductCode());
				content.productNameView.setText(pcode);
			}

			content.tradeDirection = p.getTradeDirection();
			content.lot = p.getLot();
			content.productCode = p.getProductCode();
			// Looked up by native order id on every bind, so the icon follows UserMgr's current
			// pending-close state.
			content.hasPendingClose = hasPendingCloseOrder(p.getNativeOrderId());

			bindPosition(p, content, convertView);
		}

		return convertView;
	}

	/**
	 * Only the pending snapshot changes here; rows change at the next notifyDataSetChanged.
	 */
	@Override
	public void refreshData()
	{
		rebuildPendingPositions();
	}

	private boolean hasPendingCloseOrder(String oid)
	{
		return UserMgr.getInstance().hasPendingCloseOrder(oid);
	}

	public static class PositionListItemContent
	{
		public String orderId;
		public int tradeDirection;
		public double lot;
		public String productCode;
		public boolean hasPendingClose;
		public UiSpannableStringBuilder openPriceBuilder;
		public TextView productNameView;
		public TextView profitView;
		public TextView lotView;
		public TextView openPriceView;
		public TextView orderNoView;
		public PriceButton priceButton;
		public ImageView stopIcon;
	}
}
