/*
 * Stand-in for the indicator engine of the client-core library "gtcore" (part of that library's
 * stand-in in stubs/native): the natives of com.gt.trade.AnalysisIndicatorMgr. It keeps the formular
 * table with its parameters and line colours, computes every formular from the bars that
 * gt_copy_bars hands over (the series the QuoteMgr selected with setPeriodicity) and answers in the
 * big-endian blobs that com.gt.util.Archive reads.
 *
 * Formulars, default parameters in braces (one indicator each; C, H, L, O, V are close, high, low,
 * open, volume; LC the previous close; MA a simple mean, EMA_k seeded with its first value and
 * weighted 2/(k+1), SMA(X,N) = ((N-1)*prev + X)/N seeded with 50; a zero divisor gives the
 * formular's neutral value):
 *  MA    {5,10,20,60}        MAn = MA(C,n)
 *  BBI   {3,6,12,24}         BBI = (MA(C,3)+MA(C,6)+MA(C,12)+MA(C,24))/4
 *  BOLL  {20,2}              BOLL = MA(C,N), UB/LB = BOLL +/- P * population std dev of C over N
 *  MIKE  {12}                TYP = (H+L+C)/3, HH/LL = highest high/lowest low over N;
 *                            WR = 2TYP-LL, MR = TYP+HH-LL, SR = 2HH-LL, WS = 2TYP-HH, MS = TYP-HH+LL,
 *                            SS = 2LL-HH
 *  PBX   {4,6,9,13,18,24}    PBXm = (EMA(C,m) + MA(C,2m) + MA(C,4m))/3
 *  ARBR  {26}                AR = 100 SUM(H-O,N)/SUM(O-L,N),
 *                            BR = 100 SUM(max(0,H-LC),N)/SUM(max(0,LC-L),N)
 *  ATR   {14}                TR = max(H-L, |H-LC|, |L-LC|) (H-L on the first bar), ATR = MA(TR,N)
 *  BIAS  {6,12,24}           BIASn = 100 (C - MA(C,n))/MA(C,n)
 *  CCI   {14}                TYP = (H+L+C)/3, CCI = (TYP - MA(TYP,N))/(0.015 mean deviation of TYP)
 *  DKBY  {21,5}              ENE1 = 10 (C-LL)/(HH-LL) over N, ENE2 = MA(ENE1,M)
 *  KD    {9,3,3}             RSV = 100 (C-LL)/(HH-LL) over N, K = SMA(RSV,M1), D = SMA(K,M2)
 *  KDJ   {9,3,3}             K and D as KD, J = 3K - 2D
 *  LWR   {9,3,3}             RSV = 100 (HH-C)/(HH-LL) over N, LWR1 = SMA(RSV,M1), LWR2 = SMA(LWR1,M2)
 *  MACD  {12,26,9}           DIF = EMA(C,12)-EMA(C,26), DEA = EMA(DIF,9), MACD = 2 (DIF-DEA)
 *  QHLSR {5,10}              QHL = (C-LC) - (V-V[-1]) (H[-1]-L[-1])/V[-1];
 *                            QHLn = SUM(max(QHL,0),n)/SUM(|QHL|,n)
 *  RSI   {6,12,24}           RSIn = 100 U/(U+D), U and D Wilder's means of the rises and falls of C
 *                            over n (seeded with the plain mean of the first n)
 *  WR    {10,6}              WRn = 100 (HH-C)/(HH-LL) over n
 * A line has a value from the first bar where all its inputs have one (NaN before).
 */
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "gtcore.h"

#define MAXP 6
#define MAXL 6

typedef struct series { int n; double *o, *h, *l, *c, *v; } series;
typedef struct line { char name[24]; double *v; } line;
/* Fills the lines' values (n slots, NaN preset) and names; returns the number of lines. */
typedef int (*calc_fn)(const series *s, const double *p, line *l);

typedef struct formular {
	const char *id, *name;
	int superior, nparams, nlines;
	double defaults[MAXP];
	calc_fn calc;
} formular;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jfieldID handle_field;

