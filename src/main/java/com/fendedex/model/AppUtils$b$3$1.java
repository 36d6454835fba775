package com.fendedex.model;

import com.google.gson.JsonObject;

final class AppUtils$b$3$1 implements Runnable {
  private final JsonObject json;

  AppUtils$b$3$1(final AppUtils$b$3 outer, final JsonObject json) {
    this.json = json;
  }

  @Override
  public final void run() {
    AppUtils.loginResult(json);
  }
}
