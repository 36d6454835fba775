/*
 * Base for screens drawn straight into an activity with setContentView. Subclasses pick a layout,
 * register buttons with listenTo after show, and react in onClick. showScreen swaps to another
 * screen by class name and passes on the same activity, dialog and handler.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

class Screen implements View.OnClickListener {
  private final int layout;
  private final Activity activity;
  private final ProgressDialog dialog;
  private final Handler handler;

  Screen(int layout, Activity activity, ProgressDialog dialog, Handler handler) {
    this.layout = layout;
    this.activity = activity;
    this.dialog = dialog;
    this.handler = handler;
  }

  public void show() {
    activity.setContentView(layout);
  }

  final void listenTo(int id) {
    activity.findViewById(id).setOnClickListener(this);
  }

  final void showScreen(String className) {
    if (dialog.isShowing()) dialog.cancel();
    try {
      ((Screen) Class.forName(className).getConstructor(Activity.class, ProgressDialog.class, Handler.class).newInstance(activity, dialog, handler)).show();
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
    }
  }

  @Override
  public void onClick(View v) {
  }

  final Activity getActivity() {
    return activity;
  }

  final ProgressDialog getDialog() {
    return dialog;
  }

  final Handler getHandler() {
    return handler;
  }
}
