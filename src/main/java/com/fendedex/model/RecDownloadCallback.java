/*
 * Recommended-app outcome: false with a null name, or true with the app's name.
 */
package com.fendedex.model;

public interface RecDownloadCallback {
  void receive(boolean result, String name);
}
