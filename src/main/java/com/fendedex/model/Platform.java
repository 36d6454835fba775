/*
 * Login platforms; each code is the suffix of the friend-cache key, FACEBOOK 1 and GOOGLE 2.
 */
package com.fendedex.model;

enum Platform {
  FACEBOOK(1), GOOGLE(2);

  private final int code;

  Platform(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }
}
