/*
 * Maps numeric error codes to Android string resources and turns a code into a message for
 * display. The constructor fills a static HashMap with one GTError per code. getErrorMessage looks
 * the code up there and reads the text from the Resources the caller supplies. The instance built
 * during class initialization fills the table before any caller can reach it through getInstance.
 * A code missing from the table still yields a message: the unknown-error text with the number
 * appended.
 */
package com.gt.clientcore.types;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.gt.R;

import java.util.HashMap;
import java.util.Map;

public class GTErrorCode {

	/**
	 * A raw map keyed by boxed Integer. It is static but assigned in the constructor, so
	 * constructing another GTErrorCode replaces the table that getInstance's object reads. Keys
	 * must stay Integer, because getErrorMessage boxes its int argument; an entry put with a long
	 * literal such as 10001L would be a Long key and never match.
	 */
	private static Map errorMap;
	/**
	 * Static fields initialize in textual order, so this line must stay after errorMap's
	 * declaration. If errorMap were declared below it with an initializer, that initializer would
	 * run after this constructor and replace the filled table.
	 */
	private static final GTErrorCode instance = new GTErrorCode();
	
	/**
	 * Lint suggests a SparseArray for an Integer-keyed HashMap; that warning is suppressed here
	 * and the boxed-key map is kept.
	 */
	@SuppressLint("UseSparseArrays")
	public GTErrorCode()
	{
		errorMap = new HashMap();
		errorMap.clear();
		// Codes 0 to 13 have gaps at 4, 5, 7, 9 and 10, which have no entry and so fall through to
		// the unknown-error message. In every put, the code given to GTError equals the map key.
		// Lookups use only the key and read only resId, so a mismatch between the two would go
		// unnoticed. Putting an existing key again replaces the earlier entry, so the last put for
		// a code wins.
		errorMap.put( 0,  new GTErrorCode.GTError(this, 0, R.string.gt_errorstr_ok));
		errorMap.put( 1,  new GTErrorCode.GTError(this, 1, R.string.gt_errorstr_loadconfigerror));
		errorMap.put( 2,  new GTErrorCode.GTError(this, 2, R.string.gt_errorstr_linesbusy));
		errorMap.put( 3,  new GTErrorCode.GTError(this, 3, R.string.gt_errorstr_invalidphone));
		errorMap.put( 6,  new GTErrorCode.GTError(this, 6, R.string.gt_errorstr_invalidip));
		errorMap.put( 8,  new GTErrorCode.GTError(this, 8, R.string.gt_errorstr_ipexist));
		errorMap.put( 11,  new GTErrorCode.GTError(this, 11, R.string.gt_errorstr_busy));
		errorMap.put( 12,  new GTErrorCode.GTError(this, 12, R.string.gt_errorstr_invalidgatewayip));
		errorMap.put( 13,  new GTErrorCode.GTError(this, 13, R.string.gt_errorstr_retry_export_deallist));
		
		// Codes 100 to 161 are sparse. Values between them, such as 102, 103 or 106, get the
		// unknown-error text; for example, 102 yields that text followed by 102.
		errorMap.put( 100,  new GTErrorCode.GTError(this, 100, R.string.gt_errorstr_reqtimeout));
		errorMap.put( 101,  new GTErrorCode.GTError(this, 101, R.string.gt_errorstr_invalidsession));
		errorMap.put( 104,  new GTErrorCode.GTError(this, 104, R.string.gt_errorstr_expiredsession));
		errorMap.put( 105,  new GTErrorCode.GTError(this, 105, R.string.gt_errorstr_unauthorized));
		errorMap.put( 107,  new GTErrorCode.GTError(this, 107, R.string.gt_errorstr_invalidticket));
		errorMap.put( 108,  new GTErrorCode.GTError(this, 108, R.string.gt_errorstr_invalidcmdtype));
		errorMap.put( 109,  new GTErrorCode.GTError(this, 109, R.string.gt_errorstr_invalidcmddata));
		errorMap.put( 110,  new GTErrorCode.GTError(this, 110, R.string.gt_errorstr_json_parse_cmd));
		errorMap.put( 120,  new GTErrorCode.GTError(this, 120, R.string.gt_errorstr_invalidasset));
		errorMap.put( 123,  new GTErrorCode.GTError(this, 123, R.string.gt_errorstr_invalidpass));
		errorMap.put( 124,  new GTErrorCode.GTError(this, 124, R.string.gt_errorstr_insufficient_balance));
		errorMap.put( 125,  new GTErrorCode.GTError(this, 125, R.string.gt_errorstr_adapter_timeout));
		errorMap.put( 128,  new GTErrorCode.GTError(this, 128, R.string.gt_errorstr_invalidmsgformat));
		errorMap.put( 133,  new GTErrorCode.GTError(this, 133, R.string.gt_errorstr_invalidmsgcontent));
		errorMap.put( 136,  new GTErrorCode.GTError(this, 136, R.string.gt_errorstr_exceptionerror));
		errorMap.put( 138,  new GTErrorCode.GTError(this, 138, R.string.gt_errorstr_loginkicked));
		errorMap.put( 145,  new GTErrorCode.GTError(this, 145, R.string.gt_errorstr_exceededmaxlogin));
		errorMap.put( 154,  new GTErrorCode.GTError(this, 154, R.string.gt_errorstr_requestrepeated));
		errorMap.put( 155, new GTErrorCode.GTError(this, 155, R.string.gt_errorstr_login_reused));
		errorMap.put( 156, new GTErrorCode.GTError(this, 156, R.string.gt_errorstr_invalid_loginip));
		errorMap.put(159, new GTErrorCode.GTError(this, 159, R.string.gt_errorstr_service_unregistered));
		errorMap.put( 161,  new GTErrorCode.GTError(this, 161, R.string.gt_errorstr_userdirectionnotmatch));
		
		// Codes 1001 to 1045 have no gaps except 1028 and 1038 through 1042, which get the
		// unknown-error text.
		errorMap.put( 1001,  new GTErrorCode.GTError(this, 1001, R.string.gt_errorstr_wagerend));
		errorMap.put( 1002,  new GTErrorCode.GTError(this, 1002, R.string.gt_errorstr_marketbusy));
		errorMap.put( 1003,  new GTErrorCode.GTError(this, 1003, R.string.gt_errorstr_productbusy));
		errorMap.put( 1004,  new GTErrorCode.GTError(this, 1004, R.string.gt_errorstr_wageringdealerbusy));
		errorMap.put( 1005,  new GTErrorCode.GTError(this, 1005, R.string.gt_errorstr_marketclosed));
		errorMap.put( 1006,  new GTErrorCode.GTError(this, 1006, R.string.gt_errorstr_dealerclosed));
		errorMap.put( 1007,  new GTErrorCode.GTError(this, 1007, R.string.gt_errorstr_productclosed));
		errorMap.put( 1008,  new GTErrorCode.GTError(this, 1008, R.string.gt_errorstr_waitprice));
		errorMap.put( 1009,  new GTErrorCode.GTError(this, 1009, R.string.gt_errorstr_invalidprice));
		errorMap.put( 1010,  new GTErrorCode.GTError(this, 1010, R.string.gt_errorstr_sessionerror));
		errorMap.put( 1011,  new GTErrorCode.GTError(this, 1011, R.string.gt_errorstr_profitmax));
		errorMap.put( 1012,  new GTErrorCode.GTError(this, 1012, R.string.gt_errorstr_productmargin));
		errorMap.put( 1013,  new GTErrorCode.GTError(this, 1013, R.string.gt_errorstr_insaccmargin));
		errorMap.put( 1014,  new GTErrorCode.GTError(this, 1014, R.string.gt_errorstr_groupbalance));
		errorMap.put( 1015,  new GTErrorCode.GTError(this, 1015, R.string.gt_errorstr_invalidcurrency));
		errorMap.put( 1016,  new GTErrorCode.GTError(this, 1016, R.string.gt_errorstr_invalidlastday_time));
		errorMap.put( 1017,  new GTErrorCode.GTError(this, 1017, R.string.gt_errorstr_mismatchedrange_buy));
		errorMap.put( 1018,  new GTErrorCode.GTError(this, 1018, R.string.gt_errorstr_mismatchedrange_sell));
		errorMap.put( 1019,  new GTErrorCode.GTError(this, 1019, R.string.gt_errorstr_invalidlevel));
		errorMap.put( 1020,  new GTErrorCode.GTError(this, 1020, R.string.gt_errorstr_invalidspread));
		errorMap.put( 1021,  new GTErrorCode.GTError(this, 1021, R.string.gt_errorstr_baserefprice));
		errorMap.put( 1022,  new GTErrorCode.GTError(this, 1022, R.string.gt_errorstr_invalidorderid));
		errorMap.put( 1023,  new GTErrorCode.GTError(this, 1023, R.string.gt_errorstr_ordercanceled));
		errorMap.put( 1024,  new GTErrorCode.GTError(this, 1024, R.string.gt_errorstr_nodulicate));
		errorMap.put( 1025,  new GTErrorCode.GTError(this, 1025, R.string.gt_errorstr_invalidtime));
		errorMap.put( 1026,  new GTErrorCode.GTError(this, 1026, R.string.gt_errorstr_insufficient_funds));
		errorMap.put( 1027,  new GTErrorCode.GTError(this, 1027, R.string.gt_errorstr_ordergone));
		errorMap.put( 1029,  new GTErrorCode.GTError(this, 1029, R.string.gt_errorstr_invalidcomment));
		errorMap.put( 1030,  new GTErrorCode.GTError(this, 1030, R.string.gt_errorstr_balance_msg));
		errorMap.put( 1031,  new GTErrorCode.GTError(this, 1031, R.string.gt_errorstr_limitprice_msg));
		errorMap.put( 1032,  new GTErrorCode.GTError(this, 1032, R.string.gt_errorstr_invalid_symbol));
		errorMap.put( 1033,  new GTErrorCode.GTError(this, 1033, R.string.gt_errorstr_market_closed));
		errorMap.put( 1034,  new GTErrorCode.GTError(this, 1034, R.string.gt_errorstr_over_volume));
		errorMap.put( 1035,  new GTErrorCode.GTError(this, 1035, R.string.gt_errorstr_wager_expired));
		errorMap.put( 1036,  new GTErrorCode.GTError(this, 1036, R.string.gt_errorstr_over_limitprice));
		errorMap.put( 1037,  new GTErrorCode.GTError(this, 1037, R.string.gt_errorstr_invalidlot));
		errorMap.put( 1043,  new GTErrorCode.GTError(this, 1043, R.string.gt_errorstr_closetslimitprice));
		errorMap.put( 1044,  new GTErrorCode.GTError(this, 1044, R.string.gt_errorstr_max_limitorder));
		errorMap.put( 1045,  new GTErrorCode.GTError(this, 1045, R.string.gt_errorstr_trigger_price));

		// In this group 3001 has no entry. The 4000 to 4003 group below has no gaps, and the 5001
		// to 5012 group skips 5005.
		errorMap.put( 3000,  new GTErrorCode.GTError(this, 3000, R.string.gt_errorstr_SettledTooSoon));
		errorMap.put( 3002,  new GTErrorCode.GTError(this, 3002, R.string.gt_errorstr_SettleFailed));
		errorMap.put( 3003,  new GTErrorCode.GTError(this, 3003, R.string.gt_errorstr_InvalidTradingDateTime));
		errorMap.put( 3004,  new GTErrorCode.GTError(this, 3004, R.string.gt_errorstr_SettleDisapproved));
		errorMap.put( 3005,  new GTErrorCode.GTError(this, 3005, R.string.gt_errorstr_InvalidTradingDate));
		errorMap.put( 3006,  new GTErrorCode.GTError(this, 3006, R.string.gt_errorstr_InvalidSettleFilter));
		errorMap.put( 3007,  new GTErrorCode.GTError(this, 3007, R.string.gt_errorstr_SettledAccount));
		
		errorMap.put( 4000,  new GTErrorCode.GTError(this, 4000, R.string.gt_errorstr_reqCaptcha_tooOft));
		errorMap.put( 4001,  new GTErrorCode.GTError(this, 4001, R.string.gt_errorstr_reqSecure_tooOft));
		errorMap.put( 4002,  new GTErrorCode.GTError(this, 4002, R.string.gt_errorstr_invalidCanceValue));
		errorMap.put( 4003,  new GTErrorCode.GTError(this, 4003, R.string.gt_errorstr_no_change));

		errorMap.put( 5001,  new GTErrorCode.GTError(this, 5001, R.string.gt_errorstr_BS_RefType_illegal));
		errorMap.put( 5002,  new GTErrorCode.GTError(this, 5002, R.string.gt_errorstr_BS_RefWay_illegal));
		errorMap.put( 5003,  new GTErrorCode.GTError(this, 5003, R.string.gt_errorstr_BS_FilterMode_illegal));
		errorMap.put( 5004,  new GTErrorCode.GTError(this, 5004, R.string.gt_errorstr_BS_UnfinishedOrder));
		errorMap.put( 5006,  new GTErrorCode.GTError(this, 5006, R.string.gt_errorstr_BS_DayLimited));
		errorMap.put( 5007,  new GTErrorCode.GTError(this, 5007, R.string.gt_errorstr_BS_GotRewards));
		errorMap.put( 5008,  new GTErrorCode.GTError(this, 5008, R.string.gt_errorstr_BS_InvalidRewards));
		errorMap.put( 5009,  new GTErrorCode.GTError(this, 5009, R.string.gt_errorstr_BS_InvalidOrders));
		errorMap.put( 5010,  new GTErrorCode.GTError(this, 5010, R.string.gt_errorstr_BS_InvalidProducts));
		errorMap.put( 5011,  new GTErrorCode.GTError(this, 5011, R.string.gt_errorstr_BS_InvalidLot));
		errorMap.put( 5012,  new GTErrorCode.GTError(this, 5012, R.string.gt_errorstr_BS_WeekendLimited));
		
		// These groups sit far above the others. A HashMap handles the spread, whereas an array
		// indexed by code would need more than ten thousand slots.
		errorMap.put(10001, new GTErrorCode.GTError(this, 10001, R.string.gt_errorstr_market_error));
		errorMap.put(10002, new GTErrorCode.GTError(this, 10002, R.string.gt_errorstr_market_invalid_price));
		errorMap.put(10003, new GTErrorCode.GTError(this, 10003, R.string.gt_errorstr_market_trade_disable));
		errorMap.put(10004, new GTErrorCode.GTError(this, 10004, R.string.gt_errorstr_market_trade_not_enough_money));
		errorMap.put(10005, new GTErrorCode.GTError(this, 10005, R.string.gt_errorstr_market_trade_price_changed));

		// Codes 10202 to 10241 have no gaps except 10222.
		errorMap.put(10202, new GTErrorCode.GTError(this, 10202, R.string.gt_errorstr_market_common_error));
		errorMap.put(10203, new GTErrorCode.GTError(this, 10203, R.string.gt_errorstr_market_server_busy));
		errorMap.put(10204, new GTErrorCode.GTError(this, 10204, R.string.gt_errorstr_market_invalid_stops));
		errorMap.put(10205, new GTErrorCode.GTError(this, 10205, R.string.gt_errorstr_market_invalid_trade_volume));
		errorMap.put(10206, new GTErrorCode.GTError(this, 10206, R.string.gt_errorstr_market_market_closed));
		errorMap.put(10207, new GTErrorCode.GTError(this, 10207, R.string.gt_errorstr_market_disable_trade));
		errorMap.put(10208, new GTErrorCode.GTError(this, 10208, R.string.gt_errorstr_market_close_only));
		errorMap.put(10209, new GTErrorCode.GTError(this, 10209, R.string.gt_errorstr_market_no_prices));
		errorMap.put(10210, new GTErrorCode.GTError(this, 10210, R.string.gt_errorstr_market_trade_timeout));
		errorMap.put(10211, new GTErrorCode.GTError(this, 10211, R.string.gt_errorstr_market_invalid_order_price));
		errorMap.put(10212, new GTErrorCode.GTError(this, 10212, R.string.gt_errorstr_market_invalid_order_stops));
		errorMap.put(10213, new GTErrorCode.GTError(this, 10213, R.string.gt_errorstr_market_auto_requote_failed));
		errorMap.put(10214, new GTErrorCode.GTError(this, 10214, R.string.gt_errorstr_market_ticket_number));
		errorMap.put(10215, new GTErrorCode.GTError(this, 10215, R.string.gt_errorstr_market_trade_volume_changed));
		errorMap.put(10216, new GTErrorCode.GTError(this, 10216, R.string.gt_errorstr_market_reqest_canceled));
		errorMap.put(10217, new GTErrorCode.GTError(this, 10217, R.string.gt_errorstr_market_detached));
		errorMap.put(10218, new GTErrorCode.GTError(this, 10218, R.string.gt_errorstr_market_trading_disabled));
		errorMap.put(10219, new GTErrorCode.GTError(this, 10219, R.string.gt_errorstr_market_not_enough_money));
		errorMap.put(10220, new GTErrorCode.GTError(this, 10220, R.string.gt_errorstr_market_prices_changed));
		errorMap.put(10221, new GTErrorCode.GTError(this, 10221, R.string.gt_errorstr_market_off_quotes));
		errorMap.put(10223, new GTErrorCode.GTError(this, 10223, R.string.gt_errorstr_market_longposition_only));
		errorMap.put(10224, new GTErrorCode.GTError(this, 10224, R.string.gt_errorstr_market_too_many_orders));
		errorMap.put(10225, new GTErrorCode.GTError(this, 10225, R.string.gt_errorstr_market_reject_for_symbol));
		errorMap.put(10226, new GTErrorCode.GTError(this, 10226, R.string.gt_errorstr_market_balance));
		errorMap.put(10227, new GTErrorCode.GTError(this, 10227, R.string.gt_errorstr_market_price_limit));
		errorMap.put(10228, new GTErrorCode.GTError(this, 10228, R.string.gt_errorstr_market_volume_limit));
		errorMap.put(10229, new GTErrorCode.GTError(this, 10229, R.string.gt_errorstr_market_order_number));
		errorMap.put(10230, new GTErrorCode.GTError(this, 10230, R.string.gt_errorstr_market_volume_number));
		errorMap.put(10231, new GTErrorCode.GTError(this, 10231, R.string.gt_errorstr_market_open_orders));
		errorMap.put(10232, new GTErrorCode.GTError(this, 10232, R.string.gt_errorstr_market_margin_orders));
		errorMap.put(10233, new GTErrorCode.GTError(this, 10233, R.string.gt_errorstr_market_order_changed));
		errorMap.put(10234, new GTErrorCode.GTError(this, 10234, R.string.gt_errorstr_market_otp_mismatch));
		errorMap.put(10235, new GTErrorCode.GTError(this, 10235, R.string.gt_errorstr_market_buy_limit_orders));
		errorMap.put(10236, new GTErrorCode.GTError(this, 10236, R.string.gt_errorstr_market_sell_limit_orders));
		errorMap.put(10237, new GTErrorCode.GTError(this, 10237, R.string.gt_errorstr_market_buy_stop_orders));
		errorMap.put(10238, new GTErrorCode.GTError(this, 10238, R.string.gt_errorstr_market_sell_stop_orders));
		errorMap.put(10239, new GTErrorCode.GTError(this, 10239, R.string.gt_errorstr_market_buy_volume));
		errorMap.put(10240, new GTErrorCode.GTError(this, 10240, R.string.gt_errorstr_market_sell_volume));
		errorMap.put(10241, new GTErrorCode.GTError(this, 10241, R.string.gt_errorstr_market_open_positions));
	}
	
