/*
 * Stand-in for the trade server and the account side of the client-core library "gtcore"
 * (stubs/native): orders (market fill, limit/stop/stop-limit pend and fill when the price crosses,
 * modify 314, cancel 310), positions with their margin and floating profit, deals, the account
 * figures that follow from them, mails, news and bulletins. Natives of com.gt.trade.UserMgr,
 * MailMgr, NewsMgr and com.gt.clientcore.types.Order, Position, Deal, BulletinMgr.
 */
#include <math.h>
#include <stdio.h>

#include "core.h"

typedef struct figures { double margin, frozen, floating, swap, equity, free, level; } figures;

static order *order_at(jlong h) { return h > 0 && h <= G.orders.n ? &G.orders.v[h - 1] : NULL; }
static position *pos_at(jlong h) { return h > 0 && h <= G.positions.n ? &G.positions.v[h - 1] : NULL; }
static deal *deal_at(jlong h) { return h > 0 && h <= G.deals.n ? &G.deals.v[h - 1] : NULL; }

static double close_price(const position *q)
{
	const product *p = &G.products.v[q->prod];
	return q->dir == 0 ? p->bid : p->ask;
}

static double price_diff(const position *q)
{
	return (close_price(q) - q->open_price) * (q->dir == 0 ? 1 : -1);
}

static double pos_profit(const position *q)
{
	const product *p = &G.products.v[q->prod];
	double ticks = price_diff(q) / p->tick * q->lot;
	return q->open ? ticks * gt_tick_value(p, G.accounts.v[q->acct].ccy, ticks >= 0) : 0;
}

static void account_figures(int acct, figures *f)
{
	memset(f, 0, sizeof *f);
	for (int i = 0; i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		if (q->open && q->acct == acct) {
			f->margin += q->margin;
			f->swap += q->swap;
			f->floating += pos_profit(q);
		}
	}
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == acct && o->pos_dir == 0) f->frozen += G.products.v[o->prod].margin * o->current;
	}
	f->equity = G.accounts.v[acct].balance + f->floating;
	f->free = f->equity - f->margin - f->frozen;
	f->level = f->margin + f->frozen > EPS ? f->equity / (f->margin + f->frozen) * 100 : 0;
}

/* Commission modes: 0 free, 1 free for close orders, 2 free for opening orders, other charged. */
static double commission_for(const product *p, double lot, int closing)
{
	if (p->comm_mode == 0 || (p->comm_mode == 1 && closing) || (p->comm_mode == 2 && !closing)) return 0;
	return fmax(p->commission * lot, p->min_commission);
}

static position *open_position(int acct, const char *uid)
{
	for (int i = 0; i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		if (q->open && q->acct == acct && !strcmp(q->uid, uid)) return q;
	}
	return NULL;
}

static order *pending_order(int acct, const char *oid)
{
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == acct && !strcmp(o->oid, oid)) return o;
	}
	return NULL;
}

/* Lots of the pending close orders of a position. */
static double closing_lots(const position *q)
{
	double lots = 0;
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == q->acct && !strcmp(o->target, q->uid)) lots += o->current;
	}
	return lots;
}

static void cancel(order *o)
{
	o->canceled += o->current;
	o->current = 0;
	o->status = -1;
}

static deal *new_deal(const order *o, double lot, double px, jlong now)
{
	deal *d = VPUSH(G.deals);
	d->acct = o->acct;
	d->prod = o->prod;
	d->dir = o->dir;
	d->pos_dir = o->pos_dir;
	d->fill = 1 + 2 * o->type;
	d->id = G.next_deal++;
	snprintf(d->uid, sizeof d->uid, "%lld", (long long)d->id);
	snprintf(d->order_uid, sizeof d->order_uid, "%s", o->oid);
	d->lot = lot;
	d->price = d->open_price = px;
	d->time = d->open_time = now;
	return d;
}

/* Fills order o at px: opens a position, or closes (part of) its target position. */
static void fill(order *o, double px, jlong now)
{
	product *p = &G.products.v[o->prod];
	account *a = &G.accounts.v[o->acct];
	double lot = o->current, comm, profit = 0;
	deal *d;
	if (o->pos_dir == 0) {
		comm = commission_for(p, lot, 0);
		position *q = VPUSH(G.positions);
		q->acct = o->acct;
		q->prod = o->prod;
		q->dir = o->dir;
		q->open = 1;
		q->id = G.next_pos++;
		snprintf(q->uid, sizeof q->uid, "%lld", (long long)q->id);
		snprintf(q->order_oid, sizeof q->order_oid, "%s", o->oid);
		q->lot = lot;
		q->open_price = px;
		q->margin = p->margin * lot;
		q->commission = comm;
		q->open_time = now;
		d = new_deal(o, lot, px, now);
		snprintf(d->pos_uid, sizeof d->pos_uid, "%s", q->uid);
		snprintf(q->deal_uid, sizeof q->deal_uid, "%s", d->uid);
		o->margin = q->margin;
	} else {
		position *q = open_position(o->acct, o->target);
		if (!q) {
			cancel(o);
			return;
		}
		lot = fmin(lot, q->lot);
		comm = commission_for(p, lot, 1);
		double ticks = (px - q->open_price) * (q->dir == 0 ? 1 : -1) / p->tick * lot;
		profit = ticks * gt_tick_value(p, a->ccy, ticks >= 0);
		d = new_deal(o, lot, px, now);
		d->open_price = q->open_price;
		d->open_time = q->open_time;
		d->profit = profit;
		snprintf(d->open_uid, sizeof d->open_uid, "%s", q->deal_uid);
		snprintf(d->pos_uid, sizeof d->pos_uid, "%s", q->uid);
		q->margin *= (q->lot - lot) / q->lot;
		q->lot -= lot;
		if (q->lot < EPS) {
			q->lot = q->margin = 0;
			q->open = 0;
			for (int i = 0; i < G.orders.n; i++) {
				order *c = &G.orders.v[i];
				if (c != o && c->status == 2 && c->acct == q->acct && !strcmp(c->target, q->uid)) cancel(c);
			}
		}
	}
	d->commission = comm;
	a->balance += profit - comm;
	a->profit += profit;
	a->commission += comm;
	o->canceled += o->current - lot;
	o->executed = lot;
	o->current = 0;
	o->done_price = px;
	o->commission = comm;
	o->status = 1;
	o->trigger_time = now;
	snprintf(o->deal_uids, sizeof o->deal_uids, "%s", d->uid);
}

