/*
 * Robolectric tests that drive AppUtils through its public flows, with the test class standing in
 * as the game. Its callbacks store what they receive in result, data and name. Its GoogleCalls
 * side keeps the listener and the achievements callback so a test can fire them by hand. A shared
 * AccountServer built on the fendedex_server address holds the uploaded friend lists the tests
 * check, and settle() lets the executor and the main looper finish queued work before each assert.
 */
package com.fendedex.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.fendedex.sdk.r.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.AccountServer;
import store.Store;

/** The test is the game. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest implements LoginCallback, ChargeCallback, RecDownloadCallback, GoogleCalls, GoogleCalls.GoogleAccount {
  static AccountServer server;
  Activity activity;
  Boolean result;
  Bundle data;
  String name;
  Listener listener;
  VoidCallback shown;

  public void callback(boolean ok, Bundle bundle) {
    result = ok;
    data = bundle;
  }

  /**
   * Payment results reuse receive, so name holds the item id, not its name.
   */
  public void callback(boolean ok, String itemId, String itemName) {
    receive(ok, itemId);
  }

  public void receive(boolean ok, String app) {
    result = ok;
    name = app;
  }

  /**
   * The test is also the Google account: id g1, name G, no email.
   */
  public GoogleAccount loadMe() {
    return this;
  }

  public String getId() {
    return "g1";
  }

  public String getDisplayName() {
    return "G";
  }

  public String getEmail() {
    return null;
  }

  public void login(Listener l) {
    listener = l;
  }

  public void showAchievements(VoidCallback callback) {
    shown = callback;
  }

  @Before
  public void setUp() throws Exception {
    activity = Robolectric.setupActivity(Activity.class);
    // Created once and kept static, so accounts made in one test remain for later ones.
    if (server == null) server = new AccountServer(activity.getString(R.string.fendedex_server));
    // Clears unid so each test starts without a login.
    AppUtils.setUnid(null);
  }

  /** Runs the executor's work and the UI thread's until both are done. */
  static void settle() throws Exception {
    for (int i = 0; i < 4; i++) {
      // Waiting on an empty task means all work queued before it on the single-thread executor has
      // run; idling the looper then runs the posted UI work. Several rounds cover flows that hop
      // between the two more than once.
      AppUtils.executor().submit(new Thread()).get();
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  void type(int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  void click(int id) throws Exception {
    activity.findViewById(id).performClick();
    settle();
  }

  void logInOnScreen(String account, String pwd) throws Exception {
    type(R.id.user_edit, account);
    type(R.id.password_edit, pwd);
    click(R.id.login_btn);
  }

  void assertToast(int id) {
    assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
  }

  void assertFriends(String json, String id, Platform kind) {
    assertEquals(json, server.friends.get(id));
    // The key is built from the unid current when asserting, which must be the one used at upload.
    assertEquals(json, activity.getSharedPreferences("fendedex", Context.MODE_PRIVATE).getString("FRIEND_STATUS_" + AppUtils.getUnid() + "_" + kind.getCode(), ""));
  }

  @Test
  public void accountLoginThenAutomaticLogin() throws Exception {
    // The first login goes through the screen and saves the account; the second finds it and logs
    // in without typing.
    AppUtils.login(activity, this);
    logInOnScreen("ann_1", "pass_1");
    // pwd is left out of the Bundle.
    assertNull(data.getString("pwd"));
    data = null;
    AppUtils.login(activity, this);
    settle();
    assertNotNull(data.getString("unid"));

    // A wrong password with auto false must report false and show the coded message.
    AppUtils.login(activity, false, "ann_1", "wrong", null);
    settle();
    assertFalse(result);
    assertEquals(activity.getString(R.string.CODE_PWD_WRONG) + "(1002)", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void changePasswordChecksRulesThenReturnsToLogin() throws Exception {
    AppUtils.login(activity, this);
    logInOnScreen("bob_1", "pass_1");
    click(R.id.editpwd_btn);
    // A two-letter id fails the format check before any request is sent.
    type(R.id.user_edit, "bo");
    type(R.id.password_edit, "pass_1");
    type(R.id.npwd_edit, "pass_2");
    type(R.id.npwd_edit2, "pass_2");
    click(R.id.edit_btn);
    assertToast(R.string.accountid_size);
    type(R.id.user_edit, "bob_1");
    click(R.id.edit_btn);
    assertToast(R.string.editpwdsuccess);
    result = null;
    // Logging in with the new password shows the change reached the server.
    logInOnScreen("bob_1", "pass_2");
    assertTrue(result);
  }

  @Test
  public void facebookLogin() throws Exception {
    // With no current token, the flow is expected to end in CODE_FB_LOGIN_FAIL.
    AccessToken.setCurrentAccessToken(null);
    AppUtils.loginFacebook(activity, this);
    settle();
    assertToast(R.string.CODE_FB_LOGIN_FAIL);

    AccessToken.setCurrentAccessToken(new AccessToken("token", "fb1"));
    GraphRequest.profile = new JSONObject("{id:fb1,name:Fay}");
    AppUtils.loginFacebook(activity, this);
    settle();
    assertEquals(AppUtils.getUnid(), data.getString("unid"));
  }

  @Test
  public void facebookFriendsUpload() throws Exception {
    // Reuses facebookLogin so a token for fb1 is current.
    facebookLogin();
    GraphRequest.friends = new JSONArray("[{id:f1}]");
    AppUtils.uploadFacebookFriends();
    settle();
    assertFriends("[\"f1\"]", "fb1", Platform.FACEBOOK);
  }

  @Test
  public void googleLoginAndFriendsUpload() throws Exception {
    AppUtils.loginGoogle(activity, this, this);
    listener.onLogin(this);
    settle();
    assertEquals(AppUtils.getLocale(), data.getString("location"));
    listener.onFriends(Arrays.asList("g2"));
    settle();
    assertFriends("[\"g2\"]", "g1", Platform.GOOGLE);
  }

  @Test
  public void achievementsReachTheGame() {
    AppUtils.loginGoogle(activity, this, this);
    AppUtils.showAchievements();
    assertNotNull(shown);
  }

  @Test
  public void payBehindLogin() throws Exception {
    // No login yet, so pay opens the login screen; before Store.setPaid(true), the purchase is
    // expected to fail with pay_fail.
    AppUtils.pay(activity, "i1", "Sword", this);
    logInOnScreen("cid_1", "pass_1");
    assertEquals("i1", name);
    assertFalse(result);
    assertToast(R.string.pay_fail);
    Store.setPaid(true);
    // unid is set now, so this pay skips the login, and the result is checked without settle().
    AppUtils.pay(activity, "i2", "Shield", this);
    assertTrue(result);
  }

  @Test
  public void recommendedDownload() throws Exception {
    // Before appName and appUrl are set, the fetch is expected to fail.
    AppUtils.recDownload(activity, this);
    settle();
    assertFalse(result);

    server.appName = "Racer";
    server.appUrl = "market://racer";
    AppUtils.recDownload(activity, this);
    settle();
    // Builds DownloadActivity from the Intent that ShowRecApp started, then clicks its button.
    activity = Robolectric.buildActivity(DownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    shadowOf(activity).getContentView().performClick();
    assertEquals(server.appUrl, shadowOf(activity).getNextStartedActivity().getDataString());
    assertTrue(result && activity.isFinishing());
    assertEquals("Racer", name);
  }
}
