package com.fendedex.model;

import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;

final class AppUtils$b$3$2 implements Runnable {

  AppUtils$b$3$2(final AppUtils$b$3 outer) {
  }

  @Override
  public final void run() {
    AppUtils.loginCallback.callback(false, new Bundle());
    Toast.makeText(AppUtils.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
  }
}
