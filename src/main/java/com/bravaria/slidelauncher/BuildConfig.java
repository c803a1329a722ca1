package com.bravaria.slidelauncher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