/* ---------------------------------------------------------------- series maths (NaN propagates) */

static double *arr(int n)
{
	int m = n > 0 ? n : 1;
	double *a = malloc(sizeof(double) * m);
	for (int i = 0; i < m; i++)
		a[i] = NAN;
	return a;
}

static int per(double p)
{
	return p < 1 ? 1 : p > 100000 ? 100000 : (int)p;
}

static double mx(double a, double b)
{
	return a > b ? a : b;
}

static double ratio(double a, double b, double neutral)
{
	if (isnan(a) || isnan(b))
		return NAN;
	return b == 0 ? neutral : a / b;
}

static void sum(const double *x, int n, int p, double *out)
{
	for (int t = 0; t < p - 1 && t < n; t++)
		out[t] = NAN;
	for (int t = p - 1; t < n; t++) {
		double s = 0;
		for (int i = t - p + 1; i <= t; i++)
			s += x[i];
		out[t] = s;
	}
}

static void ma(const double *x, int n, int p, double *out)
{
	sum(x, n, p, out);
	for (int t = p - 1; t < n; t++)
		out[t] /= p;
}

static void ema(const double *x, int n, int k, double *out)
{
	int t = 0;
	while (t < n && isnan(x[t]))
		out[t++] = NAN;
	if (t < n)
		out[t] = x[t];
	for (t++; t < n; t++)
		out[t] = out[t - 1] + 2.0 / (k + 1) * (x[t] - out[t - 1]);
}

/* SMA(X,N,1): ((N-1)*prev + X)/N, prev 50 before the first value. */
static void sma(const double *x, int n, int p, double *out)
{
	double prev = 50;
	for (int t = 0; t < n; t++) {
		if (isnan(x[t]))
			out[t] = NAN;
		else
			out[t] = prev = ((p - 1) * prev + x[t]) / p;
	}
}

/* Wilder's mean: the plain mean of the first p values, then ((p-1)*prev + X)/p. */
static void wilder(const double *x, int n, int p, double *out)
{
	int s = 0;
	for (int t = 0; t < n; t++)
		out[t] = NAN;
	while (s < n && isnan(x[s]))
		s++;
	if (s + p - 1 >= n)
		return;
	double m = 0;
	for (int i = s; i < s + p; i++)
		m += x[i];
	out[s + p - 1] = m / p;
	for (int t = s + p; t < n; t++)
		out[t] = ((p - 1) * out[t - 1] + x[t]) / p;
}

static void hhv(const double *x, int n, int p, double *out)
{
	for (int t = 0; t < p - 1 && t < n; t++)
		out[t] = NAN;
	for (int t = p - 1; t < n; t++) {
		double m = x[t];
		for (int i = t - p + 1; i < t; i++)
			if (x[i] > m)
				m = x[i];
		out[t] = m;
	}
}

static void llv(const double *x, int n, int p, double *out)
{
	for (int t = 0; t < p - 1 && t < n; t++)
		out[t] = NAN;
	for (int t = p - 1; t < n; t++) {
		double m = x[t];
		for (int i = t - p + 1; i < t; i++)
			if (x[i] < m)
				m = x[i];
		out[t] = m;
	}
}

static void name(line *l, const char *base, int p)
{
	if (p < 0)
		snprintf(l->name, sizeof(l->name), "%s", base);
	else
		snprintf(l->name, sizeof(l->name), "%s%d", base, p);
}

/* ---------------------------------------------------------------- formulars */

static int calc_ma(const series *s, const double *p, line *l)
{
	for (int i = 0; i < 4; i++) {
		name(&l[i], "MA", per(p[i]));
		ma(s->c, s->n, per(p[i]), l[i].v);
	}
	return 4;
}

static int calc_bbi(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *m = arr(n);
	name(&l[0], "BBI", -1);
	for (int t = 0; t < n; t++)
		l[0].v[t] = 0;
	for (int i = 0; i < 4; i++) {
		ma(s->c, n, per(p[i]), m);
		for (int t = 0; t < n; t++)
			l[0].v[t] += m[t] / 4;
	}
	free(m);
	return 1;
}

