package app.audio;

import android.content.Context;

import sollenia.JackControllerImpl;

/**
 * Session of AudioJackManager over its jack controller.
 */
public class AudioCommAdapter extends AudioCommBase {
  protected final JackControllerImpl controller;
  protected final Context context;

  public AudioCommAdapter(JackControllerImpl controller, Context context) {
    this.controller = controller;
    this.context = context;
  }
}
