package com.zallebex.mafatihEn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
