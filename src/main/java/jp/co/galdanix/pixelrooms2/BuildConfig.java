package jp.co.galdanix.pixelrooms2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
