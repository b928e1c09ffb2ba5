/*
 * Receiving side: collect packets with addPacket, then join them with assemble.
 */
package app.audio2;

public interface PacketAssembler {
  byte[] assemble();
  int addPacket(Packet packet);
}
