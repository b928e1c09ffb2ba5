package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.ConditionVariable;
import app.bluetooth2.BluetoothConfig;
import app.bluetooth2.BluetoothReflection;
import app.bluetooth2.Logger;
import app.bluetooth2.ProtocolFrame;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

public class BluetoothCommManager extends CommunicationManager {
      
    private static BluetoothCommManager instance = null;
    /**
     * This is the standard Bluetooth Serial Port Profile UUID, used by the service-record socket
     * builders.
     */
    private final static UUID sppUuid = 
    	    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    private BluetoothAdapter adapter;
    
    private Lock lock = null;
    private Lock dataLock = null;
    
    private ConnectThread connectThread;
    private ExchangeThread readThread;
    
    private boolean connecting = false;
    private boolean busy = false;
    
    private ConditionVariable ackWaitSignal = null;
    
    private boolean aborted = false;
    
    private static boolean scanStarted = false;
    
    private static Context appContext = null;
    
    /**
     * Holds 1, 2 or 3 for the method whose connect succeeded. It is -1 until one does.
     */
    private static short connectedRfMethod = -1;
    
    private static boolean isRunning = false;
    
    private boolean bondedLastTime = false;
    
    /**
     * Counts ConnectThread runs that ended because aborted was set.
     */
    private static int openFailedCount = 0;

    /**
     * Stored RFCOMM method, 1 to 3, selects the socket builder for the retry. It is -1 until set.
     */
    private short rfCommMethod = -1;
    /**
     * This code only ever sets the value to 1000 or 3000. Only 1000 takes the short-wait path.
     */
    private short connectSleepMillis = -1;
    
    private boolean isCalibrating;
    private boolean breakOpenFlag;

    /**
     * A value of 1 lengthens the first wait when the last attempt was not bonded.
     */
    private short needPair = -1;
    private short defaultPairState = -1;
    
    private BluetoothConfig commParams = null;
    private boolean bondFailed = false;
    private boolean busy2 = false;
    
    private boolean pairing;
    
    private boolean connecting2 = false;
    private ConditionVariable connectCondition = null;
    
    private byte[] downloadCommand;
    
    private int errorCode;
    
    /**
     * Connects to the device by trying RFCOMM socket methods in turn. The outcome is reported
     * through connecting2 and connectCondition. On success, the working method, sleep time and
     * pair state are saved and sent to the device.
     */
    private class ConnectThread extends Thread{
    	/**
    	 * Each flag is set to 1 once the socket for its method is built. The flags decide
    	 * connectedRfMethod and keep fallback stages from repeating a method.
    	 */
    	private int method1 = 0;
    	private int channelMethod = 0;
    	private int method3 = 0;

    	private BluetoothSocket socket;
    	private final BluetoothDevice device;
     
