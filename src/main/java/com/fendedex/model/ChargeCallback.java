/*
 * Tells the game whether an item was paid, with the item's id and name.
 */
package com.fendedex.model;

public interface ChargeCallback {
  void callback(boolean result, String itemId, String itemName);
}