static int calc_boll(const series *s, const double *p, line *l)
{
	int n = s->n, N = per(p[0]);
	name(&l[0], "BOLL", -1);
	name(&l[1], "UB", -1);
	name(&l[2], "LB", -1);
	ma(s->c, n, N, l[0].v);
	for (int t = N - 1; t < n; t++) {
		double var = 0;
		for (int i = t - N + 1; i <= t; i++)
			var += (s->c[i] - l[0].v[t]) * (s->c[i] - l[0].v[t]);
		double w = p[1] * sqrt(var / N);
		l[1].v[t] = l[0].v[t] + w;
		l[2].v[t] = l[0].v[t] - w;
	}
	return 3;
}

static int calc_mike(const series *s, const double *p, line *l)
{
	static const char *names[] = { "WR", "MR", "SR", "WS", "MS", "SS" };
	int n = s->n, N = per(p[0]);
	double *hh = arr(n), *ll = arr(n);
	hhv(s->h, n, N, hh);
	llv(s->l, n, N, ll);
	for (int i = 0; i < 6; i++)
		name(&l[i], names[i], -1);
	for (int t = 0; t < n; t++) {
		double typ = (s->h[t] + s->l[t] + s->c[t]) / 3;
		l[0].v[t] = 2 * typ - ll[t];
		l[1].v[t] = typ + hh[t] - ll[t];
		l[2].v[t] = 2 * hh[t] - ll[t];
		l[3].v[t] = 2 * typ - hh[t];
		l[4].v[t] = typ - hh[t] + ll[t];
		l[5].v[t] = 2 * ll[t] - hh[t];
	}
	free(hh);
	free(ll);
	return 6;
}

static int calc_pbx(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *e = arr(n), *m2 = arr(n), *m4 = arr(n);
	for (int i = 0; i < 6; i++) {
		int m = per(p[i]);
		name(&l[i], "PBX", m);
		ema(s->c, n, m, e);
		ma(s->c, n, 2 * m, m2);
		ma(s->c, n, 4 * m, m4);
		for (int t = 0; t < n; t++)
			l[i].v[t] = (e[t] + m2[t] + m4[t]) / 3;
	}
	free(e);
	free(m2);
	free(m4);
	return 6;
}

static int calc_arbr(const series *s, const double *p, line *l)
{
	int n = s->n, N = per(p[0]);
	double *a = arr(n), *b = arr(n), *c = arr(n), *d = arr(n), *sa = arr(n), *sb = arr(n),
		*sc = arr(n), *sd = arr(n);
	for (int t = 0; t < n; t++) {
		a[t] = s->h[t] - s->o[t];
		b[t] = s->o[t] - s->l[t];
		if (t > 0) {
			c[t] = mx(0, s->h[t] - s->c[t - 1]);
			d[t] = mx(0, s->c[t - 1] - s->l[t]);
		}
	}
	sum(a, n, N, sa);
	sum(b, n, N, sb);
	sum(c, n, N, sc);
	sum(d, n, N, sd);
	name(&l[0], "AR", -1);
	name(&l[1], "BR", -1);
	for (int t = 0; t < n; t++) {
		l[0].v[t] = 100 * ratio(sa[t], sb[t], 1);
		l[1].v[t] = 100 * ratio(sc[t], sd[t], 1);
	}
	free(a); free(b); free(c); free(d); free(sa); free(sb); free(sc); free(sd);
	return 2;
}

static int calc_atr(const series *s, const double *p, line *l)
{
	int n = s->n;
	name(&l[0], "TR", -1);
	name(&l[1], "ATR", -1);
	for (int t = 0; t < n; t++) {
		double tr = s->h[t] - s->l[t];
		if (t > 0)
			tr = mx(tr, mx(fabs(s->h[t] - s->c[t - 1]), fabs(s->l[t] - s->c[t - 1])));
		l[0].v[t] = tr;
	}
	ma(l[0].v, n, per(p[0]), l[1].v);
	return 2;
}

