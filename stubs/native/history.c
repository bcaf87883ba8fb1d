/*
 * Stand-in for the report server of the client-core library "gtcore" (stubs/native): the history
 * request 492 (orders, deals, credits and settlements of the session's account, filtered by dates
 * and credit type, paged by refId/num, newest first) and the natives of
 * com.gt.clientcore.types.HistoryMgr that read the lists it fills.
 */
#include <stdio.h>

#include "core.h"

enum { H_DEALS, H_ORDERS, H_CREDITS, H_SETTLES };

jlong gt_last_weekly_settle(void)
{
	jlong day = gt_now() / 86400000;
	int wday = (int)((day + 4) % 7); /* 0 Sunday .. 6 Saturday */
	return (day - (wday + 1) % 7) * 86400000;
}

void gt_history_reset(void)
{
	for (int k = 0; k < 4; k++) {
		G.hist[k].ids.n = 0;
		G.hist[k].nomore = 0;
	}
}

static int table_size(int type)
{
	return type == H_DEALS ? G.deals.n : type == H_ORDERS ? G.orders.n : type == H_CREDITS ? G.credits.n : G.settles.n;
}

/* Id of record i of the list when it belongs to the session and the range (and credit filter); else 0. */
static jlong match(int type, int i, jlong from, jlong to, int filter)
{
	int acct;
	jlong t, id;
	if (type == H_DEALS) acct = G.deals.v[i].acct, t = G.deals.v[i].time, id = G.deals.v[i].id;
	else if (type == H_ORDERS) acct = G.orders.v[i].acct, t = G.orders.v[i].open_time, id = G.orders.v[i].id;
	else if (type == H_SETTLES) acct = G.settles.v[i].acct, t = G.settles.v[i].time, id = G.settles.v[i].id;
	else {
		acct = G.credits.v[i].acct, t = G.credits.v[i].time, id = G.credits.v[i].id;
		if (filter != -1 && G.credits.v[i].type != filter) return 0;
	}
	return acct == G.acct && t >= from && t <= to ? id : 0;
}

int gt_do_history(JNIEnv *env, jobject req)
{
	int type = (*env)->GetIntField(env, req, J.hr_type), filter = (*env)->GetIntField(env, req, J.hr_filter);
	int num = (*env)->GetIntField(env, req, J.hr_num);
	jlong from = (*env)->GetLongField(env, req, J.hr_from), to = (*env)->GetLongField(env, req, J.hr_to);
	jlong ref = (*env)->GetLongField(env, req, J.hr_ref);
	jboolean weekly = (*env)->GetBooleanField(env, req, J.hr_weekly);
	LOCK();
	if (!gt_session() || type < 0 || type > H_SETTLES) {
		UNLOCK();
		return 10001;
	}
	if (weekly) from = gt_last_weekly_settle();
	hist_list *l = &G.hist[type];
	int prepend = ref != 0 && num == -1, taken = 0, more = 0, *newer = NULL, nnewer = 0;
	if (!ref) l->ids.n = 0;
	if (prepend) newer = malloc(sizeof(int) * (table_size(type) + 1));
	/* tables are in id order, so walking them backwards goes newest first */
	for (int i = table_size(type) - 1; i >= 0; i--) {
		jlong id = match(type, i, from, to, filter);
		if (!id) continue;
		if (prepend) {
			if (id > ref) newer[nnewer++] = i;
		} else if (!ref || id < ref) {
			if (num >= 0 && taken >= num) {
				more = 1;
				break;
			}
			*VPUSH(l->ids) = i;
			taken++;
		}
	}
	if (prepend) {
		for (int i = 0; i < nnewer; i++) VPUSH(l->ids);
		memmove(l->ids.v + nnewer, l->ids.v, (l->ids.n - nnewer) * sizeof(int));
		memcpy(l->ids.v, newer, nnewer * sizeof(int));
		free(newer);
	} else {
		l->nomore = !more;
	}
	UNLOCK();
	return 0;
}

/* ------------------------------------------------------------------ HistoryMgr */

#define HM(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_HistoryMgr_##name(JNIEnv *env, jobject self) \
	{ LOCK(); jt r = (jt)(expr); UNLOCK(); return r; }

static int clear(int type)
{
	int n = G.hist[type].ids.n;
	G.hist[type].ids.n = 0;
	G.hist[type].nomore = 0;
	return n;
}

