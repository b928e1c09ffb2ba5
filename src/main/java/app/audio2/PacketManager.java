/*
 * Splits a message into sequenced packets for sending and rebuilds messages from received packets,
 * using one packet list and one running sequence for both directions. buildPackets cuts data into
 * blockSize chunks, marks the last chunk final and stamps it with a checksum over the whole
 * message. addPacket checks each received packet's parse status, order and checksum, and assemble
 * joins the payloads once a final packet has been accepted. Types 65 and 78 are handled as
 * self-contained single packets, and type 80 restarts collection. The sequence wraps as a short,
 * and nothing here is synchronized.
 */
package app.audio2;

import java.util.ArrayList;
import java.util.List;

public class PacketManager implements PacketBuilder, PacketAssembler, PacketConfig {
  protected List packets = null;
  /**
   * Must be positive, because buildPackets divides by it.
   */
  protected int blockSize = 256;
  /**
   * When building, the next sequence to stamp; when receiving, the sequence of the last accepted
   * packet.
   */
  protected short sequence = 0;

  /**
   * Resets both the list and the sequence, so the next built or received message counts from 0.
   */
  public void clear() {
    this.packets.clear();
    this.sequence = 0;
  }

  public void setSequence(short value) {
    this.sequence = value;
  }

  /**
   * Replaces any previous list. With blockSize 256, 600 bytes give count 3: two full chunks and a
   * final chunk of 88. 512 bytes give two full chunks because rest is 0. An empty array gives no
   * packets and returns 0. Null gives one empty final packet and leaves the sequence unchanged.
   */
  public int buildPackets(byte packetType, byte[] data) {
    this.packets.clear();
    if (data != null) {
      int total = data.length;
      int lastSize = this.blockSize;
      int count = (total + lastSize - 1) / lastSize;
      int fullCount = count - 1;
      int rest = data.length % lastSize;
      if (rest != 0) {
        lastSize = rest;
      }

      for (int index = 0; index < fullCount; ++index) {
        int size = this.blockSize;
        byte[] chunk = new byte[size];
        System.arraycopy(data, index * size, chunk, 0, size);
        this.packets.add(new Packet(chunk, packetType, this.sequence, false));
        ++this.sequence;
      }

      if (count > 0) {
        byte[] chunk = new byte[lastSize];
        System.arraycopy(data, fullCount * this.blockSize, chunk, 0, lastSize);
        this.packets.add(new Packet(chunk, packetType, this.sequence, true));
        ++this.sequence;
        // The final packet carries a checksum over the whole message
        byte checksum = this.computeChecksum(this.packets);
        ((Packet) this.packets.get(this.packets.size() - 1)).setChecksum(checksum);
      }
    } else {
      Packet packet = new Packet(null, packetType, this.sequence, true);
      this.packets.add(packet);
    }

    return this.packets.size();
  }

  public void setBlockSize(int size) {
    this.blockSize = size;
  }

  public short getSequence() {
    return this.sequence;
  }

  /**
   * Returns null past the end; a negative index throws from the list.
   */
  public Packet getPacket(int index) {
    return index < this.packets.size() ? (Packet) this.packets.get(index) : null;
  }

  /**
   * Returns null while the list is empty or its last packet is not final. For final types 65 and
   * 78, only that packet is removed and a copy of its payload is returned, or null if it has none.
   * Otherwise all payloads are joined in list order and the list is emptied.
   */
  public byte[] assemble() {
    if (this.packets.size() > 0) {
      List list = this.packets;
      if (((Packet) list.get(list.size() - 1)).getEtx() == 3) {
        byte lastType = ((Packet) this.packets.get(this.packets.size() - 1)).getType();
        if (65 == lastType || 78 == lastType) {
          byte[] payload = ((Packet) list.get(list.size() - 1)).getPayload();
          if (payload != null) {
            payload = (byte[]) payload.clone();
          }

          list.remove(list.size() - 1);
          return payload;
        }

        // The sizing assumes every packet before the last has the first packet's length, as
        // buildPackets produces; packets of 256, 256 and 88 give 600 bytes.
        int fullLength = ((Packet) this.packets.get(0)).getLength() * (this.packets.size() - 1);
        byte[] result = new byte[fullLength + ((Packet) this.packets.get(this.packets.size() - 1)).getLength()];
        int position = 0;

        for (int index = 0; index < this.packets.size(); ++index) {
          System.arraycopy(((Packet) this.packets.get(index)).getPayload(), 0, result, position, ((Packet) this.packets.get(index)).getPayload().length);
          position = position + ((Packet) this.packets.get(index)).getPayload().length;
        }

        this.packets.clear();
        return result;
      }
    }

    return (byte[]) null;
  }

