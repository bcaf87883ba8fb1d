/*
 * Stand-in for the client-core library "gtcore" and the broker's servers behind it (stubs/native):
 * loading (JNI_OnLoad), the data file gtcore.dat read from beside the library, the library thread
 * (connection steps, requests, the price walk and the pushes), and the natives of
 * com.gt.clientcore.GTManager. No sockets: the "servers" are this process.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <dlfcn.h>
#include <errno.h>
#include <math.h>
#include <stdio.h>
#include <time.h>
#include <unistd.h>

#include "core.h"

gt_state G;
gt_java J;
pthread_mutex_t gt_mutex;
static pthread_cond_t wake = PTHREAD_COND_INITIALIZER;

/* ------------------------------------------------------------------ helpers */

jlong gt_now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_REALTIME, &ts);
	return (jlong)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

double gt_rand(void)
{
	G.rng ^= G.rng >> 12;
	G.rng ^= G.rng << 25;
	G.rng ^= G.rng >> 27;
	return ((G.rng * 0x2545F4914F6CDD1DULL) >> 11) * (1.0 / 9007199254740992.0);
}

double gt_gauss(void)
{
	double u = gt_rand(), v = gt_rand();
	return sqrt(-2.0 * log(u + 1e-12)) * cos(2 * M_PI * v);
}

void gt_jstr(JNIEnv *env, jstring s, char *buf, size_t size)
{
	size_t o = 0;
	if (s) {
		jsize n = (*env)->GetStringLength(env, s);
		const jchar *c = (*env)->GetStringChars(env, s, NULL);
		for (jsize i = 0; c && i < n; i++) {
			unsigned cp = c[i];
			if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000)
				cp = 0x10000 + ((cp - 0xD800) << 10) + (c[++i] - 0xDC00);
			unsigned char u[4];
			int k = cp < 0x80 ? (u[0] = cp, 1)
				: cp < 0x800 ? (u[0] = 0xC0 | cp >> 6, u[1] = 0x80 | (cp & 63), 2)
				: cp < 0x10000 ? (u[0] = 0xE0 | cp >> 12, u[1] = 0x80 | (cp >> 6 & 63), u[2] = 0x80 | (cp & 63), 3)
				: (u[0] = 0xF0 | cp >> 18, u[1] = 0x80 | (cp >> 12 & 63), u[2] = 0x80 | (cp >> 6 & 63),
					u[3] = 0x80 | (cp & 63), 4);
			if (o + k >= size) break;
			memcpy(buf + o, u, k);
			o += k;
		}
		if (c) (*env)->ReleaseStringChars(env, s, c);
	}
	buf[o] = 0;
}

jstring gt_str(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s ? s : "");
}

jobject gt_date(JNIEnv *env, jlong ms)
{
	return (*env)->NewObject(env, J.date, J.date_init, ms);
}

jobject gt_new(JNIEnv *env, jclass cls, jmethodID init, jlong handle)
{
	jobject o = (*env)->NewObject(env, cls, init);
	if (o) (*env)->SetLongField(env, o, J.handle, handle);
	return o;
}

jlong gt_self_handle(JNIEnv *env, jobject self)
{
	return self ? (*env)->GetLongField(env, self, J.handle) : 0;
}

account *gt_session(void)
{
	return G.logged_in && G.acct >= 0 ? &G.accounts.v[G.acct] : NULL;
}

static void fnv_hex(const char *a, const char *b, char out[17])
{
	unsigned long long h = 0xcbf29ce484222325ULL;
	for (const char *p = a; *p; p++) h = (h ^ (unsigned char)*p) * 0x100000001b3ULL;
	if (b) {
		h = (h ^ (unsigned char)':') * 0x100000001b3ULL;
		for (const char *p = b; *p; p++) h = (h ^ (unsigned char)*p) * 0x100000001b3ULL;
	}
	snprintf(out, 17, "%016llx", h);
}

