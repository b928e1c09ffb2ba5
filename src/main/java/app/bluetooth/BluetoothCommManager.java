package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.Logger;
import app.bluetooth2.ProtocolFrame;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

/**
 * Keeps connection, discovery and transfer state for one Bluetooth link. Many fields are static,
 * so every instance shares them, and so does the static disconnectReceiver.
 */
public class BluetoothCommManager extends CommunicationManager {

    private enum SearchState {NOTSTART, START, FINISHED};

    private enum DownloadState {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    /**
     * States of the receive parser, one per frame field. The frame number and the frame length are
     * each read as a high byte followed by a low byte.
     */
    private enum FrameField {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO,
        FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
    }

    /**
     * Runs on the looper it is given, so the default adapter is looked up on that thread and not
     * on the caller's.
     */
    private class AdapterHandler extends Handler {
        public AdapterHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            //lock the adapterLock
            synchronized (adapterLock) {
                // Only what 1 is acted on; other messages take the lock and do nothing. notify()
                // wakes a single thread waiting on adapterLock. A waiter must hold the same lock
                // while it waits, or it can miss a notify that comes before its wait.
                if (msg.what==1) {
                    defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    // wake up whoever waits for the adapter
                    adapterLock.notify();
                }
            }
        }
    }

    /**
     * Ends a search when discovery is stopped or times out. The trigger is a message with what 1.
     */
    private class DiscoverHandler extends Handler {
        public DiscoverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            //lock the discoverLock
            synchronized (discoverLock) {
                if (msg.what == 1) {
                    if (responder!=null) {
                        Logger.logWarning("BluetoothCommManager","complete search because stopDiscovery or timeout");
                        // discoveryFinished keeps onSearchFinished to one call until the flag is
                        // cleared. With no responder the flag stays false, so a later message can
                        // still report the end of the search.
                        if (!discoveryFinished) {
                            responder.onSearchFinished();
                            discoveryFinished = true;
                        }
                    }

                }
            }
        }
    }

    private static int[] errorCodes;
    private static BluetoothCommManager instance;
    private static Context appContext;
    /**
     * Opened on an ACL disconnect only while scanStarted is set. Once it is open, block() returns
     * at once until close() is called.
     */
    private static ConditionVariable aclDisconnectCondition = new ConditionVariable();
    /**
     * The well-known Serial Port Profile UUID.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static boolean isSearching = false;
    private static boolean appsInBackground = false;
    private static Handler aclDisconnectHandler = null;
    private static boolean scanStarted = false;
    private static BluetoothDevice connectedDevice = null;
    private static boolean isRunning = false;
    private static short lastFrameNumber = -1;
    private static short lastFrameType = -1;
    private static short lastFrameLength = -1;
    private static boolean testMode = false;
    private static int connectAttempts = 0;
    public static int lastError = 0;
    private static boolean aclDisconnected = false;

    // watches connection state changes and ACL disconnects of the device last connected
    private static BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

        // Handles ACTION_CONNECTION_STATE_CHANGED and ACTION_ACL_DISCONNECTED. Broadcasts for any
        // device other than connectedDevice are dropped before either action is checked.
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logError("BluetoothCommManager", "receive disconnect state change broadcast:" + intent.getAction());
            BluetoothDevice device = (BluetoothDevice) (intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            if (device == null) {
                Logger.logWarning("BluetoothCommManager", "device is null");
                return;
            }

            Logger.logError("BluetoothCommManager", "BluetoothDevice="+device);
            Logger.logError("BluetoothCommManager", "btDeviceCmp="+connectedDevice);
            // A null connectedDevice means no link is being tracked, so every broadcast is
            // ignored.
            if (connectedDevice == null) {
                Logger.logError("BluetoothCommManager", "btDeviceCmp==null,user close, so exit");
                return;
            }
            if (!(connectedDevice.equals(device))) {
                Logger.logError("BluetoothCommManager", "BluetoothDevice is not equal last,exit");
                return;
            } else {
                Logger.logWarning("BluetoothCommManager", "BluetoothDevice equal last,coutinue...");
            }

            if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                // If the extra is missing, the value is BluetoothAdapter.ERROR, which falls to
                // default and does nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);

                Logger.logWarning("BluetoothCommManager", "ACTION_CONNECTION_STATE_CHANGED state ="+state);
                switch (state) {
                    case BluetoothAdapter.STATE_CONNECTED:
                        Logger.logError("BluetoothCommManager", "STATE_CONNECTED");
                        break;
                    case BluetoothAdapter.STATE_CONNECTING:
                        Logger.logError("BluetoothCommManager", "STATE_CONNECTING");
                        break;
                    // STATE_DISCONNECTED and ACL_DISCONNECTED both post the same arg1 20 message.
                    // One lost link can therefore reach aclDisconnectHandler twice, so that
                    // handler has to cope with repeats.
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        //send connect fail message
                        Logger.logError("BluetoothCommManager", "disconnect state change--STATE_DISCONNECTED");
                        // With no handler set, the disconnect is only logged.
                        if (aclDisconnectHandler != null) {
                            Message msg = aclDisconnectHandler.obtainMessage();
                            msg.arg1 = 20;//IO error
                            msg.obj = null;
                            msg.sendToTarget();
                        }
                        break;
                    case BluetoothAdapter.STATE_DISCONNECTING:
                        Logger.logError("BluetoothCommManager", "STATE_DISCONNECTING");
                        break;
                    default:
                        break;
                }
            }

            if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                Logger.logWarning("BluetoothCommManager", "receive disconnect state change broadcast:android.bluetooth.device.action.ACL_DISCONNECTED");
                if (aclDisconnectHandler != null) {
                    Message msg = aclDisconnectHandler.obtainMessage();
                    msg.arg1 = 20;//IO error
                    msg.obj = null;
                    msg.sendToTarget();
                }
                // Outside a scan, this event does not release threads blocked on
                // aclDisconnectCondition.
                if (scanStarted) {
                    if (aclDisconnectCondition != null) {
                        //open the condition , so mCloseDeviceCondition.block() can continue
                        Logger.logWarning("BluetoothCommManager", "ACTION_ACL_DISCONNECTED--closeDevice,open mCloseDeviceCondition block");
                        aclDisconnectCondition.open();
                    }
                }
            }
        }

    };

    private ReadThread readThread;
    private ConnectThread connectThread;
    private BluetoothAdapter adapter;
    private int lastCommand;
    private boolean useSecureRfcomm = true;
    private Lock sendLock = null;
    private Lock receiveLock = null;
    private boolean connected = false;
    private boolean connecting = false;
    private boolean cancelRequested = false;
    private boolean busy = false;
    private ConditionVariable abortCondition = null;
    private ConditionVariable connectCondition = null;
    private ConditionVariable dataWaitSignal = null;
    private int sendRetryCount = 0;
    private int receiveRetryCount = 0;
    private long readTimeout = 1000L;
    private long connectTimeout = 5000L;
    private LinkConfig linkConfig = null;
    private HandlerThread callbackThread = null;
    private Handler callbackHandler = null;
    private HandlerThread timeoutThread = null;
    private Handler timeoutHandler = null;
    private boolean pairing = false;
    private boolean breakOpenFlag = false;
    private boolean bondFailed = false;
    private boolean discoveryFinished = false;
    private boolean needConfirm = false;
    private short frameNumber = -1;
    private short frameType = -1;
    private short frameLength = -1;
    private short expectedFrameNumber = -1;
    private ControlThread controlThread = null;
    private UnpackDataThread unpackThread = null;
    private Handler onConnectedCallback = null;
    private ConditionVariable commandCondition = null;
    private ProtocolFrame currentFrame = null;
    private int bytesSent = 0;
    private int bytesReceived = 0;
    private ConditionVariable responseCondition = null;
    private BluetoothConfig commParams = null;
    private int maxSendSize = 75536;
    private int maxReceiveSize = 75536;
    private String pairingPin = "0000";
    private boolean pinRequired = false;
    private boolean pinSent = false;
    private String deviceAddress = null;
    private boolean deviceFound = false;
    private int bondCount = 0;
    private boolean bondRequested = false;
    private Timer scanTimeoutTimer = null;
    private Timer connectTimeoutTimer = null;
    private long lastReceiveTime = 0L;
    private int deviceHandle = -1;
    private boolean autoReconnect = false;
    private boolean reconnecting = false;
    private BluetoothDevice targetDevice = null;
    private int reconnectCount = 0;
    private int reconnectLimit = 0;
    private boolean heartbeatEnabled = false;
    private Timer heartbeatTimer = null;
    private Set bondedDevices = null;
    private FrameField frameState;
    private ArrayList frameBuffer;
    private ArrayList frameBufferB;
    private FrameBuilder frameParser;
    private byte frameChecksum;
    private Object queueLock;
    private Object dataTimeoutMonitor;
    private boolean frameStarted;
    private boolean frameComplete;
    private boolean frameError;
    private int bufferSize;
    private CommunicationManager.Responder responder;
    private Map deviceMap;
    private boolean bondStateChanged;
    private ConditionVariable bondCondition;
    private Context context;
    private SearchState searchState;
    private BluetoothAdapter defaultAdapter;
    private AdapterHandler adapterHandler;
    private Object adapterLock;
    private DiscoverHandler discoverHandler;
    private Object discoverLock;
    private final BroadcastReceiver bondReceiver;
    private final BroadcastReceiver stateReceiver;
    private BroadcastReceiver connectionReceiver;
    private final int connectMessage;
    private final int disconnectMessage;
    private final int readMessage;
    private final int writeMessage;
    private int pendingCount;
    private List commandQueue;
    private ConditionVariable commandQueueCondition;
    private byte[] receiveBuffer;
    private int receiveLength;
    private boolean receiving;
    private boolean sending;
    private int sendOffset;
    private int sendLength;
    private boolean downloadMode;
    private int downloadRetries;
    private int downloadBlockSize;
    private boolean downloadCancelled;
    private boolean downloadFinished;
    private byte[] downloadBuffer;
    private DownloadState downloadState;
    private short downloadFrameNumber;
    private int downloadOffset;
    private String downloadPath;
    private double downloadProgress;
    private double downloadSpeed;
    private ProtocolFrame lastResponse;
    private boolean waitingResponse;
    private boolean responseReceived;
}