  /**
   * Returns the parse status unchanged for malformed packets. It returns 0 when a packet completes
   * a message, -10 when a non-final packet is stored, -4 on checksum mismatch and -11 for a repeat
   * of the last accepted sequence.
   */
  public int addPacket(Packet packet) {
    int state = packet.getParseResult();
    if (state == 0 || -10 == state) {
      short distance = (short) (packet.getSeq() - this.sequence);
      // Type 80 discards anything collected and skips the duplicate test, so it always starts a
      // fresh message.
      if (packet.getType() == 80) {
        this.packets.clear();
        distance = 1;
      } else {
        // Types 65 and 78 are checked only against their own checksum and are appended without
        // changing the sequence.
        if (packet.getType() == 65 || packet.getType() == 78) {
          if (this.checksumOf(packet) == packet.getChecksum()) {
            this.packets.add(packet);
            return 0;
          }
          return -4;
        }

        if (distance == 0) {
          return -11;
        }
      }

      // Any gap drops the partial message, and this packet starts a new one. The gap is computed
      // with short wraparound, so 32767 followed by -32768 counts as consecutive.
      if (this.packets.size() > 0 && (short) (packet.getSeq() - this.sequence) != 1) {
        this.packets.clear();
      }

      if (packet.getEtx() == 3 && state == 0) {
        // The final packet's checksum must equal the message checksum over every stored payload
        // plus its own; on mismatch nothing changes and the stored packets remain.
        if (this.checksumWithPacket(this.packets, packet) == packet.getChecksum()) {
          this.sequence = packet.getSeq();
          this.packets.add(packet);
          return 0;
        }

        return -4;
      } else if (packet.getEtx() == 23 && state == -10) {
        this.sequence = packet.getSeq();
        this.packets.add(packet);
        return -10;
      } else {
        // Reached when ETX and status disagree, for example a packet from the building constructor
        // with ETX 23, whose status is 0.
        StringBuilder message = new StringBuilder();
        message.append("PackageTool:AddPack ETX state [");
        message.append(packet.getEtx());
        message.append("] or CommPackage state [");
        message.append(state);
        message.append("] is wrong.");
        throw new IllegalStateException(message.toString());
      }
    } else {
      return state;
    }
  }

  /**
   * XOR of the first packet's type and sequence bytes, every payload byte and the low 16 bits of
   * the summed lengths. For a single packet it equals the packet's own checksum: type 68, sequence
   * 0x0102 and payload {5} give 67 either way.
   */
  protected byte computeChecksum(List list) {
    if (list.size() > 0) {
      short firstSeq = ((Packet) list.get(0)).getSeq();
      byte result = (byte) ((byte) (firstSeq & 255) ^ (byte) ((byte) ((Packet) list.get(0)).getType() ^ (byte) (firstSeq >> 8 & 255)));
      int totalLength = 0;

      for (int index = 0; index < list.size(); ++index) {
        totalLength += ((Packet) list.get(index)).getLength();
        result ^= Packet.xorRange(((Packet) list.get(index)).getPayload(), 0, ((Packet) list.get(index)).getPayload().length);
      }

      return (byte) ((byte) (result ^ (byte) (totalLength >> 8 & 255)) ^ (byte) (totalLength & 255));
    } else {
      return 0;
    }
  }

  /**
   * Receiving counterpart of computeChecksum: the same formula over the stored packets followed by
   * the incoming final one. It takes the sequence from the first stored packet or, if none is
   * stored, from the packet itself.
   */
  protected byte checksumWithPacket(List list, Packet packet) {
    int totalLength = packet.getLength();
    short firstSeq = packet.getSeq();
    byte result = Packet.xorRange(packet.getPayload(), 0, packet.getPayload().length);
    if (list.size() > 0) {
      firstSeq = ((Packet) list.get(0)).getSeq();

      for (int index = 0; index < list.size(); ++index) {
        totalLength += ((Packet) list.get(index)).getLength();
        result ^= Packet.xorRange(((Packet) list.get(index)).getPayload(), 0, ((Packet) list.get(index)).getPayload().length);
      }
    }

    return (byte) ((byte) (totalLength & 255) ^ (byte) ((byte) ((byte) ((byte) (packet.getType() ^ result) ^ (byte) (firstSeq >> 8 & 255))
        ^ (byte) (firstSeq & 255)) ^ (byte) (totalLength >> 8 & 255)));
  }

  /**
   * A packet's own checksum, the same value Packet.build computes.
   */
  protected byte checksumOf(Packet packet) {
    byte packetType = packet.getType();
    short seq = packet.getSeq();
    int length = packet.getLength();
    return (byte) (packetType ^ (byte) (seq >> 8 & 255) ^ (byte) (seq & 255) ^ (byte) (length >> 8 & 255) ^ (byte) (length & 255) ^ Packet.xorRange(packet.getPayload(), 0, length));
  }

  public PacketManager() {
    this.packets = new ArrayList();
    this.blockSize = 256;
    this.sequence = 0;
  }
}
