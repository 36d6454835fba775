package com.fendedex.model;

final class AppUtils$33$1 implements VoidCallback {
  
  /**
   * Callback that only logs and has no other effect.
   */
  @Override
  public final void callback() {
    AppUtils.log.info("show achievements_show");
  }
}
