package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.BluetoothReflection;
import app.bluetooth2.Logger;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public class BluetoothCommManager extends CommunicationManager {
	/**
	 * Standard Serial Port Profile UUID, used for every socket created by service record.
	 */
	private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Lock lock = null;
	private Lock dataLock = null;
	private BluetoothAdapter adapter;
	private boolean connecting = false;
	private boolean busy = false;
	private boolean connecting2 = false;
	private ConditionVariable connectCondition = null;
	private ConditionVariable ackWaitSignal = null;
	private static Context appContext;
	private static boolean isSearching = false;
	
	private static Handler commHandler = null;
	private short rfCommMethod = -1;
	private short connectSleepMillis = -1;
	private short needPair = -1;
	private BluetoothConfig commParam;
	
	private Handler readHandler = null;
	private BluetoothConfig commParams = null;
	private static boolean testMode = false;
	private static short connectedRfMethod = -1;
	private static short pendingFrameNumber = -1;
	private static short expectedFrameNumber = -1;
	
	private boolean cancelRequested = false;
	private BluetoothAdapter defaultAdapter;
	private int errorCode;
	private String fileName;
	
	private enum DownloadState {
		DOWNLOAD_START, DOWNLOAD_END, DOWNLOAD_SEND_OK, DOWNLOAD_RECEIVE,
		DOWNLOAD_TIMEOUT, DOWNLOAD_ERROR
	}
	
	/**
	 * Reads incoming data from the connected socket and writes outgoing data to it.
	 */
	private class ExchangeThread extends Thread {
		private BluetoothSocket socket;
		private final InputStream inStream;
		private final OutputStream outStream;
		
		public ExchangeThread(BluetoothSocket socket) {
			Logger.logWarning("BluetoothCommManager", "create ExchangeThread");
			this.socket = socket;
			OutputStream tmpOut = null;
			InputStream tmpIn = null;
			try {
				// If either stream cannot be obtained the corresponding field stays null.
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
		
		public void cancel() {
			try {
				Logger.logWarning("BluetoothCommManager", "ExchangeThread--cancel()");
				// While a read is in progress the reader holds dataLock inside a blocking read, so
				// the socket is closed without the lock; closing it makes the pending read fail
				// and the reader leave its loop.
				if (isSearching) {
					Logger.logWarning("BluetoothCommManager", "ExchangeThread--cancel()--readBlockFlag=" + isSearching);
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} else {
					// Waits at most one second for the reader to release dataLock and closes the
					// socket even if the lock was not obtained; unlock happens only when tryLock
					// succeeded.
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
		 * A failed write is not rethrown; it is reported to commHandler with arg1 = 20, the same
		 * code the reader sends when the link drops.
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
		
		@Override
		public void run() {
			byte[] buffer = new byte[4096];
			try {
				while (!cancelRequested) {
					// dataLock is held for one poll; available() is checked first so read() is
					// normally entered only when bytes are waiting, keeping the lock hold short.
					dataLock.lock();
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
						// No loss report is sent when the stop was requested through
						// cancelRequested.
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
							isSearching = true;
							Logger.logWarning("BluetoothCommManager", "begin read------22222");
							// The buffer is cleared before every read; only the bytes read are
							// forwarded, e.g. read = 12 gives a 12-byte copy sent as what 2 with
							// arg1 12.
							for (int i = 0; i < 4096; i++) {
								buffer[i] = 0;
							}
							int read = inStream.read(buffer);
							isSearching = false;
							if (read > 0) {
								byte[] data = new byte[read];
								System.arraycopy(buffer, 0, data, 0, read);
								Logger.logError("BluetoothCommManager", "read thread readLen=" + read);
								if (readHandler != null) {
									readHandler.obtainMessage(2, read, -1, data).sendToTarget();
								}
							}
						}
						// The lock is released before the 10 ms pause so cancel() can take it
						// between polls.
						dataLock.unlock();
						try {
							Thread.sleep(10L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					// A null socket, as set by cancel(), ends the thread with the lock released.
					dataLock.unlock();
					return;
				}
				Logger.logWarning("BluetoothCommManager", "user close device, so exit ExchangeThread");
			} catch (IOException e) {
				Logger.logError("BluetoothCommManager", "IOException in ExchangeThread run()");
				// Depending on where the exception arose the lock may not be held, so
				// IllegalMonitorStateException from unlock is caught and only logged.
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
	 * the frame fields
	 */
	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI,
		FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX;
	}
	
	/**
	 * Creates the RFCOMM socket for a device using the configured creation method.
	 */
	private class ConnectThread extends Thread {
		private BluetoothSocket socket;
		private final BluetoothDevice device;
		private int method1=0;
		private int channelMethod=0;
		private int method3=0;
		
		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			this.device=device;
			
			
			// Parameters from loadParams take priority; commParams supplies them only when
			// loadParams returns null.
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
			// Test mode is cleared here, so user parameters apply to one ConnectThread only.
			testMode = false;
			
			// The effective values are written back to the static fields, so a later test-mode
			// construction without new input reuses them. connectedRfMethod is stored before the
			// default branch rewrites rfCommMethod to 3, so it keeps an unrecognised value.
			pendingFrameNumber = needPair;
			expectedFrameNumber = connectSleepMillis;
			connectedRfMethod = rfCommMethod;
			Logger.logWarning("BluetoothCommManager", "Build.VERSION.SDK_INT="+Build.VERSION.SDK_INT);
			
			// Method 1 goes through BluetoothReflection with the SPP UUID, 2 through
			// BluetoothReflection with channel 6, and 3 or any other value through
			// createRfcommSocketToServiceRecord.
			try {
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
		
		public void cancel() {
			try {
				Logger.logWarning("BluetoothCommManager", "SetupConnectionThread--cancel()");
				// Same locking rule as ExchangeThread.cancel(); isSearching is static, so a read
				// in progress on the exchange thread makes this close skip the lock too.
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
	}
}
