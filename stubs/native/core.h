/*
 * Stand-in for the client-core library "gtcore" and the broker's trade, quote, report and news
 * servers behind it (stubs/native): the state and helpers its parts (core.c, market.c, trading.c,
 * history.c) share. Everything lives in one process, read at load from gtcore.dat beside the library.
 */
#ifndef GT_CORE_H
#define GT_CORE_H

#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "gtcore.h"

/* A growing array; records are addressed by index (handles are index + 1), so realloc is safe. */
#define VEC(T) struct { T *v; int n, cap; }
#define VPUSH(a) (((a).n == (a).cap ? ((a).cap = (a).cap ? 2 * (a).cap : 16, \
	(a).v = realloc((a).v, (size_t)(a).cap * sizeof *(a).v)) : 0), \
	memset(&(a).v[(a).n], 0, sizeof *(a).v), &(a).v[(a).n++])

#define NPERIOD 10
#define NTIER 5
#define EPS 1e-9

typedef struct gt_series { int code; jlong period; gt_bar *bars; int n, cap; } gt_series;

typedef struct product {
	char code[32], name[64], desc[96], mccy[8], bccy[8], pccy[8], tspips[64], sessions[7][96];
	int digits, pips_digits, comm_mode, trade_right, calc, swap_mode, swap_day, enabled, disabled,
		holiday, out_of_session;
	double tick, tick_value, unit, min_lot, max_lot, lot_step, margin, commission, min_commission,
		spread, spread_diff, max_range, def_range, max_sl, min_sl, tp_min, tp_max, hold_limit,
		buy_interest, sell_interest, start, max_step;
	/* quote */
	double bid, ask, last, high, low, last_vol;
	double pbid, pask; /* the prices before the last tick */
	int dbid, dask, dlast, dhigh, dlow, seq;
	jlong time;
	int sel_period; /* periodicity code picked by QuoteMgr.setPeriodicity */
	gt_series series[NPERIOD];
} product;

typedef struct account {
	char login[32], pwd[64], ccy[8], agcode[32];
	int demo, disabled, must_change, frozen, suspended, order_limit;
	jlong group;
	jlong session; /* ms a session may last from its login, 0 without limit */
	double balance, margin_call, max_loss, commission, profit;
	double stop_out; /* margin level (%) under which the broker closes positions; 0 never */
} account;

/* status: 2 pending, 1 filled, -1 cancelled (the tradeStatus codes of the order_status labels) */
typedef struct order {
	int acct, prod, type, dir, pos_dir, valid_type, tspips, status, triggered;
	int reason; /* 5: a forced close (stop-out) */
	jlong id, open_time, trigger_time, pos_id;
	char oid[24], target[24], deal_uids[64];
	double lot, price, limit, range, done_price, executed, canceled, current, margin, commission;
} order;

typedef struct position {
	int acct, prod, dir, open;
	jlong id, open_time;
	char uid[24], order_oid[24], deal_uid[24];
	double lot, open_price, margin, swap, commission;
} position;

typedef struct deal {
	int acct, prod, dir, pos_dir, fill;
	jlong id, time, open_time;
	char uid[24], open_uid[24], order_uid[24], pos_uid[24];
	char comment[32];
	double lot, price, open_price, profit, commission;
} deal;

typedef struct credit {
	int acct, type;
	jlong id, time;
	double change, before, after;
	char ext[32], comment[96];
} credit;

typedef struct settle {
	int acct;
	jlong id, time;
	double wager, before, after, amount, interest, invest, divest, commission, profit, realized;
} settle;

typedef struct mail { int acct, read; jlong id, time; char title[128], body[512]; } mail;
typedef struct news { int read; jlong time; char id[24], title[128], body[512]; } news;
typedef struct bulletin { int read, announced; jlong time; char id[24], title[128]; } bulletin;

/* A task waiting for the reply to its next request of cmd (GTManager.addOnTradeServerRespRecvListener). */
typedef struct waiter { int cmd, bound; jlong task; } waiter;

/* Work for the library thread: a request bound to a task, or a connection step. */
typedef struct job { struct job *next; int kind, cmd; jlong task; jobject req; } job;
enum { JOB_REQUEST, JOB_CONNECT, JOB_NO_SERVER };

