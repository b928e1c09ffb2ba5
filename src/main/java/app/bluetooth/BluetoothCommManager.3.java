package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;

import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.FrameUtil;
import app.bluetooth2.Logger;
import app.bluetooth2.ParamManager;
import app.bluetooth2.ProtocolFrame;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton owning one Bluetooth link. Opening and reconnect-closing hold both this object's
 * monitor and lock, so they never overlap, and every return path in them must release lock.
 */
public class BluetoothCommManager extends CommunicationManager{ 
	private final static String TAG = "BluetoothCommManager";
	private static BluetoothCommManager instance;
	private ExchangeThread readThread;
	private BluetoothAdapter adapter;
	private int connectAttempts;
	private static Context appContext;
	private Lock lock = null;
	private Lock dataLock = null;
	private boolean connected = false;
	private boolean connecting = false;
	private boolean connecting2 = false;
	private ConnectThread connectThread;
	private ConditionVariable connectCondition = null;
	private int cancelFailCount = 0;
	private HandlerThread adapterThread = null;
	private	 Handler adapterHandler2 = null;
	private HandlerThread broadcastThread = null;
	private Handler connectBroadcastHandler = null;
	private boolean aborted = false;
	private boolean flagW = false;
	private short defaultPairState = -1;
	private ConditionVariable abortCondition = null;
	private static boolean isSearching = false;
	private static Handler commHandler = null;

	private static ConditionVariable aclDisconnectCondition = new ConditionVariable();
	private static boolean connectReceiverRegistered = false;
	private static BluetoothDevice connectedDevice = null;
	private static boolean scanStarted = false; 
	private boolean discovering = false;
	private boolean reconnecting = false;
	private int bondState = 0; 
	private Timer scanTimeoutTimer = null;
	private boolean busy2 = false; 
	private int lastCommand;
	private boolean autoReconnect2;
	private int errorCode;	

