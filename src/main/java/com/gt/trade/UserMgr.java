/*
 * Holds the signed-in trading account as one shared instance, reading account, order, position,
 * mail and news data through native methods and caching the login name and currency once fetched.
 * A private snapshot method stores account figures with precision trimmed, turning non-finite
 * margin level and floating profit into zero. Commission estimates combine the native portfolio
 * order type, the product's commission and the open position. Other methods turn native margin
 * values into display text, map the configured language to a subscription code, and pass the
 * business mode index to and from GTConfig.
 */
package com.gt.trade;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.types.Mail;
import com.gt.clientcore.types.News;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

public class UserMgr {
	/**
	 * Created when the class loads, so getInstance never returns null and all callers share the
	 * same cached fields.
	 */
	private static final UserMgr instance = new UserMgr();

	/**
	 * Snapshot fields, written only by the private cloneNative overload below.
	 */
	private long groupId;
	private String loginName;
	private String currency;
	private double balance;
	private double equity;
	private double margin;
	private double frozen;
	private double commission;
	private double swap;
	private double marginLevel;
	private double floatingProfit;	

	public static UserMgr getInstance() {
		return instance;
	}

	/**
	 * Native code is asked only while the cached value is null or empty, so an empty native result
	 * is fetched again on the next call.
	 */
	public String getLoginName()
	{
		if(loginName == null || loginName.isEmpty())
			loginName = getNativeLoginname();
		return loginName;
	}

	/**
	 * Same lazy rule as getLoginName, applied to the account currency.
	 */
	public String getCurrency()
	{
		if(currency == null || currency.isEmpty())
			currency = getNativeCurrency();
		return currency;
	}

	/**
	 * clone user info from native
	 */
	private void cloneNative(long groupId, String loginName, String currency,
			double balance, double equity, double margin, double frozen,
			double commission, double swap, double marginLevel, double floatingProfit)
	{
		this.groupId = groupId;
		this.loginName = loginName;
		this.currency = currency;
		// Each money figure passes through DoubleConverter.trimPrecision before it is stored;
		// group id, login name and currency are stored as given.
		this.balance = DoubleConverter.trimPrecision(balance);
		this.equity = DoubleConverter.trimPrecision(equity);
		this.margin = DoubleConverter.trimPrecision(margin);
		this.frozen = DoubleConverter.trimPrecision(frozen);
		this.commission = DoubleConverter.trimPrecision(commission);
		this.swap = DoubleConverter.trimPrecision(swap);
		// non-finite values are stored as zero
		marginLevel = Double.isInfinite(marginLevel)||Double.isNaN(marginLevel) ? 0 : marginLevel;
		this.marginLevel = DoubleConverter.trimPrecision(marginLevel);
		// non-finite values are stored as zero
		floatingProfit = Double.isInfinite(floatingProfit)||Double.isNaN(floatingProfit) ? 0 : floatingProfit;
		this.floatingProfit = DoubleConverter.trimPrecision(floatingProfit);
	}
	
	/**
	 * get mails
	 */
	public Mail[] getMails()
	{
		// A new MailMgr is built and loaded on every call, so each call reads the mails afresh
		// instead of from a cache held here.
		MailMgr mailMgr = new MailMgr();
		mailMgr.load();
		return mailMgr.getMails();
	}
	
	/**
	 * get news
	 */
	public News[] getNews()
	{
		NewsMgr newsMgr = new NewsMgr();
		newsMgr.load();
		return newsMgr.getNews();
	}
	
	/**
	 * get estimate new order commision
	 */
	public double calculateCommission(String product, int ordertype, double ordervolume)
	{
		double commision = 0d;
		
		// The native order type picks the charge: type 0 charges the full volume, type 2 only the
		// part beyond the open position, and any other type falls through with a commission of 0.
		int portfolioNewOrderType = getPortfolioNewOrderType(product, ordertype, ordervolume);
		double productCommissionPrice = ProductMgr.getProductCommission(product);
		switch (portfolioNewOrderType)
		{
			case 0:
				commision = productCommissionPrice * ordervolume;
				break;
			case 2:
				// only the volume beyond the current position is charged
				Position pos = getProductPosition(product);
				if(pos != null){
					// Example: commission 3 per lot, order 5 lots and position 2 lots give (5 - 2)
					// * 3 = 9; a 7-lot position drives the volume below zero, so it is clamped to
					// 0 and the charge is 0.
					ordervolume -= pos.getNativeLot();
					ordervolume = ordervolume < 0 ? 0: ordervolume;
				}
				
				// With no position for the product, the full volume is charged, as in case 0.
				commision = productCommissionPrice * ordervolume;
				break;
		}

		return commision;
	}
	
