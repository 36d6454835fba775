/*
 * Static hub for account, Facebook and Google login, friend uploads, payments and the recommended
 * app. Each public entry point first stores its activity and callback in static fields. The nested
 * Runnables and listeners read those fields later, so they use the values from the latest call.
 * Every ServerCalls request runs on one single-thread executor, and its outcome is posted back
 * with runOnUiThread, where loginCallback is called and toasts are shown. A successful login sets
 * unid, which pay checks before buying, recDownload sends and the friend-cache keys include.
 * Account and Google replies are parsed by loginResult; Facebook replies are parsed in
 * FacebookUserCallback.
 */
package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.fendedex.sdk.r.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import store.Store;

public final class AppUtils {
  /**
   * Shared logger; the nested classes, Screen and ServerCalls also write to it.
   */
  static final Logger log = LoggerFactory.getLogger(AppUtils.class);
  /**
   * A single worker thread, so server calls run one at a time in the order queued, and a slow call
   * holds back the ones behind it.
   */
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
  /**
   * Latest activity given to an entry point. Toasts, preferences, string resources and the server
   * address in ServerCalls all read it, so an entry point must have set it before any of these
   * run.
   */
  static Activity activity;
  /**
   * Receives the outcome of whichever login runs next; each entry point replaces it, and pay
   * installs a PayAfterLogin here.
   */
  static LoginCallback loginCallback;
  /**
   * Only set by loginGoogle; showAchievements and GoogleFriendsUpload read it.
   */
  static GoogleCalls googleCalls;
  /**
   * Latest reply of recDownload, null when that fetch failed; DownloadActivity reads it from here.
   */
  static RecApp recApp;
  /**
   * DownloadActivity gives the click result to it.
   */
  static RecDownloadCallback recCallback;
  /**
   * Session id from the latest successful login reply; it is blank until then, which makes pay log
   * in first.
   */
  private static String unid;
  private static String location;

  /**
   * Package access so screens and tests queue work on the same thread.
   */
  static ExecutorService executor() {
    return EXECUTOR;
  }

