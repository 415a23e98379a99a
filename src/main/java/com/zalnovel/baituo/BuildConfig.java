package com.zalnovel.baituo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
