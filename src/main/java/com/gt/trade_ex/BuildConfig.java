package com.gt.trade_ex;

public final class BuildConfig {
}
