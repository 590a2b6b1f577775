package jp.torbetra.nensho2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
