package com.fendedex.model;

enum V {
  FACEBOOK(1), GOOGLE(2);

  private final int code;

  V(int code) {
    this.code = code;
  }

  int getCode() {
    return code;
  }
}
