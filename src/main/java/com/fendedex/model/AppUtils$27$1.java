package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

final class AppUtils$27$1 implements Runnable {
  private final ak serverInfo;
  private final ProgressDialog dialog;
  private final RecDownloadCallback callback;
  private final Activity activity;

  AppUtils$27$1(final ak serverInfo, final ProgressDialog dialog, final RecDownloadCallback callback, final Activity activity) {
    this.serverInfo = serverInfo;
    this.dialog = dialog;
    this.callback = callback;
    this.activity = activity;
  }
  
  /**
   * Closes the progress dialog first in both cases. Null server info reports failure with no data.
   * Otherwise it opens DownloadActivity, and callback is not called here.
   */
  @Override
  public final void run() {
    AppUtils.log.info("serverAppinfo:{}", serverInfo);
    dialog.cancel();
    if (serverInfo == null) {
      AppUtils.log.info("download ret 1");
      callback.receive(false, null);
      return;
    }
    Intent intent = new Intent(activity, DownloadActivity.class);
    activity.startActivity(intent);
  }
}
