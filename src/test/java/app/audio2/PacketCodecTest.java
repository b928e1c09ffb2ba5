package app.audio2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketCodecTest {

    private static final byte[] DATA = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    private static PacketManager sender(int sequence) {
        PacketManager m = new PacketManager();
        m.setBlockSize(4);
        m.setSequence((short) sequence);
        return m;
    }

    @Test
    public void messageSplitIntoPacketsIsReassembled() {
        PacketManager tx = sender(1);
        assertEquals(3, tx.buildPackets((byte) 68, DATA));
        // STX, type 'D', seq 1, length 4, payload, XOR of type..payload = 0x45, ETB (more follows)
        assertArrayEquals(new byte[]{2, 68, 0, 1, 0, 4, 1, 2, 3, 4, 0x45, 23}, tx.getPacket(0).getPacketBytes());
        // the last packet's checksum covers the whole message: 0x44 ^ seq 1 ^ length 10 ^ XOR(1..10) = 0x44
        assertArrayEquals(new byte[]{2, 68, 0, 3, 0, 2, 9, 10, 0x44, 3}, tx.getPacket(2).getPacketBytes());
        assertEquals(4, tx.getSequence());

        PacketManager rx = new PacketManager();
        assertEquals(-10, rx.addPacket(new Packet(tx.getPacket(0).getPacketBytes())));
        assertEquals(-10, rx.addPacket(new Packet(tx.getPacket(1).getPacketBytes())));
        assertEquals(0, rx.addPacket(new Packet(tx.getPacket(2).getPacketBytes())));
        assertArrayEquals(DATA, rx.assemble());
        // the same final packet again is a repeat
        assertEquals(-11, rx.addPacket(new Packet(tx.getPacket(2).getPacketBytes())));

        // a message of 32 KB or more (157 packets of 256 bytes) comes out whole
        byte[] big = new byte[40000];
        for (int i = 0; i < big.length; i++) big[i] = (byte) i;
        tx = sender(1);
        tx.setBlockSize(256);
        int packets = tx.buildPackets((byte) 68, big);
        rx = new PacketManager();
        for (int i = 0; i < packets; i++) rx.addPacket(new Packet(tx.getPacket(i).getPacketBytes()));
        assertArrayEquals(big, rx.assemble());
    }

    @Test
    public void malformedFramesAreRejected() {
        assertEquals(-1, new Packet(new byte[]{1, 68, 0, 1, 0, 0, 0x45, 3}).getParseResult());
        assertEquals(-2, new Packet(new byte[]{2, 68, 0, 1, 0, 0, 0x45}).getParseResult());
        assertEquals(-2, new Packet(new byte[]{2, 68, 0, 1, 0, 5, 0x40, 3}).getParseResult());
        assertEquals(-3, new Packet(new byte[]{2, 88, 0, 1, 0, 0, 0x59, 3}).getParseResult());
        assertEquals(-5, new Packet(new byte[]{2, 68, 0, 1, 0, 0, 0x45, 9}).getParseResult());
        // bytes before STX are skipped; an intermediate packet's own checksum is checked
        assertEquals(-10, new Packet(new byte[]{0x7F, 2, 68, 0, 1, 0, 1, 7, 0x43, 23}).getParseResult());
        assertEquals(-4, new Packet(new byte[]{2, 68, 0, 1, 0, 1, 7, 0x42, 23}).getParseResult());
    }

    @Test
    public void receiverRules() {
        PacketManager rx = new PacketManager();
        // a final packet whose message checksum is wrong is refused and the sequence stays
        assertEquals(-4, rx.addPacket(new Packet(new byte[]{2, 68, 0, 1, 0, 1, 7, 0x42, 3})));
        assertEquals(0, rx.getSequence());
        // a gap drops the partial message: only the packet of seq 5 is assembled
        PacketManager tx = sender(1);
        tx.buildPackets((byte) 68, DATA);
        assertEquals(-10, rx.addPacket(new Packet(tx.getPacket(0).getPacketBytes())));
        assertEquals(0, rx.addPacket(new Packet(new byte[]{2, 68, 0, 5, 0, 1, 7, 0x47, 3})));
        assertArrayEquals(new byte[]{7}, rx.assemble());
        // type 'P' starts a new message even with a repeated sequence
        assertEquals(0, rx.addPacket(new Packet(new byte[]{2, 80, 0, 5, 0, 0, 0x55, 3})));
        // an ACK stands alone, is checked by its own checksum and leaves the sequence as it is
        tx = sender(9);
        assertEquals(1, tx.buildPackets((byte) 65, null));
        assertEquals(9, tx.getSequence());
        rx = new PacketManager();
        assertEquals(0, rx.addPacket(new Packet(tx.getPacket(0).getPacketBytes())));
        assertEquals(0, rx.getSequence());
        assertEquals(-4, rx.addPacket(new Packet(new byte[]{2, 78, 0, 9, 0, 0, 0x40, 3})));
    }
}
