/*
 * Stand-in for the quote server and the product tables of the client-core library "gtcore"
 * (stubs/native): products from gtcore.dat, prices that move by a seeded random walk on the library
 * thread, depth tiers, trading sessions, and the bar series per periodicity (history generated from
 * the walk at load, the forming bar updated by every tick). Natives of com.gt.trade.ProductMgr and
 * com.gt.clientcore.types.Product, Price and QuoteMgr; gt_copy_bars for the indicator engine.
 */
#include <math.h>
#include <stdio.h>

#include "core.h"

#define NBARS 300

static const int period_codes[NPERIOD] = { 35, 1, 2, 3, 4, 37, 38, 5, 6, 7 };
static const jlong period_ms[NPERIOD] = { 60000LL, 300000LL, 900000LL, 1800000LL, 3600000LL, 7200000LL,
	14400000LL, 86400000LL, 604800000LL, 2592000000LL };

product *gt_product(const char *code)
{
	if (!code || !*code) return NULL;
	for (int i = 0; i < G.products.n; i++)
		if (!strcmp(G.products.v[i].code, code)) return &G.products.v[i];
	return NULL;
}

product *gt_product_at(jlong handle)
{
	return handle > 0 && handle <= G.products.n ? &G.products.v[handle - 1] : NULL;
}

double gt_point(const product *p)
{
	return pow(10, -p->digits);
}

/* The product quoting currency a against b, either way round; NULL when none. */
static const product *pair_of(const char *a, const char *b)
{
	for (int i = 0; i < G.products.n; i++) {
		const product *p = &G.products.v[i];
		if ((!strcmp(p->bccy, a) && !strcmp(p->pccy, b)) || (!strcmp(p->bccy, b) && !strcmp(p->pccy, a))) return p;
	}
	return NULL;
}

/* One unit of currency from in p's other currency: a profit as the broker turns it (from sold at the
   bid, or the other currency bought at the ask), a loss at the other side. */
static double convert(const product *p, const char *from, int profit)
{
	return !strcmp(p->bccy, from) ? (profit ? p->bid : p->ask) : 1 / (profit ? p->ask : p->bid);
}

double gt_rate(const char *from, const char *to, int profit, const product *way[2])
{
	way[0] = way[1] = NULL;
	if (!strcmp(from, to)) return 1;
	if ((way[0] = pair_of(from, to))) return convert(way[0], from, profit);
	if ((way[0] = pair_of(from, "USD")) && (way[1] = pair_of("USD", to)))
		return convert(way[0], from, profit) * convert(way[1], "USD", profit);
	way[0] = way[1] = NULL;
	return 1;
}

double gt_tick_value(const product *p, const char *ccy, int profit)
{
	const product *way[2];
	return p->tick_value > 0 ? p->tick_value : p->tick * p->unit * gt_rate(p->pccy, ccy, profit, way);
}

/* The currency of the session's account (USD before a login). */
static const char *session_ccy(void)
{
	return gt_session() ? gt_session()->ccy : "USD";
}

static double to_digits(double x, int digits)
{
	double f = pow(10, digits);
	return round(x * f) / f;
}

static double to_tick(const product *p, double x)
{
	return to_digits(round(x / p->tick) * p->tick, p->digits);
}

static int sign(double d)
{
	return d > EPS ? 1 : d < -EPS ? -1 : 0;
}

/* True when now (GMT) lies in a session of its weekday: "HH:MM-HH:MM,HH:MM-HH:MM". */
static int in_session(product *p, jlong now)
{
	jlong day = now / 86400000;
	int wday = (int)((day + 4) % 7), minute = (int)(now % 86400000 / 60000);
	const char *s = p->sessions[wday];
	int h1, m1, h2, m2, used;
	while (sscanf(s, "%d:%d-%d:%d%n", &h1, &m1, &h2, &m2, &used) == 4) {
		if (minute >= h1 * 60 + m1 && minute < h2 * 60 + m2) return 1;
		s += used;
		if (*s == ',') s++;
	}
	return 0;
}

