/* Stand-in for the account server: on localhost, accounts in memory. */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class AccountServer implements HttpHandler {
  private final Map<String, String> pwds = new HashMap<>();
  public final Map<String, String> friends = new HashMap<>();
  public String appName;
  public String appUrl;

  public AccountServer(String address) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(address).getPort()), 0);
    server.createContext("/", this);
    server.start();
  }

  @Override
  public synchronized void handle(HttpExchange exchange) throws IOException {
    String[] form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("[&=]");
    Map<String, String> fields = new HashMap<>();
    for (int i = 1; i < form.length; i += 2) fields.put(form[i - 1], URLDecoder.decode(form[i], "UTF-8"));
    String account = fields.get("account");
    String id = fields.get("id");
    JsonObject data = new JsonObject();
    int code = 1000;
    switch (exchange.getRequestURI().getPath()) {
      case "/editpwd":
        if (!fields.get("pwd").equals(pwds.get(account))) code = 1002;
        else pwds.put(account, fields.get("npwd"));
        break;
      case "/login":
        pwds.putIfAbsent(account, fields.get("pwd"));
        if (!pwds.get(account).equals(fields.get("pwd"))) code = 1002;
        data.addProperty("account", account);
        data.addProperty("pwd", fields.get("pwd"));
        id = account;
        // and on: a unid per account or id
      case "/facebook":
      case "/google":
        data.addProperty("unid", "u" + id);
        if (fields.containsKey("locale")) data.addProperty("location", fields.get("locale"));
        break;
      case "/friends":
        friends.put(id, fields.get("friends"));
        break;
      default: // /rec
        data.addProperty("name", appName);
        data.addProperty("url", appUrl);
        if (appName == null) code = 1004;
    }
    JsonObject reply = new JsonObject();
    reply.addProperty("code", code);
    reply.add("data", data);
    if (code != 1000) reply.addProperty("codeValue", code == 1002 ? "CODE_PWD_WRONG" : "CODE_NOT_FOUND");
    byte[] body = reply.toString().getBytes("UTF-8");
    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
    exchange.getResponseBody().write(body);
    exchange.close();
  }
}
