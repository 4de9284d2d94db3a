package com.syvirex.tw.bhth;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
