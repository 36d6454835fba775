package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class AppUtils$18$2 implements Runnable {
  private final Activity activity;
  
  AppUtils$18$2(final Activity activity) {
    this.activity = activity;
  }
  
  /**
   * Reports a failed Facebook login to the callback with an empty Bundle, then shows the failure
   * toast.
   */
  @Override
  public final void run() {
    AppUtils.loginCallback.callback(false, new Bundle());
    Toast.makeText(this.activity, R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
  }
}
