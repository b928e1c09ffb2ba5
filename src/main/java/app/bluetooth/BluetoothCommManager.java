/*
 * Keeps one Bluetooth RFCOMM link to a device for the whole process. Opening can turn the adapter
 * on, bond with the device and connect. Once connected, it exchanges framed data with ACKs,
 * resends and reconnects. openDevice registers broadcast receivers on private handler threads,
 * starts a ConnectThread and waits on connectCondition; on success it starts ControlThread
 * (commHandler) and UnpackDataThread (broadcastHandler). ExchangeThread polls the socket and posts
 * raw chunks to broadcastHandler; unpackFrame rebuilds frames and posts each to commHandler, whose
 * handler drives the linkState machine and the ExchangeCallback. sendData packs a data frame, arms
 * the ACK and data timers and blocks on ackCondition until the control loop or a close opens it.
 */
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
import android.os.Build;
import app.bluetooth2.BluetoothReflection;
import app.bluetooth2.CommParamLoader;
import app.bluetooth2.FrameUtil;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;
import android.content.IntentFilter;
import app.bluetooth2.ParamManager;
import java.io.File;
import java.io.IOException;
import java.util.TimerTask;
import app.bluetooth2.ErrorCodeException;
import app.bluetooth2.AudioErrorInfo;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.TimeUnit;

/**
 * The constructor is private, so instances come only from getInstanceForContext, which keeps the
 * single one in the static field instance. Much of the state the worker threads use is static
 * (commHandler, connectedDevice, linkState), so it would be shared by any second instance.
 */
public class BluetoothCommManager extends CommunicationManager {

    /**
     * searchState moves to START on the DISCOVERY_STARTED broadcast and back to NOTSTART on
     * DISCOVERY_FINISHED or in stopDiscovery; bondReceiver reports found devices only while it is
     * START.
     */
    private enum SearchState {NOTSTART, START, FINISHED};

    /**
     * Values of state_download. The control loop sets SEND_OK after a good ACK, RECEIVE after a
     * data frame, TIMEOUT after a data timeout and ERROR after failures. The close paths set END,
     * and each close then opens mDownLoadCondition so the download waiter can read why it woke.
     */
    private enum DownloadState {
        DOWNLOAD_START,
        DOWNLOAD_END,
        DOWNLOAD_SEND_OK,
        DOWNLOAD_RECEIVE,
        DOWNLOAD_TIMEOUT,
        DOWNLOAD_ERROR
    }

    /**
     * States of the unpackFrame parser in wire order: STX byte 2, type, frame number high then
     * low, length high then low, payload, LRC, ETX byte 3. After ETX the parser returns to STX for
     * the next frame.
     */
    private enum FrameField {
        STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO,
        FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
    }

