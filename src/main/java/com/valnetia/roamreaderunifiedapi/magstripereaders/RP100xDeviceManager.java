/*
 * Adapts the RP100x audio-jack reader to the DeviceManager, ConfigurationManager and
 * TransactionManager interfaces on top of LandiReader. initialize binds an audio-jack
 * communication manager to the application context and registers for headset-plug and
 * becoming-noisy broadcasts; release undoes that and then runs the base release. Most
 * configuration and transaction calls are not supported. They answer synchronously on the caller's
 * thread with an error map carrying NOT_SUPPORTED_BY_READER. The reader-specific data path is the
 * mag-stripe read: a fixed command string is supplied, and the reply bytes are split into card
 * fields, a masked PAN and an encrypted block that goes to the inherited parser.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.rp150x.comm.api.AudioJackManager;
import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.CardType;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;
import com.valnetia.roamreaderunifiedapi.emvreaders.LandiReader;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RP100xDeviceManager extends LandiReader implements ConfigurationManager, TransactionManager
{

    private static final String LOG_TAG = RP100xDeviceManager.class.getSimpleName();

    private static DeviceManager instance;

    
    
    /**
     * Created on first call and reused afterwards; the private constructor makes this the only way
     * in.
     */
    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            instance = new RP100xDeviceManager();
        }
        return instance;
    }

    private RP100xDeviceManager()
    {
    	super();
        LogUtils.write(LOG_TAG, "RP100x API version::" + CommunicationManagerBase.getLibVersion());
    }

    
    @Override
    public boolean initialize(Context context, DeviceStatusHandler statusHandler)
    {
        // A repeat call first unregisters the receiver from the earlier context, so the same
        // receiver is not left registered twice.
        if (this.context != null)
        {
            if (isRegisteredForHeadsetPlugStateUpdates)
                this.context.unregisterReceiver(mHeadsetPlugStateReceiver);
        }
        // The application context is kept instead of the passed one, so the receiver and the
        // audio-jack manager are tied to the app's lifetime rather than to one Activity.
        this.context = context.getApplicationContext();
        this.currentDeviceStatusHandler = statusHandler;
        LogUtils.write(LOG_TAG, "initialize");
        mCommManager = AudioJackManager.getInstance_2(this.context);
        
        raiseVolume();
        
        // Headset-plug and audio-becoming-noisy broadcasts both go to the same receiver; the flag
        // records the registration for release and for later initialize calls.
        IntentFilter headsetPlugIntentFilter = new IntentFilter();
        headsetPlugIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetPlugIntentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        this.context.registerReceiver(mHeadsetPlugStateReceiver, headsetPlugIntentFilter);
        isRegisteredForHeadsetPlugStateUpdates = true;
        
        isInitialized = true;
        // Always reports success, since no reader is contacted here.
        return true;
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.RP100x;
    }

    @Override
    public DisplayControl getDisplayControl()
    {
        // This reader has no display or keypad control, so callers must check for null.
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl()
    {
        return null;
    }

    @Override
    public boolean release()
    {
        LogUtils.write(LOG_TAG, "release");
        try
        {
            // Close and unregister run inside the try, so a failure is logged and swallowed. The
            // flags are reset only if nothing threw before them, but super.release() runs in every
            // case.
            startCloseDeviceTask(null);
            if (isRegisteredForHeadsetPlugStateUpdates)
            {
                context.unregisterReceiver(mHeadsetPlugStateReceiver);
            }
            isRegisteredForHeadsetPlugStateUpdates = false;
            isInitialized = false;
        }
        catch (Exception e)
        {
            LogUtils.write(LOG_TAG, e.getMessage());
        }
        return super.release();
    }

    @Override
    public void searchDevices(Context context, SearchListener mListener)
    {
        // No scan takes place: exactly one audio-jack device is reported and then discovery
        // completes, both on the calling thread.
        mListener.onDeviceDiscovered(new Device(getType(), CommunicationType.AudioJack, "rp100x", "Audio Jack"));
        mListener.onDiscoveryComplete();
    }

    @Override
    public void getBatteryStatus(DeviceResponseHandler handler)
    {
        // Unsupported, so the error map goes straight to handler.onResponse on the caller's thread
        // instead of being posted. The methods below that build the same map follow this pattern,
        // each tagged with its own Command.
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.BatteryInfo);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void generateBeep(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.GenerateBeep);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }


    @Override
    public void getDeviceCapabilities(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ReadCapabilities);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void clearAIDSList(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ClearAIDsList);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void clearPublicKeys(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ClearPublicKeys);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void resetDevice(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ResetDevice);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void revokePublicKey(PublicKey publicKeyInfo, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.RevokePulicKey);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void setAmountDOL(List<Parameter> tlvList, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ConfigureAmountDOLData);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void setCommandTimeout(Integer milliseconds)
    {
    	// Replaces the inherited mTimeout value.
    	this.mTimeout = milliseconds;
    }

    @Override
    public void setOnlineDOL(List<Parameter> tlvList, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ConfigureOnlineDOLData);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void setResponseDOL(List<Parameter> tlvList, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ConfigureResponseDOLData);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void setUserInterfaceOptions(DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void submitAIDList(Set<ApplicationIdentifier> aidlist, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.SubmitAIDsList);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void submitPublicKey(PublicKey publicKeyInfo, DeviceResponseHandler handler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.SubmitPublicKey);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
    public void registerDeviceStatusHandler(DeviceStatusHandler statusHandler)
    {
        // Replaces the handler that initialize stored.
        this.currentDeviceStatusHandler = statusHandler;
    }

    @Override
    public void loadSessionKey(Integer groupNumber, String mac, String leftPan, String rightPan, String keySlotType, String keyOperations, DeviceResponseHandler deviceHandler)
    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        parsedData.put(Parameter.Command, Command.LoadSessionKey);
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceHandler.onResponse(parsedData);
    }

    @Override
    public void sendCommand(Map<Parameter, Object> requestData, DeviceResponseHandler handler)

    {
        Map<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
        // Echoes whatever Command the request carried; if the request has none, null is stored,
        // which EnumMap allows as a value.
        parsedData.put(Parameter.Command, requestData.get(Parameter.Command));
        parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
        parsedData.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        handler.onResponse(parsedData);
    }

    @Override
	protected String getReadMagStripeCommand()
	{
		return "FF0302000300000000";
	}
	
	@Override
    protected EnumMap<Parameter, Object> parseReadMagneticCardDataCommandResponse(byte[] message)
	{
    	EnumMap<Parameter, Object> parsedData = new EnumMap<>(Parameter.class);
    	try
    	{
    		// Reply layout is three track status bytes, a name-length byte, the name, four expiry
    		// bytes, four leading PAN bytes, four trailing PAN bytes, and then the encrypted block
    		// up to the end.
    		int index = 0; 
    		byte track1_mask = message[index++];
    		byte track2_mask = message[index++];
    		byte track3_mask = message[index++];
    		
    		// The length is a signed Java byte, so 0x80 and above is negative; the allocation then
    		// throws, and the catch path marks the result as an error.
    		byte cardHolderNameLength = message[index++];
    		byte[] cardHolderNameBytes = new byte[cardHolderNameLength];
    		System.arraycopy(message, index, cardHolderNameBytes, 0, cardHolderNameBytes.length);
    		index += cardHolderNameBytes.length;
    		parsedData.put(Parameter.CardHolderName, new String(cardHolderNameBytes));
    		
    		// With a 5-byte name the expiry starts at offset 9, the PAN parts start at 13 and 17,
    		// and the encrypted block starts at 21.
    		byte[] cardExpDateBytes = new byte[4];
    		System.arraycopy(message, index, cardExpDateBytes, 0, cardExpDateBytes.length);
    		index += cardExpDateBytes.length;
    		parsedData.put(Parameter.CardExpDate, new String(cardExpDateBytes));
    		
    		byte[] cardNoFirstFive = new byte[4];
    		byte[] cardNoLastFour = new byte[4];
    		
    		System.arraycopy(message, index, cardNoFirstFive, 0, cardNoFirstFive.length);
    		index += cardNoFirstFive.length;		
    		System.arraycopy(message, index, cardNoLastFour, 0, cardNoLastFour.length);
    		index += cardNoLastFour.length;
    		// The %1s and %2s widths are only minimums, so 4-character parts pass unchanged: 4111
    		// and 1111 become 4111XXXXXXXX1111.
    		parsedData.put(Parameter.PAN, String.format("%1sXXXXXXXX%2s", new String(cardNoFirstFive), new String(cardNoLastFour)));
    		
    		// Everything after the PAN parts is treated as encrypted data. A message shorter than
    		// the fixed fields makes this size negative or a copy run out of bounds, and both
    		// cases are caught below.
    		byte[] encryptedMsgBytes = new byte[message.length - index];
    		System.arraycopy(message, index, encryptedMsgBytes, 0, encryptedMsgBytes.length);
    		
    		parsedData.putAll(parseEncryptedDataStatusCommandResponse(encryptedMsgBytes));
    		// Track statuses are added after putAll, so they override any same keys from the
    		// encrypted-data parse; each is the raw signed byte widened to int.
    		parsedData.put(Parameter.Track1Status, (int)track1_mask);
    		parsedData.put(Parameter.Track2Status, (int)track2_mask);
    		parsedData.put(Parameter.Track3Status, (int)track3_mask);

    		// FormatID and CardType are the same constant values for every successful parse.
    		parsedData.put(Parameter.FormatID, "99");
			parsedData.put(Parameter.CardType, CardType.MagneticStripe);
    	}
    	catch (Exception e)
    	{
    		// Fields parsed before the failure stay in the map alongside the Error response code.
    		LogUtils.write(LOG_TAG, e);
    		parsedData.put(Parameter.ResponseCode, ResponseCode.Error);
    	}
		return parsedData;
	}

    @Override
    public void setExpectedAmountDOL(List<Parameter> tlvList)
    {
    }

    @Override
    public void setExpectedOnlineDOL(List<Parameter> tlvList)
    {
    }

    @Override
    public void setExpectedResponseDOL(List<Parameter> tlvList)
    {
    }
}
