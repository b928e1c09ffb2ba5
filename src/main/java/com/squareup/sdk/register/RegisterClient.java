package com.squareup.sdk.register;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface RegisterClient {
  /**
   * Create an {@link Intent} for charging a card.
   *
   * @param request information for the transaction.
   * @return an {@link Intent} to launch Square Register.
   */
  @NonNull
  Intent createChargeIntent(@NonNull ChargeRequest request);

  /**
   * Reads the success result from the Intent Register returned for a charge; parseChargeError does
   * the same for a failed charge.
   */
  @NonNull
  ChargeRequest.Success parseChargeSuccess(@NonNull Intent data);

  @NonNull
  ChargeRequest.Error parseChargeError(@NonNull Intent data);

  /**
   * Open Register's Google Play Store listing, from where Register can be installed. See
   * {@link #isRegisterInstalled()}.
   */
  void openRegisterPlayStoreListing();

  /** Returns true if Square Register is installed. */
  boolean isRegisterInstalled();
}