/* A new pending order of account acct (closing position q when given). */
static order *new_order(int acct, const product *p, int type, int dir, const position *q, double vol, jlong now)
{
	order *o = VPUSH(G.orders);
	o->acct = acct;
	o->prod = (int)(p - G.products.v);
	o->type = type;
	o->dir = dir;
	o->pos_dir = q != NULL;
	o->status = 2;
	o->id = G.next_order++;
	snprintf(o->oid, sizeof o->oid, "%lld", (long long)o->id);
	if (q) {
		snprintf(o->target, sizeof o->target, "%s", q->uid);
		o->pos_id = q->id;
	}
	o->lot = o->current = vol;
	o->open_time = now;
	return o;
}

/* A stop order with trailing pips follows the market at that distance as it moves away from the stop
   (a sell stop up behind the bid, a buy stop down behind the ask); true when it moved. */
static int trail(order *o, const product *p, double px)
{
	double s = o->dir == 0 ? 1 : -1, stop = px + s * o->tspips * pow(10, -p->pips_digits), f = pow(10, p->digits);
	if (o->type != 2 || o->tspips <= 0 || s * (o->price - stop) <= EPS) return 0;
	o->price = round(stop * f) / f;
	return 1;
}

/* Stop-out: while an account's margin level is under its stop-out level, its trading position with
   the worst profit is closed at the market by an order of reason 5, its deal noting the level. True
   when the session's positions were closed. */
static int stop_out(jlong now)
{
	int touched = 0;
	for (int a = 0; a < G.accounts.n; a++) {
		figures f;
		for (account_figures(a, &f); f.level < G.accounts.v[a].stop_out; account_figures(a, &f)) {
			position *w = NULL;
			for (int i = 0; i < G.positions.n; i++) {
				position *q = &G.positions.v[i];
				if (q->open && q->acct == a && !G.products.v[q->prod].out_of_session && (!w || pos_profit(q) < pos_profit(w)))
					w = q;
			}
			if (!w) break;
			order *o = new_order(a, &G.products.v[w->prod], 0, 1 - w->dir, w, w->lot, now);
			o->reason = 5;
			o->price = close_price(w);
			fill(o, o->price, now);
			snprintf(G.deals.v[G.deals.n - 1].comment, sizeof(G.deals.v[0].comment), "SO AT %.2f%%", f.level);
			touched |= G.logged_in && a == G.acct;
		}
	}
	return touched;
}

int gt_check_pending(void)
{
	jlong now = gt_now();
	int touched = 0;
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status != 2) continue;
		product *p = &G.products.v[o->prod];
		int before = o->status;
		double px = o->dir == 0 ? p->ask : p->bid, s = o->dir == 0 ? 1 : -1;
		if (!p->out_of_session && trail(o, p, px) && G.logged_in && o->acct == G.acct) touched = 1;
		if (o->valid_type == 0 && now / 86400000 != o->open_time / 86400000) cancel(o);
		else if (o->pos_dir == 1 && !open_position(o->acct, o->target)) cancel(o);
		else if (p->out_of_session) continue;
		else if (o->type == 1 && s * (px - o->limit) <= EPS) fill(o, px, now);
		else if (o->type == 2 && s * (px - o->price) >= -EPS) fill(o, px, now);
		else if (o->type == 3) {
			if (!o->triggered && s * (px - o->price) >= -EPS) o->triggered = 1;
			if (o->triggered && s * (px - o->limit) <= EPS) fill(o, px, now);
		}
		if (o->status != before && G.logged_in && o->acct == G.acct) touched = 1;
	}
	return stop_out(now) | touched;
}

static int on_tick(const product *p, double x)
{
	double k = x / p->tick;
	return fabs(k - round(k)) < 1e-6;
}

/* Limit prices within max SL range of the market; stop prices beyond the market by a tick at least. */
static int check_prices(const product *p, int dir, int type, double limit, double trigger)
{
	double base = dir == 0 ? p->ask : p->bid, range = p->max_sl * gt_point(p);
	if (type == 1 || type == 3)
		if (limit <= 0 || !on_tick(p, limit) || fabs(limit - base) > range + EPS) return 1009;
	if (type == 2 || type == 3) {
		if (trigger <= 0 || !on_tick(p, trigger)) return 1009;
		double away = (trigger - base) * (dir == 0 ? 1 : -1);
		if (away < p->tick - EPS || away > range + EPS) return 1009;
	}
	return 0;
}