static void check(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

/* ------------------------------------------------------------------ data file */

static jlong load_time;

/* "-30d", "+20s", "5m", "2h", "1w" relative to load; "W0", "W1": the last weekly settlement, a week before. */
static jlong parse_at(const char *s)
{
	if (!s || !*s) return load_time;
	if (*s == 'W') return gt_last_weekly_settle() - atol(s + 1) * 604800000LL;
	char *end;
	double v = strtod(s, &end);
	jlong unit = *end == 'm' ? 60000 : *end == 'h' ? 3600000 : *end == 'd' ? 86400000
		: *end == 'w' ? 604800000LL : 1000;
	return load_time + (jlong)(v * unit);
}

static const char *kv(char **f, int n, const char *key, const char *def)
{
	size_t k = strlen(key);
	for (int i = 1; i < n; i++)
		if (!strncmp(f[i], key, k) && f[i][k] == '=') return f[i] + k + 1;
	return def;
}
#define KS(key, def) kv(f, n, key, def)
#define KD(key, def) atof(kv(f, n, key, #def))
#define KI(key, def) atoi(kv(f, n, key, #def))
#define CPY(dst, key, def) snprintf(dst, sizeof dst, "%s", KS(key, def))

static int find_account(const char *login)
{
	for (int i = 0; i < G.accounts.n; i++)
		if (!strcmp(G.accounts.v[i].login, login)) return i;
	return -1;
}

static void load_product(char **f, int n)
{
	product *p = VPUSH(G.products);
	CPY(p->code, "code", "");
	CPY(p->name, "name", p->code);
	CPY(p->desc, "desc", "");
	CPY(p->bccy, "base", "USD");
	CPY(p->pccy, "profit", "USD");
	CPY(p->mccy, "marginccy", p->bccy);
	CPY(p->tspips, "tspips", "");
	p->digits = KI("digits", 2);
	p->pips_digits = KI("pips", -1);
	if (p->pips_digits < 0) p->pips_digits = p->digits == 5 || p->digits == 3 ? p->digits - 1 : p->digits;
	p->tick = KD("tick", 0);
	if (p->tick <= 0) p->tick = pow(10, -p->digits);
	p->tick_value = KD("tickvalue", 0);
	p->unit = KD("unit", 1);
	sscanf(KS("lot", "0.1,50,0.1"), "%lf,%lf,%lf", &p->min_lot, &p->max_lot, &p->lot_step);
	p->margin = KD("margin", 0);
	p->commission = KD("commission", 0);
	p->min_commission = KD("mincommission", 0);
	p->comm_mode = KI("commmode", 3);
	p->trade_right = KI("right", 1);
	p->calc = KI("calc", 0);
	p->swap_mode = KI("swapmode", 0);
	p->swap_day = KI("swapday", 3);
	p->buy_interest = KD("buyinterest", 0);
	p->sell_interest = KD("sellinterest", 0);
	p->start = KD("price", 1);
	p->spread = KD("spread", 0);
	p->spread_diff = KD("spreaddiff", 0);
	p->max_step = KD("vol", 3);
	p->max_range = KD("maxrange", 100);
	p->def_range = KD("defrange", 30);
	p->max_sl = KD("maxsl", 5000);
	p->min_sl = KD("minsl", 10);
	p->tp_min = KD("tpmin", 10);
	p->tp_max = KD("tpmax", 5000);
	p->hold_limit = KD("holdlimit", 100);
	p->enabled = KI("enabled", 1);
	p->disabled = KI("disabled", 0);
	p->holiday = KI("holiday", 0);
	/* sessions=0123456@00:00-24:00;12345@... (days 0 Sunday .. 6 Saturday, GMT) */
	char buf[512];
	snprintf(buf, sizeof buf, "%s", KS("sessions", "0123456@00:00-24:00"));
	for (char *save, *grp = strtok_r(buf, ";", &save); grp; grp = strtok_r(NULL, ";", &save)) {
		char *at = strchr(grp, '@');
		if (!at) continue;
		*at = 0;
		for (char *d = grp; *d; d++)
			if (*d >= '0' && *d <= '6') snprintf(p->sessions[*d - '0'], sizeof p->sessions[0], "%s", at + 1);
	}
}

static void load_account(char **f, int n)
{
	account *a = VPUSH(G.accounts);
	CPY(a->login, "login", "");
	CPY(a->pwd, "pwd", "");
	CPY(a->ccy, "ccy", "USD");
	CPY(a->agcode, "agcode", "");
	a->demo = KI("demo", 0);
	a->balance = KD("balance", 0);
	a->group = atoll(KS("group", "0"));
	a->session = atoll(KS("session", "0")) * 1000;
	a->order_limit = KI("orderlimit", 50);
	a->margin_call = KD("margincall", 100);
	a->max_loss = KD("maxloss", 0);
	a->stop_out = KD("stopout", 0);
	const char *fl = KS("flags", "");
	a->disabled = strchr(fl, 'd') != NULL;
	a->must_change = strchr(fl, 'p') != NULL;
	a->frozen = strchr(fl, 'f') != NULL;
	a->suspended = strchr(fl, 's') != NULL;
}

static int by_credit_time(const void *x, const void *y)
{
	jlong a = ((const credit *)x)->time, b = ((const credit *)y)->time;
	return a < b ? -1 : a > b;
}

static int by_settle_time(const void *x, const void *y)
{
	jlong a = ((const settle *)x)->time, b = ((const settle *)y)->time;
	return a < b ? -1 : a > b;
}

static void load_line(char *line)
{
	char *f[48];
	int n = 0;
	for (char *save, *t = strtok_r(line, "|", &save); t && n < 48; t = strtok_r(NULL, "|", &save)) f[n++] = t;
	if (!n) return;
	if (!strcmp(f[0], "config")) {
		G.rng = strtoull(KS("seed", "20240601"), NULL, 10) | 1;
		G.tick_ms = KI("tick_ms", 500);
		CPY(G.min_version, "min_version", "0");
	} else if (!strcmp(f[0], "product")) {
		load_product(f, n);
	} else if (!strcmp(f[0], "account")) {
		load_account(f, n);
	} else if (!strcmp(f[0], "mail")) {
		int acct = find_account(KS("login", ""));
		if (acct < 0) return;
		mail *m = VPUSH(G.mails);
		m->acct = acct;
		m->id = atoll(KS("id", "0"));
		m->time = parse_at(KS("at", ""));
		m->read = KI("read", 0);
		CPY(m->title, "title", "");
		CPY(m->body, "body", "");
	} else if (!strcmp(f[0], "news")) {
		news *w = VPUSH(G.news);
		CPY(w->id, "id", "");
		w->time = parse_at(KS("at", ""));
		w->read = KI("read", 0);
		CPY(w->title, "title", "");
		CPY(w->body, "body", "");
	} else if (!strcmp(f[0], "bulletin")) {
		bulletin *b = VPUSH(G.bulletins);
		CPY(b->id, "id", "");
		b->time = parse_at(KS("at", ""));
		b->read = KI("read", 0);
		b->announced = b->time <= load_time;
		CPY(b->title, "title", "");
	} else if (!strcmp(f[0], "credit")) {
		int acct = find_account(KS("login", ""));
		if (acct < 0) return;
		credit *c = VPUSH(G.credits);
		c->acct = acct;
		c->time = parse_at(KS("at", ""));
		c->type = KI("type", 1);
		c->change = KD("amount", 0);
		CPY(c->ext, "ext", "");
		CPY(c->comment, "comment", "");
	} else if (!strcmp(f[0], "settle")) {
		int acct = find_account(KS("login", ""));
		if (acct < 0) return;
		settle *s = VPUSH(G.settles);
		s->acct = acct;
		s->time = parse_at(KS("at", ""));
		s->wager = KD("wager", 0);
		s->before = KD("before", 0);
		s->amount = KD("amount", 0);
		s->interest = KD("interest", 0);
		s->invest = KD("invest", 0);
		s->divest = KD("divest", 0);
		s->commission = KD("commission", 0);
		s->profit = KD("profit", 0);
		s->realized = KD("realized", 0);
		s->after = s->before + s->amount;
	}
}

static void load_data(void)
{
	Dl_info info;
	char path[4096] = "gtcore.dat";
	if (dladdr((void *)load_data, &info) && info.dli_fname) {
		snprintf(path, sizeof path, "%s", info.dli_fname);
		char *slash = strrchr(path, '/');
		snprintf(slash ? slash + 1 : path, sizeof path - (slash ? slash + 1 - path : 0), "gtcore.dat");
	}
	G.rng = 20240601;
	G.tick_ms = 500;
	FILE *in = fopen(path, "r");
	if (!in) {
		fprintf(stderr, "gtcore: cannot read %s: %s\n", path, strerror(errno));
		return;
	}
	char line[2048];
	while (fgets(line, sizeof line, in)) {
		line[strcspn(line, "\r\n")] = 0;
		if (line[0] && line[0] != '#') load_line(line);
	}
	fclose(in);
	/* history records get ids that grow with time; credits run a balance per account */
	qsort(G.credits.v, G.credits.n, sizeof(credit), by_credit_time);
	qsort(G.settles.v, G.settles.n, sizeof(settle), by_settle_time);
	for (int i = 0; i < G.credits.n; i++) {
		credit *c = &G.credits.v[i];
		double run = 0;
		for (int k = 0; k < i; k++)
			if (G.credits.v[k].acct == c->acct) run = G.credits.v[k].after;
		c->id = 4000001 + i;
		c->before = run;
		c->after = run + c->change;
	}
	for (int i = 0; i < G.settles.n; i++) G.settles.v[i].id = 5000001 + i;
}

/* ------------------------------------------------------------------ listeners and pushes */

static int snapshot(JNIEnv *env, void *vec, jobject *out, int max)
{
	VEC(jobject) *v = vec;
	int n = 0;
	for (int i = 0; i < v->n && n < max; i++) out[n++] = (*env)->NewGlobalRef(env, v->v[i]);
	return n;
}

static void emit_conn(JNIEnv *env, int type)
{
	jobject ls[16];
	LOCK();
	int n = snapshot(env, &G.conn_listeners, ls, 16);
	UNLOCK();
	for (int i = 0; i < n; i++) {
		(*env)->CallVoidMethod(env, ls[i], J.on_conn, type);
		check(env);
		(*env)->DeleteGlobalRef(env, ls[i]);
	}
}

/* Pushes of one round: price codes, product codes and flags; sent only while logged in. */
typedef struct push_set { int user, position, order, bulletin, nprice, nproduct; char price[64][32], product[64][32]; } push_set;

static void send_pushes(JNIEnv *env, const push_set *ps)
{
	jobject ls[16];
	int n = 0;
	LOCK();
	if (G.logged_in) n = snapshot(env, &G.push_listeners, ls, 16);
	UNLOCK();
	for (int i = 0; i < n; i++) {
		for (int k = 0; k < ps->nprice; k++) {
			jstring s = gt_str(env, ps->price[k]);
			(*env)->CallVoidMethod(env, ls[i], J.on_price, s);
			check(env);
			(*env)->DeleteLocalRef(env, s);
		}
		for (int k = 0; k < ps->nproduct; k++) {
			jstring s = gt_str(env, ps->product[k]);
			(*env)->CallVoidMethod(env, ls[i], J.on_product, s);
			check(env);
			(*env)->DeleteLocalRef(env, s);
		}
		if (ps->order) (*env)->CallVoidMethod(env, ls[i], J.on_order), check(env);
		if (ps->position) (*env)->CallVoidMethod(env, ls[i], J.on_position), check(env);
		if (ps->user) (*env)->CallVoidMethod(env, ls[i], J.on_user), check(env);
		if (ps->bulletin) (*env)->CallVoidMethod(env, ls[i], J.on_bulletin), check(env);
		(*env)->DeleteGlobalRef(env, ls[i]);
	}
}

static void set_listener(JNIEnv *env, void *vec, jobject l)
{
	VEC(jobject) *v = vec;
	LOCK();
	if (!l) {
		for (int i = 0; i < v->n; i++) (*env)->DeleteGlobalRef(env, v->v[i]);
		v->n = 0;
	} else {
		int i = 0;
		while (i < v->n && !(*env)->IsSameObject(env, v->v[i], l)) i++;
		if (i == v->n) *VPUSH(*v) = (*env)->NewGlobalRef(env, l);
	}
	UNLOCK();
}

/* ------------------------------------------------------------------ requests */

/* Replies that doRetrieveServerResponse reads back by arg while notifyServerResponse runs. */
typedef struct reply { jlong arg; int cmd, status; double current; } reply;
static reply replies[32];
static jlong reply_seq;

static void enqueue(int kind, int cmd, jlong task, jobject req)
{
	job *jb = calloc(1, sizeof *jb), **tail = &G.jobs;
	jb->kind = kind;
	jb->cmd = cmd;
	jb->task = task;
	jb->req = req;
	while (*tail) tail = &(*tail)->next;
	*tail = jb;
	pthread_cond_signal(&wake);
}

static int version_below(const char *v, const char *min)
{
	while (*v || *min) {
		char *e1, *e2;
		long a = strtol(v, &e1, 10), b = strtol(min, &e2, 10);
		if (a != b) return a < b;
		v = *e1 ? e1 + 1 : e1;
		min = *e2 ? e2 + 1 : e2;
	}
	return 0;
}

/* Removes waiter i keeping the order (requests bind to the earliest waiter of their cmd). */
static void drop_waiter(int i)
{
	memmove(&G.waiters.v[i], &G.waiters.v[i + 1], (G.waiters.n - i - 1) * sizeof(waiter));
	G.waiters.n--;
}

static int do_login(JNIEnv *env, jobject req)
{
	char name[64], hash[64], version[32], ext[64], want[17];
	gt_jstr(env, (*env)->GetObjectField(env, req, J.login_name), name, sizeof name);
	gt_jstr(env, (*env)->GetObjectField(env, req, J.login_hash), hash, sizeof hash);
	gt_jstr(env, (*env)->GetObjectField(env, req, J.login_version), version, sizeof version);
	gt_jstr(env, (*env)->GetObjectField(env, req, J.login_ext), ext, sizeof ext);
	emit_conn(env, 5);
	int status, demo = strstr(ext, "Demo=1") != NULL;
	LOCK();
	int acct = find_account(name);
	account *a = acct >= 0 ? &G.accounts.v[acct] : NULL;
	if (a) fnv_hex(a->login, a->pwd, want);
	if (!G.connected) status = 10001;
	else if (!a) status = 3002;
	else if (strcmp(want, hash)) status = 1;
	else if (a->disabled) status = 10002;
	else if (version_below(version, G.min_version)) status = 10011;
	else if (a->demo != demo) status = 10001;
	else if (a->must_change) status = 3004;
	else {
		status = 0;
		G.acct = acct;
		G.logged_in = 1;
		G.last_recv = gt_now();
		G.session_end = a->session ? G.last_recv + a->session : 0;
		gt_history_reset();
	}
	UNLOCK();
	if (!status) {
		emit_conn(env, 6);
		emit_conn(env, 15);
		emit_conn(env, 7);
		emit_conn(env, 8);
	}
	return status;
}

static void run_request(JNIEnv *env, job *jb)
{
	double current = 0;
	int status;
	LOCK();
	int online = G.logged_in;
	UNLOCK();
	if (jb->cmd == 200) status = do_login(env, jb->req);
	else if (!online) status = 10001;
	else if (jb->cmd == 488 || jb->cmd == 314) status = gt_do_order(env, jb->req, jb->cmd);
	else if (jb->cmd == 310) status = gt_do_cancel(env, jb->req, &current);
	else if (jb->cmd == 492) status = gt_do_history(env, jb->req);
	else status = 10001;
	int live = 0;
	LOCK();
	jlong arg = ++reply_seq;
	replies[arg % 32] = (reply){ arg, jb->cmd, status, current };
	for (int i = 0; i < G.waiters.n; i++)
		if (G.waiters.v[i].task == jb->task) {
			live = G.waiters.v[i].bound;
			drop_waiter(i);
			break;
		}
	if (!status) G.last_recv = gt_now();
	UNLOCK();
	if (live) {
		(*env)->CallStaticVoidMethod(env, J.task, J.notify, jb->task, jb->cmd, status, arg);
		check(env);
	}
	if (!status && (jb->cmd == 488 || jb->cmd == 314 || jb->cmd == 310)) {
		push_set ps = { .user = 1, .position = 1, .order = 1 };
		send_pushes(env, &ps);
	}
}

/* ------------------------------------------------------------------ the library thread */

/* The trade server ends a session whose time is up, as when it drops the line: type 0 to the listeners. */
static void end_session(JNIEnv *env)
{
	LOCK();
	int ended = G.logged_in && G.session_end && gt_now() >= G.session_end;
	if (ended) G.logged_in = G.connected = 0;
	UNLOCK();
	if (ended) emit_conn(env, 0);
}

static void round_of_prices(JNIEnv *env)
{
	static push_set ps;
	int ticked[64], changed[64], nchanged = 0;
	memset(&ps, 0, sizeof ps);
	LOCK();
	int nt = gt_market_round(ticked, changed, &nchanged);
	int touched = gt_check_pending();
	account *a = gt_session();
	if (a) {
		for (int i = 0; i < nt && i < 64; i++) snprintf(ps.price[ps.nprice++], 32, "%s", G.products.v[ticked[i]].code);
		for (int i = 0; i < nchanged && i < 64; i++) snprintf(ps.product[ps.nproduct++], 32, "%s", G.products.v[changed[i]].code);
		for (int i = 0; i < G.positions.n; i++)
			if (G.positions.v[i].open && G.positions.v[i].acct == G.acct) {
				ps.user = 1;
				/* a price moved under the position: its profit changed */
				for (int k = 0; k < nt; k++) if (G.positions.v[i].prod == ticked[k]) ps.position = 1;
			}
		if (touched) ps.user = ps.position = ps.order = 1;
		if (nt) G.last_recv = gt_now();
	}
	for (int i = 0; i < G.bulletins.n; i++)
		if (!G.bulletins.v[i].announced && G.bulletins.v[i].time <= gt_now()) ps.bulletin = G.bulletins.v[i].announced = 1;
	UNLOCK();
	send_pushes(env, &ps);
}

static void *engine(void *arg)
{
	JNIEnv *env;
	(void)arg;
	if ((*J.vm)->AttachCurrentThreadAsDaemon(J.vm, (void **)&env, NULL) != JNI_OK) return NULL;
	jlong next = gt_now() + G.tick_ms;
	for (;;) {
		LOCK();
		while (!G.jobs && gt_now() < next) {
			struct timespec ts = { next / 1000, (next % 1000) * 1000000 };
			pthread_cond_timedwait(&wake, &gt_mutex, &ts);
		}
		job *jb = G.jobs;
		if (jb) G.jobs = jb->next;
		UNLOCK();
		(*env)->PushLocalFrame(env, 256);
		if (jb) {
			if (jb->kind == JOB_NO_SERVER) {
				emit_conn(env, 0);
			} else if (jb->kind == JOB_CONNECT) {
				usleep(100000);
				emit_conn(env, 3);
				usleep(50000);
				LOCK();
				G.connected = 1;
				UNLOCK();
				emit_conn(env, 4);
			} else {
				run_request(env, jb);
			}
			if (jb->req) (*env)->DeleteGlobalRef(env, jb->req);
			free(jb);
		} else {
			jlong now = gt_now();
			next = next + G.tick_ms > now ? next + G.tick_ms : now + G.tick_ms;
			end_session(env);
			round_of_prices(env);
		}
		(*env)->PopLocalFrame(env, NULL);
	}
	return NULL;
}

/* ------------------------------------------------------------------ loading */

static jclass cls(JNIEnv *env, const char *name)
{
	jclass c = (*env)->FindClass(env, name);
	if (!c) {
		(*env)->ExceptionClear(env);
		fprintf(stderr, "gtcore: class %s not found\n", name);
		return NULL;
	}
	jclass g = (*env)->NewGlobalRef(env, c);
	(*env)->DeleteLocalRef(env, c);
	return g;
}

static jmethodID mid(JNIEnv *env, jclass c, const char *name, const char *sig, int is_static)
{
	jmethodID m = !c ? NULL : is_static ? (*env)->GetStaticMethodID(env, c, name, sig) : (*env)->GetMethodID(env, c, name, sig);
	if (c && !m) (*env)->ExceptionClear(env), fprintf(stderr, "gtcore: method %s%s not found\n", name, sig);
	return m;
}

static jfieldID fid(JNIEnv *env, jclass c, const char *name, const char *sig)
{
	jfieldID f = c ? (*env)->GetFieldID(env, c, name, sig) : NULL;
	if (c && !f) (*env)->ExceptionClear(env), fprintf(stderr, "gtcore: field %s not found\n", name);
	return f;
}

#define MSG "com/gt/clientcore/types/GTServerMessage$"
#define INIT(c) mid(env, c, "<init>", "()V", 0)

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	pthread_mutexattr_t attr;
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(&gt_mutex, &attr);
	J.vm = vm;
	J.date = cls(env, "java/util/Date");
	J.date_init = mid(env, J.date, "<init>", "(J)V", 0);
	J.product = cls(env, "com/gt/clientcore/types/Product");
	J.price = cls(env, "com/gt/clientcore/types/Price");
	J.order = cls(env, "com/gt/clientcore/types/Order");
	J.position = cls(env, "com/gt/clientcore/types/Position");
	J.deal = cls(env, "com/gt/clientcore/types/Deal");
	J.mail = cls(env, "com/gt/clientcore/types/Mail");
	J.news = cls(env, "com/gt/clientcore/types/News");
	J.product_init = INIT(J.product);
	J.price_init = INIT(J.price);
	J.order_init = INIT(J.order);
	J.position_init = INIT(J.position);
	J.deal_init = INIT(J.deal);
	J.mail_init = INIT(J.mail);
	J.news_init = INIT(J.news);
	jclass no = cls(env, "com/gt/util/NativeObject");
	J.handle = fid(env, no, "handle", "J");
	J.task = cls(env, "com/gt/clientcore/GTReqServerTask");
	J.notify = mid(env, J.task, "notifyServerResponse", "(JIIJ)V", 1);
	J.position_clone = mid(env, J.position, "cloneNative",
		"(Ljava/lang/String;Ljava/lang/String;DIDDDDDJDDJ)V", 0);
	J.usermgr = cls(env, "com/gt/trade/UserMgr");
	J.user_clone = mid(env, J.usermgr, "cloneNative", "(JLjava/lang/String;Ljava/lang/String;DDDDDDDD)V", 0);
	jclass cl = cls(env, "com/gt/clientcore/GTManager$OnConnectionChangeListener");
	J.on_conn = mid(env, cl, "onConnectionChange", "(I)V", 0);
	jclass pl = cls(env, "com/gt/clientcore/GTManager$OnServerPushMsgListener");
	J.on_price = mid(env, pl, "onPriceUpdate", "(Ljava/lang/String;)V", 0);
	J.on_user = mid(env, pl, "onUserInfoUpdate", "()V", 0);
	J.on_product = mid(env, pl, "onProductUpdate", "(Ljava/lang/String;)V", 0);
	J.on_position = mid(env, pl, "onPositionUpdate", "()V", 0);
	J.on_order = mid(env, pl, "onOrderUpdate", "()V", 0);
	J.on_bulletin = mid(env, pl, "onBulletinUpdate", "()V", 0);
	jclass bar = cls(env, "com/gt/clientcore/types/BarInfo");
	J.bar_time = fid(env, bar, "time", "J");
	J.bar_open = fid(env, bar, "open", "D");
	J.bar_high = fid(env, bar, "high", "D");
	J.bar_low = fid(env, bar, "low", "D");
	J.bar_close = fid(env, bar, "close", "D");
	J.bar_volume = fid(env, bar, "volume", "D");
	jclass rq = cls(env, MSG "ServerRequestMessage");
	J.req_cmd = fid(env, rq, "cmd", "I");
	jclass lm = cls(env, MSG "LoginMsg");
	J.login_name = fid(env, lm, "loginname", "Ljava/lang/String;");
	J.login_hash = fid(env, lm, "hash", "Ljava/lang/String;");
	J.login_version = fid(env, lm, "version", "Ljava/lang/String;");
	J.login_ext = fid(env, lm, "ext", "Ljava/lang/String;");
	jclass po = cls(env, MSG "PlaceOrderMsg");
	J.po_symbol = fid(env, po, "symbol", "Ljava/lang/String;");
	J.po_dir = fid(env, po, "tradeDirection", "I");
	J.po_type = fid(env, po, "orderType", "I");
	J.po_volume = fid(env, po, "volume", "D");
	J.po_price = fid(env, po, "price", "D");
	J.po_limit = fid(env, po, "limitprice", "D");
	J.po_trigger = fid(env, po, "triggerprice", "D");
	J.po_range = fid(env, po, "range", "D");
	J.po_expiration = fid(env, po, "expiration", "I");
	J.po_tspips = fid(env, po, "tspips", "I");
	J.po_target = fid(env, po, "targetoid", "Ljava/lang/String;");
	J.po_close = fid(env, po, "isCloseOrder", "Z");
	J.po_posdir = fid(env, po, "positionDir", "I");
	J.po_executed = fid(env, po, "executedLot", "D");
	J.po_canceled = fid(env, po, "canceledLot", "D");
	J.po_process = fid(env, po, "processLot", "D");
	J.po_uid = fid(env, po, "orderUID", "Ljava/lang/String;");
	J.po_margin = fid(env, po, "margin", "D");
	J.po_commission = fid(env, po, "commission", "D");
	jclass mo = cls(env, MSG "ModifyOrderMsg");
	J.mo_id = fid(env, mo, "OrderID", "J");
	jclass co = cls(env, MSG "CancelOrderMsg");
	J.co_oid = fid(env, co, "oid", "Ljava/lang/String;");
	jclass hr = cls(env, MSG "HistoryRequestMsg");
	J.hr_type = fid(env, hr, "nOrderType", "I");
	J.hr_from = fid(env, hr, "dateTimeFrom", "J");
	J.hr_to = fid(env, hr, "dateTimeTo", "J");
	J.hr_filter = fid(env, hr, "nFilterType", "I");
	J.hr_weekly = fid(env, hr, "bLastWeeklySettle", "Z");
	J.hr_ref = fid(env, hr, "refId", "J");
	J.hr_num = fid(env, hr, "num", "I");
	J.place_resp = cls(env, MSG "PlaceOrderResp");
	J.resp_success = fid(env, J.place_resp, "success", "Z");
	J.cancel_resp = cls(env, MSG "CancelOrderResp");
	J.resp_current = fid(env, J.cancel_resp, "currentLot", "D");

	load_time = gt_now();
	G.acct = -1;
	G.next_order = 1000001;
	G.next_pos = 2000001;
	G.next_deal = 3000001;
	load_data();
	gt_market_init();
	gt_indicators_onload(env);
	pthread_t t;
	if (!pthread_create(&t, NULL, engine, NULL)) pthread_detach(t);
	return JNI_VERSION_1_6;
}