static int calc_bias(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *m = arr(n);
	for (int i = 0; i < 3; i++) {
		name(&l[i], "BIAS", per(p[i]));
		ma(s->c, n, per(p[i]), m);
		for (int t = 0; t < n; t++)
			l[i].v[t] = 100 * ratio(s->c[t] - m[t], m[t], 0);
	}
	free(m);
	return 3;
}

static int calc_cci(const series *s, const double *p, line *l)
{
	int n = s->n, N = per(p[0]);
	double *typ = arr(n), *m = arr(n);
	for (int t = 0; t < n; t++)
		typ[t] = (s->h[t] + s->l[t] + s->c[t]) / 3;
	ma(typ, n, N, m);
	name(&l[0], "CCI", -1);
	for (int t = N - 1; t < n; t++) {
		double dev = 0;
		for (int i = t - N + 1; i <= t; i++)
			dev += fabs(typ[i] - m[t]);
		l[0].v[t] = ratio(typ[t] - m[t], 0.015 * dev / N, 0);
	}
	free(typ);
	free(m);
	return 1;
}

/* 100 (C-LL)/(HH-LL) over N, or 100 (HH-C)/(HH-LL) when fromHigh. */
static void rsv(const series *s, int N, int fromHigh, double scale, double *out)
{
	int n = s->n;
	double *hh = arr(n), *ll = arr(n);
	hhv(s->h, n, N, hh);
	llv(s->l, n, N, ll);
	for (int t = 0; t < n; t++)
		out[t] = scale * ratio(fromHigh ? hh[t] - s->c[t] : s->c[t] - ll[t], hh[t] - ll[t], 0.5);
	free(hh);
	free(ll);
}

static int calc_dkby(const series *s, const double *p, line *l)
{
	name(&l[0], "ENE1", -1);
	name(&l[1], "ENE2", -1);
	rsv(s, per(p[0]), 0, 10, l[0].v);
	ma(l[0].v, s->n, per(p[1]), l[1].v);
	return 2;
}

static int calc_kdj(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *r = arr(n);
	rsv(s, per(p[0]), 0, 100, r);
	name(&l[0], "K", -1);
	name(&l[1], "D", -1);
	name(&l[2], "J", -1);
	sma(r, n, per(p[1]), l[0].v);
	sma(l[0].v, n, per(p[2]), l[1].v);
	for (int t = 0; t < n; t++)
		l[2].v[t] = 3 * l[0].v[t] - 2 * l[1].v[t];
	free(r);
	return 3;
}

static int calc_kd(const series *s, const double *p, line *l)
{
	calc_kdj(s, p, l);
	return 2;
}

static int calc_lwr(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *r = arr(n);
	rsv(s, per(p[0]), 1, 100, r);
	name(&l[0], "LWR1", -1);
	name(&l[1], "LWR2", -1);
	sma(r, n, per(p[1]), l[0].v);
	sma(l[0].v, n, per(p[2]), l[1].v);
	free(r);
	return 2;
}

static int calc_macd(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *e1 = arr(n), *e2 = arr(n);
	ema(s->c, n, per(p[0]), e1);
	ema(s->c, n, per(p[1]), e2);
	name(&l[0], "DIF", -1);
	name(&l[1], "DEA", -1);
	name(&l[2], "MACD", -1);
	for (int t = 0; t < n; t++)
		l[0].v[t] = e1[t] - e2[t];
	ema(l[0].v, n, per(p[2]), l[1].v);
	for (int t = 0; t < n; t++)
		l[2].v[t] = 2 * (l[0].v[t] - l[1].v[t]);
	free(e1);
	free(e2);
	return 3;
}

