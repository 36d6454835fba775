package com.fendedex.model;

final class AppUtils$22$1 implements Runnable {
  private final aa info;
  
  AppUtils$22$1(final aa info) {
    this.info = info;
  }
  
  /**
   * Calls login with the true flag, info.c and info.b, and null elsewhere.
   */
  @Override
  public final void run() {
    AppUtils.login(null, true, info.c, info.b, null);
  }
}