typedef struct order_req {
	char symbol[64], target[32];
	int dir, type, expiration, tspips, close;
	double volume, price, limit, trigger, range;
	jlong id;
} order_req;

typedef struct order_res { double executed, canceled, process, margin, commission; char uid[24]; } order_res;

static int place(order_req *r, order_res *res)
{
	account *a = gt_session();
	product *p = gt_product(r->symbol);
	position *q = NULL;
	if (!a) return 10001;
	if (r->close || r->target[0]) {
		if (!(q = open_position(G.acct, r->target))) return 1022;
		p = &G.products.v[q->prod];
		r->dir = 1 - q->dir;
	}
	if (!p) return 1032;
	if (a->frozen || a->suspended) return 10218;
	if (p->disabled || p->trade_right == 0) return 10207;
	if (!q && p->trade_right == 3) return 10208;
	if (p->out_of_session || p->holiday) return 1005;
	if (r->type < 0 || r->type > 3) return 1009;
	double vol = r->volume, k = vol / p->lot_step;
	if (q) {
		if (vol <= EPS || vol > q->lot - closing_lots(q) + EPS) return 1034;
	} else {
		if (vol < p->min_lot - EPS || vol > p->max_lot + EPS || fabs(k - round(k)) > 1e-6) return 1037;
		double held = 0;
		for (int i = 0; i < G.positions.n; i++)
			if (G.positions.v[i].open && G.positions.v[i].acct == G.acct && &G.products.v[G.positions.v[i].prod] == p)
				held += G.positions.v[i].lot;
		if (held + vol > p->hold_limit + EPS) return 10228;
	}
	if (r->type) {
		int pending = 0;
		for (int i = 0; i < G.orders.n; i++) pending += G.orders.v[i].status == 2 && G.orders.v[i].acct == G.acct;
		if (pending >= a->order_limit) return 1044;
		int s = check_prices(p, r->dir, r->type, r->limit, r->trigger);
		if (s) return s;
	}
	double px = r->dir == 0 ? p->ask : p->bid;
	if (!r->type && r->price > 0 && r->range >= 0 && fabs(px - r->price) > r->range * gt_point(p) + EPS) return 10220;
	if (!q) {
		figures f;
		account_figures(G.acct, &f);
		if (p->margin * vol + commission_for(p, vol, 0) > f.free + EPS) return 1026;
	}
	jlong now = gt_now();
	order *o = new_order(G.acct, p, r->type, r->dir, q, vol, now);
	o->valid_type = r->expiration;
	o->tspips = r->tspips;
	o->price = r->type == 0 ? (r->price > 0 ? r->price : px) : r->type == 1 ? r->limit : r->trigger;
	o->limit = r->type == 1 || r->type == 3 ? r->limit : 0;
	o->range = r->range;
	o->margin = q ? 0 : p->margin * vol;
	if (!r->type) fill(o, px, now);
	res->executed = o->executed;
	res->canceled = o->canceled;
	res->process = o->current;
	res->margin = o->margin;
	res->commission = o->commission;
	snprintf(res->uid, sizeof res->uid, "%s", o->oid);
	return 0;
}

static int modify(order_req *r, order_res *res)
{
	account *a = gt_session();
	order *o = NULL;
	if (!a) return 10001;
	for (int i = 0; i < G.orders.n && !o; i++)
		if (G.orders.v[i].id == r->id && G.orders.v[i].acct == G.acct) o = &G.orders.v[i];
	if (!o) return 1022;
	if (o->status != 2) return 1027;
	product *p = &G.products.v[o->prod];
	if (a->frozen || a->suspended) return 10218;
	if (p->out_of_session || p->holiday) return 1005;
	double limit = o->type == 1 || o->type == 3 ? r->limit : 0, trigger = o->type >= 2 ? r->trigger : 0;
	int s = check_prices(p, o->dir, o->type, limit, trigger);
	if (s) return s;
	o->limit = limit;
	o->price = o->type == 1 ? limit : trigger;
	o->tspips = r->tspips;
	res->process = o->current;
	res->margin = o->pos_dir ? 0 : p->margin * o->current;
	snprintf(res->uid, sizeof res->uid, "%s", o->oid);
	return 0;
}

int gt_do_order(JNIEnv *env, jobject req, int cmd)
{
	order_req r = { 0 };
	order_res res = { 0 };
	gt_jstr(env, (*env)->GetObjectField(env, req, J.po_symbol), r.symbol, sizeof r.symbol);
	gt_jstr(env, (*env)->GetObjectField(env, req, J.po_target), r.target, sizeof r.target);
	r.dir = (*env)->GetIntField(env, req, J.po_dir);
	r.type = (*env)->GetIntField(env, req, J.po_type);
	r.expiration = (*env)->GetIntField(env, req, J.po_expiration);
	r.tspips = (*env)->GetIntField(env, req, J.po_tspips);
	r.close = (*env)->GetBooleanField(env, req, J.po_close);
	r.volume = (*env)->GetDoubleField(env, req, J.po_volume);
	r.price = (*env)->GetDoubleField(env, req, J.po_price);
	r.limit = (*env)->GetDoubleField(env, req, J.po_limit);
	r.trigger = (*env)->GetDoubleField(env, req, J.po_trigger);
	r.range = (*env)->GetDoubleField(env, req, J.po_range);
	if (cmd == 314) r.id = (*env)->GetLongField(env, req, J.mo_id);
	LOCK();
	int status = cmd == 314 ? modify(&r, &res) : place(&r, &res);
	UNLOCK();
	if (status) return status;
	(*env)->SetDoubleField(env, req, J.po_executed, res.executed);
	(*env)->SetDoubleField(env, req, J.po_canceled, res.canceled);
	(*env)->SetDoubleField(env, req, J.po_process, res.process);
	(*env)->SetDoubleField(env, req, J.po_margin, res.margin);
	(*env)->SetDoubleField(env, req, J.po_commission, res.commission);
	(*env)->SetObjectField(env, req, J.po_uid, gt_str(env, res.uid));
	return 0;
}