	/**
	 * save the business mode index
	 */
	public void setConfigIndex(int index) {
		// MainMenuListAdapter reads this value back through getConfigIndex and uses it as an index
		// into the sw_busmode array, so it must stay within that array.
		GTConfig.getInstance().saveBusMode(index);
	}
	
	/**
	 * get the saved business mode index
	 */
	public int getConfigIndex() {
		return GTConfig.getInstance().getDefaultBusMode();
	}
		
	public String getMarginLevelText()
	{
		// show "---" when margin plus frozen or equity rounds to zero
		final int PRECISION_AMOUNT = 2;
        // Both sums are read live from native code and rounded to 2 decimal places before the zero
        // test. The ratio itself comes from getNativeMarginLevelRatio, not from the cached
        // marginLevel field.
        double amountPrecision = DoubleConverter.toPrecisionValue(PRECISION_AMOUNT,
        							getNativeMargin()
									+ getNativeFrozen());
        double equityPrecision = DoubleConverter.toPrecisionValue(PRECISION_AMOUNT,
				getNativeEquity());
		if (DoubleConverter.isZero(amountPrecision)
			|| DoubleConverter.isZero(equityPrecision)) {
			return "---";
		} else {
			return StringFormatter.formatRatio(
					getNativeMarginLevelRatio())
					+ "%";
		}
	}
	
	
	public void updateSubscribeLanguage() {
		String languagecode = GTConfig.getInstance().getLanguage();
		int languageType;
		// 2052: zh_CN or no language set, 1028: zh_TW, 2057: any other language
		if(languagecode != null && !languagecode.equals("zh_CN")){
			if(languagecode.equals("zh_TW")){
				languageType = 1028;
			} else {
				languageType = 2057;
			}
		} else {
			languageType = 2052;
		}	
		// The language is read from GTConfig on every call, so a later call picks up a changed
		// language and passes its code to native code.
		this.setSubscribeLanguage(languageType);
		
	}
	
	/**
	 * Each method from here on is declared native, so its body runs outside Java through JNI, and
	 * getters such as getNativeMargin read live values instead of the fields above.
	 */
	public native void cloneNative();	
	public native String getCloseOrder(String positionUID);
	public native void cancelOrder(String productCode);
	public native double getProductInvestedCreditMin(String productCode);
	public native double getOrderCurrentLot(String orderUID);
	public native String getOrderUIDBy64ID(long tradeUID);
	public native Position getProductPosition(String productCode);
	public native boolean isOrderExist(String orderUID);
	public native Order getOrder(String orderUID);
	public native Position getPosition(String posUID);
	public native int getNumOfOrders();
	public native int getNumOfPositions();
	public native Order getIndexOrder(int index);
	public native Position getIndexPosition(int index);
	public native int getNumOfProductOrders(String productCode);
	public native String getNativeAgCode();
	public native boolean isAccountFrozen();	
	public native boolean isAccountSuspended();
	public native long getNativeLastWeeklySettleTime();
	public native int getNativeOrderLimit();
	public native double getNativeAvailCredit();
	public native double getNativeAvailMargin();
	public native double getNativeMargin();
    public native double getNativeFrozen();
    public native double getNativeMarginCall();
    public native double getNativeEquity();
	public native double getNativeBalance();
    public native double getNativeCommission();
    public native double getNativeSwap();
	public native double getNativeFloatingProfit();
	public native double getNativeMaxLoss();
	public native double getWeeklySettleAmount();
    public native double getNativeProfit();
	
	public native int getNumOfUnreadMails();

	public native void setMailRead(long uid, boolean read);
	
	public native int getNumOfMails();
	
	public native int getNumOfNews();
	
	public native double getNativeMarginLevelRatio();
	
	public native void setNewsRead(String newsid, boolean read);
	
    public native int getPortfolioNewOrderType(String productcode, int ordertype, double ordervolume);
	
	public native double getPortfolioTakeProfit(String productcode);

	public native double getPortfolioStopLoss(String productcode);

	public native double getPortfolioWager(String productCode);

	public native double getPortfolioLot(String productCode);

	public native int getPortfolioDirection(String productCode);

	public native boolean isPortfolioActive(String productCode);

	public native String getNativeCurrency();

	public native String getNativeLoginname();
	
	public native long getNativeGroupId();

	public native boolean hasPendingCloseOrder(String positionUID);

	public native double getPositionCloseLot(String positionUID);
	
	public native void setSubscribeLanguage(int languagetype);
	
}