static int calc_qhlsr(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *up = arr(n), *abs_ = arr(n), *su = arr(n), *sa = arr(n);
	for (int t = 1; t < n; t++) {
		double q = s->c[t] - s->c[t - 1];
		if (s->v[t - 1] != 0)
			q -= (s->v[t] - s->v[t - 1]) * (s->h[t - 1] - s->l[t - 1]) / s->v[t - 1];
		up[t] = mx(q, 0);
		abs_[t] = fabs(q);
	}
	for (int i = 0; i < 2; i++) {
		name(&l[i], "QHL", per(p[i]));
		sum(up, n, per(p[i]), su);
		sum(abs_, n, per(p[i]), sa);
		for (int t = 0; t < n; t++)
			l[i].v[t] = ratio(su[t], sa[t], 0.5);
	}
	free(up); free(abs_); free(su); free(sa);
	return 2;
}

static int calc_rsi(const series *s, const double *p, line *l)
{
	int n = s->n;
	double *up = arr(n), *dn = arr(n), *mu = arr(n), *md = arr(n);
	for (int t = 1; t < n; t++) {
		up[t] = mx(s->c[t] - s->c[t - 1], 0);
		dn[t] = mx(s->c[t - 1] - s->c[t], 0);
	}
	for (int i = 0; i < 3; i++) {
		name(&l[i], "RSI", per(p[i]));
		wilder(up, n, per(p[i]), mu);
		wilder(dn, n, per(p[i]), md);
		for (int t = 0; t < n; t++)
			l[i].v[t] = 100 * ratio(mu[t], mu[t] + md[t], 0.5);
	}
	free(up); free(dn); free(mu); free(md);
	return 3;
}

static int calc_wr(const series *s, const double *p, line *l)
{
	for (int i = 0; i < 2; i++) {
		name(&l[i], "WR", per(p[i]));
		rsv(s, per(p[i]), 1, 100, l[i].v);
	}
	return 2;
}

/* Superior (main chart) first, then inferior, as getAnalysisFormularList lists them. */
static const formular formulars[] = {
	{ "MA", "移动平均线", 1, 4, 4, { 5, 10, 20, 60 }, calc_ma },
	{ "BBI", "多空指标", 1, 4, 1, { 3, 6, 12, 24 }, calc_bbi },
	{ "BOLL", "布林线", 1, 2, 3, { 20, 2 }, calc_boll },
	{ "MIKE", "麦克支撑压力", 1, 1, 6, { 12 }, calc_mike },
	{ "PBX", "瀑布线", 1, 6, 6, { 4, 6, 9, 13, 18, 24 }, calc_pbx },
	{ "ARBR", "人气意愿指标", 0, 1, 2, { 26 }, calc_arbr },
	{ "ATR", "真实波幅", 0, 1, 2, { 14 }, calc_atr },
	{ "BIAS", "乖离率", 0, 3, 3, { 6, 12, 24 }, calc_bias },
	{ "CCI", "顺势指标", 0, 1, 1, { 14 }, calc_cci },
	{ "DKBY", "多空博弈", 0, 2, 2, { 21, 5 }, calc_dkby },
	{ "KD", "随机指标KD", 0, 3, 2, { 9, 3, 3 }, calc_kd },
	{ "KDJ", "随机指标KDJ", 0, 3, 3, { 9, 3, 3 }, calc_kdj },
	{ "LWR", "威廉KD", 0, 3, 2, { 9, 3, 3 }, calc_lwr },
	{ "MACD", "平滑异同移动平均线", 0, 3, 3, { 12, 26, 9 }, calc_macd },
	{ "QHLSR", "阻力指标", 0, 2, 2, { 5, 10 }, calc_qhlsr },
	{ "RSI", "相对强弱指标", 0, 3, 3, { 6, 12, 24 }, calc_rsi },
	{ "WR", "威廉指标", 0, 2, 2, { 10, 6 }, calc_wr },
};
#define NF ((int)(sizeof(formulars) / sizeof(formulars[0])))

/* Applied and staged parameters, assigned line colours, default colours. */
static double params[NF][MAXP], staged[NF][MAXP];
static jint assigned[NF][MAXL];
static char has_assigned[NF][MAXL];
static jint *default_colors;
static int num_default_colors;
static int initialized;

