package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.FrameUtil;
import app.bluetooth2.Logger;
import app.bluetooth2.ProtocolFrame;
import app.bluetooth2.UartErrorBox;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

/**
 * Bluetooth link that sends one frame at a time and waits for its ACK. It resends on NAK, a
 * wrongly numbered ACK or a timeout, and reconnects once before giving up. All protocol events are
 * handled on ControlThread's looper.
 */
public class BluetoothCommManager extends CommunicationManager {
    /**
     * Values returned by getStatus(). The control handler chooses its action from these together
     * with arg1.
     */
    private static final int STATE_UNKNOWN = 0x00;
    private static final int STATE_CONNECTING = 0x01;
    private static final int STATE_CONNECTED = 0x02;
    private static final int STATE_SENDING = 0x03;
    private static final int STATE_RECVING = 0x04;
    private static final int STATE_CANCEL = 0x05;
    private static final int STATE_SHUTDOWN = 0x06;

    /**
     * MODE_MASTERSLAVE delivers received data only as the answer to an open exchange. MODE_DUPLEX
     * delivers every new data frame.
     */
    private static final int MODE_MASTERSLAVE = 0;
    private static final int MODE_DUPLEX = 1;

    private static Context context;
    /**
     * The standard Serial Port Profile UUID.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static boolean ConnectStateReceiverRegistered = false;
    /**
     * Static, so it is shared by every instance. It is null while no control loop is running,
     * which WaitAckTimeoutTask checks before posting.
     */
    private static Handler connectHandler = null;
    private ConnectThread connectThread;
    private ReadThread readThread;
    private BluetoothAdapter bluetoothAdapter;
    private Lock lock = null;
    private Lock dataLock = null;
    private boolean connected = false;
    private boolean sendPending = false;
    private boolean busy = false;
    private boolean connecting = false;
    private ConditionVariable connectCondition = null;
    private ConditionVariable dataWaitSignal = null;
    private int cancelFailCount = 0;
    private int receiveRetry = 0;
    /**
     * Milliseconds the ack timer waits after a send before posting a timeout.
     */
    private long ackTimeout = 1000L;
    private IUartCallback callback2 = null;
    private HandlerThread broadcastThreadConnect = null;
    private boolean lrcError = false;
    private boolean lastStateIsConnected = false;
    private ControlThread connectThread2 = null;
    private UnpackDataThread thread3 = null;
    private Handler handler3 = null;
    /**
     * Resends of the current frame after a NAK or timeout. A matching ACK resets it.
     */
    private int sendCount = 0;
    /**
     * Resends caused by wrongly numbered ACKs, counted apart from sendCount.
     */
    private int ackRetryCount = 0;
    private ConditionVariable ackCondition = null;
    /**
     * The frame being sent. Every resend path sends this same object again under its original
     * number.
     */
    private ProtocolFrame commdata = null;
    /**
     * Holds the frame number of the last frame received, read from getLength(). It is not a size.
     */
    private int maxBufferSize2 = 75536;
    /**
     * Frame number of the last data frame passed on, used to spot repeats. 75536 is above 65535,
     * where the ACK numbering wraps, so the first frame received is never taken for a repeat.
     */
    private int bufferSize = 75536;
    private String deviceAddress = null;
    /**
     * Set once a send has been repeated after a reconnect. From then on, timeouts are counted in
     * errorCount instead of sendCount.
     */
    private boolean reconnected = false;
    /**
     * Timeouts after a reconnect. One resend is allowed, and the next timeout ends the send.
     */
    private int errorCount = 0;
    private Timer ackTimer = null;
    private Timer dataTimer = null;
    private long sendStartTime = 0L;
    /**
     * -1 until a mode is set. It matches neither mode, so the mode-specific delivery branches are
     * skipped.
     */
    private int commMode = -1;
    private boolean isExchanging = false;
    private FrameState frameState;
    private ArrayList frameBuffer2;
    private ArrayList frameBufferB;
    private FrameBuilder frameParser;
    private byte frameByte;
    /**
     * Guards the frame parser state: frameState, both frame buffers, frameParser and frameByte.
     */
    private Object queueLock;
    private Object dataTimeoutMonitor;
    /**
     * State at the moment of the last disconnect, used to decide between closing and reconnecting.
     */
    private int lastDeviceState;
    /**
     * Opened whenever state_download receives an outcome, so a waiting downloader wakes on
     * success, error or timeout.
     */
    private ConditionVariable mDownLoadCondition;
    private byte[] frameBuffer;
    private int downloadCount;
    private boolean downloadFlag;
    private boolean downloadEnd;
    private DownloadState state_download;
    private BluetoothConfig bluetoothConfig;

    private enum DownloadState {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    /**
     * Frame parser steps in the order listed. After a format error the step returns to STX,
     * dropping any half-read frame.
     */
    private enum FrameState {
        STX,
        FRAMETYPE,
        FRAMENUMBER_HI,
        FRAMENUMBER_LO,
        FRAMELENGTH_HI,
        FRAMELENGTH_LO,
        FRAMEDATA,
        FRAMELRC,
        FRAMEETX
    }

