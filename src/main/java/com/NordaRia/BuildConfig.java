package com.NordaRia;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