/* ------------------------------------------------------------------ GTManager natives */

#define GTM(ret, name) JNIEXPORT ret JNICALL Java_com_gt_clientcore_GTManager_##name

GTM(void, start)(JNIEnv *env, jobject self, jobject context)
{
	LOCK();
	G.connected = 0;
	enqueue(G.servers[0] ? JOB_CONNECT : JOB_NO_SERVER, 0, 0, NULL);
	UNLOCK();
}

GTM(void, disconnect)(JNIEnv *env, jobject self)
{
	LOCK();
	G.logged_in = 0;
	G.connected = 0;
	G.acct = -1;
	gt_history_reset();
	for (job *jb = G.jobs, *next; jb; jb = next) {
		next = jb->next;
		if (jb->req) (*env)->DeleteGlobalRef(env, jb->req);
		free(jb);
	}
	G.jobs = NULL;
	for (int i = 0; i < G.waiters.n;)
		if (G.waiters.v[i].bound) drop_waiter(i);
		else i++;
	UNLOCK();
}

GTM(void, addServer)(JNIEnv *env, jobject self, jint type, jstring host, jint port)
{
	LOCK();
	if (type >= 0 && type < 4) G.servers[type]++;
	UNLOCK();
}

GTM(void, clearServers)(JNIEnv *env, jobject self, jint type)
{
	LOCK();
	if (type >= 0 && type < 4) G.servers[type] = 0;
	UNLOCK();
}

