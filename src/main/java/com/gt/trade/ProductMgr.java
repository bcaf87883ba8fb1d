/*
 * Singleton front for product and price data held in native code, plus label lookups from
 * string-array resources. Most product queries are native methods keyed by symbol, and
 * getPrecision adds a per-symbol cache of ProductPrecision objects. init must run with a Context
 * before the label methods, because the label arrays stay null until then.
 */
package com.gt.trade;

import android.content.Context;
import android.content.res.Resources;

import com.gt.R;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.clientcore.types.QuoteMgr;

import java.util.HashMap;
import java.util.Map;

public class ProductMgr
{
  private static final ProductMgr instance = new ProductMgr();
  /**
   * getDefaultPrecision returns index 0: width 6, two decimals.
   */
  private static final ProductPrecision defaultPrecisions[] = {new ProductPrecision(6,2),new ProductPrecision(4,2)};
  /**
   * Per-symbol precisions; an entry is replaced when the product's digit count changes.
   */
  private static Map precisionCache = new HashMap();
  private static String[] tradeDirectionNames = null;
  private static String[] tradeDirectionShortNames = null;
  private static String[] typeNames = null;
  private static String[] orderStatusNames = null;
  private static String[] deviceNames = null;
  private static String[] orderTypeNames = null;
  private static String[] modeNames = null;

  public static ProductMgr getInstance()
  {
    return instance;
  }

  /**
   * Status, device, order type, fill and mode lookups index these arrays without a null check, so
   * before init they throw NullPointerException whenever they reach an array.
   */
  public static void init(Context context)
  {
    Resources resources = context.getResources();
    tradeDirectionNames = resources.getStringArray(R.array.trade_direction_labels);
    tradeDirectionShortNames = resources.getStringArray(R.array.trade_direction_short_labels);
    typeNames = resources.getStringArray(R.array.product_category_labels);
    orderStatusNames = resources.getStringArray(R.array.order_status_labels);
    deviceNames = resources.getStringArray(R.array.order_device_labels);
    orderTypeNames = resources.getStringArray(R.array.order_type_labels);
    modeNames = resources.getStringArray(R.array.position_mode_labels);
  }

  /**
   * Native lookup; formatPips and checkTradeAllowed treat null as an unknown symbol.
   */
  public native Product getProduct(String symbol);

  public native Product getIndexProduct(int index);

  public native Price getPrice(String symbol);

  public static native boolean isProductEnabled(String symbol);

  public static native int getProductDigits(String symbol);

  public static native int getProductPipsDigits(String symbol);

  public static native double getProductVolumeStep(String symbol);

  public static ProductPrecision getDefaultPrecision() {
      return defaultPrecisions[0];
  }
    
  /**
   * Reuses the cached entry while its decimals match the native digit count; e.g. a symbol cached
   * at 5 digits that now reports 3 gets a new width-0, 3-decimal precision.
   */
  public static ProductPrecision getPrecision(String symbol) {
      int digits = getProductDigits(symbol);

      ProductPrecision precision = (ProductPrecision)precisionCache.get(symbol);
      if ((precision == null)||(digits != precision.decimals)) {
          precision = new ProductPrecision(0,digits);
          precisionCache.put(symbol, precision);
      }

      return precision;
  }

  /**
   * Returns an empty string when the symbol has no product.
   */
  public String formatPips(String symbol, int digits, double value, boolean withSign)
  {
    Product product = getProduct(symbol);
    return product == null ? "" : product.valueToPips(digits, value, withSign);
  }

  public static native double getProductMinLot(String symbol);

  public native int getNumOfProducts();

  public static native boolean isProductExist(String symbol);

 public static native String getIndexProductCode(int index);

  // last part of a backslash-separated symbol
  public static String getProductCode(String symbol)
  {
    if (symbol != null)
    {
      // The pattern matches a single backslash, so A\B yields B, and a symbol without backslashes
      // is returned whole.
      String[] parts = symbol.split("\\\\");
      if (parts != null)
        return parts[(-1 + parts.length)];
    }


    return null;
  }

