package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import app.bluetooth2.ErrorCodeException;
import app.bluetooth2.FrameBuilder;
import app.bluetooth2.Logger;
import app.bluetooth2.ProtocolFrame;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;

public class BluetoothCommManager extends CommunicationManager {
	private boolean lrcError = false;
	private enum FrameField {
		STX, FRAMETYPE, FRAMENUMBER_HI, FRAMENUMBER_LO, FRAMELENGTH_HI, FRAMELENGTH_LO, FRAMEDATA, FRAMELRC, FRAMEETX
	}

	private static Handler commHandler = null;
	private BluetoothAdapter adapter;
	private FrameField frameState;
	private FrameBuilder frameParser;
	private ArrayList frameBuffer2;
	private ArrayList frameBufferB;
	private byte frameByte;
	private int errorCode;
	private short checksum;
	private Object queueLock;
	private Lock lock=null;
	private Lock dataLock=null;
	private HandlerThread broadcastThread=null;
	private boolean isFrameReady=false;
	private enum SearchState {
		NOTSTART, START, FINISHED
	}

	private String deviceAddress = null;
	private BluetoothAdapter defaultAdapter;
	private SearchState searchState;
	private Context context;
	private final BroadcastReceiver bondReceiver;
	/**
	 * Appends the given bytes to the pending buffer and runs the frame state machine until the
	 * buffer is empty. State, running LRC and partial payload persist between calls, so a frame
	 * may arrive split across several calls. Each field error throws an ErrorCodeException: -1
	 * STX, -3 type, -2 length, -4 LRC, -5 ETX.
	 */
	public void unpackFrame(byte[] data, int length)
	{
		try
		{
		synchronized(queueLock)
		{
			for(int i=0;i<length;i++)
			{
				frameBuffer2.add(data[i]);}
			Logger.logDebug("BluetoothCommManager","UnPackBluetoothFrame, rawDataList.size="+frameBuffer2.size()+",curUnpackState="+frameState);
			while (frameBuffer2.size() != 0)
			{
				switch (frameState)
				{
					case STX:
						Logger.logDebug("BluetoothCommManager", "STX");
						// STX is not folded into the running LRC, which covers type, number,
						// length and payload only.
						if (((Byte) frameBuffer2.get(0)).byteValue() == 2)
						{
							frameParser.setKind((Byte) frameBuffer2.get(0));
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
						if ((((Byte) frameBuffer2.get(0)).byteValue() == 80) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==83) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==65) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==78) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==77) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==68) ||
							(((Byte)frameBuffer2.get(0)).byteValue()==67))
						{
							frameByte = (byte) (frameByte ^ ((Byte) frameBuffer2.get(0)).byteValue()); //calc LRC
							frameParser.setMode(((Byte)frameBuffer2.get(0)));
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
						frameByte = (byte) (frameByte ^ ((Byte) frameBuffer2.get(0)).byteValue());
						errorCode = 0;
						// The frame number is kept in errorCode. For example, bytes 0x01, 0x2C
						// give 0x012C = 300, which is passed to setSequence.
						errorCode = (((Byte)frameBuffer2.get(0)).byteValue()<<8)&0xff00;
						frameBuffer2.remove(0);
						frameState = FrameField.FRAMENUMBER_LO;
						break;
					case FRAMENUMBER_LO:
						Logger.logDebug("BluetoothCommManager","FRAMENUMBER_LO,FRAMENUMBER_LO="+(((Byte)frameBuffer2.get(0)).byteValue()&0xff));
						errorCode |= ((byte) frameBuffer2.get(0)&0xff);
						Logger.logDebug("BluetoothCommManager", "RcvFrameNumber=" + errorCode);
						frameByte = (byte) (frameByte ^ (byte) frameBuffer2.get(0));
						frameBuffer2.remove(0);
						frameParser.setSequence(errorCode);
						frameState = FrameField.FRAMELENGTH_HI;
						break;
					case FRAMELENGTH_HI:
						Logger.logDebug("BluetoothCommManager", "FRAMELENGTH_HI");
						frameByte = (byte) (frameByte ^ (byte) frameBuffer2.get(0));
						checksum = 0;
						// The length is held in a short. A high byte of 0x80 or above makes it
						// negative, and the check below rejects it. For example, 0x00, 0x10 gives
						// 16.
						checksum = (short) (((Byte) frameBuffer2.get(0)).byteValue() << 8);
						frameBuffer2.remove(0);
						frameState = FrameField.FRAMELENGTH_LO;
						break;
					case FRAMELENGTH_LO:
						Logger.logDebug("BluetoothCommManager", "FRAMELENGTH_LO");
						checksum |= (byte) frameBuffer2.get(0)&0xff;
						Logger.logDebug("BluetoothCommManager", "frameLength=" + checksum);

						// This check runs before the low byte is folded into the LRC and removed.
						if (checksum < 0||checksum > 65534)
						{
							Logger.logDebug("BluetoothCommManager", "FrameLength is wrong!");
							ErrorCodeException e = new ErrorCodeException("FrameLength is wrong!");
							e.setCode(-2);
							throw e;
						}

						frameByte = (byte) (frameByte
								^ ((Byte) frameBuffer2.get(0)).byteValue());
						frameBuffer2.remove(0);
						// The payload length is stored through setTimeout and read back through
						// getTimeout.
						frameParser.setTimeout(checksum);

						frameState = FrameField.FRAMEDATA;
						break;
					case FRAMEDATA:
						// At most one payload byte is taken per loop pass. With a zero length, no
						// byte is taken and the state moves straight to LRC.
						if (frameBufferB.size() < frameParser.getTimeout()) {
							frameByte = (byte) (frameByte
									^ ((Byte) frameBuffer2.get(0)).byteValue()); //calc LRC

							frameBufferB.add(frameBuffer2.get(0));
							frameBuffer2.remove(0);
						}
						if (frameBufferB.size() == frameParser.getTimeout()) {
							Logger.logDebug("BluetoothCommManager", "FRAMEDATA--read all data=" + frameBufferB.size());
							frameParser.setPrefix(frameBufferB);
							frameState = FrameField.FRAMELRC;
						}
						break;
					case FRAMELRC:
						Logger.logDebug("BluetoothCommManager", "FRAMELRC");
						byte frameLrc = (byte) frameBuffer2.get(0);
						frameBuffer2.remove(0);
						int calcLRC = frameByte&0xff;
						int compareLRC = frameLrc&0xff;
						Logger.logDebug("BluetoothCommManager", " calcLRC:"+(calcLRC) +" compareLRC:"+(compareLRC));
						// The running XOR must equal the received LRC byte. It is reset to 0 only
						// on a match.
						if (frameByte == frameLrc)
						{
							frameParser.setFlags(frameLrc);
							frameByte = 0;
							frameState = FrameField.FRAMEETX;
						}
						else
						{
							ErrorCodeException e = new ErrorCodeException("FrameLRC is wrong!"
									+" calcLRC:"+(frameByte&0xff) +" compareLRC:"+(compareLRC));
	  				lock.lock();
							// The LRC failure is recorded under lock so other threads can see it.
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
							frameParser.setFooter(((Byte)frameBuffer2.get(0)));
							frameBuffer2.remove(0);
							Logger.logDebug("BluetoothCommManager", "rawDataList size=" + frameBuffer2.size());
							// The payload is copied into a new list because frameBufferB is
							// cleared and reused for the next frame.
							ArrayList data3=new ArrayList();
							for(int k=0;k<frameBufferB.size();k++)
							{
								data3.add(frameBufferB.get(k));
							}
							ProtocolFrame ret =new ProtocolFrame(frameParser.getMode(),data3);
							ret.setLength(frameParser.getSequence());
							frameBufferB.clear();

							frameState = FrameField.STX;
							// A fresh builder per frame keeps fields from leaking into the next
							// frame.
							frameParser = new FrameBuilder();

	  				lock.lock();
							if (commHandler != null)
							{
								// Status 2 moves to state 4 and marks a frame as ready.
								if (getStatus() == 2)
								{
									setState(4);
									isFrameReady=true;
								}
								Logger.logDebug("BluetoothCommManager", "UnPackBluetoothFrame-send data handle event");
								// The frame is delivered with arg1 0. If commHandler is null, it
								// is dropped.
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
			// Rethrows unchanged, so callers see the ErrorCodeException with its code.
			throw sneakyThrow(t);
		}
	}

	private DiscoverHandler discoverHandler;

	public synchronized void stopDiscovery2()
	{
		Logger.logDebug("BluetoothCommManager", "stopDiscovery()--begin--");
		Logger.logDebug("BluetoothCommManager", "sSearchState=" + searchState);
		// When no search was started, only the final message is sent.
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
					// Unregistering a receiver that is not registered throws
					// IllegalArgumentException, which is logged and ignored.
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
		// Sent on every call, whatever the search state.
		discoverHandler.obtainMessage(1).sendToTarget();
	}

	// Rethrows any throwable unchanged, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
