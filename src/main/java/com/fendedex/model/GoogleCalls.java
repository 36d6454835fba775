/*
 * Game-side Google hooks: AppUtils asks the game to log in and show achievements, and reads the
 * account back for friend uploads.
 */
package com.fendedex.model;

import java.util.List;

/** Google Play games: the game implements it. */
public interface GoogleCalls {
  GoogleAccount loadMe();
  void login(Listener listener);
  void showAchievements(VoidCallback callback);

  interface GoogleAccount {
    String getId();
    String getDisplayName();
    String getEmail();
  }

  interface Listener {
    void onLogin(GoogleAccount account);
    void onFriends(List friends);
  }
}