	/**
	 * Returns the object created during class initialization. The table is already filled by then,
	 * so callers need no setup call before getErrorMessage.
	 */
	public static GTErrorCode getInstance()
	{
		return instance;
	}
	
	/**
	 * resources must be non-null, because getString is called on it for every code, known or not.
	 * The text is read on each call rather than stored in the table, so the message follows the
	 * language and configuration of the Resources passed in. For code 7, which has no entry, the
	 * result is the unknown-error string with "7" appended directly; no separator is added here.
	 */
	public String getErrorMessage(Resources resources, int errorCode)
	{
		String errorMsg ="";
		// The cast is needed because the map is raw. A missing key returns null, which selects the
		// unknown-error branch.
		GTErrorCode.GTError error = (GTErrorCode.GTError) errorMap.get(errorCode);
		if( error != null)
			errorMsg = resources.getString(error.resId);
		else
			errorMsg = resources.getString(R.string.gt_errorstr_unknownerror) + errorCode;
		return errorMsg;
	}

	/**
	 * One table entry: the code and the string resource of its message. The owning table is
	 * passed first, as the constructor calls do.
	 */
	public static class GTError {
		/**
		 * Set once from the constructor argument; getErrorMessage reads only resId, not this
		 * field.
		 */
		public final int code;
		/**
		 * A generated R.string identifier, turned into text only when getErrorMessage asks
		 * Resources for it.
		 */
		public final int resId;

		public GTError(GTErrorCode owner, int code, int resId) {
			this.code = code;
			this.resId = resId;
		}
	}
}
