/*
 * Sending side: split data into packets, then fetch them by index.
 */
package app.audio2;

public interface PacketBuilder {
  int buildPackets(byte b, byte[] bs);
  Packet getPacket(int i);
}
