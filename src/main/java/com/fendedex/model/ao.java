package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

class ao implements View.OnClickListener {
  private final int layout;
  private final Activity activity;
  private final ProgressDialog dialog;
  private final Handler handler;

  ao(int layout, Activity activity, ProgressDialog dialog, Handler handler) {
    this.layout = layout;
    this.activity = activity;
    this.dialog = dialog;
    this.handler = handler;
  }

  public void a() {
    activity.setContentView(layout);
  }

  final void b(int id) {
    activity.findViewById(id).setOnClickListener(this);
  }

  final void a(String className) {
    if (dialog.isShowing()) dialog.cancel();
    try {
      ((ao) Class.forName(className).getConstructor(Activity.class, ProgressDialog.class, Handler.class).newInstance(activity, dialog, handler)).a();
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
    }
  }

  @Override
  public void onClick(View v) {
  }

  final Activity f() {
    return activity;
  }

  final ProgressDialog g() {
    return dialog;
  }

  final Handler h() {
    return handler;
  }
}
