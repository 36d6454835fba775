package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.fendedex.sdk.r.R;

class al extends ao {

  public al(Activity activity, ProgressDialog dialog, Handler handler) {
    super(R.layout.fendedex_login, activity, dialog, handler);
  }

  @Override
  public final void a() {
    super.a();
    b(R.id.login_btn);
    b(R.id.editpwd_btn);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.login_btn) {
      AppUtils.login(f(), false, ((EditText) f().findViewById(R.id.user_edit)).getText().toString(),
          ((EditText) f().findViewById(R.id.password_edit)).getText().toString(), null);
    }
    else if (v.getId() == R.id.editpwd_btn) a(C.class.getName());
  }
}