/* Lists filled by the 492 history request: 0 deals, 1 orders, 2 credits, 3 settlements. */
typedef struct hist_list { VEC(int) ids; int nomore; } hist_list;

typedef struct gt_state {
	VEC(product) products;
	VEC(account) accounts;
	VEC(order) orders;
	VEC(position) positions;
	VEC(deal) deals;
	VEC(credit) credits;
	VEC(settle) settles;
	VEC(mail) mails;
	VEC(news) news;
	VEC(bulletin) bulletins;
	VEC(waiter) waiters;
	VEC(jobject) conn_listeners, push_listeners;
	hist_list hist[4];
	job *jobs;
	int servers[4], connected, logged_in, acct, language, tick_ms;
	jlong last_recv, next_order, next_pos, next_deal;
	jlong session_end; /* when the trade server ends the session, 0 never */
	char min_version[16];
	unsigned long long rng;
} gt_state;

extern gt_state G;
extern pthread_mutex_t gt_mutex;
#define LOCK() pthread_mutex_lock(&gt_mutex)
#define UNLOCK() pthread_mutex_unlock(&gt_mutex)

/* Classes, methods and fields of the app, looked up in JNI_OnLoad. */
typedef struct gt_java {
	JavaVM *vm;
	jclass date, product, price, order, position, deal, mail, news, task, usermgr;
	jclass place_resp, cancel_resp;
	jmethodID date_init, product_init, price_init, order_init, position_init, deal_init, mail_init,
		news_init, notify, position_clone, user_clone, on_conn, on_price, on_user, on_product,
		on_position, on_order, on_bulletin;
	jfieldID handle, bar_time, bar_open, bar_high, bar_low, bar_close, bar_volume, req_cmd;
	jfieldID login_name, login_hash, login_version, login_ext;
	jfieldID po_symbol, po_dir, po_type, po_volume, po_price, po_limit, po_trigger, po_range,
		po_expiration, po_tspips, po_target, po_close, po_posdir, po_executed, po_canceled,
		po_process, po_uid, po_margin, po_commission, mo_id;
	jfieldID co_oid, hr_type, hr_from, hr_to, hr_filter, hr_weekly, hr_ref, hr_num;
	jfieldID resp_success, resp_current;
} gt_java;

extern gt_java J;

/* core.c */
jlong gt_now(void);
double gt_rand(void);                 /* uniform in [0, 1) from the seeded generator */
double gt_gauss(void);
void gt_jstr(JNIEnv *env, jstring s, char *buf, size_t size); /* UTF-8, "" for null */
jstring gt_str(JNIEnv *env, const char *s);
jobject gt_date(JNIEnv *env, jlong ms);
jobject gt_new(JNIEnv *env, jclass cls, jmethodID init, jlong handle);
jlong gt_self_handle(JNIEnv *env, jobject self);
account *gt_session(void);            /* the logged-in account or NULL (lock held) */

/* market.c */
void gt_market_init(void);
product *gt_product(const char *code); /* NULL for unknown, NULL or "" */
product *gt_product_at(jlong handle);
double gt_point(const product *p);
/* Rate turning an amount in currency from into currency to through the products quoting them
   (way[0], then way[1] when the way goes through USD; NULL where none is needed or found: rate 1),
   for a profit or, at the other side of the prices, a loss. */
double gt_rate(const char *from, const char *to, int profit, const product *way[2]);
/* Money of a tick for one lot in currency ccy: the data's tickvalue, else tick x unit at gt_rate. */
double gt_tick_value(const product *p, const char *ccy, int profit);
/* One round of the walk: products that ticked go to ticked[] (indexes), returns their count;
   products whose trading state changed go to changed[] (count in *nchanged). */
int gt_market_round(int *ticked, int *changed, int *nchanged);

/* trading.c */
/* Fills the pending orders the prices cross, moves trailing stops and closes the positions of accounts
   under their stop-out level (lock held); true when the session's orders changed. */
int gt_check_pending(void);
int gt_do_order(JNIEnv *env, jobject req, int cmd);      /* 488 and 314: returns the status */
int gt_do_cancel(JNIEnv *env, jobject req, double *current);
/* history.c */
int gt_do_history(JNIEnv *env, jobject req);
void gt_history_reset(void);
jlong gt_last_weekly_settle(void);

#endif