static gt_series *series_of(product *p, int code)
{
	for (int i = 0; i < NPERIOD; i++)
		if (p->series[i].code == code) return &p->series[i];
	return NULL;
}

static gt_bar *add_bar(gt_series *s)
{
	if (s->n == s->cap) {
		s->cap = s->cap ? 2 * s->cap : NBARS + 64;
		s->bars = realloc(s->bars, (size_t)s->cap * sizeof(gt_bar));
	}
	return &s->bars[s->n++];
}

/* Merges a price into every series of p: the forming bar, or a new bar once its period has passed. */
static void merge(product *p, double price, jlong now, double volume)
{
	for (int i = 0; i < NPERIOD; i++) {
		gt_series *s = &p->series[i];
		jlong start = now - now % s->period;
		gt_bar *b = s->n ? &s->bars[s->n - 1] : NULL;
		if (!b || start > b->time) {
			b = add_bar(s);
			*b = (gt_bar){ start, price, price, price, price, volume };
		} else {
			if (price > b->high) b->high = price;
			if (price < b->low) b->low = price;
			b->close = price;
			b->volume += volume;
		}
	}
}

/* History of one series, walked backwards from the current price, a log-normal step per bar
   scaled to the ticks a bar of that length holds. */
static void make_history(product *p, gt_series *s, jlong now)
{
	double tick_sigma = (1 + p->max_step) / 2 * p->tick / p->start;
	double sigma = tick_sigma * sqrt(s->period / (G.tick_ms / 0.6));
	double close = p->bid;
	s->n = 0;
	for (int i = 0; i < NBARS; i++) add_bar(s);
	for (int i = NBARS - 1; i >= 0; i--) {
		gt_bar *b = &s->bars[i];
		double open = to_tick(p, close * exp(-sigma * gt_gauss()));
		if (open <= 0) open = close;
		double hi = fmax(open, close), lo = fmin(open, close);
		b->time = now - now % s->period - (jlong)(NBARS - 1 - i) * s->period;
		b->open = open;
		b->close = close;
		b->high = to_tick(p, hi * (1 + fabs(gt_gauss()) * sigma / 2));
		b->low = to_tick(p, lo * (1 - fabs(gt_gauss()) * sigma / 2));
		if (b->high < hi) b->high = hi;
		if (b->low > lo || b->low <= 0) b->low = lo;
		b->volume = i == NBARS - 1 ? 1 : round(20 + gt_rand() * 10 * sqrt(s->period / 60000.0));
		close = open;
	}
}

void gt_market_init(void)
{
	jlong now = gt_now();
	for (int i = 0; i < G.products.n; i++) {
		product *p = &G.products.v[i];
		p->bid = p->last = p->high = p->low = to_tick(p, p->start);
		p->ask = to_digits(p->bid + p->spread * gt_point(p), p->digits);
		p->time = now;
		p->last_vol = 1;
		p->sel_period = 1;
		p->out_of_session = !in_session(p, now) || p->holiday;
		for (int k = 0; k < NPERIOD; k++) {
			p->series[k].code = period_codes[k];
			p->series[k].period = period_ms[k];
			make_history(p, &p->series[k], now);
		}
	}
}

