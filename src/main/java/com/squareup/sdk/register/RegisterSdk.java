package com.squareup.sdk.register;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * The base Square Register SDK entrypoint.
 */
public final class RegisterSdk {
  /**
   * Call this method to create an instance of the Square Register API client.
   *
   * @param context Context whose application context is used by the client.
   * @param clientId client ID for the application.
   * @return the API entrypoint
   */
  @NonNull
  public static RegisterClient createClient(@NonNull Context context, @NonNull String clientId) {
    // Check context before dereferencing it, then keep only the application context so the client
    // never holds the caller's context.
    context = RegisterSdkHelper.nonNull(context, "context").getApplicationContext();
    RegisterSdkHelper.nonNull(clientId, "clientId");
    return new RealRegisterClient(context, clientId);
  }

  private RegisterSdk() {
    // Static entry point only; construction always fails.
    throw new AssertionError();
  }
}
