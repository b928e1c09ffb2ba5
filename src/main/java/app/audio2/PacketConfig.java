/*
 * Sequence and block-size settings for building packets, plus a reset.
 */
package app.audio2;

public interface PacketConfig {
  void setSequence(short i);

  void setBlockSize(int i);

  void clear();

  short getSequence();
}
