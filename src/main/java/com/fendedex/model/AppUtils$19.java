package com.fendedex.model;

import android.os.Bundle;
import android.widget.Toast;

import com.fendedex.sdk.r.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map.Entry;
import java.util.Set;

/**
 * Handles the Graph user reply. A null user fails at once. Otherwise the server call runs off the
 * UI thread and its result is reported back on it.
 */
final class AppUtils$19 implements GraphRequest.GraphJSONObjectCallback {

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
            final JsonObject json = ai.d(user.getString("id"), user.getString("name"), AccessToken.getCurrentAccessToken().getToken());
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
                      Set<Entry<String, JsonElement>> ens = data.entrySet();
                      for (Entry<String, JsonElement> entry: ens) {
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
                  AppUtils.loginCallback.callback(false, info);
                  AppUtils.log.warn("Exception", e);
                  Toast.makeText(AppUtils.activity, R.string.unknown_fail, Toast.LENGTH_LONG).show();
                }
              }
            });
            if (AppUtils.log.isDebugEnabled()) AppUtils.log.debug("$Runnable.run() - end"); //$NON-NLS-1$
          }
          catch (Exception e1) {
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
