/*
 * Runs a half-duplex command link over a wired audio connection, sending framed packets as sound
 * and matching decoded replies against them. open builds the protocol setting, the play and decode
 * threads and three worker threads. sendData, sendParameter, sendStart, sendStop and sendCommand
 * post a frame type and payload to SendHandler, which plays each packet and waits on notifyQueue
 * for a matching reply, resending up to a limit. RecvThread assembles incoming packets, answers
 * received data frames itself and feeds each completed frame to notifyQueue. Results and errors
 * reach the caller's Listener only through ListenHandler on its own thread, and close tears
 * everything down and restores the saved media volume.
 */
package sollenia;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.audio.comm.AudioCommParam;
import app.audio.comm.CommSetting;
import app.audio.comm.CommSettingFactory;
import app.audio2.CommandListener;
import app.audio2.DecodeThread;
import app.audio2.MessageHandler;
import app.audio2.Packet;
import app.audio2.PacketAssembler;
import app.audio2.PacketBuilder;
import app.audio2.PacketConfig;
import app.audio2.PacketManager;
import app.audio2.PlayThread;
import util.ByteUtil;
import util.FileLogger;

/**
 * 实现了发送端的功能
 */
public abstract class CCommController {
    /**
     * Callbacks run on the listen thread, never on the caller's thread, and are dropped while the
     * controller is closed or has no listener. Byte-array arguments are never null: an absent
     * payload arrives as an empty array.
     */
    public interface Listener {
        void onParameter(byte[] data);

        /**
         * Receives the frame type whose exchange finished, after all of its packets were
         * acknowledged or answered.
         */
        void onSend(byte data);

        void onData(byte[] data);

        void onCancel(byte[] data);

        void onShutDown(byte[] data);

        void onMessage(byte[] data);

        /**
         * errType is a negative code: -1 for wrong replies after all resends, -2 for a reply
         * timeout, -3 for a write failure, -5 or -6 for record or playback setup failure, and -11
         * for a received frame that failed to unpack.
         */
        void onError(int errType, String msg);

        void onDeviceUnplugged();

        void onDevicePlugged();
    }

    /**
     * Selects which CommSettingFactory method builds protocolHandle in startThreads: PRJ_COMM_MH
     * uses createMhSetting and any other value uses createSetting.
     */
    public enum CommMode {
        PRJ_COMM_F2F,
        PRJ_COMM_MH
    }

    /**
     * Delivers events to the listener on listenThread's looper, so a slow callback doesn't stall
     * sending or receiving. msg.what picks the callback: 0 send done, 1 parameter, 2 data, 3
     * cancel, 4 shutdown, 5 message, 6 error with arg1 as the code, 7 plugged and 8 unplugged.
     * Other codes are ignored.
     */
    protected class ListenHandler extends Handler {
        public ListenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Listener listener = null;
            // The listener is read under listenerLock so that releaseThreads clearing it can't
            // race the read. The local copy is then used outside the lock, so callbacks don't run
            // while the lock is held.
            synchronized (listenerLock) {
                listener = CCommController.this.listener;
                if (listener == null || !opened)
                    return;
            }

            if (listener == null)
                return;