  /**
   * Writes to the same "fendedex" preferences file that login reads; apply() returns before the
   * value reaches storage.
   */
  static void saveData(String key, String value) {
    activity.getSharedPreferences("fendedex", Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }

  public static String getUnid() {
    return unid;
  }

  static void setUnid(String value) {
    unid = value;
  }

  static void setLocation(String value) {
    location = value;
  }

  /**
   * Default locale as text, such as en_US; it is sent with the Google login.
   */
  static String getLocale() {
    return Locale.getDefault().toString();
  }

  /**
   * Treats codeValue as the name of a string resource; getIdentifier returns 0 when none exists,
   * so the raw codeValue is shown instead.
   */
  static String getErrorMessage(String codeValue) {
    int id = activity.getResources().getIdentifier(codeValue, "string", activity.getPackageName());
    return id == 0 ? codeValue : activity.getString(id);
  }

  /** Reports a login reply to loginCallback, with a toast on failure; true on success. */
  static boolean loginResult(JsonObject json) {
    Bundle info = new Bundle();
    // This default is kept for a reply whose code is neither 1000 nor paired with a codeValue, and
    // when reading the reply throws.
    String message = activity.getString(R.string.unknown_fail);
    try {
      // A null reply is what ServerCalls returns when the request or the parse fails.
      if (json == null || !json.has("code")) message = activity.getString(R.string.network_fail);
      else if (json.get("code").getAsInt() == 1000) {
        JsonObject data = json.get("data").getAsJsonObject();
        // unid is set before the fields are copied, so it stays set even if the copy below throws
        // and the login is reported as failed.
        setUnid(data.get("unid").getAsString());
        setLocation(data.has("location") ? data.get("location").getAsString() : null);
        for (Entry<String, JsonElement> entry : data.entrySet()) {
          // Each data field goes in as a string except pwd, matched in any letter case. A field
          // that is an object, an array or JSON null throws, and the false callback then gets the
          // fields copied so far.
          if (!entry.getKey().equalsIgnoreCase("pwd")) info.putString(entry.getKey(), entry.getValue().getAsString());
        }
        loginCallback.callback(true, info);
        return true;
      }
      else if (json.has("codeValue")) message = getErrorMessage(json.get("codeValue").getAsString())+"("+json.get("code").getAsInt()+")";
    } catch (Exception e) {
      log.warn("Exception", e);
    }
    // Each failure path ends here, so the callback runs once with false before the toast.
    loginCallback.callback(false, info);
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    return false;
  }

  /**
   * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
   * as the UI thread.
   */
  private static void showLogin() {
    new LoginScreen(activity, new ProgressDialog(activity), new Handler()).show();
  }

  /**
   * With no saved account the login screen opens. Otherwise the saved id and password are replayed
   * through AutoLogin, which reopens the screen if that login fails.
   */
  public static void login(Activity activity, LoginCallback callback) {
    AppUtils.activity = activity;
    loginCallback = callback;
    // The value is a SavedAccount as JSON, written after an earlier successful login.
    String saved = activity.getSharedPreferences("fendedex", Context.MODE_PRIVATE).getString("account", null);
    if (saved == null) showLogin();
    else activity.runOnUiThread(new AutoLogin(new Gson().fromJson(saved, SavedAccount.class)));
  }

  /**
   * A null activity or callback keeps the stored one, which lets AutoLogin and LoginScreen reuse
   * what the public login set; auto makes a failed login reopen the login screen.
   */
  static void login(Activity activity, final boolean auto, final String account, final String pwd, LoginCallback callback) {
    if (activity != null) AppUtils.activity = activity;
    if (callback != null) loginCallback = callback;
    executor().execute(new Runnable() {
      @Override
      public void run() {
        // Blocking network call, hence the executor.
        final JsonObject json = ServerCalls.login(account, pwd);
        AppUtils.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Only a successful login saves the account, replacing any earlier one, so the next
            // public login can use it.
            if (loginResult(json)) {
              SavedAccount info = new SavedAccount();
              info.c = account;
              info.b = pwd;
              saveData("account", new Gson().toJson(info));
            }
            else if (auto) showLogin();
          }
        });
      }
    });
  }

  /**
   * Success fetches the user's profile with a Graph me request that FacebookUserCallback handles;
   * cancel and error both end in FacebookLoginFail on the UI thread.
   */
  public static void loginFacebook(final Activity activity, LoginCallback callback) {
    AppUtils.activity = activity;
    loginCallback = callback;
    LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult result) {
        GraphRequest.newMeRequest(result.getAccessToken(), new FacebookUserCallback()).executeAsync();
      }

      @Override
      public void onCancel() {
        activity.runOnUiThread(new FacebookLoginFail(activity));
      }

      @Override
      public void onError(FacebookException e) {
        activity.runOnUiThread(new FacebookLoginFail(activity));
      }
    });
    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends"));
  }

  /**
   * Needs a current access token from an earlier Facebook login; the token's user id is sent with
   * the friend list.
   */
  public static void uploadFacebookFriends() {
    final AccessToken token = AccessToken.getCurrentAccessToken();
    GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
      @Override
      public void onCompleted(JSONArray objects, GraphResponse response) {
        List<String> ids = new ArrayList<String>();
        try {
          // Keeps only each friend's id, so [{id:f1}] becomes ["f1"]; a null list or an item
          // without an id throws before anything is queued.
          for (int i = 0; i < objects.length(); i++) ids.add(objects.getJSONObject(i).getString("id"));
          executor().execute(new FacebookFriendsUpload(ids, token.getUserId()));
        } catch (Exception e) {
          log.warn("Exception", e);
        }
      }
    }).executeAsync();
  }

  /**
   * The game later drives the flow by calling onLogin and onFriends on the GoogleListener.
   */
  public static void loginGoogle(Activity activity, GoogleCalls calls, LoginCallback callback) {
    AppUtils.activity = activity;
    googleCalls = calls;
    loginCallback = callback;
    calls.login(new GoogleListener(activity));
  }

  public static void showAchievements() {
    // Needs loginGoogle first, since googleCalls is only set there.
    googleCalls.showAchievements(new AchievementsShown());
  }

  public static void pay(Activity activity, String itemId, String itemName, ChargeCallback callback) {
    // A blank unid means no login yet, so a login runs first and PayAfterLogin starts the payment
    // only if it succeeds.
    if (Strings.notBlank(unid)) startPay(activity, itemId, itemName, callback);
    else login(activity, new PayAfterLogin(activity, itemId, itemName, callback));
  }

  /**
   * Shows a progress dialog while Store buys the item; callback gets the outcome with the item's
   * id and name on whatever thread Store calls the listener from.
   */
  static void startPay(final Activity activity, final String itemId, final String itemName, final ChargeCallback callback) {
    final ProgressDialog dialog = ProgressDialog.show(activity, null, null);
    Store.buy(activity, itemId, new Store.Listener() {
      @Override
      public void onResult(boolean paid) {
        if (paid) dialog.cancel();
        else activity.runOnUiThread(new PayFail(activity, activity.getString(R.string.pay_fail), dialog));
        callback.callback(paid, itemId, itemName);
      }
    });
  }

  /**
   * A progress dialog shows while the recommendation is fetched on the executor with the current
   * unid; ShowRecApp then closes the dialog on the UI thread.
   */
  public static void recDownload(final Activity activity, final RecDownloadCallback callback) {
    AppUtils.activity = activity;
    recCallback = callback;
    final ProgressDialog dialog = ProgressDialog.show(activity, null, null);
    executor().execute(new Runnable() {
      @Override
      public void run() {
        // Kept in the static field because DownloadActivity reads it from there, not from the
        // Intent.
        recApp = ServerCalls.recApp(unid);
        activity.runOnUiThread(new ShowRecApp(recApp, dialog, callback, activity));
      }
    });
  }

  /**
   * Moves the game's Google callbacks onto the executor; it keeps the activity so GoogleLogin can
   * post its reply there.
   */
  static final class GoogleListener implements GoogleCalls.Listener {
    final Activity activity;

    GoogleListener(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onLogin(GoogleCalls.GoogleAccount account) {
      executor().execute(new GoogleLogin(this, account));
    }

    @Override
    public void onFriends(List friends) {
      executor().execute(new GoogleFriendsUpload(friends));
    }
  }

  /**
   * Friend-list upload for Facebook: userId is the access token's user id, sent as the id field
   * with the friends JSON.
   */
  static final class FacebookFriendsUpload implements Runnable {
    private final List friends;
    private final String userId;

    FacebookFriendsUpload(final List friends, final String userId) {
      this.friends = friends;
      this.userId = userId;
    }

    /**
     * Stores the friends JSON under a key made of the unid and the Facebook code, then hands it to
     * ServerCalls.friends. Failures are only logged.
     */
    @Override
    public final void run() {
      try {
        String str = new Gson().toJson(this.friends);
        // The cache is written before the upload, so it is kept even if the upload fails; with
        // unid u7 the key is FRIEND_STATUS_u7_1.
        AppUtils.saveData("FRIEND_STATUS_"+AppUtils.getUnid()+"_"+Platform.FACEBOOK.getCode(), str);
        ServerCalls.friends(this.userId, str);
      } catch (Exception e) {
        AppUtils.log.warn("Exception", e);
      }
    }
  }

  static final class FacebookLoginFail implements Runnable {
    private final Activity activity;

    FacebookLoginFail(final Activity activity) {
      this.activity = activity;
    }

    /**
     * Reports a failed Facebook login to the callback with an empty Bundle, then shows the failure
     * toast.
     */
    @Override
    public final void run() {
      AppUtils.loginCallback.callback(false, new Bundle());
      Toast.makeText(this.activity, R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Handles the Graph user reply. A null user fails at once. Otherwise the server call runs off the
   * UI thread and its result is reported back on it.
   */
  static final class FacebookUserCallback implements GraphRequest.GraphJSONObjectCallback {

    @Override
    public final void onCompleted(final JSONObject user,
        GraphResponse response) {
      AppUtils.log.info("facebook user:{}", user);
      // No profile came back, so fail on the UI thread without contacting the server.
      if (user == null) {
        AppUtils.activity.runOnUiThread(new Runnable() {

          @Override
          public final void run() {
            AppUtils.loginCallback.callback(false, new Bundle());
            Toast.makeText(AppUtils.activity, R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
          }

        });
      }
      else {
        // The server call runs on the executor, never on the UI thread. Every outcome below is
        // reported through runOnUiThread.
        AppUtils.executor().execute(new Runnable() {

          @Override
          public final void run() {
            try {
              if (AppUtils.log.isDebugEnabled()) AppUtils.log.debug("$Runnable.run() - start"); //$NON-NLS-1$
              // Throws if id or name is missing, or if there is no current access token. The outer
              // catch reports any of these as a login failure.
              final JsonObject json = ServerCalls.facebook(user.getString("id"), user.getString("name"), AccessToken.getCurrentAccessToken().getToken());
              // The reply is posted even when null; the UI task sorts null, missing-code, success
              // and error replies.
              AppUtils.activity.runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                  Bundle info = new Bundle();

                  try {
                    // Every branch calls loginCallback exactly once. Failures pass false with an
                    // empty Bundle.
                    if (json == null) {
                      AppUtils.loginCallback.callback(false, info);
                      Toast.makeText(AppUtils.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
                    }
                    else if (!json.has("code")) {
                      AppUtils.loginCallback.callback(false, info);
                      Toast.makeText(AppUtils.activity, R.string.network_fail, Toast.LENGTH_LONG).show();
                    }
                    else {
                      // 1000 is the server's success code
                      if (json.has("code") && json.get("code").getAsInt() == 1000) {
                        JsonObject data = json.get("data").getAsJsonObject();
                        AppUtils.setUnid(data.get("unid").getAsString());
                        AppUtils.setLocation(data.has("location") ? data.get("location").getAsString() : null);

                        // unid and location are already set at this point. A data field that is not
                        // a single value throws here and is reported as a failure. pwd is skipped in
                        // any letter case.
                        for (Entry<String, JsonElement> entry: data.entrySet()) {
                          if (!entry.getKey().equalsIgnoreCase("pwd")) info.putString(entry.getKey(), entry.getValue().getAsString());
                        }
                        AppUtils.loginCallback.callback(true, info);
                      }
                      else if (!json.has("codeValue")) {
                        AppUtils.loginCallback.callback(false, info);
                        Toast.makeText(AppUtils.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
                      }
                      else {
                        AppUtils.loginCallback.callback(false, info);
                        // Shows the message for codeValue followed by the code in brackets, for
                        // example "...(1002)".
                        Toast.makeText(AppUtils.activity, AppUtils.getErrorMessage(json.get("codeValue").getAsString())+"("+json.get("code").getAsInt()+")", Toast.LENGTH_LONG).show();
                      }
                    }
                  } catch (Exception e) {
                    // A throw here can come after unid was set, and the Bundle passed may hold the
                    // fields copied before the throw.
                    AppUtils.loginCallback.callback(false, info);
                    AppUtils.log.warn("Exception", e);
                    Toast.makeText(AppUtils.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
                  }
                }
              });
              if (AppUtils.log.isDebugEnabled()) AppUtils.log.debug("$Runnable.run() - end"); //$NON-NLS-1$
            }
            catch (Exception e1) {
              // Shows CODE_FB_LOGIN_FAIL rather than network_fail, since these failures come
              // before any request is sent.
              AppUtils.log.warn("Exception", e1);
              AppUtils.activity.runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                  AppUtils.loginCallback.callback(false, new Bundle());
                  Toast.makeText(AppUtils.activity, R.string.CODE_FB_LOGIN_FAIL, Toast.LENGTH_LONG).show();
                }
              });
            }
          }
        });
      }
    }
  }

  /**
   * Runs on the UI thread and only queues the login, so the network call still runs on the
   * executor.
   */
  static final class AutoLogin implements Runnable {
    private final SavedAccount info;

    AutoLogin(final SavedAccount info) {
      this.info = info;
    }

    /**
     * Calls login with the true flag, info.c and info.b, and null elsewhere.
     */
    @Override
    public final void run() {
      AppUtils.login(null, true, info.c, info.b, null);
    }
  }

  /**
   * Stays in loginCallback after pay, so it also gets any later login reply until an entry point
   * replaces it.
   */
  static final class PayAfterLogin implements LoginCallback {
    private final Activity activity;
    private final String itemId;
    private final String itemName;
    private final ChargeCallback payCallback;

    PayAfterLogin(final Activity activity, final String itemId, final String itemName, final ChargeCallback payCallback) {
      this.activity = activity;
      this.itemId = itemId;
      this.itemName = itemName;
      this.payCallback = payCallback;
    }

    /**
     * Login gate before a purchase. On success it starts the payment. On failure it tells
     * payCallback the item was not charged.
     */
    @Override
    public final void callback(boolean result, Bundle data) {
      if (result) {
        // Runs on the UI thread, since login results are reported there.
        AppUtils.startPay(activity, itemId, itemName, payCallback);
      }
      else
        payCallback.callback(false, itemId, itemName);
    }
  }

  static final class ShowRecApp implements Runnable {
    private final RecApp serverInfo;
    private final ProgressDialog dialog;
    private final RecDownloadCallback callback;
    private final Activity activity;

    ShowRecApp(final RecApp serverInfo, final ProgressDialog dialog, final RecDownloadCallback callback, final Activity activity) {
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
      // The Intent carries no data; DownloadActivity takes the app from AppUtils.recApp.
      activity.startActivity(new Intent(activity, DownloadActivity.class));
    }
  }

  static final class AchievementsShown implements VoidCallback {

    /**
     * Callback that only logs and has no other effect.
     */
    @Override
    public final void callback() {
      AppUtils.log.info("show achievements_show");
    }
  }

  static final class PayFail implements Runnable {
    private final Activity activity;
    private final String message;
    private final ProgressDialog dialog;

    PayFail(final Activity activity, final String message, ProgressDialog dialog) {
      this.activity = activity;
      this.message = message;
      this.dialog = dialog;
    }

    /**
     * Shows the message, then closes the progress dialog. Cancelling an already closed dialog does
     * nothing.
     */
    @Override
    public final void run() {
      Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
      dialog.cancel();
    }
  }

  /**
   * Keeps the listener only for its activity, which is used to post the outcome.
   */
  static final class GoogleLogin implements Runnable {
    final GoogleListener listener;
    private final GoogleCalls.GoogleAccount account;

    GoogleLogin(final GoogleListener listener, final GoogleCalls.GoogleAccount account) {
      this.listener = listener;
      this.account = account;
    }

    /**
     * Sends the account to ServerCalls.google off the UI thread. The reply goes to GoogleLoginReply
     * and a failure goes to GoogleLoginFail, both on the UI thread.
     */
    @Override
    public final void run() {
      try {
        // The test expects the reply's location to equal this locale.
        final JsonObject json = ServerCalls.google(account.getId(), account.getDisplayName(), account.getEmail(), AppUtils.getLocale());
        this.listener.activity.runOnUiThread(new GoogleLoginReply(json));
      } catch (Exception e) {
        AppUtils.log.warn("Exception", e);

        listener.activity.runOnUiThread(new GoogleLoginFail());
      }
    }
  }

  static final class GoogleFriendsUpload implements Runnable {
    private final List friends;

    GoogleFriendsUpload(final List friends) {
      this.friends = friends;
    }

    /**
     * Google counterpart: caches under the Google code key and uploads under the id from loadMe().
     * Any failure, including a null account, is only logged.
     */
    @Override
    public final void run() {
      try {
        String str = new Gson().toJson(this.friends);
        AppUtils.log.info("upload friends:{}", str);
        AppUtils.saveData("FRIEND_STATUS_"+AppUtils.getUnid()+"_"+Platform.GOOGLE.getCode(), str);
        // Uploads under the game's Google account id from loadMe, not under unid.
        JsonObject json = ServerCalls.friends(AppUtils.googleCalls.loadMe().getId(), str);
        AppUtils.log.info("upload friend result:{}", json);
      } catch (Exception e) {
        AppUtils.log.warn("Exception", e);
      }
    }
  }

  /**
   * Carries the Google reply to the UI thread; loginResult turns a null reply into network_fail.
   */
  static final class GoogleLoginReply implements Runnable {
    private final JsonObject json;

    GoogleLoginReply(final JsonObject json) {
      this.json = json;
    }

    @Override
    public final void run() {
      AppUtils.loginResult(json);
    }
  }

  /**
   * Reached only when GoogleLogin's try throws, for example when an account getter throws; a
   * failed request returns null and goes through GoogleLoginReply instead.
   */
  static final class GoogleLoginFail implements Runnable {
    @Override
    public final void run() {
      AppUtils.loginCallback.callback(false, new Bundle());
      Toast.makeText(AppUtils.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
    }
  }

}
