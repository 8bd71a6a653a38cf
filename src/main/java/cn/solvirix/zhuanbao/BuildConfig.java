package cn.solvirix.zhuanbao;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
