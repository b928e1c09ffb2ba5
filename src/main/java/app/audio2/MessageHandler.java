/*
 * Abstract Android Handler bound to the Looper it is given; every override here delegates
 * unchanged to Handler.
 */
package app.audio2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MessageHandler extends Handler {

  public MessageHandler(Looper looper) {
    super(looper);
  }

  @Override
  public void dispatchMessage(Message message) {
    super.dispatchMessage(message);
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
  }

  @Override
  public boolean sendMessageAtTime(Message message, long uptimeMillis) {
    return super.sendMessageAtTime(message, uptimeMillis);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
