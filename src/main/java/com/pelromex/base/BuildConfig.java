package com.pelromex.base;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
