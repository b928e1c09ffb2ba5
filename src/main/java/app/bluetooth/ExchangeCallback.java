/*
 * Events of one exchange, delivered by AudioJackManager on its callback thread.
 */
package app.bluetooth;

public interface ExchangeCallback {
  public void onSendSuccess();

  public void onError(int code, String errmsg);

  public void onTimeout();

  public void onProgress(byte[] data);

  public void onReceive(byte[] data);
}