static void ensure_init(void)
{
	if (initialized)
		return;
	for (int f = 0; f < NF; f++) {
		memcpy(params[f], formulars[f].defaults, sizeof(params[f]));
		memcpy(staged[f], formulars[f].defaults, sizeof(staged[f]));
	}
	initialized = 1;
}

static int find(JNIEnv *env, jstring jid)
{
	if (jid == NULL)
		return -1;
	const char *id = (*env)->GetStringUTFChars(env, jid, NULL);
	int found = -1;
	for (int f = 0; f < NF && id != NULL; f++)
		if (strcmp(formulars[f].id, id) == 0)
			found = f;
	if (id != NULL)
		(*env)->ReleaseStringUTFChars(env, jid, id);
	return found;
}

/* ---------------------------------------------------------------- big-endian blob */

typedef struct blob { unsigned char *p; size_t len, cap; } blob;

static void put(blob *b, const void *src, size_t n)
{
	if (b->len + n > b->cap) {
		b->cap = (b->len + n) * 2 + 64;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->len, src, n);
	b->len += n;
}

static void put_int(blob *b, int32_t v)
{
	unsigned char x[4];
	for (int i = 0; i < 4; i++)
		x[i] = (unsigned char)((uint32_t)v >> (24 - 8 * i));
	put(b, x, 4);
}

static void put_double(blob *b, double d)
{
	uint64_t bits;
	unsigned char x[8];
	memcpy(&bits, &d, 8);
	for (int i = 0; i < 8; i++)
		x[i] = (unsigned char)(bits >> (56 - 8 * i));
	put(b, x, 8);
}

static void put_string(blob *b, const char *s)
{
	put_int(b, (int32_t)strlen(s));
	put(b, s, strlen(s));
}

static jbyteArray to_java(JNIEnv *env, blob *b)
{
	jbyteArray a = (*env)->NewByteArray(env, (jsize)b->len);
	if (a != NULL)
		(*env)->SetByteArrayRegion(env, a, 0, (jsize)b->len, (const jbyte *)b->p);
	free(b->p);
	return a;
}

/* ---------------------------------------------------------------- natives */

void gt_indicators_onload(JNIEnv *env)
{
	jclass c = (*env)->FindClass(env, "com/gt/util/NativeObject");
	if (c != NULL)
		handle_field = (*env)->GetFieldID(env, c, "handle", "J");
	(*env)->ExceptionClear(env);
}