int gt_do_cancel(JNIEnv *env, jobject req, double *current)
{
	char oid[32];
	gt_jstr(env, (*env)->GetObjectField(env, req, J.co_oid), oid, sizeof oid);
	int status = 0;
	LOCK();
	order *o = NULL;
	for (int i = 0; i < G.orders.n && !o; i++)
		if (G.orders.v[i].acct == G.acct && !strcmp(G.orders.v[i].oid, oid)) o = &G.orders.v[i];
	if (!gt_session()) status = 10001;
	else if (!o) status = 1022;
	else if (o->status != 2) status = 1027;
	else {
		*current = o->current;
		cancel(o);
	}
	UNLOCK();
	return status;
}

/* ------------------------------------------------------------------ Order */

#define ORD(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Order_##name(JNIEnv *env, jclass c, jlong h) \
	{ jt r = 0; LOCK(); order *o = order_at(h); if (o) r = (jt)(expr); UNLOCK(); return r; }
#define ORD_STR(name, expr) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Order_##name(JNIEnv *env, jclass c, jlong h) \
	{ char buf[96] = ""; LOCK(); order *o = order_at(h); if (o) snprintf(buf, sizeof buf, "%s", expr); \
	  UNLOCK(); return gt_str(env, buf); }
#define ORD_DATE(name, field) \
	JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_Order_##name(JNIEnv *env, jclass c, jlong h) \
	{ LOCK(); order *o = order_at(h); jlong t = o ? o->field : 0; UNLOCK(); return gt_date(env, t); }

ORD_STR(getOrderOid, o->oid)
ORD_STR(getTargetOid, o->target)
ORD_STR(getRelatedOid, "")
ORD_STR(getPostOid, "")
ORD_STR(getLoginname, G.accounts.v[o->acct].login)
ORD_STR(getOpername, G.accounts.v[o->acct].login)
ORD_STR(getProductCode, G.products.v[o->prod].code)
ORD_STR(getExtendData, "")
ORD_STR(getDealUIDs, o->deal_uids)
ORD_STR(getDealOid, o->deal_uids)
ORD(jdouble, getClosedLot, o->pos_dir ? o->executed : 0)
ORD(jdouble, getPrice, o->price)
ORD(jdouble, getLot, o->lot)
ORD(jdouble, getRange, o->range)
ORD(jdouble, getLimitPrice, o->limit)
ORD(jdouble, getDonePrice, o->done_price)
ORD(jdouble, getCharge, o->commission)
ORD(jdouble, getAgentFee, 0)
ORD(jlong, getOrderId, o->id)
ORD(jlong, getOpenTime, o->open_time)
ORD_DATE(getOpenTimeDate, open_time)
ORD(jlong, getTriggerTime, o->trigger_time)
ORD_DATE(getTriggerTimeDate, trigger_time)
ORD(jint, getTradeDirection, o->dir)
ORD(jint, getPositionDirection, o->pos_dir)
ORD(jint, getOrderType, o->type)
ORD(jint, getTradeStatus, o->status)
ORD(jint, getValidType, o->valid_type)
ORD(jint, getValidFlag, o->status == 2)
ORD(jint, getFlag, 0)
ORD(jlong, getTargetPosId, o->pos_id)
ORD(jint, getDevice, 2)
ORD(jint, getReason, o->reason)
ORD(jint, getTSPips, o->tspips)
ORD(jdouble, getExecutedLot, o->executed)
ORD(jdouble, getCanceledLot, o->canceled)
ORD(jdouble, getCurrentLot, o->current)
ORD(jdouble, getClosePositionPrice, o->pos_dir ? o->done_price : 0)
ORD(jdouble, getExecutedPositionPrice, o->done_price)
ORD(jdouble, getAverageDonePrice, o->done_price)
ORD(jdouble, getDealCommission, o->commission)
ORD(jdouble, getMargin, o->status == 2 && !o->pos_dir ? G.products.v[o->prod].margin * o->current : o->margin)
ORD(jboolean, isOrderVaild, o->status == 2)

/* ------------------------------------------------------------------ Position */

#define POS(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Position_##name(JNIEnv *env, jobject self, jlong h) \
	{ jt r = 0; LOCK(); position *q = pos_at(h); if (q) r = (jt)(expr); UNLOCK(); return r; }
#define POS_STR(name, expr) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Position_##name(JNIEnv *env, jobject self, jlong h) \
	{ char buf[64] = ""; LOCK(); position *q = pos_at(h); if (q) snprintf(buf, sizeof buf, "%s", expr); \
	  UNLOCK(); return gt_str(env, buf); }

