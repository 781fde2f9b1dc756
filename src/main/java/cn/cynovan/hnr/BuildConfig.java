package cn.cynovan.hnr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
