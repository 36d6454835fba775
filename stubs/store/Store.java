/* Stand-in for the app store's billing: unpaid unless a test sets it paid. */
package store;

import android.app.Activity;

public final class Store {
  private static boolean paid;

  public interface Listener {
    void onResult(boolean paid);
  }

  public static void setPaid(boolean value) {
    paid = value;
  }

  public static void buy(Activity activity, String itemId, Listener listener) {
    listener.onResult(paid);
  }
}
