package com.fendedex.model;

import android.app.Activity;
import android.app.ProgressDialog;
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
  static final Logger log = LoggerFactory.getLogger(AppUtils.class);
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
  static Activity activity;
  static LoginCallback loginCallback;
  static GoogleCalls googleCalls;
  static ak recApp;
  static RecDownloadCallback recCallback;
  private static String unid;
  private static String location;

  static ExecutorService executor() {
    return EXECUTOR;
  }

  static void saveData(String key, String value) {
    activity.getSharedPreferences("fendedex", 0).edit().putString(key, value).apply();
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

  static String getLocale() {
    return Locale.getDefault().toString();
  }

  static String getErrorMessage(String codeValue) {
    int id = activity.getResources().getIdentifier(codeValue, "string", activity.getPackageName());
    return id == 0 ? codeValue : activity.getString(id);
  }

  /** Reports a login reply to loginCallback, with a toast on failure; true on success. */
  static boolean loginResult(JsonObject json) {
    Bundle info = new Bundle();
    String message = activity.getString(R.string.unknown_fail);
    try {
      if (json == null || !json.has("code")) message = activity.getString(R.string.network_fail);
      else if (json.get("code").getAsInt() == 1000) {
        JsonObject data = json.get("data").getAsJsonObject();
        setUnid(data.get("unid").getAsString());
        setLocation(data.has("location") ? data.get("location").getAsString() : null);
        for (Entry<String, JsonElement> entry : data.entrySet()) {
          if (!entry.getKey().equalsIgnoreCase("pwd")) info.putString(entry.getKey(), entry.getValue().getAsString());
        }
        loginCallback.callback(true, info);
        return true;
      }
      else if (json.has("codeValue")) message = getErrorMessage(json.get("codeValue").getAsString())+"("+json.get("code").getAsInt()+")";
    } catch (Exception e) {
      log.warn("Exception", e);
    }
    loginCallback.callback(false, info);
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    return false;
  }

  private static void showLogin() {
    new al(activity, new ProgressDialog(activity), new Handler()).a();
  }

  public static void login(Activity activity, LoginCallback callback) {
    AppUtils.activity = activity;
    loginCallback = callback;
    String saved = activity.getSharedPreferences("fendedex", 0).getString("account", null);
    if (saved == null) showLogin();
    else activity.runOnUiThread(new AppUtils$22$1(new Gson().fromJson(saved, aa.class)));
  }

  static void login(Activity activity, final boolean auto, final String account, final String pwd, LoginCallback callback) {
    if (activity != null) AppUtils.activity = activity;
    if (callback != null) loginCallback = callback;
    executor().execute(new Runnable() {
      @Override
      public void run() {
        final JsonObject json = ai.a(account, pwd);
        AppUtils.activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (loginResult(json)) {
              aa info = new aa();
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

  public static void loginFacebook(final Activity activity, LoginCallback callback) {
    AppUtils.activity = activity;
    loginCallback = callback;
    LoginManager.getInstance().registerCallback(new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult result) {
        GraphRequest.newMeRequest(result.getAccessToken(), new AppUtils$19()).executeAsync();
      }

      @Override
      public void onCancel() {
        activity.runOnUiThread(new AppUtils$18$1(activity));
      }

      @Override
      public void onError(FacebookException e) {
        activity.runOnUiThread(new AppUtils$18$2(activity));
      }
    });
    LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("user_friends"));
  }

  public static void uploadFacebookFriends() {
    final AccessToken token = AccessToken.getCurrentAccessToken();
    GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback() {
      @Override
      public void onCompleted(JSONArray objects, GraphResponse response) {
        List<String> ids = new ArrayList<String>();
        try {
          for (int i = 0; i < objects.length(); i++) ids.add(objects.getJSONObject(i).getString("id"));
          executor().execute(new AppUtils$1$1(ids, token.getUserId()));
        } catch (Exception e) {
          log.warn("Exception", e);
        }
      }
    }).executeAsync();
  }

  public static void loginGoogle(Activity activity, GoogleCalls calls, LoginCallback callback) {
    AppUtils.activity = activity;
    googleCalls = calls;
    loginCallback = callback;
    calls.login(new b(activity));
  }

  public static void showAchievements() {
    googleCalls.showAchievements(new AppUtils$33$1());
  }

  public static void pay(Activity activity, String itemId, String itemName, ChargeCallback callback) {
    if (h.a(unid)) startPay(activity, itemId, itemName, callback);
    else login(activity, new AppUtils$24$1(activity, itemId, itemName, callback));
  }

  static void startPay(final Activity activity, final String itemId, final String itemName, final ChargeCallback callback) {
    final ProgressDialog dialog = ProgressDialog.show(activity, null, null);
    Store.buy(activity, itemId, new Store.Listener() {
      @Override
      public void onResult(boolean paid) {
        if (paid) dialog.cancel();
        else activity.runOnUiThread(new AppUtils$47$1(activity, activity.getString(R.string.pay_fail), dialog));
        callback.callback(paid, itemId, itemName);
      }
    });
  }

  public static void recDownload(final Activity activity, final RecDownloadCallback callback) {
    AppUtils.activity = activity;
    recCallback = callback;
    final ProgressDialog dialog = ProgressDialog.show(activity, null, null);
    executor().execute(new Runnable() {
      @Override
      public void run() {
        recApp = ai.e(unid);
        activity.runOnUiThread(new AppUtils$27$1(recApp, dialog, callback, activity));
      }
    });
  }

  static final class b implements GoogleCalls.Listener {
    final Activity activity;

    b(Activity activity) {
      this.activity = activity;
    }

    @Override
    public void onLogin(GoogleCalls.GoogleAccount account) {
      executor().execute(new AppUtils$b$3(this, account));
    }

    @Override
    public void onFriends(List friends) {
      executor().execute(new AppUtils$b$1(friends));
    }
  }
}
