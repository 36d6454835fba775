package com.fendedex.model;

import com.google.gson.Gson;

import java.util.List;

final class AppUtils$1$1 implements Runnable {
  private final List friends;
  private final String userId;

  AppUtils$1$1(final List friends, final String userId) {
    this.friends = friends;
    this.userId = userId;
  }
  
  /**
   * Stores the friends JSON under a key made of the unid and the Facebook code, then hands it to
   * ai.d. Failures are only logged.
   */
  @Override
  public final void run() {
    try {
      String str = new Gson().toJson(this.friends);
      AppUtils.saveData("FRIEND_STATUS_"+AppUtils.getUnid()+"_"+V.FACEBOOK.getCode(), str);
      ai.d(this.userId, str);
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
    }
  }
}