  public static String getVersion()
  {
    return "022";
  }

  public static native String getProductName(String symbol);

  /**
   * Returns null before init or when index is out of tradeDirectionNames' range. The short names
   * are read with the same index, so there must be at least as many.
   */
  public static String getTradeDirectionLabel(int index, boolean shortName)
  {
    if (tradeDirectionNames != null)
    {
      if ((index >= 0) && (index < tradeDirectionNames.length))
      {
        if (shortName)
          return tradeDirectionShortNames[index];
        return tradeDirectionNames[index];
      }
    }
    return null;
  }

  public static String getTradeDirectionName(int index)
  {
    return getTradeDirectionLabel(index, false);
  }

  public static String getCategoryName(int index)
  {
    if (typeNames != null)
    {
      if ((index >= 0) && (index < typeNames.length))
        return typeNames[index];
    }
    return null;
  }

  public static native void sendBookPriceRequest(String symbol, boolean enable);

  public native void updateLatestQuote(QuoteMgr quoteMgr);

  /**
   * OrderPriceRangeConverter falls back to this when a quote is zero.
   */
  public static native double getPriceLastPrice(String symbol);

  public static native int getPriceLastPriceChangeDirection(String symbol);

  public static native double getPriceSpread(String symbol);

  public static native int getPriceBidChangeDirection(String symbol);

  public static native double getPriceBidPrice(String symbol);

  public static native float getPriceBidTierVolume(String symbol, int tier);

  public static native int getPriceAskChangeDirection(String symbol);

  public static native double getPriceAskPrice(String symbol);

  public static native float getPriceAskTierVolume(String symbol, int tier);

  /**
   * Status codes map to array slots out of order: 1 to 0, -1 and -2 to 1, -3 to 2, 2 to 3; any
   * other code gives an empty string rather than "---".
   */
  public static String getOrderStatusLabel(int status)
  {
      String str;
    switch (status)
    {
    case -3:
        str = orderStatusNames[2];
        break;
    case -2:
    case -1:
        str = orderStatusNames[1];
        break;
    case 1:
        str = orderStatusNames[0];
        break;
    case 2:
        str = orderStatusNames[3];
        break;
    default:
        str = "";
        break;
    }
    return str;
  }

  /**
   * Devices outside the array's range give "---".
   */
  public static String getDeviceLabel(int device)
  {
    if ((device >= 0) && (device < deviceNames.length))
      return deviceNames[device];
    return "---";
  }

  /**
   * Codes 0 to 3 index the array directly; others give "---".
   */
  public static String getOrderTypeLabel(int orderType)
  {
    switch (orderType)
    {
    case 0:
        return orderTypeNames[0];
    case 1:
        return orderTypeNames[1];
    case 2:
        return orderTypeNames[2];
    case 3:
        return orderTypeNames[3];
    default:
        return "---";
    }

  }

  /**
   * Fill codes reuse orderTypeNames in groups: 1–2 map to 0, 3–4 to 1, 5–6 to 2 and 7–10 to 3.
   */
  public static String getFillLabel(int fill)
  {
    switch (fill)
    {
    case 1:
    case 2:
        return orderTypeNames[0];
    case 3:
    case 4:
        return orderTypeNames[1];
    case 5:
    case 6:
        return orderTypeNames[2];
    case 7:
    case 8:
    case 9:
    case 10:
        return orderTypeNames[3];

    default:
        return "---";

    }

  }

  /**
   * Only modes 0 and 1 have labels.
   */
  public static String getModeLabel(int mode)
  {
    switch (mode)
    {
    case 1:
        return modeNames[1];
    case 0:
        return modeNames[0];
    default:
        return "---";
    }
  }

  public static native int getProductCommissionMode(String symbol);

  public static native double getProductCommission(String symbol);

  public static native double getProductMaxLot(String symbol);

  public static native double getProductMinCommission(String symbol);

  public static native double getProductInitialMargin(String symbol);
}