        public ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        /**
         * Closing the socket aborts a blocking connect() or releases the connection. A failure to
         * close is only printed.
         */
        public void cancel() {
        	try {
        		if (socket != null) {
        			socket.close();
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }

        @Override
        public void run() {
        	Logger.logWarning("BluetoothCommManager", "BEGIN ConnectThread ");
        	
        	// Every early return sets connecting2 false and opens connectCondition, so a thread
        	// blocked on it wakes up.
        	if(breakOpenFlag){
        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--1");
        		// Clearing connectThread drops the manager's reference to this thread.
        		if(connectThread != null)
        			connectThread = null;
        		connecting2 = false;
        		connectCondition.open();
        		return;      
        	}
        	
        	boolean connected = false; 
        	if (socket != null) {
        		// The saved sleep time chooses the path. With 1000, a short wait comes first, and
        		// on failure there is one retry with the stored method after 3 s. Any other value
        		// waits 3 s and connects once before the fallbacks.
        		if (connectSleepMillis == 1000) {
        			try {
        				Logger.logWarning("BluetoothCommManager", "BEGIN mmSocket.connect()--0--sleep 1s--par file indicate sleep 1s");
        				if(isRunning) {
        					Logger.logWarning("BluetoothCommManager", "user set no delay,so no delay--1");
        				} else {
	        				// The wait is 3 s only when pairing is needed and the last attempt was
	        				// not bonded; otherwise it is 1 s. When isRunning is set, no wait
	        				// happens.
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
        				// The flags map to methods as method1 to 1, channelMethod to 2 and method3
        				// to 3. If none is set, connectedRfMethod keeps its previous value.
        				if(method1 == 1)
        					connectedRfMethod = 1;
        				else if (channelMethod == 1)
        					connectedRfMethod = 2;
        				else if (method3 == 1)
        					connectedRfMethod = 3;
        				
        				// A success on this path keeps 1000 ms. A defaultPairState of 0 replaces
        				// needPair before the settings are saved.
        				connectSleepMillis = 1000;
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
	    				// This closes the socket of the thread held in connectThread. cancel()
	    				// does nothing when that socket is null.
	    				if (connectThread != null)
	    	        		connectThread.cancel();
	    				// "Host is down" ends the whole attempt at once. No further methods are
	    				// tried, and waiters are released with connecting2 false.
	    				if(e1.getMessage().contains("Host is down")) {
	    					connectThread = null;
	    	        		connecting2 = false;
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
	    			
	    			// An abort returns without opening connectCondition or changing connecting2.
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
	    					// An interrupt only cuts a sleep short; the connect sequence goes on.
	    					try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		    				// This is checked after each wait, so a break request, a calibration
		    				// or busy2 stops the run before the next socket is built. Waiters are
		    				// released with connecting2 false.
		    				if(breakOpenFlag || isCalibrating || busy2){
	    		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--2");
	    		        		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
	    		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
	    		        		if(connectThread != null)
	    		        			connectThread = null;
	    		        		connecting2 = false;
	    		        		connectCondition.open();
	    		        		return;          	
	    		        	}
		    				// Retry once with the stored RFCOMM method and a longer delay
		    				try {
		    					// The retry rebuilds the socket with the saved method. Any value
		    					// other than 1, 2 or 3 uses method 1.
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
			    				
			    				// If the builder returns a null socket, the connect is skipped and
			    				// connected stays false.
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
				    				
		    						// A success that needed the 3 s retry is saved as 3000, so the
		    						// next run takes the 3 s path directly.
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
			    	        		connecting2 = false;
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
	    	        		connecting2 = false;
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
        			try {
	    				Thread.sleep(1000L);
	    			} catch (InterruptedException e) {
	    				e.printStackTrace();
	    			}
	                // On a Build.MODEL of "MX4" with isRunning set, no fallback method is tried.
	                if(breakOpenFlag || isCalibrating || busy2 || (string.equals("MX4") && isRunning)){
		        		Logger.logError("BluetoothCommManager", "user BreakOpenProcess--4");
	            		Logger.logError("BluetoothCommManager", "isBreakOpenProcess="+breakOpenFlag+
	    		        				",isCalibrating="+isCalibrating+",isOpenWithPara="+busy2+",pairing="+pairing);
		        		if(connectThread != null)
		        			connectThread = null;
		        		connecting2 = false;
		        		connectCondition.open();
		        		return;          	
		        	}
							// Each fallback stage is skipped when its flag is already 1, so a
							// method the stored-method retry already used is not tried again. A
							// stage that connects stores its number in rfCommMethod. It takes the
							// sleep time from commParams: 3000 if that holds 3000, otherwise 1000.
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
											// commParams must be non-null here. If it is null, the
											// NullPointerException handler runs and connected
											// stays false.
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
						    				connecting2 = false;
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
		        		connecting2 = false;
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
				    	        	connecting2 = false;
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
		        		connecting2 = false;			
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
				    	        	connecting2 = false;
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
            
			// All methods failed. Waiters are released with connecting2 false.
			if(connected == false) {
				Logger.logError("BluetoothCommManager", "connect failed");
				
        		connectThread = null;
        		connecting2 = false;
	        	connectCondition.open();
				return;
			}
			
        	Logger.logWarning("BluetoothCommManager", "connect ok");

	        // The old reader is stopped before a new ExchangeThread takes over the socket.
	        if(readThread != null){
	        	readThread.cancel();
	        	readThread = null;
	        }

        	readThread = new ExchangeThread(socket);
	        readThread.start();
	        
	        // The reader starts before the parameter frame goes out, with a 100 ms pause in
	        // between.
	        try {
	        	Thread.sleep(100);
	        } catch (InterruptedException e) {
				e.printStackTrace();
	        }
	        
	        if (!bondFailed) {
	        	// Report the working RFCOMM method, sleep time and phone model to the device
            	Logger.logWarning("BluetoothCommManager", "send PARAMATER");
            	List<Byte> list = new ArrayList<Byte>();
            	
        		// The local byte shadows the field, so a stored method of -1 is sent as 0xFF. The
        		// payload is the method, the sleep time's high byte, its low byte, then the
        		// Build.MODEL bytes in the platform default charset. For 3000 ms (0x0BB8) the
        		// sleep bytes are 0x0B and 0xB8; for 1000 ms (0x03E8) they are 0x03 and 0xE8.
        		byte rfCommMethod = (byte) BluetoothCommManager.this.rfCommMethod;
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
   				
        		for (int i = 0; i < phoneModel.getBytes().length; i++) {
        			list.add(phoneModel.getBytes()[i]);
        		}
    			
            	// The parameter frame uses command byte 0x50. It is sent only when bondFailed is
            	// false, but connecting2 is set true either way.
            	ProtocolFrame paramFrame = new ProtocolFrame((byte)0x50, list);
            	exchangeData2(paramFrame);
	        }

    		// connecting2 is set true before the condition opens, so a woken waiter sees success.
    		connecting2 = true;
    		connectCondition.open();
        }
    }
}
