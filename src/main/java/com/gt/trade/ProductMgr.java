package com.gt.trade;

import android.content.Context;
import android.content.res.Resources;

import com.gt.R;
import com.gt.clientcore.types.Price;
import com.gt.clientcore.types.Product;
import com.gt.clientcore.types.QuoteMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Static access to product data, mostly native. The label arrays stay null until init runs. Label
 * methods that index an array without a null check need init first.
 */
public class ProductMgr
{
  private static final ProductMgr instance = new ProductMgr();
  /**
   * Index 0, the default, is width 6 with 2 decimals.
   */
  private static final ProductPrecision defaultPrecisions[] = {new ProductPrecision(6,2),new ProductPrecision(4,2)};
  /**
   * A plain HashMap, so it is not guarded for concurrent use.
   */
  private static Map precisionCache = new HashMap();
  private static String[] names = null;
  private static String[] shortNames = null;
  private static String[] typeNames = null;
  private static String[] directionNames = null;
  private static String[] statusNames = null;
  private static String[] sessionNames = null;
  private static String[] modeNames = null;

  public static ProductMgr getInstance()
  {
    return instance;
  }

  public static void init(Context context)
  {
    Resources resources = context.getResources();
    names = resources.getStringArray(R.array.trade_direction_labels);
    shortNames = resources.getStringArray(R.array.trade_direction_short_labels);
    typeNames = resources.getStringArray(R.array.product_category_labels);
    directionNames = resources.getStringArray(R.array.order_status_labels);
    statusNames = resources.getStringArray(R.array.order_device_labels);
    sessionNames = resources.getStringArray(R.array.order_type_labels);
    modeNames = resources.getStringArray(R.array.position_mode_labels);
  }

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
   * Cached per symbol and rebuilt whenever the product's digits change, so callers may get a new
   * object after a digits change. Width 0 means no fixed width.
   */
  public static ProductPrecision getPrecision(String symbol) {
      int i = getProductDigits(symbol);

      ProductPrecision precision = (ProductPrecision)precisionCache.get(symbol);
      if ((precision == null)||(i != precision.decimals)) {
          precision = new ProductPrecision(0,i);
          precisionCache.put(symbol, precision);
      }

      return precision;
  }

  public String formatPips(String symbol, int digits, double value, boolean withSign)
  {
    Product product = getProduct(symbol);
    // Returns "" for an unknown symbol.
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
      // The Java literal "\\\\" is the regex \\, which matches one backslash. "A\B\C" gives "C", a
      // symbol with no backslash is returned whole, and null gives null.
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
   * Returns null before init or when index is out of names' range. shortNames is read with the
   * same index, so it must be at least as long.
   */
  public static String getSymbolLabel(int index, boolean shortName)
  {
    if (names != null)
    {
      if ((index >= 0) && (index < names.length))
      {
        if (shortName)
          return shortNames[index];
        return names[index];
      }
    }
    return null;
  }

  public static String getSymbolName(int index)
  {
    return getSymbolLabel(index, false);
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
   * -2 and -1 share a label. 0 and unlisted codes give "".
   */
  public static String getDirectionLabel(int direction)
  {
      String str;
    switch (direction)
    {
    case -3:
        str = directionNames[2];
        break;
    case -2:
    case -1:
        str = directionNames[1];
        break;
    case 1:
        str = directionNames[0];
        break;
    case 2:
        str = directionNames[3];
        break;
    default:
        str = "";
        break;
    }
    return str;
  }

  public static String getStatusLabel(int status)
  {
    if ((status >= 0) && (status < statusNames.length))
      return statusNames[status];
    return "---";
  }

  public static String getSessionLabel(int session)
  {
    switch (session)
    {
    case 0:
        return sessionNames[0];
    case 1:
        return sessionNames[1];
    case 2:
        return sessionNames[2];
    case 3:
        return sessionNames[3];
    default:
        return "---";
    }

  }

  /**
   * Fill codes reuse sessionNames in groups: 1–2 map to 0, 3–4 to 1, 5–6 to 2 and 7–10 to 3.
   */
  public static String getFillLabel(int fill)
  {
    switch (fill)
    {
    case 1:
    case 2:
        return sessionNames[0];
    case 3:
    case 4:
        return sessionNames[1];
    case 5:
    case 6:
        return sessionNames[2];
    case 7:
    case 8:
    case 9:
    case 10:
        return sessionNames[3];

    default:
        return "---";

    }

  }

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
