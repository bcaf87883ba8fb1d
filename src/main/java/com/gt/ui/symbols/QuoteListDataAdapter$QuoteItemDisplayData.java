package com.gt.ui.symbols;

import android.content.res.Resources;

/**
 * Labels and colours resolved once per adapter and shared by every row.
 */
public class QuoteListDataAdapter$QuoteItemDisplayData
{
    public String highLabel;
    public String lowLabel;
    
    public String openLabel;
    public String closeLabel;
    
    public int upColor;
    public int downColor;
    public int unchangedColor;
    
    public QuoteListDataAdapter$QuoteItemDisplayData(Resources res)
    {
        highLabel = res.getString(R.string.quote_high);
        lowLabel = res.getString(R.string.quote_low);
        
        openLabel = res.getString(R.string.chart_open_price);
        closeLabel = res.getString(R.string.chart_close_price);
        
        upColor = res.getColor(R.color.quote_up_color);
        downColor = res.getColor(R.color.quote_down_color);
        unchangedColor = res.getColor(R.color.quote_unchanged_color);
    }
}
