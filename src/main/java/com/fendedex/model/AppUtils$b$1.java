package com.fendedex.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

final class AppUtils$b$1 implements Runnable {
  private final List friends;

  AppUtils$b$1(final List friends) {
    this.friends = friends;
  }
  
  /**
   * Google counterpart: caches under the Google code key and uploads under the id from loadMe().
   * Any failure, including a null account, is only logged.
   */
  @Override
  public final void run() {
    try {
      String str = new Gson().toJson(this.friends);
      AppUtils.log.info("upload friends:{}", str);
      AppUtils.saveData("FRIEND_STATUS_"+AppUtils.getUnid()+"_"+V.GOOGLE.getCode(), str);
      JsonObject json = ai.d(AppUtils.googleCalls.loadMe().getId(), str);
      AppUtils.log.info("upload friend result:{}", json);
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
    }
  }
}
