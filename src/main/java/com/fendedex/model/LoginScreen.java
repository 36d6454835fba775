/*
 * Account login screen. The login button sends the typed id and password to AppUtils.login with
 * auto false, so a failure leaves this screen in place; the other button swaps to
 * EditPasswordScreen.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.fendedex.sdk.r.R;

class LoginScreen extends Screen {

  public LoginScreen(Activity activity, ProgressDialog dialog, Handler handler) {
    super(R.layout.fendedex_login, activity, dialog, handler);
  }

  @Override
  public final void show() {
    super.show();
    listenTo(R.id.login_btn);
    listenTo(R.id.editpwd_btn);
  }

  @Override
  public void onClick(View v) {
    // Passes a null callback so the one set by the public login stays in use.
    if (v.getId() == R.id.login_btn) {
      AppUtils.login(getActivity(), false,
          ((EditText) getActivity().findViewById(R.id.user_edit)).getText().toString(),
          ((EditText) getActivity().findViewById(R.id.password_edit)).getText().toString(), null);
    }
    else if (v.getId() == R.id.editpwd_btn) showScreen(EditPasswordScreen.class.getName());
  }
}
