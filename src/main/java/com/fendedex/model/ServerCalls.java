/*
 * Each method posts form fields to the address in the fendedex_server resource plus an action
 * name, then parses the reply as a JSON object. post returns null on any exception, so callers
 * treat null as a network failure.
 */
package com.fendedex.model;

import com.fendedex.sdk.r.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Server calls, POSTs to fendedex_server; null when one fails. */
final class ServerCalls {

  private static JsonObject post(String action, String... fields) {
    try {
      String body = "";
      // Fields come in name/value pairs; each value is URL-encoded, and a null value becomes
      // "null". For example, ("account","a b","pwd","x") gives "&account=a+b&pwd=x", and the
      // leading & is dropped when writing.
      for (int i = 0; i < fields.length; i += 2) body += "&" + fields[i] + "=" + URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8");
      URLConnection connection = new URL(AppUtils.activity.getString(R.string.fendedex_server) + action).openConnection();
      connection.setDoOutput(true);
      connection.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
      return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
    } catch (Exception e) {
      AppUtils.log.warn("Exception", e);
      return null;
    }
  }

  static JsonObject login(String account, String pwd) {
    return post("login", "account", account, "pwd", pwd);
  }

  static JsonObject google(String id, String name, String email, String locale) {
    return post("google", "id", id, "name", name, "email", email, "locale", locale);
  }

  static JsonObject editPassword(String account, String pwd, String npwd) {
    return post("editpwd", "account", account, "pwd", pwd, "npwd", npwd);
  }

  static JsonObject facebook(String id, String name, String token) {
    return post("facebook", "id", id, "name", name, "token", token);
  }

  static JsonObject friends(String id, String friends) {
    return post("friends", "id", id, "friends", friends);
  }

  static RecApp recApp(String unid) {
    JsonObject json = post("rec", "unid", unid);
    // Any reply other than code 1000 gives null, which ShowRecApp reports as a failure.
    if (json == null || !json.has("code") || json.get("code").getAsInt() != 1000) return null;
    JsonObject data = json.get("data").getAsJsonObject();
    RecApp app = new RecApp();
    app.name = data.get("name").getAsString();
    app.url = data.get("url").getAsString();
    return app;
  }
}
