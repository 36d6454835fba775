package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

final class AppUtils$47$1 implements Runnable {
  private final Activity activity;
  private final String message;
  private final ProgressDialog dialog;

  AppUtils$47$1(final Activity activity, final String message, ProgressDialog dialog) {
    this.activity = activity;
    this.message = message;
    this.dialog = dialog;
  }
  
  /**
   * Shows the message, then closes the progress dialog. Cancelling an already closed dialog does
   * nothing.
   */
  @Override
  public final void run() {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    dialog.cancel();
  }
}
