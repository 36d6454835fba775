package com.fendedex.model;

/** The recommended app: its name and download address. */
final class RecApp {
  String name;
  String url;
}
