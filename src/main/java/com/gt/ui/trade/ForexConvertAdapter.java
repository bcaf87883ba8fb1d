/*
 * Feeds a fixed 15-row title/value list describing one position: product code, bid/ask, up to two
 * conversion pairs, direction, units, lots, cost and market price, wager, profit and loss rates,
 * take-profit, stop-loss and floating profit. The constructor calls cloneNative on the position
 * and caches its native product code; getView inflates or reuses a row and bindRow fills it by
 * index. Each bind first calls nativeUpdate on the position, so every redraw, such as the one a
 * price push triggers, reads current values.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;

public class ForexConvertAdapter extends BaseAdapter {
    private Activity activity;
    private Position position;
    private String productCode;
    /**
     * Both pair codes are re-read from the position each time rows 2 and 3 bind; null or empty
     * means that slot has no pair.
     */
    private String firstForexCode;
    private String secondForexCode;

    public ForexConvertAdapter(Activity activity, Position position) {
        this.activity = activity;
        this.position = position;
        this.position.cloneNative();
        // Read once after cloneNative, so rows 0, 1, 7, 9, 12 and 13 keep using this code for the
        // adapter's whole lifetime.
        this.productCode = this.position.getNativeProductCode();
    }

    @Override
    public int getCount() {
        // Fixed row count that lines up with cases 0 to 14 in bindRow; an index with no case would
        // bind nothing and leave a recycled row showing its old text.
        return 15;
    }

    @Override
    public Object getItem(int index) {
        // Rows carry no data objects; the row index itself serves as the id.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated and given a ViewHolder only when nothing is recycled; a reused view
        // keeps the holder set when it was first inflated.
        if(convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(GTLayoutMgr.resolveLayoutId(R.layout.forex_convert_item), parent, false);
            ForexConvertAdapter.ViewHolder newHolder = new ForexConvertAdapter.ViewHolder();
            newHolder.titleView = (TextView)convertView.findViewById(R.id.tvwTitle);
            newHolder.valueView = (TextView)convertView.findViewById(R.id.tvwValue);
            convertView.setTag(newHolder);
            view = convertView;
        }

        ForexConvertAdapter.ViewHolder holder = (ForexConvertAdapter.ViewHolder)view.getTag();
        // A recycled view without a holder tag is returned unbound.
        if(holder != null) {
            this.bindRow(holder, index);
        }

        return view;
    }

    private void bindRow(ForexConvertAdapter.ViewHolder holder, int index) {
        // Runs on every row bind, so one full redraw of 15 rows refreshes the native data 15
        // times.
        this.position.nativeUpdate();
        switch(index) {
            case 0:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_prdcode));
                holder.valueView.setText(this.productCode);
                return;
            case 1:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_product_prices));
                double bidPrice = ProductMgr.getPriceBidPrice(this.productCode);
                double askPrice = ProductMgr.getPriceAskPrice(this.productCode);
                // Bid and ask are formatted by the position and joined with a slash, as bid/ask.
                holder.valueView.setText(String.format("%s/%s", this.position.format(bidPrice), this.position.format(askPrice)));
                return;
            case 2:
                this.firstForexCode = this.position.getNativeForexTrade(0);
                String firstTitle = this.activity.getString(R.string.forex_info_forex_convert1);
                // With a first conversion pair, the pair code becomes the row title and its
                // bid/ask use that pair's own digit count; otherwise the fixed title and a ---
                // placeholder show.
                if(this.firstForexCode != null && !this.firstForexCode.isEmpty()) {
                    bidPrice = ProductMgr.getPriceBidPrice(this.firstForexCode);
                    askPrice = ProductMgr.getPriceAskPrice(this.firstForexCode);
                    int firstDigits = ProductMgr.getProductDigits(this.firstForexCode);
                    String firstPrices = String.format("%s/%s", ProductPrecision.formatDigits(firstDigits, bidPrice), ProductPrecision.formatDigits(firstDigits, askPrice));
                    holder.titleView.setText(this.firstForexCode);
                    holder.valueView.setText(firstPrices);
                    return;
                }

                holder.titleView.setText(firstTitle);
                holder.valueView.setText("---");
                return;
            case 3:
                // Same as row 2 for the second conversion pair, read from slot 1.
                this.secondForexCode = this.position.getNativeForexTrade(1);
                String secondTitle = this.activity.getString(R.string.forex_info_forex_convert2);
                if(this.secondForexCode != null && !this.secondForexCode.isEmpty()) {
                    bidPrice = ProductMgr.getPriceBidPrice(this.secondForexCode);
                    askPrice = ProductMgr.getPriceAskPrice(this.secondForexCode);
                    int secondDigits = ProductMgr.getProductDigits(this.secondForexCode);
                    String secondPrices = String.format("%s/%s", ProductPrecision.formatDigits(secondDigits, bidPrice), ProductPrecision.formatDigits(secondDigits, askPrice));
                    holder.titleView.setText(this.secondForexCode);
                    holder.valueView.setText(secondPrices);
                    return;
                }

                holder.titleView.setText(secondTitle);
                holder.valueView.setText("---");
                return;
            case 4:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_trade_dir));
                holder.valueView.setText(ProductMgr.getTradeDirectionName(this.position.getTradeDirection()));
                return;
            case 5:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_trade_unit));
                holder.valueView.setText(StringFormatter.formatNumber(this.position.getTradeUnit()));
                return;
            case 6:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_trade_lot));
                holder.valueView.setText(StringFormatter.formatNumber(this.position.getLot()));
                return;
            case 7:
                int productDigits = ProductMgr.getProductDigits(this.productCode);
                holder.titleView.setText(this.activity.getString(R.string.forex_info_cost_price));
                // Cost price gets two more decimals than the product's price; a product with 5
                // digits shows its open price with 7.
                holder.valueView.setText(ProductPrecision.formatDigits(productDigits + 2, this.position.getOpenPrice()));
                return;
            case 8:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_market_price));
                holder.valueView.setText(this.position.format(this.position.getNativeClosePrice()));
                return;
            case 9:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_wager));
                holder.valueView.setText(StringFormatter.formatNumber(UserMgr.getInstance().getPortfolioWager(this.productCode)));
                return;
            case 10:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_profit_rate));
                // Both conversion rates are shown to 8 decimal places; row 10 passes true and row
                // 11 passes false.
                holder.valueView.setText(ProductPrecision.formatDigits(8, this.position.getNativeForexCurrencyRate(true)));
                return;
            case 11:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_loss_rate));
                holder.valueView.setText(ProductPrecision.formatDigits(8, this.position.getNativeForexCurrencyRate(false)));
                return;
            case 12:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_tp));
                holder.valueView.setText(this.position.format(UserMgr.getInstance().getPortfolioTakeProfit(this.productCode)));
                return;
            case 13:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_sl));
                holder.valueView.setText(this.position.format(UserMgr.getInstance().getPortfolioStopLoss(this.productCode)));
                return;
            case 14:
                holder.titleView.setText(this.activity.getString(R.string.forex_info_floating_profit));
                holder.valueView.setText(StringFormatter.formatNumber(this.position.getNativeProfit()));
                return;
            default:
        }
    }

    /**
     * The views of one row.
     */
    static class ViewHolder {
        TextView titleView;
        TextView valueView;
    }
}
