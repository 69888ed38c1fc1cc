package org.dorvatix.museoscienzapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