POS_STR(getOrderId, q->uid)
POS_STR(getProductCode, G.products.v[q->prod].code)
POS_STR(getExtendData, "")
POS(jdouble, getTradeUnit, G.products.v[q->prod].unit)
POS(jint, getTradeDirection, q->dir)
POS(jdouble, getSwap, q->swap)
POS(jdouble, getLot, q->lot)
POS(jdouble, getOpenPrice, q->open_price)
POS(jdouble, getClosePrice, close_price(q))
POS(jdouble, getMargin, q->margin)
POS(jlong, getPositionId, q->id)
POS(jdouble, getProfit, pos_profit(q))
POS(jdouble, getNetProfit, pos_profit(q) + q->swap - q->commission)
POS(jdouble, getPriceDiff, price_diff(q))
POS(jdouble, getCurrentLot, fmax(0, q->lot - closing_lots(q)))

JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_Position_getOpenTime(JNIEnv *env, jobject self, jlong h)
{
	LOCK();
	position *q = pos_at(h);
	jlong t = q ? q->open_time : 0;
	UNLOCK();
	return gt_date(env, t);
}

/* The conversion of a position's profit currency into its account's: the products of the way
   (way[0], way[1]) and the rate of a profit (profit true) or of a loss. */
static double position_rate(const position *q, int profit, const product *way[2])
{
	return gt_rate(G.products.v[q->prod].pccy, G.accounts.v[q->acct].ccy, profit, way);
}

JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Position_getForexTrade(JNIEnv *env, jobject self, jlong h, jint dir)
{
	char code[32] = "";
	const product *way[2];
	LOCK();
	position *q = pos_at(h);
	if (q && dir >= 0 && dir < 2 && (position_rate(q, 1, way), way[dir])) snprintf(code, sizeof code, "%s", way[dir]->code);
	UNLOCK();
	return gt_str(env, code);
}

JNIEXPORT jdouble JNICALL Java_com_gt_clientcore_types_Position_getForexCurrencyRate(JNIEnv *env, jobject self, jlong h, jboolean swap)
{
	const product *way[2];
	LOCK();
	position *q = pos_at(h);
	double r = q ? position_rate(q, swap, way) : 1;
	UNLOCK();
	return r;
}

/* Records are live, so there is nothing to refresh. */
JNIEXPORT void JNICALL Java_com_gt_clientcore_types_Position_update(JNIEnv *env, jobject self, jlong h) {}
JNIEXPORT void JNICALL Java_com_gt_clientcore_types_Position_updateByPosID(JNIEnv *env, jobject self, jlong h) {}

JNIEXPORT void JNICALL Java_com_gt_clientcore_types_Position_cloneNative(JNIEnv *env, jobject self, jlong h)
{
	position c;
	char code[32];
	double unit = 0, close = 0, profit = 0;
	LOCK();
	position *q = pos_at(h);
	if (q) {
		c = *q;
		snprintf(code, sizeof code, "%s", G.products.v[q->prod].code);
		unit = G.products.v[q->prod].unit;
		close = close_price(q);
		profit = pos_profit(q);
	}
	UNLOCK();
	if (!q) return;
	(*env)->CallVoidMethod(env, self, J.position_clone, gt_str(env, c.uid), gt_str(env, code), unit, c.dir, c.swap,
		c.lot, c.open_price, close, c.margin, c.id, profit, profit + c.swap - c.commission, c.open_time);
}

/* ------------------------------------------------------------------ Deal */

#define DEAL(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Deal_##name(JNIEnv *env, jobject self, jlong h) \
	{ jt r = 0; LOCK(); deal *d = deal_at(h); if (d) r = (jt)(expr); UNLOCK(); return r; }
#define DEAL_STR(name, expr) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Deal_##name(JNIEnv *env, jobject self, jlong h) \
	{ char buf[64] = ""; LOCK(); deal *d = deal_at(h); if (d) snprintf(buf, sizeof buf, "%s", expr); \
	  UNLOCK(); return gt_str(env, buf); }
#define DEAL_DATE(name, field) \
	JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_Deal_##name(JNIEnv *env, jobject self, jlong h) \
	{ LOCK(); deal *d = deal_at(h); jlong t = d ? d->field : 0; UNLOCK(); return gt_date(env, t); }

DEAL_STR(getDealUID, d->uid)
DEAL_STR(getOpenDealUID, d->open_uid)
DEAL_STR(getProductCode, G.products.v[d->prod].code)
DEAL_STR(getComment, d->comment)
DEAL_STR(getOpername, G.accounts.v[d->acct].login)
DEAL_STR(getOrderUID, d->order_uid)
DEAL_STR(getPosUID, d->pos_uid)
DEAL(jint, getType, 0)
DEAL(jint, getTradeDirection, d->dir)
DEAL(jint, getPositionDirection, d->pos_dir)
DEAL(jdouble, getLot, d->lot)
DEAL_DATE(getTime, time)
DEAL(jdouble, getPrice, d->price)
DEAL_DATE(getOpenTime, open_time)
DEAL(jdouble, getOpenPrice, d->open_price)
DEAL(jdouble, getProfit, d->profit)
DEAL(jdouble, getCommission, d->commission)
DEAL(jint, getOrderType, d->fill)
DEAL(jint, getDevice, 2)
DEAL(jlong, getDealID, d->id)

/* ------------------------------------------------------------------ UserMgr */

#define UM(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_trade_UserMgr_##name(JNIEnv *env, jobject self) \
	{ jt r = 0; LOCK(); account *a = gt_session(); \
	  if (a) { figures f; account_figures(G.acct, &f); (void)f; r = (jt)(expr); } UNLOCK(); return r; }
