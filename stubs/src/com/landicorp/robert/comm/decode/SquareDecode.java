/*
 * Stand-in for com.landicorp.robert.comm.decode.SquareDecode, the square-wave (F2F) demodulator of
 * the Landi audio-jack SDK, which no registry serves. It decodes what encoding.SquareEncoderBase
 * writes: each bit is one module of sampleRate / baud samples with a level change at its start, a 1
 * has a second change in its middle; a run of 1s leads in, then each byte goes as start bit 0, eight
 * data bits (low bit first), even parity and stop bit 1; ten sync bytes 0x05 close the frame, then
 * trailer bits and silence.
 */
package com.landicorp.robert.comm.decode;

import app.audio.comm.CommSetting;
import decoding.AudioDecoder;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class SquareDecode implements AudioDecoder {
  private static final int HUNT = 0;
  private static final int LEAD_IN = 1;
  private static final int IN_BYTE = 2;
  private static final int BETWEEN_BYTES = 3;
  private static final int SYNC_BYTE = 0x05;
  private static final int SYNC_COUNT = 10;
  private static final int LEAD_IN_BITS = 8;
  private static final int THRESHOLD = 2048;

  private final LinkedList<byte[]> frames = new LinkedList<byte[]>();
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private int moduleWidth = 12;
  private int level = 0;
  private int run = 0;
  private int silent = 0;
  private boolean halfSeen = false;
  private int state = HUNT;
  private int ones = 0;
  private int bitIndex = 0;
  private int current = 0;
  private int parity = 0;

  public void reset(CommSetting setting) {
    this.moduleWidth = setting.getRecvSampleRate() / setting.getRecvBaudrate();
    this.frames.clear();
    this.level = 0;
    this.run = 0;
    this.silent = 0;
    restart();
  }

  public int decode(short[] samples) {
    for (short sample : samples) {
      int l = sample > THRESHOLD ? 1 : (sample < -THRESHOLD ? -1 : 0);
      if (l == 0) {
        this.run++;
        if (++this.silent == 2 * this.moduleWidth && this.level != 0) {
          interval(this.run - this.silent);
          endFrame();
          this.level = 0;
          this.run = 0;
        }
        continue;
      }
      this.silent = 0;
      if (l == this.level) {
        this.run++;
      } else {
        if (this.level != 0) {
          interval(this.run);
        }
        this.level = l;
        this.run = 1;
      }
    }
    return this.frames.size();
  }

  public byte[] nextFrame() {
    return this.frames.isEmpty() ? null : this.frames.removeFirst();
  }

  // one run of equal level: half a module is half of a 1, a whole module is a 0
  private void interval(int length) {
    if (length * 10 < this.moduleWidth * 3 || length * 10 >= this.moduleWidth * 15) {
      restart();
    } else if (length * 4 < this.moduleWidth * 3) {
      if (this.halfSeen) {
        this.halfSeen = false;
        bit(1);
      } else {
        this.halfSeen = true;
      }
    } else if (this.halfSeen) {
      restart();
    } else {
      bit(0);
    }
  }

  private void bit(int b) {
    switch (this.state) {
      case HUNT:
        this.ones = (b == 1) ? this.ones + 1 : 0;
        if (this.ones >= LEAD_IN_BITS) {
          this.state = LEAD_IN;
        }
        break;
      case LEAD_IN:
      case BETWEEN_BYTES:
        if (b == 0) {
          this.state = IN_BYTE;
          this.bitIndex = 0;
          this.current = 0;
          this.parity = 0;
        } else if (this.state == BETWEEN_BYTES) {
          endFrame();
        }
        break;
      case IN_BYTE:
        if (this.bitIndex < 8) {
          this.current |= b << this.bitIndex;
          this.parity += b;
          this.bitIndex++;
        } else if (this.bitIndex == 8) {
          if (((this.parity + b) & 1) != 0) {
            endFrame();
          } else {
            this.bitIndex++;
          }
        } else if (b != 1) {
          endFrame();
        } else {
          this.bytes.write(this.current);
          this.state = BETWEEN_BYTES;
        }
        break;
    }
  }

  // a frame counts only when it ends with the sync bytes, which are dropped
  private void endFrame() {
    byte[] data = this.bytes.toByteArray();
    int end = data.length - SYNC_COUNT;
    boolean synced = end > 0;
    for (int i = Math.max(end, 0); synced && i < data.length; i++) {
      synced = data[i] == SYNC_BYTE;
    }
    if (synced) {
      byte[] frame = new byte[end];
      System.arraycopy(data, 0, frame, 0, end);
      this.frames.addLast(frame);
    }
    restart();
  }

  private void restart() {
    this.bytes.reset();
    this.halfSeen = false;
    this.state = HUNT;
    this.ones = 0;
  }
}