JNIEXPORT void JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_init(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	ensure_init();
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_unitTest(JNIEnv *env, jobject self)
{
	return JNI_TRUE;
}

/* Nothing is kept per chart: parameters and colours are the user's settings and stay. */
JNIEXPORT void JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_uninit(JNIEnv *env, jobject self)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_getAnalysisFormular(JNIEnv *env,
	jobject self, jstring jid)
{
	int f = find(env, jid);
	if (f < 0)
		return NULL;
	blob b = { 0 };
	put_string(&b, formulars[f].id);
	put_string(&b, formulars[f].name);
	put_int(&b, 1);
	put_int(&b, formulars[f].nparams);
	pthread_mutex_lock(&lock);
	ensure_init();
	for (int i = 0; i < formulars[f].nparams; i++)
		put_double(&b, params[f][i]);
	pthread_mutex_unlock(&lock);
	return to_java(env, &b);
}

JNIEXPORT jbyteArray JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_calcAnalysisIndicator(JNIEnv *env,
	jobject self, jobject quoteMgr, jstring jid)
{
	int f = find(env, jid);
	if (f < 0 || quoteMgr == NULL)
		return NULL;
	if (handle_field == NULL)
		handle_field = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, quoteMgr), "handle", "J");

	double p[MAXP];
	jint colors[MAXL];
	pthread_mutex_lock(&lock);
	ensure_init();
	memcpy(p, params[f], sizeof(p));
	for (int j = 0; j < MAXL; j++)
		colors[j] = has_assigned[f][j] ? assigned[f][j]
			: num_default_colors > 0 ? default_colors[j % num_default_colors] : (jint)0xFFFFFFFF;
	pthread_mutex_unlock(&lock);

	gt_bar *bars = NULL;
	int n = gt_copy_bars((*env)->GetLongField(env, quoteMgr, handle_field), &bars);
	series s = { n, arr(n), arr(n), arr(n), arr(n), arr(n) };
	for (int t = 0; t < n; t++) {
		s.o[t] = bars[t].open;
		s.h[t] = bars[t].high;
		s.l[t] = bars[t].low;
		s.c[t] = bars[t].close;
		s.v[t] = bars[t].volume;
	}
	free(bars);

	line lines[MAXL];
	for (int j = 0; j < MAXL; j++)
		lines[j].v = arr(n);
	int nl = formulars[f].calc(&s, p, lines);

	blob b = { 0 };
	put_string(&b, formulars[f].id);
	put_int(&b, nl);
	for (int j = 0; j < nl; j++) {
		int begin = 0;
		while (begin < n && isnan(lines[j].v[begin]))
			begin++;
		put_string(&b, lines[j].name);
		put_int(&b, colors[j]);
		put_int(&b, begin);
		put_int(&b, n - 1);
		put_int(&b, n);
		for (int t = 0; t < n; t++)
			put_double(&b, lines[j].v[t]);
	}
	for (int j = 0; j < MAXL; j++)
		free(lines[j].v);
	free(s.o); free(s.h); free(s.l); free(s.c); free(s.v);
	return to_java(env, &b);
}

JNIEXPORT jbyteArray JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_getAnalysisFormularList(JNIEnv *env,
	jobject self)
{
	blob b = { 0 };
	for (int sup = 1; sup >= 0; sup--) {
		int count = 0;
		for (int f = 0; f < NF; f++)
			count += formulars[f].superior == sup;
		put_int(&b, sup ? 0x4D41494E : 0x414E414C);
		put_int(&b, count);
		for (int f = 0; f < NF; f++) {
			if (formulars[f].superior == sup) {
				put_string(&b, formulars[f].id);
				put_string(&b, formulars[f].name);
			}
		}
	}
	return to_java(env, &b);
}

JNIEXPORT void JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_setDefaultLineColors(JNIEnv *env,
	jobject self, jintArray jcolors)
{
	jsize n = jcolors == NULL ? 0 : (*env)->GetArrayLength(env, jcolors);
	jint *c = malloc(sizeof(jint) * (n > 0 ? n : 1));
	if (n > 0)
		(*env)->GetIntArrayRegion(env, jcolors, 0, n, c);
	pthread_mutex_lock(&lock);
	free(default_colors);
	default_colors = c;
	num_default_colors = n;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_assignLineColor(JNIEnv *env,
	jobject self, jstring jid, jint index, jint color)
{
	int f = find(env, jid);
	if (f < 0 || index < 0 || index >= formulars[f].nlines)
		return;
	pthread_mutex_lock(&lock);
	assigned[f][index] = color;
	has_assigned[f][index] = 1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_setFormularParameter(JNIEnv *env,
	jobject self, jstring jid, jint indicator, jint param, jdouble value)
{
	int f = find(env, jid);
	if (f < 0 || indicator != 0 || param < 0 || param >= formulars[f].nparams)
		return JNI_FALSE;
	pthread_mutex_lock(&lock);
	ensure_init();
	staged[f][param] = value;
	pthread_mutex_unlock(&lock);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_gt_trade_AnalysisIndicatorMgr_submitFormularParameterChanges(JNIEnv *env,
	jobject self, jstring jid)
{
	int f = find(env, jid);
	if (f < 0)
		return;
	pthread_mutex_lock(&lock);
	ensure_init();
	memcpy(params[f], staged[f], sizeof(params[f]));
	pthread_mutex_unlock(&lock);
}
