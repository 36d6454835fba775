package com.fendedex.model;

/** A saved account: c its id, b its password. */
final class SavedAccount {
  String c;
  String b;
}
