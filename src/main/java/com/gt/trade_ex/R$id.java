/*
 * Assigns fixed int values to 501 names, each held as a public static final field of one final
 * class, with values from 0x7f0c0000 (home) up to 0x7f0c01f4 (copy_price_sell). The values are
 * never computed or changed at run time; other code reads a field by name and passes or compares
 * the int. Every field is a constant variable in the Java sense, so its number is copied into each
 * class compiled against it, and a changed value only reaches callers once they are recompiled.
 * Fields are listed by name, not by value, so neighbouring lines seldom hold neighbouring numbers.
 */
package com.gt.trade_ex;

/**
 * The class is final and has only static members, so it acts purely as a namespace. It cannot be
 * subclassed, and an instance adds no state. The dollar sign is a legal identifier character, so
 * source code refers to the class as R$id.
 */
public final class R$id
{
    /**
     * Entries follow the ASCII order of their names, in which uppercase letters sort before
     * lowercase, so TextView02 comes before acc_info_list. Value order is unrelated: TextView02
     * holds 0x7f0c008c, while the next entry holds 0x7f0c00ef.
     */
    public static final int TextView02 = 0x7f0c008c;
    public static final int acc_info_list = 0x7f0c00ef;
    /**
     * Adjacent names can sit far apart in value. acc_info_prd_list is 0x7f0c00f0, but the next
     * line jumps to 0x7f0c0159. The three acc_info_product_ names hold 0x7f0c0158 (name),
     * 0x7f0c0159 (avail_hold_limit) and 0x7f0c015a (hold_limit), which is not the order in which
     * they are listed.
     */
    public static final int acc_info_prd_list = 0x7f0c00f0;
    public static final int acc_info_product_avail_hold_limit = 0x7f0c0159;
    public static final int acc_info_product_hold_limit = 0x7f0c015a;
    public static final int acc_info_product_name = 0x7f0c0158;
    public static final int action_about_company_icon = 0x7f0c00e7;
    public static final int action_about_company_sub_icon = 0x7f0c00ec;
    public static final int action_about_content = 0x7f0c00e8;
    public static final int action_about_copyright = 0x7f0c00ed;
    public static final int action_about_copyright_container = 0x7f0c00eb;
    public static final int action_about_date = 0x7f0c00ea;
    public static final int action_about_extend_info = 0x7f0c00ee;
    public static final int action_about_version = 0x7f0c00e9;
    /**
     * Values 0x7f0c0038 to 0x7f0c0042 are spread over action_bar_root, action_bar_container,
     * action_bar, action_context_bar, split_action_bar, action_bar_overlay_layout, top_action_bar,
     * up, action_bar_title, action_bar_subtitle and action_mode_close_button. Several of these
     * appear far from the action_ block in the list.
     */
    public static final int action_bar = 0x7f0c003a;
    /**
     * This entry holds one of the lowest values, 0x7f0c0001, just above home at 0x7f0c0000. The
     * two action_menu_ names hold 0x7f0c0002 and 0x7f0c0003.
     */
    public static final int action_bar_activity_content = 0x7f0c0001;
    public static final int action_bar_container = 0x7f0c0039;
    public static final int action_bar_overlay_layout = 0x7f0c003d;
    public static final int action_bar_root = 0x7f0c0038;
    public static final int action_bar_subtitle = 0x7f0c0041;
    public static final int action_bar_title = 0x7f0c0040;
    public static final int action_btn_bar = 0x7f0c00f4;
    public static final int action_btn_neg = 0x7f0c00f6;
    public static final int action_btn_pos = 0x7f0c00f5;
    public static final int action_content = 0x7f0c00f3;
    public static final int action_context_bar = 0x7f0c003b;
    public static final int action_menu_divider = 0x7f0c0002;
    public static final int action_menu_presenter = 0x7f0c0003;
    public static final int action_mode_close_button = 0x7f0c0042;
    public static final int action_titlebar = 0x7f0c00f2;
    public static final int action_titlebar_container = 0x7f0c00f1;
    public static final int activity_chooser_view_content = 0x7f0c0043;
    /**
     * Five names hold the consecutive values 0x7f0c0020 to 0x7f0c0024: always, collapseActionView,
     * ifRoom, never and withText. In the list they sit far apart from one another.
     */
    public static final int always = 0x7f0c0020;
    public static final int ask_arrow = 0x7f0c0151;
    public static final int ask_bar = 0x7f0c014a;
    /**
     * ask_order_vol and ask_order_volume differ only in their ending, yet they hold unrelated
     * values, 0x7f0c0152 and 0x7f0c01df. Writing one name in place of the other still compiles but
     * passes a different int.
     */
    public static final int ask_order_vol = 0x7f0c0152;
    public static final int ask_order_volume = 0x7f0c01df;
    public static final int ask_order_volume_arrow = 0x7f0c01e0;
    public static final int ask_price = 0x7f0c014b;
    public static final int ask_price_title = 0x7f0c01dd;
    public static final int ask_volume = 0x7f0c014c;
    public static final int ask_volume_title = 0x7f0c01de;
    public static final int basic = 0x7f0c002b;
    public static final int beginning = 0x7f0c0027;
    public static final int bid_arrow = 0x7f0c0150;
    public static final int bid_bar = 0x7f0c0147;
    /**
     * The bid side has the same near-duplicate pair as the ask side: bid_order_vol is 0x7f0c014f
     * and bid_order_volume is 0x7f0c01db. Within the bid_ block, bid_volume (0x7f0c0148) is lower
     * than bid_price (0x7f0c0149), even though it is listed after it.
     */
    public static final int bid_order_vol = 0x7f0c014f;
    public static final int bid_order_volume = 0x7f0c01db;
    public static final int bid_order_volume_arrow = 0x7f0c01dc;
    public static final int bid_price = 0x7f0c0149;
    public static final int bid_price_title = 0x7f0c01d9;
    public static final int bid_volume = 0x7f0c0148;
    public static final int bid_volume_title = 0x7f0c01da;
    /**
     * The seven btn_chart_ names fill the unbroken run 0x7f0c007c to 0x7f0c0085 together with
     * chart_symbol_container (0x7f0c007c), chart_action_bar (0x7f0c007d) and chart_window
     * (0x7f0c0085). btn_chart_magnify_plus (0x7f0c0083) is one below btn_chart_magnify_minus
     * (0x7f0c0084), although it is listed after it.
     */
    public static final int btn_chart_cross = 0x7f0c007e;
    public static final int btn_chart_indicator = 0x7f0c0082;
    public static final int btn_chart_magnify_minus = 0x7f0c0084;
    public static final int btn_chart_magnify_plus = 0x7f0c0083;
    public static final int btn_chart_period = 0x7f0c0080;
    public static final int btn_chart_symbols = 0x7f0c007f;
    public static final int btn_chart_type = 0x7f0c0081;
    public static final int btn_custom_cancel = 0x7f0c0067;
    public static final int btn_custom_confirm = 0x7f0c0066;
    public static final int btn_enable_lists_add = 0x7f0c0105;
    public static final int btn_enable_lists_deletion = 0x7f0c0106;
    public static final int btn_idr_list_group_add = 0x7f0c0185;
    public static final int chart_action_bar = 0x7f0c007d;
    public static final int chart_symbol_container = 0x7f0c007c;
    public static final int chart_window = 0x7f0c0085;
    public static final int checkbox = 0x7f0c004b;
    /**
     * clickRemove (0x7f0c002f) and flingRemove (0x7f0c0030) hold consecutive values. onDown,
     * onLongPress and onMove continue the run at 0x7f0c0031 to 0x7f0c0033.
     */
    public static final int clickRemove = 0x7f0c002f;
    public static final int collapseActionView = 0x7f0c0021;
    public static final int company_input = 0x7f0c006b;
    public static final int confirm_button = 0x7f0c008e;
    public static final int contentFragment = 0x7f0c0091;
    /**
     * copy_price_buy (0x7f0c01f3) and copy_price_sell (0x7f0c01f4) hold the two highest values in
     * the class. Any range check over these fields has to reach 0x7f0c01f4 to include them.
     */
    public static final int copy_price_buy = 0x7f0c01f3;
    public static final int copy_price_sell = 0x7f0c01f4;
    public static final int create_new_demo_acct = 0x7f0c0077;
    public static final int current_ask_price = 0x7f0c005c;
    public static final int current_bid_price = 0x7f0c005b;
    public static final int custom_datefrom = 0x7f0c0144;
    public static final int custom_dateto = 0x7f0c0146;
    public static final int custom_period_container = 0x7f0c0068;
    public static final int default_activity_button = 0x7f0c0046;
    /**
     * dialog is a whole name of its own at 0x7f0c0025. The dialog_ prefixed names that follow hold
     * values between 0x7f0c00f7 and 0x7f0c0143, except dialog_id_crash_report.
     */
    public static final int dialog = 0x7f0c0025;
    public static final int dialog_act_res_custom_content = 0x7f0c00fd;
    public static final int dialog_act_res_icon_title_bar = 0x7f0c00f9;
    public static final int dialog_act_res_list = 0x7f0c00fe;
    public static final int dialog_act_res_progress_msg = 0x7f0c00ff;
    public static final int dialog_act_res_status_content = 0x7f0c00fc;
    public static final int dialog_act_res_status_icon = 0x7f0c00fa;
    public static final int dialog_act_res_status_title = 0x7f0c00fb;
    public static final int dialog_action_content_text = 0x7f0c00f7;
    public static final int dialog_bulletin_details_body = 0x7f0c0101;
    public static final int dialog_bulletin_time = 0x7f0c0100;
    public static final int dialog_color_picker_title = 0x7f0c0117;
    public static final int dialog_content_text = 0x7f0c013e;
    public static final int dialog_dl_list = 0x7f0c0119;
    public static final int dialog_exit_content_text = 0x7f0c011a;
    /**
     * Unlike the other dialog_ names, this one sits low at 0x7f0c0016. It directly follows
     * symbol_click_action, market_order_click_action and pending_order_click_action, which hold
     * 0x7f0c0013, 0x7f0c0014 and 0x7f0c0015.
     */
    public static final int dialog_id_crash_report = 0x7f0c0016;
    public static final int dialog_mail_details_body = 0x7f0c0122;
    public static final int dialog_mail_details_remove = 0x7f0c0125;
    public static final int dialog_mail_details_sender = 0x7f0c011f;
    public static final int dialog_mail_details_subject = 0x7f0c0121;
    public static final int dialog_mail_details_time = 0x7f0c0120;
    public static final int dialog_mail_details_title = 0x7f0c0124;
    public static final int dialog_mail_details_title_bar = 0x7f0c0123;
    public static final int dialog_news_details_body = 0x7f0c012a;
    public static final int dialog_news_details_subject = 0x7f0c0129;
    public static final int dialog_news_details_time = 0x7f0c0128;
    public static final int dialog_norder_order_type_list = 0x7f0c0127;
    public static final int dialog_norder_product_list = 0x7f0c0126;
    public static final int dialog_period_time_picker = 0x7f0c0118;
    public static final int dialog_portfolio_order_list = 0x7f0c012f;
    public static final int dialog_portfolio_order_title = 0x7f0c012e;
    public static final int dialog_portfolio_pos_list = 0x7f0c012c;
    public static final int dialog_portfolio_pos_title = 0x7f0c012b;
    public static final int dialog_portfolio_separator = 0x7f0c012d;
    public static final int dialog_prdseq_checkbox = 0x7f0c013a;
    public static final int dialog_prdseq_list = 0x7f0c0137;
    public static final int dialog_prdseq_title = 0x7f0c0139;
    public static final int dialog_prdseq_title_bar = 0x7f0c0138;
    public static final int dialog_rss_content_text = 0x7f0c013d;
    public static final int dialog_rss_date = 0x7f0c013c;
    public static final int dialog_rss_title = 0x7f0c013b;
    public static final int dialog_tr_root = 0x7f0c00f8;
    public static final int dialog_webview_back = 0x7f0c0142;
    public static final int dialog_webview_content = 0x7f0c0140;
    public static final int dialog_webview_progress = 0x7f0c013f;
    public static final int dialog_webview_title = 0x7f0c0143;
    public static final int dialog_webview_title_bar = 0x7f0c0141;
    /**
     * Six names hold the consecutive values 0x7f0c001a to 0x7f0c001f, in the same order as their
     * names: disableHome, homeAsUp, showCustom, showHome, showTitle and useLogo.
     */
    public static final int disableHome = 0x7f0c001a;
    public static final int drag_handle = 0x7f0c0012;
    public static final int drawer_layout = 0x7f0c0079;
    public static final int dropdown = 0x7f0c0026;
    public static final int edit_query = 0x7f0c004e;
    public static final int enabled_formular_expandlist = 0x7f0c0107;
    public static final int enabled_formular_list_titlebar = 0x7f0c0104;
    public static final int end = 0x7f0c0028;
    public static final int expand_activities_button = 0x7f0c0044;
    public static final int expand_btn = 0x7f0c01b6;
    public static final int expand_view = 0x7f0c01bc;
    public static final int expanded_menu = 0x7f0c004a;
    public static final int fine_and_fast = 0x7f0c002d;
    public static final int fine_only = 0x7f0c002e;
    public static final int flingRemove = 0x7f0c0030;
    public static final int formular_expandlist = 0x7f0c0103;
    public static final int formular_list_titlebar = 0x7f0c010c;
    public static final int fullscreen = 0x7f0c0036;
    public static final int gold = 0x7f0c002c;
    /**
     * The four hist_type_ names hold 0x7f0c0086 (deal), 0x7f0c0087 (order), 0x7f0c0088 (credit)
     * and 0x7f0c0089 (settle). main_hist_type2 and main_hist_period1 continue the run at
     * 0x7f0c008a and 0x7f0c008b.
     */
    public static final int hist_type_credit = 0x7f0c0088;
    public static final int hist_type_deal = 0x7f0c0086;
    public static final int hist_type_order = 0x7f0c0087;
    public static final int hist_type_settle = 0x7f0c0089;
    /**
     * home holds 0x7f0c0000, the lowest value in the class, so no field here is smaller.
     */
    public static final int home = 0x7f0c0000;
    public static final int homeAsUp = 0x7f0c001b;
    public static final int icon = 0x7f0c0048;
    /**
     * The unsuffixed and 2-suffixed idr_ names form two separate runs. setting_main_container,
     * params_title, param_container, colors_title and colors_container take 0x7f0c010d to
     * 0x7f0c0111. Their counterparts ending in 2 take 0x7f0c0112 to 0x7f0c0116 in the same order.
     * The suffix therefore always shifts the value by five within these pairs, for example
     * 0x7f0c0111 to 0x7f0c0116 for colors_container.
     */
    public static final int idr_colors_container = 0x7f0c0111;
    public static final int idr_colors_container2 = 0x7f0c0116;
    public static final int idr_colors_title = 0x7f0c0110;
    public static final int idr_colors_title2 = 0x7f0c0115;
    public static final int idr_enable_list_group_item_text = 0x7f0c0184;
    public static final int idr_enable_list_item_deletion = 0x7f0c0183;
    public static final int idr_enable_list_item_text = 0x7f0c0182;
    public static final int idr_line_color_preview = 0x7f0c018c;
    public static final int idr_line_name = 0x7f0c018b;
    public static final int idr_list_item_checked = 0x7f0c0187;
    public static final int idr_list_item_rbtn = 0x7f0c0188;
    public static final int idr_list_item_text = 0x7f0c0186;
    public static final int idr_numeric_param_input = 0x7f0c018a;
    public static final int idr_numeric_param_name = 0x7f0c0189;
    public static final int idr_param_container = 0x7f0c010f;
    public static final int idr_param_container2 = 0x7f0c0114;
    public static final int idr_params_title = 0x7f0c010e;
    public static final int idr_params_title2 = 0x7f0c0113;
    public static final int idr_setting_main_container = 0x7f0c010d;
    public static final int idr_setting_main_container2 = 0x7f0c0112;
    public static final int ifRoom = 0x7f0c0022;
    public static final int image = 0x7f0c0045;
    public static final int inferior_formular_expandlist = 0x7f0c010b;
    public static final int inferior_formular_list_titlebar = 0x7f0c010a;
    public static final int item_chart_type_icon = 0x7f0c0167;
    public static final int item_chart_type_name = 0x7f0c0168;
    public static final int item_chart_type_radio_btn = 0x7f0c0169;
    public static final int item_porder_type_name = 0x7f0c0197;
    public static final int item_porder_type_radio_btn = 0x7f0c0198;
    public static final int item_sc_radio_btn = 0x7f0c01b5;
    public static final int item_sc_text = 0x7f0c01b4;
    public static final int lang_list = 0x7f0c006a;
    public static final int layoutTypeList = 0x7f0c008f;
    public static final int left = 0x7f0c0034;
    public static final int linearlayoutlist = 0x7f0c014d;
    /**
     * listMode, normal and tabMode hold the consecutive values 0x7f0c0017, 0x7f0c0018 and
     * 0x7f0c0019.
     */
    public static final int listMode = 0x7f0c0017;
    public static final int list_acc_info_arrow = 0x7f0c0157;
    public static final int list_item = 0x7f0c0047;
    public static final int list_item_acc_info_title = 0x7f0c0155;
    public static final int list_item_acc_info_value = 0x7f0c0156;
    public static final int list_item_act_res_text = 0x7f0c015c;
    public static final int list_item_act_res_title = 0x7f0c015b;
    public static final int list_item_btn_chart = 0x7f0c01c2;
    public static final int list_item_btn_info = 0x7f0c01c1;
    public static final int list_item_bundle_menu_icon = 0x7f0c0160;
    public static final int list_item_bundle_menu_title = 0x7f0c0161;
    public static final int list_item_credit_change = 0x7f0c0175;
    public static final int list_item_credit_type = 0x7f0c0174;
    public static final int list_item_deal_buysell = 0x7f0c0177;
    public static final int list_item_deal_lot = 0x7f0c0178;
    public static final int list_item_deal_prdname = 0x7f0c0176;
    public static final int list_item_deal_sum = 0x7f0c0179;
    public static final int list_item_deal_type = 0x7f0c017a;
    public static final int list_item_dl_attr_col = 0x7f0c0172;
    public static final int list_item_dl_value_col = 0x7f0c0173;
    public static final int list_item_mail_sender = 0x7f0c018e;
    public static final int list_item_mail_subject = 0x7f0c018d;
    public static final int list_item_mail_time = 0x7f0c018f;
    public static final int list_item_news_subject = 0x7f0c0195;
    public static final int list_item_news_time = 0x7f0c0196;
    public static final int list_item_order_buysell = 0x7f0c017c;
    public static final int list_item_order_lot = 0x7f0c017d;
    public static final int list_item_order_prdname = 0x7f0c017b;
    public static final int list_item_order_status = 0x7f0c017e;
    public static final int list_item_order_type = 0x7f0c017f;
    public static final int list_item_pos_details_title = 0x7f0c01a9;
    public static final int list_item_pos_details_value = 0x7f0c01aa;
    public static final int list_item_prdseq_enabled = 0x7f0c01ac;
    public static final int list_item_prdseq_prdname = 0x7f0c01ab;
    public static final int list_item_product_attr_col = 0x7f0c01ad;
    public static final int list_item_product_value_col = 0x7f0c01ae;
    public static final int list_item_rss_date_col = 0x7f0c01b0;
    public static final int list_item_rss_title_col = 0x7f0c01af;
    public static final int list_item_session_attr_col = 0x7f0c01b1;
    public static final int list_item_session_quotes_value_col = 0x7f0c01b2;
    public static final int list_item_session_trade_value_col = 0x7f0c01b3;
    public static final int list_item_settle_create_time = 0x7f0c0180;
    public static final int list_item_settle_total_credit = 0x7f0c0181;
    public static final int list_item_symbol_ask = 0x7f0c01ba;
    public static final int list_item_symbol_ask_vol = 0x7f0c01bb;
    public static final int list_item_symbol_bid = 0x7f0c01b9;
    public static final int list_item_symbol_bid_vol = 0x7f0c01b8;
    public static final int list_item_symbol_highest = 0x7f0c01c4;
    public static final int list_item_symbol_last = 0x7f0c01bd;
    public static final int list_item_symbol_lowest = 0x7f0c01c3;
    public static final int list_item_symbol_prdname = 0x7f0c01b7;
    public static final int list_item_symbol_update_time = 0x7f0c01c0;
    public static final int list_item_symbol_vol = 0x7f0c01bf;
    public static final int list_item_symbol_vol_title = 0x7f0c01be;
    public static final int list_item_text = 0x7f0c015e;
    public static final int list_item_time = 0x7f0c015f;
    public static final int list_item_trade_buy_sell = 0x7f0c016a;
    public static final int list_item_trade_close_pos = 0x7f0c019e;
    public static final int list_item_trade_credit = 0x7f0c019d;
    public static final int list_item_trade_dealprice = 0x7f0c016f;
    public static final int list_item_trade_dealprice_title = 0x7f0c016e;
    public static final int list_item_trade_dealtime = 0x7f0c0171;
    public static final int list_item_trade_dealtime_title = 0x7f0c0170;
    public static final int list_item_trade_floating_profit = 0x7f0c0199;
    public static final int list_item_trade_lot = 0x7f0c0163;
    public static final int list_item_trade_new_price = 0x7f0c01c6;
    public static final int list_item_trade_open_prices = 0x7f0c019a;
    /**
     * list_item_trade_order_id (0x7f0c0165) and list_item_trade_order_idr (0x7f0c01a8) differ by
     * one letter but not in any related way by value. A typo between them still compiles.
     */
    public static final int list_item_trade_order_id = 0x7f0c0165;
    public static final int list_item_trade_order_idr = 0x7f0c01a8;
    public static final int list_item_trade_pos_id = 0x7f0c01a7;
    public static final int list_item_trade_posinfo_main = 0x7f0c015d;
    public static final int list_item_trade_position_direction = 0x7f0c016d;
    public static final int list_item_trade_prd_layout = 0x7f0c016b;
    public static final int list_item_trade_prd_name = 0x7f0c0162;
    public static final int list_item_trade_prices = 0x7f0c0166;
    public static final int list_item_trade_profit = 0x7f0c01c5;
    public static final int list_item_trade_tp_sl = 0x7f0c019c;
    public static final int list_item_trade_tp_sl_title = 0x7f0c019b;
    public static final int list_item_trade_type = 0x7f0c0164;
    public static final int list_item_trade_uid = 0x7f0c016c;
    public static final int loading_message = 0x7f0c011e;
    public static final int loading_progress = 0x7f0c011d;
    public static final int login = 0x7f0c006f;
    public static final int login_acc_type_btn = 0x7f0c006c;
    public static final int login_forgot_password = 0x7f0c0075;
    public static final int login_form = 0x7f0c0069;
    public static final int login_remember_loginname = 0x7f0c0071;
    public static final int login_remember_loginname_caption = 0x7f0c0072;
    public static final int login_remember_password = 0x7f0c0073;
    public static final int login_remember_password_caption = 0x7f0c0074;
    public static final int loginname = 0x7f0c006d;
    /**
     * Trailing digits belong only to the names. main_hist_period1 is 0x7f0c008b, one above
     * main_hist_type2 at 0x7f0c008a.
     */
    public static final int main_hist_period1 = 0x7f0c008b;
    public static final int main_hist_type2 = 0x7f0c008a;
    public static final int main_menu_item_acc_change = 0x7f0c0193;
    public static final int main_menu_item_container = 0x7f0c0190;
    public static final int main_menu_item_icon = 0x7f0c0191;
    public static final int main_menu_item_text = 0x7f0c0192;
    public static final int main_menu_switch_mode_icon = 0x7f0c0194;
    public static final int main_pager = 0x7f0c01d6;
    public static final int main_tab = 0x7f0c01d5;
    public static final int main_tab_actionbar = 0x7f0c01d4;
    public static final int main_tab_actionbar_left = 0x7f0c01d3;
    public static final int main_tab_container = 0x7f0c01d2;
    /**
     * The main_tab_ names lie in four separate places. main_tab_content is 0x7f0c0010 and
     * main_tab_frame is 0x7f0c007a. The menu names run from 0x7f0c0093 to 0x7f0c0099. The rest lie
     * between 0x7f0c01c9 and 0x7f0c01d8, with main_pager at 0x7f0c01d6 among them.
     */
    public static final int main_tab_content = 0x7f0c0010;
    public static final int main_tab_frame = 0x7f0c007a;
    public static final int main_tab_idr_icon = 0x7f0c01d7;
    public static final int main_tab_idr_title = 0x7f0c01d8;
    public static final int main_tab_menu_acc_caption = 0x7f0c0094;
    public static final int main_tab_menu_account = 0x7f0c0096;
    public static final int main_tab_menu_bal_caption = 0x7f0c0095;
    public static final int main_tab_menu_balance = 0x7f0c0097;
    public static final int main_tab_menu_btn_onoff = 0x7f0c0098;
    public static final int main_tab_menu_list = 0x7f0c0099;
    public static final int main_tab_menu_title_bar = 0x7f0c0093;
    public static final int main_tab_more = 0x7f0c01d0;
    public static final int main_tab_more_left = 0x7f0c01d1;
    public static final int main_tab_title = 0x7f0c01ce;
    public static final int main_tab_title_bar = 0x7f0c01c9;
    public static final int main_tab_title_left_btn = 0x7f0c01ca;
    public static final int main_tab_title_left_label = 0x7f0c01cb;
    public static final int main_tab_title_right_btn = 0x7f0c01cc;
    public static final int main_tab_title_right_label = 0x7f0c01cd;
    public static final int main_tab_title_spinner = 0x7f0c01cf;
    /**
     * The three main_trade_opt_ names hold 0x7f0c01f0 (modify), 0x7f0c01f1 (cancel) and 0x7f0c01f2
     * (details). Together with trade_action_normal (0x7f0c01ed), trade_action_advance
     * (0x7f0c01ee), menu_forgot_password (0x7f0c01ef) and the two copy_price_ names, they make up
     * the top of the value range.
     */
    public static final int main_trade_opt_cancel = 0x7f0c01f1;
    public static final int main_trade_opt_details = 0x7f0c01f2;
    public static final int main_trade_opt_modify = 0x7f0c01f0;
    public static final int main_trade_order_type_rgrp = 0x7f0c00a0;
    public static final int main_trade_profit = 0x7f0c00a1;
    public static final int main_trade_table = 0x7f0c009a;
    public static final int main_trade_user_info_container = 0x7f0c009b;
    public static final int main_trade_user_profit = 0x7f0c009d;
    public static final int main_trade_user_profit_layout = 0x7f0c009f;
    public static final int main_trade_user_profit_left = 0x7f0c009c;
    public static final int main_trade_user_profit_right = 0x7f0c009e;
    public static final int main_trade_usr_col_text = 0x7f0c01c7;
    public static final int main_trade_usr_col_text_vectical = 0x7f0c01c8;
    public static final int margin = 0x7f0c0037;
    public static final int market_order_click_action = 0x7f0c0014;
    public static final int menu_forgot_password = 0x7f0c01ef;
    public static final int middle = 0x7f0c0029;
    public static final int mode_list = 0x7f0c0070;
    /**
     * The 48 morder_ names take every value from 0x7f0c00b5 to 0x7f0c00e5 except 0x7f0c00d3, which
     * belongs to new_order_expire_result. Near-identical names must be kept apart:
     * morder_title_lot is 0x7f0c00c0, while morder_info_title_lot is 0x7f0c00dc.
     */
    public static final int morder_container_commission = 0x7f0c00cf;
    public static final int morder_container_credit = 0x7f0c00b9;
    public static final int morder_container_deviation = 0x7f0c00d4;
    public static final int morder_container_expire = 0x7f0c00d1;
    public static final int morder_container_limit_price = 0x7f0c00c3;
    public static final int morder_container_lot = 0x7f0c00bf;
    public static final int morder_container_margin = 0x7f0c00cd;
    public static final int morder_container_new_price = 0x7f0c00b7;
    public static final int morder_container_stop_price = 0x7f0c00c7;
    public static final int morder_container_sub_info = 0x7f0c00d8;
    public static final int morder_container_ts_price = 0x7f0c00cb;
    public static final int morder_hint_change_credit = 0x7f0c00be;
    public static final int morder_hint_credit = 0x7f0c00bd;
    public static final int morder_hint_deviation = 0x7f0c00d7;
    public static final int morder_hint_limit_price = 0x7f0c00c6;
    public static final int morder_hint_lot = 0x7f0c00c2;
    public static final int morder_hint_pips_value = 0x7f0c00b6;
    public static final int morder_hint_stop_price = 0x7f0c00ca;
    public static final int morder_info_sub_info = 0x7f0c00d9;
    public static final int morder_info_title_commission = 0x7f0c00e0;
    public static final int morder_info_title_cost_price = 0x7f0c00da;
    public static final int morder_info_title_lot = 0x7f0c00dc;
    public static final int morder_info_title_sl = 0x7f0c00de;
    public static final int morder_info_title_swap = 0x7f0c00e4;
    public static final int morder_info_title_tp = 0x7f0c00e2;
    public static final int morder_info_value_commission = 0x7f0c00e1;
    public static final int morder_info_value_cost_price = 0x7f0c00db;
    public static final int morder_info_value_lot = 0x7f0c00dd;
    public static final int morder_info_value_sl = 0x7f0c00df;
    public static final int morder_info_value_swap = 0x7f0c00e5;
    public static final int morder_info_value_tp = 0x7f0c00e3;
    public static final int morder_input_credit = 0x7f0c00bb;
    public static final int morder_input_credit_checkbox = 0x7f0c00bc;
    public static final int morder_input_deviation = 0x7f0c00d6;
    public static final int morder_input_limit_price = 0x7f0c00c5;
    public static final int morder_input_lot = 0x7f0c00c1;
    public static final int morder_input_stop_price = 0x7f0c00c9;
    public static final int morder_input_ts_price = 0x7f0c00cc;
    public static final int morder_output_commission = 0x7f0c00d0;
    public static final int morder_output_margin = 0x7f0c00ce;
    public static final int morder_output_new_price = 0x7f0c00b8;
    public static final int morder_output_product_name = 0x7f0c00b5;
    public static final int morder_title_credit = 0x7f0c00ba;
    public static final int morder_title_deviation = 0x7f0c00d5;
    public static final int morder_title_expire = 0x7f0c00d2;
    public static final int morder_title_limit_price = 0x7f0c00c4;
    public static final int morder_title_lot = 0x7f0c00c0;
    public static final int morder_title_stop_price = 0x7f0c00c8;
    public static final int navigation_drawer = 0x7f0c007b;
    public static final int never = 0x7f0c0023;
    public static final int new_order_close_limit_price = 0x7f0c0061;
    public static final int new_order_close_stop_price = 0x7f0c0060;
    public static final int new_order_deviation = 0x7f0c00a8;
    public static final int new_order_deviation_text = 0x7f0c00a7;
    public static final int new_order_expire_day = 0x7f0c0064;
    public static final int new_order_expire_result = 0x7f0c00d3;
    public static final int new_order_expire_selection = 0x7f0c0063;
    public static final int new_order_expire_week = 0x7f0c0065;
    /**
     * new_order_limit_price (0x7f0c00a6) and new_order_stop_price (0x7f0c00a5) are separate from
     * new_order_type_limit_price and new_order_type_stop_price, which sit at 0x7f0c000e and
     * 0x7f0c000f.
     */
    public static final int new_order_limit_price = 0x7f0c00a6;
    public static final int new_order_limit_price_range = 0x7f0c00a4;
    public static final int new_order_lot = 0x7f0c0062;
    public static final int new_order_next_step = 0x7f0c00ac;
    public static final int new_order_open_price = 0x7f0c005f;
    public static final int new_order_spinner_open_type = 0x7f0c005e;
    public static final int new_order_stop_price = 0x7f0c00a5;
    public static final int new_order_stop_price_range = 0x7f0c00a3;
    public static final int new_order_symbol = 0x7f0c00aa;
    public static final int new_order_type = 0x7f0c00ab;
    public static final int new_order_type_limit_price = 0x7f0c000e;
    public static final int new_order_type_stop_price = 0x7f0c000f;
    public static final int new_order_volume = 0x7f0c00a9;
    public static final int none = 0x7f0c002a;
    public static final int normal = 0x7f0c0018;
    public static final int onDown = 0x7f0c0031;
    public static final int onLongPress = 0x7f0c0032;
    public static final int onMove = 0x7f0c0033;
    public static final int order_setting_button_bar = 0x7f0c00b3;
    public static final int order_setting_left_btn = 0x7f0c00ae;
    public static final int order_setting_left_label = 0x7f0c00af;
    public static final int order_setting_oid = 0x7f0c00a2;
    public static final int order_setting_scroll_content = 0x7f0c00b2;
    public static final int order_setting_ticks = 0x7f0c00b1;
    public static final int order_setting_title = 0x7f0c005a;
    public static final int order_setting_title_container = 0x7f0c00ad;
    public static final int order_type_sel = 0x7f0c00b0;
    public static final int other_prices = 0x7f0c0154;
    public static final int password = 0x7f0c006e;
    public static final int pending_order_click_action = 0x7f0c0015;
    public static final int portfolio_order_buysell = 0x7f0c01a0;
    public static final int portfolio_order_id = 0x7f0c019f;
    public static final int portfolio_order_limit_stoploss = 0x7f0c01a2;
    public static final int portfolio_order_lot = 0x7f0c01a1;
    public static final int portfolio_pos_buy_sell = 0x7f0c01a4;
    public static final int portfolio_pos_lot = 0x7f0c01a5;
    public static final int portfolio_pos_prdname = 0x7f0c01a3;
    public static final int portfolio_pos_profit_pips = 0x7f0c01a6;
    public static final int positionlist = 0x7f0c014e;
    public static final int price0 = 0x7f0c0153;
    public static final int prices_container = 0x7f0c00b4;
    public static final int product_info_attr_col = 0x7f0c0130;
    public static final int product_info_list = 0x7f0c0132;
    public static final int product_info_value_col = 0x7f0c0131;
    /**
     * progress_circular (0x7f0c0004) and progress_horizontal (0x7f0c0005) hold consecutive values
     * among the lowest in the class. They sit between action_menu_presenter (0x7f0c0003) and
     * trade_pending_detail (0x7f0c0006).
     */
    public static final int progress_circular = 0x7f0c0004;
    public static final int progress_horizontal = 0x7f0c0005;
    public static final int quote_lot_edit = 0x7f0c0102;
    public static final int quotes_list = 0x7f0c0092;
    public static final int radio = 0x7f0c004d;
    public static final int right = 0x7f0c0035;
    /**
     * The search_ names, together with edit_query (0x7f0c004e) and submit_area (0x7f0c0057), fill
     * the unbroken run 0x7f0c004e to 0x7f0c0059. For example, search_bar is 0x7f0c004f and
     * search_voice_btn is 0x7f0c0059.
     */
    public static final int search_badge = 0x7f0c0050;
    public static final int search_bar = 0x7f0c004f;
    public static final int search_button = 0x7f0c0051;
    public static final int search_close_btn = 0x7f0c0056;
    public static final int search_edit_frame = 0x7f0c0052;
    public static final int search_go_btn = 0x7f0c0058;
    public static final int search_mag_icon = 0x7f0c0053;
    public static final int search_plate = 0x7f0c0054;
    public static final int search_src_text = 0x7f0c0055;
    public static final int search_voice_btn = 0x7f0c0059;
    public static final int selected_view = 0x7f0c0011;
    public static final int server_connection_status = 0x7f0c0078;
    public static final int server_label = 0x7f0c00e6;
    public static final int session_info_list = 0x7f0c0136;
    public static final int session_info_name_col = 0x7f0c0133;
    public static final int session_info_quotes_value_col = 0x7f0c0134;
    public static final int session_info_trade_value_col = 0x7f0c0135;
    public static final int shortcut = 0x7f0c004c;
    public static final int showCustom = 0x7f0c001c;
    public static final int showHome = 0x7f0c001d;
    public static final int showTitle = 0x7f0c001e;
    public static final int sign_in_button = 0x7f0c0076;
    public static final int slidingmenumain = 0x7f0c01e2;
    public static final int spinnerTypeList = 0x7f0c0090;
    public static final int split_action_bar = 0x7f0c003c;
    public static final int spread = 0x7f0c01e1;
    public static final int submit_area = 0x7f0c0057;
    public static final int superior_formular_expandlist = 0x7f0c0109;
    public static final int superior_formular_list_titlebar = 0x7f0c0108;
    public static final int symbol_click_action = 0x7f0c0013;
    public static final int tabMode = 0x7f0c0019;
    /**
     * Java names are case-sensitive, so textView2 (0x7f0c0145) and TextView02 (0x7f0c008c) are
     * different fields. textViewDateFrom (0x7f0c005d) and textViewDateTo (0x7f0c008d) are also far
     * from each other in value.
     */
    public static final int textView2 = 0x7f0c0145;
    public static final int textViewDateFrom = 0x7f0c005d;
    public static final int textViewDateTo = 0x7f0c008d;
    public static final int thumb_footer_bg = 0x7f0c011c;
    public static final int thumb_img = 0x7f0c011b;
    public static final int title = 0x7f0c0049;
    public static final int top_action_bar = 0x7f0c003e;
    public static final int trade_action_advance = 0x7f0c01ee;
    public static final int trade_action_normal = 0x7f0c01ed;
    public static final int trade_pending_detail = 0x7f0c0006;
    public static final int up = 0x7f0c003f;
    public static final int useLogo = 0x7f0c001f;
    /**
     * The seven vtag_ names fill the consecutive values 0x7f0c0007 to 0x7f0c000d.
     * vtag_key_symlist_prdcode comes first at 0x7f0c0007 and vtag_idr_list_name last at
     * 0x7f0c000d, which does not match their order in the list.
     */
    public static final int vtag_idr_list_code = 0x7f0c000c;
    public static final int vtag_idr_list_group = 0x7f0c000b;
    public static final int vtag_idr_list_name = 0x7f0c000d;
    public static final int vtag_key_symlist_dir = 0x7f0c0008;
    public static final int vtag_key_symlist_prdcode = 0x7f0c0007;
    public static final int vtag_pending_order_btn_index = 0x7f0c0009;
    public static final int vtag_pending_order_order_info = 0x7f0c000a;
    public static final int withText = 0x7f0c0024;
    /**
     * The ten xlistview_ names fill 0x7f0c01e3 to 0x7f0c01ec. The footer names come first (content
     * 0x7f0c01e3, progressbar 0x7f0c01e4, hint 0x7f0c01e5), followed by the header names from
     * content at 0x7f0c01e6 to progressbar at 0x7f0c01ec. slidingmenumain holds the value just
     * below the run, at 0x7f0c01e2.
     */
    public static final int xlistview_footer_content = 0x7f0c01e3;
    public static final int xlistview_footer_hint_textview = 0x7f0c01e5;
    public static final int xlistview_footer_progressbar = 0x7f0c01e4;
    public static final int xlistview_header_arrow = 0x7f0c01eb;
    public static final int xlistview_header_content = 0x7f0c01e6;
    public static final int xlistview_header_hint_textview = 0x7f0c01e8;
    public static final int xlistview_header_progressbar = 0x7f0c01ec;
    public static final int xlistview_header_text = 0x7f0c01e7;
    public static final int xlistview_header_time = 0x7f0c01ea;
    public static final int xlistview_header_time_title = 0x7f0c01e9;

    /**
     * The constructor does nothing. Every field is static, so any instance it creates carries no
     * state, and the fields are read through the class name instead.
     */
    public R$id()
    {
    }
}