            byte[] data = null;
            String errMsg = null;
            switch (msg.what) {
                case 2:
                    data = (byte[]) msg.obj;
                    // A null payload becomes an empty array, so callbacks can read its length
                    // without a null check.
                    if (data == null)
                        data = new byte[0];
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onData - " + data.length + " " + data);
                    listener.onData(data);
                    break;
                case 1:
                    data = (byte[]) msg.obj;
                    if (data == null)
                        data = new byte[0];
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onParameter - " + data.length + " " + data);
                    listener.onParameter(data);
                    break;
                case 0:
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onSend - ");
                    // arg1 holds the request's frame type, narrowed back from the int that
                    // SendHandler stored.
                    listener.onSend((byte) msg.arg1);
                    break;
                case 3:
                    data = (byte[]) msg.obj;
                    if (data == null)
                        data = new byte[0];
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onCancel - " + data.length + " " + data);
                    listener.onCancel(data);
                    break;
                case 4:
                    data = (byte[]) msg.obj;
                    if (data == null)
                        data = new byte[0];
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onShutDown - " + data.length + " " + data);
                    listener.onShutDown(data);
                    break;
                case 5:
                    data = (byte[]) msg.obj;
                    if (data == null)
                        data = new byte[0];
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onMessage - " + data.length + " " + data);
                    listener.onMessage(data);
                    break;
                case 6:
                    errMsg = (String) msg.obj;
                    // A missing message is replaced, so onError never receives null.
                    if (errMsg == null)
                        errMsg = new String("Unknow error.");
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - onError - " + errMsg);
                    listener.onError(msg.arg1, errMsg);
                    break;
                case 7:
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - devicePlugged");
                    listener.onDevicePlugged();
                    break;
                case 8:
                    FileLogger.getInstance().log("I-CCommController.txt", "ListenCallback - deviceUnplugged");
                    listener.onDeviceUnplugged();
                    break;
            }
        }
    }

    /**
     * A reply or control event passed from RecvThread and control paths to SendHandler. Type 0
     * means a frame arrived, 1 means a write failed and 3 means exit. frameType and
     * sequence are those of the frame.
     */
    protected class Notify {
        private int type;
        private int frameType;
        private int sequence;
        private byte[] data;

        public Notify(int type, int frameType, int sequence, byte[] data) {
            this.type = type;
            this.frameType = frameType;
            this.sequence = sequence;
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        public int getSequence() {
            return sequence;
        }

        public int getFrameType() {
            return frameType;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * 得到帧发送的回复数据
     */
    protected class RecvThread extends Thread {
        /**
         * Volatile because shutdown sets it from the releasing thread while run reads it on this
         * thread.
         */
        protected volatile boolean stopped = false;
        /**
         * Received and transmitted packets use separate managers, so building a reply here doesn't
         * disturb reassembly of the incoming frame. Neither manager is shared with SendHandler's
         * manager on the send thread. Each manager is reached through its assembler or builder
         * view and its config view.
         */
        protected PacketManager rxPackets = new PacketManager();
        protected PacketManager txPackets = new PacketManager();
        protected PacketAssembler assembler = rxPackets;
        protected PacketConfig rxConfig = rxPackets;
        protected PacketBuilder builder = txPackets;
        protected PacketConfig txConfig = txPackets;

        protected RecvThread() {
            super();
        }

        /**
         * Plays a reply frame straight through playThread without going through SendHandler or
         * waiting for anything. Answering the peer therefore doesn't block receiving and doesn't
         * advance SendHandler's sequence. The config is cleared first, so each reply starts fresh
         * with the given sequence and the current frame length.
         */
        private void sendWithoutAck(byte type, short sequence, byte[] data) {
            FileLogger.getInstance().log("I-CCommController.txt", "RecvThread SendDataWithoutACK [" + type + "][" + sequence + "]");
            txConfig.clear();
            txConfig.setBlockSize(protocolHandle.getFrameLength());
            txConfig.setSequence(sequence);
            int cnt = builder.buildPackets(type, data);
            for (int idx = 0; idx < cnt; idx++) {
                playThread.play(builder.getPacket(idx).getPacketBytes());
            }
        }

        /**
         * The interrupt wakes run if it is blocked, and the stopped flag then ends the loop after
         * the current pass.
         */
        public void shutdown() {
            this.stopped = true;
            this.interrupt();
        }

        public void run() {
            super.run();
            decodeThread.reset();
            for (; ; ) {
                // Each pass handles one decoded packet, or nothing when the result is null. The
                // stop flag is checked after every pass, whether or not data arrived.
                byte[] result = decodeThread.getDecodedData(0L);

                if (result != null) {
                    Packet packet = new Packet(result);
                    int ret = assembler.addPacket(packet);
                    byte type = packet.getType();
                    int sequence = packet.getSeq();
                    // A result of 0 means the packet completed a frame, which assemble then
                    // returns. -10 and -11 mean an incomplete or repeated packet, and any other
                    // value is a failed packet.
                    if (ret == 0) {
                        result = assembler.assemble();
                        FileLogger.getInstance().log("I-CCommController.txt", "RecvThread - FRAME_SUCCESS - " + type);
                        // The notify is queued before the listener is told, so a SendHandler
                        // waiting in poll sees the reply. It carries the frame's type and
                        // sequence, which is how the ACK match is checked.
                        notifyQueue.add(new Notify(0, type, sequence, result));
                        if (77 == type) {
                            listenHandler.obtainMessage(5, result).sendToTarget();
                        } else if (68 == type) {
                            // A completed data frame (type 68) is answered with type 65 at the
                            // received sequence plus one, the same rule SendHandler applies when
                            // checking its own acknowledgements. For example, a packet at sequence
                            // 12 is answered at 13, and the short cast wraps 32767 to -32768.
                            sendWithoutAck((byte) 65, ((short) (sequence + 1)), null);
                            listenHandler.obtainMessage(2, result).sendToTarget();
                        } else {
                            FileLogger.getInstance().log("I-CCommController.txt", "RecvThread - FRAME_SUCCESS - ??? " + type);
                        }
                    } else if (-10 == ret
                            || -11 == ret) {
                        FileLogger.getInstance().log("I-CCommController.txt", "RecvThread - FRAME_NOT_OVER or REPEAT " + ret);
                        // Data packets that don't finish a frame, or that repeat one already
                        // taken, are still acknowledged so the sender moves on instead of
                        // resending.
                        if (68 == packet.getType()) {
                            sendWithoutAck((byte) 65, (short) (sequence + 1), null);
                        }
                    } else {
                        FileLogger.getInstance().log("I-CCommController.txt", "RecvThread - FRAME_FAIL " + ret + " and SEND NAK " + (sequence + 1));
                        // A failed data packet gets a type 78 reply at sequence plus one in place
                        // of the acknowledgement. The listener gets error -11 for failed packets
                        // of any type.
                        byte nak = 78;
                        if (68 == packet.getType()) {
                            sendWithoutAck(nak, (short) (sequence + 1), null);
                        }
                        listenHandler.obtainMessage(6, -11, 0, "Unpack data failure.").sendToTarget();
                    }
                }

                if (stopped) {
                    // The exit notify wakes SendHandler if it is waiting on a reply, so closing
                    // doesn't stall for the full reply timeout.
                    notifyQueue.add(new Notify(3, -1, -1, null));
                    break;
                }
            }
        }
    }

    /**
     * 声序控制器
     */
    protected class SendHandler extends Handler {
        /**
         * Set by stop from another thread and checked on entry and after every reply wait. Once it
         * is true, queued and in-flight sends are abandoned without callbacks.
         */
        private boolean exiting = false;
        /**
         * Base sequence for the next outgoing frame; it is only touched on the send thread.
         */
        private short sequence = 0;
        /**
         * Resends allowed per packet. Each packet is therefore played at most maxResend + 1 times
         * (4) before the exchange fails.
         */
        private int maxResend = 3;
        private PacketManager manager = new PacketManager();
        private PacketBuilder builder = manager;
        private PacketConfig config = manager;

        public SendHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sets exiting, interrupts the send thread and posts an exit notify, so a send blocked
         * waiting for a reply returns at once instead of running out its timeout.
         */
        public void stop() {
            exiting = true;
            this.getLooper().getThread().interrupt();
            notifyQueue.add(new Notify(3, -1, -1, null));
            FileLogger.getInstance().log("I-CCommController.txt", "curThreadID = " + this.getLooper().getThread().getId() + " name:" + this.getLooper().getThread().getName());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (exiting) {
                FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - mExit is true,return and loss all msgs");
                return;
            }

            // msg.what carries the frame type and msg.obj the payload copy, as posted by
            // sendCommand. Types other than 67, 68, 80 and 83 fall through and are ignored.
            byte[] data = (byte[]) msg.obj;
            byte result = (byte) msg.what;

            switch (result) {
                case 67:
                case 68:
                case 80:
                case 83:
                    int cntPackets = 0;
                    byte request = result;
                    config.clear();
                    config.setBlockSize(protocolHandle.getFrameLength());
                    config.setSequence(sequence);
                    cntPackets = builder.buildPackets(request, data);
                    // The next frame's base moves 8 past wherever the builder left the config
                    // sequence, even when the send below is abandoned. For example, if the config
                    // holds 3 after building, the next frame starts at 11.
                    sequence = (short) (config.getSequence() + 8);

                    // Without a wired headset nothing is played and no callback is posted.
                    if (!isDevicePresent()) {
                        FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - Ready send but isDevicePresent = false,return");
                        return;
                    }

                    FileLogger.getInstance().log("I-CCommController.txt", "ready clear NotifyQueue.");
                    // Replies from earlier exchanges, and any exit notify left by cancelPending
                    // that no send was waiting for, are discarded here. They can then never be
                    // mistaken for this frame's reply.
                    notifyQueue.clear();
                    FileLogger.getInstance().log("I-CCommController.txt", "clear NotifyQueue complete.");
                    byte[] payload = null;
                    for (int idx = 0; idx < cntPackets; idx++) {
                        // Samples are rendered once per packet and replayed unchanged on each
                        // resend.
                        short[] shorts = playThread.toSamples(builder.getPacket(idx).getPacketBytes());
                        // The reply wait is the packet's playing time plus 2000 ms; for example,
                        // 750 ms of audio gives a 2750 ms wait.
                        int duration = playThread.getDurationMs(shorts) + 2000;// timeout base is 2s
                        FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - sub frame data [" + idx + "]:" + ByteUtil.toHexString(builder.getPacket(idx).getPacketBytes(), true));
                        int count = 0;
                        for (; ; ) {
                            // Media volume is forced to the stream maximum before every play,
                            // including resends, and the headset is rechecked each time.
                            initMediaVolume();
                            if (!isDevicePresent()) {
                                FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - Sending but isDevicePresent = false,return");
                                return;
                            }

                            FileLogger.getInstance().log("I-CCommController.txt", "ready play [" + idx + "]" + builder.getPacket(idx));
                            playThread.playRange(shorts, request, builder.getPacket(idx).getSeq());
                            FileLogger.getInstance().log("I-CCommController.txt", "play ok to queue");
                            if (65 == request || 78 == request) {
                                break;
                            }

                            // A null result is handled as a timeout further down.
                            Notify noty = (Notify) notifyQueue.poll(duration);
                            boolean exit = exiting;

                            if (exit) {
                                FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - mExit is true,return");
                                return;
                            }
                            if (noty != null) {
                                if (noty.getType() == 3) {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_EXIT");
                                    return;
                                } else if (noty.getType() == 0) {
                                    // A data packet (68) is done on a type 65 reply whose sequence
                                    // is this packet's sequence plus one. Any other request is
                                    // done on a reply of its own type, whose payload is kept for
                                    // the listener. The last packet of a data frame also counts as
                                    // done if the peer answers with a 68 or 77 frame. A reply that
                                    // matches none of these counts as a failed try.
                                    if (68 == request
                                            && 65 == noty.getFrameType()
                                            && noty.getSequence() == (short) (builder.getPacket(idx).getSeq() + 1)) {
                                        FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_SUCC recv ACK");
                                        break;
                                    } else if (68 != request && request == noty.getFrameType()) {
                                        payload = noty.getData();
                                        FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_SUCC recv " + request);
                                        break;
                                    } else if (68 == request
                                            && (68 == noty.getFrameType() || 77 == noty.getFrameType())
                                            && (cntPackets - idx <= 1)) {
                                        FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_SUCC recv D/M " + noty.getFrameType());
                                        break;
                                    }
                                } else if (noty.getType() == 1) {
                                    listenHandler.obtainMessage(6, -3, 0, "AudioTrack write data fail.").sendToTarget();
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.REQ_WRITE_FAIL");
                                    return;
                                } else {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - HanoutNotify.FAIL");
                                }
                            } else {
                                if (exit) {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - mHandoutNotifyQueue.decrease null but mExit = true");
                                    return;
                                } else {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - mHandoutNotifyQueue.decrease null but mExit = false");
                                }
                            }
                            // count rises after each timeout or unmatched reply, and the fourth
                            // failure (count 4 > 3) ends the exchange. The error code depends only
                            // on the last try: -2 if it timed out, -1 if it got a wrong reply.
                            count++;
                            if (count > maxResend) {
                                if (noty == null) {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - resend max times - timeout");
                                    listenHandler.obtainMessage(6, -2, 0, "Wait ack of sended sub data timeout.").sendToTarget();
                                    return;
                                } else {
                                    FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - resend max times - ACK ERROR");
                                    listenHandler.obtainMessage(6, -1, 0, "Deal with ACK of sended sub data wrong.").sendToTarget();
                                    return;
                                }
                            }
                            FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - resend - " + count);
                        }
                    }
                    // Reached only when every packet was matched. The listener first gets onSend
                    // with the request type, then the reply callback for 80, 67 or 83. Data frames
                    // (68) get onSend only, and their acknowledgements are not passed on.
                    listenHandler.obtainMessage(0, request, 0).sendToTarget();
                    switch (request) {
                        case 80:
                            listenHandler.obtainMessage(1, payload).sendToTarget();
                            FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - send to ListenHandler - " + 1);
                            break;
                        case 67:
                            listenHandler.obtainMessage(3, payload).sendToTarget();
                            FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - send to ListenHandler - " + 3);
                            break;
                        case 83:
                            listenHandler.obtainMessage(4, payload).sendToTarget();
                            FileLogger.getInstance().log("I-CCommController.txt", "SendHandler - send to ListenHandler - " + 4);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Sets the music stream to value. If the read-back differs, it steps the volume with one
     * adjust call per unit of difference; for example, a target of 15 read back as 12 gives three
     * raise steps. A mismatch after that is only logged, and a volume that already matches returns
     * at once.
     */
    private void setMediaVolume(int value) {
        if (audioManager == null)
            return;
        if (value == audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            return;

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);

        int soundleft = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (soundleft != value) {
            int tryCount = Math.abs(soundleft - value);
            int adj = (soundleft < value) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
            for (int i = 0; i < tryCount; i++) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adj, 0);
            }
        }

        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != value) {
            FileLogger.getInstance().log("I-CCommController.txt", "setMediaStreamVolumn fail." + value);
            return;
        }
    }

    protected CommandListener notifyQueue = new CommandListener();// Queue for notify message from RecvThread.
    protected Context context = null;
    protected AudioManager audioManager = null;
    /**
     * Guards listener between the controller's caller threads and ListenHandler.
     */
    protected Object listenerLock = new Object();
    protected Listener listener = null;
    /**
     * Set only by open and close under the instance lock. ListenHandler reads it to drop events
     * that arrive after close.
     */
    protected boolean opened = false;
    /**
     * Music-stream volume read by saveVolume when the threads start and put back by restoreVolume
     * on release.
     */
    protected int savedVolume = 0;

    protected HandlerThread listenThread = null;
    protected Handler listenHandler = null;
    protected HandlerThread sendThread = null;
    protected SendHandler sendHandler = null;
    protected RecvThread recvThread = null;
    protected CommSetting protocolHandle = null;
    protected Handler mainHandler = null;
    protected PlayThread playThread = null;
    protected DecodeThread decodeThread = null;

    /**
     * The device counts as present when a wired headset reports as on. With no AudioManager yet it
     * counts as absent, so sendCommand returns -10 and a running send stops silently.
     */
    protected boolean isDevicePresent() {
        FileLogger.getInstance().log("I-CCommController.txt", "checkDeviceExist");
        if (audioManager != null)
            return audioManager.isWiredHeadsetOn();
        return false;
    }

    protected void initMediaVolume() {
        if (audioManager == null)
            return;
        setMediaVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        FileLogger.getInstance().log("I-CCommController.txt", "initSysMediaVolumn complete.");
    }

    protected void saveVolume() {
        if (audioManager == null)
            return;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    protected void restoreVolume() {
        if (audioManager == null)
            return;
        setMediaVolume(savedVolume);
    }

    /**
     * Removes queued SendHandler messages for every valid frame type except 65 and 78, which
     * sendCommand never queues. It then posts an exit notify, so a send already waiting for a
     * reply returns. It does nothing while the controller is closed.
     */
    protected void cancelPending() {
        if (!opened)
            return;
        byte request;
        for (int idx = 0; idx < Packet.validTypes.length; idx++) {
            request = Packet.validTypes[idx];

            switch (request) {
                case 65:
                case 78:
                    break;
                default:
                    if (sendHandler != null)
                        sendHandler.removeMessages(request);
                    break;
            }
        }

        if (notifyQueue != null) {
            notifyQueue.add(new Notify(3, -1, -1, null));
        }
    }

    /**
     * Public, synchronized entry to cancelPending. sendFrame calls it so each new frame supersedes
     * any queued or running one.
     */
    public synchronized void resetPending() {
        cancelPending();
    }

    /**
     * listenHandler and sendHandler are created before RecvThread starts, since RecvThread posts
     * to the first and feeds notifyQueue, which the second reads. protocolHandle gets its routine
     * handler before the play and decode sessions are created from it. Returns 0, -6 if playback
     * can't resume, or -5 if the decode source isn't ready, and open releases everything on a
     * nonzero result.
     */
    protected int startThreads(AudioCommParam aParam, Context context, Listener listener, CommMode commMode) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The current volume is saved before anything changes it, since initMediaVolume raises it
        // to maximum on every play.
        saveVolume();


        synchronized (listenerLock) {
            this.listener = listener;
        }
        if (CommMode.PRJ_COMM_MH == commMode) {
            protocolHandle = CommSettingFactory.createMhSetting(aParam);
        } else {
            protocolHandle = CommSettingFactory.createSetting(aParam);
        }

        // Play and record events reach this handler on the main looper, which turns setup failures
        // into listener errors.
        CtrlRoutineHandler routineHandler = new CtrlRoutineHandler(Looper.getMainLooper());
        mainHandler = routineHandler;

        protocolHandle.setHandler(routineHandler);
        playThread = protocolHandle.createSession();
        decodeThread = protocolHandle.createTransmitter();

        playThread.setDaemon(true);
        decodeThread.setDaemon(true);

        listenThread = new HandlerThread("Robert.CCommController.ListenThread");
        listenThread.setDaemon(true);
        listenThread.start();
        listenHandler = new ListenHandler(listenThread.getLooper());

        sendThread = new HandlerThread("Robert.CCommController.SendThread");
        sendThread.setDaemon(true);
        sendThread.start();
        sendHandler = new SendHandler(sendThread.getLooper());
        android.os.Process.setThreadPriority(sendThread.getThreadId(), android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        recvThread = new RecvThread();
        recvThread.setDaemon(true);
        recvThread.start();

        playThread.reset();
        playThread.start();
        decodeThread.start();

        if (!playThread.resumePlayback()) {
            return -6;
        }

        if (!decodeThread.isSourceReady()) {
            return -5;
        }

        return 0;
    }

    /**
     * Stops the decoder first so no new packets reach RecvThread. Then it stops the send thread
     * (its looper quit before stop), then RecvThread, then playback after a flush, and finally the
     * listen looper. Each join waits at most 10 s, and an interrupt is only printed. The volume is
     * restored and the listener cleared last, under listenerLock, so ListenHandler drops anything
     * still queued.
     */
    protected void releaseThreads() {
        if (decodeThread != null) {
            FileLogger.getInstance().log("I-CCommController.txt", "ready release decodeThread");
            decodeThread.shutdown();
            try {
                decodeThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (sendThread != null) {
            FileLogger.getInstance().log("I-CCommController.txt", "ready release sendThread");
            sendHandler.getLooper().quit();
            sendHandler.stop();
            try {
                sendThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (recvThread != null) {
            FileLogger.getInstance().log("I-CCommController.txt", "ready release recvThread");
            recvThread.shutdown();
            try {
                recvThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (playThread != null) {
            FileLogger.getInstance().log("I-CCommController.txt", "ready release playThread");
            playThread.flush();
            playThread.stopPlayback();
            try {
                playThread.join(10000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (listenThread != null) {
            FileLogger.getInstance().log("I-CCommController.txt", "ready release listenThread");
            listenThread.getLooper().quit();
        }

        // These handles are nulled so the next open builds fresh threads.
        playThread = null;
        decodeThread = null;
        sendHandler = null;
        sendThread = null;
        recvThread = null;

        restoreVolume();

        context = null;
        FileLogger.getInstance().log("I-CCommController.txt", "ready wait listenThread quit");
        synchronized (listenerLock) {
            this.listener = null;
        }

        FileLogger.getInstance().log("I-CCommController.txt", "release complete.");
    }

    /**
     * Runs on the main looper and turns play and record setup failures (-4, -2) into listener
     * errors -6 and -5. Write-complete (0) and write-fail (-1) events are only logged here.
     */
    protected class CtrlRoutineHandler extends MessageHandler {

        public CtrlRoutineHandler(Looper lp) {
            super(lp);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FileLogger.getInstance().log("I-CCommController.txt", "SolleNiaRoutineHandler - EVENT_PLAY_WRITE_COMPLETE");
                    // arg1 is a frame type or -1. Completions of types other than 65, 78 and -1
                    // are logged as not forwarded to the listener.
                    switch (msg.arg1) {
                        case 65:
                        case 78:
                        case -1:
                            break;
                        default:
                            FileLogger.getInstance().log("I-CCommController.txt", "EVENT_PLAY_WRITE_COMPLETE - write ok but no send to listenHandler!");
                            break;
                    }
                    break;
                case -1:
                    FileLogger.getInstance().log("I-CCommController.txt", "SolleNiaRoutineHandler - EVENT_PLAY_WRITE_FAIL");
                    break;
                case -4:
                    FileLogger.getInstance().log("I-CCommController.txt", "SolleNiaRoutineHandler - EVENT_PLAY_INIT_FAIL:Initial or start AudioTrack occur error.");
                    listenHandler.obtainMessage(6, -6, 0, "Initial or start AudioTrack occur error.").sendToTarget();
                    break;
                case -2:
                    FileLogger.getInstance().log("I-CCommController.txt", "SolleNiaRoutineHandler - EVENT_RECORD_INIT_FAIL:Initial or start AudioRecord occur error.");
                    listenHandler.obtainMessage(6, -5, 0, "Initial or start AudioRecord occur error.").sendToTarget();
                    break;
            }
        }

    }

    public CCommController() {
        super();
    }

    /**
     * 此方法为同步，确保线程创建工作完成或回复失败。
     */
    public synchronized int open(AudioCommParam aParam, Context context, Listener listener, CommMode commMode) {
        // A null listener or context is rejected with IllegalArgumentException before anything
        // changes, and an open controller is closed and rebuilt. opened becomes true only when
        // startThreads returns 0. Otherwise the partly built threads are released and the error
        // code is returned.
        if (listener == null || context == null)
            throw new IllegalArgumentException("CCommController : Open arguments are invalid ; "
                    + "listener=" + listener + " cx=" + context);

        if (opened) {
            close();
        }
        int ret = startThreads(aParam, context, listener, commMode);
        if (ret == 0)
            opened = true;
        else {
            releaseThreads();
            opened = false;
        }
        return ret;
    }

    public synchronized void close() {
        if (!opened) {
            return;
        }
        releaseThreads();
        opened = false;
    }

    public boolean isOpen() {
        synchronized (this) {
            return opened;
        }
    }

    /**
     * Returns -7 if closed, -10 without a headset, and -8 for a type not in Packet.validTypes or
     * for 65 or 78. Otherwise it returns 0 once the frame is queued. A 0 only means queued; the
     * outcome arrives through the listener.
     */
    public synchronized int sendCommand(byte command, byte[] data) {
        if (!opened)
            return -7;

        if (!isDevicePresent()) {
            return -10;
        }

        boolean isValid = false;
        for (int idx = 0; idx < Packet.validTypes.length; idx++) {
            if (command == Packet.validTypes[idx]) {
                switch (command) {
                    case 65:
                    case 78:
                        break;
                    default:
                        isValid = true;
                        break;
                }
                break;
            }
        }
        if (!isValid)
            return -8;

        // The payload is cloned so the caller can reuse its array while the send thread still
        // builds packets from it.
        if (data != null)
            data = data.clone();
        Message msg = sendHandler.obtainMessage(command, data);
        msg.sendToTarget();

        return 0;
    }

    /**
     * 应用层的发送接口
     */
    public synchronized int sendData(byte[] data) {
        // Data frames are type 68. Success is reported only as onSend, after every packet was
        // acknowledged.
        return sendFrame((byte) 68, data);
    }

    /**
     * The payload is a 10-byte header followed by the device model name, capped at 64 bytes in
     * total. Byte 0 is 0, followed by the send baud rate, receive baud rate and voltage as
     * big-endian 16-bit values. Byte 7 is 1, and the frame length follows as big-endian 16 bits.
     * For example, a 60-byte model makes len 70, so the model is cut to 54 bytes and len to 64.
     */
    public int sendParameter() {
        synchronized (this) {
            if (!opened)
                return -7;
            // getBytes uses the platform default charset, so the byte count can exceed the
            // character count.
            byte[] model = Build.MODEL.getBytes();
            int modelLen = model.length;
            int len = 10 + modelLen;
            if (len > 64) {
                modelLen -= len - 64;
                if (modelLen < 0) {
                    FileLogger.getInstance().log("I-CCommController.txt", "SendParameter model len is negative!");
                    return -3000;
                }
                len -= len - 64;
            }
            byte[] data = new byte[len];
            int offset = 0;
            data[offset++] = 0;
            data[offset++] = (byte) ((protocolHandle.getSendBaudrate() >> 8) & 0xff);
            data[offset++] = (byte) (protocolHandle.getSendBaudrate() & 0xff);
            data[offset++] = (byte) ((protocolHandle.getRecvBaudrate() >> 8) & 0xff);
            data[offset++] = (byte) (protocolHandle.getRecvBaudrate() & 0xff);
            data[offset++] = (byte) ((protocolHandle.getVoltage() >> 8) & 0xff);
            data[offset++] = (byte) (protocolHandle.getVoltage() & 0xff);
            data[offset++] = 1;
            data[offset++] = (byte) ((protocolHandle.getFrameLength() >> 8) & 0xff);
            data[offset++] = (byte) (protocolHandle.getFrameLength() & 0xff);
            System.arraycopy(model, 0, data, offset, modelLen);
            return sendFrame((byte) 80, data);
        }
    }

    /**
     * The reply to this type 67 frame reaches the listener through onCancel.
     */
    public synchronized int sendStart() {
        return sendFrame((byte) 67, null);
    }

    /**
     * The reply to this type 83 frame reaches the listener through onShutDown.
     */
    public synchronized int sendStop() {
        return sendFrame((byte) 83, null);
    }

    /**
     * Cancels anything queued or in flight before queuing the new frame, so only the latest
     * request runs. The return value is sendCommand's.
     */
    public synchronized int sendFrame(byte type, byte[] data) {
        resetPending();
        return sendCommand(type, data);
    }
}
