/* Stand-in for Facebook's Graph requests: answers what its caller set. */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
  public static JSONObject profile;
  public static JSONArray friends;
  private final GraphJSONObjectCallback me;
  private final GraphJSONArrayCallback myFriends;

  private GraphRequest(GraphJSONObjectCallback me, GraphJSONArrayCallback myFriends) {
    this.me = me;
    this.myFriends = myFriends;
  }

  public interface GraphJSONObjectCallback {
    void onCompleted(JSONObject object, GraphResponse response);
  }

  public interface GraphJSONArrayCallback {
    void onCompleted(JSONArray objects, GraphResponse response);
  }

  public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
    return new GraphRequest(callback, null);
  }

  public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
    return new GraphRequest(null, callback);
  }

  /**
   * Answers at once with the static profile or friends; the SDK sends the request and calls back
   * later.
   */
  public void executeAsync() {
    if (me != null) me.onCompleted(profile, new GraphResponse());
    else myFriends.onCompleted(friends, new GraphResponse());
  }
}
