package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change-password screen. It checks the account id, password and new password locally before
 * sending them to the server.
 */
class C extends ao {
  private static final Logger LOG = LoggerFactory.getLogger(C.class);
  
  public C(Activity activity, ProgressDialog dialog, Handler handler) {
    super(R.layout.fendedex_editpwd, activity, dialog, handler);
  }
  
  @Override
  public final void a() {
    super.a();
    
    int[] ids = {R.id.cannel_login, R.id.edit_btn};
    for (int id : ids) {
      b(id);
    }
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);
    
    if (v.getId() == R.id.cannel_login) {
      a(al.class.getName());
    }
    else if(v.getId() == R.id.edit_btn){
      final String accountId = ((EditText) f().findViewById(R.id.user_edit)).getEditableText().toString();
      // Each failed check shows a toast, closes the progress dialog if it is open, and returns
      // before any network call.
      if (!h.a(accountId)) {
        Toast.makeText(f(), R.string.login_empty, Toast.LENGTH_LONG).show();
        LOG.warn("account id:{}", accountId);
        if (g().isShowing()) g().cancel();
        return;
      }
      
      final String password = ((EditText) f().findViewById(R.id.password_edit)).getEditableText().toString();
      if (!h.a(password)) {
        Toast.makeText(f(), R.string.login_empty, Toast.LENGTH_LONG).show();
        // Passwords are never written to the log; only the account id is.
        LOG.warn("account pwd rejected");
        if (g().isShowing()) g().cancel();
        return;
      }
      final String npwd = ((EditText) f().findViewById(R.id.npwd_edit)).getEditableText().toString();
      if (!h.a(npwd)) {
        Toast.makeText(f(), R.string.login_empty, Toast.LENGTH_LONG).show();
        LOG.warn("account pwd rejected");
        if (g().isShowing()) g().cancel();
        return;
      }
      
      // The account id must be 4 to 20 letters, digits, _ or -. For example, "ab_1" passes and
      // "ab" fails.
      if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
        LOG.warn("account id:{}", accountId);
        Toast.makeText(f(), R.string.accountid_size, Toast.LENGTH_LONG).show();
        if (g().isShowing()) g().cancel();
        return;
      }
      
      // Only the new password needs 6 to 20 of these characters. The current password is only
      // checked by h.a.
      if (!npwd.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
        LOG.warn("account pwd rejected");
        Toast.makeText(f(), R.string.pwd_size, Toast.LENGTH_LONG).show();
        if (g().isShowing()) g().cancel();
        return;
      }
      
      final String npwdOnce = ((EditText) f().findViewById(R.id.npwd_edit2)).getEditableText().toString();
      // The confirmation is checked last, so a mismatch is reported only after the format rules
      // pass.
      if (!npwd.equals(npwdOnce)) {
        Toast.makeText(f(), R.string.pwd_not_the_same, Toast.LENGTH_LONG).show();
        if (g().isShowing()) g().cancel();
        return;
      }
      
      if (!g().isShowing()) g().show();
      AppUtils.executor().execute(new Runnable() {
        @Override
        public void run() {
          // Runs on the executor. The reply is handled on the thread behind h().
          final JsonObject r = ServerCalls.editPassword(accountId, password, npwd);
          h().post(new Runnable() {
            @Override
            public void run() {
              // 1000 is the server's success code
              if (r != null && r.has("code") &&
                      r.get("code").getAsInt() == 1000) {
                Toast.makeText(f(), R.string.editpwdsuccess, Toast.LENGTH_LONG).show();
              } else {
                Toast.makeText(f(), r != null && r.has("codeValue") ? AppUtils.getErrorMessage(r.get("codeValue").getAsString()) : f().getString(R.string.unknown_fail), Toast.LENGTH_LONG).show();
              }
              // Returns to the al screen whether or not the change succeeded.
              a(al.class.getName());
            }
          });
        }
      });
    }
  }
}
