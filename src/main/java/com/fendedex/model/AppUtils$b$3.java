package com.fendedex.model;

import com.google.gson.JsonObject;

final class AppUtils$b$3 implements Runnable {
  final AppUtils.b outer;
  private final GoogleCalls.GoogleAccount account;
  
  AppUtils$b$3(final AppUtils.b outer, final GoogleCalls.GoogleAccount account) {
    this.outer = outer;
    this.account = account;
  }
  
  /**
   * Sends the account to ai.b off the UI thread. The reply goes to AppUtils$b$3$1 and a failure
   * goes to AppUtils$b$3$2, both on the UI thread.
   */
  @Override
  public final void run() {
    try {
      final JsonObject json = ai.b(account.getId(), account.getDisplayName(), account.getEmail(), AppUtils.getLocale());
      this.outer.activity.runOnUiThread(new AppUtils$b$3$1(this, json));
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
      
      outer.activity.runOnUiThread(new AppUtils$b$3$2(this));
    }
  }
}
