/*
 * Drives an RP750x reader's display and keypad by building hex command strings and sending each as
 * a DeviceCommand for this manager, with replies routed to the caller's DeviceResponseHandler
 * through a ResponseCallback. The manager is a lazily created singleton. It creates one display
 * control and one keypad control on first request, and both use the inherited communication
 * manager and the manager's mTimeout. Operations the reader does not offer never reach the device:
 * they post an error map to the UI thread at once. The PIN prompts also record the PIN type and
 * set canCallCancelWait around the send.
 */
package com.valnetia.roamreaderunifiedapi.emvreaders;

import android.text.TextUtils;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;

import java.util.EnumMap;
import java.util.Map;

public final class RP750XDeviceManager extends AbstractDeviceManager
{
	private static DeviceManager instance;

	/**
	 * Returns the same instance on every call once the first call has created it.
	 */
	public static DeviceManager getInstance()
	{
		if (instance == null)
		{
			instance = new RP750XDeviceManager();
		}
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain a manager.
	 */
	private RP750XDeviceManager()
	{
	}

	@Override
	public DeviceType getType()
	{
		return DeviceType.RP750x;
	}

	@Override
	public DisplayControl getDisplayControl()
	{
		// Built on first use and cached in the inherited field, so later calls return the same
		// control.
		if (mDisplayControl == null)
		{
			mDisplayControl = new RP750XDisplayControl(mCommManager);
		}
		return mDisplayControl;
	}

	@Override
	public KeyPadControl getKeypadControl()
	{
		if (mKeyPadControl == null)
		{
			mKeyPadControl = new RP750XKeyPadControl(mCommManager);
		}
		return mKeyPadControl;
	}

	@Override
	protected String getMacAddressPrefix()
	{
		return "8C:DE:52";
	}

	private class RP750XDisplayControl implements DisplayControl
	{

		private CommunicationManagerBase commManager;

		public RP750XDisplayControl(CommunicationManagerBase commManager)
		{
			this.commManager = commManager;
		}

		@Override
		public void enableBackLight(boolean enable, DeviceResponseHandler deviceHandler)
		{
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			// The flag only selects between two fixed command strings; nothing else in the frame
			// varies.
			String command = enable ? "FF04000300" : "FF04000200";
			new DeviceCommand(Command.DisplayControl, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
		}

		@Override
		public void clearDisplay(DeviceResponseHandler deviceHandler)
		{
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			String command = "FF04000000";
			new DeviceCommand(Command.DisplayControl, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
		}

		@Override
		public void startScreensaver(DeviceResponseHandler handler)
		{
			// Not supported on this reader, so the error map is built locally and posted to the UI
			// thread without contacting the device; stopScreensaver and setBackLightControl answer
			// the same way.
			Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
			parsedData.put(Parameter.Command, Command.DisplayControl);
			parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
			parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
			postResponseOnUiThread(handler, parsedData);
		}

		@Override
		public void stopScreensaver(DeviceResponseHandler handler)
		{
			Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
			parsedData.put(Parameter.Command, Command.DisplayControl);
			parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
			parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
			postResponseOnUiThread(handler, parsedData);
		}

		@Override
		public void setDisplayMode(String displayMode, DeviceResponseHandler deviceHandler)
		{
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			// displayMode is inserted verbatim, so the caller must pass it already hex-encoded; a
			// mode of "02" gives FF040012020100.
			String command = String.format("FF040012%s0100", displayMode);
			new DeviceCommand(Command.DisplayControl, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
		}

		@Override
		public void setBackLightControl(boolean enable, byte duration, DeviceResponseHandler handler)
		{
			Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
			parsedData.put(Parameter.Command, Command.DisplayControl);
			parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
			parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
			postResponseOnUiThread(handler, parsedData);
		}

		@Override
		public void writeText(int startRow, int startColumn, DisplayTextCharset charset, String textHex, DeviceResponseHandler deviceHandler)
		{
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			// Frame layout is this prefix, a charset byte, a length byte, row, column, the text
			// bytes and a trailing 00.
			StringBuilder mBuilder = new StringBuilder("FF0500");
			// EMVL1 maps to the charset byte 00 and EMVL2 to 01.
			if (charset == DisplayTextCharset.EMVL1)
			{
				mBuilder.append("00");
			}
			else if (charset == DisplayTextCharset.EMVL2)
			{
				mBuilder.append("01");
			}
			// The length counts the text bytes plus the row and column bytes, so textHex must be
			// an even-length hex string; a 3-byte text "313233" gives 3 + 2 = 5, written 05.
			mBuilder.append(String.format("%02X", textHex.length() / 2 + 2));
			// Row and column take one byte each, so row 1 and column 2 append 0102.
			mBuilder.append(String.format("%02X%02X", startRow, startColumn));
			mBuilder.append(textHex);
			mBuilder.append("00");
			String command = mBuilder.toString();
			new DeviceCommand(Command.DisplayText, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
		}
	}

	private class RP750XKeyPadControl extends KeyPadControl
	{

		private CommunicationManagerBase commManager;

		public RP750XKeyPadControl(CommunicationManagerBase commManager)
		{
			this.commManager = commManager;
		}

		@Override
		public void setClickFrequency(Integer pressFrequency, Integer releaseFrequency, DeviceResponseHandler deviceHandler)
		{
			// Each frequency is written as four hex digits (two bytes) and followed by 00; a press
			// frequency of 1000 and a release frequency of 500 give 03E801F400.
			String frequency = String.format("%04X%04X00", pressFrequency, releaseFrequency);
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			new DeviceCommand(Command.KeyPadControl, "FF080000" + frequency, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
		}

		@Override
		public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String firstSixDigits, String lastFourDigits, String isoHexPanString, String firstCharacterAsterick,
				final Boolean isOnlinePinBypassAllowed, Integer pinTimeout, DeviceResponseHandler deviceHandler)
		{
			// A timeout above 0xFFFF is rejected because it is written with %04X into a two-byte
			// field, and empty card-number parts are rejected too; the error is posted to the UI
			// thread and nothing is sent.
			if (pinTimeout > 0xFFFF || TextUtils.isEmpty(firstSixDigits) || TextUtils.isEmpty(firstSixDigits) || TextUtils.isEmpty(lastFourDigits) || TextUtils.isEmpty(isoHexPanString))
			{
				Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
				parsedData.put(Parameter.Command, Command.KeyPadControl);
				parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
				parsedData.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
				postResponseOnUiThread(deviceHandler, parsedData);
			}
			else
			{
				StringBuilder mBuilder = new StringBuilder("FF080008");
				String data;
				if (!TextUtils.isEmpty(firstCharacterAsterick))
				{
					// Payload order is the language code in hex, the first six and last four
					// digits, eighteen zero bytes, the PAN in hex, one bypass byte (01 when
					// allowed), the timeout as two bytes, and then the asterisk data prefixed by
					// its byte length.
					data = String.format("%s%s%s000000000000000000000000000000000000%s%02X%04X%02X%s", languageCode.getISO689CodeInHex(), firstSixDigits, lastFourDigits, isoHexPanString,
							isOnlinePinBypassAllowed ? 0x1 : 0x00, pinTimeout, firstCharacterAsterick.length() / 2, firstCharacterAsterick);
				}
				else
				{
					// With no asterisk data the payload ends with a fixed 0000 after the timeout.
					data = String.format("%s%s%s000000000000000000000000000000000000%s%02X%04X0000", languageCode.getISO689CodeInHex(), firstSixDigits, lastFourDigits, isoHexPanString,
							isOnlinePinBypassAllowed ? 0x1 : 0x00, pinTimeout);
				}
				// The length byte counts payload bytes (hex length / 2), so a 60-character payload
				// gives 1E; a 00 closes the frame.
				mBuilder.append(String.format("%02X%s00", data.length() / 2, data));
				String command = mBuilder.toString();
				LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
				// The PIN type and the cancel-wait flag are both set before execute is called.
				setPinType(KeyPadControl.PIN_TYPE.TDES_BLOCK_PIN);
				canCallCancelWait = true;
				new DeviceCommand(Command.KeyPadControl, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
			}
		}
		
		@Override
		public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String firstSixDigits, String lastFourDigits, String isoHexPanString,
				 final Boolean isOnlinePinBypassAllowed, Integer pinTimeout, DeviceResponseHandler deviceHandler)
		{
			StringBuilder mBuilder = new StringBuilder();
			// Builds the same payload as the TDES prompt up to the timeout, with no asterisk tail
			// and no parameter checks; the FF080009 prefix is added at send time.
			String data = String.format("%s%s%s000000000000000000000000000000000000%s%02X%04X", languageCode.getISO689CodeInHex(), firstSixDigits, lastFourDigits, isoHexPanString, isOnlinePinBypassAllowed ? 0x1 : 0x00, pinTimeout);
			mBuilder.append(String.format("%02X%s00", data.length() / 2, data));
			String command = mBuilder.toString();
			LandiReader.ResponseCallback responseCallback = new ResponseCallback(deviceHandler);
			setPinType(KeyPadControl.PIN_TYPE.MASTER_SESSION_PIN);
			
			new DeviceCommand(Command.KeyPadControl, "FF080009" + command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, responseCallback);
			// Here the cancel-wait flag is set only after execute has been called.
			canCallCancelWait = true;
		}

		@Override
		public void collectKeyedCardData(DeviceResponseHandler deviceHandler)
		{
			// Sends a fixed command with no parameters, and the reply is tagged
			// CollectKeyedCardData.
			String command = "FF84010100";
			new DeviceCommand(Command.CollectKeyedCardData, command, mTimeout).execute(shouldSetupConnection(), RP750XDeviceManager.this, new ResponseCallback(deviceHandler));
		}


	}
}
