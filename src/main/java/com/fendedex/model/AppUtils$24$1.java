package com.fendedex.model;

import android.app.Activity;
import android.os.Bundle;

final class AppUtils$24$1 implements LoginCallback {
  private final Activity activity;
  private final String itemId;
  private final String itemName;
  private final ChargeCallback payCallback;

  AppUtils$24$1(final Activity activity, final String itemId, final String itemName, final ChargeCallback payCallback) {
    this.activity = activity;
    this.itemId = itemId;
    this.itemName = itemName;
    this.payCallback = payCallback;
  }
  
  /**
   * Login gate before a purchase. On success it starts the payment. On failure it tells
   * payCallback the item was not charged.
   */
  @Override
  public final void callback(boolean result, Bundle data) {
    if (result) {
      AppUtils.startPay(activity, itemId, itemName, payCallback);
    }
    else
      payCallback.callback(false, itemId, itemName);
  }
}
