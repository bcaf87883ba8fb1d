/*
 * Stand-in for the client-core library "gtcore" (stubs/native): what its parts share with the
 * indicator engine (indicators.c).
 */
#ifndef GTCORE_H
#define GTCORE_H

#include <jni.h>

typedef struct gt_bar { jlong time; double open, high, low, close, volume; } gt_bar;

/* Copies the bars of the series the QuoteMgr with this handle has selected (its current periodicity,
   set by QuoteMgr.setPeriodicity) into a malloc'd array, oldest first, the forming bar last. Returns
   the count (0 when unknown) and sets *out (the caller frees it; NULL when the count is 0). Thread-safe. */
int gt_copy_bars(jlong quote_handle, gt_bar **out);

/* Set-up of the indicator engine, called from JNI_OnLoad (FindClass sees the app's classes there). */
void gt_indicators_onload(JNIEnv *env);

#endif
