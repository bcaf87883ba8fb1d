/*
 * Feeds live product quotes to an Android list view and turns taps on a row into trade, lot, chart
 * and product-info actions. reloadSymbols walks ProductSequencer's list in its order and keeps the
 * codes of products that are visible, enabled and priced. It snapshots each price into a pooled
 * QuoteItemDynamicData and stages the list and map as pending under the shared lock.
 * notifyDataSetChanged promotes the pending pair to the displayed pair and recycles the old
 * snapshots, but only while logged in; the constructor forces the first promotion. getView maps a
 * position to its code and snapshot, wires a row's listeners when the row view is first inflated,
 * and binds through QuoteListItemContent. bind also tags the best ask and bid bars with product
 * and direction, which onClick reads back.
 */
package com.gt.ui.symbols;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.ProductSequencer;
import com.gt.trade.ProductSequencer.ProductIndex;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.PricesContainerLinearLayout;
import com.gt.ui.dialog.PopupProductInfoDialog;
import com.gt.ui.dialog.PopupSetLotDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.DoubleConverter;
import com.gt.util.ObjectPool;
import com.gt.util.ObjectPool.PoolCreateException;
import com.gt.util.ObjectPool.PoolExhaustedException;
import com.gt.util.PoolObject;
import com.gt.util.StringFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuoteListDataAdapter extends AbsListDataAdapter implements View.OnClickListener
{
	/**
	 * Clears selectedSymbol. onClick posts this 500 ms after a trade request, and that ends the
	 * window in which further taps on the same product are ignored.
	 */
	private final Runnable resetSelectionTask = new Runnable() {
		public void run()
		{
			selectedSymbol = null;
		}
	};
	
    /**
     * Product codes of the shown rows, in sequencer order; a row's position is its index here.
     * After construction this is never null.
     */
    private List displayedSymbols;
    /**
     * List staged by the last reloadSymbols. It stays set after promotion, so it can be the same
     * reference as displayedSymbols.
     */
    private List pendingSymbols;
    /**
     * Maps each displayed code to its pooled snapshot; a code whose obtain failed has no entry.
     */
    private Map dataMap;
    /**
     * Staged snapshots. It is null once promoted, and it is recycled by the next reload if it is
     * never promoted.
     */
    private Map pendingDataMap;
    /**
     * Guards the four fields above, because reloads build data apart from the reads made by
     * getView and getCount.
     */
    private Object lock;
    
    private OrderIntentHandler orderIntentHandler;
    
    /**
     * Labels and colors resolved once from resources and shared by every row's content.
     */
    private QuoteItemDisplayData displayData;
    
    /**
     * Supplies the fragment managers for the lot and info dialogs, and is passed to the trade
     * check.
     */
    Fragment fragment;
    
    /**
     * Bound to the main looper, so resetSelectionTask changes selectedSymbol on the UI thread.
     */
    private Handler handler;
    /**
     * Product of the last order screen opened from a price bar, or null once the 500 ms window has
     * passed.
     */
    String selectedSymbol;
    
    public QuoteListDataAdapter(Activity activity,Fragment quoteFragment)
    {
        super(activity);
        // initialize runs before fragment and handler are assigned; it does not use either.
        initialize(activity);
        fragment = quoteFragment;
        handler = new Handler(activity.getMainLooper()) ;
        selectedSymbol = null;
    }
    
    private void reloadSymbols()
    {
        // A new list on every reload gives pendingSymbols a new reference each time, which is what
        // applyPendingData compares.
        List newList = new LinkedList();
        newList.clear();
        
        List symbols =  ProductSequencer.getInstance().getProductIndexList();
        
        Iterator it = symbols.iterator();
        while (it.hasNext()) {
        	ProductSequencer.ProductIndex symbol = (ProductSequencer.ProductIndex)it.next();
        	// Hidden products are left out of the list entirely, not just hidden in their rows.
        	if (!symbol.visible) // not visible, not displayed
        		continue;
        	
        	// A failure for one product is printed and that product is skipped; the rest are still
        	// listed.
        	try {
        		Price price = ProductMgr.getInstance().getPrice(symbol.productCode);
            	boolean isEnabled = ProductMgr.isProductEnabled(symbol.productCode);
            	// Only products that have a price and are enabled get a row, so every listed code
            	// had a price at reload time.
            	if (price != null && isEnabled) {
        			newList.add(symbol.productCode);
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        // Snapshots are built outside the lock, and the lock is held only for the swap below.
        Map newDataMap = buildDynamicData(newList);
        
        synchronized (lock) {
        	pendingSymbols = newList;
            // A pending map that was never promoted, for example while logged out, goes back to
            // the pool. The displayed map is untouched because promotion clears pendingDataMap.
            recycleDynamicData(pendingDataMap);
            pendingDataMap = newDataMap;
        }
    }
    
    private Map buildDynamicData(final List symbolList)
    {
        Map newDataMap = new HashMap();
        
        Iterator it = symbolList.iterator();
        while (it.hasNext()) {
            String symbol = (String)it.next();
            // Null when the pool is exhausted. The symbol then stays in the list but has no map
            // entry, so getDynamicDataAt returns null for its row and getView shows it unpooled.
            QuoteItemDynamicData dd = QuoteItemDynamicData.obtain();
            if (dd == null)
                continue;
            
            dd.update(symbol, ProductMgr.getInstance().getPrice(symbol));
            newDataMap.put(symbol, dd);
        }
        
        return newDataMap;
    }
    
    /**
     * Returns every snapshot in the map to the pool; null or empty maps do nothing. The map itself
     * is not cleared, so callers must drop their reference to it afterwards.
     */
    private void recycleDynamicData(Map dataMap)
    {
        if (dataMap == null)
            return;
        
        Set entries = dataMap.entrySet();
        if (entries == null)
            return;
        
        Iterator it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            QuoteItemDynamicData dd = (QuoteItemDynamicData)entry.getValue();
            dd.recycle();
        }
    }
    
    private void applyPendingData(boolean forceApply)
    {
    	
    	// When logged out and not forced, staged data waits and the view keeps the last promoted
    	// list.
    	if (!forceApply && !GTManager.getInstance().isLoggedIn()) {
    		return ;
    	}
    	
        synchronized (lock) {
            if (pendingSymbols != null) {
                // same reference: no change
                if (displayedSymbols != pendingSymbols)
                    displayedSymbols = pendingSymbols;
            }
            
            if (pendingDataMap != null) {
                // same reference: no change
                if (dataMap != pendingDataMap) {
                    // The old snapshots are recycled before they are replaced. Nulling
                    // pendingDataMap keeps a later reload from recycling the map now on display.
                    recycleDynamicData(dataMap);
                    dataMap = pendingDataMap;
                    pendingDataMap = null;
                }
            }
        }
    }
    
    /**
     * Looks up the snapshot for a row. It is null for an out-of-range position or for a code whose
     * obtain failed at reload.
     */
    private QuoteItemDynamicData getDynamicDataAt(int position)
    {
        synchronized (lock) {
            if (displayedSymbols == null || position < 0 || position >= displayedSymbols.size())
                return null;
            
            String symbol = (String)displayedSymbols.get(position);
            if (symbol == null)
                return null;
            
            return (QuoteItemDynamicData)dataMap.get(symbol);
        }
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        // Promotion comes before super so that the getCount and getView calls that follow see the
        // new list.
        applyPendingData(false);
        super.notifyDataSetChanged();
    }
    
    /**
     * Row count read under the lock; it is 0 before the first promotion.
     */
    public int getSymbolCount()
    {
        synchronized (lock) {
            if (displayedSymbols == null)
                return 0;
            
            return displayedSymbols.size();
        }
    }
    
    private void initialize(Activity activity)
    {
    	// The pool is reset before reloadSymbols obtains from it. Because the pool is static, this
    	// happens on every adapter construction.
    	QuoteItemDynamicData.initPool();
        
        // Runs before reloadSymbols reads ProductSequencer's list.
        GTConfig.getInstance().applySequence();
        
        Resources r = activity.getResources();
        displayData = new QuoteItemDisplayData(r);
        
        orderIntentHandler = new OrderIntentHandler(activity);
        
        displayedSymbols = null;
        pendingSymbols = null;
        dataMap = null;
        pendingDataMap = null;
        
        // Created before reloadSymbols, which synchronizes on it. A null lock would make that
        // synchronized block throw NullPointerException.
        lock = new Object();
        
        reloadSymbols();
        // Forced so that the first list is shown even when not logged in.
        applyPendingData(true);
    }
    
    @Override
    public int getCount()
    {
        return getSymbolCount();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows carry no item object; callers get a row's product through getProductCodeAt.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
    
    @Override
    public boolean isEnabled(int position)
    {
        // Rows themselves are not selectable; all interaction goes through the listeners on their
        // child views.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        QuoteItemDynamicData dd = getDynamicDataAt(position);
        // Current price, read at bind time, whereas a pooled snapshot dates from the last reload.
        Price price = getPriceAt(position);
        // A symbol that got no pooled entry is shown from an unpooled snapshot of its price.
        if (dd == null && price != null) {
            dd = new QuoteItemDynamicData();
            dd.update(price.getProductCode(), price);
        }
        
        if (convertView == null) {
            // Listeners are set up only when a row view is first created; later bindings reuse
            // them through the tag, and they act on the product the row shows when clicked.
            convertView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.quote_listitem_new1), parent, false);
            
            final QuoteListItemContent content = QuoteListItemContent.create(displayData, convertView);
            // Twenty layouts, matching the 20-slot tier arrays of QuoteItemDynamicData.
            content.quoteView.getOtherPricesContainer().setLayoutCount(20);
            
            // Both best-price bars route to this adapter's onClick, which tells them apart by
            // their tags.
            content.quoteView.getBestPriceContainer().getAskBar().setOnClickListener(this);
            content.quoteView.getBestPriceContainer().getBidBar().setOnClickListener(this);
            // Label is the quote_volume string followed by a colon.
            content.volumeLabel.setText(getResources().getString(R.string.quote_volume) + ":");
            
            content.lotText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    final String symbol = content.symbol;
                    PopupSetLotDialog dialog = PopupSetLotDialog.newInstance(getActivity(), symbol);
                    dialog.setDismissedListener(new ActionDialog.DialogDismissedListener()
                    {	
						@Override
						public void onDialogDismissed(ActionDialog dialog) {
							// A stored lot of zero falls back to the product's minimum lot, so the
							// field never shows 0 after the dialog closes.
							double lot = GTConfig.getInstance().getFloat(symbol);
	
							if (DoubleConverter.isZero(lot)) {
								lot = ProductMgr.getProductMinLot(symbol);
							} else { 
								lot = GTConfig.getInstance().getFloat(symbol);
							}
							
							// Updates the row that was clicked, through the captured content,
							// without rebinding the list.
							content.lotText.setText(StringFormatter.formatLot(lot));
						}
                    	
                    });
                    dialog.showDialog(getActivity(), fragment.getFragmentManager());
                }
            });
            
            content.chartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    // The chart product is set and saved before the tab switch.
                    GTConfig.getInstance().setChartPrdCode(content.symbol);
                    GTConfig.getInstance().saveChartPrdCode();
                    // Needs the hosting activity to be a MainTabActivity; when none is attached,
                    // only the saved chart code changes.
                    MainTabActivity activity = (MainTabActivity) getActivity();
                    if (activity != null) {
                        // Selects tab index 1 of the host.
                        activity.getTabHost().setCurrentTab(1);
                    }
                }
            });
            
            content.infoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					String symbol = content.symbol;
					Product product = ProductMgr.getInstance().getProduct(symbol);
					// Title is name then description in parentheses; name Gold with description
					// Spot gives Gold(Spot).
					PopupProductInfoDialog dialog = PopupProductInfoDialog.create(getActivity(), ProductMgr.getProductName(symbol) + "(" + product.getProductDescription() + ")", product);
					dialog.showDialog(getActivity(), fragment.getChildFragmentManager());
				}
			});
            
            convertView.setTag(content);
        }
        
        // Looked up on every call because it takes the row's current symbol below.
        View itemFrame = convertView.findViewById(R.id.quote_list_item);
        QuoteListItemContent content = (QuoteListItemContent)convertView.getTag();
        // Null when the row view carries no content tag, and dd null when the row's product has
        // no price; the row is then returned unbound.
        if (content != null && dd != null) {
            content.bind(dd);
            itemFrame.setTag(dd.symbol);
            
            // Same fallback as the lot dialog: 0 becomes ProductMgr.getProductMinLot, and any
            // other stored value is shown as it is.
            double lot = GTConfig.getInstance().getFloat(dd.symbol);
            
            if (DoubleConverter.isZero(lot)) {
                 lot = ProductMgr.getProductMinLot(dd.symbol);
            }
            
            content.lotText.setText(StringFormatter.formatLot(lot));
        }
        
        return convertView;
    }
    
    /**
     * The lock covers only the bounds check and the code lookup; the price is fetched after
     * releasing it.
     */
    private Price getPriceAt(int position)
    {
        String symbol;
        synchronized (lock) {
            if (displayedSymbols == null || position < 0 || position >= displayedSymbols.size())
                return null;
            
            symbol = (String)displayedSymbols.get(position);
            if (symbol == null)
                return null;
        }
        
        return ProductMgr.getInstance().getPrice(symbol);
    }
    
    /**
     * Null for an out-of-range position or for a listed product whose price is no longer
     * available.
     */
    public String getProductCodeAt(int position)
    {
        Price p = getPriceAt(position);
        if (p == null)
            return null;
        
        return p.getProductCode();
    }
    
    @Override
    public void refreshData()
    {
        // Only stages new data; nothing on screen changes until notifyDataSetChanged promotes it.
        reloadSymbols();
    }
    
    @Override
    public void onClick(final View view)
    {
    	// Repeated taps that isFastClick flags are dropped before any tag is read.
    	if (CommonUtils.isFastClick()) {
    		return ;
    	}
    	
    	
        // These tags are set by QuoteListItemContent.bind on the best ask and bid bars: the
        // product code and 0 for ask or 1 for bid.
        String symbol = (String)view.getTag(R.id.dep_team_position);
        int direction = ((Integer)view.getTag(R.id.orgin_position)).intValue();
        if (symbol != null) {
        	// A second tap on the same product inside the 500 ms window is ignored even if it is
        	// on the other side. A different product goes through at once.
        	if (selectedSymbol != null && selectedSymbol.compareTo(symbol) == 0) {
        		DebugLog.log("QuoteList", "Same quote(%s) selected\n", symbol);
        		return;
        	}
        	
        	// Nothing is recorded when trading is not allowed, so the next tap is checked again.
        	boolean tradeAllowed = OrderIntentHandler.checkTradeAllowed(activity, fragment, symbol,false,false);
        	if (tradeAllowed) {
                // The volume passed is the lot stored in GTConfig for the product.
                orderIntentHandler.showOrderSettingWithVolume(getActivity(), symbol, direction, GTConfig.getInstance().getFloat(symbol));
                selectedSymbol = symbol;
                // Removing before posting keeps only one reset pending, so each accepted tap
                // restarts the 500 ms window.
                handler.removeCallbacks(resetSelectionTask);
                handler.postDelayed(resetSelectionTask, 500);
        	}
        }
    }

    /**
     * Row text and colors that are the same for every product.
     */
    public static class QuoteItemDisplayData
    {
        public String highLabel;
        public String lowLabel;
    
        public String openLabel;
        public String closeLabel;
    
        public int upColor;
        public int downColor;
        public int unchangedColor;
    
        public QuoteItemDisplayData(Resources res)
        {
            highLabel = res.getString(R.string.quote_high);
            lowLabel = res.getString(R.string.quote_low);
        
            openLabel = res.getString(R.string.chart_open_price);
            closeLabel = res.getString(R.string.chart_close_price);
        
            // colorOf picks among these three by the sign of a change direction.
            upColor = res.getColor(R.color.quote_up_color);
            downColor = res.getColor(R.color.quote_down_color);
            unchangedColor = res.getColor(R.color.quote_unchanged_color);
        }
    }

    /**
     * Plain snapshot of one product's price for binding a row. Instances come from the pool via
     * obtain, or are built directly in getView and in QuoteListItemContent.update.
     */
    public static class QuoteItemDynamicData extends PoolObject
    {
        public String category;
        public String productName;
        public String symbol;
    
        public double bidPrice;
        public double askPrice;
        public double lastPrice;
    
        public double bidVolume;
        public double askVolume;
    
        public int bidChangeDirection;
        public int askChangeDirection;
        public int lastChangeDirection;
        public int highChangeDirection;
        public int lowChangeDirection;
    
        public String bidText;
        public String askText;
        public String bidVolumeText;
        public String askVolumeText;
        public String highText;
        public String lowText;
        public String lastText;
        public String spreadText;
        public String priceTimeText;
    
        public int digits;
        public int pipsDigits;
    
        /**
         * Fixed at 20 slots: slot 0 holds the best price and slots 1 to 19 the dynamic tiers. The
         * update loop fills all 20.
         */
        double[] askTierPrices = new double[20];
        double[] bidTierPrices = new double[20];
        float[] askTierVolumes = new float[20];
        float[] bidTierVolumes = new float[20];
        boolean[] askTierNewlyAdded = new boolean[20];
        boolean[] bidTierNewlyAdded = new boolean[20];
        float[] askTierOrderVolumes = new float[20];
        float[] bidTierOrderVolumes = new float[20];
    
        /**
         * Largest dynamic-tier volume per side, excluding the best price, as passed to the prices
         * container.
         */
        float maxDynAskVolume;
        float maxDynBidVolume;
    
        int dynTierCount;
    
        /**
         * Overwrites every field from the price and from ProductMgr's per-product values, so a
         * reused pooled instance keeps nothing from its last product.
         */
        public void update(String sym, Price p)
        {
            symbol = sym;
            category = ProductMgr.getProductCode(sym);
            productName = ProductMgr.getProductName(sym);
            bidPrice = p.getBidTierPrice(0);
            askPrice = p.getAskTierPrice(0);
            bidVolume = ProductMgr.getPriceBidTierVolume(sym, 0);
            askVolume = ProductMgr.getPriceAskTierVolume(sym, 0);
            lastPrice = ProductMgr.getPriceLastPrice(sym);
            lastChangeDirection = ProductMgr.getPriceLastPriceChangeDirection(sym);
            askChangeDirection = p.getAskChangeDirection();
            bidChangeDirection = p.getBidChangeDirection();
            highChangeDirection = p.getHighestPriceChangeDirection();
            lowChangeDirection = p.getLowestPriceChangeDirection();
        
            ProductPrecision prec = ProductMgr.getPrecision(sym);
            digits = ProductMgr.getProductDigits(sym);
            pipsDigits = ProductMgr.getProductPipsDigits(sym);
        
            // Newly-added flags and order volumes are read for all 20 slots, including slot 0.
            for (int i = 0; i < 20; i++) {
                // tier 0 is the best price, the others come from the dynamic tiers
                if (i == 0) {
                    askTierPrices[i] = p.getAskTierPrice(i);
                    bidTierPrices[i] = p.getBidTierPrice(i);
                    askTierVolumes[i] = p.getAskTierVolume(i);
                    bidTierVolumes[i] = p.getBidTierVolume(i);
                } else {
                    askTierPrices[i] = p.GetDynAskTierPrice(i);
                    bidTierPrices[i] = p.GetDynBidTierPrice(i);
                    askTierVolumes[i] = p.GetDynAskTierVolume(i);
                    bidTierVolumes[i] = p.GetDynBidTierVolume(i);
                }
            
                askTierNewlyAdded[i] = p.isDynAskTierNewlyAdded(i);
                bidTierNewlyAdded[i] = p.isDynBidTierNewlyAdded(i);
            
                askTierOrderVolumes[i] = p.GetAskTierOrderVolume(i);
                bidTierOrderVolumes[i] = p.GetBidTierOrderVolume(i);
            }
        
            // The range 1 to 19 leaves out the best-price slot.
            maxDynAskVolume = p.getDynAskTierMaxVolume(1, 19);
            maxDynBidVolume = p.getDynBidTierMaxVolume(1, 19);
            // The deeper side decides the count; 5 ask tiers and 8 bid tiers give 8.
            dynTierCount = Math.max(p.numOfDynAskTiers(), p.numOfDynBidTiers());
        
            bidText = prec.format(bidPrice);
            askText = prec.format(askPrice);
            bidVolumeText = StringFormatter.formatLot(bidVolume);
            askVolumeText = StringFormatter.formatLot(askVolume);
            highText = prec.format(p.getHighPrice());
            lowText = prec.format(p.getLowPrice());
            lastText = prec.format(lastPrice);
        
            // Spread converted to pips using the product's digits and pips digits.
            spreadText = Product.valueToPips(digits, pipsDigits, ProductMgr.getPriceSpread(sym));
        
            // A price time of 0 ms, the epoch, is taken as no time and shown as three dashes.
            if (p.getPriceTime().getTime() == 0) {
            	priceTimeText = "---";
            } else {
            	priceTimeText = StringFormatter.formatTime(p.getPriceTime());
            }
        }
    
        @Override
        public void onObtain()
        {
        }

        @Override
        public void onRecycle()
        {
        }
    
        // implementations for getting from pool
        private static ObjectPool pool = null;
    
        /**
         * Returns null when the pool is exhausted; the exception is only printed.
         */
        public static QuoteItemDynamicData obtain()
        {
            try {
                return (QuoteItemDynamicData)pool.obtain();
            } catch (ObjectPool.PoolExhaustedException e) {
                e.printStackTrace();
            }
            return null;
        }
    
        /**
         * Creates the shared static pool once per class load; a failed creation is printed and
         * leaves pool null. Every call resets the pool.
         */
        public static void initPool()
        {
            if (pool == null) {
                try {
                    pool = new ObjectPool(QuoteItemDynamicData.class, 40, 256);
                } catch (ObjectPool.PoolCreateException e) {
                    e.printStackTrace();
                }
            }
            if (pool != null) {
                pool.reset();
            }
        }
    }

    /**
     * One product's depth for a prices container: index 0 is the best price, the others the
     * dynamic tiers; levelCount is the number of dynamic tiers of the deeper side.
     */
    public static class TierPrices
    {
        public double[] askPrices;
        public double[] bidPrices;
        public float[] askVolumes;
        public float[] bidVolumes;
        /**
         * In bind these receive the snapshot's newly-added flags, and the wall volumes receive its
         * order volumes.
         */
        public boolean[] askInsideSpread;
        public boolean[] bidInsideSpread;
        public float[] askWallVolumes;
        public float[] bidWallVolumes;
        public float maxAskVolume;
        public float maxBidVolume;
        public int levelCount;
    
        /**
         * Keeps the caller's arrays by reference, not copies, so in bind they are the snapshot's
         * own arrays.
         */
        public TierPrices(double[] askPrices, double[] bidPrices, float[] askVolumes, float[] bidVolumes,
                boolean[] askInsideSpread, boolean[] bidInsideSpread, float[] askWallVolumes, float[] bidWallVolumes,
                float maxAskVolume, float maxBidVolume, int levelCount)
        {
            this.askPrices = askPrices;
            this.bidPrices = bidPrices;
            this.askVolumes = askVolumes;
            this.bidVolumes = bidVolumes;
            this.askInsideSpread = askInsideSpread;
            this.bidInsideSpread = bidInsideSpread;
            this.askWallVolumes = askWallVolumes;
            this.bidWallVolumes = bidWallVolumes;
            this.maxAskVolume = maxAskVolume;
            this.maxBidVolume = maxBidVolume;
            this.levelCount = levelCount;
        }
    }

    /**
     * The views of one quote row: the full row (quote_listitem_new1) or the compact strip of the
     * chart tab (listitem_quote_compact); views a layout lacks stay null. The ask side buys
     * (direction 0), the bid side sells (1).
     */
    public static class QuoteListItemContent
    {
        public PricesContainerLinearLayout quoteView;
        public TextView nameView;
        public TextView timeView;
        public TextView highView;
        public TextView lowView;
        public TextView lastView;
        public TextView volumeLabel;
        public TextView lotText;
        public TextView askView;
        public TextView bidView;
        public View chartButton;
        public View infoButton;
        
        /** The product the row shows. */
        String symbol;
        /**
         * Shared label and color set passed in by create.
         */
        private QuoteItemDisplayData displayData;
    
        /**
         * Looks up each child view once, so that binding a reused row does no further lookups.
         */
        public static QuoteListItemContent create(QuoteItemDisplayData displayData, View row)
        {
            QuoteListItemContent c = new QuoteListItemContent();
            c.displayData = displayData;
            c.quoteView = (PricesContainerLinearLayout)row.findViewById(R.id.quote_prices_container);
            c.nameView = (TextView)row.findViewById(R.id.list_item_symbol_prdname);
            c.timeView = (TextView)row.findViewById(R.id.list_item_symbol_update_time);
            c.highView = (TextView)row.findViewById(R.id.list_item_symbol_highest);
            c.lowView = (TextView)row.findViewById(R.id.list_item_symbol_lowest);
            c.lastView = (TextView)row.findViewById(R.id.list_item_symbol_last);
            c.volumeLabel = (TextView)row.findViewById(R.id.list_item_symbol_vol_title);
            c.lotText = (TextView)row.findViewById(R.id.list_item_symbol_vol);
            c.askView = (TextView)row.findViewById(R.id.list_item_symbol_ask);
            c.bidView = (TextView)row.findViewById(R.id.list_item_symbol_bid);
            c.chartButton = row.findViewById(R.id.list_item_btn_chart);
            c.infoButton = row.findViewById(R.id.list_item_btn_info);
            return c;
        }
    
        /**
         * Positive gives the up color, negative the down color, zero the unchanged color; so +1
         * gives upColor.
         */
        private int colorOf(int changeDirection)
        {
            return changeDirection > 0 ? displayData.upColor
                    : changeDirection < 0 ? displayData.downColor : displayData.unchangedColor;
        }
    
        private void show(TextView view, String text, int changeDirection)
        {
            // Skips views the current layout lacks, which lets one bind serve both layouts.
            if (view != null) {
                view.setText(text);
                view.setTextColor(colorOf(changeDirection));
            }
        }
    
        public void bind(QuoteItemDynamicData dd)
        {
            // Set first, because the row's click listeners read symbol at click time to know which
            // product to act on.
            symbol = dd.symbol;
            show(nameView, dd.productName, 0);
            show(timeView, dd.priceTimeText, 0);
            // The high text is the label, a space, then the formatted price, colored by the high's
            // change direction.
            show(highView, displayData.highLabel + " " + dd.highText, dd.highChangeDirection);
            show(lowView, displayData.lowLabel + " " + dd.lowText, dd.lowChangeDirection);
            show(lastView, dd.lastText, dd.lastChangeDirection);
            show(askView, dd.askText, dd.askChangeDirection);
            show(bidView, dd.bidText, dd.bidChangeDirection);
            if (askView != null) {
                askView.setTag(R.id.product_code, symbol);
                // Tags the text views with product and direction 0 for the ask side and 1 for the
                // bid side.
                askView.setTag(R.id.action, Integer.valueOf(0));
                bidView.setTag(R.id.product_code, symbol);
                bidView.setTag(R.id.action, Integer.valueOf(1));
            }
            if (quoteView != null) {
                TierPrices prices = new TierPrices(dd.askTierPrices, dd.bidTierPrices, dd.askTierVolumes, dd.bidTierVolumes,
                        dd.askTierNewlyAdded, dd.bidTierNewlyAdded, dd.askTierOrderVolumes, dd.bidTierOrderVolumes,
                        dd.maxDynAskVolume, dd.maxDynBidVolume, dd.dynTierCount);
                // Precision is looked up by symbol here rather than taken from the snapshot.
                quoteView.setPrices(prices, dd.askChangeDirection, dd.bidChangeDirection, ProductMgr.getPrecision(symbol),
                        dd.digits, dd.spreadText);
                View askBar = quoteView.getBestPriceContainer().getAskBar();
                View bidBar = quoteView.getBestPriceContainer().getBidBar();
                // These tags are what onClick reads to choose the product and direction.
                askBar.setTag(R.id.dep_team_position, symbol);
                askBar.setTag(R.id.orgin_position, Integer.valueOf(0));
                bidBar.setTag(R.id.dep_team_position, symbol);
                bidBar.setTag(R.id.orgin_position, Integer.valueOf(1));
            }
        }
    
        /** Shows price, the latest quote of its product; nothing without one. */
        public void update(Price price, boolean load)
        {
            if (price == null)
                return;
            // Built with new rather than obtain, so it takes nothing from the shared pool.
            QuoteItemDynamicData dd = new QuoteItemDynamicData();
            dd.update(price.getProductCode(), price);
            bind(dd);
        }
    }
}