/* One tick: a step of 1..max_step ticks, drawn back towards the start price as it strays. */
static void step(product *p, jlong now)
{
	int k = 1 + (int)(gt_rand() * p->max_step);
	double pull = (p->start - p->bid) / p->start * 10, up = 0.5 + fmax(-0.25, fmin(0.25, pull));
	double bid = to_tick(p, p->bid + (gt_rand() < up ? k : -k) * p->tick);
	if (bid <= 0) bid = to_tick(p, p->bid + k * p->tick);
	double ask = to_digits(bid + p->spread * gt_point(p), p->digits);
	p->dbid = sign(bid - p->bid);
	p->dask = sign(ask - p->ask);
	p->dlast = sign(bid - p->last);
	p->pbid = p->bid;
	p->pask = p->ask;
	if (now / 86400000 != p->time / 86400000) {
		p->high = p->low = bid;
		p->dhigh = p->dlow = 0;
	} else {
		p->dhigh = bid > p->high ? 1 : 0;
		p->dlow = bid < p->low ? -1 : 0;
		p->high = fmax(p->high, bid);
		p->low = fmin(p->low, bid);
	}
	p->bid = p->last = bid;
	p->ask = ask;
	p->last_vol = 1 + (int)(gt_rand() * 10);
	p->time = now;
	p->seq++;
	merge(p, bid, now, 1);
}

int gt_market_round(int *ticked, int *changed, int *nchanged)
{
	jlong now = gt_now();
	int nt = 0;
	*nchanged = 0;
	for (int i = 0; i < G.products.n && i < 64; i++) {
		product *p = &G.products.v[i];
		int out = !in_session(p, now) || p->holiday;
		if (out != p->out_of_session) {
			p->out_of_session = out;
			changed[(*nchanged)++] = i;
		}
		if (!out && gt_rand() < 0.6) {
			step(p, now);
			ticked[nt++] = i;
		}
	}
	return nt;
}

int gt_copy_bars(jlong quote_handle, gt_bar **out)
{
	int n = 0;
	*out = NULL;
	LOCK();
	product *p = gt_product_at(quote_handle);
	gt_series *s = p ? series_of(p, p->sel_period) : NULL;
	if (s && s->n) {
		*out = malloc((size_t)s->n * sizeof(gt_bar));
		memcpy(*out, s->bars, (size_t)s->n * sizeof(gt_bar));
		n = s->n;
	}
	UNLOCK();
	return n;
}

/* Depth: NTIER tiers a tick apart from the best price (asks side 0 upwards, bids side 1 downwards),
   volumes that change with every tick. */
static float tier_volume(const product *p, int tier, int side)
{
	unsigned h = (unsigned)(p->seq * 31 + tier * 17 + side * 7) * 2654435761u;
	return (float)(1 + (h >> 8) % 50);
}

static double tier_price(const product *p, int tier, int side)
{
	return to_digits(side ? p->bid - tier * p->tick : p->ask + tier * p->tick, p->digits);
}

/* A tier is newly added when its price was not a tier of the price before the last tick. */
static int tier_new(const product *p, int tier, int side)
{
	double before = side ? p->pbid : p->pask;
	int k = (int)round((tier_price(p, tier, side) - before) / p->tick) * (side ? -1 : 1);
	return before > 0 && (k < 0 || k >= NTIER);
}

/* Lots of the session's pending orders waiting at a tier's price. */
static float tier_orders(const product *p, int tier, int side)
{
	double px = tier_price(p, tier, side), lots = 0;
	for (int i = 0; gt_session() && i < G.orders.n; i++) {
		order *o = &G.orders.v[i];
		if (o->status == 2 && o->acct == G.acct && &G.products.v[o->prod] == p && fabs(o->price - px) < p->tick / 2)
			lots += o->current;
	}
	return (float)lots;
}

/* ------------------------------------------------------------------ Price */

#define PRICE(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Price_##name(JNIEnv *env, jobject self, jlong h) \
	{ jt r = 0; LOCK(); product *p = gt_product_at(h); if (p) r = (jt)(expr); UNLOCK(); return r; }
#define PRICE_TIER(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Price_##name(JNIEnv *env, jobject self, jlong h, jint tier) \
	{ jt r = 0; LOCK(); product *p = gt_product_at(h); \
	  if (p && tier >= 0 && tier < NTIER) r = (jt)(expr); UNLOCK(); return r; }

JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Price_getProductCode(JNIEnv *env, jobject self, jlong h)
{
	char code[32] = "";
	LOCK();
	product *p = gt_product_at(h);
	if (p) snprintf(code, sizeof code, "%s", p->code);
	UNLOCK();
	return gt_str(env, code);
}

JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_Price_getPriceTime(JNIEnv *env, jobject self, jlong h)
{
	LOCK();
	product *p = gt_product_at(h);
	jlong t = p ? p->time : 0;
	UNLOCK();
	return gt_date(env, t);
}

PRICE(jdouble, getAskPrice, p->ask)
PRICE(jdouble, getBidPrice, p->bid)
PRICE(jdouble, getNewPrice, p->last)
PRICE(jdouble, getHighPrice, p->high)
PRICE(jdouble, getLowPrice, p->low)
PRICE(jdouble, getSpread, p->ask - p->bid)
PRICE(jbyte, getValid, p->time > 0)
PRICE(jint, getAskChangeDirection, p->dask)
PRICE(jint, getBidChangeDirection, p->dbid)
PRICE(jint, getNewPriceChangeDirection, p->dlast)
PRICE(jint, getHighestPriceChangeDirection, p->dhigh)
PRICE(jint, getLowestPriceChangeDirection, p->dlow)
PRICE(jdouble, getLastPrice, p->last)
PRICE(jfloat, getLastPriceVolume, p->last_vol)
PRICE(jint, getLastPriceChangeDirection, p->dlast)
PRICE(jint, numOfDynAskTiers, NTIER)
PRICE(jint, numOfDynBidTiers, NTIER)
PRICE_TIER(jdouble, getAskTierPrice, tier == 0 ? p->ask : 0)
PRICE_TIER(jdouble, getBidTierPrice, tier == 0 ? p->bid : 0)
PRICE_TIER(jfloat, getAskTierVolume, tier == 0 ? tier_volume(p, 0, 0) : 0)
PRICE_TIER(jfloat, getBidTierVolume, tier == 0 ? tier_volume(p, 0, 1) : 0)
PRICE_TIER(jint, getAskTierChangeDirection, tier == 0 ? p->dask : 0)
PRICE_TIER(jint, getBidTierChangeDirection, tier == 0 ? p->dbid : 0)
PRICE_TIER(jboolean, isDynAskTierNewlyAdded, tier_new(p, tier, 0))
PRICE_TIER(jboolean, isDynBidTierNewlyAdded, tier_new(p, tier, 1))
PRICE_TIER(jdouble, GetDynAskTierPrice, tier_price(p, tier, 0))
PRICE_TIER(jdouble, GetDynBidTierPrice, tier_price(p, tier, 1))
PRICE_TIER(jfloat, GetDynAskTierVolume, tier_volume(p, tier, 0))
PRICE_TIER(jfloat, GetDynBidTierVolume, tier_volume(p, tier, 1))
PRICE_TIER(jfloat, GetAskTierOrderVolume, tier_orders(p, tier, 0))
PRICE_TIER(jfloat, GetBidTierOrderVolume, tier_orders(p, tier, 1))
PRICE_TIER(jint, GetDynAskTierChangeDirection, p->dask)
PRICE_TIER(jint, GetDynBidTierChangeDirection, p->dbid)

static float max_tier_volume(const product *p, int tier, int level, int side)
{
	float m = 0;
	for (int t = tier < 0 ? 0 : tier; t <= level && t < NTIER; t++) m = fmaxf(m, tier_volume(p, t, side));
	return m;
}

JNIEXPORT jfloat JNICALL Java_com_gt_clientcore_types_Price_getDynAskTierMaxVolume(JNIEnv *env, jclass c, jlong h, jint tier, jint level)
{
	LOCK();
	product *p = gt_product_at(h);
	float r = p ? max_tier_volume(p, tier, level, 0) : 0;
	UNLOCK();
	return r;
}

JNIEXPORT jfloat JNICALL Java_com_gt_clientcore_types_Price_getDynBidTierMaxVolume(JNIEnv *env, jclass c, jlong h, jint tier, jint level)
{
	LOCK();
	product *p = gt_product_at(h);
	float r = p ? max_tier_volume(p, tier, level, 1) : 0;
	UNLOCK();
	return r;
}