HM(jint, clearDealList, clear(H_DEALS))
HM(jint, clearOrderList, clear(H_ORDERS))
HM(jint, clearCreditList, clear(H_CREDITS))
HM(jint, clearSettleList, clear(H_SETTLES))
HM(jint, getNumOfDeals, G.hist[H_DEALS].ids.n)
HM(jint, getNumOfOrders, G.hist[H_ORDERS].ids.n)
HM(jint, getNumOfCredits, G.hist[H_CREDITS].ids.n)
HM(jint, getNumOfSettles, G.hist[H_SETTLES].ids.n)
HM(jboolean, isNoMoreDeals, G.hist[H_DEALS].nomore)
HM(jboolean, isNoMoreOrders, G.hist[H_ORDERS].nomore)
HM(jboolean, isNoMoreCredits, G.hist[H_CREDITS].nomore)

/* Handle (table index + 1) of entry index of a list, 0 outside. */
static jlong entry(int type, jint index)
{
	LOCK();
	jlong h = index >= 0 && index < G.hist[type].ids.n ? G.hist[type].ids.v[index] + 1 : 0;
	UNLOCK();
	return h;
}

JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_HistoryMgr_getIndexOrder(JNIEnv *env, jobject self, jint i)
{
	jlong h = entry(H_ORDERS, i);
	return h ? gt_new(env, J.order, J.order_init, h) : NULL;
}

JNIEXPORT jobject JNICALL Java_com_gt_clientcore_types_HistoryMgr_getIndexDeal(JNIEnv *env, jobject self, jint i)
{
	jlong h = entry(H_DEALS, i);
	return h ? gt_new(env, J.deal, J.deal_init, h) : NULL;
}

JNIEXPORT jlong JNICALL Java_com_gt_clientcore_types_HistoryMgr_getCredit(JNIEnv *env, jobject self, jint i)
{
	return entry(H_CREDITS, i);
}

JNIEXPORT jlong JNICALL Java_com_gt_clientcore_types_HistoryMgr_getSettle(JNIEnv *env, jobject self, jint i)
{
	return entry(H_SETTLES, i);
}

#define CR(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_HistoryMgr_##name(JNIEnv *env, jobject self, jlong h) \
	{ jt r = 0; LOCK(); if (h > 0 && h <= G.credits.n) { credit *c = &G.credits.v[h - 1]; r = (jt)(expr); } \
	  UNLOCK(); return r; }
#define CR_STR(name, field) \
	JNIEXPORT jstring JNICALL Java_com_gt_clientcore_types_HistoryMgr_##name(JNIEnv *env, jobject self, jlong h) \
	{ char buf[128] = ""; LOCK(); if (h > 0 && h <= G.credits.n) snprintf(buf, sizeof buf, "%s", G.credits.v[h - 1].field); \
	  UNLOCK(); return gt_str(env, buf); }
#define ST(jt, name, expr) \
	JNIEXPORT jt JNICALL Java_com_gt_clientcore_types_HistoryMgr_##name(JNIEnv *env, jobject self, jlong h) \
	{ jt r = 0; LOCK(); if (h > 0 && h <= G.settles.n) { settle *s = &G.settles.v[h - 1]; r = (jt)(expr); } \
	  UNLOCK(); return r; }

CR(jdouble, getCreditChange, c->change)
CR(jdouble, getCreditBeforeChange, c->before)
CR(jdouble, getCreditAfterChange, c->after)
CR(jlong, getCreditId, c->id)
CR(jlong, getCreditCreateTime, c->time)
CR(jint, getCreditType, c->type)
CR_STR(getCreditExt, ext)
CR_STR(getCreditComment, comment)
ST(jlong, getSettleId, s->id)
ST(jlong, getSettleCreateTime, s->time)
ST(jdouble, getSettleWager, s->wager)
ST(jdouble, getSettleBeforeAmount, s->before)
ST(jdouble, getSettleAfterAmount, s->after)
ST(jdouble, getSettleAmount, s->amount)
ST(jdouble, getSettleInterest, s->interest)
ST(jdouble, getSettleInvest, s->invest)
ST(jdouble, getSettleDivest, s->divest)
ST(jdouble, getSettleCommission, s->commission)
ST(jdouble, getSettleProfit, s->profit)
ST(jdouble, getSettleRealizedProfit, s->realized)
