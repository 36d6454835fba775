package com.fendedex.model;

/** The recommended app: a its name, b its address. */
final class ak {
  String a;
  String b;
}
