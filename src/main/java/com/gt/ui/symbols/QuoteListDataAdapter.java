package com.gt.ui.symbols;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductSequencer;
import com.gt.trade.ProductSequencer$ProductIndex;
import com.gt.ui.AbsListDataAdapter;
import com.gt.ui.ActionDialog;
import com.gt.ui.ActionDialog$DialogDismissedListener;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.PopupProductInfoDialog;
import com.gt.ui.dialog.PopupSetLotDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.DoubleConverter;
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
	 * Clears selectedSymbol. Posted on the main-thread handler 500 ms after an order dialog is
	 * opened from a price bar.
	 */
	private final Runnable resetSelectionTask = new Runnable() {
		public void run()
		{
			selectedSymbol = null;
		}
	};
	
    /**
     * Rows are double-buffered. reloadSymbols fills the pending list and map, and applyPendingData
     * swaps them into the displayed pair. All four fields are read and written only under lock.
     */
    private List displayedSymbols;
    private List pendingSymbols;
    private Map dataMap;
    private Map pendingDataMap;
    private Object lock;
    
    private OrderIntentHandler orderIntentHandler;
    
    private QuoteListDataAdapter$QuoteItemDisplayData displayData;
    
    Fragment fragment;
    
    private Handler handler;
    String selectedSymbol;
    
    public QuoteListDataAdapter(Activity activity,Fragment secondataFragment)
    {
        super(activity);
        initialize(activity);
        fragment = secondataFragment;
        // Bound to the main looper so resetSelectionTask touches selectedSymbol on the UI thread.
        handler = new Handler(activity.getMainLooper()) ;
        selectedSymbol = null;
    }
    
    /**
     * Keeps only products that are visible, have a price and are enabled. An exception on one
     * product skips that product only.
     */
    private void reloadSymbols()
    {
        List newList = new LinkedList();
        newList.clear();
        
        List symbols =  ProductSequencer.getInstance().getProductIndexes();
        
        Iterator it = symbols.iterator();
        while (it.hasNext()) {
        	ProductSequencer$ProductIndex symbol = (ProductSequencer$ProductIndex)it.next();
        	if (!symbol.visible) // not visible, not displayed
        		continue;
        	
        	try {
        		Price price = ProductMgr.getInstance().getPrice(symbol.productCode);
            	boolean isEnabled = ProductMgr.isProductEnabled(symbol.productCode);
            	if (price != null && isEnabled) {
        			newList.add(symbol.productCode);
        		}
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
        
        // Built before taking the lock, so price lookups never hold up readers of the displayed
        // data.
        Map newDataMap = buildDynamicData(newList);
        
        synchronized (lock) {
        	pendingSymbols = newList;
            // A pending map that was never applied will not be shown, so its objects go back to
            // the pool before it is replaced.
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
            // entry, so getDynamicDataAt returns null for its row.
            QuoteListDataAdapter$QuoteItemDynamicData dd = QuoteListDataAdapter$QuoteItemDynamicData.obtain();
            if (dd == null)
                continue;
            
            dd.update(symbol, ProductMgr.getInstance().getPrice(symbol));
            newDataMap.put(symbol, dd);
        }
        
        return newDataMap;
    }
    
    /**
     * Every value must be a pooled QuoteItemDynamicData; each is returned to the pool once.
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
            QuoteListDataAdapter$QuoteItemDynamicData dd = (QuoteListDataAdapter$QuoteItemDynamicData)entry.getValue();
            dd.recycle();
        }
    }
    
    /**
     * Does nothing while logged out unless forced. initialize forces it so the first load is
     * displayed.
     */
    private void applyPendingData(boolean forceApply)
    {
    	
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
                    // The map being replaced is recycled only here, once a newer map takes its
                    // place.
                    recycleDynamicData(dataMap);
                    dataMap = pendingDataMap;
                    // Cleared so a later reloadSymbols does not recycle the map that is now
                    // displayed.
                    pendingDataMap = null;
                }
            }
        }
    }
    
    /**
     * Null for an out-of-range position, a null symbol, or a symbol that got no pooled entry.
     */
    private QuoteListDataAdapter$QuoteItemDynamicData getDynamicDataAt(int position)
    {
        synchronized (lock) {
            if (displayedSymbols == null || position < 0 || position >= displayedSymbols.size())
                return null;
            
            String symbol = (String)displayedSymbols.get(position);
            if (symbol == null)
                return null;
            
            return (QuoteListDataAdapter$QuoteItemDynamicData)dataMap.get(symbol);
        }
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        // The swap must happen before the base notification so the rebuilt rows read the new data.
        applyPendingData(false);
        super.notifyDataSetChanged();
    }
    
    public int getSymbolCount()
    {
        synchronized (lock) {
            if (displayedSymbols == null)
                return 0;
            
            return displayedSymbols.size();
        }
    }
    
    /**
     * Order matters: the pool is reset before anything is obtained from it.
     */
    private void initialize(Activity activity)
    {
    	QuoteListDataAdapter$QuoteItemDynamicData.initPool();
        
        GTConfig.getInstance().applySequence();
        
        Resources r = activity.getResources();
        displayData = new QuoteListDataAdapter$QuoteItemDisplayData(r);
        
        orderIntentHandler = new OrderIntentHandler(activity);
        
        displayedSymbols = null;
        pendingSymbols = null;
        dataMap = null;
        pendingDataMap = null;
        
        // Must exist before reloadSymbols, which synchronizes on it.
        lock = new Object();
        
        reloadSymbols();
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
        // Rows carry no item object; use getProductCodeAt for the product code.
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
        // Rows are not selectable as list items; interaction goes through the buttons and price
        // bars inside each row.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        QuoteListDataAdapter$QuoteItemDynamicData dd = getDynamicDataAt(position);
        getPriceAt(position);
        
        if (convertView == null) {
            // Listeners and the lot text are set up only when a row view is first created; later
            // bindings reuse them through the tag.
            convertView = inflater.inflate(GTLayoutMgr.getLayoutId(R.layout.quote_listitem_new1), parent, false);
            
            final QuoteListDataAdapter$QuoteListItemContent content = QuoteListDataAdapter$QuoteListItemContent.create(displayData, convertView);
            // 20 tiers, matching the 20-element tier arrays in QuoteItemDynamicData.
            content.quoteView.getOtherPricesContainer().setTierCount(20);
            
            // Both bars share this adapter's onClick, which reads the symbol and direction from
            // the clicked bar's tags.
            content.quoteView.getBestPriceContainer().getAskBar().setOnClickListener(this);
            content.quoteView.getBestPriceContainer().getBidBar().setOnClickListener(this);
            content.volumeLabel.setText(getResources().getString(R.string.quote_volume) + ":");
            
            final String symbol = dd.symbol;
            
            double lot = GTConfig.getInstance().getFloat(symbol);
            
            // A stored lot of zero means none was set, so the product's minimum lot is shown
            // instead.
            if (DoubleConverter.isZero(lot)) {
                 lot = ProductMgr.getProductMinLot(symbol);
            }
            
            content.lotText.setText(StringFormatter.formatVolume(lot));
            content.lotText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    PopupSetLotDialog dialog = PopupSetLotDialog.newInstance(getActivity(), symbol);
                    dialog.setDismissedListener(new ActionDialog$DialogDismissedListener()
                    {	
						@Override
						public void onDialogDismissed(ActionDialog dialog) {
							// Re-read after the dialog closes so the label shows the lot just
							// saved, with the same zero fallback.
							double lot = GTConfig.getInstance().getFloat(symbol);
	
							if (DoubleConverter.isZero(lot)) {
								lot = ProductMgr.getProductMinLot(symbol);
							} else { 
								lot = GTConfig.getInstance().getFloat(symbol);
							}
							
							content.lotText.setText(StringFormatter.formatVolume(lot));
						}
                    	
                    });
                    dialog.showDialog(getActivity(), fragment.l());
                }
            });
            
            content.chartButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    // The chart product is saved before switching tabs so the chart opens on this
                    // symbol.
                    GTConfig.getInstance().setChartPrdCode(symbol);
                    GTConfig.getInstance().saveChartPrdCode();
                    MainTabActivity activity = (MainTabActivity) getActivity();
                    if (activity != null) {
                        activity.runPendingTasks().setCurrentTab(1);
                    }
                }
            });
            
            content.infoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					Product product = ProductMgr.getInstance().getProduct(symbol);
					PopupProductInfoDialog dialog = PopupProductInfoDialog.create(getActivity(), ProductMgr.getProductName(symbol) + "(" + product.getProductDescription() + ")", product);
					dialog.showDialog(getActivity(), fragment.m());
				}
			});
            
            convertView.setTag(content);
        }
        
        View itemFrame = convertView.findViewById(R.id.quote_list_item);
        QuoteListDataAdapter$QuoteListItemContent content = (QuoteListDataAdapter$QuoteListItemContent)convertView.getTag();
        // Null when the row view carries no content tag; the row is then returned unbound.
        if (content != null) {
            content.bind(dd);
            itemFrame.setTag(dd.symbol);
        }
        
        return convertView;
    }
    
    private Price getPriceAt(int position)
    {
        String symbol;
        // Only the symbol is read under the lock; the price lookup happens after the lock is
        // released.
        synchronized (lock) {
            if (displayedSymbols == null || position < 0 || position >= displayedSymbols.size())
                return null;
            
            symbol = (String)displayedSymbols.get(position);
            if (symbol == null)
                return null;
        }
        
        Price p = ProductMgr.getInstance().getPrice(symbol);
        return p;
    }
    
    /**
     * Null when the position is out of range or the product has no price.
     */
    public String getProductCodeAt(int position)
    {
        Price p = getPriceAt(position);
        if (p == null)
            return null;
        
        return p.getProductCode();
    }
    
    @Override
    public void refresh()
    {
        // Only rebuilds the pending data. The list changes on the next notifyDataSetChanged.
        reloadSymbols();
    }
    
    @Override
    public void onClick(final View view)
    {
    	// Rapid repeated taps are dropped so one tap opens one order dialog.
    	if (CommonUtils.isRepeatedClick()) {
    		return ;
    	}
    	
    	
        String symbol = (String)view.getTag(R.id.dep_team_position);
        // The bar must carry an Integer direction tag; the unboxing here requires it.
        int direction = ((Integer)view.getTag(R.id.orgin_position)).intValue();
        if (symbol != null) {
        	// A tap on the symbol already held in selectedSymbol is ignored.
        	if (selectedSymbol != null && selectedSymbol.compareTo(symbol) == 0) {
        		DebugLog.log("QuoteList", "Same quote(%s) selected\n", new Object[] {symbol});
        		return;
        	}
        	
        	boolean tradeAllowed = OrderIntentHandler.checkTradeAllowed(context, fragment, symbol,false,false);
        	if (tradeAllowed) {
                orderIntentHandler.showOrderSettingWithVolume(getActivity(), symbol, direction, GTConfig.getInstance().getFloat(symbol));
                // Restarts the delay, so the selection clears 500 ms after the latest order
                // dialog.
                handler.removeCallbacks(resetSelectionTask);
                handler.postDelayed(resetSelectionTask, 500);
        	}
        }
    }
}