	private ArrayList frameBuffer2;
	private ArrayList frameBufferB;
	private FrameBuilder frameParser;
	private byte frameByte;
	private FrameField frameState;
	private ControlThread connectThread2 = null;
	private UnpackDataThread unpackThread = null;
	private Handler broadcastHandler = null;


	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE, DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}

	/**
	 * States of the frame parser, in the order the frame fields are read.
	 */
	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}

	private List downloadBuffer;
	private DownloadState downloadState;
	private boolean downloadCancelled, downloadAborted;
	private ConditionVariable downloadCondition;
	private int downloadCount;
	private boolean cancelRequested = false;
	private Timer dataTimer = null;
	private BroadcastReceiver pairingReceiver;
	private boolean ackReceived = false;
	private Timer ackTimer = null;
	private ConditionVariable ackCondition = null;
	private boolean resetPending = false;

	private boolean bluetoothOn;
	private ConditionVariable enableCondition; 
	private BluetoothAdapter defaultAdapter;

	private int lastError2 = -1;

	private Object queueLock;
	private final BroadcastReceiver stateReceiver;

	private synchronized void closeResourceForReconnect() {
		lock.lock();
		if (!connected) {
			Logger.logWarning(TAG, "closeResourceForReconnect--not open");
			lock.unlock();
			return;
		}
		Logger.logWarning(TAG, "closeResourceForReconnect");
		// cancelRequested is raised and 20 ms allowed before ackCondition is opened. This way a
		// waiter on the acknowledgement wakes with ackReceived false and does not wait out its
		// timer.
		cancelRequested = true;
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ackReceived = false;
		ackCondition.open();
		if (ackTimer != null) {
			Logger.logWarning(TAG, "closeResourceForReconnect-cancel mWaitAckTimeoutTimer");
			ackTimer.cancel();
			ackTimer = null;
		}

		if (commHandler != null) {
			commHandler.removeMessages(0);
			commHandler.getLooper().quit();
			commHandler = null;
			connectThread2 = null;
		}

		if (broadcastHandler != null) {
			broadcastHandler.removeMessages(0);
			broadcastHandler.getLooper().quit();
			broadcastHandler = null;
			unpackThread = null; 
		}

		if (connectThread != null) {
			connectThread.cancel3();
			try {
				connectThread.interrupt();
			} catch (Exception e) {
				Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
		if (readThread != null) {
			readThread.cancel2();
			readThread = null;
		}
		// Gives the cancelled threads 500 ms before the broadcast thread that carries disconnect
		// events is quit.
		try {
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

		resetTimers();
		resetPending = false;
		lastCommand = -1;
		reconnecting = false;
		dataLock = null;
		connectedDevice = null;
		lock.unlock();
		Logger.logWarning(TAG, "closeResourceForReconnect end");
	}

	private void closeInner() {
		Logger.logWarning(TAG,"closeResourceInner"); 
		// Does not take lock. scanStarted and cancelRequested are raised first so running work can
		// see that a close has begun.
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
			connectThread2 = null;
		}

		if (broadcastHandler != null) {
			broadcastHandler.removeMessages(0);
			broadcastHandler.getLooper().quit();
			broadcastHandler = null;
			unpackThread = null; 
		}

		if (connectThread != null) {
			connectThread.cancel3();
			try {
				connectThread.interrupt();
			} catch (Exception e) {
				Logger.logWarning(TAG, "Exception-1-thread_temp.interrupt Exception:" + e);
			}
			connectThread = null;
		}
	 	if (readThread != null) {
			readThread.cancel2();
			readThread = null;
		}
		long tempTime1 = System.currentTimeMillis();
		Logger.logWarning(TAG, "close--wait ACL disconnect broadcast");
		// Returns as soon as aclDisconnectCondition is opened, otherwise after 3 s. It is closed
		// again afterwards so the next close waits afresh.
		aclDisconnectCondition.block(3000L);
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		aclDisconnectCondition.close();

		// The broadcast thread delivers disconnectReceiver, so it is quit only after the
		// disconnect wait.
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
		// blocked on downloadCondition after the link is gone.
		if (downloadCancelled) {
			Logger.logError(TAG,"closeResourceInner:downloadFlag=true,reset it");
			downloadBuffer.clear();
			downloadCancelled = false;
			downloadAborted = false;
			downloadCount = 0;
			autoReconnect2 = true;
			downloadState = BluetoothCommManager.DownloadState.DOWNLOAD_END;
			downloadCondition.open();
		}
		lastError2 = -1; 
		discovering = false;
		lastCommand = -1;
		reconnecting = false;
		connectedDevice = null;
		if (scanTimeoutTimer != null) {
			Logger.logWarning(TAG, "cancel mScanTimeoutTimer--9");
			scanTimeoutTimer.cancel();
			scanTimeoutTimer = null;
		}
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

	private int exchangeData2(ProtocolFrame commdata) {

		try {
			FrameBuilder frameBuilder2 = FrameUtil.buildFrame(commdata); 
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
		return connectAttempts;
	}
	/**
	 * Returns null until getInstanceForContext has created the instance.
	 */
	public static BluetoothCommManager getInstance2() {
		Logger.logWarning(TAG, "getInstance() begin!");
		if (instance == null) {
			return null;
		}
		return instance;
	}
	public static synchronized BluetoothCommManager getInstanceForContext(Context context) {
		Logger.logWarning(TAG, "getInstance(Context ctx) begin!Context="+context);
		if (instance == null) {
			Logger.logWarning(TAG, "mBtCommManager == null, creat a new mBtCommManager!");
			instance = new BluetoothCommManager(context);
		} else if (context != instance.getContext()) {
			Logger.logWarning(TAG, "context is not equal last, refresh it!");
			Logger.logWarning(TAG, "getInstance()--ConnectStateReceiverRegistered="+connectReceiverRegistered);
			// A receiver must be unregistered on the context that registered it, so this happens
			// before the stored context is replaced.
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
	 * Reads filesDir/btCommParam/btCommParams.xml. Returns null when the file is absent or fails
	 * to load.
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
		if (paramManager.load(file.getAbsolutePath())) {
			Logger.logWarning(TAG, "load path success!");
			Logger.logWarning(TAG, "load--commparams = " + paramManager.getParams().toString());
			return paramManager.getParams();
		}
		Logger.logWarning(TAG, "load--load path failure!");
		return null;
	}

	/**
	 * Return codes are 0 for connected or already connected, -1 for a malformed address, -2 for a
	 * failed open and -3 for a connect wait that ran out.
	 */
	private int openDeviceForReconnect2(String paramString) {
		synchronized (this) {
			lock.lock();
			// When already connected, nothing is reset and 0 is returned.
			if (!connected) {
 				Logger.logWarning(TAG, "openDeviceForReconnect(String identifiers)");
 				Logger.logWarning(TAG, "mac=" + paramString); 
				// The frame parser is reset to STX under queueLock before any worker thread
				// starts, so no stale partial frame carries into the new link.
				synchronized (queueLock) {
					frameState = BluetoothCommManager.FrameField.STX;
					frameBuffer2.clear();
					frameBufferB.clear();
					frameParser = new FrameBuilder();
					frameByte = 0;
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
				// Android accepts only the uppercase, colon-separated MAC form. Any other string
				// gives -1 before anything is registered.
				if (!BluetoothAdapter.checkBluetoothAddress(paramString)) {
					Logger.logError(TAG, "bluetooth device is not legal," + paramString);
					lock.unlock();
					return -1;
				}
				adapter = defaultAdapter;
				BluetoothDevice device = connectedDevice = adapter.getRemoteDevice(paramString); 
				if (!adapter.isEnabled()) {
					Logger.logError(TAG, "Bluetooth is not open,opening now!");
					HandlerThread localHandlerThread = new HandlerThread("BluetoothOPThread");
					localHandlerThread.start();
					Handler bluetoothOpenBroadcastHandler = new Handler(localHandlerThread.getLooper());
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						// The state receiver is registered before enable() so the state-change
						// broadcast cannot arrive unobserved. It runs on its own looper because
						// the calling thread blocks on enableCondition below.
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
					// If enable() is refused, the state receiver and its thread are released
					// before returning -2.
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
						enableCondition.close();
						try {
							appContext.unregisterReceiver(stateReceiver);
						} catch (IllegalArgumentException ex) {
							Logger.logWarning(TAG,"IllegalArgumentException");
						} catch (Exception e1) {
							Logger.logWarning(TAG, "--unknown Exception catched--50--");
						}
						localHandlerThread.quit();
						// bluetoothOn is read only after the wait of up to 10 s. If the adapter
						// has not come on by then, the open fails with -2.
						if (!bluetoothOn) {
							lock.unlock();
							return -2;
						}
					}
				}
				// An ongoing discovery is cancelled first because Android discovery slows down
				// connection attempts.
				if (adapter.isDiscovering()) {
					Logger.logError(TAG, "is discovering, cancelDisCovery");
					adapter.cancelDiscovery();
				}
				adapterThread = new HandlerThread("acmejdoebluetoothmangerbroadcastthread");
				adapterThread.start();
				adapterHandler2 = new Handler(adapterThread.getLooper());

				IntentFilter localIntentFilter = new IntentFilter();
				localIntentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
				localIntentFilter.setPriority(2147483647);
				try {
					// Receivers run on separate handler threads because this thread sits blocked
					// for up to 60 s. A receiver delivered on the blocked thread could not run
					// until the wait ended. The priority is Integer.MAX_VALUE, the highest for
					// ordered broadcasts.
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
 					localIntentFilter2.setPriority(2147483647);
					try {
						// A registration failure here also undoes the pairing receiver and both
						// handler threads already set up. This leaves nothing registered when -2
						// is returned.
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
				connecting2 = false;
				this.connectThread = new ConnectThread(device);
				this.connectThread.setDaemon(true);
				this.connectThread.start();
				setState(1);
				long l1 = System.currentTimeMillis();
				// Waits up to 60 s for the connect attempt. connecting2 was cleared before the
				// thread started, so finding it true afterwards is the only sign of success.
				this.connectCondition.block(60000L);
				this.connectCondition.close();
				long l2 = System.currentTimeMillis();
				long l3 = l2 - l1;
				
				this.adapterThread.quit();
				try {
					appContext.unregisterReceiver(pairingReceiver);
				} catch (IllegalArgumentException ex) {
					Logger.logError(TAG, "unregisterReceiver(bluetoothPairingRequest)--IllegalArgumentException--16");
				} catch (Exception e1) {
					Logger.logWarning(TAG,"--unknown Exception catched--53--");
				}
				// The worker threads get 100 ms to start before connected is set and the connected
				// state is published.
				if (this.connecting2) {
					Logger.logError(TAG, "creat CtrlThread");
					this.connectThread2 = new ControlThread();
					this.connectThread2.start(); 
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
					setState(2);
					lock.unlock();
					return 0;
				}
				Logger.logError(TAG, "mSetupConnectionSuccess="	+ this.connecting2);
				// On failure the disconnect receiver and its thread are released so the next open
				// can register them again.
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
				setState(0);
				// aborted is already set. cancel3 runs on its own thread so a cancel that never
				// returns holds the lock for at most 10 s rather than forever.
				if (this.connectThread != null) {
					// cancel the pending connection on another thread, waiting at most 10 s
					new Thread() {
						public void run() {
							BluetoothCommManager.this.connectThread.cancel3();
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
				// A failure reached after nearly the whole 60 s wait counts as a timeout. For
				// example, 60 000 ms elapsed returns -3, while a failure reported after 5 000 ms
				// returns -2.
				if (l3 > 59000L) {
						return -3;
				}
				return -2;
			} 
			lock.unlock();
		}
		return 0;
	}

}
