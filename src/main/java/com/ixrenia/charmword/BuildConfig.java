package com.ixrenia.charmword;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