GTM(void, generateServerID)(JNIEnv *env, jobject self) {}

GTM(jstring, getHash)(JNIEnv *env, jobject self, jstring login, jstring pwd)
{
	char a[256], b[256], out[17];
	gt_jstr(env, login, a, sizeof a);
	gt_jstr(env, pwd, b, sizeof b);
	fnv_hex(a, b, out);
	return gt_str(env, out);
}

GTM(jstring, keyToHash)(JNIEnv *env, jobject self, jstring key)
{
	char a[1024], out[17];
	gt_jstr(env, key, a, sizeof a);
	fnv_hex(a, NULL, out);
	return gt_str(env, out);
}

GTM(jboolean, isLoggedIn)(JNIEnv *env, jobject self)
{
	LOCK();
	jboolean r = G.logged_in;
	UNLOCK();
	return r;
}

GTM(jlong, getLastRecvServerTime)(JNIEnv *env, jobject self)
{
	LOCK();
	jlong t = G.last_recv ? G.last_recv : gt_now();
	UNLOCK();
	return t;
}

GTM(void, addOnConnectionChangeListener)(JNIEnv *env, jobject self, jobject l)
{
	set_listener(env, &G.conn_listeners, l);
}

GTM(void, addOnServerPushMsgListener)(JNIEnv *env, jobject self, jobject l)
{
	set_listener(env, &G.push_listeners, l);
}