/* Natives taking a product code, order oid or position uid in s. */
#define UMS(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_trade_UserMgr_##name(JNIEnv *env, jobject self, jstring js) \
	{ char s[64]; gt_jstr(env, js, s, sizeof s); jt r = 0; LOCK(); account *a = gt_session(); \
	  if (a) r = (jt)(expr); UNLOCK(); return r; }

UM(jlong, getNativeLastWeeklySettleTime, gt_last_weekly_settle())
UM(jint, getNativeOrderLimit, a->order_limit)
UM(jboolean, isAccountFrozen, a->frozen)
UM(jboolean, isAccountSuspended, a->suspended)
UM(jdouble, getNativeAvailCredit, f.free)
UM(jdouble, getNativeAvailMargin, f.free)
UM(jdouble, getNativeMargin, f.margin)
UM(jdouble, getNativeFrozen, f.frozen)
UM(jdouble, getNativeMarginCall, a->margin_call)
UM(jdouble, getNativeEquity, f.equity)
UM(jdouble, getNativeBalance, a->balance)
UM(jdouble, getNativeCommission, a->commission)
UM(jdouble, getNativeSwap, f.swap)
UM(jdouble, getNativeFloatingProfit, f.floating)
UM(jdouble, getNativeMaxLoss, a->max_loss)
UM(jdouble, getNativeProfit, a->profit)
UM(jdouble, getNativeMarginLevelRatio, f.level)
UM(jlong, getNativeGroupId, a->group)

static double last_settle_amount(void)
{
	double amount = 0;
	for (int i = 0; i < G.settles.n; i++)
		if (G.settles.v[i].acct == G.acct && G.settles.v[i].time <= gt_now()) amount = G.settles.v[i].amount;
	return amount;
}

UM(jdouble, getWeeklySettleAmount, last_settle_amount())

static int count_orders(const char *code)
{
	int n = 0;
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		n += o->status == 2 && o->acct == G.acct && (!code || !strcmp(G.products.v[o->prod].code, code));
	}
	return n;
}

static int count_positions(const char *code)
{
	int n = 0;
	for (int i = 0; i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		n += q->open && q->acct == G.acct && (!code || !strcmp(G.products.v[q->prod].code, code));
	}
	return n;
}

UM(jint, getNumOfOrders, count_orders(NULL))
UM(jint, getNumOfPositions, count_positions(NULL))
UMS(jint, getNumOfProductOrders, count_orders(s))
UMS(jboolean, isPortfolioActive, count_positions(s) > 0)
UMS(jboolean, isOrderExist, pending_order(G.acct, s) != NULL)

/* Portfolio of a product: its open positions taken together. */
static double portfolio(const char *code, int what)
{
	double net = 0, margin = 0;
	int n = 0;
	for (int i = 0; i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		if (q->open && q->acct == G.acct && !strcmp(G.products.v[q->prod].code, code)) {
			net += q->dir == 0 ? q->lot : -q->lot;
			margin += q->margin;
			n++;
		}
	}
	switch (what) {
	case 0: return fabs(net);
	case 1: return !n ? -1 : net >= 0 ? 0 : 1;
	default: return margin;
	}
}

/* Take profit / stop loss of a portfolio: the price of a pending close limit / stop order on it. */
static double portfolio_exit(const char *code, int type)
{
	for (int i = 0; i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == G.acct && o->pos_dir && o->type == type && !strcmp(G.products.v[o->prod].code, code))
			return type == 1 ? o->limit : o->price;
	}
	return 0;
}

UMS(jdouble, getPortfolioLot, portfolio(s, 0))
UMS(jint, getPortfolioDirection, portfolio(s, 1))
UMS(jdouble, getPortfolioWager, portfolio(s, 2))
UMS(jdouble, getProductInvestedCreditMin, portfolio(s, 2))
UMS(jdouble, getPortfolioTakeProfit, portfolio_exit(s, 1))
UMS(jdouble, getPortfolioStopLoss, portfolio_exit(s, 2))

static double position_close_lots(const char *uid)
{
	position *q = open_position(G.acct, uid);
	return q ? closing_lots(q) : 0;
}

UMS(jboolean, hasPendingCloseOrder, position_close_lots(s) > EPS)
UMS(jdouble, getPositionCloseLot, position_close_lots(s))

static double order_current_lot(const char *oid)
{
	for (int i = 0; i < G.orders.n; i++)
		if (G.orders.v[i].acct == G.acct && !strcmp(G.orders.v[i].oid, oid)) return G.orders.v[i].current;
	return 0;
}

UMS(jdouble, getOrderCurrentLot, order_current_lot(s))

JNIEXPORT jint JNICALL Java_com_gt_trade_UserMgr_getPortfolioNewOrderType(JNIEnv *env, jobject self, jstring js, jint dir, jdouble volume)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	int r = gt_session() && count_positions(s) > 0 && portfolio(s, 1) != dir ? 2 : 0;
	UNLOCK();
	return r;
}

#define UM_STR(name, expr) \
	JNIEXPORT jstring JNICALL Java_com_gt_trade_UserMgr_##name(JNIEnv *env, jobject self) \
	{ char buf[64] = ""; LOCK(); account *a = gt_session(); if (a) snprintf(buf, sizeof buf, "%s", expr); \
	  UNLOCK(); return gt_str(env, buf); }

UM_STR(getNativeAgCode, a->agcode)
UM_STR(getNativeCurrency, a->ccy)
UM_STR(getNativeLoginname, a->login)

