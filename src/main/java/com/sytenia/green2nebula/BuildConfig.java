package com.sytenia.green2nebula;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
