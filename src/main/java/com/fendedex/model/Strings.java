/*
 * True when text has a non-whitespace character; null, "" and "  " count as blank.
 */
package com.fendedex.model;

final class Strings {
  static boolean notBlank(String text) {
    return text != null && text.trim().length() > 0;
  }
}