JNIEXPORT jstring JNICALL Java_com_gt_trade_UserMgr_getCloseOrder(JNIEnv *env, jobject self, jstring js)
{
	char s[64], oid[24] = "";
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	for (int i = 0; gt_session() && i < G.orders.n && !oid[0]; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == G.acct && !strcmp(o->target, s)) snprintf(oid, sizeof oid, "%s", o->oid);
	}
	UNLOCK();
	return gt_str(env, oid);
}

JNIEXPORT jstring JNICALL Java_com_gt_trade_UserMgr_getOrderUIDBy64ID(JNIEnv *env, jobject self, jlong id)
{
	char oid[24] = "";
	LOCK();
	for (int i = 0; gt_session() && i < G.orders.n; i++)
		if (G.orders.v[i].id == id && G.orders.v[i].acct == G.acct) snprintf(oid, sizeof oid, "%s", G.orders.v[i].oid);
	UNLOCK();
	return gt_str(env, oid);
}

JNIEXPORT void JNICALL Java_com_gt_trade_UserMgr_cancelOrder(JNIEnv *env, jobject self, jstring js)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	for (int i = 0; gt_session() && i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == G.acct && !strcmp(G.products.v[o->prod].code, s)) cancel(o);
	}
	UNLOCK();
}

/* Handle (index + 1) of the n-th pending order / open position of the session, or one picked by key. */
static jlong nth_order(int n, const char *oid)
{
	for (int i = 0; gt_session() && i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == G.acct && (oid ? !strcmp(o->oid, oid) : n-- == 0)) return i + 1;
	}
	return 0;
}

