/*
 * Formats doubles with a fixed number of decimals and an optional width through a String.format
 * pattern built by setPrecision. format raises the magnitude by a small epsilon before rounding
 * and adds the sign itself. formatDigits and formatTrimmed share a static cache of width-0
 * precisions keyed by digit count, guarded by synchronized on the class.
 */
package com.gt.trade;

import android.util.SparseArray;

import com.gt.util.DoubleConverter;

public class ProductPrecision
{
    public int width;
    public int decimals;
    public String format;
    public double epsilon;

    private static SparseArray cache = new SparseArray();

    /**
     * Only the pattern is set; width, decimals and epsilon stay 0, so format adds nothing before
     * rounding.
     */
    public ProductPrecision() {
        format = "%1$6.2f";
    }

    public ProductPrecision(int width, int decimals) {
      setPrecision(width, decimals);
    }

    public void setPrecision(int width, int decimals) {
      this.width = width;
      this.decimals = decimals;
      // epsilon is 10^-(decimals+2), e.g. 0.0001 for two decimals, small enough not to change the
      // printed digits; negative decimals get 0.
      if (this.decimals < 0)
        this.epsilon = 0.0D;
      else
        this.epsilon = Math.pow(10.0D, -(2 + this.decimals));

      // Width 0 gives a pattern with no padding; otherwise e.g. width 6 with 2 decimals gives
      // "%1$6.2f".
      if (width == 0)
        this.format = ("%1$." + String.valueOf(this.decimals) + "f");
      else
        this.format = ("%1$" + width + "." + this.decimals + "f");
    }

    /**
     * Example with two decimals: 1.005 is stored slightly below 1.005; adding 0.0001 gives about
     * 1.0051, which prints as 1.01 instead of 1.00.
     */
    public String format(double value) {
        String str;
        // Values accepted by isZero print as plain zero, so tiny values never carry a sign.
        if (DoubleConverter.isZero(value)) {
          str = String.format(this.format, Double.valueOf(0.0D));
        } else {
          // epsilon guards against rounding down of values just below a digit
          double d = epsilon + Math.abs(value);
          // The sign sits outside the pattern and the magnitude is formatted, so padding comes
          // after the minus: -1.5 at width 6 prints "-  1.50". A magnitude that rounds to zero
          // gets no sign.
          str = String.format(this.format, Double.valueOf(d));
          if (value < 0.0D && str.matches(".*[1-9].*"))
            str = "-" + str;
        }
        return str;
    }

    /**
     * Uses this precision's decimals plus trimDigits, then trims as formatTrimmed does; the width
     * is ignored.
     */
    public String formatWithWidth(int trimDigits, double value) {
        return formatTrimmed(this.decimals, trimDigits, value);
    }

    /**
     * The cache is static and shared with formatTrimmed, so both methods lock the class.
     */
    public static synchronized String formatDigits(int digits, double value) {
      ProductPrecision precision = (ProductPrecision)cache.get(digits);
      if (precision == null) {
        precision = new ProductPrecision(0, digits);
        cache.append(digits, precision);
      }
      return precision.format(value);
    }

    // formats with decimals + trimDigits digits, then drops up to trimDigits trailing zeros
    // (and the decimal point if nothing is left after it)
    public static synchronized String formatTrimmed(int decimals, int trimDigits, double value)
    {
      int dotCut = 0;
      int digits = decimals + trimDigits;

        ProductPrecision precision = (ProductPrecision)cache.get(digits);
        if (precision == null) {
          precision = new ProductPrecision(0, digits);
          cache.append(digits, precision);
        }

      String str = precision.format(value);
      char[] chars = str.toCharArray();
      // A trimDigits of 0 or less returns the full-precision string untouched.
      if ((chars == null) || (trimDigits <= 0))
          return str;
      int length = chars.length;
      // Scans from the end counting zeros, stopping at the first non-zero, at the decimal point,
      // or once more zeros than trimDigits are seen.
      int pos = length - 1;
      int zeroCount = 0;
      int hasDot;
      while (true)
        {
            if (pos >= 0)
            {
                if (chars[pos] == '0')
                {
                    if (++zeroCount > trimDigits) {
                        hasDot = 0;
                        break;
                    }
                    pos--;
                    continue;
                }
                if (chars[pos] == '.') {
                    hasDot = 1;
                    break;
                }
            }
            hasDot = 0;
            break;
        }
        // Examples with trimDigits 2: "1.5000" counts three zeros, so only two are cut, giving
        // "1.50"; "1.00" reaches the dot after two zeros and becomes "1"; "1.2345" is unchanged.
        int cut = trimDigits;
        if (zeroCount <= trimDigits) {
            dotCut = hasDot;
            cut = zeroCount;
        }
            return str.substring(0, length - cut - dotCut);
    }
}