GTM(void, addOnTradeServerRespRecvListener)(JNIEnv *env, jobject self, jint cmd, jlong task)
{
	LOCK();
	waiter *w = VPUSH(G.waiters);
	w->cmd = cmd;
	w->task = task;
	UNLOCK();
}

GTM(void, removeOnTradeServerRespRecvListener)(JNIEnv *env, jobject self, jlong task)
{
	LOCK();
	for (int i = 0; i < G.waiters.n; i++)
		if (G.waiters.v[i].task == task) {
			drop_waiter(i);
			break;
		}
	UNLOCK();
}

GTM(void, doServerRequest)(JNIEnv *env, jobject self, jobject req)
{
	if (!req) return;
	int cmd = (*env)->GetIntField(env, req, J.req_cmd);
	LOCK();
	for (int i = 0; i < G.waiters.n; i++)
		if (G.waiters.v[i].cmd == cmd && !G.waiters.v[i].bound) {
			G.waiters.v[i].bound = 1;
			enqueue(JOB_REQUEST, cmd, G.waiters.v[i].task, (*env)->NewGlobalRef(env, req));
			break;
		}
	UNLOCK();
}

GTM(void, doRetrieveServerResponse)(JNIEnv *env, jobject self, jobject resp, jlong arg)
{
	LOCK();
	reply r = replies[arg % 32];
	UNLOCK();
	if (!resp || r.arg != arg) return;
	if ((*env)->IsInstanceOf(env, resp, J.place_resp)) (*env)->SetBooleanField(env, resp, J.resp_success, r.status == 0);
	if ((*env)->IsInstanceOf(env, resp, J.cancel_resp)) (*env)->SetDoubleField(env, resp, J.resp_current, r.current);
}
