/* Stand-in for Facebook's login: a current access token succeeds, none cancels. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
  private static final LoginManager INSTANCE = new LoginManager();
  private FacebookCallback<LoginResult> callback;

  public static LoginManager getInstance() {
    return INSTANCE;
  }

  public void registerCallback(FacebookCallback<LoginResult> callback) {
    this.callback = callback;
  }

  /**
   * Shows no login dialog and ignores permissions; the current token alone picks the outcome.
   */
  public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
    AccessToken token = AccessToken.getCurrentAccessToken();
    if (token == null) callback.onCancel();
    else callback.onSuccess(new LoginResult(token));
  }
}