    /**
     * Bound to the main looper, so BluetoothAdapter.getDefaultAdapter runs on the main thread even
     * when the manager is built on another thread. Only message what 1 is acted on.
     */
    private class AdapterHandler extends Handler {
        public AdapterHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            //lock the adapterLock
            synchronized (adapterLock) {
                // The constructor posts what 1 while holding adapterLock and then calls wait,
                // which releases it. This block can only enter after the waiter is parked, so the
                // notify cannot fire before the wait and be lost.
                if (msg.what==1) {
                    defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                    // wake up whoever waits for the adapter
                    adapterLock.notify();
                }
            }
        }
    }

    /**
     * Main-looper handler that stopDiscovery posts to on every call. It makes sure
     * onSearchFinished is reported even when discovery was stopped before any DISCOVERY_FINISHED
     * broadcast reached bondReceiver.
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
                        // discoveryFinished is also checked and set by bondReceiver's
                        // DISCOVERY_FINISHED branch. Whichever path runs first reports
                        // onSearchFinished, and the other sees the flag and skips, so a search
                        // ends with a single report.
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
    /**
     * Created lazily by getInstanceForContext; getInstance returns it unchanged, which is null
     * before the first getInstanceForContext call.
     */
    private static BluetoothCommManager instance;
    /**
     * Context used for every receiver registration and for the parameter file paths. The
     * constructor and setAppContext overwrite it. getInstanceForContext first unregisters
     * disconnectReceiver from the old context, so the registration flag stays in step with the
     * context that holds it.
     */
    private static Context appContext;
    /**
     * disconnectReceiver opens this on ACL_DISCONNECTED, but only while scanStarted is true. The
     * close paths block on it for up to 3 s (or 500 ms), then close it so the next close waits for
     * its own broadcast.
     */
    private static ConditionVariable aclDisconnectCondition = new ConditionVariable();
    /**
     * Service UUID passed to every service-record socket that ConnectThread creates, both for the
     * first socket and for the fallbacks.
     */
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * ExchangeThread sets this true just before a blocking read and false after it. The two cancel
     * methods read it: when true they close the socket without waiting for dataLock, which the
     * reading thread holds.
     */
    private static boolean isSearching = false;
    private static boolean appsInBackground = false;
    /**
     * Handler of the ControlThread looper. It is null whenever that loop is not running, which is
     * why every poster (receivers, timer tasks, ExchangeThread, unpackFrame) checks it before
     * obtainMessage.
     */
    private static Handler commHandler = null;
    /**
     * The close paths set this true before closing the sockets, so the ACL_DISCONNECTED broadcast
     * that follows opens aclDisconnectCondition. openDevice and openDeviceForReconnect set it
     * false again.
     */
    private static boolean scanStarted = false;
    /**
     * Device of the current or pending link. disconnectReceiver and pairingReceiver ignore
     * broadcasts for any other device and ignore all broadcasts while it is null, which every
     * close sets.
     */
    private static BluetoothDevice connectedDevice = null;
    /**
     * When true, ConnectThread skips its pre-connect sleeps, and together with a particular phone
     * model string it also stops the fallback methods. openDevice sets it false after its connect
     * wait.
     */
    private static boolean isRunning = false;
    private static short lastFrameNumber = -1;
    private static short lastFrameType = -1;
    private static short lastFrameLength = -1;
    /**
     * When set, the next ConnectThread takes needPair, RFCOMM method and sleep time from the
     * static pendingFrameNumber, connectedRfMethod and expectedFrameNumber instead of the loaded
     * parameters, then clears this flag, so it applies once. bondReceiver also reports LE-only
     * devices while it is set.
     */
    private static boolean testMode = false;
    /**
     * Holds either a STATE_* value or one of the public status codes; written only through
     * setState and read only through getStatus.
     */
    private static int linkState = 0;
    public static int lastError = 0;
    /**
     * closeResource and closeDevice wait only 500 ms instead of 3 s for the ACL broadcast when
     * this is true. They also skip the minimum-duration sleep and clear the flag at the end.
     */
    private static boolean aclDisconnected = false;

    // watches connection state changes and ACL disconnects of the device last connected
    private static BroadcastReceiver disconnectReceiver = new BroadcastReceiver() {

        // openDevice and openDeviceForReconnect register this receiver with a filter for
        // ACL_DISCONNECTED only, on broadcastThread. Both STATE_DISCONNECTED and ACL_DISCONNECTED
        // are turned into an arg1 20 message for the control loop, while other connection states
        // are only logged.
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
            // connectedDevice is null after any close, so a broadcast that arrives late cannot
            // post a disconnect into the control loop of a later session.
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
                // BluetoothAdapter.ERROR is the fallback when the extra is missing; it falls into
                // the default branch and nothing is posted.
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
                    // One lost link can therefore reach commHandler twice, so that
                    // handler has to cope with repeats.
                    case BluetoothAdapter.STATE_DISCONNECTED:
                        //send connect fail message
                        Logger.logError("BluetoothCommManager", "disconnect state change--STATE_DISCONNECTED");
                        if (commHandler != null) {
                            Message msg = commHandler.obtainMessage();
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
                if (commHandler != null) {
                    Message msg = commHandler.obtainMessage();
                    msg.arg1 = 20;//IO error
                    msg.obj = null;
                    msg.sendToTarget();
                }
                // scanStarted is true only from the start of a close until the next open. So the
                // condition is opened for a close that is about to wait on it, and a disconnect
                // during normal use only posts the message above.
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

    /**
     * Socket I/O thread of the live link. ConnectThread replaces it after each successful connect
     * and every close cancels it. exchangeData writes through it, so between links it is null and
     * exchangeData's NullPointerException branch applies.
     */
    private ExchangeThread readThread;
    /**
     * The connect attempt in flight. ConnectThread sets this to null itself on most failure exits,
     * openDevice clears it after success, and the failure paths cancel and interrupt it before
     * clearing.
     */
    private ConnectThread connectThread;
    /**
     * Copied from defaultAdapter at the start of each open and used for the rest of that open.
     */
    private BluetoothAdapter adapter;
    private int lastCommand;
    private boolean useSecureRfcomm = true;
    private Lock sendLock = null;
    private Lock receiveLock = null;
    /**
     * True only after an open has started both worker threads and paused for them. resetTimers
     * clears it, and sendData, cancelExchange and the close methods all check it under lock first.
     */
    private boolean connected = false;
    /**
     * Busy flag for an exchange. sendData and cancelExchange set it; resetToWaitState and
     * resetTimers clear it. While it is set, sendData returns -1 instead of starting a second
     * exchange.
     */
    private boolean connecting = false;
    /**
     * Stop flag for ExchangeThread's poll loop. The close paths set it and the opens clear it.
     * While it is set, a read failure or disabled adapter posts no disconnect, so a deliberate
     * close does not look like a lost link.
     */
    private boolean cancelRequested = false;
    private boolean busy = false;
    /**
     * Lets a failed open wait at most 10 s for ConnectThread.cancel, which runs on a helper thread
     * that opens this condition when cancel returns.
     */
    private ConditionVariable abortCondition = null;
    /**
     * Opened either by ConnectThread once it has stored its outcome in connectSucceeded, or by the
     * control loop on a disconnect in STATE_CONNECTING. The opens block on it for up to 60 s and
     * close it afterwards for the next use.
     */
    private ConditionVariable connectCondition = null;
    /**
     * Opened when a shutdown reply (type 83) arrives, when shutdown retries run out, or on a
     * disconnect during STATE_SHUTDOWN.
     */
    private ConditionVariable dataWaitSignal = null;
    private int sendRetryCount = 0;
    private int receiveRetryCount = 0;
    private long readTimeout = 1000L;
    private long connectTimeout = 5000L;
    private BluetoothConfig linkConfig = null;
    private HandlerThread callbackThread = null;
    private Handler callbackHandler = null;
    private HandlerThread timeoutThread = null;
    private Handler timeoutHandler = null;
    /**
     * Set by pairingReceiver when a PAIRING_REQUEST for the target device arrives. BOND_NONE then
     * stops re-bonding, and openDevice treats a device still unbonded after the wait as a failed
     * pairing.
     */
    private boolean pairing = false;
    /**
     * Request to abandon an open. ConnectThread checks it at its start and between attempts, the
     * BOND_NONE handler releases the bond wait at once, and a connect that succeeds anyway is torn
     * down by closeInner. openDevice clears it at the start.
     */
    private boolean breakOpenFlag = false;
    /**
     * While true, ConnectThread skips every fallback method and the parameter frame. closeResource
     * and closeDevice clear it.
     */
    private boolean bondFailed = false;
    private boolean discoveryFinished = false;
    private boolean needConfirm = false;
    private short frameNumber = -1;
    private short frameType = -1;
    private short frameLength = -1;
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
    /**
     * Automatic re-bond attempts after BOND_NONE, at most 6. openDevice resets it, and after the
     * wait it reads bondCount >= 6 to tell exhausted re-bonding from other releases.
     */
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
    /**
     * Current unpackFrame state. It is guarded by queueLock together with frameBuffer2,
     * frameBufferB, frameParser and runningLrc, and every open and every frame-format error resets
     * all five together.
     */
    private FrameField frameState;
    /**
     * Payload bytes of the frame being parsed. unpackFrame copies them into the delivered
     * ProtocolFrame before clearing this list for the next frame.
     */
    private ArrayList frameBufferB;
    /**
     * Collects the header fields of the frame in progress. It is replaced by a new FrameBuilder
     * after each complete frame, on each open and on each format error.
     */
    private FrameBuilder frameParser;
    private byte frameChecksum;
    private Object queueLock;
    /**
     * Orders WaitDataTimeoutTask against the control loop's disconnect handling and timeout
     * reconnect. A data timeout cannot post while a close and reopen is running under this
     * monitor; both sides take it before lock.
     */
    private Object dataTimeoutMonitor;
    private boolean frameStarted;
    private boolean frameComplete;
    private boolean frameError;
    /**
     * Search listener fed by bondReceiver and DiscoverHandler; both skip their callbacks when it
     * is null.
     */
    private SearchListener responder;
    /**
     * Name-to-address map of devices already reported in a search. Duplicates are found by address
     * among the values, since the key is the name and two devices may share one.
     */
    private Map deviceMap;
    private boolean bondStateChanged;
    private ConditionVariable bondCondition;
    private Context context;
    /**
     * Drives bondReceiver: found devices and DISCOVERY_FINISHED are handled only in START, and
     * stopDiscovery uses NOTSTART to know there is nothing to stop.
     */
    private SearchState searchState;
    /**
     * Fetched once in the constructor, on the main thread either directly or through
     * adapterHandler. Each open copies it into adapter, and ExchangeThread checks isEnabled on it
     * at every poll.
     */
    private BluetoothAdapter defaultAdapter;
    private AdapterHandler adapterHandler;
    private Object adapterLock;
    private DiscoverHandler discoverHandler;
    private Object discoverLock;
    /**
     * Handles discovery broadcasts: found devices, discovery started and discovery finished. It
     * unregisters itself when discovery finishes.
     */
    private final BroadcastReceiver bondReceiver;
    /**
     * Registered only while an open waits for the adapter to turn on, and unregistered right after
     * that wait.
     */
    private final BroadcastReceiver stateReceiver;
    private BroadcastReceiver connectionReceiver;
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
    private boolean downloadFlag;
    private boolean downloadFinished;
    private DownloadState state_download;
    private short downloadFrameNumber;
    private int downloadOffset;
    private String downloadPath;
    private double downloadProgress;
    private double downloadSpeed;
    private ProtocolFrame lastResponse;
    private boolean waitingResponse;
    private boolean responseReceived;

   private BluetoothAdapter bluetoothAdapter;
   /**
    * Main lock for link state. The control loop, both timer tasks, sendData, cancelExchange,
    * unpackFrame and the open and close paths take it. It is reentrant, so nested lock calls from
    * one thread, as in unpackFrame, only raise the hold count.
    */
   private Lock lock = null;
   /**
    * Socket lock. ExchangeThread holds it for each poll, and the cancel methods try it for up to 1
    * s before closing a socket. Each open creates a fresh one and each close sets it to null.
    */
   private Lock dataLock = null;
   /**
    * Created per openDevice. pairingReceiver opens it on BOND_BONDED or when a BOND_NONE is final,
    * and openDevice waits on it for up to 40 s before reading the bond state again.
    */
   private ConditionVariable setupBondCondition = null;
   /**
    * Releases a sendData caller. It is opened on a good ACK, when resends run out, on cancel
    * results, on a disconnect while sending, and by every close.
    */
   private ConditionVariable ackCondition = null;
   /**
    * needSetPin makes pairingReceiver answer with pairingPin. Otherwise defaultNeedSetPin makes it
    * use a PIN cut from the device name, and with both false it answers nothing.
    */
   private boolean needSetPin = false;
   private boolean defaultNeedSetPin = false;
   /**
    * Device that the BOND_NONE handler re-bonds; openDevice sets it to the target device.
    */
   private BluetoothDevice bondingDevice = null;
   /**
    * Last bond state seen by pairingReceiver (10, 11 or 12); every open resets it to 0.
    */
   private int bondState = 0;
   /**
    * When non-null, bondReceiver marks found devices that are in this set as connected and the
    * others as not connected.
    */
   private Set btPairedDevices = null;
   /**
    * Received bytes not yet consumed by the parser. unpackFrame appends each chunk and removes
    * bytes from the front as the states advance.
    */
   private ArrayList frameBuffer2;
   /**
    * XOR of every byte from the frame type through the last payload byte; compared with the LRC
    * byte that follows the payload.
    */
   private byte runningLrc;
   /**
    * Gates the data-timeout timer in sendData. The close paths set it back to true when they
    * abandon a download.
    */
   private boolean autoReconnect2;
   /**
    * stateReceiver sets bluetoothOn and opens enableCondition on STATE_ON. The opens wait up to 10
    * s and treat bluetoothOn still false as failure.
    */
   private boolean bluetoothOn;
   private ConditionVariable enableCondition;
   private BroadcastReceiver pairingReceiver;
   private final int maxBufferSize;
   private final int chunkSize;
   private final int ackByte;
   private final int ackFlag;
   private int frameLengthOffset;
   /**
    * Cleared whenever a close abandons a download.
    */
   private List downloadBuffer;
   /**
    * Wakes the download waiter; state_download says why. The control loop opens it on download
    * events and the close paths open it when a download is abandoned.
    */
   private ConditionVariable mDownLoadCondition;
   private byte[] packetBuffer;
   private int downloadCount;
   /**
    * During a download a good ACK only records DOWNLOAD_SEND_OK; it also opens mDownLoadCondition
    * when this is set.
    */
   private boolean downloadEnd;
   private int downloadRetry;
   private int frameSeq;
   private boolean isBusy;
   private boolean isLrcValid;
   private boolean isDownloading;
   private byte[] downloadCommand;
   /**
    * Header values assembled across calls of unpackFrame. A frame can arrive split over several
    * reads, so they live in fields rather than locals.
    */
   private short rxFrameLength;
   private int rxFrameNumber;
   private String fileName;
   private double progress;
   private double lastProgress;
   private BluetoothConfig commParam;
   private boolean isCalibrating;
   private boolean isCancelled;

   /**
    * Resets parser and download state, loads default link parameters from a classpath resource,
    * seeds the shared frame counter and gets the default adapter. The three receivers are built
    * here but registered only by the search and open methods.
    */
   private BluetoothCommManager(Context context) {
      this.frameState = BluetoothCommManager.FrameField.STX;
      this.frameBuffer2 = new ArrayList();
      this.frameBufferB = new ArrayList();
      this.frameParser = null;
      this.runningLrc = 0;
      this.queueLock = new Object();
      this.dataTimeoutMonitor = new Object();
      this.autoReconnect2 = true;
      this.breakOpenFlag = false;
      this.pairing = false;
      this.lastCommand = -1;
      this.responder = null;
      this.deviceMap = null;
      this.bluetoothOn = false;
      this.enableCondition = null;
      this.context = null;
      this.searchState = BluetoothCommManager.SearchState.NOTSTART;
      this.defaultAdapter = null;
      // Both handlers are bound to the main looper, so their handleMessage always runs on the main
      // thread whichever thread builds the manager.
      this.adapterHandler = new BluetoothCommManager.AdapterHandler(Looper.getMainLooper());
      this.adapterLock = new Object();
      this.discoverHandler = new BluetoothCommManager.DiscoverHandler(Looper.getMainLooper());
      this.discoverLock = new Object();
      this.bondReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A FOUND broadcast is handled only while searchState is START, which the
            // DISCOVERY_STARTED broadcast sets, so devices reported before that broadcast are
            // ignored.
            if(BluetoothCommManager.this.searchState == BluetoothCommManager.SearchState.START && "android.bluetooth.device.action.FOUND".equals(action)) {
               BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
               Logger.logWarning("BluetoothCommManager", "find Device:" + device.getName() + ",address:" + device.getAddress());
               Logger.logWarning("BluetoothCommManager", " api level>=18,level=:" + Build.VERSION.SDK_INT);
               int btDeviceType = device.getType();
               Logger.logWarning("BluetoothCommManager", " device type:" + btDeviceType);
               // By BluetoothDevice's type constants, 0, 1 and 3 are unknown, classic and
               // dual-mode devices. A type-2 device is reported only in test mode, with a suffix
               // added to its name.
               if(btDeviceType == 0 || btDeviceType == 1 || btDeviceType == 3) {
                  // The check is on address values because the map is keyed by name; two devices
                  // sharing a name are still told apart.
                  if(BluetoothCommManager.this.deviceMap.containsValue(device.getAddress())) {
                     Logger.logError("BluetoothCommManager", "Repeat find Device:" + device.getName());
                     return;
                  }

                  if(BluetoothCommManager.this.responder != null) {
                     DeviceInfo deviceinfo = new DeviceInfo();
                     deviceinfo.setType(DeviceType.BLUETOOTH);
                     deviceinfo.setName(device.getName());
                     deviceinfo.setAddress(device.getAddress());
                     if(BluetoothCommManager.this.btPairedDevices != null) {
                        if(BluetoothCommManager.this.btPairedDevices.contains(device)) {
                           deviceinfo.setConnected(true);
                           Logger.logDebug("BluetoothCommManager", "this device paired");
                        } else {
                           deviceinfo.setConnected(false);
                           Logger.logDebug("BluetoothCommManager", "this device not paired");
                        }
                     } else {
                        Logger.logDebug("BluetoothCommManager", "bondedDevices=null");
                     }

                     BluetoothCommManager.this.responder.onDeviceFound(deviceinfo);
                     // The device is recorded only after it is reported, and only when a responder
                     // exists. Without a responder nothing is recorded, so later FOUND broadcasts
                     // for the same address are not filtered.
                     BluetoothCommManager.this.deviceMap.put(device.getName(), device.getAddress());
                  }
               } else {
                  Logger.logWarning("BluetoothCommManager", "isTestMode=" + BluetoothCommManager.testMode);
                  if(BluetoothCommManager.testMode) {
                     String devName = device.getName() + "-LE-4.0";
                     Logger.logWarning("BluetoothCommManager", "find Device:" + devName + ",address:" + device.getAddress());
                     if(BluetoothCommManager.this.deviceMap.containsValue(device.getAddress())) {
                        Logger.logError("BluetoothCommManager", "Repeat find Device:" + devName);
                        return;
                     }

                     if(BluetoothCommManager.this.responder != null) {
                        DeviceInfo deviceinfo = new DeviceInfo();
                        deviceinfo.setType(DeviceType.BLUETOOTH);
                        deviceinfo.setName(devName);
                        deviceinfo.setAddress(device.getAddress());
                        if(BluetoothCommManager.this.btPairedDevices != null) {
                           if(BluetoothCommManager.this.btPairedDevices.contains(device)) {
                              deviceinfo.setConnected(true);
                              Logger.logDebug("BluetoothCommManager", "this device paired");
                           } else {
                              deviceinfo.setConnected(false);
                              Logger.logDebug("BluetoothCommManager", "this device not paired");
                           }
                        } else {
                           Logger.logDebug("BluetoothCommManager", "bondedDevices=null");
                        }

                        BluetoothCommManager.this.responder.onDeviceFound(deviceinfo);
                        BluetoothCommManager.this.deviceMap.put(devName, device.getAddress());
                     }
                  }
               }
            } else if("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
               Logger.logError("BluetoothCommManager", "start search!");
               BluetoothCommManager.this.searchState = BluetoothCommManager.SearchState.START;
            } else if(BluetoothCommManager.this.searchState == BluetoothCommManager.SearchState.START && "android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
               Logger.logError("BluetoothCommManager", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
               BluetoothCommManager.this.searchState = BluetoothCommManager.SearchState.NOTSTART;
               if(BluetoothCommManager.this.responder != null && !BluetoothCommManager.this.discoveryFinished) {
                  Logger.logError("BluetoothCommManager", "complete search!");
                  BluetoothCommManager.this.responder.onSearchFinished();
                  BluetoothCommManager.this.discoveryFinished = true;
               }

               // The receiver unregisters itself through the search context. An
               // IllegalArgumentException, thrown when it is not registered, is logged and
               // ignored.
               try {
                  if(BluetoothCommManager.this.context == null) {
                     Logger.logError("BluetoothCommManager", "BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
                  } else {
                     BluetoothCommManager.this.context.unregisterReceiver(BluetoothCommManager.this.bondReceiver);
                  }
               } catch (IllegalArgumentException e) {
                  Logger.logWarning("BluetoothCommManager", "Receiver not registered--6--");
               } catch (Exception e) {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--8--");
               }
            }

         }
      };
      // Values 10 to 13 are BluetoothAdapter.STATE_OFF, STATE_TURNING_ON, STATE_ON and
      // STATE_TURNING_OFF; only STATE_ON changes anything.
      this.stateReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
               // Integer.MIN_VALUE is the fallback for a missing extra and matches no case.
               switch(intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE)) {
               case 10:
                  Logger.logError("BluetoothCommManager", "STATE_OFF");
                  break;
               case 11:
                  Logger.logError("BluetoothCommManager", "STATE_TURNING_ON");
                  break;
               case 12:
                  Logger.logError("BluetoothCommManager", "STATE_ON");
                  // bluetoothOn is set before the condition opens, so the waiting open sees true
                  // as soon as its block returns.
                  BluetoothCommManager.this.bluetoothOn = true;
                  BluetoothCommManager.this.enableCondition.open();
                  break;
               case 13:
                  Logger.logError("BluetoothCommManager", "STATE_TURNING_OFF");
               }
            }

         }
      };
      // Answers pairing requests and follows bond state, for connectedDevice only. openDevice
      // registers it for PAIRING_REQUEST and BOND_STATE_CHANGED; openDeviceForReconnect registers
      // it for PAIRING_REQUEST only.
      this.pairingReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            Logger.logError("BluetoothCommManager", "receive PairingRequest Broadcast:" + intent.getAction());
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            int type = Integer.MIN_VALUE;
            if(device == null) {
               Logger.logWarning("BluetoothCommManager", "device is null");
            } else {
               Logger.logError("BluetoothCommManager", "BluetoothDevice=" + device);
               Logger.logError("BluetoothCommManager", "btDeviceCmp=" + BluetoothCommManager.connectedDevice);
               if(BluetoothCommManager.connectedDevice == null) {
                  Logger.logError("BluetoothCommManager", "btDeviceCmp==null,user close, so exit");
               } else if(!BluetoothCommManager.connectedDevice.equals(device)) {
                  Logger.logError("BluetoothCommManager", "BluetoothDevice is not equal last,exit");
               } else {
                  Logger.logWarning("BluetoothCommManager", "BluetoothDevice equal last,coutinue...");
                  if(intent.getAction().equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                     Logger.logWarning("BluetoothCommManager", "PairingRequest");
                     BluetoothCommManager.this.pairing = true;
                     // The variant stays Integer.MIN_VALUE when the extra is missing, which falls
                     // to the "Incorrect pairing type" log in the branches below.
                     type = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_VARIANT", Integer.MIN_VALUE);
                     Logger.logWarning("BluetoothCommManager", "Pair type=" + type);
                     // For variants 2 and 4 the passkey is only read and logged as six digits;
                     // 1234, for example, is logged as 001234. Nothing is sent back at this step.
                     if(type == 2 || type == 4) {
                        int strPasskey = intent.getIntExtra("android.bluetooth.device.extra.PASSKEY", Integer.MIN_VALUE);
                        if(strPasskey == Integer.MIN_VALUE) {
                           Logger.logWarning("BluetoothCommManager", "android.bluetooth.device.extra.PASSKEY--Invalid ConfirmationPasskey received");
                           // PAIRING_KEY is read as a second source only when PASSKEY is missing.
                           int pairingKey = intent.getIntExtra("android.bluetooth.device.extra.PAIRING_KEY", Integer.MIN_VALUE);
                           if(pairingKey == Integer.MIN_VALUE) {
                              Logger.logWarning("BluetoothCommManager", "android.bluetooth.device.extra.PAIRING_KEY--Invalid ConfirmationPasskey received");
                           } else {
                              String passkeyCb = String.format("%06d", new Object[]{Integer.valueOf(pairingKey)});
                              Logger.logWarning("BluetoothCommManager", "strPasskey=" + passkeyCb);
                              Logger.logWarning("BluetoothCommManager", "passkeyCb=null");
                           }
                        } else {
                           String passkeyText = String.format("%06d", new Object[]{Integer.valueOf(strPasskey)});
                           Logger.logWarning("BluetoothCommManager", "strPasskey=" + passkeyText);
                           Logger.logWarning("BluetoothCommManager", "passkeyCb=null");
                        }
                     }

                     try {
                        String pin;
                        // Variant 0 goes to setPin and 1 to setPasskey, both with the chosen PIN.
                        // Variants 2 and 3 are confirmed with setPairingConfirmation(true), and 5
                        // uses setRemoteOobData. The same mapping repeats in the default-PIN
                        // branch.
                        if(BluetoothCommManager.this.needSetPin) {
                           pin = BluetoothCommManager.this.pairingPin;
                           Logger.logWarning("BluetoothCommManager", "needSetpin=true--user ready setpin");
                           if(type == 0) {
                              if(!BluetoothReflection.setPin(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPin fail");
                              }
                           } else if(type == 1) {
                              if(!BluetoothReflection.setPasskey(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPasskey fail");
                              }
                           } else if(type == 2) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type == 3) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type != 4) {
                              if(type == 5) {
                                 if(!BluetoothReflection.setRemoteOobData(device.getClass(), device, pin)) {
                                    Logger.logError("BluetoothCommManager", "setRemoteOutOfBandData fail");
                                 }
                              } else {
                                 Logger.logError("BluetoothCommManager", "Incorrect pairing type received");
                              }
                           }
                        } else {
                           // Without needSetPin, the name-based PIN is used only when
                           // defaultNeedSetPin is set. A device named ABC-1234 gives 1234. A name
                           // shorter than four characters makes substring throw inside the try,
                           // and the throw is logged as a failed pairing.
                           if(!BluetoothCommManager.this.defaultNeedSetPin) {
                              Logger.logWarning("BluetoothCommManager", "defaultNeedSetpin=false--not setpin");
                              return;
                           }

                           // default pin is the last four characters of the device name
                           pin = device.getName().substring(device.getName().length() - 4);
                           Logger.logWarning("BluetoothCommManager", "defaultNeedSetpin=true--ready setpin");
                           if(type == 0) {
                              if(!BluetoothReflection.setPin(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPin fail");
                              }
                           } else if(type == 1) {
                              if(!BluetoothReflection.setPasskey(device.getClass(), device, pin)) {
                                 Logger.logError("BluetoothCommManager", "setPasskey fail");
                              }
                           } else if(type == 2) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type == 3) {
                              if(!BluetoothReflection.setPairingConfirmation(device.getClass(), device, true)) {
                                 Logger.logError("BluetoothCommManager", "setPairingConfirmation fail");
                              }
                           } else if(type != 4) {
                              if(type == 5) {
                                 if(!BluetoothReflection.setRemoteOobData(device.getClass(), device, pin)) {
                                    Logger.logError("BluetoothCommManager", "setRemoteOutOfBandData fail");
                                 }
                              } else {
                                 Logger.logError("BluetoothCommManager", "Incorrect pairing type received");
                              }
                           }
                        }
                     } catch (Exception e) {
                        Logger.logWarning("BluetoothCommManager", "PAIRING failed");
                        e.printStackTrace();
                     }
                  } else if(intent.getAction().equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                     Logger.logWarning("BluetoothCommManager", "ACTION_BOND_STATE_CHANGED--device.getBondState()=" + device.getBondState());
                     switch(device.getBondState()) {
                     case 10:
                        Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded");
                        BluetoothCommManager.this.bondState = 10;
                        // When the open is being broken off, BOND_NONE is final and the waiting
                        // openDevice is released at once.
                        if(BluetoothCommManager.this.breakOpenFlag) {
                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--isBreakOpenProcess=" + BluetoothCommManager.this.breakOpenFlag);
                           if(BluetoothCommManager.this.setupBondCondition != null) {
                              BluetoothCommManager.this.setupBondCondition.open();
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                           }
                        } else {
                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--isBreakOpenProcess=" + BluetoothCommManager.this.breakOpenFlag);

                           try {
                              // The 1 s sleep runs on adapterThread, the thread this receiver is
                              // registered on, so any other pairing broadcast queued there waits
                              // behind it.
                              Thread.sleep(1000L);
                           } catch (InterruptedException e) {
                              e.printStackTrace();
                           }

                           Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--pairing=" + BluetoothCommManager.this.pairing);
                           // A pairing request was seen, so the bond ended unbonded after
                           // prompting. openDevice is released to fail rather than bonding again.
                           if(BluetoothCommManager.this.pairing) {
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--pairing, no createBond again");
                              if(BluetoothCommManager.this.setupBondCondition != null) {
                                 BluetoothCommManager.this.setupBondCondition.open();
                                 Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                              }
                           } else {
                              Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--creatBondCount=" + BluetoothCommManager.this.bondCount);
                              // Each BOND_NONE without pairing re-bonds and raises bondCount, up
                              // to 6. On the seventh BOND_NONE the waiter is released. openDevice
                              // then sees bondCount >= 6 with pairing false and connects anyway.
                              if(BluetoothCommManager.this.bondCount < 6) {
                                 try {
                                    Logger.logWarning("BluetoothCommManager", "BOND_NONE--no bonded--createBond again...");
                                    ++BluetoothCommManager.this.bondCount;
                                    if(!BluetoothReflection.pairDevice(BluetoothCommManager.this.bondingDevice.getClass(), BluetoothCommManager.this.bondingDevice)) {
                                       Logger.logError("BluetoothCommManager", "ClsUtils.createBond fail in bluetoothPairingRequest BroadcastReceiver()");
                                    }
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.logError("BluetoothCommManager", "BOND_NONE--no bonded--ClsUtils.createBond Exception e");
                                 }
                              } else if(BluetoothCommManager.this.setupBondCondition != null) {
                                 BluetoothCommManager.this.setupBondCondition.open();
                                 Logger.logWarning("BluetoothCommManager", "BOND_NONE--mSetupBondCondition.open");
                              }
                           }
                        }
                        break;
                     case 11:
                        Logger.logWarning("BluetoothCommManager", "BOND_BONDING--is bonding......");
                        BluetoothCommManager.this.bondState = 11;
                        break;
                     // Opening the condition lets openDevice go on; it then reads getBondState
                     // again and finds 12.
                     case 12:
                        Logger.logWarning("BluetoothCommManager", "BOND_BONDED--finish bonding");
                        BluetoothCommManager.this.bondState = 12;
                        if(BluetoothCommManager.this.setupBondCondition != null) {
                           BluetoothCommManager.this.setupBondCondition.open();
                           Logger.logWarning("BluetoothCommManager", "BOND_BONDED--mSetupBondCondition.open");
                        }
                     }
                  }
               }
            }

         }
      };
      this.maxBufferSize = 4096;
      this.chunkSize = 1024;
      this.ackByte = 0;
      this.ackFlag = 1;
      this.frameLengthOffset = 0;
      this.downloadBuffer = new ArrayList();
      this.mDownLoadCondition = null;
      this.packetBuffer = new byte[512];
      this.downloadCount = 0;
      this.downloadFlag = false;
      this.downloadEnd = false;
      this.downloadRetry = 0;
      this.frameSeq = 0;
      this.isBusy = false;
      this.bytesSent = 0;
      this.bytesReceived = 0;
      this.isLrcValid = false;
      this.isDownloading = false;
      this.downloadCommand = new byte[]{96, 85, 85, 85, 85};
      this.state_download = BluetoothCommManager.DownloadState.DOWNLOAD_START;
      this.rxFrameLength = 0;
      this.rxFrameNumber = 0;
      this.fileName = null;
      this.progress = 0.0D;
      this.lastProgress = 0.0D;
      this.commParam = null;
      this.isCalibrating = false;
      this.isCancelled = false;
      // appContext is static, so creating the manager replaces the context for every user of the
      // class.
      appContext = context;
      this.lock = new ReentrantLock();
      this.enableCondition = new ConditionVariable();
      this.connectCondition = new ConditionVariable();
      this.abortCondition = new ConditionVariable();
      this.dataWaitSignal = new ConditionVariable();
      this.bluetoothOn = false;
      this.connected = false;
      this.connecting = false;
      this.frameState = BluetoothCommManager.FrameField.STX;
      this.frameBuffer2.clear();
      this.frameBufferB.clear();
      this.runningLrc = 0;
      // Default parameters bundled as a resource. ConnectThread falls back to these whenever
      // loadParams finds no saved btCommParams.xml in the app's files directory.
      this.commParams = (BluetoothConfig)(new CommParamLoader("bluetooth")).loadFromResource("com/landicorp/liu/comm/api/BluetoothCommParams.xml");
      Logger.logWarning("BluetoothCommManager", "phone model=" + Build.MODEL + ",rfCommMethod=" + (int)this.commParams.getRfCommMethod() + ",SleepTime=" + (int)this.commParams.getSleepTime() + ",needPair=" + (int)this.commParams.getNeedPair());
      this.ackCondition = new ConditionVariable();

      try {
         // The generator has a fixed seed, so the same starting frame number comes out on every
         // run. nextInt() % 256 lies in -255..255 and the byte cast keeps the low 8 bits; -300,
         // for example, gives -44, which stays -44.
         Random random = new Random(256L);
         byte frameNum = (byte)(random.nextInt() % 256);
         Logger.logWarning("BluetoothCommManager", "creator fun--framNum =" + (int)frameNum);
         FrameUtil.reset(2048, (short)frameNum, (short)0, (byte)1);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // On the main thread the adapter is fetched directly. Waiting for adapterHandler here would
      // block the very thread that handler needs.
      if(Looper.myLooper() == Looper.getMainLooper()) {
         this.defaultAdapter = BluetoothAdapter.getDefaultAdapter();
      } else {
         // the adapter is fetched on the main thread; wait until the handler has it
         synchronized(this.adapterLock) {
            this.adapterHandler.obtainMessage(1).sendToTarget();

            try {
               // wait releases adapterLock so the main-thread handler can enter, set
               // defaultAdapter and notify; the monitor is taken back before wait returns.
               this.adapterLock.wait();
            } catch (InterruptedException e) {
               e.printStackTrace();
            }
         }
      }

   }

	private final static String TAG = "BluetoothCommManager";
	/**
	 * Outcome of the last connect attempt. The opens clear it before starting ConnectThread, and
	 * ConnectThread sets it true just before opening connectCondition.
	 */
	private boolean connectSucceeded = false;
	/**
	 * Failed cancel attempts, either wrong replies or ACK timeouts. The first two resend the
	 * cancel frame; the third, when the count exceeds 2, gives up with error 13.
	 */
	private int cancelFailCount = 0;
	/**
	 * Handler thread that pairingReceiver runs on during an open; each open quits it once its
	 * connect wait is over.
	 */
	private HandlerThread adapterThread = null;
	private	 Handler adapterHandler2 = null;
	/**
	 * Handler thread that disconnectReceiver runs on. It lives for the whole link, and the close
	 * paths or a failed open quit it.
	 */
	private HandlerThread broadcastThread = null;
	private Handler connectBroadcastHandler = null;
	/**
	 * Set when an open gives up. ConnectThread checks it between attempts and returns without
	 * opening connectCondition, since nobody waits any more; openFailedCount records the return.
	 */
	private boolean aborted = false;
	private boolean flagW = false;
	private short defaultPairState = -1;

	/**
	 * Static like disconnectReceiver, so it tracks the one registration across instances and
	 * contexts. Opens register only when it is false, and closes unregister only when it is true.
	 */
	private static boolean connectReceiverRegistered = false;
	/**
	 * True from sendData until the exchange ends. In master/slave mode, replies, progress and
	 * timeouts reach the callback only while it is set, and each delivery clears it first so the
	 * caller hears one result.
	 */
	private boolean isExchanging = false;
	/**
	 * One of the abort checks in ConnectThread, next to breakOpenFlag and isCalibrating; the opens
	 * set it false.
	 */
	private boolean busy2 = false; 

	/**
	 * Handler of UnpackDataThread's looper. ExchangeThread posts each read chunk to it as what 2,
	 * and drops chunks while it is null.
	 */
	private Handler broadcastHandler = null;

	/**
	 * Fires WaitDataTimeoutTask when the reply to a send does not arrive within dataTimeout. A
	 * good ACK leaves it running, since it covers the reply.
	 */
	private Timer dataTimer = null;
	private boolean ackReceived = false;
	/**
	 * Fires WaitAckTimeoutTask when no ACK arrives within ackTimeout. Every resend installs a new
	 * Timer, because a cancelled java.util.Timer cannot schedule again.
	 */
	private Timer ackTimer = null;
	private boolean resetPending = false;

	private int lastError2 = -1;

	/**
	 * Tears down worker threads, socket and disconnect receiver but keeps the callback, mode,
	 * address and download state, so openDeviceForReconnect can follow at once. Unlike the other
	 * closes it does not wait for the ACL broadcast or set scanStarted; it pauses a fixed 500 ms
	 * instead.
	 */
	private synchronized void closeResourceForReconnect() {
		lock.lock();
		if (!connected) {
			Logger.logWarning(TAG, "closeResourceForReconnect--not open");
			lock.unlock();
			return;
		}
		Logger.logWarning(TAG, "closeResourceForReconnect");
		// ExchangeThread polls every 10 ms, so within this 20 ms pause its loop normally sees
		// cancelRequested and ends before the socket is closed.
		cancelRequested = true;
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Opening ackCondition wakes a sendData caller still blocked on it; that call then returns
		// 0 while the link goes down.
		ackReceived = false;
		ackCondition.open();
		if (ackTimer != null) {
			Logger.logWarning(TAG, "closeResourceForReconnect-cancel mWaitAckTimeoutTimer");
			ackTimer.cancel();
			ackTimer = null;
		}

		if (commHandler != null) {
			// Messages posted with obtainMessage() carry what 0, so this drops every pending
			// control-loop message. Called from the control loop itself, quit lets the current
			// handleMessage finish and stops the loop once it returns.
			commHandler.removeMessages(0);
			commHandler.getLooper().quit();
			commHandler = null;
			controlThread = null;
		}

		if (broadcastHandler != null) {
			broadcastHandler.removeMessages(0);
			broadcastHandler.getLooper().quit();
			broadcastHandler = null;
			unpackThread = null; 
		}

		// cancel closes the connect socket, which makes a blocking connect fail, and interrupt
		// ends any of the thread's sleeps.
		if (connectThread != null) {
			connectThread.cancel();
			try {
				connectThread.interrupt();
			} catch (Exception e) {
				Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
		if (readThread != null) {
			readThread.cancel();
			readThread = null;
		}
		try {
			// Fixed 500 ms pause in place of the ACL wait the other closes use.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (broadcastThread != null) {
			broadcastThread.quit();
			broadcastThread = null;
		} else{
			Logger.logWarning(TAG, "broadcastThreadConnect=null");
		}

		Logger.logWarning(TAG, "closeResource()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
		if(connectReceiverRegistered){
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException ex) {
				Logger.logWarning(TAG, "Receiver not registered--13--");
			} catch (Exception e1) {
				Logger.logWarning(TAG, "--unknown Exception catched--59--");
			}
		}

		// resetTimers clears connected and connecting, and that is what lets
		// openDeviceForReconnect pass its not-connected check right after.
		resetTimers();
		resetPending = false;
		lastCommand = -1;
		reconnecting = false;
		// The old dataLock is dropped and openDeviceForReconnect creates a new one, so a lingering
		// old ExchangeThread cannot hold the new link's lock.
		dataLock = null;
		connectedDevice = null;
		lock.unlock();
		Logger.logWarning(TAG, "closeResourceForReconnect end");
	}

	/**
	 * Close used by openDevice when a connect succeeded but breakOpenFlag was set. It neither
	 * checks connected nor takes lock: the caller already holds lock and connected is still false
	 * at that point, so the caller unlocks afterwards.
	 */
	private void closeInner() {
		Logger.logWarning(TAG,"closeResourceInner"); 
		scanStarted = true;
		cancelRequested = true; 
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ackReceived = false;
		ackCondition.open();
		if (dataTimer != null) {
			dataTimer.cancel();
			dataTimer = null;
		}

		if (ackTimer != null) {
			ackTimer.cancel();
			ackTimer = null;
		}

		if (commHandler != null) {
			commHandler.removeMessages(0);
			commHandler.getLooper().quit();
			commHandler = null;
			controlThread = null;
		}

		if (broadcastHandler != null) {
			broadcastHandler.removeMessages(0);
			broadcastHandler.getLooper().quit();
			broadcastHandler = null;
			unpackThread = null; 
		}

		if (connectThread != null) {
			connectThread.cancel();
			try {
				connectThread.interrupt();
			} catch (Exception e) {
				Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
	 	if (readThread != null) {
			readThread.cancel();
			readThread = null;
		}
		// The start time is taken before the ACL wait so the minimum-duration check below covers
		// the wait.
		long tempTime1 = System.currentTimeMillis();
		Logger.logWarning(TAG, "close--wait ACL disconnect broadcast");
		aclDisconnectCondition.block(3000L);
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Closing after the wait re-arms the condition, so the next close waits for its own
		// broadcast instead of passing on this one.
		aclDisconnectCondition.close();

		if (broadcastThread != null) {
			broadcastThread.quit();
			broadcastThread = null;
		} else{
			Logger.logWarning(TAG, "broadcastThreadConnect=null");
		}

		Logger.logWarning(TAG, "closeResource()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
		if(connectReceiverRegistered){
			try {
				appContext.unregisterReceiver(disconnectReceiver);
				connectReceiverRegistered = false;
			} catch (IllegalArgumentException ex) {
				Logger.logWarning(TAG, "Receiver not registered--13--");
			} catch (Exception e1) {
				Logger.logWarning(TAG, "--unknown Exception catched--58--");
			}
		}
 
		resetTimers();
		resetPending = false;
		// A pending download is wound up as ended and its waiter released, so no caller stays
		// blocked on mDownLoadCondition after the link is gone.
		if (downloadFlag) {
			Logger.logError(TAG,"closeResourceInner:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloadFlag = false;
			downloadEnd = false;
			downloadCount = 0;
			autoReconnect2 = true;
			state_download = BluetoothCommManager.DownloadState.DOWNLOAD_END;
			mDownLoadCondition.open();
		}
		lastError2 = -1; 
		isExchanging = false;
		lastCommand = -1;
		reconnecting = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			Logger.logWarning(TAG, "cancel mScanTimeoutTimer--9");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
		// Worked case: if the ACL broadcast came after 300 ms, the elapsed time is about 400 ms
		// plus the remaining steps, below 2000, so a 1000 ms sleep follows. A close whose 3 s wait
		// timed out is already past 3000 and skips it.
		long tempTime2 = System.currentTimeMillis();
		long tempTime3 = tempTime2 - tempTime1;
		Logger.logWarning(TAG, "tempTime2=" + tempTime2 + "," + "tempTime1="
				+ tempTime1 + "," + "tempTime2-tempTime1=" + tempTime3);
		// keep the whole close sequence from finishing too quickly
		if (tempTime3 < 2000L) { 
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		dataLock = null;
		Logger.logWarning(TAG, "closeResourceInner done");
	}

	/**
	 * Packs the frame through FrameUtil and writes it through readThread, always returning 0.
	 * Write errors are posted as a disconnect by ExchangeThread.write. A NullPointerException, as
	 * when readThread is null, opens ackCondition 200 ms later from a helper thread. The delay
	 * matters: sendData closes ackCondition only after this returns, so an immediate open would be
	 * undone.
	 */
	private int exchangeData(ProtocolFrame commdata) {

		try {
			FrameBuilder frameBuilder2 = FrameUtil.packFrame(commdata); 
			readThread.write(frameBuilder2.toBytes());
		} catch (NullPointerException e) {
			Logger.logError(TAG, "exchangeData(CommData commdata)--NullPointerException");
			new Thread() {
				public void run() {
					try {
						sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					ackCondition.open();
				}
			}.start();
		}
		return 0;
	}

	private Context getContext() {
		return appContext;
	}
	private int getStatus() {
		return linkState;
	}
	/**
	 * Never creates the instance; it returns null until getInstanceForContext has run at least
	 * once.
	 */
	public static BluetoothCommManager getInstance() {
		Logger.logWarning(TAG, "getInstance() begin!");
		if (instance == null) {
			return null;
		}
		return instance;
	}
	/**
	 * Creates the singleton on first use. A later call with a different context moves appContext
	 * to that context, unregistering disconnectReceiver from the old one first. It is static
	 * synchronized, so concurrent first calls build a single instance.
	 */
	public static synchronized BluetoothCommManager getInstanceForContext(Context context) {
		Logger.logWarning(TAG, "getInstance(Context ctx) begin!Context="+context);
		if (instance == null) {
			Logger.logWarning(TAG, "mBtCommManager == null, creat a new mBtCommManager!");
			instance = new BluetoothCommManager(context);
		} else if (context != instance.getContext()) {
			Logger.logWarning(TAG, "context is not equal last, refresh it!");
			Logger.logWarning(TAG, "getInstance()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
			if(connectReceiverRegistered && disconnectReceiver != null){
				Logger.logWarning(TAG, "unregister bluetoothConnectStateRequest Receiver");
				try {
					appContext.unregisterReceiver(disconnectReceiver);
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException ex) {
					Logger.logWarning(TAG, "Receiver not registered--1--");
				} catch (Exception e1) {
					Logger.logWarning(TAG, "--unknown Exception catched--1--");
				}
			}
			instance.setAppContext(context);
		}
		return instance;
	}

	/**
	 * Reads saved parameters from btCommParam/btCommParams.xml under the app's files directory. It
	 * returns null when the file is missing or fails to load, and ConnectThread then uses
	 * commParams.
	 */
	private BluetoothConfig loadParams(Context context) {
		ParamManager paramManager = new ParamManager();
		File filesDir = context.getFilesDir();
		String separator = File.separator;
		new File(filesDir.getPath() + separator + "btCommParam");
		File file = new File(filesDir.getPath() + separator + "btCommParam" + separator + "btCommParams.xml");
		if (!file.exists()) {
			Logger.logWarning(TAG, "load-- " + file.toString() + ",not exist ");
			return null;
		}
		Logger.logWarning(TAG, "Load path = " + file.getAbsolutePath());
		if (paramManager.loadParams(file.getAbsolutePath())) {
			Logger.logWarning(TAG, "load path success!");
			Logger.logWarning(TAG, "load--commparams = " + paramManager.getParams().toString());
			return paramManager.getParams();
		}
		Logger.logWarning(TAG, "load--load path failure!");
		return null;
	}

	/**
	 * Reconnect form of openDevice, called from the control loop right after
	 * closeResourceForReconnect. It reuses the mode, callback and address, never bonds, and
	 * watches only pairing requests. It returns 0 when already connected or on success, -1 for an
	 * invalid address, -2 on failure and -3 when the connect wait ran past 59 s.
	 */
	private int openDeviceForReconnect(String paramString) {
		synchronized (this) {
			lock.lock();
			if (!connected) {
 				Logger.logWarning(TAG, "openDeviceForReconnect(String identifiers)");
 				Logger.logWarning(TAG, "mac=" + paramString); 
				// Parser state is reset under queueLock, the lock unpackFrame holds while parsing,
				// so no half-parsed frame from the old link carries into the new one.
				synchronized (queueLock) {
					frameState = BluetoothCommManager.FrameField.STX;
					frameBuffer2.clear();
					frameBufferB.clear();
					frameParser = new FrameBuilder();
					runningLrc = 0;
				}

				lastCommand = -1;
				reconnecting = true;
				isSearching = false;
				dataLock = new ReentrantLock();
				scanStarted = false;
				aborted = false ;
				flagW = false;
				bondState = 0; 
				defaultPairState = -1;
				busy2 = false; 
				if (!BluetoothAdapter.checkBluetoothAddress(paramString)) {
					Logger.logError(TAG, "bluetooth device is not legal," + paramString);
					lock.unlock();
					return -1;
				}
				adapter = defaultAdapter;
				BluetoothDevice device = connectedDevice = adapter.getRemoteDevice(paramString); 
				if (!adapter.isEnabled()) {
					Logger.logError(TAG, "Bluetooth is not open,opening now!");
					// stateReceiver runs on this short-lived HandlerThread rather than on the
					// calling thread, so its STATE_ON broadcast can be delivered while this thread
					// blocks on enableCondition.
					HandlerThread localHandlerThread = new HandlerThread("BluetoothOPThread");
					localHandlerThread.start();
					Handler bluetoothOpenBroadcastHandler = new Handler(localHandlerThread.getLooper());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						bluetoothOn = false;
						appContext.registerReceiver(stateReceiver,new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),null, bluetoothOpenBroadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Logger.logError(TAG, "IllegalStateException--1-6-");
						localHandlerThread.quit();
						lock.unlock();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logError(TAG, "registerReceiver-unknow Exception catched--18--");
						localHandlerThread.quit();
						lock.unlock();
						return -2;
					}
					if (!adapter.enable()) {
						Logger.logError(TAG, "Bluetooth is opening failed !");
						try {
							appContext.unregisterReceiver(stateReceiver);
						} catch (IllegalArgumentException ex) {
							Logger.logWarning(TAG,"IllegalArgumentException");
						} catch (Exception e1) {
							Logger.logWarning(TAG, "--unknown Exception catched--49--");
						}
						localHandlerThread.quit();
						lock.unlock();
						return -2;
					} else {
						// wait for the adapter state broadcast
						enableCondition.block(10000L);
						// Closing the condition after the wait re-arms it for the next open.
						// bluetoothOn, not the block's return value, decides success.
						enableCondition.close();
						try {
							appContext.unregisterReceiver(stateReceiver);
						} catch (IllegalArgumentException ex) {
							Logger.logWarning(TAG,"IllegalArgumentException");
						} catch (Exception e1) {
							Logger.logWarning(TAG, "--unknown Exception catched--50--");
						}
						localHandlerThread.quit();
						if (!bluetoothOn) {
							lock.unlock();
							return -2;
						}
					}
				}
				if (adapter.isDiscovering()) {
					Logger.logError(TAG, "is isExchanging, cancelDisCovery");
					adapter.cancelDiscovery();
				}
				adapterThread = new HandlerThread("acmejdoebluetoothmangerbroadcastthread");
				adapterThread.start();
				adapterHandler2 = new Handler(adapterThread.getLooper());

				IntentFilter localIntentFilter = new IntentFilter();
				// Only PAIRING_REQUEST is watched here; openDevice also adds BOND_STATE_CHANGED
				// because it is the one that bonds.
				localIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				localIntentFilter.setPriority(Integer.MAX_VALUE);
				try {
					appContext.registerReceiver(pairingReceiver, localIntentFilter, null,adapterHandler2);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Logger.logError(TAG, "IllegalStateException--2-6-");
					adapterThread.quit();
					lock.unlock();
					return -2;
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logError(TAG,"registerReceiver-unknow Exception catched--19--");
					adapterThread.quit();
					lock.unlock();
					return -2;
				}
				cancelRequested = false;
				Logger.logWarning(TAG, "opendeviceForReconnect()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
				// Registration happens only when the flag says the receiver is not registered. The
				// unregister inside clears any stale registration, and its usual
				// IllegalArgumentException is just logged.
				if(!connectReceiverRegistered){
					try {
						appContext.unregisterReceiver(disconnectReceiver);
						connectReceiverRegistered = false;
					} catch (IllegalArgumentException ex) {
						Logger.logWarning(TAG, "Receiver not registered--10--");
					} catch (Exception e1) {
						Logger.logWarning(TAG, "--unknown Exception catched--51--");
					}
					
					broadcastThread = new HandlerThread("acmebluetoothmangerbroadcastthreadconnect");
					broadcastThread.start();
					connectBroadcastHandler = new Handler(broadcastThread.getLooper());

					IntentFilter localIntentFilter2 = new IntentFilter();
 					localIntentFilter2.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
 					localIntentFilter2.setPriority(Integer.MAX_VALUE);
					try {
						appContext.registerReceiver(disconnectReceiver,localIntentFilter2, null, connectBroadcastHandler);
					} catch (IllegalStateException e) {
						e.printStackTrace();
						Logger.logError(TAG, "IllegalStateException--3-6-");
						adapterThread.quit();
						try {
							appContext.unregisterReceiver(pairingReceiver);
						} catch (IllegalArgumentException ex) {
							Logger.logError(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
						} catch (Exception e1) {
							Logger.logWarning(TAG,"--unknown Exception catched--52--");
						}
						broadcastThread.quit();
						lock.unlock();
						return -2;
					} catch (Exception e) {
						e.printStackTrace();
						Logger.logError(TAG,"registerReceiver-unknow Exception catched--20--");
						adapterThread.quit();
						try {
							appContext.unregisterReceiver(pairingReceiver);
						} catch (IllegalArgumentException ex) {
							Logger.logError(TAG,"unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-6");
						} catch (Exception e1) {
							Logger.logWarning(TAG, "--unknown Exception catched--52--");
						}
						broadcastThread.quit();
						lock.unlock();
						return -2;
					}
					connectReceiverRegistered = true;
				}
				connectSucceeded = false;
				this.connectThread = new ConnectThread(device);
				this.connectThread.setDaemon(true);
				this.connectThread.start();
				setState(STATE_CONNECTING);
				long l1 = System.currentTimeMillis();
				// Waits up to 60 s for the connect attempt. connectSucceeded was cleared before the
				// thread started, so finding it true afterwards is the only sign of success.
				this.connectCondition.block(60000L);
				this.connectCondition.close();
				long l2 = System.currentTimeMillis();
				long l3 = l2 - l1;
				
				// pairingReceiver is needed only while connecting, so it and its thread go away
				// after the wait whatever the outcome.
				this.adapterThread.quit();
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch (IllegalArgumentException ex) {
					Logger.logError(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--16");
				} catch (Exception e1) {
					Logger.logWarning(TAG,"--unknown Exception catched--53--");
				}
				// Both handlers are assigned inside their threads' run methods, so they stay null
				// until those threads run. The 100 ms pause before connected is set gives them
				// time; until then ExchangeThread drops reads and posters skip commHandler.
				if (this.connectSucceeded) {
					Logger.logError(TAG, "creat CtrlThread");
					this.controlThread = new ControlThread();
					this.controlThread.start(); 
					Logger.logError(TAG, "creat UnpackDataThread");
					this.unpackThread = new UnpackDataThread();
 					this.unpackThread.start();
					
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					this.connected = true;
					this.connecting = false;
					this.connectThread = null;
					Logger.logError(TAG, "connecting bluetooth success");
					setState(STATE_CONNECTED);
					lock.unlock();
					return 0;
				}
				Logger.logError(TAG, "mSetupConnectionSuccess="	+ this.connectSucceeded);
				if (broadcastThread != null) {
					broadcastThread.quit();
					broadcastThread = null;
				} else {
					Logger.logWarning(TAG, "broadcastThreadConnect=null");
				}
				try {
					appContext.unregisterReceiver(disconnectReceiver); 
					connectReceiverRegistered = false;
				} catch (IllegalArgumentException ex) {
					Logger.logWarning(TAG, "Receiver not registered--133--");
				} catch (Exception e1) { 
					Logger.logWarning(TAG, "--unknown Exception catched--54--");
				}
				this.aborted = true;
				setState(STATE_UNKNOWN);
				// aborted is already set. cancel runs on its own thread so a cancel that never
				// returns holds the lock for at most 10 s rather than forever.
				if (this.connectThread != null) {
					// cancel the pending connection on another thread, waiting at most 10 s
					new Thread() {
						public void run() {
							BluetoothCommManager.this.connectThread.cancel();
							BluetoothCommManager.this.abortCondition.open();
						}
					}.start();
					this.abortCondition.block(10000L);
					this.abortCondition.close();

					try {
						this.connectThread.interrupt();
					} catch (Exception e) {
						Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
					}
					this.connectThread = null;
				}
				Logger.logError(TAG, "connecting bluetooth failed"); 
				lock.unlock();
				// -3 marks a connect wait of over 59 s, i.e. the 60 s timeout, as opposed to a
				// failure ConnectThread reported. For example l3 = 60012 gives -3 and l3 = 8000
				// gives -2.
				if (l3 > 59000L) {
						return -3;
				}
				return -2;
			} 
			// Already connected: the lock is released and 0 is returned without touching the link.
			lock.unlock();
		}
		return 0;
	}

   private BluetoothAdapter mBluetoothAdapter;
   
   private ConditionVariable mAckConditione = null;
   private ConditionVariable dataBlockCondition = null;
   
   /**
    * Defaults of 1 s and 5 s. sendData scales them, the cancel and shutdown retries set ackTimeout
    * back to 1 s, and resetTimers and resetToWaitState restore both.
    */
   private long ackTimeout = 1000;
   private long dataTimeout = 5000;
   /**
    * Receives every exchange result. Each call is made from a new thread, so a callback never runs
    * on the control loop or with lock held.
    */
   private ExchangeCallback exchangeCallback = null;
   /**
    * Last data frame sent by sendData. Every resend after a NAK, a wrong ACK, a timeout or a
    * reconnect packs this same frame again.
    */
   private ProtocolFrame commdata = null;
   private long sendStartTime = 0;
   
   /**
    * Public status codes stored in linkState next to the private STATE_* values, with the same
    * numbers. BLUETOOTH_NOT_READY equals STATE_UNKNOWN (0), CONNECT_DEVICE_OK equals
    * STATE_CONNECTED (2), SEND_DATA equals STATE_SENDING (3) and EXCHANGE_DATA_CANCEL equals
    * STATE_CANCEL (5); this is how the control loop's switch sees them.
    */
   public static final int BLUETOOTH_NOT_READY = 0;
   public static final int CONNECT_DEVICE_OK = 2;
   public static final int SEND_DATA = 3;
   public static final int EXCHANGE_DATA_CANCEL = 5;

   /**
    * Restores the default timeouts and marks the link not ready and not connected; used by every
    * close path.
    */
   private void resetTimers(){
      ackTimeout = 1000;
      dataTimeout = 5000;
      setState(BLUETOOTH_NOT_READY);
      connecting = false;
      connected = false;
   }
   
   /**
    * Ends an exchange but keeps the link: the state goes back to CONNECT_DEVICE_OK, which is
    * STATE_CONNECTED, and connecting is cleared so sendData accepts a new exchange.
    */
   private void resetToWaitState(){
      ackTimeout = 1000;
      dataTimeout = 5000;
      setState(CONNECT_DEVICE_OK);
      connecting = false;
   }
   
   /**
    * Writes the parameters to btCommParam/btCommParams.xml under the app's files directory and
    * returns whether saveParams succeeded. ConnectThread calls it after each successful connect so
    * loadParams finds the working values next time.
    */
   private boolean saveCommParam(Context androidContext, BluetoothConfig mBluetoothCommParam) {
      ParamManager mParamManager = new ParamManager(mBluetoothCommParam);

      Logger.logWarning(TAG, "save par to filesystem,"
         + "BluetoothCommParam.rfCommMethod=" + (int) mBluetoothCommParam.getRfCommMethod()
         + ",BluetoothCommParam.sleepTime=" + (int) mBluetoothCommParam.getSleepTime() 
         + ",BluetoothCommParam.needPair=" + (int) mBluetoothCommParam.getNeedPair());
    
      File androidFileManager = androidContext.getFilesDir();
      String fileSeperator = File.separator;
      File btComParFolder = new File(androidFileManager.getPath() + fileSeperator + "btCommParam");
      File btComParFile = new File(androidFileManager.getPath() + fileSeperator + "btCommParam" + fileSeperator + "btCommParams.xml");
      // The file is created here only together with a missing folder. When the folder exists, the
      // path goes to saveParams as is, whether or not the file is there.
      if (!btComParFolder.exists()) {
         btComParFolder.mkdirs();
         try {
            btComParFile.createNewFile();
         } catch (IOException e) {
            e.printStackTrace();
            Logger.logWarning(TAG, "save--btComParFile.createNewFile() failure!---IOException");
            return false;
         }   
      }
      String dstPath = btComParFile.getAbsolutePath();  
      Logger.logWarning(TAG, "save path = " + dstPath);		
      if (mParamManager.saveParams(dstPath)) { 
         Logger.logWarning(TAG, "save path success!");
         return true;
      } else {
         Logger.logWarning(TAG, "save path failure!");
         return false;
      }
   }
   
   private void setAppContext(Context Context){
      appContext = Context;

   }
   
   /**
    * The status code is stored in linkState.
    */
   private void setState(int newStatus) {
      linkState = newStatus;
   }
   
   /**
    * Same teardown as closeDevice. It is guarded by both the object monitor and lock,
    * and does nothing when not connected.
    */
   public synchronized void closeResource() {
      
      // Both the object monitor and lock are taken, so a close waits for any open, control-loop
      // step or send setup that holds lock.
      lock.lock();
      if (connected == false) {
         Logger.logWarning(TAG, "closeResource--not open");
         lock.unlock();
         return;
      }
      Logger.logWarning(TAG, "closing Resource");
      
      // scanStarted is set before the socket closes, so the ACL_DISCONNECTED broadcast that
      // follows opens aclDisconnectCondition for the wait below.
      scanStarted = true;
      
      cancelRequested = true;
      try {
         Thread.sleep(20);
      } catch (InterruptedException e2) {
         e2.printStackTrace();
      }
      
      ackReceived = false;
      ackCondition.open();
      
      if (dataTimer != null) {         
         dataTimer.cancel();
         dataTimer = null;
      }
      if (ackTimer != null) {         
         ackTimer.cancel();
         ackTimer = null;
      }
      
      if (commHandler != null) {
         commHandler.removeMessages(0);
         commHandler.getLooper().quit();
         commHandler = null;
         controlThread = null;
      }
      if (broadcastHandler != null) {
         broadcastHandler.removeMessages(0);
         broadcastHandler.getLooper().quit();
         broadcastHandler = null;
         unpackThread = null;
      }
      
      if (connectThread != null) {
         connectThread.cancel();  
         Thread thread_temp = connectThread;   
         connectThread = null;
         try {   
            thread_temp.interrupt();
         } catch (Exception e){   
            Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
         }   

      }
      if (readThread != null) {
         readThread.cancel();            
         readThread = null;
      }
      
      long tempTime1 = System.currentTimeMillis();
      Logger.logWarning(TAG, "close--wait ACL disconnect broadcast");
      if (aclDisconnected == false) {
         aclDisconnectCondition.block(3000);
      } else {
         aclDisconnectCondition.block(500);
      }
    
      try {
         Thread.sleep(100);
      } catch (InterruptedException e1) {
         e1.printStackTrace();
      }    
      
      aclDisconnectCondition.close();
      
      if (broadcastThread != null) {
         broadcastThread.quit();
         broadcastThread = null;
      } else {
         Logger.logWarning(TAG, "broadcastThreadConnect=null");
      }
      
      Logger.logWarning(TAG, "closeResource()--ConnectStateReceiverRegistered="
         + connectReceiverRegistered );
      if(connectReceiverRegistered){
         try {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
         }catch (IllegalArgumentException e3){
            Logger.logWarning(TAG, "Receiver not registered--13--");
         }catch(Exception e4){
            Logger.logWarning(TAG, "--unknown Exception catched--57--");
         }
      } 
      resetTimers();
      resetPending = false;
      
      // Abandons an interrupted download. Opening mDownLoadCondition releases its waiter so it does
      // not stay blocked.
      if(downloadFlag == true){
         Logger.logError(TAG, "closeDevice:downloadFlag=true,reset it");
         downloadBuffer.clear();
         downloadFlag = false;
         downloadEnd=false;
         downloadCount = 0;
         autoReconnect2 = true;
         state_download = DownloadState.DOWNLOAD_END;
         mDownLoadCondition.open();
      }
         
      lastError2 = -1;
      isExchanging = false;
      lastCommand = -1;
      bondFailed = false;
      connectedDevice = null;
      if (scanTimeoutTimer != null) {
         Logger.logWarning(TAG, "cancel scanTimeoutTimer--9");
         scanTimeoutTimer.cancel();
         scanTimeoutTimer = null;
      }
      long tempTime2 = System.currentTimeMillis();
      long tempTime3 = tempTime2 - tempTime1;
      Logger.logWarning(TAG, "tempTime2=" + tempTime2 + ",tempTime1=" + tempTime1 + ",tempTime2-tempTime1=" + tempTime3);
      // When aclDisconnected was set, the close already took the shorter wait and the 1 s
      // minimum-duration sleep is skipped too.
      if(aclDisconnected == false){
         if(tempTime3<2000){
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e2) {
               e2.printStackTrace();
            }
         }
      }
      aclDisconnected = false;
      dataLock = null;
      lock.unlock();
      Logger.logWarning(TAG, "closing Resource end");
   }

   /**
    * Sends a cancel frame (type 67) and returns at once: 0 when sent, -2 when not open, -4 during
    * a download, -3 if a cancel is already pending. The outcome comes later through the control
    * loop's STATE_CANCEL branch, as callback error 12 on success or 13 on failure.
    */
   @Override
   public int cancelExchange() {
      
      lock.lock();
      if (connected == false) {
         Logger.logError(TAG, "exhangeData Device is not open");
         
         lock.unlock();
         return -2;
      }
      if(downloadFlag){
         Logger.logError(TAG, "cancelExchange: is downloading state,you cann't do anything ");
         lock.unlock();
         return -4;
      }
      if (getStatus() == EXCHANGE_DATA_CANCEL) {
         Logger.logError(TAG, "canceling ,can't cancel exchange again");
         lock.unlock();
         return -3;
      }
      if (isExchanging) {
         isExchanging = false;             
      }
      
      // EXCHANGE_DATA_CANCEL has the value of STATE_CANCEL, so the control loop handles the reply
      // in its cancel branch. Setting connecting blocks a new sendData until the cancel resolves.
      setState(EXCHANGE_DATA_CANCEL);
      connecting = true; 
      cancelFailCount = 0;
      ackTimeout = 1000;
      
      if (ackTimer != null) {
         ackTimer.cancel();
         ackTimer = null; 
      }
      // If no reply comes within 1 s, WaitAckTimeoutTask posts arg1 5, which the loop's
      // STATE_CANCEL branch counts as a failed cancel and answers by resending.
      ackTimer = new Timer();
      ackTimer.schedule(new WaitAckTimeoutTask() , ackTimeout);
      
      // cancel frame
      ProtocolFrame mProtocolFrame = new ProtocolFrame((byte) 67,null);
      exchangeData(mProtocolFrame);
      lock.unlock();
      return 0;
   }

   /**
    * Same teardown as closeResource: threads, socket, receiver, download waiter and flags are all
    * reset. It takes the object monitor and lock and returns at once when not connected.
    */
   @Override
   public synchronized void closeDevice() {

      lock.lock();
      if (connected == false) {
         Logger.logWarning(TAG, "closeDevice--not open");
         lock.unlock();
         return;
      }
      Logger.logWarning(TAG, "closing device");

      scanStarted = true;
      
      cancelRequested = true;
      try {
         Thread.sleep(20);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      
      ackReceived = false;
      ackCondition.open();
      
      if (dataTimer != null) {
         dataTimer.cancel();
         dataTimer = null;
      }
      if (ackTimer != null) {
         ackTimer.cancel();
         ackTimer = null;
      }
      
      if (commHandler != null) {
         commHandler.removeMessages(0);
         commHandler.getLooper().quit();
         commHandler = null;
         controlThread = null;
      }
      if (broadcastHandler != null) {
         broadcastHandler.removeMessages(0);
         broadcastHandler.getLooper().quit();
         broadcastHandler = null;
         unpackThread = null;
      }
      
      if (connectThread != null) {
         connectThread.cancel();  
         Thread thread_temp = connectThread;   
         connectThread = null;
         try {   
            thread_temp.interrupt();
         } catch (Exception e){   
            Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
         }   

      }
      if (readThread != null) {
         readThread.cancel();
         readThread = null;
      }
      
      long tempTime1 = System.currentTimeMillis();
      Logger.logWarning(TAG, "close--wait ACL disconnect broadcast");
      if (aclDisconnected==false) {
         aclDisconnectCondition.block(3000);
      } else {
         aclDisconnectCondition.block(500);
      }  
      try {
         Thread.sleep(100);
      } catch (InterruptedException e1) {
         e1.printStackTrace();
      }  
      
      aclDisconnectCondition.close();
      
      if (broadcastThread != null) {
         broadcastThread.quit();
         broadcastThread = null;
      } else {
         Logger.logWarning(TAG, "broadcastThreadConnect=null");
      }
      
      Logger.logWarning(TAG, "closeResource()--ConnectStateReceiverRegistered="
         + connectReceiverRegistered );
      if(connectReceiverRegistered){
         try {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
         }catch (IllegalArgumentException e3){
            Logger.logWarning(TAG, "Receiver not registered--13--");
         }catch(Exception e4){
            Logger.logWarning(TAG, "--unknown Exception catched--55--");
         }
      } 
      resetPending = false;
      resetTimers();
         
      if(downloadFlag == true){
         Logger.logError(TAG, "closeDevice:downloadFlag=true,reset it");
         downloadBuffer.clear();
         downloadFlag = false;
         downloadEnd=false;
         downloadCount = 0;
         autoReconnect2 = true;
         state_download = DownloadState.DOWNLOAD_END;
         mDownLoadCondition.open();
         
      }
      lastError2 = -1;
      isExchanging = false;
      lastCommand = -1;
      bondFailed = false;
      connectedDevice = null;
      if (scanTimeoutTimer != null) {
         Logger.logWarning(TAG, "cancel scanTimeoutTimer--7");
         scanTimeoutTimer.cancel();
         scanTimeoutTimer = null;
      }
      long tempTime2 = System.currentTimeMillis();
      long tempTime3 = tempTime2 - tempTime1;
      Logger.logWarning(TAG, "tempTime2=" + tempTime2 + ",tempTime1=" + tempTime1 + ",tempTime2-tempTime1=" + tempTime3);
      if(aclDisconnected == false){
         if(tempTime3<2000){
            try {
               Thread.sleep(1000);
            } catch (InterruptedException e2) {
               e2.printStackTrace();
            }
         }
      }
      aclDisconnected = false;
      dataLock = null;
      
      lock.unlock();
      Logger.logWarning(TAG, "closing device end");
	}

   /**
    * Returns -2 when not open, -3 while a download is pending, and -1 when an exchange or cancel
    * is already running. Otherwise it blocks until ackCondition is opened and then
    * returns 0.
    */
   @Override
   public int sendData(List l, long timeout, ExchangeCallback callback) {
      
      lock.lock();
      Logger.logError(TAG, "exchange timeout:" + timeout);
      if (connected == false) {
         Logger.logError(TAG, "exhangeData Device is not open");
         lock.unlock();
         return -2;
      }
      if(downloadFlag){
         Logger.logError(TAG, "exchangeData\uff1a is downloading state,you cann't do anything ");
         lock.unlock();
         return -3;
      }
      if (connecting) {
         Logger.logError(TAG, "exchanging data,can't enter exchanging data");
         lock.unlock();
         return -1;
      }
      
      // The exchange flag, start time and callback are stored under lock before the frame goes
      // out. The control loop needs lock to handle the ACK, so it sees them set.
      isExchanging = true;
      sendStartTime = System.currentTimeMillis();
      exchangeCallback = callback;
      Logger.logWarning(TAG, "Enter Sending!");
      connecting = true;
      setState(SEND_DATA);
      byte[] sendData = new byte[l.size()];
      for(int i = 0; i < l.size(); i++) {
         sendData[i] = (Byte) l.get(i);
      }
      // one extra second of ack timeout per 3072 bytes
      ackTimeout = (l.size()/3072 )* 1000 + 2000;
      // For a 10000-byte list, 10000/3072 is 3 by integer division, so ackTimeout is 3*1000 + 2000
      // = 5000 ms. Any list under 3072 bytes gets 2000 ms.
      Logger.logWarning(TAG, "mAckTimeout = " + ackTimeout);
      if (ackTimer != null) {
         ackTimer.cancel();
         ackTimer = null;
      }
      ackTimer = new Timer();
      ackTimer.schedule(new WaitAckTimeoutTask() , ackTimeout);
      
      // dataTimeout is the larger of the caller's timeout and ackTimeout: a timeout of 3000 with
      // ackTimeout 5000 gives 5000, and a timeout of 30000 gives 30000.
      if (timeout > ackTimeout) {
         dataTimeout = timeout;
      } else {
         dataTimeout = ackTimeout; 
      }
      
      // The data timer runs only while autoReconnect2 is true. Without it, a missing reply is
      // noticed only through ACK timeouts.
      if(autoReconnect2==true){
         if (dataTimer != null) {
            dataTimer.cancel();
            dataTimer = null;
         }
         dataTimer = new Timer();
         dataTimer.schedule(new WaitDataTimeoutTask(),dataTimeout);
      }
      // data frame
      ProtocolFrame pro = new ProtocolFrame((byte) 68, l);
      this.commdata = pro;
      exchangeData(this.commdata);
      // The lock must be released before blocking. Otherwise closeDevice and closeResource could
      // never take it to open the condition. block() has no timeout, so only an open() releases
      // this thread.
      ackCondition.close();
      lock.unlock();
      Logger.logWarning(TAG, "ackCondition block");
      ackCondition.block();
      Logger.logError(TAG, "ackCondition block and close...");
      
      return 0;
   }

   @Override
   public boolean isDeviceReady() {
      return connected;
   }

  /**
   * Whether the device was already bonded when openDevice began. With needPair 1, ConnectThread
   * waits 1 s before connecting when it is set and 3 s when it is not.
   */
  private boolean bondedLastTime = false;
  private boolean dontInterruptIPC = false;
  private boolean isFrameReady = false;
  /**
   * Loaded by ConnectThread's constructor from the saved or default parameters, so it is valid
   * only after new ConnectThread(...) runs. A value of 0 makes openDevice connect without any bond
   * step.
   */
  private short needPair = -1;
  private int sendCount2 = 0;
  private int errorCount = 0;
  private boolean pairingRequested = false;
  /**
   * Mode chosen per openDevice, MODE_MASTERSLAVE (0) or MODE_DUPLEX (1); -1 before the first open.
   */
  private int commMode = -1;
  private int lastSendCtrlCharter;
  private int statusCode;
  
  /**
   * Returns 0 when already connected or on success, -3 for an unknown mode, -1 for an invalid
   * address, and -2 on adapter, receiver, pairing or connect failure. It also returns -3 when the
   * connect wait ran past 59 s. The call can block through a 10 s adapter wait, a 40 s bond wait,
   * a 60 s connect wait and a 10 s cancel wait.
   */
  @Override
  public synchronized int openDevice(String id, ExchangeCallback cb, CommMode mode)
  {
    lock.lock();
    if (connected)
    {
      lock.unlock();
      return 0;
    }
    Logger.logWarning("BluetoothCommManager", "openDevice(identifiers,cb,mode)");
    Logger.logWarning("BluetoothCommManager", "mac=" + id);
    
    if (mode == CommMode.MODE_DUPLEX)
    {
      commMode = MODE_DUPLEX;
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode=MODE_DUPLEX");
    }
    else if (mode == CommMode.MODE_MASTERSLAVE)
    {
      commMode = MODE_MASTERSLAVE;
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode=MODE_MASTERSLAVE");
    }
    else
    {
      Logger.logWarning("BluetoothCommManager", "opening device--CommunicationMode error");
      lock.unlock();
      return -3;
    }
    dontInterruptIPC = true;
    stopSearch();
    deviceAddress = id;
    exchangeCallback = cb;
    
    ackReceived = false;
    sendCount2 = 0;
    errorCount = 0;
    lastSendCtrlCharter = -1;
    cancelRequested = false;
    setupBondCondition = new ConditionVariable();
    bondCount = 0;
    breakOpenFlag = false;
    isSearching = false;
    pairing = false;
    dataLock = new ReentrantLock();
    scanStarted = false;
    
    aborted = false;
    flagW = false;
    isFrameReady = false;
    
    bondState = 0;
    
    defaultPairState = -1;
    busy2 = false;
    if (scanTimeoutTimer != null)
    {
      Logger.logWarning("BluetoothCommManager", "cancel mScanTimeoutTimer--6");
      scanTimeoutTimer.cancel();
      scanTimeoutTimer = null;
    }
    synchronized (queueLock)
    {
      frameState = FrameField.STX;
      frameBuffer2.clear();
      frameBufferB.clear();
      frameParser = new FrameBuilder();
      runningLrc = 0;
    }
    if (!BluetoothAdapter.checkBluetoothAddress(id))
    {
      Logger.logError("BluetoothCommManager", "bluetooth device is not legal," + id);
      lock.unlock();
      return -1;
    }
    // bondingDevice and connectedDevice are set before the receivers are registered, so their
    // device filters match from the first broadcast.
    adapter = defaultAdapter;
    BluetoothDevice mDeviceTemp = adapter.getRemoteDevice(id);
    bondingDevice = mDeviceTemp;
    connectedDevice = mDeviceTemp;
    if (!adapter.isEnabled())
    {
      Logger.logError("BluetoothCommManager", "Bluetooth is not open,opening now!");
      HandlerThread adapterThread2 = new HandlerThread("BluetoothOPThread");
      adapterThread2.start();
      Handler adapterHandler3 = new Handler(adapterThread2.getLooper());
      try
      {
        Thread.sleep(200L);
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }
      try
      {
        bluetoothOn = false;
        appContext.registerReceiver(stateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"), null, adapterHandler3);
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "IllegalStateException--1-5-");
        adapterThread2.quit();
        lock.unlock();
        return -2;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--15--");
        adapterThread2.quit();
        lock.unlock();
        return -2;
      }
      if (!adapter.enable())
      {
        Logger.logError("BluetoothCommManager", "Bluetooth is opening failed !");
        try
        {
          appContext.unregisterReceiver(stateReceiver);
        }
        catch (IllegalArgumentException e)
        {
          Logger.logWarning("BluetoothCommManager", "IllegalArgumentException");
        }
        catch (Exception e)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--41--");
        }
        adapterThread2.quit();
        lock.unlock();
        
        return -2;
      }
      enableCondition.block(10000L);
      enableCondition.close();
      try
      {
        appContext.unregisterReceiver(stateReceiver);
      }
      catch (IllegalArgumentException e)
      {
        Logger.logWarning("BluetoothCommManager", "IllegalArgumentException");
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--42--");
      }
      adapterThread2.quit();
      if (!bluetoothOn)
      {
        lock.unlock();
        return -2;
      }
    }
    if (adapter.isDiscovering())
    {
      Logger.logError("BluetoothCommManager", "is discovering, cancelDisCovery");
      adapter.cancelDiscovery();
    }
    adapterThread = new HandlerThread("acmejdoebluetoothmangerbroadcastthread");
    adapterThread.start();
    adapterHandler2 = new Handler(adapterThread.getLooper());
    
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
    // Unlike the reconnect path, bond changes are watched here, because this open may bond and
    // waits on setupBondCondition.
    localIntentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
    localIntentFilter.setPriority(Integer.MAX_VALUE);
    try
    {
      // Pairing callbacks run on adapterThread, not the caller's thread. They can still be
      // delivered while this method blocks on setupBondCondition or connectCondition.
      appContext.registerReceiver(pairingReceiver, localIntentFilter, null, adapterHandler2);
    }
    catch (IllegalStateException e)
    {
      e.printStackTrace();
      Logger.logError("BluetoothCommManager", "IllegalStateException--2-5-");
      adapterThread.quit();
      lock.unlock();
      return -2;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--16--");
      adapterThread.quit();
      lock.unlock();
      return -2;
    }
    pairingRequested = false;
    Logger.logWarning("BluetoothCommManager", "opendevice()--ConnectStateReceiverRegistered=" + 
      connectReceiverRegistered);
    if (!connectReceiverRegistered)
    {
      try
      {
        appContext.unregisterReceiver(disconnectReceiver);
        connectReceiverRegistered = false;
      }
      catch (IllegalArgumentException e)
      {
        Logger.logWarning("BluetoothCommManager", "Receiver not registered--8--");
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--43--");
      }
      broadcastThread = new HandlerThread("acmebluetoothmangerbroadcastthreadconnect");
      broadcastThread.start();
      connectBroadcastHandler = new Handler(broadcastThread.getLooper());
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
      filter.setPriority(Integer.MAX_VALUE);
      try
      {
        appContext.registerReceiver(disconnectReceiver, filter, null, connectBroadcastHandler);
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "IllegalStateException--3-5-");
        adapterThread.quit();
        try
        {
          appContext.unregisterReceiver(pairingReceiver);
        }
        catch (IllegalArgumentException e1)
        {
          Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
        }
        catch (Exception e1)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--44--");
        }
        broadcastThread.quit();
        lock.unlock();
        return -2;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "registerReceiver-unknow Exception catched--17--");
        
        adapterThread.quit();
        try
        {
          appContext.unregisterReceiver(pairingReceiver);
        }
        catch (IllegalArgumentException e1)
        {
          Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--3-5");
        }
        catch (Exception e1)
        {
          Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--44--");
        }
        broadcastThread.quit();
        lock.unlock();
        return -2;
      }
      connectReceiverRegistered = true;
    }
    connectSucceeded = false;
    // Building the ConnectThread loads needPair and the socket settings, so the needPair test
    // below sees the saved or default value of this open.
    connectThread = new ConnectThread(mDeviceTemp);
    Logger.logWarning("BluetoothCommManager", "opendevice()--cancelDiscovery");
    adapter.cancelDiscovery();
    Logger.logWarning("BluetoothCommManager", "phone model=" + Build.MODEL);
    // needPair of 0 skips bondState and connects directly.
    if (needPair == 0)
    {
      Logger.logWarning("BluetoothCommManager", "par file indicate this phone can not pair here.");
      connectThread.setDaemon(true);
      connectThread.start();
      setState(STATE_CONNECTING);
    }
    // 10 = BOND_NONE
    else if (mDeviceTemp.getBondState() == 10)
    {
      bondedLastTime = false;
      try
      {
        // A false return from pairDevice means no bond was started, so the code connects right
        // away without waiting on setupBondCondition.
        if (!BluetoothReflection.pairDevice(mDeviceTemp.getClass(), mDeviceTemp))
        {
          Logger.logError("BluetoothCommManager", "ClsUtils.createBond fail.");
          connectThread.setDaemon(true);
          connectThread.start();
          setState(STATE_CONNECTING);
        }
        else
        {
          Logger.logWarning("BluetoothCommManager", "opendevice()--wait pair");
          
          // True means setupBondCondition was opened within 40 s, and false means the wait timed out.
          // The bond state is read again afterwards rather than trusted from this result.
          boolean openByBlockTimeout = setupBondCondition.block(40000L);
          setupBondCondition.close();
          setupBondCondition = null;
          // 12 = BOND_BONDED
          if (mDeviceTemp.getBondState() == 12)
          {
            connectThread.setDaemon(true);
            connectThread.start();
            setState(STATE_CONNECTING);
          }
          else
          {
            Logger.logDebug("BluetoothCommManager", "pairing=" + pairing + ",block ret=" + openByBlockTimeout + 
              ",creabBondCount=" + bondCount);
            // Device still unbonded after the wait. If a pairing request was seen, the open fails
            // with -2. If no pairing was seen and six re-bonds were used, it connects anyway. If
            // no pairing was seen and fewer re-bonds were used, the condition was opened some
            // other way, so it fails. A timeout with no pairing connects.
            if ((pairing) || (openByBlockTimeout)) {
              if ((!pairing) && (bondCount >= 6)) {
                // defaultPairState 0 makes ConnectThread store needPair 0 with the parameters
                // after a successful connect. Later opens then take the needPair == 0 path and
                // skip bonding.
                defaultPairState = 0;
                connectThread.setDaemon(true);
                connectThread.start();
                setState(STATE_CONNECTING);
              } else {
                adapterThread.quit();
                try
                {
                  appContext.unregisterReceiver(pairingReceiver);
                }
                catch (IllegalArgumentException e)
                {
                  Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
                }
                catch (Exception e)
                {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--45--");
                }
                if (broadcastThread != null)
                {
                  broadcastThread.quit();
                  broadcastThread = null;
                }
                else
                {
                  Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
                }
                try
                {
                  appContext.unregisterReceiver(disconnectReceiver);
                  connectReceiverRegistered = false;
                }
                catch (IllegalArgumentException e)
                {
                  Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
                }
                catch (Exception e)
                {
                  Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--46--");
                }
                setState(STATE_UNKNOWN);
                if (connectThread != null)
                {
                  // This connect thread was never started, so cancel and interrupt only release
                  // what its constructor set up.
                  connectThread.cancel();
                  try
                  {
                    connectThread.interrupt();
                  }
                  catch (Exception e)
                  {
                    Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
                  }
                  connectThread = null;
                }
                try
                {
                  Thread.sleep(100L);
                }
                catch (InterruptedException e)
                {
                  e.printStackTrace();
                }
                Logger.logError("BluetoothCommManager", "opendevice--pair timeout or pinCode wrong");
                lock.unlock();
                return -2;
              }
            } else {
              defaultPairState = 0;
              connectThread.setDaemon(true);
              connectThread.start();
              setState(STATE_CONNECTING);
            }
          }
        }
      }
      catch (Exception e)
      {
        // An exception from the bond step still leads to a connect attempt when a connect thread
        // exists; only a missing thread ends the open with -2.
        e.printStackTrace();
        Logger.logError("BluetoothCommManager", "Exception e--ClsUtils.createBond fail.");
        if (connectThread == null)
        {
          Logger.logError("BluetoothCommManager", "mSetupConnectionThread=null--5--");
          adapterThread.quit();
          try
          {
            appContext.unregisterReceiver(pairingReceiver);
          }
          catch (IllegalArgumentException e1)
          {
            Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--13");
          }
          catch (Exception e1)
          {
            Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--45--");
          }
          if (broadcastThread != null)
          {
            broadcastThread.quit();
            broadcastThread = null;
          }
          else
          {
            Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
          }
          try
          {
            appContext.unregisterReceiver(disconnectReceiver);
            connectReceiverRegistered = false;
          }
          catch (IllegalArgumentException e1)
          {
            Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
          }
          catch (Exception e1)
          {
            Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--46--");
          }
          setState(STATE_UNKNOWN);
          if (connectThread != null)
          {
            connectThread.cancel();
            try
            {
              connectThread.interrupt();
            }
            catch (Exception e1)
            {
              Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e1);
            }
            connectThread = null;
          }
          try
          {
            Thread.sleep(100L);
          }
          catch (InterruptedException e1)
          {
            e1.printStackTrace();
          }
          Logger.logError("BluetoothCommManager", "opendevice--mSetupConnectionThread=null,return -2");
          lock.unlock();
          return -2;
        }
        connectThread.setDaemon(true);
        connectThread.start();
        setState(STATE_CONNECTING);
      }
    }
    else
    {
      // Bond state is bonded or bonding, not BOND_NONE, so the connect starts at once and
      // ConnectThread uses the shorter pre-connect delay.
      bondedLastTime = true;
      Logger.logWarning("BluetoothCommManager", "bonded last time, connect directly");
      connectThread.setDaemon(true);
      connectThread.start();
      setState(STATE_CONNECTING);
    }
    long beginConnectTime = System.currentTimeMillis();
    // Up to 60 s for ConnectThread, or the control loop's disconnect handling, to open
    // connectCondition.
    connectCondition.block(60000L);
    connectCondition.close();
    long connectTimeLong = System.currentTimeMillis() - beginConnectTime;
    
    isRunning = false;
    adapterThread.quit();
    try
    {
      appContext.unregisterReceiver(pairingReceiver);
    }
    catch (IllegalArgumentException e)
    {
      Logger.logError("BluetoothCommManager", "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--15");
    }
    catch (Exception e)
    {
      Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--47--");
    }
    // connectSucceeded was set false before the connect thread started. A true value after the wait is
    // the only sign of a successful connect.
    if (connectSucceeded)
    {
      // A connect that succeeded while the open was being broken off is torn down with closeInner,
      // which works under the lock this method still holds.
      if (breakOpenFlag)
      {
        Logger.logError("BluetoothCommManager", "connecting bluetooth failed,beacuse user BreakOpenProcess--5");
        closeInner();
        lock.unlock();
        return -2;
      }
      Logger.logError("BluetoothCommManager", "creat CtrlThread");
      controlThread = new ControlThread();
      controlThread.start();
      Logger.logError("BluetoothCommManager", "creat UnpackDataThread");
      unpackThread = new UnpackDataThread();
      unpackThread.start();
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      connected = true;
      connecting = false;
      setState(STATE_CONNECTED);
      
      connectThread = null;
      Logger.logError("BluetoothCommManager", "connecting bluetooth success");
      lock.unlock();
      return 0;
    }
    Logger.logError("BluetoothCommManager", "mSetupConnectionSuccess=" + connectSucceeded);
    if (broadcastThread != null)
    {
      broadcastThread.quit();
      broadcastThread = null;
    }
    else
    {
      Logger.logWarning("BluetoothCommManager", "broadcastThreadConnect=null");
    }
    try
    {
      appContext.unregisterReceiver(disconnectReceiver);
      connectReceiverRegistered = false;
    }
    catch (IllegalArgumentException e)
    {
      Logger.logWarning("BluetoothCommManager", "Receiver not registered--133--");
    }
    catch (Exception e)
    {
      Logger.logWarning("BluetoothCommManager", "--unknown Exception catched--48--");
    }
    // aborted tells a ConnectThread that is still running that nobody waits any longer, so it
    // stops at its next check without signalling.
    aborted = true;
    setState(STATE_UNKNOWN);
    if (connectThread != null)
    {
      // cancel runs on its own thread so a hanging cancel cannot stall this method. After at most
      // 10 s on abortCondition the teardown goes on whether or not cancel finished.
      new Thread()
      {
        @Override
        public void run()
        {
          connectThread.cancel();
          abortCondition.open();
        }
      }.start();
      abortCondition.block(10000L);
      abortCondition.close();
      try
      {
        connectThread.interrupt();
      }
      catch (Exception e)
      {
        Logger.logWarning("BluetoothCommManager", "Exception-1-thread_temp.interrupt Exception:" + e);
      }
      connectThread = null;
    }
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    Logger.logError("BluetoothCommManager", "connecting bluetooth failed");
    
    lock.unlock();
    if (connectTimeLong > 59000L) {
      return -3;
    }
    return -2;
  }

	private boolean lrcError = false;

	/**
	 * Feeds bytes into a parser that keeps its state between calls, and posts each complete frame
	 * to commHandler as arg1 0. A bad byte throws ErrorCodeException with code -1 (STX), -3
	 * (type), -2 (length), -4 (LRC) or -5 (ETX). The parser is left in place; UnpackDataThread
	 * turns the throw into arg1 7, on which the control loop resets it.
	 */
	public void unpackFrame(byte[] data, int length) throws ErrorCodeException
	{
		// The order is lock, then queueLock, as in the opens. The control loop's format-error path
		// releases lock before it takes queueLock, so no path holds the two in the reverse order.
		lock.lock();
		try
		{
		synchronized(queueLock)
		{
			for(int i=0;i<length;i++)
			{
				frameBuffer2.add(data[i]);}
			Logger.logDebug("BluetoothCommManager","UnPackBluetoothFrame, rawDataList.size="+frameBuffer2.size()+",curUnpackState="+frameState);
			// The loop runs until the buffer is empty, so one chunk can finish several frames, and
			// a frame split across chunks resumes in its stored state. A zero-length payload
			// passes FRAMEDATA without consuming a byte.
			while (frameBuffer2.size() != 0)
			{
				switch (frameState)
				{
					case STX:
						Logger.logDebug("BluetoothCommManager", "STX");
						// The rejected byte stays at the head of frameBuffer2; it is discarded
						// only when the control loop clears the buffers on the resulting arg1 7.
						if (((Byte) frameBuffer2.get(0)).byteValue() == 2)
						{
							frameParser.setStx((Byte) frameBuffer2.get(0));
							frameBuffer2.remove(0);
							frameState = FrameField.FRAMETYPE;
						}
						else
						{
							Logger.logDebug("BluetoothCommManager", "STX is wrong!");
							ErrorCodeException e = new ErrorCodeException("STX is wrong!");
							e.setCode(-1);
							throw e;
						}
						break;
					case FRAMETYPE:
						Logger.logDebug("BluetoothCommManager", "FRAMETYPE");
						Logger.logDebug("BluetoothCommManager", "FRAMETYPE=" + frameBuffer2.get(0));
						// Accepted type bytes are 80, 83, 65, 78, 77, 68 and 67, the same set the
						// control loop's branches handle.
						if ((((Byte) frameBuffer2.get(0)).byteValue() == 80) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==83) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==65) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==78) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==77) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==68) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==67))
						{
							// STX is not part of the LRC; the XOR starts with the type byte.
							// Example: type 0x44, number 0x00 0x01, length 0x00 0x01 and payload
							// 0x10 give 0x44^0x01^0x01^0x10 = 0x54.
							runningLrc = (byte) (runningLrc ^ ((Byte) frameBuffer2.get(0)).byteValue()); //calc LRC
							frameParser.setFrameType(((Byte)frameBuffer2.get(0)));
							frameBuffer2.remove(0);
							frameState = FrameField.FRAMENUMBER_HI;
						}
						else
						{
							Logger.logDebug("BluetoothCommManager", "FrameType is wrong!");
							ErrorCodeException e = new ErrorCodeException("FrameType is wrong!");
							e.setCode(-3);
							throw e;
						}
						break;
					case FRAMENUMBER_HI:
						Logger.logDebug("BluetoothCommManager","FRAMENUMBER_HI,FRAMENUMBER_HI="+(((Byte)frameBuffer2.get(0)).byteValue()&0xff));
						runningLrc = (byte) (runningLrc ^ ((Byte) frameBuffer2.get(0)).byteValue());
						// The high byte is masked after the shift because a byte is sign-extended:
						// 0x80 shifted gives 0xFFFF8000, and &0xff00 leaves 0x8000, or 32768.
						rxFrameNumber = 0;
						// The frame number is kept in rxFrameNumber. For example, bytes 0x01, 0x2C
						// give 0x012C = 300, which is passed to setFrameNumber.
						rxFrameNumber = (((Byte)frameBuffer2.get(0)).byteValue()<<8)&0xff00;
						frameBuffer2.remove(0);
						frameState = FrameField.FRAMENUMBER_LO;
						break;
					case FRAMENUMBER_LO:
						Logger.logDebug("BluetoothCommManager","FRAMENUMBER_LO,FRAMENUMBER_LO="+(((Byte)frameBuffer2.get(0)).byteValue()&0xff));
						rxFrameNumber |= ((byte) frameBuffer2.get(0)&0xff);
						Logger.logDebug("BluetoothCommManager", "RcvFrameNumber=" + rxFrameNumber);
						runningLrc = (byte) (runningLrc ^ (byte) frameBuffer2.get(0));
						frameBuffer2.remove(0);
						frameParser.setFrameNumber(rxFrameNumber);
						frameState = FrameField.FRAMELENGTH_HI;
						break;
					case FRAMELENGTH_HI:
						Logger.logDebug("BluetoothCommManager", "FRAMELENGTH_HI");
						runningLrc = (byte) (runningLrc ^ (byte) frameBuffer2.get(0));
						rxFrameLength = 0;
						// Unlike the frame number, the high length byte is not masked; the short
						// cast keeps the low 16 bits. For example 0x01 then 0x2C gives 300.
						rxFrameLength = (short) (((Byte) frameBuffer2.get(0)).byteValue() << 8);
						frameBuffer2.remove(0);
						frameState = FrameField.FRAMELENGTH_LO;
						break;
					case FRAMELENGTH_LO:
						Logger.logDebug("BluetoothCommManager", "FRAMELENGTH_LO");
						rxFrameLength |= (byte) frameBuffer2.get(0)&0xff;
						Logger.logDebug("BluetoothCommManager", "frameLength=" + rxFrameLength);

						// Lengths of 32768 and up wrap negative in the short and are rejected here
						// with code -2, before the low byte enters the LRC or leaves the buffer.
						if (rxFrameLength < 0||rxFrameLength > 65534)
						{
							Logger.logDebug("BluetoothCommManager", "FrameLength is wrong!");
							ErrorCodeException e = new ErrorCodeException("FrameLength is wrong!");
							e.setCode(-2);
							throw e;
						}

						runningLrc = (byte) (runningLrc
								^ ((Byte) frameBuffer2.get(0)).byteValue());
						frameBuffer2.remove(0);
						// The payload length is stored through setDataLength and read back through
						// getDataLength.
						frameParser.setDataLength(rxFrameLength);

						frameState = FrameField.FRAMEDATA;
						break;
					case FRAMEDATA:
						// One payload byte is taken per loop pass until the count equals the
						// declared length.
						if (frameBufferB.size() < frameParser.getDataLength()) {
							runningLrc = (byte) (runningLrc
									^ ((Byte) frameBuffer2.get(0)).byteValue()); //calc LRC

							frameBufferB.add(frameBuffer2.get(0));
							frameBuffer2.remove(0);
						}
						if (frameBufferB.size() == frameParser.getDataLength()) {
							Logger.logDebug("BluetoothCommManager", "FRAMEDATA--read all data=" + frameBufferB.size());
							frameParser.setData(frameBufferB);
							frameState = FrameField.FRAMELRC;
						}
						break;
					case FRAMELRC:
						Logger.logDebug("BluetoothCommManager", "FRAMELRC");
						byte frameLrc = (byte) frameBuffer2.get(0);
						frameBuffer2.remove(0);
						int calcLRC = runningLrc&0xff;
						int compareLRC = frameLrc&0xff;
						Logger.logDebug("BluetoothCommManager", " calcLRC:"+(calcLRC) +" compareLRC:"+(compareLRC));
						// On a match the accumulator is reset for the next frame. On a mismatch it
						// is left as is and lrcError is set, so the control loop answers the arg1
						// 7 with a NAK.
						if (runningLrc == frameLrc)
						{
							frameParser.setLrc(frameLrc);
							runningLrc = 0;
							frameState = FrameField.FRAMEETX;
						}
						else
						{
							ErrorCodeException e = new ErrorCodeException("FrameLRC is wrong!"
									+" calcLRC:"+(runningLrc&0xff) +" compareLRC:"+(compareLRC));
	  				// This thread already holds lock, so these calls only change the ReentrantLock
	  				// hold count, and the finally's unlock releases it fully.
	  				lock.lock();
							lrcError=true;
	  				lock.unlock();
							e.setCode(-4);
							throw e;
						}
						break;
					case FRAMEETX:
						Logger.logDebug("BluetoothCommManager", "FRAMEETX");

						if (((Byte) frameBuffer2.get(0)).byteValue() == 3)
						{
							frameParser.setEtx(((Byte)frameBuffer2.get(0)));
							frameBuffer2.remove(0);
							Logger.logDebug("BluetoothCommManager", "rawDataList size=" + frameBuffer2.size());
							// The payload is copied into a new list because frameBufferB is
							// cleared for the next frame straight after.
							ArrayList data3=new ArrayList();
							for(int k=0;k<frameBufferB.size();k++)
							{
								data3.add(frameBufferB.get(k));
							}
							ProtocolFrame ret =new ProtocolFrame(frameParser.getFrameType(),data3);
							ret.setFrameNumber(frameParser.getFrameNumber());
							frameBufferB.clear();

							frameState = FrameField.STX;
							frameParser = new FrameBuilder();

	  				lock.lock();
							if (commHandler != null)
							{
								// STATE_CONNECTED moves to STATE_RECVING and marks a frame as ready.
								if (getStatus() == STATE_CONNECTED)
								{
									setState(STATE_RECVING);
									isFrameReady=true;
								}
								Logger.logDebug("BluetoothCommManager", "UnPackBluetoothFrame-send data handle event");
								Message msgNotify = commHandler.obtainMessage();
								msgNotify.arg1 = 0;
								msgNotify.obj = ret;
								msgNotify.sendToTarget();
							}
	  				lock.unlock();
						}
						else
						{
							Logger.logDebug("BluetoothCommManager", "ETX is wrong!");
							ErrorCodeException e = new ErrorCodeException("ETX is wrong!");
							e.setCode(-5);
							throw e;
						}
						break;
				}
			}
		}
		}
		catch (Throwable t)
		{
			// Only ErrorCodeException is declared, so this rethrow lets any unchecked throwable
			// through unchanged; the finally releases lock either way.
			throw sneakyThrow(t);
		}
		finally
		{
			lock.unlock();
		}
	}

	/**
	 * Cancels a running discovery and unregisters bondReceiver when a search was started. It
	 * always posts to discoverHandler, which reports onSearchFinished if no finish was reported
	 * yet, even when searchState was already NOTSTART.
	 */
	public synchronized void stopDiscovery()
	{
		Logger.logDebug("BluetoothCommManager", "stopDiscovery()--begin--");
		Logger.logDebug("BluetoothCommManager", "sSearchState=" + searchState);
		if (searchState != SearchState.NOTSTART)
		{
			if ((defaultAdapter != null) && defaultAdapter.isDiscovering())
			{
				Logger.logError("BluetoothCommManager", "stopDiscovery()--is discovering, cancelDisCovery");
				defaultAdapter.cancelDiscovery();
			}
			searchState = SearchState.NOTSTART;
			if (context == null)
			{
				Logger.logError("BluetoothCommManager", "stopDiscovery()--sSearchDeviceContext==null");
			}
			else
			{
				try
				{
					context.unregisterReceiver(bondReceiver);
				}
				catch (IllegalArgumentException e)
				{
					Logger.logDebug("BluetoothCommManager", "Receiver not registered--5--");
				}
				catch (Exception e)
				{
					Logger.logDebug("BluetoothCommManager", "--unknown Exception catched--7--");
				}
			}

		}
		// Posted on every call, so a caller always gets a finish report unless DISCOVERY_FINISHED
		// already sent one.
		discoverHandler.obtainMessage(1).sendToTarget();
	}

	// Rethrows any throwable unchanged, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

    /**
     * Link states held in linkState; ControlThread switches on them for every message.
     * STATE_UNKNOWN, STATE_CONNECTED, STATE_SENDING and STATE_CANCEL share their values with the
     * public status codes above.
     */
    private static final int STATE_UNKNOWN = 0x00;
    private static final int STATE_CONNECTING = 0x01;
    private static final int STATE_CONNECTED = 0x02;
    private static final int STATE_SENDING = 0x03;
    private static final int STATE_RECVING = 0x04;
    private static final int STATE_CANCEL = 0x05;
    private static final int STATE_SHUTDOWN = 0x06;

    /**
     * Master/slave delivers replies only to an open exchange and reconnects on a lost link while
     * sending or receiving. Duplex delivers every data frame and reconnects only while sending.
     */
    private static final int MODE_MASTERSLAVE = 0;
    private static final int MODE_DUPLEX = 1;

    private boolean sendPending = false;
    private int receiveRetry = 0;
    private boolean lastStateIsConnected = false;
    /**
     * Resend count for NAKs and send timeouts; three resends are allowed and the next failure
     * gives up.
     */
    private int sendCount = 0;
    /**
     * Resend count for ACKs with the wrong frame number; three resends, then the exchange fails
     * with error 8.
     */
    private int ackRetryCount = 0;
    /**
     * Holds the frame number of the last frame received, read from getFrameNumber().
     */
    private int lastReceivedFrameNumber = 75536;
    /**
     * Frame number of the last data frame passed on, used to drop repeats. The start value 75536
     * lies outside the 0 to 65535 range unpackFrame produces, so the first frame never matches it.
     */
    private int lastDeliveredFrameNumber = 75536;
    /**
     * Set after a reconnect has resent the frame. A later timeout then goes to the errorCount
     * branch instead of resending or reconnecting again. A good ACK clears it.
     */
    private boolean reconnected = false;
    private int lastDeviceState;
    private byte[] frameBuffer;
    private BluetoothConfig bluetoothConfig;

    /**
     * Posts arg1 5 when an ACK did not arrive in time, and only in STATE_SENDING or STATE_CANCEL.
     * The loop resends in STATE_SENDING and counts a failed cancel in STATE_CANCEL.
     */
    private class WaitAckTimeoutTask extends TimerTask {
        @Override
        public void run() {
            lock.lock();
            // commHandler is set to null while the control loop is being torn down, so a timer
            // that fires late posts nothing.
            if ((getStatus() == STATE_SENDING || getStatus() == STATE_CANCEL) && commHandler != null) {
                Logger.logWarning("BluetoothCommManager", "WaitAckTimeoutTask-send ack timeout error handle event");
                Message message = commHandler.obtainMessage();
                message.arg1 = 5;
                message.obj = null;
                message.sendToTarget();
            }
            lock.unlock();
        }
    }

    /**
     * Runs the control loop. commHandler receives arg1 0 with a parsed frame, 20 on disconnect,
     * and any other value as an error code: 5 is an ACK timeout, 7 a frame format error and 14 a
     * data timeout. lock is taken at the top of handleMessage and released inside the branches,
     * not in a finally, so any new branch must release it itself.
     */
    private class ControlThread extends Thread {

        @Override
        public void run() {
            // commHandler is created inside run so it binds to this thread's looper; until this
            // point it stays null.
            Looper.prepare();
            commHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    Logger.logError("BluetoothCommManager","CtrlThread handleMessage result:"+msg.arg1);
                    lock.lock();
                    Logger.logError("BluetoothCommManager","CtrlThread  lock 1");

                    if (msg.arg1 == 0x00) {
                        ProtocolFrame recvmsg=(ProtocolFrame)msg.obj;
                        if(recvmsg==null){
                            Logger.logError("BluetoothCommManager","recvCommData==null");
                        }
                        Logger.logError("BluetoothCommManager","Device state:"+getStatus());
                        // unpackFrame moves STATE_CONNECTED to STATE_RECVING before it posts, so
                        // an unsolicited frame normally lands in STATE_RECVING. Frames handled in
                        // these three states are dropped.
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
                            case STATE_SENDING: {
                                // frame types: 65 ACK, 78 NAK, 68 data, 77 message, 80 parameter
                                if(commMode==MODE_DUPLEX&&recvmsg.getType()==68){
                                    Logger.logWarning("BluetoothCommManager","in state_sending--MODE_DUPLEX--receive data");
                                    lastReceivedFrameNumber=recvmsg.getFrameNumber();
                                    Logger.logWarning("BluetoothCommManager","recvData framNum="+lastReceivedFrameNumber);
                                    final byte[] data = new byte[recvmsg.getItems().size()];

                                    for (int i = 0; i < recvmsg.getItems().size(); i++) {
                                        data[i] = (Byte) recvmsg.getItems().get(i);
                                    }
                                    // The shared send frame number is set to the received number
                                    // plus one around this exchangeData call and restored after
                                    // it; data frame 300, for example, is ACKed with 301.
                                    ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                    int frameRec = FrameUtil.getSendFrameNumber();
                                    FrameUtil.setSendFrameNumber((short) (lastReceivedFrameNumber+1));
                                    exchangeData(commdata2);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    // lastDeliveredFrameNumber holds the number of the last data frame passed
                                    // on. A repeat of it means our earlier ACK was lost: the
                                    // repeat has just been ACKed again, but it is not delivered a
                                    // second time.
                                    if(lastReceivedFrameNumber==lastDeliveredFrameNumber){
                                        Logger.logWarning("BluetoothCommManager","in state_sending--MODE_DUPLEX-received same fram,but we have received it last time,abandon it now");
                                    }else{
                                        lastDeliveredFrameNumber=lastReceivedFrameNumber;

                                        new Thread(){
                                            @Override
                                            public void run(){
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onReceive(data);
                                                }
                                            }
                                        }.start();
                                    }
                                    lock.unlock();
                                    break;

                                }
                                else if (recvmsg.getType() == 65) {
                                    Logger.logWarning("BluetoothCommManager","received ACK:FrameNum="+recvmsg.getFrameNumber()+",last send data framNUM="+(FrameUtil.getSendFrameNumber()-8));

                                    // the ACK must carry the frame number of the last sent frame plus one, wrapping at 65535
                                    if(FrameUtil.getSendFrameNumber()>=0&&FrameUtil.getSendFrameNumber()<=7) {
                                        int frameSend = FrameUtil.getSendFrameNumber();
                                        if (!((recvmsg.getFrameNumber() == 0 && 65528 + frameSend == 65535) || recvmsg.getFrameNumber() == frameSend +65529)) {
                                            // The first three wrong ACKs each cause a resend. The
                                            // fourth ends the exchange with error 8; during a
                                            // download it fails the download and closes the link
                                            // from a helper thread.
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
                                                            // closeResource runs off the handler thread, so the
                                                            // handler can return while the close proceeds.
                                                            closeResource();
                                                        }
                                                    }.start();

                                                } else {
                                                    if (isExchanging) {
                                                        isExchanging = false;
                                                    }
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            if (exchangeCallback != null) {
                                                                exchangeCallback.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
                                                            }
                                                        }
                                                    }.start();
                                                }

                                            } else {
                                                Logger.logError("BluetoothCommManager", "received wrong ACK, resend data");
                                                int frameRec = FrameUtil.getSendFrameNumber();
                                                // frameSend is 0 to 7 here, so frameSend - 8 is
                                                // negative; for counter 3 it is -5, whose 16-bit
                                                // pattern 0xFFFB is 65531, the frame being resent.
                                                FrameUtil.setSendFrameNumber((short) (frameSend - 8));
                                                Logger.logError("BluetoothCommManager", "resend data framNumber=" + FrameUtil.getSendFrameNumber());
                                                if (ackTimer != null) {
                                                    ackTimer.cancel();
                                                    ackTimer = null;
                                                }
                                                ackTimer = new Timer();
                                                ackTimer.schedule(new WaitAckTimeoutTask(), ackTimeout);
                                                exchangeData(commdata);
                                                FrameUtil.setSendFrameNumber((short) frameRec);
                                                ackRetryCount++;

                                            }

                                        } else {
                                            // A matching ACK moves the link to STATE_RECVING to
                                            // await the reply. It clears the retry counters, stops
                                            // the ACK timer and wakes sendData; the data timer
                                            // keeps running for the reply.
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

                                            // During a download the ACK is not reported to the
                                            // callback, and mDownLoadCondition opens only when
                                            // downloadEnd marks the final block.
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
                                                        if (exchangeCallback != null) {
                                                            exchangeCallback.onSendSuccess();
                                                        }
                                                    }
                                                }.start();
                                                lock.unlock();
                                                return;
                                            }

                                        }
                                    } else  {
                                        // Outside the wrap window the test is ACK - 1 == counter -
                                        // 8: with counter 308 frame 300 was sent, so ACK 301
                                        // matches.
                                        if (!((recvmsg.getFrameNumber()-1) == FrameUtil.getSendFrameNumber()-8)) {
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
                                                            closeResource();
                                                        }
                                                    }.start();

                                                } else {
                                                    if (isExchanging) {
                                                        isExchanging = false;
                                                    }
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            if (exchangeCallback != null) {
                                                                exchangeCallback.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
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
                                                exchangeData(commdata);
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
                                                        if (exchangeCallback != null) {
                                                            exchangeCallback.onSendSuccess();
                                                        }
                                                    }
                                                }.start();
                                                lock.unlock();
                                                return;
                                            }

                                        }

                                    }

                                } else if (recvmsg.getType()== 78) {
                                    // sendCount starts at 0, so three NAKs are each answered by a
                                    // resend and the fourth gives up, stopping both timers.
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
                                                    closeResource();
                                                }
                                            }.start();

                                        } else {
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(8, "Sending StateUnknown Error, call closeResource and open device again.");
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
                                        exchangeData(commdata);
                                        FrameUtil.setSendFrameNumber((short) frameRec);
                                        sendCount++;
                                    }

                                } else if(recvmsg.getType()== 68||recvmsg.getType()==77){
                                    Logger.logWarning("BluetoothCommManager","received data or message in sending state");
                                    // Only a repeat of the last delivered data frame is ACKed
                                    // again, since the peer resends it when our ACK was lost.
                                    // Other data and message frames in STATE_SENDING are dropped
                                    // without an ACK.
                                    if(recvmsg.getType()== 68&&(lastDeliveredFrameNumber==recvmsg.getFrameNumber())){
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                        int frameRec = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (lastReceivedFrameNumber+1));
                                        exchangeData(commdata2);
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
                            case STATE_RECVING: {

                                if(recvmsg==null){
                                    Logger.logWarning("BluetoothCommManager","recvCommData==null in ctrl thread");
                                }
                                if(recvmsg.getItems()==null){
                                    Logger.logWarning("BluetoothCommManager","recvCommData.getData()==null in ctrl thread");
                                }
                                Logger.logWarning("BluetoothCommManager","SUCCESS STATE_RECVING");
                                lastReceivedFrameNumber=recvmsg.getFrameNumber();
                                Logger.logWarning("BluetoothCommManager","SUCCESS STATE_RECVING,FrameNum= "+lastReceivedFrameNumber);
                                // ACK, NAK and parameter frames carry no reply, so they are
                                // dropped. The state stays STATE_RECVING unless
                                // lastStateIsConnected asks for STATE_CONNECTED.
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
                                    // A reply data frame is ACKed first and then checked against
                                    // lastDeliveredFrameNumber; a repeat is ACKed again but not
                                    // delivered.
                                    if(lastStateIsConnected)
                                    {
                                        Logger.logWarning("BluetoothCommManager","lastStateIsConnected=true,set it false--2");
                                        lastStateIsConnected = false;
                                    }
                                    final int datalength= recvmsg.getItems().size();
                                    final byte[] data = new byte[datalength];
                                    for (int i = 0; i < recvmsg.getItems().size(); i++) {
                                        data[i] = (Byte) recvmsg.getItems().get(i);
                                        // During a download the payload is also copied into
                                        // frameBuffer, and its length becomes downloadCount for
                                        // the waiter woken below.
                                        if (downloadFlag) {
                                            frameBuffer[i]=(Byte) recvmsg.getItems().get(i);
                                        }
                                    }

                                    ProtocolFrame commdata2 = new ProtocolFrame((byte) 65, null);
                                    int frameRec = FrameUtil.getSendFrameNumber();
                                    FrameUtil.setSendFrameNumber((short) (lastReceivedFrameNumber+1));
                                    exchangeData(commdata2);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    if(lastReceivedFrameNumber==lastDeliveredFrameNumber){
                                        Logger.logWarning("BluetoothCommManager","received same fram,but we have received it last time,abandon it now");
                                        resetToWaitState();
                                        lock.unlock();
                                        break;
                                    }else{
                                        lastDeliveredFrameNumber=lastReceivedFrameNumber;
                                    }

                                    // The exchange is ended and the data timer stopped while lock
                                    // is still held. Delivery then happens after unlock, through a
                                    // new thread or the download condition.
                                    resetToWaitState();
                                    if(dataTimer!=null){
                                        dataTimer.cancel();
                                        dataTimer=null;
                                    }
                                    lock.unlock();
                                    Logger.logWarning("BluetoothCommManager","downloadFlag="+downloadFlag+",commMode="+commMode);
                                    if (downloadFlag) {
                                        downloadCount = datalength;
                                        state_download = DownloadState.DOWNLOAD_RECEIVE;
                                        mDownLoadCondition.open();
                                        Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--3");
                                    }else if(commMode==MODE_MASTERSLAVE) {
                                        Logger.logWarning("BluetoothCommManager","CtrlThead:commMode=MODE_MASTERSLAVE,isExchanging="+isExchanging);

                                        if (isExchanging) {
                                            isExchanging = false;
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onReceive(data);
                                                    }
                                                }
                                            }.start();
                                        }
                                    }else if(commMode==MODE_DUPLEX){
                                        Logger.logWarning("BluetoothCommManager","CtrlThead:commMode=MODE_DUPLEX");
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onReceive(data);
                                                }
                                            }
                                        }.start();

                                    }

                                } else if(recvmsg.getType()== 77){
                                    // Message frames are progress reports. They keep the exchange
                                    // open, with no state change and no ACK, and go to onProgress;
                                    // during a download one counts as an error and the link is
                                    // closed.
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
                                                closeResource();
                                            }
                                        }.start();
                                    } else {
                                        lock.unlock();
                                        if (commMode==MODE_MASTERSLAVE) {

                                            if (isExchanging) {
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (exchangeCallback != null) {
                                                            exchangeCallback.onProgress(data);
                                                        }
                                                    }
                                                }.start();
                                            }
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onProgress(data);
                                                    }
                                                }
                                            }.start();
                                        }

                                    }

                                }
                                else {
                                    // Any other type in STATE_RECVING ends the exchange with
                                    // callback error 11; during a download it fails the download
                                    // and closes the link.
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
                                                closeResource();
                                            }
                                        }.start();
                                    } else {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(11, "Recving StateExchage state error,prompt send command again.");
                                                }
                                            }
                                        }.start();
                                    }

                                }

                                break;
                            }
                            case STATE_CANCEL: {
                                // A 67 back from the device confirms the cancel, and the callback
                                // gets code 12. Other frames count as a failed cancel: the first
                                // two resend with a fresh 1 s ACK timer and the third gives up
                                // with error 13.
                                if (recvmsg.getType() == 67) {
                                    Logger.logError("BluetoothCommManager","cancel success!");
                                    resetToWaitState();
                                    ackCondition.open();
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
                                                closeResource();
                                            }
                                        }.start();
                                    } else {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(12, "Cancel success.");
                                                }
                                            }
                                        }.start();
                                    }

                                } else {
                                    Logger.logError("BluetoothCommManager","cancell failed!");
                                    cancelFailCount++;
                                    if (cancelFailCount > 2) {
                                        resetToWaitState();
                                        ackCondition.open();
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
                                                    closeResource();
                                                }
                                            }.start();
                                        } else {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(13, "Cancel failed.");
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

                                        exchangeData(commdata);
                                        lock.unlock();

                                    }

                                }
                                break;

                            }
                            case STATE_SHUTDOWN: {
                                // An 83 back confirms the shutdown. Other frames count in
                                // receiveRetry: the shutdown frame is resent twice, and the third
                                // failure releases dataWaitSignal anyway.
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
                                        exchangeData(commdata);
                                        lock.unlock();

                                    }
                                }
                                if (downloadFlag) {
                                    state_download = DownloadState.DOWNLOAD_ERROR;
                                    mDownLoadCondition.open();
                                    Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--7");
                                }
                                break;
                            }

                        }

                    } else if(msg.arg1==20){
                        // The disconnect path drops lock, takes dataTimeoutMonitor and takes lock
                        // again. That is the same monitor-then-lock order as WaitDataTimeoutTask,
                        // so the two cannot deadlock.
                        Logger.logError("BluetoothCommManager","ctrl thread--disconnect,deviceState="+getStatus());
                        lock.unlock();
                        synchronized (dataTimeoutMonitor) {
                            lock.lock();
                            switch (getStatus()) {
                                case STATE_UNKNOWN: {
                                    lastDeviceState=STATE_UNKNOWN;
                                    lock.unlock();
                                    break;
                                }
                                // During an open, a disconnect releases the open's wait on
                                // connectCondition. connectSucceeded is left untouched, so the
                                // open sees failure unless ConnectThread had already reported
                                // success.
                                case STATE_CONNECTING:
                                    connecting = false;
                                    lock.unlock();
                                    connectCondition.open();
                                    lastDeviceState = STATE_CONNECTING;

                                    break;
                                case STATE_CONNECTED:{
                                    // connected is false once a close has run, so a repeated
                                    // disconnect message after a close changes nothing.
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
                                    // commHandler is set to null before the looper quits, so
                                    // WaitAckTimeoutTask skips posting to a handler that will not
                                    // run again.
                                    commHandler = null;
                                    controlThread = null;
                                    if (broadcastHandler != null) {
                                        broadcastHandler.removeMessages(0);
                                        broadcastHandler.getLooper().quit();
                                        broadcastHandler = null;
                                        unpackThread = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }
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
                                    commHandler = null;
                                    controlThread = null;
                                    if (broadcastHandler != null) {
                                        broadcastHandler.removeMessages(0);
                                        broadcastHandler.getLooper().quit();
                                        broadcastHandler = null;
                                        unpackThread = null;
                                    }

                                    if (ackTimer != null) {
                                        ackTimer.cancel();
                                        ackTimer = null;
                                    }

                                    Logger.logWarning("BluetoothCommManager","send open 7");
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
                                    commHandler = null;
                                    controlThread = null;
                                    if (broadcastHandler != null) {
                                        broadcastHandler.removeMessages(0);
                                        broadcastHandler.getLooper().quit();
                                        broadcastHandler = null;
                                        unpackThread = null;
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
                                    commHandler = null;
                                    controlThread = null;
                                    if (broadcastHandler != null) {
                                        broadcastHandler.removeMessages(0);
                                        broadcastHandler.getLooper().quit();
                                        broadcastHandler = null;
                                        unpackThread = null;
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
                                    dataWaitSignal.open();
                                    lastDeviceState = STATE_SHUTDOWN;
                                    break;
                                }
                            }

                            // In master/slave mode a loss while sending or receiving is answered
                            // by a reconnect; in any other state the callback gets error 20 and
                            // the link is closed. In duplex mode only a loss while sending
                            // reconnects.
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
                                                if(exchangeCallback!=null){
                                                    exchangeCallback.onError(20,"Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    } else if (commMode==MODE_DUPLEX) {
                                        new Thread(){
                                            @Override
                                            public void run(){
                                                Logger.logError("BluetoothCommManager","--ctrlThread--disconnect--MODE_DUPLEX--commMode=MODE_DUPLEX");
                                                if(exchangeCallback!=null){
                                                    exchangeCallback.onError(20,"Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    }
                                    closeResource();
                                }
                                else {
                                    // The state is saved before closeResourceForReconnect resets
                                    // it to BLUETOOTH_NOT_READY, and restored after a successful
                                    // reopen so the exchange can go on.
                                    int stateBeforeReconnect = lastDeviceState;
                                    closeResourceForReconnect();
                                    // openDeviceForReconnect runs on this control thread. It
                                    // starts a new ControlThread with its own commHandler, while
                                    // this thread's looper was already told to quit above.
                                    if (openDeviceForReconnect(deviceAddress) < 0) {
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
                                                    closeResource();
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
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_DUPLEX--openDeviceForReconnect failed--");
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        }
                                    } else {
                                        Logger.logWarning("BluetoothCommManager","MODE_MASTERSLAVE--reconnect successful--not send data again--");
                                        Logger.logWarning("BluetoothCommManager", "MODE_MASTERSLAVE--reconnect successful-set DeviceState to before reconnect,DeviceState="+stateBeforeReconnect);
                                        setState(stateBeforeReconnect);
                                        // After a reconnect while sending, the frame is resent
                                        // with the counter wound back by 8. reconnected is set so
                                        // a further timeout does not reconnect again.
                                        if(stateBeforeReconnect==STATE_SENDING){
                                            if(commdata==null){
                                                Logger.logError("BluetoothCommManager","MODE_MASTERSLAVE--reconnect successful--commdata==null--1");
                                            }else {
                                                try {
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
                                                    exchangeData(commdata);
                                                    FrameUtil.setSendFrameNumber((short) frameRec);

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
                                if(lastDeviceState==STATE_SENDING) {
                                    int stateBeforeReconnect = lastDeviceState;
                                    closeResourceForReconnect();
                                    if (openDeviceForReconnect(deviceAddress) < 0) {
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
                                                    closeResource();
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
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        } else if (commMode==MODE_DUPLEX) {
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    Logger.logError("BluetoothCommManager","MODE_DUPLEX--openDeviceForReconnect failed--");
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(20, "Bluetooth channel disconnected");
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
                                                    exchangeData(commdata);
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
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    } else if (commMode==MODE_DUPLEX) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Logger.logError("BluetoothCommManager","--ctrlThread--MODE_DUPLEX--disconnect--");
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(20, "Bluetooth channel disconnected");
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
                        // For every other arg1 an AudioErrorInfo is built with that value as its
                        // code. Only the STATE_RECVING branch passes it to the callback, and code
                        // 5, the ACK timeout, is not reported there.
                        final AudioErrorInfo error=new AudioErrorInfo(8,"Unknown Error, call closeResource and open device again.");
                        error.setCode(msg.arg1);
                        error.setMessageForCode(msg.arg1);
                        int loca=0;
                        if(msg.arg1==7){
                            Logger.logError("BluetoothCommManager","ctrlThead--FRAMEFORMAT ERROR,code="+msg.arg1);
                            lock.unlock();
                            // drop the partly parsed frame and restart parsing from STX
                            synchronized (queueLock) {
                                frameState = FrameField.STX;
                                frameBuffer2.clear();
                                frameBufferB.clear();
                                // The frame number parsed so far is kept before the parser is
                                // replaced, so a NAK can be numbered from it below.
                                loca=frameParser.getFrameNumber();
                                Logger.logError("BluetoothCommManager","ctrlThead--FRAMEFORMAT ERROR,frameNum ="+loca);
                                frameParser = new FrameBuilder();
                                runningLrc = 0x00;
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
                                // After a format error in STATE_CONNECTED, a NAK is sent only when
                                // the LRC failed; other format errors send nothing.
                                if(msg.arg1==7) {
                                    Logger.logWarning("BluetoothCommManager","STATE_CONNECTED--lrcError="+lrcError);
                                    if(lrcError) {
                                        Logger.logWarning("BluetoothCommManager","STATE_CONNECTED--LRC ERROR,send NAK");
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 78, null);
                                        int frameBh = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (loca + 1));
                                        exchangeData(commdata2);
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
                                // A data timeout while still awaiting the ACK tells a master/slave
                                // caller onTimeout, then goes on into the same resend logic as an
                                // ACK timeout.
                                if (msg.arg1 == 14) {
                                    Logger.logWarning("BluetoothCommManager", "wait data timeout--state=STATE_SENDING");
                                    if (!downloadFlag && commMode==MODE_MASTERSLAVE && isExchanging) {
                                        isExchanging = false;
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onTimeout();
                                                }
                                            }
                                        }.start();
                                    }
                                }

                                // Up to three resends (sendCount 0, 1, 2). The fourth failure,
                                // with no reconnect yet, wakes sendData, closes and reopens the
                                // link under dataTimeoutMonitor and resends once more.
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
                                    exchangeData(commdata);
                                    FrameUtil.setSendFrameNumber((short)frameRec);

                                    sendCount++;
                                } else if (!reconnected) {
                                    sendCount = 0;
                                    resetToWaitState();
                                    Logger.logWarning("BluetoothCommManager","STATE_SEND - Recv timeout SendData Times too many!- stopResolve");
                                    Logger.logWarning("BluetoothCommManager","send open 7");
                                    ackCondition.open();
                                    lock.unlock();
                                    int reconnectResult;
                                    synchronized (dataTimeoutMonitor) {
                                        closeResourceForReconnect();
                                        reconnectResult = openDeviceForReconnect(deviceAddress);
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
                                                    closeResource();
                                                }
                                            }.start();
                                        }else{
                                            if (isExchanging) {
                                                isExchanging = false;
                                            }
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    if (exchangeCallback != null) {
                                                        exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                    }
                                                }
                                            }.start();
                                        }
                                    } else {
                                        // lock is taken again on both outcomes of the reconnect,
                                        // and the unlock after the branches releases it.
                                        lock.lock();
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
                                            exchangeData(commdata);
                                            FrameUtil.setSendFrameNumber((short)frameRec);
                                            Logger.logWarning("BluetoothCommManager","set reconnected=true--1");
                                            reconnected = true;
                                        }
                                    }
                                } else if(errorCount>=1){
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

                                    if(broadcastThread!=null){
                                        broadcastThread.quit();
                                        broadcastThread = null;

                                    }else{
                                        Logger.logWarning("BluetoothCommManager","broadcastThread=null");
                                    }

                                    Logger.logWarning("BluetoothCommManager","ctrlThread()--connectReceiverRegistered="+connectReceiverRegistered);
                                    if(connectReceiverRegistered){
                                        try{
                                            appContext.unregisterReceiver(disconnectReceiver);
                                            connectReceiverRegistered=false;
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
                                                closeResource();
                                            }
                                        }.start();

                                    }else{
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }

                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(20, "Bluetooth channel disconnected");
                                                }
                                            }
                                        }.start();
                                    }

                                    // closeResource is called with lock released and lock is taken
                                    // back afterwards, so the unlock after the branches stays
                                    // balanced.
                                    lock.unlock();
                                    closeResource();
                                    lock.lock();

                                }else{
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
                                    exchangeData(commdata);
                                    FrameUtil.setSendFrameNumber((short)frameRec);
                                    errorCount++;
                                }
                                lock.unlock();
                                break;
                            }

                            case STATE_RECVING:{
                                // In STATE_RECVING a format error only causes a NAK when the LRC
                                // failed. Other errors end the exchange below.
                                if(msg.arg1==7) {
                                    Logger.logWarning("BluetoothCommManager","STATE_RECVING--lrcError="+lrcError);
                                    if(lrcError){
                                        Logger.logWarning("BluetoothCommManager","STATE_RECVING--LRC ERROR,send NAK");
                                        ProtocolFrame commdata2 = new ProtocolFrame((byte) 78, null);
                                        int frameBh = FrameUtil.getSendFrameNumber();
                                        FrameUtil.setSendFrameNumber((short) (loca + 1));
                                        exchangeData(commdata2);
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
                                    // A data timeout in STATE_RECVING reports DOWNLOAD_TIMEOUT
                                    // during a download. Otherwise it calls onTimeout, but only
                                    // for an open master/slave exchange.
                                    if (msg.arg1 == 14) {
                                        Logger.logWarning("BluetoothCommManager", "wait data timeout--state=STATE_RECVING");
                                        if (downloadFlag) {
                                            state_download = DownloadState.DOWNLOAD_TIMEOUT;
                                            mDownLoadCondition.open();
                                            Logger.logWarning("BluetoothCommManager", "mDownLoadCondition open--12");

                                        } else {
                                            Logger.logWarning("BluetoothCommManager","ctrlThead:timeout,commMode="+commMode+",isExchanging="+isExchanging);

                                            if (commMode==MODE_MASTERSLAVE && isExchanging) {
                                                isExchanging = false;
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        if (exchangeCallback != null) {
                                                            exchangeCallback.onTimeout();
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
                                                closeResource();
                                            }
                                        }.start();

                                    } else {
                                        if(isExchanging){
                                            isExchanging=false;
                                        }

                                        // Code 5, the ACK timeout, is kept from the callback here.
                                        // Other codes, such as 7, reach it with the message set
                                        // from the code.
                                        if(error.getCode()!=5){
                                            new Thread(){
                                                @Override
                                                public void run(){
                                                    if(exchangeCallback!=null){
                                                        exchangeCallback.onError(error.getCode(), error.getMessage());
                                                    }
                                                }
                                            }.start();

                                        }

                                    }

                                }
                                break;
                            }
                            case STATE_CANCEL: {
                                // An ACK timeout or other error while cancelling counts as a
                                // failed cancel, under the same three-failure rule as a wrong
                                // reply.
                                Logger.logError("BluetoothCommManager","cancel failed!");
                                cancelFailCount++;
                                if (cancelFailCount > 2) {
                                    resetToWaitState();
                                    ackCondition.open();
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
                                                closeResource();
                                            }
                                        }.start();
                                    } else {
                                        if (isExchanging) {
                                            isExchanging = false;
                                        }
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                if (exchangeCallback != null) {
                                                    exchangeCallback.onError(13, "Cancel failed.");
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
                                    exchangeData(commdata);
                                    lock.unlock();
                                }

                                break;

                            }
                            case STATE_SHUTDOWN: {
                                // Errors while shutting down count in receiveRetry: two resends of
                                // the shutdown frame, then dataWaitSignal is released.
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
                                    exchangeData(commdata);
                                    lock.unlock();
                                }

                                break;

                            }

                        }

                    }

                }
            };

            // Blocks until a close or the disconnect path quits this looper.
            Looper.loop();
        }
    }

	/**
	 * Socket creation method (1, 2 or 3) and pre-connect sleep in milliseconds. ConnectThread
	 * loads them and updates them after a successful connect.
	 */
	private short rfCommMethod = -1;
	private short connectSleepMillis = -1;
	
	/**
	 * Static copies kept across instances. ConnectThread writes the chosen needPair to
	 * pendingFrameNumber, the sleep to expectedFrameNumber and the method to connectedRfMethod,
	 * and test mode reads these back as the user's parameters.
	 */
	private static short connectedRfMethod = -1;
	private static short pendingFrameNumber = -1;
	private static short expectedFrameNumber = -1;
	
	/**
	 * Reads incoming data from the connected socket and writes outgoing data to it.
	 */
	private class ExchangeThread extends Thread {
		private BluetoothSocket socket;
		private final InputStream inStream;
		private final OutputStream outStream;
		
		/**
		 * Stream lookup failures are only logged. With null streams, run fails on its first poll
		 * and write throws a NullPointerException, which exchangeData catches.
		 */
		public ExchangeThread(BluetoothSocket socket) {
			Logger.logWarning("BluetoothCommManager", "create ExchangeThread");
			this.socket = socket;
			OutputStream tmpOut = null;
			InputStream tmpIn = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "temp sockets not created", e);
			} catch (NullPointerException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "ExchangeThread--socket=null,return now", e);
			}
			inStream = tmpIn;
			outStream = tmpOut;
		}
		
		/**
		 * While a read is running (isSearching) the reader holds dataLock, so the socket is closed
		 * without it, which makes the blocking read throw. Otherwise cancel waits up to 1 s for
		 * dataLock so the socket is not closed mid-poll, and closes it even without the lock.
		 */
		public void cancel() {
			try {
				Logger.logWarning("BluetoothCommManager", "ExchangeThread--cancel()");
				if (isSearching) {
					Logger.logWarning("BluetoothCommManager", "ExchangeThread--cancel()--readBlockFlag=" + isSearching);
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} else {
					boolean isLocked = false;
					try {
						isLocked = dataLock.tryLock(1, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Logger.logWarning("BluetoothCommManager", "ExchangeThread--cancel()--get socketObjectLock");
					if (socket != null) {
						socket.close();
						socket = null;
					}
					if (isLocked)
						dataLock.unlock();
				}
			} catch (IOException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "close() of connect socket failed", e);
			}
		}
		
		/**
		 * Write failures post a disconnect (arg1 20) to the control loop instead of throwing, so
		 * exchangeData and its callers see no error.
		 */
		public void write(byte[] buffer) {
			try {
				outStream.write(buffer);
			} catch (IOException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "Exception during write", e);
				if (commHandler != null) {
					Message message = commHandler.obtainMessage();
					message.arg1 = 20;
					message.obj = null;
					message.sendToTarget();
				}
			}
		}
		
		/**
		 * Polls rather than blocks. Under dataLock it checks available() and reads only when bytes
		 * are waiting, then sleeps 10 ms with the lock released, so cancel can take dataLock
		 * between polls.
		 */
		@Override
		public void run() {
			byte[] buffer = new byte[4096];
			try {
				while (!cancelRequested) {
					dataLock.lock();
					// A disabled adapter is reported as a lost link, unless a close already set
					// cancelRequested.
					if (!defaultAdapter.isEnabled()) {
						Logger.logWarning("BluetoothCommManager", "BluetoothAdapter is disabled");
						if (dataLock != null) {
							try {
								dataLock.unlock();
							} catch (IllegalMonitorStateException e) {
								Logger.logError("BluetoothCommManager",
										"IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
							}
						}
						if (!cancelRequested && commHandler != null) {
							Message message = commHandler.obtainMessage();
							message.arg1 = 20;
							message.obj = null;
							message.sendToTarget();
						}
						return;
					}
					if (socket != null) {
						if (inStream.available() != 0) {
							Logger.logWarning("BluetoothCommManager", "begin read");
							// isSearching is true only around the read, which is the window in
							// which cancel skips dataLock.
							isSearching = true;
							Logger.logWarning("BluetoothCommManager", "begin read------22222");
							for (int i = 0; i < 4096; i++) {
								buffer[i] = 0;
							}
							int read = inStream.read(buffer);
							isSearching = false;
							if (read > 0) {
								byte[] data = new byte[read];
								System.arraycopy(buffer, 0, data, 0, read);
								Logger.logError("BluetoothCommManager", "read thread readLen=" + read);
								if (broadcastHandler != null) {
									// Each chunk is copied to its exact length and posted as what
									// 2 with the length in arg1; it is dropped when the unpack
									// loop is not running.
									broadcastHandler.obtainMessage(2, read, -1, data).sendToTarget();
								}
							}
						}
						dataLock.unlock();
						try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// A null socket means cancel already closed it, so the thread ends quietly
					// without posting a disconnect.
					dataLock.unlock();
					return;
				}
				Logger.logWarning("BluetoothCommManager", "user close device, so exit ExchangeThread");
			} catch (IOException e) {
				// A read failure outside a close is reported as a lost link. The unlock may find
				// the lock not held, which is why IllegalMonitorStateException is caught.
				Logger.logError("BluetoothCommManager", "IOException in ExchangeThread run()");
				if (dataLock != null) {
					try {
						dataLock.unlock();
					} catch (IllegalMonitorStateException e2) {
						Logger.logError("BluetoothCommManager",
								"IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
					}
				}
				if (!cancelRequested && commHandler != null) {
					Message message = commHandler.obtainMessage();
					message.arg1 = 20;
					message.obj = null;
					message.sendToTarget();
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				Logger.logError("BluetoothCommManager", "NullPointerException in ExchangeThread run()");
				if (dataLock != null) {
					try {
						dataLock.unlock();
					} catch (IllegalMonitorStateException e2) {
						Logger.logError("BluetoothCommManager",
								"IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError("BluetoothCommManager", "unknown Exception in ExchangeThread run()");
				if (dataLock != null) {
					try {
						dataLock.unlock();
					} catch (IllegalMonitorStateException e2) {
						Logger.logError("BluetoothCommManager",
								"IllegalMonitorStateException when msocketLock.unlock() in ExchangeThread run()");
					}
				}
			}
		}
	}
	
	/**
	 * Creates the RFCOMM socket for a device using the configured creation method.
	 * Connects to the device by trying RFCOMM socket methods in turn. The outcome is reported
	 * through connectSucceeded and connectCondition. On success, the working method, sleep time and
	 * pair state are saved and sent to the device.
	 */
	private class ConnectThread extends Thread {
		private BluetoothSocket socket;
		private final BluetoothDevice device;
		/**
		 * Each flag marks one socket method as already tried, so the fallback chain in run skips
		 * it: method1 stands for method 1, channelMethod for 2 and method3 for 3.
		 */
		private int method1=0;
		private int channelMethod=0;
		private int method3=0;
		
		/**
		 * Loads needPair, method and sleep time: saved file first, then the defaults, then
		 * test-mode overrides. It then builds the first socket with the chosen method. A creation
		 * failure leaves socket null, and run then goes straight to the fallbacks.
		 */
		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			this.device=device;
			
			BluetoothConfig commPm = loadParams(appContext);
			if(null==commPm){
				Logger.logWarning("BluetoothCommManager", "load par from FileSystem failed, load it from base table");
				rfCommMethod = commParams.getRfCommMethod();
				connectSleepMillis = commParams.getSleepTime();
				needPair = commParams.getNeedPair();
				Logger.logWarning("BluetoothCommManager", "phone model="+Build.MODEL+",RfCommMethod="+rfCommMethod+",sleepTime="+connectSleepMillis+",needPair="+needPair);
			}else{
				Logger.logWarning("BluetoothCommManager", "load par from FileSystem successful");
				rfCommMethod = commPm.getRfCommMethod();
				connectSleepMillis = commPm.getSleepTime();
				needPair = commPm.getNeedPair();
				Logger.logWarning("BluetoothCommManager", "phone model="+Build.MODEL+",RfCommMethod="+rfCommMethod+",sleepTime="+connectSleepMillis+",needPair="+needPair);
			}
			// in test mode the user-supplied parameters replace the loaded ones
			if(testMode){
				Logger.logWarning("BluetoothCommManager", "isTestMode-user parameter:needPair="+pendingFrameNumber+",rfCommMethod="+connectedRfMethod+",sleepTime="+expectedFrameNumber);
				needPair = pendingFrameNumber;
				rfCommMethod = connectedRfMethod;
				connectSleepMillis = expectedFrameNumber;
			}else{
				Logger.logWarning("BluetoothCommManager", "is not in TestMode");
			}
			// Test mode is cleared after one use, and the chosen values are written back to the
			// static copies.
			testMode = false;
			
			pendingFrameNumber = needPair;
			expectedFrameNumber = connectSleepMillis;
			connectedRfMethod = rfCommMethod;
			Logger.logWarning("BluetoothCommManager", "Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
			
			try {
				// Method 2 builds an insecure socket on fixed channel 6 rather than looking up the
				// service UUID.
				if (rfCommMethod == 1) {
					Logger.logWarning("BluetoothCommManager", "RfCommMethod=1,phone model="+Build.MODEL);
						method1=1;
						tmp = BluetoothReflection.newInsecureRfcommSocketToServiceRecord(
								device.getClass(), device, sppUuid);
				} else if (rfCommMethod == 2) {
					Logger.logWarning("BluetoothCommManager", "RfCommMethod=2,phone model="+Build.MODEL);
					channelMethod=1;
					tmp = BluetoothReflection.newInsecureRfcommSocket(device.getClass(),
								device, 6);					
				} else if (rfCommMethod == 3) {
					Logger.logWarning("BluetoothCommManager", "RfCommMethod=3,phone model="+Build.MODEL);
					method3=1;
					tmp = device.createRfcommSocketToServiceRecord(sppUuid);
				}else {
					Logger.logWarning("BluetoothCommManager", "RfCommMethod is default,phone model="+Build.MODEL);
					method3=1;
					// Any unknown method value is stored as 3, so the saved parameters name the
					// method actually used.
					rfCommMethod = 3;
						tmp = device.createRfcommSocketToServiceRecord(sppUuid);
				}
			} catch (IOException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "create() failed", e);
			} catch (IllegalArgumentException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "IllegalArgumentException-",e);
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "NoSuchMethodException-",e);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "IllegalAccessException-",e);
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "InvocationTargetException-",e);
				e.printStackTrace();
			}
			socket = tmp;
		}
		
		/**
		 * Same close rule as ExchangeThread.cancel. run calls it on its own failures, and socket
		 * is set to null, so a later cancel finds nothing to close.
		 */
		public void cancel() {
			try {
				Logger.logWarning("BluetoothCommManager", "SetupConnectionThread--cancel()");
				if (isSearching) {
					Logger.logWarning("BluetoothCommManager", "SetupConnectionThread--cancel()--readBlockFlag="+ isSearching);
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} else {
					boolean isLocked = false;
					try{
					isLocked = dataLock.tryLock(1, TimeUnit.SECONDS);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
					Logger.logWarning("BluetoothCommManager", "SetupConnectionThread--cancel()--get socketObjectLock");
					if (socket != null) {
						socket.close();
						socket = null;
					}
					if(isLocked)
						dataLock.unlock();
				}
			} catch (IOException e) {
				Logger.logErrorWithThrowable("BluetoothCommManager", "unable to close socket,socket during connection failure", e);
			}
		}

        @Override
        public void run() {
        	Logger.logWarning("BluetoothCommManager", "BEGIN ConnectThread ");
        	
        	// Every early return sets connectSucceeded false and opens connectCondition, so a thread
        	// blocked on it wakes up.
        	if(breakOpenFlag){
        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--1");
        		if(connectThread != null)
        			connectThread = null;
        		connectSucceeded = false;
        		connectCondition.open();
        		return;      
        	}
        	
        	boolean connected = false; 
        	if (socket != null) {
        		// With a saved 1 s sleep, it waits 1 s (3 s if bonding was needed this time) and
        		// connects. On failure it waits 1 s more and retries once with the same method
        		// after 3 s. Any other saved sleep connects once after 3 s.
        		if (connectSleepMillis == 1000) {
        			try {
        				Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
        				if(isRunning) {
        					Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--1");
        				} else {
	        				if (needPair == 1) {
	        					if(bondedLastTime) {
	        						Logger.logWarning("BluetoothCommManager", "par file indicate need pair,bonded Last Time,so sleep 1s");
	        						Thread.sleep(1000L);
	        					} else {
	        						Logger.logWarning("BluetoothCommManager", "par file indicate need pair,not bonded Last Time,so sleep 3s");
	        						Thread.sleep(3000L);
	        					}
	        				} else {
	        					Logger.logWarning("BluetoothCommManager", "par file indicate need not pair,so sleep 1s");
	        					Thread.sleep(1000L);
	        				}
        				}
        				Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()");
        				socket.connect();
        				// The flags record which method produced the working socket, and that goes
        				// into connectedRfMethod.
        				if(method1 == 1)
        					connectedRfMethod = 1;
        				else if (channelMethod == 1)
        					connectedRfMethod = 2;
        				else if (method3 == 1)
        					connectedRfMethod = 3;
        				
        				connectSleepMillis = 1000;
        				// defaultPairState 0, set by openDevice when bonding was given up, is
        				// saved as needPair 0 so later opens skip bonding.
        				if(defaultPairState == 0) {
        					needPair = defaultPairState;
        				}
        				
        				BluetoothConfig param = 
        						new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);
        				if(!saveCommParam(appContext, param)) {
        					Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
        				}
        				connected = true;        				
	    			} catch (IOException e1) {
	    				Logger.logError("BluetoothCommManager", "connect failed--1--IOException"+"--message="+e1.getMessage());
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    				// "Host is down" ends the whole attempt at once. No further methods are
	    				// tried, and waiters are released with connectSucceeded false.
	    				if(e1.getMessage().contains("Host is down")) {
	    					connectThread = null;
	    	        		connectSucceeded = false;
    	        			connectCondition.open();
	    	        		return;
	    				}
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    				Logger.logError("BluetoothCommManager", "connect failed"+"--1--InterruptedException");
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    			} catch (NullPointerException e) {
	    				e.printStackTrace();
	    				Logger.logError("BluetoothCommManager", "connect failed"+"--1--NullPointerException");
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    			}
	    			
	    			// An abort returns without opening connectCondition or changing connectSucceeded.
	    			// Only openFailedCount records it.
	    			if(aborted) {
	    	    		Logger.logError("BluetoothCommManager", "openFailedReturned,setup thread now return--1");
	    	    		openFailedCount++;
	    				return;
	    			}
	    			
	    			if(!connected) {
	    				if(isRunning) {
    						Logger.logWarning("BluetoothCommManager", "user set no delay,so no try delay 3s--1");
    					} else {
	    					try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		    				// This is checked after each wait, so a break request, a calibration
		    				// or busy2 stops the run before the next socket is built. Waiters are
		    				// released with connectSucceeded false.
		    				if(breakOpenFlag || isCalibrating || busy2){
	    		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--2");
	    		        		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
	    		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
	    		        		if(connectThread != null)
	    		        			connectThread = null;
	    		        		connectSucceeded = false;
	    		        		connectCondition.open();
	    		        		return;          	
	    		        	}
		    				// Retry once with the stored RFCOMM method and a longer delay
		    				try {
		    					if (rfCommMethod == 1) {
			    					Logger.logWarning("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod="+rfCommMethod);
			    					method1 = 1;
				    				socket = BluetoothReflection.newInsecureRfcommSocketToServiceRecord(
				    						device.getClass(), device, sppUuid);
		    		    		} else if (rfCommMethod == 2) {
				    				Logger.logWarning("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod="+rfCommMethod);
				    				channelMethod = 1;
		    		    			socket = BluetoothReflection.newInsecureRfcommSocket(
		    		    					device.getClass(), device, 6); 
			    				} else if (rfCommMethod == 3) {
			    					Logger.logWarning("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod="+rfCommMethod);
			    					method3 = 1;
			    					socket = device.createRfcommSocketToServiceRecord(sppUuid);
			    				} else {
			    					Logger.logWarning("BluetoothCommManager", "sleep 1s failed,try sleep 3s--RfCommMethod is default");
			    					method1 = 1;
				    				socket = BluetoothReflection.newInsecureRfcommSocketToServiceRecord(
				    						device.getClass(), device, sppUuid);
			    				}
			    				
			    				// Socket creation can return null, in which case connect is not
			    				// tried and connected stays false for the fallbacks.
			    				if(socket == null){
			    					Logger.logError("BluetoothCommManager", "mmSocket == null"+"--1"+"--");
			    				} else {
				    				Thread.sleep(3000L);
				    				Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()"+"--0--sleep 1s failed,try sleep 3s--"+" ");
				    				socket.connect();
				    				if(method1 == 1)
				    					connectedRfMethod = 1;
				    				else if (channelMethod == 1)
				    					connectedRfMethod = 2;
				    				else if (method3 == 1)
				    					connectedRfMethod = 3;
				    				
		    						connectSleepMillis = 3000;
				    				if(defaultPairState == 0) {
				    					needPair = defaultPairState;
				    				}
				    				BluetoothConfig param = 
					    					new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);
					    			if(!saveCommParam(appContext, param)) {
					    				Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
					    			}
					    			connected = true;
				    			}	
		    				} catch (IOException e) {
			    				Logger.logError("BluetoothCommManager", "connect failed--1--IOException"+"--message="+e.getMessage());
			    				if (connectThread != null)
			    	        		connectThread.cancel();
			    				if(e.getMessage().contains("Host is down")) {
			    					connectThread = null;
			    	        		connectSucceeded = false;
		    	        			connectCondition.open();
			    	        		return;
			    				}
			    			} catch (InterruptedException e) {
			    				e.printStackTrace();
			    				Logger.logError("BluetoothCommManager", "connect failed"+"--1--InterruptedException");
			    				if (connectThread != null)
			    	        		connectThread.cancel();
			    			} catch (IllegalArgumentException e) {
			    				e.printStackTrace();
			    			} catch (NoSuchMethodException e) {
			    				e.printStackTrace();
			    			} catch (IllegalAccessException e) {
			    				e.printStackTrace();
			    			} catch (InvocationTargetException e) {
			    				e.printStackTrace();
			    			} catch (NullPointerException e) {
			    				e.printStackTrace();
			    				Logger.logError("BluetoothCommManager", "connect failed"+"--2--NullPointerException");
			    				if (connectThread != null)
			    	        		connectThread.cancel();
			    			}
    					}
	    			} 
	      		} else {
	      			// Saved sleeps other than 1000 ms connect after 3 s, and 3000 is saved back
	      			// after success.
	      			try {
	      				if(isRunning) {
    						Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--2");
    					} else {
	      					Thread.sleep(3000L);
    					}
	      				Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()"+"--0--sleep 3s--par file indicate sleep 3s");
	    				socket.connect();
	    				if(method1 == 1)
	    					connectedRfMethod = 1;
	    				else if (channelMethod == 1)
	    					connectedRfMethod = 2;
	    				else if (method3 == 1)
	    					connectedRfMethod = 3;
	    				
	    				connectSleepMillis = 3000;
	    				if(defaultPairState == 0) {
	    					needPair = defaultPairState;
	    				}
				        
				        BluetoothConfig param = 
		    					new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);
		    			if(!saveCommParam(appContext, param)) {
		    				Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
		    			}
		    			connected = true;  
		    			
	    			} catch (IOException e) {
	    				Logger.logError("BluetoothCommManager", "connect failed--1--IOException"+"--message="+e.getMessage());
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    				if(e.getMessage().contains("Host is down")) {
	    					connectThread = null;
	    	        		connectSucceeded = false;
    	        			connectCondition.open();
	    	        		return;
	    				}
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    				Logger.logError("BluetoothCommManager", "connect failed"+"--1--InterruptedException");
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    			} catch (NullPointerException e) {
	    				e.printStackTrace();
	    				Logger.logError("BluetoothCommManager", "connect failed"+"--3--NullPointerException");
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    			}
	      		}
        	} else {
        		Logger.logWarning("BluetoothCommManager", "mmSocket=null"+"--0--");
        	}
        	
        	if(aborted) {
        		Logger.logError("BluetoothCommManager", "openFailedReturned,setup thread now return--2");
        		openFailedCount++;
				return;
        	}
        	
			String string = Build.MODEL;
            Logger.logWarning("BluetoothCommManager", "phone model="+string);

            // Fall back through the RFCOMM socket methods in the order 1, 3, 2
        	if (!connected && !bondFailed) {
        			// Each fallback stage first sleeps 1 s and checks the abort flags, then tries
        			// only a method not yet tried. With bondFailed set, no fallback runs.
        			try {
	    				Thread.sleep(1000L);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	                if(breakOpenFlag || isCalibrating || busy2 || (string.equals("MX4") && isRunning)){
		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--4");
	            		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
	    		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
		        		if(connectThread != null)
		        			connectThread = null;
		        		connectSucceeded = false;
		        		connectCondition.open();
		        		return;          	
		        	}
							if (method1 == 0) {
								Logger.logWarning("BluetoothCommManager", "try connect"+"--RfCommMethod=1--sleep 3s "); 		
								try {
									socket = BluetoothReflection.newInsecureRfcommSocketToServiceRecord(
											device.getClass(), device, sppUuid);
									method1 = 1;
									
									try {
										if (socket == null) {
						        			Logger.logError("BluetoothCommManager", "mmSocket == null"+"--2"+"--");
										} else {
											if(isRunning) {
			    								Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--3");
			    							} else {
			    								Thread.sleep(3000L);
			    							}
											Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()"+"---1 ");
											socket.connect();
											if(method1 == 1)
												connectedRfMethod = 1;
											rfCommMethod = 1;
											// After a fallback connect the saved sleep follows the
											// bundled defaults: 3000 is kept, and anything else is
											// saved as 1000.
											if(commParams.getSleepTime() == 3000) {
												Logger.logWarning("BluetoothCommManager", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml"+"---1 ");
												connectSleepMillis = 3000;
											} else {
												connectSleepMillis = 1000;
											}
											if(defaultPairState == 0) {
												needPair = defaultPairState;
											}
											BluetoothConfig param = 
						    					new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);
						    				if(!saveCommParam(appContext, param)) {
						    					Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
						    				}
											connected = true;
										}
						    		} catch (IOException e) {
						    			Logger.logError("BluetoothCommManager", "connect failed"+"--2--IOException"+"--message="+e.getMessage());
						    			if (connectThread != null)
							        		connectThread.cancel();
						    			if(e.getMessage().contains("Host is down")){
						    				connectThread = null;
						    				connectSucceeded = false;
					    					connectCondition.open();
							        		return;
						    			}
						    		} catch (InterruptedException e) {
						    			e.printStackTrace();
						    			Logger.logError("BluetoothCommManager", "connect failed"+"--2--InterruptedException");
						    			if (connectThread != null)
							        		connectThread.cancel();
						    		} catch (NullPointerException e) {
						    			e.printStackTrace();
						    			Logger.logError("BluetoothCommManager", "connect failed"+"--4--NullPointerException");
						    			if (connectThread != null)
							        		connectThread.cancel();
						    		}
						    	} catch (IllegalArgumentException e) {
									Logger.logErrorWithThrowable("BluetoothCommManager", "IllegalArgumentException"+"-", e);
									e.printStackTrace();
								} catch (NoSuchMethodException e) {
									Logger.logErrorWithThrowable("BluetoothCommManager", "NoSuchMethodException"+"-", e);
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									Logger.logErrorWithThrowable("BluetoothCommManager", "IllegalAccessException"+"-", e);
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									Logger.logErrorWithThrowable("BluetoothCommManager", "InvocationTargetException"+"-", e);
									e.printStackTrace();
								}
						    	
						    }
        	}
        	
        	if(aborted) {
        		Logger.logError("BluetoothCommManager", "openFailedReturned,setup thread now return--3");
        		openFailedCount++;
				return;
        	}
        		
        	// Second fallback, method 3; like the first, it is skipped once that method was tried.
        	if(!connected && !bondFailed) {
        			try {
        				Thread.sleep(1000L);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			if(breakOpenFlag || isCalibrating || busy2 || (string.equals("MX4") && isRunning)){
		        		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--5");
		        		 if(connectThread != null)
		        			connectThread = null;
		        		connectSucceeded = false;
		        		connectCondition.open();
		        		return;          	
		        	}
					if (method3 == 0) {
						Logger.logWarning("BluetoothCommManager", "try connect"+"--RfCommMethod=3"+"--sleep 3s ");
						try {
						Logger.logWarning("BluetoothCommManager", "RfCommMethod=3 ");
						socket = device.createRfcommSocketToServiceRecord(sppUuid);
						method3 = 1;
							
							try {
								if (socket == null) {
						        	Logger.logError("BluetoothCommManager", "mmSocket == null"+"--3"+"--");
								} else {
									if(isRunning) {
		        						Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--4");
		        					} else {
										Thread.sleep(3000L);
	        						}
											
									Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()"+"---3 ");
									socket.connect();
									if(method3 == 1)
										connectedRfMethod = 3;
									rfCommMethod = 3;
									if(commParams.getSleepTime() == 3000) {
										Logger.logWarning("BluetoothCommManager", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml"+"---2 ");
										connectSleepMillis = 3000;
									} else {
										connectSleepMillis = 1000;
									}
									if(defaultPairState == 0) {
										needPair = defaultPairState;
									}
									BluetoothConfig param = 
				    						new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);

				    				if(!saveCommParam(appContext, param)) {
				    					Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
				    				}

									connected = true;
								}
				    		} catch (IOException e) {
				    			Logger.logError("BluetoothCommManager", "connect failed"+"--4"+"--IOException"+"--message="+e.getMessage());
				    			if (connectThread != null)
					        		connectThread.cancel();
				    			if(e.getMessage().contains("Host is down")){
				    				connectThread = null;
				    	        	connectSucceeded = false;
				    	        	connectCondition.open();
				    	        	return;
				    			}
				    		} catch (InterruptedException e) {
				    			e.printStackTrace();
				    			Logger.logError("BluetoothCommManager", "connect failed"+"--1"+"--InterruptedException");
				    			if (connectThread != null)
					        		connectThread.cancel();
						    } catch (NullPointerException e) {
						    	e.printStackTrace();
						    	Logger.logError("BluetoothCommManager", "connect failed"+"--6"+"--NullPointerException");
						    	if (connectThread != null)
					        		connectThread.cancel();
							}
							
				    	} catch (IOException e) {
							e.printStackTrace();
							
						} catch (IllegalArgumentException e) {
							Logger.logErrorWithThrowable("BluetoothCommManager", "IllegalArgumentException"+"-", e);
							e.printStackTrace();
						}
					}
        	}
        	if(aborted) {
        		Logger.logError("BluetoothCommManager", "openFailedReturned,setup thread now return--4");
        		openFailedCount++;
				return;
        	}
        		
        	// Last fallback, method 2 on channel 6; it is skipped once that method was tried.
        	if(!connected && !bondFailed) {
        			try {
        				Thread.sleep(1000L);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			if(breakOpenFlag || isCalibrating || busy2 || (string.equals("MX4") && isRunning)){
		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--6");
		        		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
		        		if(connectThread != null)
		        			connectThread = null;
		        		connectSucceeded = false;			
		        		connectCondition.open();
		        		return;          	
		        	}
					if (channelMethod == 0) {
						Logger.logWarning("BluetoothCommManager", "try connect"+"--RfCommMethod=2"+"--sleep 3s ");
						try {
							Logger.logWarning("BluetoothCommManager", "RfCommMethod=2 ");
							socket = BluetoothReflection.newInsecureRfcommSocket(
			    					device.getClass(), device, 6);
							channelMethod = 1;
							
							try {
								if (socket == null) {
									Logger.logError("BluetoothCommManager", "mmSocket == null"+"--4"+"--");
								} else {
									if(isRunning) {
		        						Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--5");
		        					} else {
										Thread.sleep(3000L);
	        						}
											
									Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()"+"---2 ");
									socket.connect();
									if(channelMethod == 1)
										connectedRfMethod = 2;
									rfCommMethod = 2;
									if(commParams.getSleepTime() == 3000) {
										Logger.logWarning("BluetoothCommManager", "para file indicate sleep 3s,so save sleep 3s to btCommpara.xml"+"---2 ");
										connectSleepMillis = 3000;
									} else {
										connectSleepMillis = 1000;
									}
									if(defaultPairState == 0) {
										needPair = defaultPairState;
									}
									BluetoothConfig param = 
				    						new BluetoothConfig(rfCommMethod, connectSleepMillis, needPair);
				    				if(!saveCommParam(appContext, param)) {
				    					Logger.logError("BluetoothCommManager", "saveBluetoothCommParameterToFileSystem() failed");
				    				}
									connected = true;
								}
								
				    		} catch (IOException e) {
				    			Logger.logError("BluetoothCommManager", "connect failed"+"--3--IOException"+"--message="+e.getMessage());
				    			if (connectThread != null)
					        		connectThread.cancel();
				    			if(e.getMessage().contains("Host is down")){
				    				connectThread = null;
				    	        	connectSucceeded = false;
				    	        	connectCondition.open();
				    	        	return;
				    			}
				    		} catch (InterruptedException e) {
				    			e.printStackTrace();
				    			Logger.logError("BluetoothCommManager", "connect failed"+"--3--InterruptedException");
				    			if (connectThread != null)
				    	        	connectThread.cancel();
						    } catch (NullPointerException e) {
						    	e.printStackTrace();
						    	Logger.logError("BluetoothCommManager", "connect failed"+"--7--NullPointerException");
						    	if (connectThread != null)
						    		connectThread.cancel();
							}
				    			
				    	} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
					}
        		}
            
			// All methods failed. Waiters are released with connectSucceeded false.
			if(connected == false) {
				Logger.logError("BluetoothCommManager", "connect failed");
				
        		connectThread = null;
        		connectSucceeded = false;
	        	connectCondition.open();
				return;
			}
			
        	Logger.logWarning("BluetoothCommManager", "connect ok");

	        // Any earlier ExchangeThread is cancelled before the new socket gets its own reader.
	        if(readThread != null){
	        	readThread.cancel();
	        	readThread = null;
	        }

        	// The reader starts before the parameter frame is written, because exchangeData writes
        	// through readThread.
        	readThread = new ExchangeThread(socket);
	        readThread.start();
	        
	        try {
	        	Thread.sleep(100);
	        } catch (InterruptedException e) {
				e.printStackTrace();
	        }
	        
	        if (!bondFailed) {
	        	// Report the working RFCOMM method, sleep time and phone model to the device
            	Logger.logWarning("BluetoothCommManager", "send PARAMATER");
            	List<Byte> list = new ArrayList<Byte>();
            	
        		byte rfCommMethod = (byte) BluetoothCommManager.this.rfCommMethod;
        		// The sleep time goes out big-endian: 3000 ms gives 0x0B then 0xB8, and 1000 ms
        		// gives 0x03 then 0xE8.
        		byte sleepTemeHi = (byte) ((connectSleepMillis >> 8) & 0xff);
        		byte sleepTemeLow = (byte) (connectSleepMillis & 0xff);
        		String phoneModel = Build.MODEL;
        		
        		Logger.logWarning("BluetoothCommManager", 
        				"phoneModel ="+phoneModel+",rfCommMethod = "+rfCommMethod+
        				",sleepTemeHi="+(sleepTemeHi&0xff)+
        				",sleepTemeLow="+(sleepTemeLow&0xff));
        		
   				list.add(rfCommMethod);
   				list.add(sleepTemeHi);
   				list.add(sleepTemeLow);
   				
        		// The model name follows the three setting bytes as bytes in the platform's
        		// default charset.
        		for (int i = 0; i < phoneModel.getBytes().length; i++) {
        			list.add(phoneModel.getBytes()[i]);
        		}
    			
            	// The parameter frame uses command byte 0x50. It is sent only when bondFailed is
            	// false, but connectSucceeded is set true either way.
            	ProtocolFrame paramFrame = new ProtocolFrame((byte)0x50, list);
            	exchangeData(paramFrame);
	        }

    		// connectSucceeded is set true before the condition opens, so a woken waiter sees success.
    		connectSucceeded = true;
    		connectCondition.open();
        }
	}

    /**
     * Counts connect attempts that ended because the open had already given up (aborted).
     */
    private static int openFailedCount = 0;

    // 接收数据并解包的线程
    private class UnpackDataThread extends Thread {
        /**
         * broadcastHandler belongs to this thread's looper, so all parsing runs on this one
         * thread, one chunk at a time in arrival order.
         */
        @Override
        public void run() {
            Looper.prepare();
            broadcastHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    Logger.logWarning("BluetoothCommManager", "UnpackDataThread handleMessage data len=:" + message.arg1);
                    if (message.what == 2) {
                        byte[] data = ((byte[]) message.obj);
                        Logger.logWarning("BluetoothCommManager", "data len=" + data.length);
                        try {
                            // A parse error becomes arg1 7 for the control loop, which resets the
                            // parser and may send a NAK.
                            unpackFrame(data, data.length);
                        } catch (ErrorCodeException e) {
                            Logger.logError("BluetoothCommManager", e.toString());
                            if (commHandler != null) {
                                Message msg = commHandler.obtainMessage();
                                msg.arg1 = 7;
                                msg.obj = null;
                                msg.sendToTarget();
                            }
                        }
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * Posts arg1 14 when no reply arrives within dataTimeout. It takes dataTimeoutMonitor before
     * lock, the same order as the control loop's disconnect path. It posts in any state, but the
     * loop treats it as a timeout only in STATE_SENDING and STATE_RECVING.
     */
    private class WaitDataTimeoutTask extends TimerTask {
        @Override
        public void run() {
            synchronized (dataTimeoutMonitor) {
                lock.lock();
                if (commHandler != null) {
                    Logger.logWarning("BluetoothCommManager", "WaitDataTimeoutTask-send data timeout error handle event");
                    Message msg = commHandler.obtainMessage();
                    msg.arg1 = 14;
                    msg.obj = null;
                    msg.sendToTarget();
                }
                lock.unlock();
            }
        }
    }

}