JNIEXPORT void JNICALL Java_com_gt_clientcore_types_Price_resetDynAskTiers(JNIEnv *env, jclass c, jlong h) {}
JNIEXPORT void JNICALL Java_com_gt_clientcore_types_Price_resetDynBidTiers(JNIEnv *env, jclass c, jlong h) {}

/* ------------------------------------------------------------------ Product */

#define PROD(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_Product_##name(JNIEnv *env, jobject self) \
	{ jlong h = gt_self_handle(env, self); jt r = 0; LOCK(); product *p = gt_product_at(h); \
	  if (p) r = (jt)(expr); UNLOCK(); return r; }
#define PROD_STR(name, field) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Product_##name(JNIEnv *env, jobject self) \
	{ jlong h = gt_self_handle(env, self); char buf[128] = ""; LOCK(); product *p = gt_product_at(h); \
	  if (p) snprintf(buf, sizeof buf, "%s", p->field); UNLOCK(); return gt_str(env, buf); }

PROD_STR(getNativeProductCode, code)
PROD_STR(getProductDescription, desc)
PROD_STR(getMarginCurrency, mccy)
PROD_STR(getBaseCurrency, bccy)
PROD_STR(getProfitCurrency, pccy)
PROD(jint, getNativeDigits, p->digits)
PROD(jdouble, getNativeTickSize, p->tick)
PROD(jdouble, getTickValue, gt_tick_value(p, session_ccy(), 1))
PROD(jdouble, getNativePips, gt_point(p))
PROD(jdouble, getNativePipsValue, gt_tick_value(p, session_ccy(), 1) / p->tick * pow(10, -p->pips_digits))
PROD(jdouble, getNativeMaxMarketPriceRange, p->max_range)
PROD(jdouble, getNativeDefMarketPriceRange, p->def_range)
PROD(jdouble, getNativeMaxSLRange, p->max_sl)
PROD(jdouble, getNativeMinSLRange, p->min_sl)
PROD(jdouble, getNativeMinLot, p->min_lot)
PROD(jdouble, getNativeMaxLot, p->max_lot)
PROD(jdouble, getNativeUnitLot, p->lot_step)
PROD(jint, getCommissionMode, p->comm_mode)
PROD(jdouble, getNativeCommission, p->commission)
PROD(jdouble, getInitMargin, p->margin)
PROD(jdouble, getTradeUnit, p->unit)
PROD(jdouble, getNativeSpread, p->spread)
PROD(jdouble, getNativeSpreadDiff, p->spread_diff)
PROD(jint, getNativeSwapMode, p->swap_mode)
PROD(jint, getSwapDay, p->swap_day)
PROD(jdouble, getBuyInterest, p->buy_interest)
PROD(jdouble, getSellInterest, p->sell_interest)
PROD(jdouble, getNativeTpMin, p->tp_min)
PROD(jdouble, getNativeTpMax, p->tp_max)
PROD(jdouble, getHoldLimit, p->hold_limit)
PROD(jint, getCalculation, p->calc)
PROD(jboolean, isOutOfSession, !in_session(p, gt_now()))
PROD(jboolean, isOnHoliday, p->holiday)
PROD(jboolean, isDisabled, p->disabled)
PROD(jint, getNativeActiveTradeRight, p->trade_right)

/* Open lots of the session in the product. */
static double held_lots(const product *p)
{
	double lots = 0;
	account *a = gt_session();
	for (int i = 0; a && i < G.positions.n; i++) {
		position *q = &G.positions.v[i];
		if (q->open && q->acct == G.acct && &G.products.v[q->prod] == p) lots += q->lot;
	}
	return lots;
}

PROD(jdouble, getAvailHoldLimit, fmax(0, p->hold_limit - held_lots(p)))

JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_Product_getSession(JNIEnv *env, jobject self, jint day, jboolean trade)
{
	jlong h = gt_self_handle(env, self);
	char buf[96] = "";
	LOCK();
	product *p = gt_product_at(h);
	if (p && day >= 0 && day < 7) snprintf(buf, sizeof buf, "%s", p->sessions[day]);
	UNLOCK();
	return gt_str(env, buf);
}

JNIEXPORT jobjectArray JNICALL Java_com_gt_clientcore_types_Product_getTsPipsList(JNIEnv *env, jobject self)
{
	jlong h = gt_self_handle(env, self);
	char buf[64] = "", *items[16];
	int n = 0;
	LOCK();
	product *p = gt_product_at(h);
	if (p) snprintf(buf, sizeof buf, "%s", p->tspips);
	UNLOCK();
	for (char *save, *t = strtok_r(buf, ",", &save); t && n < 16; t = strtok_r(NULL, ",", &save)) items[n++] = t;
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jobjectArray arr = (*env)->NewObjectArray(env, n, string, NULL);
	for (int i = 0; i < n; i++) {
		jstring s = gt_str(env, items[i]);
		(*env)->SetObjectArrayElement(env, arr, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	return arr;
}

/* ------------------------------------------------------------------ ProductMgr */

#define PM(jt, name, def, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_trade_ProductMgr_##name(JNIEnv *env, jobject self, jstring s) \
	{ char code[64]; gt_jstr(env, s, code, sizeof code); jt r = def; LOCK(); product *p = gt_product(code); \
	  if (p) r = (jt)(expr); UNLOCK(); return r; }
#define PM_TIER(name, side) \
	JNIEXPORT jfloat JNICALL Java_com_gt_trade_ProductMgr_##name(JNIEnv *env, jclass c, jstring s, jint tier) \
	{ char code[64]; gt_jstr(env, s, code, sizeof code); jfloat r = 0; LOCK(); product *p = gt_product(code); \
	  if (p && tier >= 0 && tier < NTIER) r = tier_volume(p, tier, side); UNLOCK(); return r; }

PM(jboolean, isProductEnabled, 0, p->enabled)
PM(jint, getProductDigits, 2, p->digits)
PM(jint, getProductPipsDigits, 2, p->pips_digits)
PM(jdouble, getProductVolumeStep, 0, p->lot_step)
PM(jdouble, getProductMinLot, 0, p->min_lot)
PM(jboolean, isProductExist, 0, 1)
PM(jdouble, getPriceLastPrice, 0, p->last)
PM(jint, getPriceLastPriceChangeDirection, 0, p->dlast)
PM(jdouble, getPriceSpread, 0, p->ask - p->bid)
PM(jint, getPriceBidChangeDirection, 0, p->dbid)
PM(jdouble, getPriceBidPrice, 0, p->bid)
PM(jint, getPriceAskChangeDirection, 0, p->dask)
PM(jdouble, getPriceAskPrice, 0, p->ask)
PM(jint, getProductCommissionMode, 0, p->comm_mode)
PM(jdouble, getProductCommission, 0, p->commission)
PM(jdouble, getProductMaxLot, 0, p->max_lot)
PM(jdouble, getProductMinCommission, 0, p->min_commission)
PM(jdouble, getProductInitialMargin, 0, p->margin)
PM_TIER(getPriceBidTierVolume, 1)
PM_TIER(getPriceAskTierVolume, 0)

static jlong product_handle(JNIEnv *env, jstring s)
{
	char code[64];
	gt_jstr(env, s, code, sizeof code);
	LOCK();
	product *p = gt_product(code);
	jlong h = p ? p - G.products.v + 1 : 0;
	UNLOCK();
	return h;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_ProductMgr_getProduct(JNIEnv *env, jobject self, jstring s)
{
	jlong h = product_handle(env, s);
	return h ? gt_new(env, J.product, J.product_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_ProductMgr_getIndexProduct(JNIEnv *env, jobject self, jint i)
{
	LOCK();
	int ok = i >= 0 && i < G.products.n;
	UNLOCK();
	return ok ? gt_new(env, J.product, J.product_init, i + 1) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_trade_ProductMgr_getPrice(JNIEnv *env, jobject self, jstring s)
{
	jlong h = product_handle(env, s);
	return h ? gt_new(env, J.price, J.price_init, h) : NULL;
}

JNIEXPORT jint JNICALL Java_com_gt_trade_ProductMgr_getNumOfProducts(JNIEnv *env, jobject self)
{
	LOCK();
	int n = G.products.n;
	UNLOCK();
	return n;
}

JNIEXPORT jstring JNICALL Java_com_gt_trade_ProductMgr_getIndexProductCode(JNIEnv *env, jclass c, jint i)
{
	char code[32] = "";
	LOCK();
	int ok = i >= 0 && i < G.products.n;
	if (ok) snprintf(code, sizeof code, "%s", G.products.v[i].code);
	UNLOCK();
	return ok ? gt_str(env, code) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_gt_trade_ProductMgr_getProductName(JNIEnv *env, jclass c, jstring s)
{
	char code[64], name[64] = "";
	gt_jstr(env, s, code, sizeof code);
	LOCK();
	product *p = gt_product(code);
	if (p) snprintf(name, sizeof name, "%s", p->name);
	UNLOCK();
	return gt_str(env, name);
}

JNIEXPORT void JNICALL Java_com_gt_trade_ProductMgr_sendBookPriceRequest(JNIEnv *env, jclass c, jstring s, jboolean on) {}

JNIEXPORT void JNICALL Java_com_gt_trade_ProductMgr_updateLatestQuote(JNIEnv *env, jobject self, jobject quoteMgr)
{
	jlong h = gt_self_handle(env, quoteMgr);
	LOCK();
	product *p = gt_product_at(h);
	if (p) merge(p, p->bid, gt_now(), 0);
	UNLOCK();
}

/* ------------------------------------------------------------------ QuoteMgr */

JNIEXPORT jlong JNICALL Java_com_gt_clientcore_types_QuoteMgr_getQuoteHandle(JNIEnv *env, jclass c, jstring s)
{
	return product_handle(env, s);
}

JNIEXPORT jint JNICALL Java_com_gt_clientcore_types_QuoteMgr_getNumOfBars(JNIEnv *env, jobject self, jint code)
{
	jlong h = gt_self_handle(env, self);
	LOCK();
	product *p = gt_product_at(h);
	gt_series *s = p ? series_of(p, code) : NULL;
	int n = s ? s->n : 0;
	UNLOCK();
	return n;
}

JNIEXPORT jboolean JNICALL Java_com_gt_clientcore_types_QuoteMgr_getBar(JNIEnv *env, jobject self, jint code, jint index, jobject bar)
{
	jlong h = gt_self_handle(env, self);
	gt_bar b;
	LOCK();
	product *p = gt_product_at(h);
	gt_series *s = p ? series_of(p, code) : NULL;
	int ok = s && index >= 0 && index < s->n;
	if (ok) b = s->bars[index];
	UNLOCK();
	if (!ok || !bar) return JNI_FALSE;
	(*env)->SetLongField(env, bar, J.bar_time, b.time);
	(*env)->SetDoubleField(env, bar, J.bar_open, b.open);
	(*env)->SetDoubleField(env, bar, J.bar_high, b.high);
	(*env)->SetDoubleField(env, bar, J.bar_low, b.low);
	(*env)->SetDoubleField(env, bar, J.bar_close, b.close);
	(*env)->SetDoubleField(env, bar, J.bar_volume, b.volume);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_gt_clientcore_types_QuoteMgr_setPeriodicity(JNIEnv *env, jobject self, jint code)
{
	jlong h = gt_self_handle(env, self);
	LOCK();
	product *p = gt_product_at(h);
	if (p && series_of(p, code)) p->sel_period = code;
	UNLOCK();
}
