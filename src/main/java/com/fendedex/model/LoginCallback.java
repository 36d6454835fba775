/*
 * Login outcome; on success, data holds the reply's data fields except pwd.
 */
package com.fendedex.model;

import android.os.Bundle;

public interface LoginCallback {
  void callback(boolean result, Bundle data);
}
