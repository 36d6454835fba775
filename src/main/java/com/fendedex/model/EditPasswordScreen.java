/*
 * Presents a password-change form and sends the change to the server. Showing it routes the cancel
 * and submit buttons to onClick, and cancel goes back to the login screen. Submit reads the
 * account id, current password, new password and confirmation, and checks them in a fixed order.
 * The first failed check shows a toast and cancels the progress dialog. When all checks pass, the
 * server call runs on a background executor and its reply is posted back through the handler for
 * the result toast.
 */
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

class EditPasswordScreen extends Screen {
  private static final Logger LOG = LoggerFactory.getLogger(EditPasswordScreen.class);
  
  public EditPasswordScreen(Activity activity, ProgressDialog dialog, Handler handler) {
    super(R.layout.fendedex_editpwd, activity, dialog, handler);
  }
  
  @Override
  public final void show() {
    super.show();
    
    // Only these two ids get listeners here, so onClick acts on just these buttons after
    // super.onClick.
    int[] ids = {R.id.cannel_login, R.id.edit_btn};
    for (int id : ids) {
      listenTo(id);
    }
  }
  
  @Override
  public void onClick(View v) {
    super.onClick(v);
    
    if (v.getId() == R.id.cannel_login) {
      showScreen(LoginScreen.class.getName());
    }
    else if(v.getId() == R.id.edit_btn){
      // Fields are read from the activity on each click, so the values are what is typed at tap
      // time.
      final String accountId = ((EditText) getActivity().findViewById(R.id.user_edit)).getEditableText().toString();
      if (!Strings.notBlank(accountId)) {
        Toast.makeText(getActivity(), R.string.login_empty, Toast.LENGTH_LONG).show();
        LOG.warn("account id:{}", accountId);
        // Closes the dialog only if it is open, then returns without contacting the server.
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      
      final String password = ((EditText) getActivity().findViewById(R.id.password_edit)).getEditableText().toString();
      if (!Strings.notBlank(password)) {
        Toast.makeText(getActivity(), R.string.login_empty, Toast.LENGTH_LONG).show();
        LOG.warn("account pwd rejected");
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      final String npwd = ((EditText) getActivity().findViewById(R.id.npwd_edit)).getEditableText().toString();
      if (!Strings.notBlank(npwd)) {
        Toast.makeText(getActivity(), R.string.login_empty, Toast.LENGTH_LONG).show();
        LOG.warn("account pwd rejected");
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      
      // For example, "ab_1" passes with 4 characters, "abc" fails with 3, and "a.b_c" fails
      // because '.' is not allowed.
      if (!accountId.matches("[0-9A-Za-z\\_\\-]{4,20}")) {
        LOG.warn("account id:{}", accountId);
        Toast.makeText(getActivity(), R.string.accountid_size, Toast.LENGTH_LONG).show();
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      
      // Only the new password needs 6 to 20 of these characters. The current password is only
      // checked by Strings.notBlank.
      if (!npwd.matches("[0-9A-Za-z\\_\\-]{6,20}")) {
        LOG.warn("account pwd rejected");
        Toast.makeText(getActivity(), R.string.pwd_size, Toast.LENGTH_LONG).show();
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      
      final String npwdOnce = ((EditText) getActivity().findViewById(R.id.npwd_edit2)).getEditableText().toString();
      // The comparison is exact, so "abc123" against "abc123 " fails. Because npwd is already
      // non-blank, an empty confirmation also fails here.
      if (!npwd.equals(npwdOnce)) {
        Toast.makeText(getActivity(), R.string.pwd_not_the_same, Toast.LENGTH_LONG).show();
        if (getDialog().isShowing()) getDialog().cancel();
        return;
      }
      
      // The isShowing guard avoids calling show on a dialog that is already visible.
      if (!getDialog().isShowing()) getDialog().show();
      AppUtils.executor().execute(new Runnable() {
        @Override
        public void run() {
          // Runs on the executor. The reply is handled on the thread behind getHandler().
          final JsonObject reply = ServerCalls.editPassword(accountId, password, npwd);
          // The reply is a final local, so the posted Runnable can read it after the network call
          // returns.
          getHandler().post(new Runnable() {
            @Override
            public void run() {
              // 1000 is the server's success code
              if (reply != null && reply.has("code") &&
                      reply.get("code").getAsInt() == 1000) {
                Toast.makeText(getActivity(), R.string.editpwdsuccess, Toast.LENGTH_LONG).show();
              } else {
                // A null reply or one without codeValue falls back to unknown_fail. Otherwise
                // codeValue is mapped through AppUtils.getErrorMessage.
                Toast.makeText(getActivity(), reply != null && reply.has("codeValue") ? AppUtils.getErrorMessage(reply.get("codeValue").getAsString()) : getActivity().getString(R.string.unknown_fail), Toast.LENGTH_LONG).show();
              }
              // Returns to the login screen whether or not the change succeeded.
              showScreen(LoginScreen.class.getName());
            }
          });
        }
      });
    }
  }
}