    /**
     * One-shot timer task scheduled ackTimeout ms after each send. It posts arg1 5 to the control
     * handler while the frame is still unacknowledged.
     */
    private class WaitAckTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's own thread. Holding lock makes the state check and the post a
            // single step with respect to the handler, which takes the same lock. A run that
            // starts after the ACK was handled finds the state has moved on and posts nothing.
            // Timer.cancel does not stop a run already in progress.
            lock.lock();
            // connectHandler is set to null while the control loop is being torn down, so a timer
            // that fires late posts nothing.
            if (getStatus() == STATE_SENDING && connectHandler != null) {
                Logger.logWarning("BluetoothCommManager", "WaitAckTimeoutTask-send ack timeout error handle event");
                Message message = connectHandler.obtainMessage();
                message.arg1 = 5;
                message.obj = null;
                message.sendToTarget();
            }
            lock.unlock();
        }
    }

    /**
     * Runs a Looper for the control handler, so every frame, timeout and disconnect event is
     * handled one at a time on this thread. The handler takes lock on entry, and each path
     * releases it before returning.
     */
    private class ControlThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            // Stored in the static field, which WaitAckTimeoutTask and other threads post to.
            // Starting another ControlThread replaces it.
            connectHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Logger.logError("BluetoothCommManager","CtrlThread handleMessage result:"+msg.arg1);
                    lock.lock();
                    Logger.logError("BluetoothCommManager","CtrlThread  lock 1");

                    // arg1 codes: 0 is a parsed frame in obj, 20 is a disconnect, and anything
                    // else is an error, such as 5 ack timeout, 7 frame format error or 14 data
                    // wait timeout.
                    if (msg.arg1 == 0x00) {
                        ProtocolFrame recvmsg=(ProtocolFrame)msg.obj;
                        if(recvmsg==null){
                            Logger.logError("BluetoothCommManager","recvCommData==null");
                        }
                        Logger.logError("BluetoothCommManager","Device state:"+getStatus());
                        switch (getStatus()) {
                            case STATE_UNKNOWN:
                                lock.unlock();
                                break;
                            case STATE_CONNECTING:
                                lock.unlock();
                                break;
                            case STATE_CONNECTED:
                                lock.unlock();
                                break;
                            // In duplex mode the peer may send its own data while our frame is
                            // still unacknowledged. That data is ACKed and delivered without
                            // leaving STATE_SENDING, so the wait for our ACK goes on.
                            case STATE_SENDING: {
                                // frame types: 65 ACK, 78 NAK, 68 data, 77 message, 80 parameter
                                if(commMode==MODE_DUPLEX&&recvmsg.getType()==68){
                                    Logger.logWarning("BluetoothCommManager","in state_sending--MODE_DUPLEX--receive data");
                                    maxBufferSize2=recvmsg.getLength();
                                    Logger.logWarning("BluetoothCommManager","recvData framNum="+maxBufferSize2);
                                    final byte[] data = new byte[recvmsg.getItems().size()];

                                    for (int i = 0; i < recvmsg.getItems().size(); i++) {
                                        data[i] = (Byte) recvmsg.getItems().get(i);
                                    }
                                    ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                    // An ACK carries the received frame number plus one. The
                                    // outgoing counter is borrowed for this one frame and restored
                                    // afterwards, so the numbering of our own unacknowledged data
                                    // frame is unchanged.
                                    int frameRec = FrameUtil.getSendFrameNumber();
                                    FrameUtil.setSendFrameNumber((short) (maxBufferSize2+1));
                                    exchangeData2(commdata2);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    // bufferSize holds the number of the last data frame passed
                                    // on. A repeat of it means our earlier ACK was lost: the
                                    // repeat has just been ACKed again, but it is not delivered a
                                    // second time.
                                    if(maxBufferSize2==bufferSize){
                                        Logger.logWarning("BluetoothCommManager","in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
                                    }else{
                                        bufferSize=maxBufferSize2;

                                        // Callbacks run on a new thread, so the handler never
                                        // waits on caller code. Two callbacks started one after
                                        // the other have no guaranteed order between them.
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                if (callback2 != null) {
                                                    callback2.onReceive3(data);
                                                }
                                            }
                                        }.start();
                                    }
                                    lock.unlock();
                                    break;

                                }
                                else if (recvmsg.getType() == 65) {
                                    Logger.logWarning("BluetoothCommManager","received ACK:FrameNum="+recvmsg.getLength()+",last send data framNUM="+(FrameUtil.getSendFrameNumber()-8));

                                    // the ACK must carry the frame number of the last sent frame plus one, wrapping at 65535
                                    if(FrameUtil.getSendFrameNumber()>=0&&FrameUtil.getSendFrameNumber()<=7) {
                                        // The send counter is always kept 8 past the frame just
                                        // sent, so the last frame number is counter minus 8. For a
                                        // counter of 0 to 7 that result is negative, so the
                                        // expected ACK number is worked out with explicit 16-bit
                                        // wrapping here instead of the plain comparison used for
                                        // higher counters.
                                        int frameSend = FrameUtil.getSendFrameNumber();
                                        // Worked numbers: with the counter at 3 the frame just
                                        // sent is 3 - 8 wrapped into 16 bits, 65531, so the ACK
                                        // must carry 65532, which is 3 + 65529. With the counter
                                        // at 7 the frame sent is 65535 and its successor wraps to
                                        // 0, which is why that case alone accepts 0.
                                        if (!((recvmsg.getLength() == 0 && 65528 + frameSend == 65535) || recvmsg.getLength() == frameSend +65529)) {
                                            // A wrongly numbered ACK triggers a resend three
                                            // times, and the fourth ends the send. ackRetryCount
                                            // is kept apart from sendCount, so wrong ACKs do not
                                            // use up the timeout and NAK resends.
                                            if (ackRetryCount >= 3) {
                                                ackRetryCount = 0;
                                                resetToWaitState();
                                                Logger.logWarning("BluetoothCommManager", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
                                                Logger.logWarning("BluetoothCommManager", "send open 9");
                                                // ackCondition is opened on failure as well as on
                                                // success. The sender waiting on it must check the
                                                // state after it wakes, not assume the frame was
                                                // acknowledged.
                                                ackCondition.open();

                                                if (ackTimer != null) {
                                                    ackTimer.cancel();
                                                    ackTimer = null;
                                                }

                                                if (downloadFlag) {
                                                    // state_download is set before the condition opens,
                                                    // so the downloader reads the outcome when it wakes.
                                                    state_download = DownloadState.DOWNLOAD_ERROR;
                                                    mDownLoadCondition.open();
                                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--1");
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            // closeResource2 runs off the handler thread, so the
                                                            // handler can return while the close proceeds.
                                                            closeResource2();
                                                        }
                                                    }.start();

                                                } else {
                                                    if (isExchanging) {
                                                        isExchanging = false;
                                                    }
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            if (callback2 != null) {
                                                                callback2.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
                                                            }
                                                        }
                                                    }.start();
                                                }


                                            } else {
                                                Logger.logError("BluetoothCommManager", "received wrong ACK, resend data");
                                                int frameRec = FrameUtil.getSendFrameNumber();
                                                // Stepping the counter back by 8 makes the resend
                                                // reuse the number of the unacknowledged frame, so
                                                // the peer sees a repeat rather than a new frame.
                                                // The saved value is put back right after the send,
                                                // whatever the send did to the counter.
                                                FrameUtil.setSendFrameNumber((short) (frameSend - 8));
                                                Logger.logError("BluetoothCommManager", "resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                                if (ackTimer != null) {
                                                    ackTimer.cancel();
                                                    ackTimer = null;
                                                }
                                                // A cancelled java.util.Timer cannot schedule again,
                                                // so each retry cancels the old timer and builds a
                                                // new one. At most one ack timer is live at a time.
                                                ackTimer = new Timer();
                                                ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                                exchangeData2(commdata);
                                                FrameUtil.setSendFrameNumber((short) frameRec);
                                                ackRetryCount++;

                                            }

                                        } else {
                                            // Matching ACK: every retry counter is cleared and the
                                            // manager moves to STATE_RECVING to wait for the
                                            // reply.
                                            sendCount = 0;
                                            ackRetryCount = 0;
                                            sendPending = false;
                                            setState(STATE_RECVING);
                                            long recTime = System.currentTimeMillis();
                                            Logger.logWarning("BluetoothCommManager", "time of from send to received ack =" + (recTime - sendStartTime));
                                            if (ackTimer != null) {
                                                ackTimer.cancel();
                                                ackTimer = null;
                                            }

                                            Logger.logWarning("BluetoothCommManager", "send open 2");
                                            ackCondition.open();
                                            // Clearing reconnected sends the next timeout back to
                                            // the ordinary three-resend path.
                                            reconnected = false;
                                            sendCount = 0;
                                            errorCount = 0;

                                            if (downloadFlag) {
                                                state_download = DownloadState.DOWNLOAD_SEND_OK;
                                                // During a download, only the ACK of the final block
                                                // wakes the waiting downloader. Earlier blocks only
                                                // record DOWNLOAD_SEND_OK.
                                                if (downloadEnd) {
                                                    mDownLoadCondition.open();
                                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--0");
                                                }
                                                lock.unlock();
                                                return;
                                            } else {
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (callback2 != null) {
                                                            callback2.onSendSuccess();
                                                        }
                                                    }
                                                }.start();
                                                lock.unlock();
                                                return;
                                            }

                                        }
                                    } else  {
                                        // Same rule once the counter is 8 or more, with no
                                        // wrapping needed: a counter of 20 means frame 12 was
                                        // sent, and the ACK must carry 13.
                                        if (!((recvmsg.getLength()-1) == FrameUtil.getSendFrameNumber()-8)) {
                                            if (ackRetryCount >= 3) {
                                                ackRetryCount = 0;
                                                resetToWaitState();
                                                Logger.logWarning("BluetoothCommManager", "STATE_SEND - Recv wrong ACK SendData Times too many!- stopResolve");
                                                Logger.logWarning("BluetoothCommManager", "send open 9");
                                                ackCondition.open();

                                                if (ackTimer != null) {
                                                    ackTimer.cancel();
                                                    ackTimer = null;
                                                }

                                                if (downloadFlag) {
                                                    state_download = DownloadState.DOWNLOAD_ERROR;
                                                    mDownLoadCondition.open();
                                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--1");
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            closeResource2();
                                                        }
                                                    }.start();

                                                } else {
                                                    if (isExchanging) {
                                                        isExchanging = false;
                                                    }
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            if (callback2 != null) {
                                                                callback2.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
                                                            }
                                                        }
                                                    }.start();
                                                }


                                            } else {
                                                Logger.logError("BluetoothCommManager", "received wrong ACK, resend data");
                                                int frameRec = FrameUtil.getSendFrameNumber();
                                                FrameUtil.setSendFrameNumber((short) (frameRec - 8));
                                                Logger.logError("BluetoothCommManager", "resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                                if (ackTimer != null) {
                                                    ackTimer.cancel();
                                                    ackTimer = null;
                                                }
                                                ackTimer = new Timer();
                                                ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                                exchangeData2(commdata);
                                                FrameUtil.setSendFrameNumber((short) frameRec);
                                                ackRetryCount++;

                                            }

                                        } else {
                                            sendCount = 0;
                                            ackRetryCount = 0;
                                            sendPending = false;
                                            setState(STATE_RECVING);
                                            long recTime = System.currentTimeMillis();
                                            Logger.logWarning("BluetoothCommManager", "time of from send to received ack =" + (recTime - sendStartTime));
                                            if (ackTimer != null) {
                                                ackTimer.cancel();
                                                ackTimer = null;
                                            }

                                            Logger.logWarning("BluetoothCommManager", "send open 2");
                                            ackCondition.open();
                                            reconnected = false;
                                            sendCount = 0;
                                            errorCount = 0;

                                            if (downloadFlag) {
                                                state_download = DownloadState.DOWNLOAD_SEND_OK;
                                                if (downloadEnd) {
                                                    mDownLoadCondition.open();
                                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--0");
                                                }
                                                lock.unlock();
                                                return;
                                            } else {
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (callback2 != null) {
                                                            callback2.onSendSuccess();
                                                        }
                                                    }
                                                }.start();
                                                lock.unlock();
                                                return;
                                            }

                                        }

                                    }

                                } else if (recvmsg.getType()== 78) {
                                    // Three NAKs each trigger a resend, and the fourth gives up.
                                    // The counter is shared with timeout resends, so NAKs and
                                    // timeouts count toward the same limit.
                                    if (sendCount >= 3) {
                                        sendCount = 0;
                                        resetToWaitState();
                                        Logger.logWarning("BluetoothCommManager", "STATE_SEND - Recv NAK SendData Times too many!- stopResolve");
                                        Logger.logWarning("BluetoothCommManager", "send open 3");
                                        ackCondition.open();

                                        if (ackTimer != null) {
                                            ackTimer.cancel();
                                            ackTimer = null;
                                        }

                                        // The data timer is also stopped here, because after
                                        // giving up no reply is expected.
                                        if (dataTimer != null) {
                                            dataTimer.cancel();
                                            dataTimer = null;
                                        }

                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_ERROR;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--2");
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    closeResource2();
                                                }
                                            }.start();

                                        } else {
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (callback2 != null) {
                                                        callback2.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
                                                    }
                                                }
                                            }.start();
                                        }


                                    } else {
                                        Logger.logError("BluetoothCommManager", "received NAK, resend data");
                                        int frameRec = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (frameRec - 8));
                                        Logger.logError("BluetoothCommManager", "resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                        if (ackTimer != null) {
                                            ackTimer.cancel();
                                            ackTimer = null;
                                        }
                                        ackTimer = new Timer();
                                        ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                        exchangeData2(commdata);
                                        FrameUtil.setSendFrameNumber((short) frameRec);
                                        sendCount++;
                                    }

                                } else if(recvmsg.getType()== 68||recvmsg.getType()==77){
                                    Logger.logWarning("BluetoothCommManager","received data or message in sending state");
                                    // A repeat of the data frame already passed on is ACKed again
                                    // so the peer stops resending it. Any other data or message
                                    // frame that arrives in the middle of a send is dropped
                                    // without an ACK.
                                    if(recvmsg.getType()== 68&&(bufferSize==recvmsg.getLength())){
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                        int frameRec = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (maxBufferSize2+1));
                                        exchangeData2(commdata2);
                                        FrameUtil.setSendFrameNumber((short)frameRec);
                                    }

                                }else if(recvmsg.getType()== 80){
                                    Logger.logWarning("BluetoothCommManager","receive paramater fram in sending state,abandon");
                                }else{
                                    Logger.logWarning("BluetoothCommManager","unknoe commond,abandon...");
                                }
                                lock.unlock();
                                break;

                            }
                            // Receiving: our frame has been ACKed and a reply is awaited. This
                            // case releases lock itself on every branch and never falls through.
                            case STATE_RECVING: {

                                if(recvmsg==null){
                                    Logger.logWarning("BluetoothCommManager","recvCommData==null in ctrl thread");
                                }
                                if(recvmsg.getItems()==null){
                                    Logger.logWarning("BluetoothCommManager","recvCommData.getData()==null in ctrl thread");
                                }
                                Logger.logWarning("BluetoothCommManager","SUCCESS STATE_RECVING");
                                maxBufferSize2=recvmsg.getLength();
                                Logger.logWarning("BluetoothCommManager","SUCCESS STATE_RECVING,FrameNum= "+maxBufferSize2);
                                // ACK, NAK and parameter frames carry nothing to deliver while
                                // receiving. If lastStateIsConnected is set, the state returns to
                                // STATE_CONNECTED and the flag clears.
                                if(recvmsg.getType()== 65||recvmsg.getType()== 78||recvmsg.getType()== 80){
                                    Logger.logWarning("BluetoothCommManager","COMMAND/NAK/PARAMATER ABANDON");
                                    if(lastStateIsConnected)
                                    {
                                        Logger.logWarning("BluetoothCommManager","lastStateIsConnected=true,set it false--1");
                                        lastStateIsConnected = false;
                                        setState(STATE_CONNECTED);
                                    }
                                    lock.unlock();
                                }
                                else if(recvmsg.getType()== 68){
                                    if(lastStateIsConnected)
                                    {
                                        Logger.logWarning("BluetoothCommManager","lastStateIsConnected=true,set it false--2");
                                        lastStateIsConnected = false;
                                    }
                                    final int datalength= recvmsg.getItems().size();
                                    final byte[] data = new byte[datalength];
                                    // Every item must be a Byte. During a download, frameBuffer
                                    // must hold at least as many bytes as the frame carries, or
                                    // the copy throws ArrayIndexOutOfBoundsException.
                                    for (int i = 0; i < recvmsg.getItems().size(); i++) {
                                        data[i] = (Byte) recvmsg.getItems().get(i);
                                        if (downloadFlag) {
                                            frameBuffer[i]=(Byte) recvmsg.getItems().get(i);
                                        }
                                    }

                                    // The ACK goes out before the repeat check, so a repeat caused
                                    // by a lost ACK is still acknowledged and the peer stops
                                    // resending.
                                    ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                    int frameRec = FrameUtil.getSendFrameNumber();
                                    FrameUtil.setSendFrameNumber((short) (maxBufferSize2+1));
                                    exchangeData2(commdata2);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    if(maxBufferSize2==bufferSize){
                                        Logger.logWarning("BluetoothCommManager","received same fram,but we have received it last time,abandon it now");
                                        resetToWaitState();
                                        lock.unlock();
                                        break;
                                    }else{
                                        bufferSize=maxBufferSize2;
                                    }

                                    resetToWaitState();
                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }
                                    // lock is dropped before the downloader is woken or a callback
                                    // thread starts, so none of them run while it is held.
                                    lock.unlock();
                                    Logger.logWarning("BluetoothCommManager","downloadFlag="+downloadFlag+",commMode="+commMode);
                                    if (downloadFlag) {
                                        downloadCount = datalength;
                                        state_download = DownloadState.DOWNLOAD_RECEIVE;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--3");
                                    }else if(commMode==MODE_MASTERSLAVE) {
                                        Logger.logWarning("BluetoothCommManager","CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="+isExchanging);

                                        // In master/slave mode a data frame is delivered only as
                                        // the answer to an open exchange, and only once, because
                                        // the flag is cleared first. Duplex mode delivers every
                                        // new data frame.
                                        if (isExchanging) {
                                            isExchanging = false;
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (callback2 != null) {
                                                        callback2.onReceive3(data);
                                                    }
                                                }
                                            }.start();
                                        }
                                    }else if(commMode==MODE_DUPLEX){
                                        Logger.logWarning("BluetoothCommManager","CtrlThead:commMode=MODE_DUPLEX");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onReceive3(data);
                                                }
                                            }
                                        }.start();

                                    }

                                } else if(recvmsg.getType()== 77){
                                    if(lastStateIsConnected)
                                    {
                                        Logger.logWarning("BluetoothCommManager","lastStateIsConnected=true,set it false--3");
                                        lastStateIsConnected = false;
                                    }
                                    final int datalength= recvmsg.getItems().size();
                                    final byte[] data = new byte[datalength];
                                    for (int i = 0; i < recvmsg.getItems().size(); i++) {
                                        data[i] = (Byte) recvmsg.getItems().get(i);
                                    }
                                    // A message frame during a download counts as a failure and
                                    // the connection is closed. Outside a download it is passed on
                                    // as progress.
                                    if (downloadFlag) {
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }
                                        if(dataTimer!=null){
                                            dataTimer.cancel();
                                            dataTimer=null;
                                        }
                                        resetToWaitState();
                                        lock.unlock();
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--333");

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                closeResource2();
                                            }
                                        }.start();
                                    } else {
                                        lock.unlock();
                                        if (commMode==MODE_MASTERSLAVE) {

                                            // Master/slave progress is passed on only while an
                                            // exchange is open. Unlike data, it leaves
                                            // isExchanging set so the final reply can still be
                                            // delivered.
                                            if (isExchanging) {
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (callback2 != null) {
                                                            callback2.onProgress(data);
                                                        }
                                                    }
                                                }.start();
                                            }
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (callback2 != null) {
                                                        callback2.onProgress(data);
                                                    }
                                                }
                                            }.start();
                                        }

                                    }

                                }
                                else {
                                    // An unrecognised frame type ends the receive. A download
                                    // fails and closes; otherwise error 11 is reported and the
                                    // exchange is dropped.
                                    if(lastStateIsConnected)
                                    {
                                        Logger.logWarning("BluetoothCommManager","lastStateIsConnected=true,set it false--4");
                                        lastStateIsConnected = false;
                                    }
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }

                                    resetToWaitState();
                                    lock.unlock();
                                    if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--4");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                closeResource2();
                                            }
                                        }.start();
                                    } else {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onError(11, "Recving StateExchage state error,prompt send command again.");
                                                }
                                            }
                                        }.start();
                                    }

                                }

                                break;
                            }
                            case STATE_CANCEL: {
                                // 67 is both the cancel request this manager sends and the reply
                                // that confirms it.
                                if (recvmsg.getType() == 67) {
                                    Logger.logError("BluetoothCommManager","cancel success!");
                                    resetToWaitState();
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    lock.unlock();
                                    if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--5");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                closeResource2();
                                            }
                                        }.start();
                                    } else {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onError(12, "Cancel success.");
                                                }
                                            }
                                        }.start();
                                    }

                                } else {
                                    Logger.logError("BluetoothCommManager","cancell failed!");
                                    cancelFailCount++;
                                    // The first two failures resend the cancel under a fresh 1000
                                    // ms timer, and the third gives up. cancelFailCount is also
                                    // raised by error events in cancel state, so both kinds of
                                    // failure count toward the same limit.
                                    if (cancelFailCount > 2) {
                                        resetToWaitState();
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }

                                        lock.unlock();
                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_ERROR;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--6");
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    closeResource2();
                                                }
                                            }.start();
                                        } else {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (callback2 != null) {
                                                        callback2.onError(13, "Cancel failed.");
                                                    }
                                                }
                                            }.start();
                                        }

                                    } else {
                                        // ackTimeout is forced back to 1000 ms for cancel and
                                        // shutdown retries, whatever it was before.
                                        ackTimeout = 1000;
                                        ProtocolFrame commdata = new ProtocolFrame((byte) 67, null);
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }
                                        ackTimer = new Timer();
                                        ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);

                                        exchangeData2(commdata);
                                        lock.unlock();

                                    }

                                }
                                break;

                            }
                            case STATE_SHUTDOWN: {
                                // 83 is both the shutdown request and the reply that confirms it.
                                // Opening dataWaitSignal releases the thread waiting for the
                                // shutdown.
                                if (recvmsg.getType() == 83) {
                                    Logger.logError("BluetoothCommManager","shutdown success!");
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    lock.unlock();
                                    dataWaitSignal.open();
                                }
                                else {
                                    Logger.logError("BluetoothCommManager","shutdown failed!");
                                    receiveRetry++;
                                    // receiveRetry > 2: two resends of the shutdown request, then
                                    // the waiter is released anyway. The counter is shared with
                                    // error events in shutdown state.
                                    if (receiveRetry > 2) {
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }

                                        lock.unlock();
                                        dataWaitSignal.open();
                                    } else {
                                        ackTimeout = 1000;
                                        ProtocolFrame commdata = new ProtocolFrame((byte) 83, null);
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }
                                        ackTimer = new Timer();
                                        ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                        exchangeData2(commdata);
                                        lock.unlock();

                                    }
                                }
                                // In shutdown state a pending download is failed whether or not
                                // the reply was good.
                                if (downloadFlag) {
                                    state_download = DownloadState.DOWNLOAD_ERROR;
                                    mDownLoadCondition.open();
                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--7");
                                }
                                break;
                            }

                        }

                    } else if(msg.arg1==20){
                        // Disconnect: each case below releases lock, so the reporting, closing and
                        // reconnecting after the switch all run without it.
                        Logger.logError("BluetoothCommManager","ctrl thread--disconnect,deviceState="+getStatus());
                        // Held through the teardown and any reconnect below. The timeout path
                        // wraps its close and reopen in the same monitor.
                        synchronized (dataTimeoutMonitor) {
                            switch (getStatus()) {
                                case STATE_UNKNOWN: {
                                    lastDeviceState=STATE_UNKNOWN;
                                    lock.unlock();
                                    break;
                                }
                                // A disconnect during connect clears connecting and wakes the
                                // thread blocked on connectCondition. lock is released before the
                                // wake-up.
                                case STATE_CONNECTING:
                                    connecting = false;
                                    lock.unlock();
                                    connectCondition.open();
                                    lastDeviceState = STATE_CONNECTING;

                                    break;
                                case STATE_CONNECTED:{
                                    // connected already false means the device was closed before
                                    // this event, so there is nothing left to tear down.
                                    if (!connected) {
                                        Logger.logError("BluetoothCommManager","already closed device");
                                        lock.unlock();
                                        break;
                                    }

                                    if (connectThread != null) {
                                        connectThread.cancel();
                                        connectThread = null;
                                    }
                                    if (readThread != null) {
                                        readThread.cancel();
                                        readThread = null;
                                    }
                                    // connectHandler is set to null before the looper quits, so
                                    // WaitAckTimeoutTask skips posting to a handler that will not
                                    // run again.
                                    connectHandler = null;
                                    connectThread2 = null;
                                    if (handler3 != null) {
                                        handler3.removeMessages(0);
                                        handler3.getLooper().quit();
                                        handler3 = null;
                                        thread3 = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
                                    // Quitting this thread's Looper ends the control loop after
                                    // this message returns. The code after the switch still runs
                                    // for this event.
                                    this.getLooper().quit();
                                    lastDeviceState = STATE_CONNECTED;
                                    lock.unlock();

                                    break;
                                }
                                case STATE_SENDING: {

                                    if (!connected) {
                                        Logger.logError("BluetoothCommManager","already closed device");
                                        lock.unlock();
                                        break;
                                    }

                                    if (connectThread != null) {
                                        connectThread.cancel();
                                        connectThread = null;
                                    }
                                    if (readThread != null) {
                                        readThread.cancel();
                                        readThread = null;
                                    }
                                    connectHandler = null;
                                    connectThread2 = null;
                                    if (handler3 != null) {
                                        handler3.removeMessages(0);
                                        handler3.getLooper().quit();
                                        handler3 = null;
                                        thread3 = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }

                                    Logger.logWarning("BluetoothCommManager","send open 7");
                                    // Wakes the sender blocked on the ACK. It must read the state
                                    // to learn that the send did not complete.
                                    ackCondition.open();

                                    this.getLooper().quit();
                                    lock.unlock();
                                    lastDeviceState = STATE_SENDING;
                                    break;
                                }

                                case STATE_RECVING: {
                                    if (!connected) {
                                        Logger.logError("BluetoothCommManager","already closed device");
                                        lock.unlock();
                                        break;
                                    }

                                    if (connectThread != null) {
                                        connectThread.cancel();
                                        connectThread = null;
                                    }
                                    if (readThread != null) {
                                        readThread.cancel();
                                        readThread = null;
                                    }
                                    connectHandler = null;
                                    connectThread2 = null;
                                    if (handler3 != null) {
                                        handler3.removeMessages(0);
                                        handler3.getLooper().quit();
                                        handler3 = null;
                                        thread3 = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
                                    this.getLooper().quit();
                                    lock.unlock();
                                    lastDeviceState = STATE_RECVING;
                                    break;
                                }
                                case STATE_CANCEL: {
                                    if (!connected) {
                                        Logger.logError("BluetoothCommManager","already closed device");
                                        lock.unlock();
                                        break;
                                    }

                                    if (connectThread != null) {
                                        connectThread.cancel();
                                        connectThread = null;
                                    }
                                    if (readThread != null) {
                                        readThread.cancel();
                                        readThread = null;
                                    }
                                    connectHandler = null;
                                    connectThread2 = null;
                                    if (handler3 != null) {
                                        handler3.removeMessages(0);
                                        handler3.getLooper().quit();
                                        handler3 = null;
                                        thread3 = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
                                    this.getLooper().quit();
                                    lock.unlock();
                                    lastDeviceState = STATE_CANCEL;
                                    break;
                                }
                                case STATE_SHUTDOWN: {
                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
                                    lock.unlock();
                                    // A disconnect during shutdown counts as shutdown finished:
                                    // the thread waiting on dataWaitSignal is released.
                                    dataWaitSignal.open();
                                    lastDeviceState = STATE_SHUTDOWN;
                                    break;
                                }
                            }

                            // Master/slave: a disconnect while idle is reported and the device
                            // closed. A disconnect during a send or a receive gets one
                            // close-and-reopen attempt instead.
                            if (commMode==MODE_MASTERSLAVE) {
                                Logger.logWarning("BluetoothCommManager","MODE_MASTERSLAVE--mDeviceState_temp ="+lastDeviceState);
                                if(lastDeviceState!=STATE_SENDING&&lastDeviceState!=STATE_RECVING) {
                                    if (commMode==MODE_MASTERSLAVE) {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                Logger.logError("BluetoothCommManager","--ctrlThread--MODE_MASTERSLAVE--disconnect--");
                                                if(callback2!=null){
                                                    callback2.onError(20,"Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    } else if (commMode==MODE_DUPLEX) {
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                Logger.logError("BluetoothCommManager","--ctrlThread--disconnect--MODE_DUPLEX--commMode=MODE_DUPLEX");
                                                if(callback2!=null){
                                                    callback2.onError(20,"Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    }
                                    closeResource();
                                }
                                else {
                                    // The state before the drop is kept so it can be restored once
                                    // the link is back.
                                    int stateBeforeReconnect = lastDeviceState;
                                    closeForReconnect();
                                    if (openDeviceForReconnect2(deviceAddress) < 0) {
                                        if (ackTimer != null) {
                                            ackTimer.cancel();
                                            ackTimer = null;
                                        }

                                        if (dataTimer != null) {
                                            dataTimer.cancel();
                                            dataTimer = null;
                                        }

                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_ERROR;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "MODE_MASTERSLAVE--mDownLoadCondition open--8");
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    closeResource2();
                                                }
                                            }.start();
                                        } else if (commMode==MODE_MASTERSLAVE) {
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_MASTERSLAVE--openDeviceForReconnect failed--");
                                                    if (callback2 != null) {
                                                        callback2.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_DUPLEX--openDeviceForReconnect failed--");
                                                    if (callback2 != null) {
                                                        callback2.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        }
                                    } else {
                                        Logger.logWarning("BluetoothCommManager","MODE_MASTERSLAVE--reconnect successful--not send data again--");
                                        Logger.logWarning("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState="+stateBeforeReconnect);
                                        // Restores the state from before the drop. Only an
                                        // unacknowledged send is repeated, with its counter
                                        // stepped back by 8 as in the other resends; a receive
                                        // goes back to waiting with nothing resent.
                                        setState(stateBeforeReconnect);
                                        if(stateBeforeReconnect==STATE_SENDING){
                                            if(commdata==null){
                                                Logger.logError("BluetoothCommManager","MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
                                            }else {
                                                try {
                                                    commdata.getLength();
                                                    setState(STATE_SENDING);
                                                    Logger.logError("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--timeout, resend data");
                                                    int frameRec = FrameUtil.getSendFrameNumber();
                                                    FrameUtil.setSendFrameNumber((short) (frameRec - 8));
                                                    Logger.logError("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                                    if (ackTimer != null) {
                                                        ackTimer.cancel();
                                                        ackTimer = null;
                                                    }
                                                    ackTimer = new Timer();
                                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                                    exchangeData2(commdata);
                                                    FrameUtil.setSendFrameNumber((short) frameRec);

                                                    // reconnected sends the next timeout to the
                                                    // post-reconnect handling rather than a new round of
                                                    // three resends.
                                                    reconnected=true;

                                                }catch(NullPointerException e){
                                                    Logger.logError("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful--commdata==null--2");
                                                }
                                            }

                                        }

                                    }

                                }
                            }else if(commMode==MODE_DUPLEX){
                                Logger.logWarning("BluetoothCommManager","MODE_DUPLEX--mDeviceState_temp="+lastDeviceState);
                                // Duplex: only a drop during a send gets a reconnect. In every
                                // other state the drop is reported as error 20 and the device is
                                // closed.
                                if(lastDeviceState==STATE_SENDING) {
                                    int stateBeforeReconnect = lastDeviceState;
                                    closeForReconnect();
                                    if (openDeviceForReconnect2(deviceAddress) < 0) {
                                        if (ackTimer != null) {
                                            ackTimer.cancel();
                                            ackTimer = null;
                                        }

                                        if (dataTimer != null) {
                                            dataTimer.cancel();
                                            dataTimer = null;
                                        }

                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_ERROR;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "MODE_DUPLEX--mDownLoadCondition open--8");
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    closeResource2();
                                                }
                                            }.start();
                                        } else if (commMode==MODE_MASTERSLAVE) {
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_MASTERSLAVE--openDeviceForReconnect failed--");
                                                    if (callback2 != null) {
                                                        callback2.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_DUPLEX--openDeviceForReconnect failed--");
                                                    if (callback2 != null) {
                                                        callback2.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        }
                                    } else {
                                        Logger.logWarning("BluetoothCommManager","MODE_DUPLEX--reconnect successful--not send data again--");
                                        Logger.logWarning("BluetoothCommManager", "MODE_DUPLEX--reconnect successful-set DeviceState to before reconnect,DeviceState="+stateBeforeReconnect);
                                        setState(stateBeforeReconnect);
                                        if(stateBeforeReconnect==STATE_SENDING){
                                            if(commdata==null){
                                                Logger.logError("BluetoothCommManager","MODE_DUPLEX--reconnect successful--commdata==null--1");
                                            }else {
                                                try {
                                                    commdata.getLength();
                                                    setState(STATE_SENDING);
                                                    Logger.logError("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--timeout, resend data");
                                                    int frameRec = FrameUtil.getSendFrameNumber();
                                                    FrameUtil.setSendFrameNumber((short) (frameRec - 8));
                                                    Logger.logError("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                                    if (ackTimer != null) {
                                                        ackTimer.cancel();
                                                        ackTimer = null;
                                                    }
                                                    ackTimer = new Timer();
                                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                                    exchangeData2(commdata);
                                                    FrameUtil.setSendFrameNumber((short) frameRec);

                                                    reconnected=true;

                                                }catch(NullPointerException e){
                                                    Logger.logError("BluetoothCommManager", "MODE_DUPLEX--reconnect successful--commdata==null--2");
                                                }
                                            }

                                        }

                                    }

                                }
                                else {
                                    if (commMode==MODE_MASTERSLAVE) {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Logger.logError("BluetoothCommManager","--ctrlThread--MODE_MASTERSLAVE--disconnect--");
                                                if (callback2 != null) {
                                                    callback2.onError(20, "Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    } else if (commMode==MODE_DUPLEX) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Logger.logError("BluetoothCommManager","--ctrlThread--MODE_DUPLEX--disconnect--");
                                                if (callback2 != null) {
                                                    callback2.onError(20, "Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    }
                                    closeResource();

                                }
                            }

                        }
                    }
                    else{
                        // The default code and text are replaced with arg1, so the code reported
                        // below is the event code itself.
                        final UartErrorBox error=new UartErrorBox(8,"Unknown Error, call closeResource and open device again.");
                        error.setCode(msg.arg1);
                        error.setMessageForCode(msg.arg1);
                        int loca=0;
                        if(msg.arg1==7){
                            Logger.logError("BluetoothCommManager","ctrlThead--FRAMEFORMAT ERROR,code="+msg.arg1);
                            // lock is released before queueLock is taken and taken again after it,
                            // so this thread never holds both at once.
                            lock.unlock();
                            // drop the partly parsed frame and restart parsing from STX
                            synchronized (queueLock) {
                                frameState = FrameState.STX;
                                frameBuffer2.clear();
                                frameBufferB.clear();
                                // The sequence number of the frame that failed is read before the
                                // parser is replaced, and the NAK below answers with that number
                                // plus one. It stays 0 for every error code other than 7.
                                loca=frameParser.getSequence();
                                Logger.logError("BluetoothCommManager","ctrlThead--FRAMEFORMAT ERROR,frameNum ="+loca);
                                // A new FrameBuilder drops whatever the old one had gathered.
                                // Together with the STX state and the cleared buffers, the next
                                // byte is read as the start of a fresh frame.
                                frameParser = new FrameBuilder();
                                frameByte = 0x00;
                            }
                            lock.lock();
                        }
                        Logger.logWarning("BluetoothCommManager","DeviceState="+getStatus());
                        switch (getStatus()) {
                            case STATE_UNKNOWN:
                                lock.unlock();
                                break;

                            case STATE_CONNECTING:
                                lock.unlock();
                                break;

                            case STATE_CONNECTED:{
                                if(msg.arg1==7) {
                                    Logger.logWarning("BluetoothCommManager","STATE_CONNECTED--lrcError="+lrcError);
                                    // A NAK is sent only when lrcError was flagged, and the flag
                                    // is cleared so each flagged error is answered once. Other
                                    // format errors are dropped without reply.
                                    if(lrcError) {
                                        Logger.logWarning("BluetoothCommManager","STATE_CONNECTED--LRC ERROR,send NAK");
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 78, null);
                                        int frameBh = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (loca + 1));
                                        exchangeData2(commdata2);
                                        FrameUtil.setSendFrameNumber((short) frameBh);
                                        lrcError=false;

                                    }
                                    lock.unlock();

                                }else {

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }

                                    lock.unlock();
                                    if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--9");
                                    }
                                }
                                break;
                            }

                            case STATE_SENDING:{
                                // The onTimeout callback fires here, but the resend and reconnect
                                // handling below still runs for the same event.
                                if (msg.arg1 == 14) {
                                    Logger.logWarning("BluetoothCommManager", "wait data timeout--state=STATE_SENDING");
                                    if (!downloadFlag && commMode==MODE_MASTERSLAVE && isExchanging) {
                                        isExchanging = false;
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onTimeout();
                                                }
                                            }
                                        }.start();
                                    }
                                }

                                // Timeout ladder for an unacknowledged frame. Worked: timeouts 1
                                // to 3 each resend; timeout 4 closes and reopens the link and
                                // resends; timeout 5 resends once more and sets errorCount;
                                // timeout 6 gives up. NAK resends also raise sendCount, so they
                                // use up the same first three steps.
                                if (sendCount < 3&&(!reconnected)) {
                                    Logger.logError("BluetoothCommManager", "timeout, resend data");
                                    int frameRec = FrameUtil.getSendFrameNumber();

                                    FrameUtil.setSendFrameNumber((short) (frameRec-8));
                                    Logger.logError("BluetoothCommManager", "resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
                                    ackTimer = new Timer();
                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                    exchangeData2(commdata);
                                    FrameUtil.setSendFrameNumber((short)frameRec);

                                    sendCount++;
                                } else if (!reconnected) {
                                    // Fourth timeout: sendCount is cleared here, so if the
                                    // reconnect path below does not set reconnected, the next
                                    // timeout starts a fresh round of three resends.
                                    sendCount = 0;
                                    resetToWaitState();
                                    Logger.logWarning("BluetoothCommManager","STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
                                    Logger.logWarning("BluetoothCommManager","send open 7");
                                    ackCondition.open();
                                    lock.unlock();
                                    // The close and reopen run without lock, inside
                                    // dataTimeoutMonitor, the same monitor the disconnect path
                                    // holds. lock is taken again on both outcomes so the unlock at
                                    // the end of this case stays balanced.
                                    int reconnectResult;
                                    synchronized (dataTimeoutMonitor) {
                                        closeForReconnect();
                                        reconnectResult = openDeviceForReconnect2(deviceAddress);
                                    }
                                    if (reconnectResult < 0) {
                                        lock.lock();
                                        if(ackTimer!=null){
                                            ackTimer.cancel();
                                            ackTimer=null;
                                        }
                                        if(dataTimer!=null){
                                            dataTimer.cancel();
                                            dataTimer=null;
                                        }
                                        if(downloadFlag){
                                            state_download = DownloadState.DOWNLOAD_ERROR;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--10");
                                            new Thread(){
                                                @Override
                                                public void run(){
                                                    closeResource2();
                                                }
                                            }.start();
                                        }else{
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (callback2 != null) {
                                                        callback2.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        }
                                    } else {
                                        lock.lock();
                                        // If the reopen reports success but connected is false,
                                        // nothing is resent and reconnected stays false.
                                        if (connected) {
                                            setState(STATE_SENDING);
                                            Logger.logError("BluetoothCommManager","reconnect successful--timeout, resend data");
                                            int frameRec = FrameUtil.getSendFrameNumber();
                                            FrameUtil.setSendFrameNumber((short) (frameRec-8));
                                            Logger.logError("BluetoothCommManager","reconnect successful--resend data framNumber="+FrameUtil.getSendFrameNumber());
                                            if(ackTimer!=null){
                                                ackTimer.cancel();
                                                ackTimer=null;
                                            }
                                            ackTimer = new Timer();
                                            ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                            exchangeData2(commdata);
                                            FrameUtil.setSendFrameNumber((short)frameRec);
                                            Logger.logWarning("BluetoothCommManager","set reconnected=true--1");
                                            reconnected = true;
                                        }
                                    }
                                } else if(errorCount>=1){
                                    // Second timeout after a reconnect: the send is abandoned. The
                                    // state drops to STATE_UNKNOWN and the connect-state receiver
                                    // is removed before the device is closed.
                                    errorCount=0;
                                    resetToWaitState();
                                    Logger.logWarning("BluetoothCommManager","STATE_SEND-reconnect--send reach max 2");
                                    ackCondition.open();
                                    setState(STATE_UNKNOWN);
                                    reconnected = false;
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }

                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }

                                    if(broadcastThreadConnect!=null){
                                        broadcastThreadConnect.quit();
                                        broadcastThreadConnect = null;

                                    }else{
                                        Logger.logWarning("BluetoothCommManager","broadcastThreadConnect=null");
                                    }

                                    Logger.logWarning("BluetoothCommManager","ctrlThread()--ConnectStateReceiverRegistered="+ConnectStateReceiverRegistered);
                                    if(ConnectStateReceiverRegistered){
                                        try{
                                            context.unregisterReceiver(receiver2);
                                            ConnectStateReceiverRegistered=false;
                                        }catch (IllegalArgumentException e){
                                            Logger.logWarning("BluetoothCommManager","Receiver not registered--14--");
                                        }catch (Exception e){
                                            Logger.logWarning("BluetoothCommManager","--unknown Exception catched--60--");
                                        }

                                    }

                                    Logger.logError("BluetoothCommManager","reconnect--send reach max 2, set STATE_DISCONNECT");
                                    if(downloadFlag){
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--11");
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                closeResource2();
                                            }
                                        }.start();

                                    }else{
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onError(20, "Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    }

                                    // closeResource runs without lock. lock is taken again
                                    // afterwards so the unlock at the end of this case still
                                    // balances.
                                    lock.unlock();
                                    closeResource();
                                    lock.lock();

                                }else{
                                    // First timeout after a reconnect: one more resend of the same
                                    // frame, counted in errorCount.
                                    Logger.logError("BluetoothCommManager","reconnect successful--timeout, resend data");
                                    int frameRec = FrameUtil.getSendFrameNumber();
                                    FrameUtil.setSendFrameNumber((short) (frameRec-8));
                                    Logger.logError("BluetoothCommManager","reconnect successful--resend data framNumber="+FrameUtil.getSendFrameNumber());
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    ackTimer = new Timer();
                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                    exchangeData2(commdata);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    errorCount++;
                                }
                                lock.unlock();
                                break;
                            }

                            // Errors while receiving: a format error at most sends a NAK and keeps
                            // waiting, and any other error ends the receive.
                            case STATE_RECVING:{
                                if(msg.arg1==7) {
                                    Logger.logWarning("BluetoothCommManager","STATE_RECVING--lrcError="+lrcError);
                                    if(lrcError){
                                        Logger.logWarning("BluetoothCommManager","STATE_RECVING--LRC ERROR,send NAK");
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 78, null);
                                        int frameBh = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (loca + 1));
                                        exchangeData2(commdata2);
                                        FrameUtil.setSendFrameNumber((short) frameBh);
                                        lrcError=false;

                                    }

                                    lock.unlock();
                                    break;

                                }else {
                                    resetToWaitState();
                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }

                                    if (dataTimer != null) {
                                        dataTimer.cancel();
                                        dataTimer = null;
                                    }
                                    lock.unlock();
                                    // A data wait timeout while receiving fails a download with
                                    // DOWNLOAD_TIMEOUT but leaves the connection open. Other
                                    // errors during a download close it.
                                    if (msg.arg1 == 14) {
                                        Logger.logWarning("BluetoothCommManager", "wait data timeout--state=STATE_RECVING");
                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_TIMEOUT;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--12");

                                        } else {
                                            Logger.logWarning("BluetoothCommManager","ctrlThead:timeout,commMode="+commMode+",isExchanging="+isExchanging);

                                            // onTimeout is raised only in master/slave mode with
                                            // an exchange open. In duplex mode the timeout only
                                            // resets the wait.
                                            if (commMode==MODE_MASTERSLAVE && isExchanging) {
                                                isExchanging = false;
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (callback2 != null) {
                                                            callback2.onTimeout();
                                                        }
                                                    }
                                                }.start();
                                            }

                                        }
                                    } else if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--13");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                closeResource2();
                                            }
                                        }.start();

                                    } else {
                                        if(isExchanging){
                                            isExchanging=false;
                                        }

                                        // Code 5 is posted only while sending, so seeing it here
                                        // means the ACK arrived first. It only resets the wait and
                                        // is not reported.
                                        if(error.getCode()!=5){
                                            new Thread(){
                                                @Override
                                                public void run(){
                                                    if(callback2!=null){
                                                        callback2.onError(error.getCode(), error.getMessage());
                                                    }
                                                }
                                            }.start();

                                        }

                                    }

                                }
                                break;
                            }
                            // An error event during cancel counts as a failed cancel, on the same
                            // counter and limit as a wrong reply.
                            case STATE_CANCEL: {
                                Logger.logError("BluetoothCommManager","cancel failed!");
                                cancelFailCount++;
                                if (cancelFailCount > 2) {
                                    resetToWaitState();
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }

                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }

                                    lock.unlock();
                                    if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--14");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                closeResource2();
                                            }
                                        }.start();
                                    } else {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (callback2 != null) {
                                                    callback2.onError(13, "Cancel failed.");
                                                }
                                            }
                                        }.start();
                                    }

                                } else {
                                    ackTimeout = 1000;
                                    ProtocolFrame commdata = new ProtocolFrame((byte) 67, null);
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    ackTimer = new Timer();
                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                    exchangeData2(commdata);
                                    lock.unlock();
                                }

                                break;

                            }
                            // An error event during shutdown counts as a failed shutdown. The
                            // request is resent twice, then the waiter is released.
                            case STATE_SHUTDOWN: {
                                Logger.logError("BluetoothCommManager","shutdown failed!");
                                receiveRetry++;
                                if (receiveRetry > 2) {

                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }

                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }
                                    lock.unlock();
                                    dataWaitSignal.open();
                                    if (downloadFlag) {
                                        state_download = DownloadState.DOWNLOAD_ERROR;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--15");

                                    }

                                    else {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }

                                    }
                                } else {
                                    ackTimeout = 1000;
                                    ProtocolFrame commdata = new ProtocolFrame((byte) 83, null);
                                    if(ackTimer!=null){
                                        ackTimer.cancel();
                                        ackTimer=null;
                                    }
                                    ackTimer = new Timer();
                                    ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                    exchangeData2(commdata);
                                    lock.unlock();
                                }

                                break;

                            }

                        }

                    }

                }
            };

            Looper.loop();
        }
    }

}
