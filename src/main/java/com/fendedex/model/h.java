package com.fendedex.model;

final class h {
  static boolean a(String text) {
    return text != null && text.trim().length() > 0;
  }
}
