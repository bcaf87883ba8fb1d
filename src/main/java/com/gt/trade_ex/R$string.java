/*
 * Maps string names to fixed int identifiers, one public static final int per name. All values
 * share the upper 16 bits 0x7f0d and differ only in the low 16 bits, which run from 0x0000 up to
 * 0x034e. Fields are listed in character order of their names, but the values follow a different
 * order. In that order, related entries such as a dialog's title and its content usually sit side
 * by side. The class has no methods and no mutable state. Every field is a compile-time constant,
 * so Java copies its value into each class that reads it, and a changed value only reaches readers
 * that are recompiled.
 */
package com.gt.trade_ex;

/**
 * Final class whose only members are constants. With no constructor written, Java supplies a
 * public no-argument one, but an instance would carry nothing, so fields are read statically. For
 * example, R$string.btn_ok yields 0x7f0d007f.
 */
public final class R$string {

    /**
     * The abc_ entries hold the lowest values of the table. Their thirteen fields fill 0x0000
     * through 0x000c without a gap, but in a value order unlike the listed order.
     * abc_action_mode_done is 0x7f0d0000, while abc_action_bar_home_description, listed first, is
     * 0x7f0d0001.
     */
    public static final int abc_action_bar_home_description=0x7f0d0001;
    public static final int abc_action_bar_up_description=0x7f0d0002;
    public static final int abc_action_menu_overflow_description=0x7f0d0003;
    public static final int abc_action_mode_done=0x7f0d0000;
    public static final int abc_activity_chooser_view_see_all=0x7f0d000a;
    public static final int abc_activitychooserview_choose_application=0x7f0d0009;
    public static final int abc_searchview_description_clear=0x7f0d0006;
    public static final int abc_searchview_description_query=0x7f0d0005;
    public static final int abc_searchview_description_search=0x7f0d0004;
    public static final int abc_searchview_description_submit=0x7f0d0007;
    public static final int abc_searchview_description_voice=0x7f0d0008;
    public static final int abc_shareactionprovider_share_with=0x7f0d000c;
    public static final int abc_shareactionprovider_share_with_application=0x7f0d000b;
    public static final int about_dialog_copyright=0x7f0d0091;
    public static final int about_dialog_copyright_gww=0x7f0d0092;
    public static final int about_dialog_date=0x7f0d0090;
    public static final int about_dialog_title=0x7f0d008e;
    public static final int about_dialog_version=0x7f0d008f;
    /**
     * Title and content come as adjacent pairs with the title one below: acc_occupied_dialog at
     * 0x008c and 0x008d, exit_dialog at 0x0088 and 0x0089, logout_dialog at 0x008a and 0x008b.
     */
    public static final int acc_occupied_dialog_content=0x7f0d008d;
    public static final int acc_occupied_dialog_title=0x7f0d008c;
    /**
     * account_dialog_title takes 0x0093, between about_dialog_copyright_gww 0x0092 and
     * porder_exist_dialog_title 0x0094.
     */
    public static final int account_dialog_title=0x7f0d0093;
    /**
     * The act_ titles take 0x02fc to 0x02ff in the value order symbols, period, charttype,
     * indicator. By name charttype is listed first, because 'c' sorts before 'i', 'p' and 's'.
     */
    public static final int act_charttype_title=0x7f0d02fe;
    public static final int act_indicator_title=0x7f0d02ff;
    public static final int act_period_title=0x7f0d02fd;
    public static final int act_symbols_title=0x7f0d02fc;
    /**
     * By value the sign-in actions come first: action_sign_in_register is 0x0320 and
     * action_sign_in_short is 0x0321. They are followed by action_cancel at 0x0322 and
     * action_open_acc at 0x0323. This sits inside the run 0x031b to 0x0336 shared with the login_,
     * prompt_, error_ and server_connection_caption strings.
     */
    public static final int action_cancel=0x7f0d0322;
    public static final int action_open_acc=0x7f0d0323;
    public static final int action_sign_in_register=0x7f0d0320;
    public static final int action_sign_in_short=0x7f0d0321;
    /**
     * app_name at 0x001d and app_name_tr at 0x001e start a run that steps by one up to demo at
     * 0x0027. In between come view_chart, system, new_order, new_order_volume, quotes, trade,
     * portfolio and history, in that value order.
     */
    public static final int app_name=0x7f0d001d;
    public static final int app_name_tr=0x7f0d001e;
    /**
     * Upgrade strings run title 0x0344, hint 0x0345, btn 0x0346, err_title 0x0347, err 0x0348,
     * progress_title 0x0349, progress_message 0x034a. Each _title is again one below the text it
     * heads; for example, err_title 0x0347 precedes err 0x0348.
     */
    public static final int app_upgrade_btn=0x7f0d0346;
    public static final int app_upgrade_err=0x7f0d0348;
    public static final int app_upgrade_err_title=0x7f0d0347;
    public static final int app_upgrade_hint=0x7f0d0345;
    public static final int app_upgrade_progress_message=0x7f0d034a;
    public static final int app_upgrade_progress_title=0x7f0d0349;
    public static final int app_upgrade_title=0x7f0d0344;
    /**
     * The btn_ values run ok 0x007f, cancel 0x0080, confirm 0x0081, back 0x0082, next 0x0083,
     * previous 0x0084, query 0x0085, delete 0x0086, close 0x0087. btn_ok therefore holds the
     * group's lowest value, although btn_back sorts first by name.
     */
    public static final int btn_back=0x7f0d0082;
    public static final int btn_cancel=0x7f0d0080;
    public static final int btn_close=0x7f0d0087;
    public static final int btn_confirm=0x7f0d0081;
    public static final int btn_delete=0x7f0d0086;
    public static final int btn_next=0x7f0d0083;
    public static final int btn_ok=0x7f0d007f;
    public static final int btn_previous=0x7f0d0084;
    public static final int btn_query=0x7f0d0085;
    public static final int bulletin_attr_time=0x7f0d0144;
    /**
     * The calc_mode_ values run forex 0x00e3, futures 0x00e4, cfd 0x00e5, cfd_index 0x00e6,
     * cfd_leverage 0x00e7, pips_value 0x00e8, exch_stocks 0x00e9, exch_futures 0x00ea, exch_opts
     * 0x00eb. A field's place in this listing says nothing about its value.
     */
    public static final int calc_mode_cfd=0x7f0d00e5;
    public static final int calc_mode_cfd_index=0x7f0d00e6;
    public static final int calc_mode_cfd_leverage=0x7f0d00e7;
    public static final int calc_mode_exch_futures=0x7f0d00ea;
    public static final int calc_mode_exch_opts=0x7f0d00eb;
    public static final int calc_mode_exch_stocks=0x7f0d00e9;
    public static final int calc_mode_forex=0x7f0d00e3;
    public static final int calc_mode_futures=0x7f0d00e4;
    public static final int calc_mode_pips_value=0x7f0d00e8;
    /**
     * The chart_opt_ values run to_front 0x0316, place_market_order 0x0317, place_pending_order
     * 0x0318, place_new_order 0x0319. They continue straight after quote_info_time at 0x0315.
     */
    public static final int chart_opt_place_market_order=0x7f0d0317;
    public static final int chart_opt_place_new_order=0x7f0d0319;
    public static final int chart_opt_place_pending_order=0x7f0d0318;
    public static final int chart_opt_to_front=0x7f0d0316;
    public static final int chart_type_candlestick=0x7f0d030f;
    public static final int chart_type_line=0x7f0d0310;
    public static final int chart_type_ohlc=0x7f0d030e;
    /**
     * copy_price_buy 0x007d and copy_price_sell 0x007e sit just below btn_ok 0x007f. They are
     * preceded by order_type_normal 0x007b and order_type_advance 0x007c.
     */
    public static final int copy_price_buy=0x7f0d007d;
    public static final int copy_price_sell=0x7f0d007e;
    /**
     * The corder_title_ values run open_market 0x029a, open_limit 0x029b, open_stop 0x029c,
     * open_auto 0x029d, open_advanced 0x029e. The close_ set then repeats the same market, limit,
     * stop, auto, advanced order from 0x029f to 0x02a3. So close_market minus open_market is
     * 0x029f - 0x029a = 5.
     */
    public static final int corder_title_close_advanced=0x7f0d02a3;
    public static final int corder_title_close_auto=0x7f0d02a2;
    public static final int corder_title_close_limit=0x7f0d02a0;
    public static final int corder_title_close_market=0x7f0d029f;
    public static final int corder_title_close_stop=0x7f0d02a1;
    public static final int corder_title_open_advanced=0x7f0d029e;
    public static final int corder_title_open_auto=0x7f0d029d;
    public static final int corder_title_open_limit=0x7f0d029b;
    public static final int corder_title_open_market=0x7f0d029a;
    public static final int corder_title_open_stop=0x7f0d029c;
    /**
     * crash_report_title 0x015c and crash_report_content 0x015d lie between
     * xlistview_footer_hint_ready 0x015b and gt_err_msg_out_credit_range 0x015e.
     */
    public static final int crash_report_content=0x7f0d015d;
    public static final int crash_report_title=0x7f0d015c;
    /**
     * The four _site_url names hold the four highest values: schedule 0x034b, responsibility
     * 0x034c, create_account 0x034d, forgot_password 0x034e. forgot_password_site_url is the top
     * value of the whole table.
     */
    public static final int create_account_site_url=0x7f0d034d;
    public static final int create_new_demo_acct=0x7f0d0335;
    /**
     * The deal_type_ values run market 0x00ef, limit 0x00f0, stop 0x00f1, stop_limit 0x00f2.
     * order_type_all follows at 0x00f3.
     */
    public static final int deal_type_limit=0x7f0d00f0;
    public static final int deal_type_market=0x7f0d00ef;
    public static final int deal_type_stop=0x7f0d00f1;
    public static final int deal_type_stop_limit=0x7f0d00f2;
    public static final int demo=0x7f0d0027;
    /**
     * The dialog_acc_info_ values run prd_name 0x0258, avail_hold_limit 0x0259, hold_limit 0x025a.
     * They sit between main_trade_tab_position_tr 0x0257 and portfolio_pos_opt_new 0x025b.
     */
    public static final int dialog_acc_info_avail_hold_limit=0x7f0d0259;
    public static final int dialog_acc_info_hold_limit=0x7f0d025a;
    public static final int dialog_acc_info_prd_name=0x7f0d0258;
    /**
     * The error_ values run incorrect_password 0x032d, field_required 0x032e, no_sdcard_mounted
     * 0x0330, no_network_connection 0x0331, network_connection_broken 0x0332, server_disconnected
     * 0x0333, process_new_settings 0x0334. The slot 0x032f inside the run belongs to
     * server_connection_caption.
     */
    public static final int error_field_required=0x7f0d032e;
    public static final int error_incorrect_password=0x7f0d032d;
    public static final int error_network_connection_broken=0x7f0d0332;
    public static final int error_no_network_connection=0x7f0d0331;
    public static final int error_no_sdcard_mounted=0x7f0d0330;
    public static final int error_process_new_settings=0x7f0d0334;
    public static final int error_server_disconnected=0x7f0d0333;
    /**
     * The exec_mode_ values run request 0x00df, cur_price 0x00e0, market_price 0x00e1, exchange
     * 0x00e2. calc_mode_forex follows directly at 0x00e3.
     */
    public static final int exec_mode_cur_price=0x7f0d00e0;
    public static final int exec_mode_exchange=0x7f0d00e2;
    public static final int exec_mode_market_price=0x7f0d00e1;
    public static final int exec_mode_request=0x7f0d00df;
    public static final int exit_dialog_content=0x7f0d0089;
    public static final int exit_dialog_title=0x7f0d0088;
    /**
     * The extra_field_ names fill 0x0010 to 0x001c, from order_type at 0x0010 to cancel_order at
     * 0x001c. This places them between settings_lang_en 0x000f and app_name 0x001d. Both datefrom
     * 0x0019 and dateto 0x001a keep the from-then-to order.
     */
    public static final int extra_field_adv_order=0x7f0d0012;
    public static final int extra_field_cancel_order=0x7f0d001c;
    public static final int extra_field_close_order_type=0x7f0d0011;
    public static final int extra_field_curlot=0x7f0d0016;
    public static final int extra_field_datefrom=0x7f0d0019;
    public static final int extra_field_dateto=0x7f0d001a;
    public static final int extra_field_modify_order=0x7f0d001b;
    public static final int extra_field_oid=0x7f0d0017;
    public static final int extra_field_order_type=0x7f0d0010;
    public static final int extra_field_post_oid=0x7f0d0018;
    public static final int extra_field_symbol=0x7f0d0013;
    public static final int extra_field_targetoid=0x7f0d0014;
    public static final int extra_field_tradedir=0x7f0d0015;
    /**
     * From 0x00d7 to 0x00f5 several setting groups follow one another by value: fill_mode_
     * (0x00d7-0x00d9), trade_mode_ (0x00da-0x00de), exec_mode_, calc_mode_, gtc_mode_
     * (0x00ec-0x00ee), deal_type_, order_type_all and int_mode_ (0x00f4-0x00f5). Within fill_mode_
     * the values run none, cancel, partial.
     */
    public static final int fill_mode_cancel=0x7f0d00d8;
    public static final int fill_mode_none=0x7f0d00d7;
    public static final int fill_mode_partial=0x7f0d00d9;
    /**
     * The forex_info_ values run from prdcode at 0x010e to floating_profit at 0x011c. Within that
     * run, tp 0x011a comes before sl 0x011b, and profit_rate 0x0118 before loss_rate 0x0119.
     * ord_info_title continues the sequence at 0x011d.
     */
    public static final int forex_info_cost_price=0x7f0d0116;
    public static final int forex_info_floating_profit=0x7f0d011c;
    public static final int forex_info_forex_convert1=0x7f0d0110;
    public static final int forex_info_forex_convert2=0x7f0d0111;
    public static final int forex_info_loss_rate=0x7f0d0119;
    public static final int forex_info_market_price=0x7f0d0117;
    public static final int forex_info_prdcode=0x7f0d010e;
    public static final int forex_info_product_prices=0x7f0d010f;
    public static final int forex_info_profit_rate=0x7f0d0118;
    public static final int forex_info_sl=0x7f0d011b;
    public static final int forex_info_tp=0x7f0d011a;
    public static final int forex_info_trade_dir=0x7f0d0112;
    public static final int forex_info_trade_lot=0x7f0d0115;
    public static final int forex_info_trade_unit=0x7f0d0114;
    public static final int forex_info_wager=0x7f0d0113;
    public static final int forgot_password_site_url=0x7f0d034e;
    /**
     * gt_err_code 0x0160 and gt_err_ok 0x0161 sit directly below gt_err_msg_1 at 0x0162. They are
     * preceded by gt_err_msg_no_price 0x015f and gt_err_msg_out_credit_range 0x015e.
     */
    public static final int gt_err_code=0x7f0d0160;
    /**
     * The gt_err_msg_ names sort by characters, not by number. That is why gt_err_msg_1001
     * (0x01800) is listed before gt_err_msg_101 (0x016b). The values instead rise with the numeric
     * suffix, from gt_err_msg_1 at 0x0162 up to gt_err_msg_10241 at 0x01e8.
     */
    public static final int gt_err_msg_1=0x7f0d0162;
    public static final int gt_err_msg_100=0x7f0d016a;
    public static final int gt_err_msg_10001=0x7f0d01bd;
    public static final int gt_err_msg_10002=0x7f0d01be;
    public static final int gt_err_msg_10003=0x7f0d01bf;
    public static final int gt_err_msg_10004=0x7f0d01c0;
    public static final int gt_err_msg_10005=0x7f0d01c1;
    /**
     * By value the codes climb one step per entry, whatever the step between the code numbers
     * themselves. For example, gt_err_msg_161 is 0x017f and gt_err_msg_1001 is 0x0180. So the
     * suffix cannot be computed from the value by arithmetic, and going from a code to its field
     * has to be done by name.
     */
    public static final int gt_err_msg_1001=0x7f0d0180;
    public static final int gt_err_msg_1002=0x7f0d0181;
    public static final int gt_err_msg_1003=0x7f0d0182;
    public static final int gt_err_msg_1004=0x7f0d0183;
    public static final int gt_err_msg_1005=0x7f0d0184;
    public static final int gt_err_msg_1006=0x7f0d0185;
    public static final int gt_err_msg_1007=0x7f0d0186;
    public static final int gt_err_msg_1008=0x7f0d0187;
    public static final int gt_err_msg_1009=0x7f0d0188;
    public static final int gt_err_msg_101=0x7f0d016b;
    public static final int gt_err_msg_1010=0x7f0d0189;
    public static final int gt_err_msg_1011=0x7f0d018a;
    public static final int gt_err_msg_1012=0x7f0d018b;
    public static final int gt_err_msg_1013=0x7f0d018c;
    public static final int gt_err_msg_1014=0x7f0d018d;
    public static final int gt_err_msg_1015=0x7f0d018e;
    public static final int gt_err_msg_1016=0x7f0d018f;
    public static final int gt_err_msg_1017=0x7f0d0190;
    public static final int gt_err_msg_1018=0x7f0d0191;
    public static final int gt_err_msg_1019=0x7f0d0192;
    public static final int gt_err_msg_1020=0x7f0d0193;
    /**
     * The 10202 to 10241 entries occupy 0x01c2 to 0x01e8 by value, right after gt_err_msg_10005 at
     * 0x01c1. The listing interleaves them with 1021 to 1025 because '10202' and '1021' first
     * differ at their fourth character, '0' against '1'.
     */
    public static final int gt_err_msg_10202=0x7f0d01c2;
    public static final int gt_err_msg_10203=0x7f0d01c3;
    public static final int gt_err_msg_10204=0x7f0d01c4;
    public static final int gt_err_msg_10205=0x7f0d01c5;
    public static final int gt_err_msg_10206=0x7f0d01c6;
    public static final int gt_err_msg_10207=0x7f0d01c7;
    public static final int gt_err_msg_10208=0x7f0d01c8;
    public static final int gt_err_msg_10209=0x7f0d01c9;
    public static final int gt_err_msg_1021=0x7f0d0194;
    public static final int gt_err_msg_10210=0x7f0d01ca;
    public static final int gt_err_msg_10211=0x7f0d01cb;
    public static final int gt_err_msg_10212=0x7f0d01cc;
    public static final int gt_err_msg_10213=0x7f0d01cd;
    public static final int gt_err_msg_10214=0x7f0d01ce;
    public static final int gt_err_msg_10215=0x7f0d01cf;
    public static final int gt_err_msg_10216=0x7f0d01d0;
    public static final int gt_err_msg_10217=0x7f0d01d1;
    public static final int gt_err_msg_10218=0x7f0d01d2;
    public static final int gt_err_msg_10219=0x7f0d01d3;
    public static final int gt_err_msg_1022=0x7f0d0195;
    public static final int gt_err_msg_10220=0x7f0d01d4;
    public static final int gt_err_msg_10221=0x7f0d01d5;
    public static final int gt_err_msg_10223=0x7f0d01d6;
    public static final int gt_err_msg_10224=0x7f0d01d7;
    public static final int gt_err_msg_10225=0x7f0d01d8;
    public static final int gt_err_msg_10226=0x7f0d01d9;
    public static final int gt_err_msg_10227=0x7f0d01da;
    public static final int gt_err_msg_10228=0x7f0d01db;
    public static final int gt_err_msg_10229=0x7f0d01dc;
    public static final int gt_err_msg_1023=0x7f0d0196;
    public static final int gt_err_msg_10230=0x7f0d01dd;
    public static final int gt_err_msg_10231=0x7f0d01de;
    public static final int gt_err_msg_10232=0x7f0d01df;
    public static final int gt_err_msg_10233=0x7f0d01e0;
    public static final int gt_err_msg_10234=0x7f0d01e1;
    public static final int gt_err_msg_10235=0x7f0d01e2;
    public static final int gt_err_msg_10236=0x7f0d01e3;
    public static final int gt_err_msg_10237=0x7f0d01e4;
    public static final int gt_err_msg_10238=0x7f0d01e5;
    public static final int gt_err_msg_10239=0x7f0d01e6;
    public static final int gt_err_msg_1024=0x7f0d0197;
    public static final int gt_err_msg_10240=0x7f0d01e7;
    public static final int gt_err_msg_10241=0x7f0d01e8;
    public static final int gt_err_msg_1025=0x7f0d0198;
    public static final int gt_err_msg_1026=0x7f0d0199;
    public static final int gt_err_msg_1027=0x7f0d019a;
    public static final int gt_err_msg_1029=0x7f0d019b;
    public static final int gt_err_msg_1030=0x7f0d019c;
    public static final int gt_err_msg_1031=0x7f0d019d;
    public static final int gt_err_msg_1032=0x7f0d019e;
    public static final int gt_err_msg_1033=0x7f0d019f;
    public static final int gt_err_msg_1034=0x7f0d01a0;
    public static final int gt_err_msg_1035=0x7f0d01a1;
    public static final int gt_err_msg_1036=0x7f0d01a2;
    public static final int gt_err_msg_1037=0x7f0d01a3;
    public static final int gt_err_msg_104=0x7f0d016c;
    public static final int gt_err_msg_1043=0x7f0d01a4;
    public static final int gt_err_msg_1044=0x7f0d01a5;
    public static final int gt_err_msg_1045=0x7f0d01a6;
    public static final int gt_err_msg_105=0x7f0d016d;
    public static final int gt_err_msg_107=0x7f0d016e;
    public static final int gt_err_msg_108=0x7f0d016f;
    public static final int gt_err_msg_109=0x7f0d0170;
    public static final int gt_err_msg_11=0x7f0d0167;
    public static final int gt_err_msg_110=0x7f0d0171;
    public static final int gt_err_msg_12=0x7f0d0168;
    public static final int gt_err_msg_120=0x7f0d0172;
    public static final int gt_err_msg_123=0x7f0d0173;
    public static final int gt_err_msg_124=0x7f0d0174;
    public static final int gt_err_msg_125=0x7f0d0175;
    public static final int gt_err_msg_128=0x7f0d0176;
    public static final int gt_err_msg_13=0x7f0d0169;
    public static final int gt_err_msg_133=0x7f0d0177;
    public static final int gt_err_msg_136=0x7f0d0178;
    public static final int gt_err_msg_138=0x7f0d0179;
    public static final int gt_err_msg_145=0x7f0d017a;
    public static final int gt_err_msg_154=0x7f0d017b;
    public static final int gt_err_msg_155=0x7f0d017c;
    public static final int gt_err_msg_156=0x7f0d017d;
    public static final int gt_err_msg_159=0x7f0d017e;
    public static final int gt_err_msg_161=0x7f0d017f;
    public static final int gt_err_msg_2=0x7f0d0163;
    public static final int gt_err_msg_3=0x7f0d0164;
    /**
     * gt_err_msg_3000 through 5012 take 0x01a7 to 0x01bc, continuing from gt_err_msg_1045 at
     * 0x01a6. The 10001 entries then resume at 0x01bd. So the five-digit codes come last by value
     * but sit among the 1000s by name.
     */
    public static final int gt_err_msg_3000=0x7f0d01a7;
    public static final int gt_err_msg_3002=0x7f0d01a8;
    public static final int gt_err_msg_3003=0x7f0d01a9;
    public static final int gt_err_msg_3004=0x7f0d01aa;
    public static final int gt_err_msg_3005=0x7f0d01ab;
    public static final int gt_err_msg_3006=0x7f0d01ac;
    public static final int gt_err_msg_3007=0x7f0d01ad;
    public static final int gt_err_msg_4000=0x7f0d01ae;
    public static final int gt_err_msg_4001=0x7f0d01af;
    public static final int gt_err_msg_4002=0x7f0d01b0;
    public static final int gt_err_msg_4003=0x7f0d01b1;
    public static final int gt_err_msg_5001=0x7f0d01b2;
    public static final int gt_err_msg_5002=0x7f0d01b3;
    public static final int gt_err_msg_5003=0x7f0d01b4;
    public static final int gt_err_msg_5004=0x7f0d01b5;
    public static final int gt_err_msg_5006=0x7f0d01b6;
    public static final int gt_err_msg_5007=0x7f0d01b7;
    public static final int gt_err_msg_5008=0x7f0d01b8;
    public static final int gt_err_msg_5009=0x7f0d01b9;
    public static final int gt_err_msg_5010=0x7f0d01ba;
    public static final int gt_err_msg_5011=0x7f0d01bb;
    public static final int gt_err_msg_5012=0x7f0d01bc;
    /**
     * gt_err_msg_6 (0x0165) and gt_err_msg_8 (0x0166) are listed after gt_err_msg_5012 because '6'
     * and '8' sort after '5'. By value, though, they are the fourth and fifth codes, after 1, 2
     * and 3 at 0x0162 to 0x0164.
     */
    public static final int gt_err_msg_6=0x7f0d0165;
    public static final int gt_err_msg_8=0x7f0d0166;
    /**
     * The two word-suffixed messages sort after every digit suffix, since letters follow digits.
     * Their values, 0x015f and 0x015e, lie below all the numbered messages.
     */
    public static final int gt_err_msg_no_price=0x7f0d015f;
    public static final int gt_err_msg_out_credit_range=0x7f0d015e;
    public static final int gt_err_ok=0x7f0d0161;
    /**
     * The gtc_mode_ options step with their digit: opt1 0x00ec, opt2 0x00ed, opt3 0x00ee. So opt3
     * is 0x00ec + 2.
     */
    public static final int gtc_mode_opt1=0x7f0d00ec;
    public static final int gtc_mode_opt2=0x7f0d00ed;
    public static final int gtc_mode_opt3=0x7f0d00ee;
    /**
     * The hist_*_info_title values run deal 0x02f3, order 0x02f4, credit 0x02f5, cash 0x02f6,
     * settle 0x02f7. This is the same sequence as main_history_type_ deal 0x02a4 through settle
     * 0x02a8, so the two groups line up entry for entry.
     */
    public static final int hist_cash_info_title=0x7f0d02f6;
    public static final int hist_credit_info_title=0x7f0d02f5;
    public static final int hist_deal_info_title=0x7f0d02f3;
    public static final int hist_order_info_title=0x7f0d02f4;
    /**
     * hist_search_hint at 0x02f8 is followed by refresh_pull_down at 0x02f9.
     */
    public static final int hist_search_hint=0x7f0d02f8;
    public static final int hist_settle_info_title=0x7f0d02f7;
    public static final int history=0x7f0d0026;
    /**
     * The idr_ values run main_chart 0x030a, analy_chart 0x030b, setting_attr 0x030c,
     * setting_style 0x030d. The run lies between period_month 0x0309 and chart_type_ohlc 0x030e.
     */
    public static final int idr_categ_analy_chart=0x7f0d030b;
    public static final int idr_categ_main_chart=0x7f0d030a;
    public static final int idr_setting_attr=0x7f0d030c;
    public static final int idr_setting_style=0x7f0d030d;
    /**
     * Here value order matches name order. inf_idx_ runs from arbr at 0x014a through wr at 0x0155
     * in the listed sequence, straight after sup_idx_ at 0x0145 to 0x0149.
     */
    public static final int inf_idx_arbr=0x7f0d014a;
    public static final int inf_idx_atr=0x7f0d014b;
    public static final int inf_idx_bias=0x7f0d014c;
    public static final int inf_idx_cci=0x7f0d014d;
    public static final int inf_idx_dkby=0x7f0d014e;
    public static final int inf_idx_kd=0x7f0d014f;
    public static final int inf_idx_kdj=0x7f0d0150;
    public static final int inf_idx_lwr=0x7f0d0151;
    public static final int inf_idx_macd=0x7f0d0152;
    public static final int inf_idx_ohlsr=0x7f0d0153;
    public static final int inf_idx_rsi=0x7f0d0154;
    public static final int inf_idx_wr=0x7f0d0155;
    /**
     * int_mode_percentage 0x00f4 and int_mode_cash 0x00f5 end the run of setting groups.
     * pos_info_attr takes the next value, 0x00f6.
     */
    public static final int int_mode_cash=0x7f0d00f5;
    public static final int int_mode_percentage=0x7f0d00f4;
    /**
     * The list_item_cash_ values run deposit 0x02ec, withdraw 0x02ed, netpay 0x02ee, mdeposit
     * 0x02ef, cancel_withdraw 0x02f0, ac_withdraw 0x02f1, adjust 0x02f2. hist_deal_info_title
     * follows at 0x02f3.
     */
    public static final int list_item_cash_ac_withdraw=0x7f0d02f1;
    public static final int list_item_cash_adjust=0x7f0d02f2;
    public static final int list_item_cash_cancel_withdraw=0x7f0d02f0;
    public static final int list_item_cash_deposit=0x7f0d02ec;
    public static final int list_item_cash_mdeposit=0x7f0d02ef;
    public static final int list_item_cash_netpay=0x7f0d02ee;
    public static final int list_item_cash_withdraw=0x7f0d02ed;
    /**
     * list_item_credit_unknown holds the group's lowest value, 0x02e0, followed by all 0x02e1 and
     * add_credit 0x02e2. The group continues to withdraw at 0x02eb, directly before
     * list_item_cash_deposit 0x02ec.
     */
    public static final int list_item_credit_add_credit=0x7f0d02e2;
    public static final int list_item_credit_adjust_initial_credit=0x7f0d02e7;
    public static final int list_item_credit_all=0x7f0d02e1;
    public static final int list_item_credit_correction=0x7f0d02e9;
    public static final int list_item_credit_deposit=0x7f0d02ea;
    public static final int list_item_credit_handle_fee=0x7f0d02e3;
    public static final int list_item_credit_payback_credit=0x7f0d02e4;
    public static final int list_item_credit_profit=0x7f0d02e5;
    public static final int list_item_credit_settle=0x7f0d02e8;
    public static final int list_item_credit_swap=0x7f0d02e6;
    public static final int list_item_credit_unknown=0x7f0d02e0;
    public static final int list_item_credit_withdraw=0x7f0d02eb;
    /**
     * The list_item_hist_ names span 0x02b1 (position_id) to 0x02df (serial_no). Each before_
     * field is one below its after_ partner: change_credit 0x02ce/0x02cf, change_cash
     * 0x02d0/0x02d1, settle_credit 0x02d6/0x02d7.
     */
    public static final int list_item_hist_after_change_cash=0x7f0d02d1;
    public static final int list_item_hist_after_change_credit=0x7f0d02cf;
    public static final int list_item_hist_after_settle_credit=0x7f0d02d7;
    public static final int list_item_hist_before_change_cash=0x7f0d02d0;
    public static final int list_item_hist_before_change_credit=0x7f0d02ce;
    public static final int list_item_hist_before_settle_credit=0x7f0d02d6;
    public static final int list_item_hist_buysell=0x7f0d02b6;
    public static final int list_item_hist_changed_balance=0x7f0d02d2;
    public static final int list_item_hist_comment=0x7f0d02c0;
    public static final int list_item_hist_comment_stop_loss=0x7f0d02c1;
    public static final int list_item_hist_commission=0x7f0d02dc;
    public static final int list_item_hist_deal_id=0x7f0d02b3;
    public static final int list_item_hist_device=0x7f0d02c8;
    public static final int list_item_hist_divest=0x7f0d02d9;
    public static final int list_item_hist_execute_time=0x7f0d02ca;
    public static final int list_item_hist_expire=0x7f0d02c7;
    public static final int list_item_hist_handle_fee=0x7f0d02cd;
    public static final int list_item_hist_interest=0x7f0d02dd;
    public static final int list_item_hist_invest=0x7f0d02da;
    public static final int list_item_hist_limit=0x7f0d02c5;
    public static final int list_item_hist_lot=0x7f0d02b8;
    public static final int list_item_hist_lot_canceled=0x7f0d02bb;
    public static final int list_item_hist_lot_excuted=0x7f0d02ba;
    public static final int list_item_hist_lot_short=0x7f0d02b9;
    public static final int list_item_hist_open_id=0x7f0d02bf;
    public static final int list_item_hist_order_id=0x7f0d02c4;
    public static final int list_item_hist_place_time=0x7f0d02c9;
    public static final int list_item_hist_position_id=0x7f0d02b1;
    public static final int list_item_hist_prdcode=0x7f0d02b4;
    public static final int list_item_hist_prdname=0x7f0d02b5;
    public static final int list_item_hist_price=0x7f0d02bc;
    public static final int list_item_hist_profit=0x7f0d02bd;
    public static final int list_item_hist_realized_profit=0x7f0d02d5;
    public static final int list_item_hist_serial_no=0x7f0d02df;
    public static final int list_item_hist_settled_credit=0x7f0d02d4;
    public static final int list_item_hist_settled_profit=0x7f0d02db;
    public static final int list_item_hist_status=0x7f0d02c3;
    public static final int list_item_hist_stop=0x7f0d02c6;
    public static final int list_item_hist_sum=0x7f0d02be;
    public static final int list_item_hist_time=0x7f0d02d3;
    public static final int list_item_hist_total_credit=0x7f0d02de;
    public static final int list_item_hist_trade_id=0x7f0d02b2;
    public static final int list_item_hist_trade_time=0x7f0d02c2;
    public static final int list_item_hist_trade_type=0x7f0d02b7;
    public static final int list_item_hist_type=0x7f0d02cb;
    public static final int list_item_hist_type2=0x7f0d02cc;
    public static final int list_item_hist_wager_credit=0x7f0d02d8;
    /**
     * The list_item_symbol_ values run lowest 0x0264, highest 0x0265, prdcode 0x0266, updatetime
     * 0x0267, newprice 0x0268. The next value, 0x0269, is list_title_symbol_name.
     */
    public static final int list_item_symbol_highest=0x7f0d0265;
    public static final int list_item_symbol_lowest=0x7f0d0264;
    public static final int list_item_symbol_newprice=0x7f0d0268;
    public static final int list_item_symbol_prdcode=0x7f0d0266;
    public static final int list_item_symbol_updatetime=0x7f0d0267;
    /**
     * The list_item_trade_ names span prdcode 0x022a to lot_unit 0x024c. Note that type_open
     * 0x0240 is one below type_close 0x0241, the reverse of their name order.
     */
    public static final int list_item_trade_buysell=0x7f0d022d;
    public static final int list_item_trade_closeprice=0x7f0d0231;
    public static final int list_item_trade_credit=0x7f0d024b;
    public static final int list_item_trade_deal_time=0x7f0d0249;
    public static final int list_item_trade_dealprice=0x7f0d0235;
    public static final int list_item_trade_expiry=0x7f0d0245;
    public static final int list_item_trade_expiry_day=0x7f0d0246;
    public static final int list_item_trade_expiry_week=0x7f0d0247;
    public static final int list_item_trade_floating_profit=0x7f0d023d;
    public static final int list_item_trade_limitprice=0x7f0d0233;
    public static final int list_item_trade_lot=0x7f0d022e;
    public static final int list_item_trade_lot2=0x7f0d022f;
    public static final int list_item_trade_lot_unit=0x7f0d024c;
    public static final int list_item_trade_margin=0x7f0d0239;
    public static final int list_item_trade_marketprice=0x7f0d0232;
    public static final int list_item_trade_net_profit=0x7f0d023c;
    public static final int list_item_trade_open_close=0x7f0d023f;
    public static final int list_item_trade_open_time=0x7f0d023e;
    public static final int list_item_trade_openprice=0x7f0d0230;
    public static final int list_item_trade_order_time=0x7f0d0248;
    public static final int list_item_trade_orderid=0x7f0d0236;
    public static final int list_item_trade_prdcode=0x7f0d022a;
    public static final int list_item_trade_prdname=0x7f0d022b;
    public static final int list_item_trade_profit=0x7f0d023b;
    public static final int list_item_trade_profit_pips=0x7f0d023a;
    public static final int list_item_trade_status=0x7f0d0242;
    public static final int list_item_trade_status_not_placed=0x7f0d0244;
    public static final int list_item_trade_status_wait=0x7f0d0243;
    public static final int list_item_trade_stopprice=0x7f0d0234;
    public static final int list_item_trade_swap=0x7f0d0237;
    public static final int list_item_trade_tp_sl=0x7f0d024a;
    public static final int list_item_trade_type_close=0x7f0d0241;
    public static final int list_item_trade_type_open=0x7f0d0240;
    public static final int list_item_trade_uid=0x7f0d022c;
    public static final int list_item_trade_unit=0x7f0d0238;
    /**
     * The list_title_ values run symbol_name 0x0269, sell 0x026a, buy 0x026b, bid 0x026c, ask
     * 0x026d, bid_volume 0x026e, ask_volume 0x026f, spread 0x0270, all_symbols 0x0271. Sell
     * precedes buy by value here.
     */
    public static final int list_title_all_symbols=0x7f0d0271;
    public static final int list_title_symbol_ask_price=0x7f0d026d;
    public static final int list_title_symbol_ask_volume=0x7f0d026f;
    public static final int list_title_symbol_bid_price=0x7f0d026c;
    public static final int list_title_symbol_bid_volume=0x7f0d026e;
    public static final int list_title_symbol_buy_price=0x7f0d026b;
    public static final int list_title_symbol_name=0x7f0d0269;
    public static final int list_title_symbol_sell_price=0x7f0d026a;
    public static final int list_title_symbol_spread=0x7f0d0270;
    /**
     * The loading_msg_ values run login 0x0341, submit 0x0342, query 0x0343. app_upgrade_title
     * follows directly at 0x0344.
     */
    public static final int loading_msg_login=0x7f0d0341;
    public static final int loading_msg_query=0x7f0d0343;
    public static final int loading_msg_submit=0x7f0d0342;
    /**
     * login_cap_loginname 0x031b comes before login_cap_password 0x031c and account_login 0x031d.
     * The prompt_loginname 0x031e and prompt_password 0x031f pair repeats the name-then-password
     * order.
     */
    public static final int login_cap_account_login=0x7f0d031d;
    public static final int login_cap_loginname=0x7f0d031b;
    public static final int login_cap_password=0x7f0d031c;
    public static final int login_demo_trade=0x7f0d0328;
    public static final int login_progress_signing_in=0x7f0d032b;
    /**
     * login_real_trade 0x0327 is one below login_demo_trade 0x0328, though demo sorts first by
     * name.
     */
    public static final int login_real_trade=0x7f0d0327;
    public static final int login_remember_loginname=0x7f0d0325;
    public static final int login_remember_password=0x7f0d0326;
    public static final int login_status_error=0x7f0d032c;
    public static final int logout_dialog_content=0x7f0d008b;
    public static final int logout_dialog_title=0x7f0d008a;
    /**
     * The mail_attr_ values run subject 0x013a, sender 0x013b, time 0x013c, title 0x013d. They are
     * followed by deletion_title 0x013e, deletion_prompt 0x013f and sender_subfix 0x0140.
     */
    public static final int mail_attr_sender=0x7f0d013b;
    public static final int mail_attr_subject=0x7f0d013a;
    public static final int mail_attr_time=0x7f0d013c;
    public static final int mail_attr_title=0x7f0d013d;
    public static final int mail_deletion_prompt=0x7f0d013f;
    public static final int mail_deletion_title=0x7f0d013e;
    public static final int mail_sender_subfix=0x7f0d0140;
    /**
     * The main_history_ values continue after the five types with week 0x02a9, month 0x02aa,
     * custom 0x02ab, text_peroid 0x02ac, text_to 0x02ad, then errors from 0x02ae to 0x02b0.
     * list_item_hist_position_id takes 0x02b1 next.
     */
    public static final int main_history_excess_recent_error=0x7f0d02b0;
    public static final int main_history_max_period_error=0x7f0d02ae;
    public static final int main_history_text_peroid=0x7f0d02ac;
    public static final int main_history_text_to=0x7f0d02ad;
    public static final int main_history_type_cash=0x7f0d02a7;
    public static final int main_history_type_credit=0x7f0d02a6;
    public static final int main_history_type_custom=0x7f0d02ab;
    public static final int main_history_type_deal=0x7f0d02a4;
    public static final int main_history_type_month=0x7f0d02aa;
    public static final int main_history_type_order=0x7f0d02a5;
    public static final int main_history_type_settle=0x7f0d02a8;
    public static final int main_history_type_week=0x7f0d02a9;
    public static final int main_history_wrong_period_error=0x7f0d02af;
    /**
     * The main_menu_item_ values run from acc_info at 0x01ec to about at 0x01fc. They are followed
     * by mode_credit 0x01fd, mode_cash 0x01fe, change_pwd 0x01ff, its warning 0x0200, and the
     * title_ fields from 0x0201 to 0x0204.
     */
    public static final int main_menu_change_pwd=0x7f0d01ff;
    public static final int main_menu_change_pwd_warning=0x7f0d0200;
    public static final int main_menu_item_about=0x7f0d01fc;
    public static final int main_menu_item_acc_info=0x7f0d01ec;
    public static final int main_menu_item_acc_man=0x7f0d01ed;
    public static final int main_menu_item_bulletin=0x7f0d01f6;
    public static final int main_menu_item_calendar=0x7f0d01f9;
    public static final int main_menu_item_chart=0x7f0d01f0;
    public static final int main_menu_item_claim=0x7f0d01fa;
    public static final int main_menu_item_history=0x7f0d01f2;
    public static final int main_menu_item_logout=0x7f0d01f5;
    public static final int main_menu_item_mail=0x7f0d01f8;
    public static final int main_menu_item_mode=0x7f0d01ee;
    public static final int main_menu_item_news=0x7f0d01f7;
    public static final int main_menu_item_portfolio=0x7f0d01f4;
    public static final int main_menu_item_quote=0x7f0d01ef;
    public static final int main_menu_item_settings=0x7f0d01fb;
    public static final int main_menu_item_system=0x7f0d01f3;
    public static final int main_menu_item_trade=0x7f0d01f1;
    /**
     * main_menu_mode_credit 0x01fd is one below main_menu_mode_cash 0x01fe. mode_credit 0x0329 and
     * mode_cash 0x032a follow the same credit-first value order, although cash sorts first by name
     * in both.
     */
    public static final int main_menu_mode_cash=0x7f0d01fe;
    public static final int main_menu_mode_credit=0x7f0d01fd;
    public static final int main_menu_title_account=0x7f0d0201;
    public static final int main_menu_title_avail_credit=0x7f0d0204;
    public static final int main_menu_title_balance=0x7f0d0202;
    public static final int main_menu_title_credit=0x7f0d0203;
    /**
     * The main_tab_ values run menu_bulletin 0x01e9, marquee_bulletin 0x01ea, no_marquee_bulletin
     * 0x01eb. They fall between gt_err_msg_10241 0x01e8 and main_menu_item_acc_info 0x01ec.
     */
    public static final int main_tab_marquee_bulletin=0x7f0d01ea;
    public static final int main_tab_menu_bulletin=0x7f0d01e9;
    public static final int main_tab_no_marquee_bulletin=0x7f0d01eb;
    /**
     * The main_trade_ account fields span loginname 0x0205 to change_wager 0x0220. The portfolio_
     * columns follow from 0x0221 to 0x0229, and list_item_trade_prdcode continues at 0x022a.
     */
    public static final int main_trade_avail_credit=0x7f0d0208;
    public static final int main_trade_avail_margin=0x7f0d020e;
    public static final int main_trade_balance=0x7f0d020a;
    public static final int main_trade_change_wager=0x7f0d0220;
    public static final int main_trade_close_pos_profit=0x7f0d0219;
    public static final int main_trade_commission=0x7f0d021b;
    public static final int main_trade_credit=0x7f0d0207;
    public static final int main_trade_credit_history=0x7f0d0209;
    public static final int main_trade_currency=0x7f0d0206;
    public static final int main_trade_deposit=0x7f0d0215;
    public static final int main_trade_divest=0x7f0d0216;
    public static final int main_trade_equity=0x7f0d020b;
    public static final int main_trade_floating_profit=0x7f0d021a;
    public static final int main_trade_frozen_balance=0x7f0d020d;
    public static final int main_trade_invest=0x7f0d0217;
    public static final int main_trade_last_weekly_settle=0x7f0d0214;
    public static final int main_trade_loginname=0x7f0d0205;
    public static final int main_trade_margin=0x7f0d020c;
    public static final int main_trade_margin_level_ratio=0x7f0d0211;
    public static final int main_trade_max_gain=0x7f0d021e;
    public static final int main_trade_max_loss=0x7f0d021d;
    /**
     * The main_trade_opt_ values run close_pos 0x024d, pos_details 0x024e, modify 0x024f, cancel
     * 0x0250, details 0x0251. They follow list_item_trade_lot_unit 0x024c.
     */
    public static final int main_trade_opt_cancel=0x7f0d0250;
    public static final int main_trade_opt_close_pos=0x7f0d024d;
    public static final int main_trade_opt_details=0x7f0d0251;
    public static final int main_trade_opt_modify=0x7f0d024f;
    public static final int main_trade_opt_pos_details=0x7f0d024e;
    public static final int main_trade_portfolio_buy_sell=0x7f0d0223;
    public static final int main_trade_portfolio_buy_sell2=0x7f0d0224;
    public static final int main_trade_portfolio_floating_profit=0x7f0d0226;
    public static final int main_trade_portfolio_limit_sl=0x7f0d0229;
    public static final int main_trade_portfolio_lot=0x7f0d0222;
    public static final int main_trade_portfolio_netprofit=0x7f0d0225;
    public static final int main_trade_portfolio_order_id=0x7f0d0228;
    public static final int main_trade_portfolio_prdname=0x7f0d0221;
    public static final int main_trade_portfolio_profit_pips=0x7f0d0227;
    public static final int main_trade_position_title=0x7f0d0213;
    public static final int main_trade_profit=0x7f0d020f;
    public static final int main_trade_profit_float=0x7f0d0210;
    public static final int main_trade_settle_cycle=0x7f0d0218;
    public static final int main_trade_stop_loss_ratio=0x7f0d0212;
    public static final int main_trade_swap=0x7f0d021c;
    /**
     * Each _tr variant sits one above its plain counterpart: pending_order 0x0253 and
     * pending_order_tr 0x0254, position 0x0256 and position_tr 0x0257. The same holds for app_name
     * 0x001d and app_name_tr 0x001e.
     */
    public static final int main_trade_tab_market_order=0x7f0d0252;
    public static final int main_trade_tab_pending_order=0x7f0d0253;
    public static final int main_trade_tab_pending_order_tr=0x7f0d0254;
    public static final int main_trade_tab_portfolio=0x7f0d0255;
    public static final int main_trade_tab_position=0x7f0d0256;
    public static final int main_trade_tab_position_tr=0x7f0d0257;
    public static final int main_trade_usable_hold_limit=0x7f0d021f;
    public static final int menu_forgot_password=0x7f0d0324;
    public static final int mode_cash=0x7f0d032a;
    public static final int mode_credit=0x7f0d0329;
    /**
     * morder_click_opt_buy 0x0284 and morder_click_opt_sell 0x0285 sit directly before
     * porder_title_open_market 0x0286.
     */
    public static final int morder_click_opt_buy=0x7f0d0284;
    public static final int morder_click_opt_sell=0x7f0d0285;
    public static final int morder_title_close_advanced=0x7f0d0299;
    public static final int morder_title_close_auto=0x7f0d0298;
    public static final int morder_title_close_limit=0x7f0d0296;
    public static final int morder_title_close_market=0x7f0d0295;
    public static final int morder_title_close_stop=0x7f0d0297;
    public static final int morder_title_open_advanced=0x7f0d0294;
    public static final int morder_title_open_auto=0x7f0d0293;
    public static final int morder_title_open_limit=0x7f0d0291;
    public static final int morder_title_open_market=0x7f0d0290;
    public static final int morder_title_open_stop=0x7f0d0292;
    /**
     * new_order 0x0021 and new_order_volume 0x0022 belong to the low run that starts at app_name.
     * The other new_order_ fields occupy 0x0028 to 0x0072, with next_step at 0x002e among them.
     */
    public static final int new_order=0x7f0d0021;
    public static final int new_order_account_status_error=0x7f0d0054;
    public static final int new_order_act_check_history=0x7f0d005a;
    public static final int new_order_act_check_order=0x7f0d0059;
    public static final int new_order_adv_close_price_error=0x7f0d004f;
    public static final int new_order_adv_no_open_price_error=0x7f0d0050;
    public static final int new_order_advance=0x7f0d002c;
    public static final int new_order_auto=0x7f0d002b;
    public static final int new_order_buy=0x7f0d0033;
    /**
     * The limit and trigger errors come in buy/sell pairs, with buy below sell: buy_limit 0x0041,
     * buy_trigger 0x0042, sell_limit 0x0043, sell_trigger 0x0044. The open_ variants repeat this
     * layout at 0x0048 to 0x004b.
     */
    public static final int new_order_buy_limit_error=0x7f0d0041;
    public static final int new_order_buy_trigger_error=0x7f0d0042;
    public static final int new_order_cancel=0x7f0d003c;
    public static final int new_order_canceled=0x7f0d006b;
    public static final int new_order_canceled_lot=0x7f0d0070;
    public static final int new_order_close=0x7f0d003a;
    public static final int new_order_close_pos_id=0x7f0d0072;
    public static final int new_order_commission=0x7f0d005f;
    public static final int new_order_commission_caption=0x7f0d0067;
    public static final int new_order_confirm=0x7f0d003b;
    public static final int new_order_cost_price=0x7f0d005e;
    public static final int new_order_credit=0x7f0d005b;
    public static final int new_order_credit_error=0x7f0d005d;
    public static final int new_order_delete=0x7f0d003e;
    public static final int new_order_deviation=0x7f0d0032;
    public static final int new_order_disable_text=0x7f0d0056;
    public static final int new_order_excess_deviation_range_error=0x7f0d004e;
    public static final int new_order_executed_lot=0x7f0d006f;
    public static final int new_order_expire=0x7f0d002d;
    public static final int new_order_expire_day=0x7f0d003f;
    public static final int new_order_expire_week=0x7f0d0040;
    /**
     * The result states run on_progress 0x0068, filled 0x0069, partial_filled 0x006a, canceled
     * 0x006b, failure 0x006c, success 0x006d. Then come remain_lot 0x006e, executed_lot 0x006f and
     * canceled_lot 0x0070.
     */
    public static final int new_order_failure=0x7f0d006c;
    public static final int new_order_filled=0x7f0d0069;
    public static final int new_order_hint_change_credit=0x7f0d005c;
    public static final int new_order_limit_price=0x7f0d002a;
    public static final int new_order_lot=0x7f0d0038;
    public static final int new_order_lot_unit=0x7f0d0065;
    public static final int new_order_market_price=0x7f0d0028;
    public static final int new_order_modify=0x7f0d003d;
    public static final int new_order_modify_price_not_change_error=0x7f0d0055;
    public static final int new_order_net_lot=0x7f0d0064;
    public static final int new_order_network_error=0x7f0d0052;
    public static final int new_order_new_price=0x7f0d0030;
    public static final int new_order_on_progress=0x7f0d0068;
    public static final int new_order_open=0x7f0d0039;
    public static final int new_order_open_buy_limit_error=0x7f0d0048;
    public static final int new_order_open_buy_trigger_error=0x7f0d0049;
    public static final int new_order_open_commission_add_wager_excess_credit=0x7f0d004d;
    public static final int new_order_open_commission_excess_credit=0x7f0d004c;
    public static final int new_order_open_sell_limit_error=0x7f0d004a;
    public static final int new_order_open_sell_trigger_error=0x7f0d004b;
    public static final int new_order_order_id=0x7f0d0071;
    public static final int new_order_out_of_session_error=0x7f0d0051;
    public static final int new_order_out_range_error=0x7f0d0045;
    public static final int new_order_partial_filled=0x7f0d006a;
    public static final int new_order_product_name=0x7f0d002f;
    public static final int new_order_remain_lot=0x7f0d006e;
    public static final int new_order_result_failure=0x7f0d0058;
    public static final int new_order_result_success=0x7f0d0057;
    public static final int new_order_sell=0x7f0d0034;
    public static final int new_order_sell_limit_error=0x7f0d0043;
    public static final int new_order_sell_trigger_error=0x7f0d0044;
    public static final int new_order_sl=0x7f0d0061;
    public static final int new_order_stop_price=0x7f0d0029;
    public static final int new_order_sub_info=0x7f0d0066;
    public static final int new_order_success=0x7f0d006d;
    public static final int new_order_swap=0x7f0d0062;
    public static final int new_order_swap_unit=0x7f0d0063;
    public static final int new_order_tick_ask=0x7f0d0036;
    public static final int new_order_tick_bid=0x7f0d0035;
    public static final int new_order_tick_volume=0x7f0d0037;
    public static final int new_order_tp=0x7f0d0060;
    public static final int new_order_trade_server_connection_error=0x7f0d0053;
    public static final int new_order_ts_price=0x7f0d0031;
    public static final int new_order_volume=0x7f0d0022;
    public static final int new_order_volume_error=0x7f0d0046;
    public static final int new_order_volume_error_larger_than_position=0x7f0d0047;
    /**
     * The neworder_click_opt_ values pair buy then sell for each kind: market 0x0277/0x0278, limit
     * 0x0279/0x027a, stop 0x027b/0x027c, limitstop 0x027d/0x027e. So a sell entry is always its
     * buy entry plus one.
     */
    public static final int neworder_click_opt_limit_buy=0x7f0d0279;
    public static final int neworder_click_opt_limit_sell=0x7f0d027a;
    public static final int neworder_click_opt_limitstop_buy=0x7f0d027d;
    public static final int neworder_click_opt_limitstop_sell=0x7f0d027e;
    public static final int neworder_click_opt_market_buy=0x7f0d0277;
    public static final int neworder_click_opt_market_sell=0x7f0d0278;
    public static final int neworder_click_opt_stop_buy=0x7f0d027b;
    public static final int neworder_click_opt_stop_sell=0x7f0d027c;
    /**
     * The news_attr_ values run subject 0x0141, time 0x0142, title 0x0143, right after
     * mail_sender_subfix 0x0140. bulletin_attr_time follows at 0x0144.
     */
    public static final int news_attr_subject=0x7f0d0141;
    public static final int news_attr_time=0x7f0d0142;
    public static final int news_attr_title=0x7f0d0143;
    public static final int next_step=0x7f0d002e;
    /**
     * The ord_info_ values span title 0x011d to expiry_week 0x0139. open 0x012f comes before close
     * 0x0130, and buy 0x0131 before sell 0x0132.
     */
    public static final int ord_info_buy=0x7f0d0131;
    public static final int ord_info_buy_sell=0x7f0d0122;
    public static final int ord_info_close=0x7f0d0130;
    public static final int ord_info_contract=0x7f0d011f;
    public static final int ord_info_excuted_lot=0x7f0d0124;
    public static final int ord_info_expiry=0x7f0d0129;
    public static final int ord_info_expiry_day=0x7f0d0138;
    public static final int ord_info_expiry_week=0x7f0d0139;
    public static final int ord_info_frozen_balance=0x7f0d012e;
    public static final int ord_info_limit=0x7f0d0125;
    public static final int ord_info_lot=0x7f0d0123;
    public static final int ord_info_market_price=0x7f0d012d;
    public static final int ord_info_name=0x7f0d0120;
    public static final int ord_info_open=0x7f0d012f;
    public static final int ord_info_open_close=0x7f0d0121;
    public static final int ord_info_order_id=0x7f0d011e;
    public static final int ord_info_order_type=0x7f0d0127;
    public static final int ord_info_post_order_id=0x7f0d012b;
    public static final int ord_info_remark=0x7f0d012c;
    public static final int ord_info_sell=0x7f0d0132;
    public static final int ord_info_status=0x7f0d0128;
    /**
     * ord_info_status_1 to _5 take consecutive values, so each value rises by one with the digit.
     * For example, status_3 is 0x0133 + 2 = 0x0135.
     */
    public static final int ord_info_status_1=0x7f0d0133;
    public static final int ord_info_status_2=0x7f0d0134;
    public static final int ord_info_status_3=0x7f0d0135;
    public static final int ord_info_status_4=0x7f0d0136;
    public static final int ord_info_status_5=0x7f0d0137;
    public static final int ord_info_stop_loss=0x7f0d0126;
    public static final int ord_info_time=0x7f0d012a;
    public static final int ord_info_title=0x7f0d011d;
    public static final int order_type_advance=0x7f0d007c;
    public static final int order_type_all=0x7f0d00f3;
    public static final int order_type_normal=0x7f0d007b;
    /**
     * The period_ values rise with duration: 1_mins 0x0300, 5 0x0301, 15 0x0302, 30 0x0303, 60
     * 0x0304, 2_hours 0x0305, 4_hours 0x0306, day 0x0307, week 0x0308, month 0x0309. By name 15
     * precedes 1 because '5' sorts before '_'.
     */
    public static final int period_15_mins=0x7f0d0302;
    public static final int period_1_mins=0x7f0d0300;
    public static final int period_2_hours=0x7f0d0305;
    public static final int period_30_mins=0x7f0d0303;
    public static final int period_4_hours=0x7f0d0306;
    public static final int period_5_mins=0x7f0d0301;
    public static final int period_60_mins=0x7f0d0304;
    public static final int period_day=0x7f0d0307;
    public static final int period_month=0x7f0d0309;
    public static final int period_week=0x7f0d0308;
    /**
     * pick_color_dialog_title takes 0x031a, between chart_opt_place_new_order 0x0319 and
     * login_cap_loginname 0x031b.
     */
    public static final int pick_color_dialog_title=0x7f0d031a;
    /**
     * The porder_click_opt_ values run limit 0x027f, stop 0x0280, auto 0x0281, advanced 0x0282,
     * market 0x0283. Market comes last here, unlike the _title_ groups where it comes first.
     */
    public static final int porder_click_opt_advanced=0x7f0d0282;
    public static final int porder_click_opt_auto=0x7f0d0281;
    public static final int porder_click_opt_limit=0x7f0d027f;
    public static final int porder_click_opt_market=0x7f0d0283;
    public static final int porder_click_opt_stop=0x7f0d0280;
    public static final int porder_exist_dialog_content=0x7f0d0095;
    public static final int porder_exist_dialog_title=0x7f0d0094;
    /**
     * The title blocks follow one another by value: porder 0x0286-0x028f, morder 0x0290-0x0299,
     * corder 0x029a-0x02a3. This is the reverse of their name order. main_history_type_deal
     * continues at 0x02a4.
     */
    public static final int porder_title_close_advanced=0x7f0d028f;
    public static final int porder_title_close_auto=0x7f0d028e;
    public static final int porder_title_close_limit=0x7f0d028c;
    public static final int porder_title_close_market=0x7f0d028b;
    public static final int porder_title_close_stop=0x7f0d028d;
    public static final int porder_title_open_advanced=0x7f0d028a;
    public static final int porder_title_open_auto=0x7f0d0289;
    public static final int porder_title_open_limit=0x7f0d0287;
    public static final int porder_title_open_market=0x7f0d0286;
    public static final int porder_title_open_stop=0x7f0d0288;
    public static final int portfolio=0x7f0d0025;
    /**
     * The portfolio_ options run pos_opt new 0x025b, close 0x025c, pos 0x025d, then order_opt new
     * 0x025e through modify_cancel_short 0x0263. list_item_symbol_lowest follows at 0x0264.
     */
    public static final int portfolio_order_opt_cancel=0x7f0d0260;
    public static final int portfolio_order_opt_info=0x7f0d0261;
    public static final int portfolio_order_opt_modify=0x7f0d025f;
    public static final int portfolio_order_opt_modify_cancel=0x7f0d0262;
    public static final int portfolio_order_opt_modify_cancel_short=0x7f0d0263;
    public static final int portfolio_order_opt_new=0x7f0d025e;
    public static final int portfolio_pos_opt_close=0x7f0d025c;
    public static final int portfolio_pos_opt_new=0x7f0d025b;
    public static final int portfolio_pos_opt_pos=0x7f0d025d;
    /**
     * The pos_info_ fields span attr 0x00f6 to wager 0x010d, directly before forex_info_prdcode
     * 0x010e. The one exception is rollover_level_hint.
     */
    public static final int pos_info_attr=0x7f0d00f6;
    public static final int pos_info_buysell=0x7f0d00fa;
    public static final int pos_info_close_price=0x7f0d00fd;
    public static final int pos_info_contract=0x7f0d00f9;
    public static final int pos_info_contract_size=0x7f0d010a;
    public static final int pos_info_cost_price=0x7f0d0100;
    public static final int pos_info_floating_profit=0x7f0d0105;
    public static final int pos_info_lot=0x7f0d00fb;
    public static final int pos_info_market_price=0x7f0d0101;
    public static final int pos_info_name=0x7f0d00ff;
    public static final int pos_info_net_profit=0x7f0d0108;
    public static final int pos_info_open_price=0x7f0d00fc;
    public static final int pos_info_open_time=0x7f0d010b;
    public static final int pos_info_pos_id=0x7f0d00f8;
    public static final int pos_info_prd_name=0x7f0d00fe;
    public static final int pos_info_profit=0x7f0d0106;
    public static final int pos_info_profit_pips=0x7f0d0104;
    public static final int pos_info_rollover_level=0x7f0d0109;
    /**
     * pos_info_rollover_level_hint breaks its group: 0x00c3 lies inside the prd_info_ run, after
     * prd_info_stop_loss_level_hint 0x00c2. Meanwhile pos_info_rollover_level is far away at
     * 0x0109.
     */
    public static final int pos_info_rollover_level_hint=0x7f0d00c3;
    public static final int pos_info_sl=0x7f0d0103;
    public static final int pos_info_swap=0x7f0d0107;
    public static final int pos_info_time=0x7f0d010c;
    public static final int pos_info_tp=0x7f0d0102;
    public static final int pos_info_value=0x7f0d00f7;
    public static final int pos_info_wager=0x7f0d010d;
    public static final int position_option_close_pos=0x7f0d0077;
    public static final int position_option_market_close_pos=0x7f0d0078;
    public static final int position_option_pending_close_pos=0x7f0d0079;
    public static final int position_option_pos_details=0x7f0d007a;
    /**
     * prd_info_ spans product_details 0x00a4 to floating 0x00cf, except for the single slot
     * 0x00c3. prd_info_3days_swap is listed first because '3' sorts before every letter, yet its
     * value 0x00c7 lies mid-run.
     */
    public static final int prd_info_3days_swap=0x7f0d00c7;
    public static final int prd_info_attr=0x7f0d00a6;
    public static final int prd_info_avail_hold_limit=0x7f0d00c9;
    public static final int prd_info_base_currency=0x7f0d00b2;
    public static final int prd_info_buy_interest=0x7f0d00c5;
    public static final int prd_info_digits=0x7f0d00a9;
    public static final int prd_info_execution_mode=0x7f0d00b9;
    public static final int prd_info_filling=0x7f0d00bb;
    public static final int prd_info_floating=0x7f0d00cf;
    public static final int prd_info_hold_limit=0x7f0d00c8;
    public static final int prd_info_interest_mode=0x7f0d00c4;
    public static final int prd_info_margin=0x7f0d00af;
    public static final int prd_info_margin_currency=0x7f0d00b1;
    public static final int prd_info_margin_initial=0x7f0d00b0;
    public static final int prd_info_max_sl_range=0x7f0d00ad;
    public static final int prd_info_maxlot=0x7f0d00be;
    public static final int prd_info_min_sl_range=0x7f0d00ac;
    public static final int prd_info_minlot=0x7f0d00bd;
    public static final int prd_info_order_type=0x7f0d00bc;
    public static final int prd_info_pending_order_mode=0x7f0d00ba;
    public static final int prd_info_pips_unit=0x7f0d00ab;
    public static final int prd_info_pips_value=0x7f0d00aa;
    public static final int prd_info_product=0x7f0d00a5;
    public static final int prd_info_product_details=0x7f0d00a4;
    public static final int prd_info_profit_calculation=0x7f0d00b4;
    public static final int prd_info_profit_calculation_hint=0x7f0d00b5;
    public static final int prd_info_profit_currency=0x7f0d00b3;
    public static final int prd_info_quotes=0x7f0d00cb;
    public static final int prd_info_rollover_level=0x7f0d00c0;
    public static final int prd_info_sell_interest=0x7f0d00c6;
    public static final int prd_info_sessions=0x7f0d00ca;
    public static final int prd_info_spread=0x7f0d00a8;
    public static final int prd_info_stop_loss_level=0x7f0d00c1;
    public static final int prd_info_stop_loss_level_hint=0x7f0d00c2;
    public static final int prd_info_tick_size=0x7f0d00b6;
    public static final int prd_info_tick_value=0x7f0d00b7;
    public static final int prd_info_tp_max=0x7f0d00ce;
    public static final int prd_info_tp_min=0x7f0d00cd;
    public static final int prd_info_trade=0x7f0d00cc;
    public static final int prd_info_trade_right=0x7f0d00b8;
    public static final int prd_info_tradeunit=0x7f0d00ae;
    public static final int prd_info_unitlot=0x7f0d00bf;
    public static final int prd_info_value=0x7f0d00a7;
    public static final int prompt_company_name=0x7f0d0336;
    public static final int prompt_loginname=0x7f0d031e;
    public static final int prompt_password=0x7f0d031f;
    /**
     * The quote_info_ values run open 0x0311, close 0x0312, high 0x0313, low 0x0314, time 0x0315.
     * By name the order is close, high, low, open, time.
     */
    public static final int quote_info_close=0x7f0d0312;
    public static final int quote_info_high=0x7f0d0313;
    public static final int quote_info_low=0x7f0d0314;
    public static final int quote_info_open=0x7f0d0311;
    public static final int quote_info_time=0x7f0d0315;
    public static final int quotes=0x7f0d0023;
    /**
     * The refresh_ values run pull_down 0x02f9, release 0x02fa, loading 0x02fb. act_symbols_title
     * follows at 0x02fc.
     */
    public static final int refresh_loading=0x7f0d02fb;
    public static final int refresh_pull_down=0x7f0d02f9;
    public static final int refresh_release=0x7f0d02fa;
    public static final int responsibility_site_url=0x7f0d034c;
    public static final int schedule_site_url=0x7f0d034b;
    /**
     * server_conn_stat1 to 7 take consecutive values 0x033a to 0x0340. For example, stat4 is
     * 0x033a + 3 = 0x033d.
     */
    public static final int server_conn_stat1=0x7f0d033a;
    public static final int server_conn_stat2=0x7f0d033b;
    public static final int server_conn_stat3=0x7f0d033c;
    public static final int server_conn_stat4=0x7f0d033d;
    public static final int server_conn_stat5=0x7f0d033e;
    public static final int server_conn_stat6=0x7f0d033f;
    public static final int server_conn_stat7=0x7f0d0340;
    /**
     * server_connection_caption 0x032f lies apart from the state fields. The states run idle
     * 0x0337, connected 0x0338, connecting 0x0339, right before server_conn_stat1.
     */
    public static final int server_connection_caption=0x7f0d032f;
    public static final int server_connection_stat_connected=0x7f0d0338;
    public static final int server_connection_stat_connecting=0x7f0d0339;
    public static final int server_connection_stat_idle=0x7f0d0337;
    /**
     * The sess_ days run sunday 0x00d0, monday 0x00d1 through saturday 0x00d6, so each value
     * counts from Sunday. By name friday comes first.
     */
    public static final int sess_friday=0x7f0d00d5;
    public static final int sess_monday=0x7f0d00d1;
    public static final int sess_saturday=0x7f0d00d6;
    public static final int sess_sunday=0x7f0d00d0;
    public static final int sess_thursday=0x7f0d00d4;
    public static final int sess_tuesday=0x7f0d00d2;
    public static final int sess_wednesday=0x7f0d00d3;
    /**
     * The settings_ values span main_category 0x0098 to timezone_opt_2 0x00a3. trade_settle_cycle
     * sits at 0x009f between them, apart from main_trade_settle_cycle at 0x0218.
     */
    public static final int settings_cache_dialog_message=0x7f0d009e;
    public static final int settings_cache_dialog_title=0x7f0d009d;
    public static final int settings_cache_summary=0x7f0d009c;
    /**
     * The language options take 0x000d to 0x000f in the order zh_tw, zh_cn, en, the reverse of the
     * listing. settings_lang_summary, sorted among them, is 0x009a.
     */
    public static final int settings_lang_en=0x7f0d000f;
    public static final int settings_lang_summary=0x7f0d009a;
    public static final int settings_lang_zh_cn=0x7f0d000e;
    public static final int settings_lang_zh_tw=0x7f0d000d;
    public static final int settings_pref_cache=0x7f0d009b;
    public static final int settings_pref_language=0x7f0d0099;
    public static final int settings_pref_main_category=0x7f0d0098;
    public static final int settings_pref_timezone=0x7f0d00a0;
    public static final int settings_timezone_opt_1=0x7f0d00a2;
    public static final int settings_timezone_opt_2=0x7f0d00a3;
    public static final int settings_timezone_summary=0x7f0d00a1;
    /**
     * sup_idx_ bbi 0x0145 through pbx 0x0149 follow bulletin_attr_time 0x0144 directly.
     */
    public static final int sup_idx_bbi=0x7f0d0145;
    public static final int sup_idx_boll=0x7f0d0146;
    public static final int sup_idx_ma=0x7f0d0147;
    public static final int sup_idx_mike=0x7f0d0148;
    public static final int sup_idx_pbx=0x7f0d0149;
    /**
     * The symbol_click_opt_ values run market_order 0x0272, pending_order 0x0273, chart 0x0274,
     * prd_info 0x0275, new_order 0x0276. The neworder_click_opt_ entries continue at 0x0277.
     */
    public static final int symbol_click_opt_chart=0x7f0d0274;
    public static final int symbol_click_opt_market_order=0x7f0d0272;
    public static final int symbol_click_opt_new_order=0x7f0d0276;
    public static final int symbol_click_opt_pending_order=0x7f0d0273;
    public static final int symbol_click_opt_prd_info=0x7f0d0275;
    public static final int system=0x7f0d0020;
    public static final int timeout_dialog_content=0x7f0d0097;
    public static final int timeout_dialog_title=0x7f0d0096;
    public static final int trade=0x7f0d0024;
    /**
     * The trade_direction_ values run buy 0x0073, sell 0x0074, buy_short 0x0075, sell_short
     * 0x0076. position_option_ close_pos through pos_details follow at 0x0077 to 0x007a.
     */
    public static final int trade_direction_buy=0x7f0d0073;
    public static final int trade_direction_buy_short=0x7f0d0075;
    public static final int trade_direction_sell=0x7f0d0074;
    public static final int trade_direction_sell_short=0x7f0d0076;
    /**
     * The trade_mode_ values run blocked 0x00da, buy_only 0x00db, sell_only 0x00dc, close_only
     * 0x00dd, all 0x00de. exec_mode_request follows at 0x00df.
     */
    public static final int trade_mode_all=0x7f0d00de;
    public static final int trade_mode_blocked=0x7f0d00da;
    public static final int trade_mode_buy_only=0x7f0d00db;
    public static final int trade_mode_close_only=0x7f0d00dd;
    public static final int trade_mode_sell_only=0x7f0d00dc;
    public static final int trade_settle_cycle=0x7f0d009f;
    /**
     * view_chart 0x001f lies inside the low app-level run, between app_name_tr 0x001e and system
     * 0x0020.
     */
    public static final int view_chart=0x7f0d001f;
    /**
     * The xlistview_ values put header first: header_hint_normal 0x0156, ready 0x0157, loading
     * 0x0158, last_time 0x0159, then footer normal 0x015a and ready 0x015b. Footer still sorts
     * first by name.
     */
    public static final int xlistview_footer_hint_normal=0x7f0d015a;
    public static final int xlistview_footer_hint_ready=0x7f0d015b;
    public static final int xlistview_header_hint_loading=0x7f0d0158;
    public static final int xlistview_header_hint_normal=0x7f0d0156;
    public static final int xlistview_header_hint_ready=0x7f0d0157;
    public static final int xlistview_header_last_time=0x7f0d0159;

}
