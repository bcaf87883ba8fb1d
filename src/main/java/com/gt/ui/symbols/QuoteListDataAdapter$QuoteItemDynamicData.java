package com.gt.ui.symbols;

import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.util.ObjectPool;
import com.gt.util.ObjectPool$PoolCreateException;
import com.gt.util.ObjectPool$PoolExhaustedException;
import com.gt.util.PoolObject;
import com.gt.util.StringFormatter;

/**
 * Pooled snapshot of one product's quote for a row. update overwrites every field, so onObtain and
 * onRecycle need no reset.
 */
public class QuoteListDataAdapter$QuoteItemDynamicData extends PoolObject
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
     * 20 tiers per side. Index 0 holds the best price; indexes 1 to 19 hold the dynamic tiers.
     */
    double[] askTierPrices = new double[20];
    double[] bidTierPrices = new double[20];
    float[] askTierVolumes = new float[20];
    float[] bidTierVolumes = new float[20];
    boolean[] askTierNewlyAdded = new boolean[20];
    boolean[] bidTierNewlyAdded = new boolean[20];
    float[] askTierOrderVolumes = new float[20];
    float[] bidTierOrderVolumes = new float[20];
    
    float maxDynAskVolume;
    float maxDynBidVolume;
    
    int dynTierCount;
    
    /**
     * p must be non-null. Some values come from p and others from ProductMgr by symbol.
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
        
        // Only tiers 1 to 19 are included, so the best-price tier does not count toward the
        // dynamic maximum.
        maxDynAskVolume = p.getDynAskTierMaxVolume(1, 19);
        maxDynBidVolume = p.getDynBidTierMaxVolume(1, 19);
        // Uses the deeper side, e.g. 5 ask tiers and 3 bid tiers give 5.
        dynTierCount = Math.max(p.numOfDynAskTiers(), p.numOfDynBidTiers());
        
        bidText = prec.format(bidPrice);
        askText = prec.format(askPrice);
        bidVolumeText = StringFormatter.formatVolume(bidVolume);
        askVolumeText = StringFormatter.formatVolume(askVolume);
        highText = prec.format(p.getHighPrice());
        lowText = prec.format(p.getLowPrice());
        lastText = prec.format(lastPrice);
        
        spreadText = Product.valueToPips(digits, pipsDigits, ProductMgr.getPriceSpread(sym));
        
        // A price time of 0 ms since the epoch means no quote time yet, shown as "---".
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
     * Returns null when the pool is exhausted; callers must skip the entry.
     */
    public static QuoteListDataAdapter$QuoteItemDynamicData obtain()
    {
        try {
            return (QuoteListDataAdapter$QuoteItemDynamicData)pool.obtain();
        } catch (ObjectPool$PoolExhaustedException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * The pool is static and created only once, shared by all adapters. Later calls only reset it.
     */
    public static void initPool()
    {
        if (pool == null) {
            try {
                pool = new ObjectPool(QuoteListDataAdapter$QuoteItemDynamicData.class, 40, 256);
            } catch (ObjectPool$PoolCreateException e) {
                e.printStackTrace();
            }
        }
        if (pool != null) {
            pool.reset();
        }
    }
}
