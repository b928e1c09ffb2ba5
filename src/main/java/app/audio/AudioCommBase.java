package app.audio;

/**
 * An audio-jack session: a controller bound to a context, reporting to a callback.
 */
public abstract class AudioCommBase {
  /**
   * Receiver of the session's events.
   */
  public interface Callback {
  }

  protected Callback callback = null;

  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