static jlong nth_position(int n, const char *uid, const char *code)
{
	for (int i = 0; gt_session() && i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		if (q->open && q->acct == G.acct
			&& (uid ? !strcmp(q->uid, uid) : code ? !strcmp(G.products.v[q->prod].code, code) : n-- == 0))
			return i + 1;
	}
	return 0;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_UserMgr_getIndexOrder(JNIEnv *env, jobject self, jint i)
{
	LOCK();
	jlong h = i >= 0 ? nth_order(i, NULL) : 0;
	UNLOCK();
	return h ? gt_new(env, J.order, J.order_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_UserMgr_getOrder(JNIEnv *env, jobject self, jstring js)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	jlong h = nth_order(0, s);
	UNLOCK();
	return h ? gt_new(env, J.order, J.order_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_UserMgr_getIndexPosition(JNIEnv *env, jobject self, jint i)
{
	LOCK();
	jlong h = i >= 0 ? nth_position(i, NULL, NULL) : 0;
	UNLOCK();
	return h ? gt_new(env, J.position, J.position_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_UserMgr_getPosition(JNIEnv *env, jobject self, jstring js)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	jlong h = nth_position(0, s, NULL);
	UNLOCK();
	return h ? gt_new(env, J.position, J.position_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_UserMgr_getProductPosition(JNIEnv *env, jobject self, jstring js)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	jlong h = s[0] ? nth_position(0, NULL, s) : 0;
	UNLOCK();
	return h ? gt_new(env, J.position, J.position_init, h) : NULL;
}

JNIEXPORT void JNICALL Java_com_gt_trade_UserMgr_cloneNative(JNIEnv *env, jobject self)
{
	account c = { 0 };
	figures f = { 0 };
	LOCK();
	account *a = gt_session();
	if (a) {
		c = *a;
		account_figures(G.acct, &f);
	}
	UNLOCK();
	(*env)->CallVoidMethod(env, self, J.user_clone, c.group, gt_str(env, c.login), gt_str(env, c.ccy), c.balance,
		f.equity, f.margin, f.frozen, c.commission, f.swap, f.level, f.floating);
}

JNIEXPORT void JNICALL Java_com_gt_trade_UserMgr_setSubscribeLanguage(JNIEnv *env, jobject self, jint lang)
{
	LOCK();
	G.language = lang;
	UNLOCK();
}

/* ------------------------------------------------------------------ mail, news, bulletins */

UM(jint, getNumOfMails, ({ int n = 0; for (int i = 0; i < G.mails.n; i++) n += G.mails.v[i].acct == G.acct; n; }))
UM(jint, getNumOfUnreadMails, ({ int n = 0; for (int i = 0; i < G.mails.n; i++) n += G.mails.v[i].acct == G.acct && !G.mails.v[i].read; n; }))
UM(jint, getNumOfNews, G.news.n)

JNIEXPORT void JNICALL Java_com_gt_trade_UserMgr_setMailRead(JNIEnv *env, jobject self, jlong uid, jboolean read)
{
	LOCK();
	for (int i = 0; gt_session() && i < G.mails.n; i++)
		if (G.mails.v[i].acct == G.acct && G.mails.v[i].id == uid) G.mails.v[i].read = read;
	UNLOCK();
}

JNIEXPORT void JNICALL Java_com_gt_trade_UserMgr_setNewsRead(JNIEnv *env, jobject self, jstring js, jboolean read)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	for (int i = 0; gt_session() && i < G.news.n; i++)
		if (!strcmp(G.news.v[i].id, s)) G.news.v[i].read = read;
	UNLOCK();
}

JNIEXPORT jint JNICALL Java_com_gt_clientcore_types_BulletinMgr_getNumOfUnreadBulletins(JNIEnv *env, jobject self)
{
	int n = 0;
	LOCK();
	for (int i = 0; gt_session() && i < G.bulletins.n; i++) n += G.bulletins.v[i].announced && !G.bulletins.v[i].read;
	UNLOCK();
	return n;
}

/* New array of handles (index + 1), newest first, of the mails of the session or of all news. */
static jobjectArray records(JNIEnv *env, int mails, jclass cls, jmethodID init)
{
	jlong h[256];
	int n = 0;
	LOCK();
	int count = mails ? G.mails.n : G.news.n;
	for (int i = 0; gt_session() && i < count && n < 256; i++)
		if (!mails || G.mails.v[i].acct == G.acct) h[n++] = i + 1;
	/* newest first */
	for (int i = 1; i < n; i++)
		for (int k = i; k > 0; k--) {
			jlong ta = mails ? G.mails.v[h[k - 1] - 1].time : G.news.v[h[k - 1] - 1].time;
			jlong tb = mails ? G.mails.v[h[k] - 1].time : G.news.v[h[k] - 1].time;
			if (ta >= tb) break;
			jlong t = h[k];
			h[k] = h[k - 1];
			h[k - 1] = t;
		}
	UNLOCK();
	jobjectArray arr = (*env)->NewObjectArray(env, n, cls, NULL);
	for (int i = 0; i < n; i++) {
		jobject o = gt_new(env, cls, init, h[i]);
		(*env)->SetObjectArrayElement(env, arr, i, o);
		(*env)->DeleteLocalRef(env, o);
	}
	return arr;
}

JNIEXPORT jobjectArray JNICALL Java_com_gt_trade_MailMgr_loadMails(JNIEnv *env, jobject self)
{
	return records(env, 1, J.mail, J.mail_init);
}

JNIEXPORT jobjectArray JNICALL Java_com_gt_trade_NewsMgr_loadNews(JNIEnv *env, jobject self)
{
	return records(env, 0, J.news, J.news_init);
}

/* Mail and News records by handle (index + 1, as loadMails/loadNews build them). */
#define RECORD(cls, vec, jt, name, init, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_##cls##_##name(JNIEnv *env, jclass c, jlong h) \
	{ jt r = init; LOCK(); if (h > 0 && h <= G.vec.n) { typeof(G.vec.v[0]) *m = &G.vec.v[h - 1]; r = (jt)(expr); } \
	  UNLOCK(); return r; }
#define RECORD_STR(cls, vec, name, field) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_##cls##_##name(JNIEnv *env, jclass c, jlong h) \
	{ char buf[512] = ""; LOCK(); if (h > 0 && h <= G.vec.n) snprintf(buf, sizeof buf, "%s", G.vec.v[h - 1].field); \
	  UNLOCK(); return gt_str(env, buf); }

RECORD(Mail, mails, jlong, getId, 0, m->id)
RECORD(Mail, mails, jlong, getTime, 0, m->time)
RECORD(Mail, mails, jboolean, isRead, JNI_FALSE, m->read)
RECORD_STR(Mail, mails, getTitle, title)
RECORD_STR(Mail, mails, getContent, body)
RECORD(News, news, jlong, getTime, 0, m->time)
RECORD(News, news, jboolean, isRead, JNI_FALSE, m->read)
RECORD_STR(News, news, getId, id)
RECORD_STR(News, news, getTitle, title)
RECORD_STR(News, news, getContent, body)

/* The bulletin at index of the session's announced bulletins, newest first; NULL when none (lock held). */
static bulletin *announced_bulletin(int index)
{
	int h[256], n = 0;
	for (int i = 0; gt_session() && i < G.bulletins.n && n < 256; i++) {
		if (!G.bulletins.v[i].announced) continue;
		int k = n++;
		for (; k > 0 && G.bulletins.v[h[k - 1]].time < G.bulletins.v[i].time; k--) h[k] = h[k - 1];
		h[k] = i;
	}
	return index >= 0 && index < n ? &G.bulletins.v[h[index]] : NULL;
}

JNIEXPORT jint JNICALL Java_com_gt_clientcore_types_BulletinMgr_getNumOfBulletins(JNIEnv *env, jobject self)
{
	int n = 0;
	LOCK();
	for (int i = 0; gt_session() && i < G.bulletins.n; i++) n += G.bulletins.v[i].announced;
	UNLOCK();
	return n;
}

#define BULLETIN(jt, name, init, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_BulletinMgr_##name(JNIEnv *env, jobject self, jint index) \
	{ jt r = init; LOCK(); bulletin *b = announced_bulletin(index); if (b) r = (jt)(expr); UNLOCK(); return r; }
#define BULLETIN_STR(name, field) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_BulletinMgr_##name(JNIEnv *env, jobject self, jint index) \
	{ char buf[128] = ""; LOCK(); bulletin *b = announced_bulletin(index); if (b) snprintf(buf, sizeof buf, "%s", b->field); \
	  UNLOCK(); return gt_str(env, buf); }

BULLETIN(jlong, getBulletinTime, 0, b->time)
BULLETIN(jboolean, isBulletinRead, JNI_FALSE, b->read)
BULLETIN_STR(getBulletinId, id)
BULLETIN_STR(getBulletinTitle, title)

JNIEXPORT void JNICALL Java_com_gt_clientcore_types_BulletinMgr_setBulletinRead(JNIEnv *env, jobject self, jstring js, jboolean read)
{
	char s[64];
	gt_jstr(env, js, s, sizeof s);
	LOCK();
	for (int i = 0; gt_session() && i < G.bulletins.n; i++)
		if (!strcmp(G.bulletins.v[i].id, s)) G.bulletins.v[i].read = read;
	UNLOCK();
}
