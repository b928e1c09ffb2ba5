/*
 * Drives an audio-jack card reader by sending hex command strings through CardReaderCommand and
 * turning each byte reply into an EnumMap keyed by Parameter for a ResponseCallback. Public calls
 * such as readVersion and waitForSwipe build a command and attach a new CommandHandler. That
 * handler dispatches on the Command to the parsing helpers, and for swipe and EMV results it may
 * chain an EncryptedDataStatus command that carries the first result along. State shared across
 * calls includes the last card's KSN and track, cached version and capability maps, a queue of
 * AIDs sent in batches, the swipe-waiting flag and an idle clock. Opening and closing run on
 * AsyncTasks, and results go to the ConnectionCallback, posted to the main looper when
 * RoamReaderFactory.isEnabled() is true.
 */
package app.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.bluetooth.AudioJackManager;
import app.bluetooth.CommunicationManager;
import app.bluetooth.ExchangeCallback;
import app.device.version.DeviceFileRecord;
import app.device.version.TlvRecord;
import app.device.version.VersionInfo;
import devices.CommunicationChannel;
import reader.devices.BaseDeviceManager;
import reader.devices.Device;
import reader.devices.DeviceController;
import reader.devices.KeyDescriptor;
import reader.devices.RoamReaderFactory;
import reader.enums.CardType;
import reader.enums.Command;
import reader.enums.DataFormat;
import reader.enums.DeviceModel;
import reader.enums.ErrorCode;
import reader.enums.Parameter;
import reader.enums.ProgressStatus;
import reader.enums.ResponseCode;
import reader.enums.ResponseType;
import reader.listeners.ConnectionCallback;
import reader.listeners.ResponseCallback;
import util.Logger;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Landi reader project
 */
public abstract class BaseLandiReader extends BaseDeviceManager implements reader.devices.Device, DeviceController {

    private static final String TAG = "BaseLandiReader";
    /**
     * Largest number of AIDs packed into one SubmitContactlessAIDsList command;
     * takePendingAidBatch splits the queue with it, so 12 pending AIDs go out as batches of 5, 5
     * and 2.
     */
    private static final int SUBMIT_AID_BATCH_SIZE = 5;
    /**
     * Together with IDLE_TIME_LIMIT_SECONDS this gives an idle limit of 2 min + 50 s = 170 s,
     * which isTimedOut compares against the time since the last touchActivity.
     */
    private static final int IDLE_TIME_LIMIT_MINUTES = 2;
    private static final int IDLE_TIME_LIMIT_SECONDS = 50;

    /**
     * reference to last swiped card
     */
    private CardData cardData;
    /**
     * phone headset reciever
     */
    protected HeadsetPlugReceiver headsetReceiver;

    /**
     * Communication manager
     */
    protected CommunicationManager communication;

    /**
     * Set only when a swipe is requested, and cleared by any success, error or timeout.
     * stopWaitingForSwipe acts only while it is set.
     */
    protected boolean waitingForCommand;

    protected boolean headsetMode;

    /**
     * When true, a headset-plugged broadcast starts an OpenDeviceTask with no callback, so the
     * result is reported to connectionListener.
     */
    protected boolean openAfterHeadsetPlug;

    /**
     * Written only by HeadsetPlugReceiver; CloseDeviceTask forwards its close message as an error
     * description only while this is true.
     */
    private boolean headsetPluggedIn;
    /**
     * Passed to every CardReaderCommand created in this class.
     */
    protected int timeoutSeconds = 10;

    /**
     * Starts as failed, is set from the open result code by OpenDeviceTask, and is set back to
     * OPEN_DEVICE_FAILED by CloseDeviceTask.
     */
    protected OpenDeviceResult deviceStatus = OpenDeviceResult.OPEN_DEVICE_FAILED;

    /**
     * Decides whether closing also resets the audio-jack manager, and whether a close that carries
     * a message restarts the reader.
     */
    protected CommunicationManager.DeviceType deviceType = CommunicationManager.DeviceType.AUDIOJACK;

    /**
     * Receives connect and disconnect notices from the open and close tasks, and is reused when a
     * close restarts the reader.
     */
    protected ConnectionCallback connectionListener;
    /**
     * Given to communication.openDevice in connectReader, so it receives the raw exchange events
     * of that connection.
     */
    protected ConnectionHandler connectionHandler;

    /**
     * Its subtitle is the address handed to openDevice; while it is null, the address is null.
     */
    private DeviceFileRecord readerConfig;
    /**
     * Parsed ReadVersion fields kept so readVersion can answer without device traffic;
     * clearDeviceState drops them on stop and on each connection notice.
     */
    private EnumMap readVersionData;
    private EnumMap capabilitiesData;

    /**
     * Kept so that a second start request made while a task is running is logged and ignored
     * instead of starting a second task.
     */
    private OpenDeviceTask openTask;
    private CloseDeviceTask closeTask;
    /**
     * Ordered field layouts that parseFields walks in sequence; this one decodes a contact start
     * or final-selection reply whose technology byte is 0.
     */
    protected List amountDolList;
    /**
     * Layout for contact EMVTransactionData and EMVCompleteTransaction replies whose technology
     * byte is 0 (or 2 for transaction data).
     */
    protected List responseDolList;
    /**
     * Layout for an EMVTransactionData reply whose technology byte is 1.
     */
    protected List contactOnlineDolList;
    /**
     * Queue of TlvRecord AIDs that submitContactlessAids drains from the front, at most five per
     * command.
     */
    private List pendingAids;

    /**
     * Layout for contactless replies, read with two-byte length prefixes on every field.
     */
    protected List contactlessResponseDolList;

    /**
     * Layout for a contactless online reply (technology byte 4 of EMVStartTransaction), also read
     * with length prefixes.
     */
    protected List contactlessOnlineDolList;

    /**
     * context variable
     */
    protected Context context;
    /**
     * Holds -1 until touchActivity first runs; after that it holds the System.nanoTime() value of
     * the last response, error, receive or successful open.
     */
    private long lastActivityNanos = -1;

    /**
     * The receiver and the connection handler are made once here, so connectReader and the
     * broadcast path always have instances to hand out.
     */
    protected BaseLandiReader() {
        super();
        headsetReceiver = new HeadsetPlugReceiver();
        connectionHandler = new ConnectionHandler();
    }


    /**
     * Copies length bytes starting at offset and decodes them as UTF-8; a range past the end of
     * data throws, which the callers catch. UTF-8 is a required charset in Java, so the
     * empty-string fallback is not reached in practice.
     */
    protected String readAsciiField(byte[] data, int offset, int length) {
        byte[] field = new byte[length];
        System.arraycopy(data, offset, field, 0, length);
        try {
            return new String(field, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Hex command sent for ReadVersion when there is no cached version data.
     */
    private String readVersionCommand() {
        return "FF00010000";
    }

    /**
     * Drops both cached maps, so the next readVersion goes to the reader again.
     */
    private void clearDeviceState() {
        capabilitiesData = null;
        readVersionData = null;
    }

    /**
     * Sends the next batch of pending AIDs. onResponse for SubmitContactlessAIDsList calls this
     * again while AIDs remain, so one callback sees one progress note per batch and a single final
     * response. pendingAids must be non-null here, since takePendingAidBatch reads its size.
     */
    private void submitContactlessAids(ResponseCallback callback) {
        CardReaderCommand submitAids = new CardReaderCommand(Command.SubmitContactlessAIDsList,
                buildSubmitAidsCommand(CardType.ContactlessEMV, takePendingAidBatch()),
                timeoutSeconds);
        submitAids.open(isTimedOut(),
                this,
                new CommandHandler(callback));
    }

    /**
     * Follow-up command that fetches the encrypted track after a swipe or EMV reply. The handler
     * is built with the original command and the partial result, so the final answer is reported
     * under the original command with those fields merged in.
     */
    private void sendEncryptedStatus(Command command, EnumMap response, ResponseCallback callback) {
        CardReaderCommand encryptedStatusCommand = new CardReaderCommand(Command.EncryptedDataStatus, encryptedDataStatusCommand(), timeoutSeconds);
        encryptedStatusCommand.open(isTimedOut(), this, new CommandHandler(command, response, callback));
    }

    /**
     * True only when both keys are present, which is what toCardData and packEncryptedTrack need.
     */
    private boolean containsCardData(EnumMap response) {
        return response.containsKey(Parameter.KSN) && response.containsKey(Parameter.EncryptedTrack);
    }

    /**
     * Used by parseFields after a parse exception. It returns false unless the layout asks for
     * both KSN and EncryptedTrack. Otherwise it returns true only when every other listed field is
     * already in the map. For example, the layout [KSN, EncryptedTrack, PAN] with PAN already
     * parsed gives true, and the partial map is then kept without an error code.
     */
    private boolean hasAllRequiredFields(List requiredFields, EnumMap response) {
        if (!requiredFields.contains(Parameter.KSN) || !requiredFields.contains(Parameter.EncryptedTrack)) {
            return false;
        }
        for (Parameter field : (List<Parameter>) requiredFields) {
            if (Parameter.KSN == field || Parameter.EncryptedTrack == field) {
                continue;
            }
            if (!response.containsKey(field)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decides whether a field goes into the EMVTLVData string. A PaddedTag whose hex value is only
     * F characters, or is empty, is left out; every other field is kept.
     */
    private boolean shouldRecordField(Parameter field, String value) {
        switch (field) {
            case PaddedTag:
                return !value.matches("^[F]*$");
            default:
                return true;
        }
    }

    /**
     * Forgets the last card and the cached reader data and reports success; it does not close the
     * connection.
     */
    @Override
    public boolean stop() {
        cardData = null;
        clearDeviceState();
        return true;
    }

    /**
     * Expects at least 36 hex characters: 16 for the PIN block, then 20 for the KSN. Shorter input
     * gives an error map instead of throwing. Text after that, from character 36, becomes
     * PinExtraData, so 40 characters leave 4 extra.
     */
    private EnumMap parseTdesPin(String hex) {
        EnumMap map = new EnumMap(Parameter.class);
        int hexLength = hex.length();
        if (hexLength < 36) {
            map.put(Parameter.ResponseCode, ResponseCode.Error);
            map.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
            return map;
        }
        // The local named ksn below holds the trailing text stored as PinExtraData, while the KSN
        // itself comes from characters 16 to 36 (held in dukpt).
        String pinBlock = hex.substring(0, 16);
        String dukpt = hex.substring(16, 36);
        map.put(Parameter.EncryptedIsoPinBlock, pinBlock);
        map.put(Parameter.KSN, dukpt);
        if (hexLength > 36) {
            String ksn = hex.substring(36);
            map.put(Parameter.PinExtraData, ksn);
        }
        return map;
    }

    /**
     * Reads the layout with fixed widths, so only fields that parseFields treats as variable carry
     * length prefixes.
     */
    private EnumMap parseAmountDol(List amountDolList, byte[] responseData) {
        return parseFields(amountDolList, responseData, false);
    }

    @Override
    public void readVersion(final ResponseCallback callback) {
        // The cache holds only parsed fields, so Command and ResponseCode are added again each
        // time it is served.
        if (readVersionData != null) {
            EnumMap responseMap = new EnumMap(Parameter.class);
            responseMap.put(Parameter.Command, Command.ReadVersion);
            responseMap.put(Parameter.ResponseCode, ResponseCode.Success);
            responseMap.putAll(readVersionData);
            notifyResponse(callback, responseMap);
        } else {
            // No cache: the reply comes back through CommandHandler.onResponse, which fills
            // readVersionData for later calls.
            CardReaderCommand readVersion = new CardReaderCommand(Command.ReadVersion, readVersionCommand(), timeoutSeconds);
            readVersion.open(isTimedOut(), this, new CommandHandler(callback));
        }

    }

    /**
     * Walks records of a 3-byte tag, a 1-byte length and the value, keeping the four known tags
     * and skipping the rest. Null or a reply shorter than 4 bytes gives an empty map.
     */
    private EnumMap parseKeyedCardData(byte[] response) {
        EnumMap map = new EnumMap(Parameter.class);
        if(response == null)
            return map;
        int responseLength = response.length;
        // The loop keeps going while at least 4 bytes remain from index, which is enough for one
        // tag and length header.
        int rangeLastIndex = responseLength - 4;
        if (rangeLastIndex < 0) {
            return map;
        }

        int index;
        Parameter field = null;
        int tagId;
        byte[] tag = new byte[4];
        byte[] length = new byte[4];
        for (index = 0; index <= rangeLastIndex; ) {
            // The tag goes into the last three bytes of a 4-byte buffer whose first byte stays
            // zero, so BigInteger reads it as positive. For example, the bytes DF 81 01 become
            // 0x00DF8101.
            System.arraycopy(response, index, tag, 1, 3);
            tagId = new BigInteger(tag).intValue();
            index += 3;
            // The length byte goes into the last slot, with three zero bytes before it, so it
            // reads as 0 to 255 and never as a negative number.
            System.arraycopy(response, index, length, 3, 1);
            index += 1;

            int len = new BigInteger(length).intValue();
            byte[] value = new byte[len];
            System.arraycopy(response, index, value, 0, len);
            index += len;

            // Only text decoding is guarded here; EncryptedKeyedData is kept as hex, while the
            // other three tags are decoded as UTF-8.
            try {
                if (Parameter.EncryptedKeyedData.getTagId() == tagId) {
                    field = Parameter.EncryptedKeyedData;
                    map.put(field, ByteUtil.bytesToHex(value));
                } else if (Parameter.KSN.getTagId() == tagId) {
                    field = Parameter.KSN;
                    map.put(field, new String(value, "UTF-8"));
                } else if (Parameter.ManuallyEnteredPAN.getTagId() == tagId) {
                    field = Parameter.ManuallyEnteredPAN;
                    map.put(field, new String(value, "UTF-8"));
                } else if (Parameter.KeyedEntryData.getTagId() == tagId) {
                    field = Parameter.KeyedEntryData;
                    map.put(field, new String(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG, e);
            }
        }

        return map;
    }

    private CardData toCardData(EnumMap response){
        // Missing keys give null fields, so callers check containsCardData first or accept nulls.
        return new CardData((String) response.get(Parameter.KSN), (String) response.get(Parameter.EncryptedTrack));
    }

    /**
     * The whole hex string becomes the PIN block; anything shorter than 16 hex characters (8
     * bytes) is reported as InvalidCommandResponse.
     */
    private EnumMap parseMasterSessionPin(String hex) {
        EnumMap map = new EnumMap(Parameter.class);
        int hexLength = hex.length();
        if (hexLength < 16) {
            map.put(Parameter.ResponseCode, ResponseCode.Error);
            map.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
            return map;
        }
        String pinBlock = hex;
        map.put(Parameter.EncryptedIsoPinBlock, pinBlock);

        return map;
    }

    /**
     * Byte 0 is the technology byte and byte 1 the AID count. Each entry is an AID length, the AID
     * bytes, a label length, the UTF-8 label and one priority byte. For example, a 7-byte AID with
     * a 4-byte label takes 1+7+1+4+1 = 14 bytes. Any failure, including a short reply, is logged,
     * and the AIDs parsed so far are returned.
     */
    private List parseAidList(byte[] response) {
        List aidList = new ArrayList();
        try{
            int startAidIndex = 2;
            int responseCount = response[1];
            for (int index = 0; index < responseCount; index++) {
                byte aidLength = response[startAidIndex];
                startAidIndex++;

                byte[] aid = new byte[aidLength];
                System.arraycopy(response, startAidIndex, aid, 0, aid.length);
                String aidHex = ByteUtil.bytesToHex(aid);

                startAidIndex += aidLength;
                byte appLabelLength = response[startAidIndex];

                startAidIndex++;
                byte[] appLabel = new byte[appLabelLength];
                System.arraycopy(response, startAidIndex, appLabel, 0, appLabel.length);
                String appLabelString = new String(appLabel, "UTF-8");

                startAidIndex += appLabelLength;
                // The priority byte is masked to 0 to 255 and written as two uppercase hex digits.
                String priorityTagHex = String.format("%02X", response[startAidIndex] & 0xff);
                startAidIndex++;
                aidList.add(new TlvRecord(aidHex, priorityTagHex, appLabelString));
            }
        }
        catch (Exception e) {
            Logger.error(TAG, e);
        }
        return aidList;
    }

    /**
     * Track 1 is tried first and overwrites the four card fields when it parses. Track 2 is used
     * only when track 1 gives null, and it fills only the fields not already present. Both parsers
     * return Track1Data.
     */
    private void fillCardFieldsFromTracks(EnumMap response) {
        Track1Data track1 = Track1Parser.parse(response.get(Parameter.Track1Data) != null ? response.get(Parameter.Track1Data).toString() : null);
        Track1Data track2 = Track2Parser.parse(response.get(Parameter.Track2Data) != null ? response.get(Parameter.Track2Data).toString() : null);
        if (track1 != null) {
            response.put(Parameter.Last4PANDigits, track1.getLastFourDigits());
            response.put(Parameter.PAN, track1.getAccountNumber());
            response.put(Parameter.CardHolderName, track1.getHolderName());
            response.put(Parameter.CardExpDate, track1.getExpirationDate());
        } else if (track2 != null) {
            if (!response.containsKey(Parameter.Last4PANDigits)) {
                response.put(Parameter.Last4PANDigits, track2.getLastFourDigits());
            }
            if (!response.containsKey(Parameter.PAN)) {
                response.put(Parameter.PAN, track2.getAccountNumber());
            }
            if (!response.containsKey(Parameter.CardHolderName)) {
                response.put(Parameter.CardHolderName, track2.getHolderName());
            }
            if (!response.containsKey(Parameter.CardExpDate)) {
                response.put(Parameter.CardExpDate, track2.getExpirationDate());
            }
        }
    }

    /**
     * Resets the manager as an AudioJackManager; a failed cast or reset is logged, and the
     * reference is cleared in either case.
     */
    private void closeConnection() {
        //close connection with headset
        if (communication != null) {
            try {
                ((AudioJackManager) communication).reset();
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            communication = null;
        }
    }

    private CommunicationManager.DeviceType getConnectionType() {
        return deviceType;
    }

    /**
     * Skips a 13-byte header, or 15 bytes on RP750x, then zero-trims the rest, decodes it and
     * strips non-ASCII. For example, a 40-byte reply on another model leaves 27 bytes of
     * capability text. RawCapabilities holds the whole reply as hex even when no text follows the
     * header.
     */
    private EnumMap parseReaderCapabilities(byte[] response) {
        EnumMap map = new EnumMap(Parameter.class);
        try{
            int defaultIndex = 13;
            if(getModel() == DeviceModel.RP750x)
            {
                defaultIndex = 15;
            }

            int length = response.length - defaultIndex;
            String hex = ByteUtil.bytesToHex(response);
            map.put(Parameter.RawCapabilities, hex);
            if(length > 0) {
                byte[] capability = new byte[length];
                System.arraycopy(response, defaultIndex, capability, 0, length);
                byte[] trim = ByteUtil.trimZeroBytes(capability);
                // Command is set only on this path, so a reply no longer than the header yields
                // just RawCapabilities.
                map.put(Parameter.Command, Command.ReadCapabilities);
                String cap = new String(trim, "UTF-8");
                cap = stripNonAscii(cap);
                map.put(Parameter.ReaderCapabilities, cap);
            }
            else
            {
                Logger.debug("parseReaderCapabilities", "corrupt data");
            }

        } catch (Exception e){
            Logger.error(TAG, e);
        }
        return map;
    }

    private void packEncryptedTrack(EnumMap response) {
        // Builds "$<FormatID>$<Base64 of the track bytes>". Android's Base64.DEFAULT inserts line
        // breaks. EncryptedTrack must be present, because toString is called on it; a missing
        // FormatID prints as null.
        String track = String.format("$%s$%s", response.get(Parameter.FormatID), Base64.encodeToString(util.ByteUtil.hexToBytes(response.get(Parameter.EncryptedTrack).toString()), Base64.DEFAULT));
        response.put(Parameter.PackedEncryptedTrack, track);
    }

    private boolean isOnlineFlagSet(String kernel) {
        // Reads character 21 of the kernel string; a shorter string throws, and
        // parseReaderVersion's catch then keeps only the raw ReaderVersion.
        char flag = kernel.charAt(21);
        return flag == 'P' || flag == 'p';
    }

    private EnumMap parseReaderVersion(byte[] response) {
        EnumMap map = new EnumMap(Parameter.class);
        List emvKernelVersions = new ArrayList<>();
        List onlineEmvKernelVersions = new ArrayList<>();
        try {
            // Replies of 190 bytes or fewer use the older layout: 16 + 3×48 + 3×10 = 190 bytes.
            // Longer ones use 64-byte text fields and extra fields after them.
            boolean newSdk = response.length > 190;

            // The raw reply is stored first, so it survives even if a later field read fails.
            map.put(Parameter.ReaderVersion, new String(response, "UTF-8"));
            int index = 0;
            // Java evaluates arguments left to right, so each index += moves to the next field
            // before it is read. In the new layout, vendor starts at 16, models at 80, the first
            // kernel at 144, and hardware, SRED and hardware id at 208, 218 and 228.
            VersionInfo.Builder builder = new VersionInfo.Builder(readAsciiField(response, index, 16))
                    .vendor(readAsciiField(response, index += 16, newSdk ? 64 : 48))
                    .models(readAsciiField(response, index += newSdk ? 64 : 48, newSdk ? 64 : 48))
                    ;
            // The first kernel string is always filed as offline, with no check of the online
            // flag.
            emvKernelVersions.add(readAsciiField(response, index += newSdk ? 64 : 48, newSdk ? 64 : 48));
            builder = builder.hardwareVersion(readAsciiField(response, index += newSdk ? 64 : 48, 10))
                    .sredVersion(readAsciiField(response, index += 10, 10))
                    .hardwareId(readAsciiField(response, index += 10, 10));
            if (newSdk) {
                // index becomes 238 here, the start of the 64-byte terminal name. The four extra
                // kernels are therefore read at 302, 366, 430 and 494.
                builder = builder.terminalName(readAsciiField(response, index += 10, 64));
                int emvKernelVersionInitial = index;
                // Each extra kernel goes to the online list when character 21 is P or p, and to
                // the offline list otherwise.
                String kernel = readAsciiField(response, emvKernelVersionInitial + 64, 64);
                if (isOnlineFlagSet(kernel)) {
                    onlineEmvKernelVersions.add(kernel);
                } else {
                    emvKernelVersions.add(kernel);
                }
                kernel = readAsciiField(response, emvKernelVersionInitial + 128, 64);
                if (isOnlineFlagSet(kernel)) {
                    onlineEmvKernelVersions.add(kernel);
                } else {
                    emvKernelVersions.add(kernel);
                }
                kernel = readAsciiField(response, emvKernelVersionInitial + 192, 64);
                if (isOnlineFlagSet(kernel)) {
                    onlineEmvKernelVersions.add(kernel);
                } else {
                    emvKernelVersions.add(kernel);
                }
                kernel = readAsciiField(response, emvKernelVersionInitial + 256, 64);
                if (isOnlineFlagSet(kernel)) {
                    onlineEmvKernelVersions.add(kernel);
                } else {
                    emvKernelVersions.add(kernel);
                }
                // Available memory is read at 558 (32 bytes) and additional info at 590 (19
                // bytes), so a full reply in the new layout is 609 bytes.
                builder = builder.availableMemory(readAsciiField(response, emvKernelVersionInitial + 320, 32))
                        .additionalInfo(readAsciiField(response, emvKernelVersionInitial + 352, 19));

            }
            builder = builder.emvKernelVersions(emvKernelVersions)
                    .onlineEmvKernelVersions(onlineEmvKernelVersions);
            map.put(Parameter.ReaderVersionInfo, builder.build());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return map;
    }

    /**
     * A new task is made only when none exists or the last one finished. If one is still running,
     * this call does nothing, and its message is dropped.
     */
    protected void startCloseDeviceTask(String message) {
        if (closeTask == null || closeTask.getStatus() == AsyncTask.Status.FINISHED) {
            closeTask = new CloseDeviceTask(message);
        }
        if (closeTask.getStatus() == AsyncTask.Status.PENDING) {
            Logger.debug(TAG, "CloseDeviceTask started");
            closeTask.execute();
        } else {
            Logger.debug(TAG, "CloseDeviceTask is already running");
        }
    }

    /**
     * Same reuse rule as startCloseDeviceTask. While an open is running, the callback passed here
     * is not used.
     */
    protected void startOpenDeviceTask(OpenDeviceCallback callback) {
        if (openTask == null || openTask.getStatus() == AsyncTask.Status.FINISHED) {
            openTask = new OpenDeviceTask(callback);
        }
        if (openTask.getStatus() == AsyncTask.Status.PENDING) {
            Logger.debug(TAG, "OpenDeviceTask started");
            openTask.execute();
        } else {
            Logger.debug(TAG, "OpenDeviceTask is already running");
        }
    }

    /**
     * Connects reader connection manager
     *
     * @return reader connection reccodes
     */
    int connectReader() {
        // Returns the manager's open code, which OpenDeviceTask maps through
        // OpenDeviceResult.fromCode; -1 means there is no manager.
        if (communication != null) {
            return communication.openDevice(getDeviceAddress(), connectionHandler, CommunicationManager.CommMode.MODE_DUPLEX);
        }
        return -1;
    }

    protected String getDeviceAddress() {
        return readerConfig != null ? readerConfig.getSubtitle() : null;
    }

    /**
     * Walks the layout in order, with the cursor starting at 1 to skip the technology byte. Each
     * field becomes a string in the map, and each non-proprietary field with data is also appended
     * to EMVTLVData as tag, length and value. On an exception, the fields read so far are kept.
     * EMVTLVData is then left out, and an error is added unless hasAllRequiredFields is satisfied.
     */
    private EnumMap parseFields(List commandParams, byte[] responseData, boolean variableLength) {
        EnumMap parsedFields = new EnumMap(Parameter.class);
        int currIndex = 1;
        StringBuilder tlvBuffer = new StringBuilder();
        try {
            for (Object param : commandParams) {
                Parameter paramField = (Parameter) param;
                Parameter _field = paramField;
                Logger.debug("LandiReader", "parsing param " + _field.toString());

                int responseLength = 0;
                // A field is read at its fixed maxLength unless the whole parse is variable, the
                // field is proprietary, or it is a variable-length BINARY field. For example, a
                // fixed 6-byte field at cursor 1 takes bytes 1 to 6 and leaves the cursor at 7.
                if (!variableLength && !_field.isProprietary() && (!_field.isVariableLength() || _field.getFormat() != DataFormat.BINARY)) {
                    responseLength = _field.getMaxLength();
                    Logger.debug("LandiReader", "param isFixedLength:: " + responseLength);
                } else {
                    // Otherwise, a two-byte big-endian length comes before the value, and the
                    // cursor moves past it.
                    responseLength = responseData[currIndex] << 8 | (0xff & responseData[currIndex + 1]);
                    //2 byte length
                    currIndex = currIndex + 2;
                    // A length outside the field's min and max range is only logged; the declared
                    // length is still used to read the field.
                    if (responseLength != 0 && (responseLength < _field.getMinLength() || responseLength > _field.getMaxLength())) {
                        Logger.debug("LandiReader", "param length is inconsistent");
                    } else {
                        Logger.debug("LandiReader", "param variableLength:: " + responseLength);
                    }
                }

                String parsedValue = "";
                if (responseLength > 0) {
                    byte[] response = new byte[responseLength];
                    System.arraycopy(responseData, currIndex, response, 0, responseLength);
                    String fieldValueHex = "";
                    if (_field.getFormat() == DataFormat.ALPHABETIC
                            || _field.getFormat() == DataFormat.ALPHANUMERIC
                            || _field.getFormat() == DataFormat.ALPHANUMERIC_SPECIALCHARACTERS) {
                        // Text fields have their zero bytes trimmed, are decoded as UTF-8 and have
                        // non-ASCII stripped. Their TLV value uses the trimmed bytes, so the TLV
                        // length can be smaller than responseLength.
                        byte[] trim = ByteUtil.trimZeroBytes(response);
                        if(trim != null){
                            parsedValue = new String(trim, "UTF-8");
                            parsedValue = stripNonAscii(parsedValue);
                            fieldValueHex = ByteUtil.bytesToHex(trim);
                        }
                        else
                        {
                            fieldValueHex = ByteUtil.bytesToHex(response);
                        }
                    } else {
                        // Any other format is stored as its hex string, which is also the TLV
                        // value.
                        fieldValueHex = ByteUtil.bytesToHex(response);
                        parsedValue = fieldValueHex;
                    }
                    Logger.debug("LandiReader", "tag-" + _field.toString() + "::length-" + responseLength);
                    parsedFields.put(_field, parsedValue);
                    currIndex += responseLength;

                    if (!_field.isProprietary()) {
                        if (shouldRecordField(_field, fieldValueHex)) {
                            if (responseLength > 255) {
                                // The length is written as 4 hex digits when the raw field is
                                // longer than 255 bytes, and as 2 otherwise. For example, tag 9F02
                                // with 6 bytes gives "9F0206" followed by 12 hex characters.
                                tlvBuffer.append(String.format("%s%04X%s", _field.getTag(), fieldValueHex.length() / 2, fieldValueHex));
                            } else {
                                tlvBuffer.append(String.format("%s%02X%s", _field.getTag(), fieldValueHex.length() / 2, fieldValueHex));
                            }
                        }
                    }
                } else {
                    // A zero length stores an empty string and adds nothing to the TLV data.
                    parsedFields.put(_field, parsedValue);
                }
            }
            parsedFields.put(Parameter.EMVTLVData, tlvBuffer.toString());
            Logger.debug("LandiReader", "input length" + responseData.length + " currIndex " + currIndex);
        } catch (Exception e) {
            if (!hasAllRequiredFields(commandParams, parsedFields)) {
                Logger.error(TAG, e);
                parsedFields.put(Parameter.ResponseCode, ResponseCode.Error);
                parsedFields.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
            }
        }
        return parsedFields;
    }

    /**
     * Reads 18 consecutive 4-byte counters, from offset 0 to offset 68, so a full reply is 72
     * bytes. A shorter reply keeps the counters read so far and adds an error; a 40-byte reply,
     * for example, yields 10 counters and then an error.
     */
    private EnumMap parseDeviceStatistics(byte[] response) {
        EnumMap statisticsEnumMap = new EnumMap(Parameter.class);
        // One buffer is reused for every counter, and each copy overwrites all four bytes.
        byte[] bytes = new byte[4];
        try {
            System.arraycopy(response, 0, bytes, 0, 4);//power on count
            int val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountPowerON, val);
            System.arraycopy(response, 4, bytes, 0, 4);//key press count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountKeyHit, val);
            System.arraycopy(response, 8, bytes, 0, 4);//total swipe count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountTotalSwipes, val);
            System.arraycopy(response, 12, bytes, 0, 4);//Audio Jack Insertions count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountAudioJackInsertions, val);
            System.arraycopy(response, 16, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountUSBEvent, val);
            System.arraycopy(response, 20, bytes, 0, 4);//Total number of bad magnetic swipes count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountBadSwipes, val);
            System.arraycopy(response, 24, bytes, 0, 4);//Total number of fallback swipes count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountFallbackSwipes, val);
            System.arraycopy(response, 28, bytes, 0, 4);//Total number EMV contact card insdrtions count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountChipInsertions, val);
            System.arraycopy(response, 32, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountPowerOnFailForChipCards, val);
            System.arraycopy(response, 36, bytes, 0, 4);//APDU failed for contact EMV cards count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountAPDUFailForChipCards, val);
            System.arraycopy(response, 40, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountRFWupa, val);
            System.arraycopy(response, 44, bytes, 0, 4);//Activate failed for RF EMV cards count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountClessActivateFail, val);
            System.arraycopy(response, 48, bytes, 0, 4);//APDU failed for RF EMV cards count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountClessAPDUFail, val);
            System.arraycopy(response, 52, bytes, 0, 4);//Total Charges count
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountCharges, val);
            System.arraycopy(response, 56, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountBluetoothConnectionsLost, val);
            System.arraycopy(response, 60, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountOutOfBattery, val);
            System.arraycopy(response, 64, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountCompleteCharge, val);
            System.arraycopy(response, 68, bytes, 0, 4);
            val = util.ByteUtil.toInt(bytes);
            statisticsEnumMap.put(Parameter.SystemCountCommands, val);

        } catch (Exception e) {
            Logger.error("parseDeviceStatistics", e);
            statisticsEnumMap.put(Parameter.ResponseCode, ResponseCode.Error);
            statisticsEnumMap.put(Parameter.ErrorCode, ErrorCode.InvalidCommandResponse);
        }
        return statisticsEnumMap;
    }

    /**
     * Byte 0 of the reply selects the layout for each command. DOL replies get FormatID "77" and
     * are parsed with fixed widths (contact) or length prefixes (contactless). An AID list or a
     * magnetic TLV block is parsed by its own helper. A null or empty reply, or any exception,
     * marks the result as Error.
     */
    private EnumMap buildTransactionResponse(Command command, List amountDol,
                                             List responseDol, List contactOnlineDolList,
                                             List contactlessResponseDolList,
                                             List contactlessOnlineDolList, byte[] response) {
        EnumMap transactionResult = new EnumMap(Parameter.class);
        try {
            ResponseType responseType = ResponseType.UNKNOWN;
            CardType cardType = CardType.ContactEMV;
            if (response != null && response.length > 0) {
                switch (command) {
                    case EMVStartTransaction:
                        byte cardTechnology = response[0];
                        // For EMVStartTransaction: 0 means contact amount DOL, 1 an AID list (the
                        // card type stays ContactEMV), 2 magnetic data, 3 a contactless response
                        // DOL and 4 a contactless online DOL. Any other value leaves ResponseType
                        // UNKNOWN.
                        if (cardTechnology == 0) {
                            responseType = ResponseType.CONTACT_AMOUNT_DOL;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseAmountDol(amountDol, response));
                        } else if (cardTechnology == 1) {
                            responseType = ResponseType.LIST_OF_AIDS;
                            transactionResult.put(Parameter.ListOfApplicationIdentifiers, parseAidList(response));
                        } else if (cardTechnology == 2) {
                            responseType = ResponseType.MAGNETIC_CARD_DATA;
                            cardType = CardType.MagneticStripe;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseMagneticCardData(response));
                        } else if (cardTechnology == 3) {
                            responseType = ResponseType.CONTACTLESS_RESPONSE_DOL;
                            cardType = CardType.ContactlessEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseVariableFields(contactlessResponseDolList, response));
                        } else if (cardTechnology == 4) {
                            responseType = ResponseType.CONTACTLESS_ONLINE_DOL;
                            cardType = CardType.ContactlessEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseVariableFields(contactlessOnlineDolList, response));
                        }
                        transactionResult.put(Parameter.ResponseType, responseType);
                        transactionResult.put(Parameter.CardType, cardType);
                        break;
                    case EMVTransactionData:
                        cardTechnology = response[0];
                        // For EMVTransactionData: 0 and 2 both read the contact response DOL, and
                        // 1 reads the contact online DOL.
                        if (cardTechnology == 0) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            cardType = CardType.ContactEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseAmountDol(responseDol, response));
                        } else if (cardTechnology == 1) {
                            transactionResult.put(Parameter.FormatID, "77");
                            responseType = ResponseType.CONTACT_ONLINE_DOL;
                            cardType = CardType.ContactEMV;
                            transactionResult.putAll(parseAmountDol(contactOnlineDolList, response));
                        } else if (cardTechnology == 2) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            cardType = CardType.ContactEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseAmountDol(responseDol, response));
                        }
                        transactionResult.put(Parameter.ResponseType, responseType);
                        transactionResult.put(Parameter.CardType, cardType);
                        break;
                    case EMVCompleteTransaction:
                        cardTechnology = response[0];
                        // For EMVCompleteTransaction: 0 means a contact response DOL, and 1 means
                        // a contactless response read with length prefixes.
                        if (cardTechnology == 0) {
                            responseType = ResponseType.CONTACT_RESPONSE_DOL;
                            cardType = CardType.ContactEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseAmountDol(responseDol, response));
                        } else if (cardTechnology == 1) {
                            responseType = ResponseType.CONTACTLESS_RESPONSE_DOL;
                            cardType = CardType.ContactlessEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseVariableFields(contactlessResponseDolList, response));
                        }
                        transactionResult.put(Parameter.ResponseType, responseType);
                        transactionResult.put(Parameter.CardType, cardType);
                        break;
                    case EMVFinalApplicationSelection:
                        cardTechnology = response[0];
                        // EMVFinalApplicationSelection uses the same contact, AID-list and
                        // magnetic layouts as values 0 to 2 of EMVStartTransaction.
                        if (cardTechnology == 0) {
                            responseType = ResponseType.CONTACT_AMOUNT_DOL;
                            cardType = CardType.ContactEMV;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseAmountDol(amountDol, response));
                        } else if (cardTechnology == 1) {
                            responseType = ResponseType.LIST_OF_AIDS;
                            cardType = CardType.ContactEMV;
                            transactionResult.put(Parameter.ListOfApplicationIdentifiers, parseAidList(response));
                        } else if (cardTechnology == 2) {
                            responseType = ResponseType.MAGNETIC_CARD_DATA;
                            cardType = CardType.MagneticStripe;
                            transactionResult.put(Parameter.FormatID, "77");
                            transactionResult.putAll(parseMagneticCardData(response));
                        }
                        transactionResult.put(Parameter.ResponseType, responseType);
                        transactionResult.put(Parameter.CardType, cardType);
                        break;
                    default:
                        break;
                }
            } else {
                Logger.debug(TAG, "empty repsonse");
                transactionResult.put(Parameter.ResponseCode, ResponseCode.Error);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            transactionResult.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return transactionResult;
    }

    /**
     * Reads every field with a two-byte length prefix, whatever its format.
     */
    private EnumMap parseVariableFields(List commandParams, byte[] responseData) {
        return parseFields(commandParams, responseData, true);
    }

    /**
     * One handler is made for each command sent. Once it delivers a final response, callback is
     * set to null, so any later event reaches no one, because notifyResponse and notifyProgress
     * ignore null. command and extraFields are set only for EncryptedDataStatus follow-ups, where
     * they hold the original command and its partial result.
     */
    class CommandHandler implements CardReaderCallback {
        private EnumMap extraFields;
        private Command command;
        private ResponseCallback callback;

        CommandHandler(ResponseCallback callback){
            this(null, null, callback);
        }

        private CommandHandler(Command command, EnumMap extraFields, ResponseCallback callback){
            this.callback = callback;
            this.command = command;
            this.extraFields = extraFields;
        }

        private void finishWithMessage(EnumMap map, String message, Command originCommand){
            // A message containing either cancel phrase marks the result as cancelled by a
            // cancel-wait command and ends the exchange. Any other error tries to recover the card
            // data with EncryptedDataStatus, and the new handler then owns the callback.
            if(message != null && (message.contains("Cancel exchange success.") || message.contains("Cancel success."))){
                map.put(Parameter.ErrorCode, ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand);
                notifyResponse(callback, map);
                callback = null;
            }
            else {
                sendEncryptedStatus(originCommand, map, callback);
            }
        }

        /**
         * Uses, in order, the KSN and track in the reply, which are also saved as the last card;
         * then the last saved card; and otherwise it fetches them with EncryptedDataStatus. The
         * first two paths pack the track and finish immediately.
         */
        private void handleCardData(Command originCommand, EnumMap response){
            if(containsCardData(response)){
                cardData = toCardData(response);
                packEncryptedTrack(response);
                notifyResponse(callback, response);
                callback = null;
            }
            else if(cardData != null){
                response.put(Parameter.KSN, cardData.getKsn());
                response.put(Parameter.EncryptedTrack, cardData.getEncryptedTrack());
                packEncryptedTrack(response);
                notifyResponse(callback, response);
                callback = null;
            }
            else{
                sendEncryptedStatus(originCommand, response, callback);
            }
        }

        @Override
        public void onStatus(Command command, ProgressStatus status, String
                message) {
            // On RP450c, a pin-entry status is reported to the caller as PleaseSeePhone.
            if (status == ProgressStatus.PinEntryInProgress && getModel() == DeviceModel.RP450c) {
                status = ProgressStatus.PleaseSeePhone;
            }
            Logger.debug(TAG, "LandiCommandHandler::onToast::Command::" + command.toString() + "::message::" + message);
            notifyProgress(callback, status, message);
        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String
                message, byte[] response) {
            if(Logger.isDebugEnabled()){
                if(response != null && response.length > 0) {
                    Logger.debug(TAG, "LandiCommandHandler::onError::Command::" + command.toString() + "::errorCode::" + errorCode + "::message::" + message + "::responseLength::" + response.length);
                }
                else{
                    Logger.debug(TAG, "LandiCommandHandler::onError::Command::" + command.toString() + "::errorCode::" + errorCode + "::message::" + message);
                }
            }
            // Clears the swipe flag before reporting, so a later stopWaitingForSwipe cancels
            // nothing.
            waitingForCommand = false;
            touchActivity();
            EnumMap result = new EnumMap(Parameter.class);
            // When a follow-up status fetch fails, the result is reported under the original
            // command with the fields gathered before. No error code is added, so the earlier data
            // and response code go through unchanged.
            if(Command.EncryptedDataStatus == command && extraFields != null) {
                result.put(Parameter.Command, this.command);
                result.putAll(extraFields);
            }

            if(Command.EncryptedDataStatus != command) {
                result.put(Parameter.Command, command);
                result.put(Parameter.ResponseCode, ResponseCode.Error);
                result.put(Parameter.ErrorCode, errorCode);
            }

            // A lost reader ends the exchange and starts a close. The close message is not null
            // here, so an audio-jack reader is then restarted.
            if(ErrorCode.CardReaderNotConnected == errorCode){
                notifyResponse(callback, result);
                callback = null;
                startCloseDeviceTask(message);
                return;
            }

            switch (command) {
                case EMVStartTransaction:
                case EMVTransactionData:
                case EMVCompleteTransaction:
                case EMVFinalApplicationSelection:
                    // An EMV error reply is still parsed as transaction data, since it can carry
                    // card fields, before the cancel-or-recover step.
                    try {
                        result.putAll(
                                buildTransactionResponse(command, amountDolList,
                                        responseDolList, contactOnlineDolList, contactlessResponseDolList,
                                        contactlessOnlineDolList,
                                        response)
                        );
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    finishWithMessage(result, message, command);
                    break;
                // A failed swipe is still parsed for tracks before the cancel-or-recover step.
                case WaitForMagneticCardSwipe:
                    result.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
                    result.putAll(parseMagneticTracks(response));
                    finishWithMessage(result, message, command);
                    break;
                case RawCommand:
                    if (response != null && response.length > 0) {
                        result.put(Parameter.RawResponse, ByteUtil.bytesToHex(response));
                    }
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                // This covers every other command, including a failed EncryptedDataStatus
                // follow-up.
                default:
                    notifyResponse(callback, result);
                    callback = null;
                    break;
            }
        }

        @Override
        public void onTimeout(Command command, String message) {
            Logger.debug(TAG, "LandiCommandHandler::onCaseTimeout::Command::" + command.toString() + "::message::" + message);
            // A timeout reports ReaderTimeout but does not call touchActivity, so the idle clock
            // keeps running from the last real activity.
            waitingForCommand = false;
            EnumMap result = new EnumMap(Parameter.class);
            result.put(Parameter.Command, command);
            result.put(Parameter.ResponseCode, ResponseCode.Error);
            result.put(Parameter.ErrorCode, ErrorCode.ReaderTimeout);
            notifyResponse(callback, result);
            callback = null;
        }

        @Override
        public void onSend(Command command, String message) {
            Logger.debug(TAG, "LandiCommandHandler::onCaseSent::Command::" + command.toString() + "::message::" + message);
            // Progress hints are sent only while the callback has not been released; the command
            // decides which prompt the user sees.
            if (callback != null) {
                switch (command) {
                    case EMVStartTransaction:
                        notifyProgress(callback, ProgressStatus.PleaseInsertCard, " Command " + command.toString() + " sent. Please Insert Card after beep.");
                        break;
                    case EMVTransactionStop:
                        notifyProgress(callback, ProgressStatus.PleaseRemoveCard, " Command " + command.toString() + " sent. Please remove Card after beep.");
                        break;
                    case WaitForMagneticCardSwipe:
                        notifyProgress(callback, ProgressStatus.WaitingforCardSwipe, " Command " + command.toString() + " sent. Please swipe the card.");
                        break;
                    default:
                        notifyProgress(callback, ProgressStatus.CommandSent, " Command " + command.toString() + " sent. Waiting for response.");
                        break;
                }
            }
        }

        @Override
        public void onResponse(Command command, byte[] response) {
            if(Logger.isDebugEnabled()){
                if(response != null && response.length > 0) {
                    Logger.debug(TAG, "LandiCommandHandler::onSuccess::Command::" + command.toString() + "::responseLength::" + response.length);
                }
                else{
                    Logger.debug(TAG, "LandiCommandHandler::onSuccess::Command::" + command.toString());
                }
            }
            // Clears the swipe flag and resets the idle clock before any parsing, so both happen
            // even if a parser throws.
            waitingForCommand = false;
            touchActivity();
            EnumMap result = new EnumMap(Parameter.class);
            result.put(Parameter.Command, command);
            result.put(Parameter.ResponseCode, ResponseCode.Success);
            switch (command) {
                case EMVFinalApplicationSelection:
                case EMVStartTransaction:
                    result.putAll(
                            buildTransactionResponse(command, amountDolList,
                                    responseDolList, contactOnlineDolList, contactlessResponseDolList,
                                    contactlessOnlineDolList,
                                    response)
                    );
                    // Only card-bearing reply types go through handleCardData. A contactless reply
                    // first gets TapDetected, while an AID list or unknown type is reported as is.
                    if(result.containsKey(Parameter.ResponseType)) {
                        ResponseType responseType = (ResponseType) result.get(Parameter.ResponseType);
                        switch (responseType){
                            case CONTACTLESS_ONLINE_DOL:
                            case CONTACTLESS_RESPONSE_DOL:
                                notifyProgress(callback, ProgressStatus.TapDetected, null);
                                handleCardData(command, result);
                                break;
                            case CONTACT_ONLINE_DOL:
                            case CONTACT_RESPONSE_DOL:
                            case MAGNETIC_CARD_DATA:
                                handleCardData(command, result);
                                break;
                            default:
                                notifyResponse(callback, result);
                                callback = null;
                                break;
                        }
                    }
                    else{
                        notifyResponse(callback, result);
                        callback = null;
                    }

                    break;
                // These replies always go through handleCardData, which may add a follow-up status
                // fetch.
                case EMVTransactionData:
                case EMVCompleteTransaction:
                    result.putAll(
                            buildTransactionResponse(command, amountDolList,
                                    responseDolList, contactOnlineDolList, contactlessResponseDolList,
                                    contactlessOnlineDolList,
                                    response)
                    );
                    handleCardData(command, result);
                    break;
                case RawCommand:
                    if (response != null && response.length > 0) {
                        result.put(Parameter.RawResponse, ByteUtil.bytesToHex(response));
                    }
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case WaitForMagneticCardSwipe:
                    result.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
                    result.putAll(parseMagneticTracks(response));
                    // RP100x packs the swipe result and answers at once. Other models announce the
                    // swipe and fetch the encrypted data with EncryptedDataStatus first.
                    if (getModel() == DeviceModel.RP100x) {
                        packEncryptedTrack(result);
                        notifyResponse(callback, result);
                        callback = null;
                    } else {
                        notifyProgress(callback, ProgressStatus.SwipeDetected, "Card swipe detected. Sending encrypted data status command...");
                        sendEncryptedStatus(command, result, callback);
                    }
                    break;
                case ReadVersion:
                    // Stored so later readVersion calls are answered from memory until
                    // clearDeviceState runs.
                    readVersionData = parseReaderVersion(response);
                    result.putAll(readVersionData);
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case ReadCapabilities:
                    // Cached like the version data, though nothing shown here reads this cache.
                    capabilitiesData = parseReaderCapabilities(response);
                    result.putAll(capabilitiesData);
                    notifyResponse(callback, result);
                    callback = null;
                    break;

                case EncryptedDataStatus:
                    // Reports under the command that started the chain. The fields carried from
                    // the first reply go in before the parsed encrypted data, so the KSN and track
                    // from this reply win. The result is saved as the last card for later
                    // handleCardData calls.
                    result.put(Parameter.Command, this.command);
                    if(this.extraFields != null)
                        result.putAll(this.extraFields);
                    result.putAll(parseEncryptedData(response));
                    cardData = toCardData(result);
                    packEncryptedTrack(result);
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case KeyPadControl:
                    // The PIN block layout follows the configured key type; any other key type, or
                    // no key info, returns Success with no PIN fields.
                    if (getKeyInfo() != null && getKeyInfo().getKeyType() == KeyDescriptor.KeyType.TDES_BLOCK_PIN)
                        result.putAll(parseTdesPin(ByteUtil.bytesToHex(response)));

                    if (getKeyInfo() != null && getKeyInfo().getKeyType() == KeyDescriptor.KeyType.MASTER_SESSION_PIN)
                        result.putAll(parseMasterSessionPin(ByteUtil.bytesToHex(response)));
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case RetrieveKSN:
                    result.put(Parameter.KSN, ByteUtil.bytesToHex(response));
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case BatteryInfo:
                    // The whole reply is turned into an int by ByteUtil.toInt and stored as
                    // BatteryLevel.
                    int level = util.ByteUtil.toInt(response);
                    result.put(Parameter.BatteryLevel, level);
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case CollectKeyedCardData:
                    result.putAll(parseKeyedCardData(response));
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case DeviceStatistics:
                    result.putAll(parseDeviceStatistics(response));
                    notifyResponse(callback, result);
                    callback = null;
                    break;
                case SubmitContactlessAIDsList:
                    // While the queue holds more AIDs, the next batch is sent with the same
                    // callback instead of finishing, so the caller gets one response after the
                    // last batch.
                    if(hasPendingAids()){
                        submitContactlessAids(callback);
                    }
                    else {
                        notifyResponse(callback, result);
                        callback = null;
                    }
                    break;
                default:
                    notifyResponse(callback, result);
                    callback = null;
                    break;
            }
        }
    }
    protected void touchActivity(){
        lastActivityNanos = System.nanoTime();
    }
    protected boolean isTimedOut(){
        // Idle time is measured from the last touchActivity on the monotonic nanosecond clock.
        long idleDuration = System.nanoTime() - lastActivityNanos;
        // True once more than 170 s have passed; the flag is handed to each CardReaderCommand.open
        // call.
        return idleDuration > TimeUnit.MINUTES.toNanos(IDLE_TIME_LIMIT_MINUTES) + TimeUnit.SECONDS.toNanos(IDLE_TIME_LIMIT_SECONDS);
    }

    private String stripNonAscii(String input){
        if(input == null) return null;
        // Removes every character above 0x7F, then trims the edges; null passes through unchanged.
        return input.replaceAll("[^\\x00-\\x7F]", "").trim();
    }

    @Override
    public void setListener(ConnectionCallback listener) {
        connectionListener = listener;
    }

    @Override
    public void waitForSwipe(ResponseCallback callback) {
        Logger.debug(TAG, "startMagStripeTransaction");
        // Set before the command goes out, so stopWaitingForSwipe can cancel it while the reader
        // waits; any response, error or timeout clears it.
        waitingForCommand = true;
        CardReaderCommand magneticStripeSwipe = new CardReaderCommand(Command.WaitForMagneticCardSwipe,
                magneticSwipeCommand(), timeoutSeconds);
        magneticStripeSwipe.open(isTimedOut(), this,
                new CommandHandler(callback));
    }

    /**
     * Hex command for the swipe wait; protected so models can send their own bytes.
     */
    protected String magneticSwipeCommand() {
        return "FF03020003FFFF0000";
    }

    /**
     * Works only when byte 0 is 0x02; otherwise the map is empty. Bytes 2 to 42 are read as text,
     * and the first 20 characters are the KSN. Byte 46 gives the length of the encrypted data that
     * starts at byte 47. For example, 0x40 means 64 bytes. Any failure is logged, and whatever was
     * read is returned.
     */
    protected EnumMap parseEncryptedData(byte[] response){
        EnumMap encAccountMap = new EnumMap(Parameter.class);
        try {
            byte[] track2ExpDate = new byte[41];
            if (response[0] == (byte) 0x02) {
                System.arraycopy(response, 2, track2ExpDate, 0, 41);
                encAccountMap.put(Parameter.KSN, new String(track2ExpDate, "UTF-8").substring(0, 20));

                int dataDigitsCnt;
                int dataDigitsIndex = 47;
                // When the high bit of byte 46 is set, its low 7 bits give the number of length
                // bytes at 47, which ByteUtil.toInt reads. The data follows them. For example,
                // 0x82 means two length bytes, and the data starts at 49.
                if((response[46] & 0x80) > 0) {
                    dataDigitsCnt = response[46] & 0x7F;
                    byte[] dataDigits = new byte[dataDigitsCnt];
                    System.arraycopy(response, 47, dataDigits, 0, dataDigitsCnt);
                    int dataLength = util.ByteUtil.toInt(dataDigits);
                    byte[] encTlvData = new byte[dataLength];
                    System.arraycopy(response, 47 + dataDigitsCnt, encTlvData, 0, dataLength);
                    encAccountMap.put(Parameter.EncryptedTrack, ByteUtil.bytesToHex(encTlvData));
                } else {
                    byte[] encTlvData = new byte[response[46]];
                    System.arraycopy(response, dataDigitsIndex, encTlvData, 0, encTlvData.length);
                    encAccountMap.put(Parameter.EncryptedTrack, ByteUtil.bytesToHex(encTlvData));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return encAccountMap;
    }



    /**
     * Hex command for the EncryptedDataStatus follow-up.
     */
    private String encryptedDataStatusCommand(){
        return "FF84000000";
    }

    /**
     * Byte 0 is a status, and 0 means the tracks follow. Each track has a two-byte length and then
     * its bytes. Track 1 bytes get 32 added, tracks 2 and 3 get 48 added, and the virtual track is
     * copied as is. Each value is stored as hex. FormatID, CardType and the derived card fields
     * are set even when the status reports an error.
     */
    protected EnumMap parseMagneticTracks(byte[] response) {
        EnumMap map = new EnumMap(Parameter.class);
        try {
            int len = response.length;
            int nLength = response[0];
            if (nLength == 0) {
                int index = 1;
                // count is the track length plus one, so the loops copy count - 1 bytes, which is
                // exactly the length field.
                int count = (response[index] * 256 + response[index + 1]) + 1;
                byte[] bJIS2Data = new byte[count - 1];
                for (int i = 0; i < count - 1; ++i) {
                    bJIS2Data[i] = (byte) (response[index + 2 + i] + 32);
                }
                map.put(Parameter.Track1Data, ByteUtil.bytesToHex(bJIS2Data));

                // The next track's zero marker follows track 1's data. For example, a 5-byte track
                // 1 sits at bytes 3 to 7, so the marker is at 8.
                index = 3 + count - 1;
                if (index < len && response[index] == 0) {
                    // Tracks 2 to 4 are read only when a zero marker byte is at index. The length
                    // is at index+1 and index+2, and the data starts at index+3.
                    count = (response[index + 1] * 256 + response[index + 2]) + 1;
                    bJIS2Data = new byte[count - 1];
                    for (int i = 0; i < count - 1; ++i) {
                        bJIS2Data[i] = (byte) (response[index + 3 + i] + 48);
                    }
                    map.put(Parameter.Track2Data, ByteUtil.bytesToHex(bJIS2Data));

                    // Moves past the marker, the two length bytes and the data: count + 2 = length
                    // + 3. For example, a marker at 8 with a 4-byte track puts the next marker at
                    // 15.
                    index += count + 2;
                    if (index < len && response[index] == 0) {
                        count = (response[index + 1] * 256 + response[index + 2]) + 1;
                        bJIS2Data = new byte[count - 1];
                        for (int i = 0; i < count - 1; ++i) {
                            bJIS2Data[i] = (byte) (response[index + 3 + i] + 48);
                        }
                        map.put(Parameter.Track3Data, ByteUtil.bytesToHex(bJIS2Data));

                        index += count + 2;
                        if (index < len && response[index] == 0) {
                            count = (response[index + 1] * 256 + response[index + 2]) + 1;
                            bJIS2Data = new byte[count - 1];
                            for (int i = 0; i < count - 1; ++i) {
                                bJIS2Data[i] = response[index + 3 + i];
                            }
                            map.put(Parameter.VirtualTrackData, ByteUtil.bytesToHex(bJIS2Data));
                        }
                    }
                }
            } else {
                // A non-zero status byte means no tracks were read, so TRACK_READ_ERROR is
                // reported.
                map.put(Parameter.ResponseCode, ResponseCode.Error);
                map.put(Parameter.ErrorCode, ErrorCode.TRACK_READ_ERROR);
            }
            map.put(Parameter.FormatID, "97");
            map.put(Parameter.CardType, CardType.MagneticStripe);
            fillCardFieldsFromTracks(map);

            return map;
        } catch (Exception e) {
            Logger.error(TAG, e);
            map.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return map;
    }


    /**
     * Returns the first offset where seq appears in data, or -1 when it never appears or is longer
     * than data.
     */
    private int findSequence(byte[] data, byte[] seq) {
        int result = -1;
        int j;
        for (int i = 0; i < data.length - seq.length + 1; i++) {
            for (j = 0; j < seq.length; j++) {
                if (data[i + j] != seq[j]) break;
            }
            if (j == seq.length) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Byte 0 is skipped, and the rest is walked as track records with parseTlvTag. The DF 82 25
     * sequence is then searched for to pull out the KSN and the encrypted track. A failure keeps
     * the fields already found and sets Error.
     */
    private EnumMap parseMagneticCardData(byte[] response) {
        EnumMap map = new EnumMap(Parameter.class);
        try{
            int len = response.length;
            int index = 1;// skipping the header byte
            for(; index < len; ){
                // Each call returns a position at least 5 past index, or the end of the array, so
                // this loop always finishes.
                index = parseTlvTag(response, index, map);
            }

            byte[] bytes = new byte[]{(byte)0xDF, (byte)0x82, (byte)0x25};
            int offset = findSequence(response, bytes);

            if(-1 != offset){
                // The byte after the 3-byte sequence gives the length of a text area; its first 20
                // characters are the KSN. For example, with the sequence at 10 and a length of 24
                // at 13, the KSN area is bytes 14 to 37.
                byte lengthTrack = response[offset + 3];
                offset += 4;
                byte[] bufTrack = new byte[lengthTrack];
                System.arraycopy(response, offset, bufTrack, 0, lengthTrack);
                String trackData = new String(bufTrack, "UTF-8");
                trackData = trackData.substring(0, 20);
                map.put(Parameter.KSN, trackData);
                offset += lengthTrack;
                // Skips the text area plus a 3-byte tag and its length byte; that length byte is
                // read next. In the example, the length byte is at 41 and the data starts at 42.
                offset += 4;
                int encryptedLength = response[offset - 1] & 0xFF;

                // As in parseEncryptedData, a high bit means the low 7 bits count the length bytes
                // that follow, and the data starts after them.
                if((encryptedLength & 0x80) > 0) {
                    int noOfDigits = 0x7F & encryptedLength;
                    byte[] encDataBuffer = new byte[noOfDigits];
                    System.arraycopy(response, offset, encDataBuffer, 0, noOfDigits);
                    encryptedLength = util.ByteUtil.toInt(encDataBuffer);
                    offset += noOfDigits;
                }

                byte[] encDataBuffer = new byte[encryptedLength];
                System.arraycopy(response, offset, encDataBuffer, 0, encryptedLength);
                map.put(Parameter.EncryptedTrack, ByteUtil.bytesToHex(encDataBuffer));
            }

            map.put(Parameter.CardType, CardType.MagneticStripe);
            fillCardFieldsFromTracks(map);
        } catch (Exception e) {
            Logger.error(TAG, e);
            map.put(Parameter.ResponseCode, ResponseCode.Error);
        }
        return map;
    }

    /**
     * A record is a track id, two bytes that must both be zero, a two-byte length and the data.
     * Valid ids 1 to 4 store the data as hex and return the index after it. For example, 02 00 00
     * 00 10 followed by 16 bytes gives Track2Data and returns start+21. Any exception returns the
     * array length, which ends the caller's walk.
     */
    private int parseTlvTag(byte[] response, int startIndex, EnumMap responseMap){
        try {
            byte trackId = response[startIndex];
            int index10 = response[startIndex + 1];

            int isValid = 0;
            if (index10 == 0x00) {
                int index11 = response[startIndex + 2];
                if (index11 == 0x00) {
                    isValid = 1;
                }
            }
            byte lengthHi = response[startIndex + 3];
            int lengthLo = response[startIndex + 4];

            int dataLength = lengthHi * 256 + lengthLo;
            startIndex += 5;

            int endIndex = response.length;
            if (isValid == 1 && dataLength > 0 && dataLength + startIndex <= response.length) {
                byte[] trackBuff = new byte[dataLength];
                for (int index = 0; index < dataLength; index++) {
                    trackBuff[index] = response[startIndex + index];
                }
                switch (trackId) {
                    case 1:
                        responseMap.put(Parameter.Track1Data, ByteUtil.bytesToHex(trackBuff));
                        break;
                    case 2:
                        responseMap.put(Parameter.Track2Data, ByteUtil.bytesToHex(trackBuff));
                        break;
                    case 3:
                        responseMap.put(Parameter.Track3Data, ByteUtil.bytesToHex(trackBuff));
                        break;
                    case 4:
                        responseMap.put(Parameter.VirtualTrackData, ByteUtil.bytesToHex(trackBuff));
                        break;
                    default:
                        // A valid record with an unknown id moves past the end, so the caller's
                        // loop stops.
                        startIndex = response.length;
                        break;
                }
                endIndex = startIndex + dataLength;
            }
            else if (trackId >= 1 && trackId <= 4) {
                // An invalid header for ids 1 to 4 skips only its 5 header bytes. An invalid
                // header with any other id keeps endIndex at the array length, which ends the
                // walk.
                endIndex = startIndex;
            }
            return endIndex;
        }
        catch (Exception e) {
            Logger.debug("Exception", e.getMessage());
        }
        return response.length;
    }

    /**
     * Cancels only a pending wait started by waitForSwipe.
     */
    @Override
    public void stopWaitingForSwipe() {
        Logger.debug(TAG, "cancelWait");
        // The flag is cleared as soon as the swipe ends, so a late call sends no cancel. If the
        // resulting error message contains a cancel phrase, the handler reports it as a cancelled
        // command.
        if(waitingForCommand) {
            if (communication != null) {
                communication.cancelExchange();
            }
        }
    }

    @Override
    public DeviceController getController() {
        // This object serves as the controller and, below, as the data channel.
        return this;
    }

    @Override
    public Device getDataChannel() {
        return this;
    }

    /**
     * No channel object of its own: commands go over the communication manager. Models with one
     * override this.
     */
    @Override
    public CommunicationChannel getLastError() {
        return null;
    }

    /**
     * Builds FF8100 followed by a byte, 00 in general or 02 for ContactlessEMV. Then come a
     * 4-hex-digit byte length, the payload and a 00 terminator. The payload is a 2-digit AID count
     * followed by each TlvRecord.encode(). For example, two records of 20 hex characters each give
     * 2 + 40 = 42 characters, or 21 bytes, so the length is "0015".
     */
    private String buildSubmitAidsCommand(CardType aid, List aids){
        StringBuilder command = new StringBuilder();
        StringBuilder aidList = new StringBuilder();
        command.append("FF8100").append("00");
        switch (aid){
            case ContactlessEMV:
                command.replace(command.length() - 2, command.length(), "02");
                break;
        }

        /* number of aids */
        aidList.append(String.format("%02X", aids.size()));

        int len = 0;

        for(Object adiObject : aids){
            TlvRecord aidObject = (TlvRecord) adiObject;
            aidList.append(aidObject.encode());
        }
        /* length */
        len = aidList.length() / 2;
        command.append(String.format("%04X", len));
        /* value - data */
        command.append(aidList);
        /* terminator */
        command.append("00");
        return command.toString();
    }

    private boolean hasPendingAids() {
        return pendingAids != null && pendingAids.size() > 0;
    }

    /**
     * Five or fewer queued AIDs are copied in one batch and the queue is cleared. Otherwise, the
     * first five are removed in order and the rest wait for the next command.
     */
    private List takePendingAidBatch() {
        int batchSize = pendingAids.size();
        if(batchSize <= SUBMIT_AID_BATCH_SIZE){
            List batch = new ArrayList(pendingAids);
            pendingAids.clear();
            return batch;
        }
        else{
            List batch = new ArrayList(SUBMIT_AID_BATCH_SIZE);
            for(int i=0; i<SUBMIT_AID_BATCH_SIZE; i++){
                batch.add(pendingAids.remove(0));
            }
            return batch;
        }
    }

    /**
     * Clears the caches first, so a new connection reads its version again. A failure with a
     * description gives onDisconnected and then onError. The callback must not be null;
     * notifyConnectionOnMain checks this.
     */
    protected void notifyConnection(ConnectionCallback callback, boolean success, String description){
        clearDeviceState();
        if(success) callback.onConnected();
        else callback.onDisconnected();
        if(description != null) callback.onError(description);
    }

    void notifyProgress(final ResponseCallback callback, final ProgressStatus status, final String message){
        if(callback != null) {
            // With the factory enabled, calls made off the main thread are posted to the main
            // looper. On the main thread, or when the factory is disabled, the callback runs on
            // the calling thread.
            if (RoamReaderFactory.isEnabled()) {
                if (Looper.getMainLooper().getThread() == Thread.currentThread()){
                    callback.onProgress(status, message);
                }
                else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onProgress(status, message);
                        }
                    });
                }
            } else {
                callback.onProgress(status, message);
            }
        }
    }

    protected void notifyConnectionOnMain(final ConnectionCallback callback, final boolean success, final String description) {
        if(callback == null) return;

        // Posts to the main looper only when the factory is enabled and the caller is on another
        // thread; otherwise it notifies directly.
        if (RoamReaderFactory.isEnabled() && Looper.getMainLooper().getThread() != Thread.currentThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyConnection(callback, success, description);
                }
            });
        } else {
            notifyConnection(callback, success, description);
        }
    }

    /**
     * Same threading rule as notifyProgress. A null callback, which is a handler that has already
     * finished, is ignored.
     */
    protected void notifyResponse(final ResponseCallback callback, final EnumMap map) {
        if(callback == null) return;

        if (RoamReaderFactory.isEnabled()) {
            if(Looper.getMainLooper().getThread() == Thread.currentThread()){
                callback.onResponse(map);
            }
            else{
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(map);
                    }
                });
            }
        } else {
            callback.onResponse(map);
        }
    }

    /**
     * Raises the music stream one step at a time until it reaches its maximum; context must
     * already be set. It does nothing when the volume is already at maximum.
     */
    protected void adjustVolumeToMax() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int adjustment = maxVolume - currentVolume;

        for (int i = 0; i < adjustment; i++) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
        }
    }

    /**
     * Handles headset insert/removal (Audio jack)
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // State 0 means unplugged and 1 means plugged; a missing extra reads as -1 and is
                // ignored.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Logger.debug(TAG, "Headset is unplugged");
                        headsetPluggedIn = false;
                        break;
                    case 1:
                        Logger.debug(TAG, "Headset is plugged");
                        headsetPluggedIn = true;
                        if (openAfterHeadsetPlug) {
                            startOpenDeviceTask(null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * This runnable open audio jack device in separate thread
     */
    private class OpenDeviceTask extends AsyncTask<Void, Void, Integer> {

        private OpenDeviceCallback callback;

        protected Integer openReader(Void... voids) {
            return connectReader();
        }

        /**
         * Uses the thread-pool executor instead of AsyncTask's serial default, so an open and a
         * close task can run at the same time.
         */
        public void execute() {
            executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[]{});
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return openReader(voids);
        }

        @Override
        protected void onPostExecute(Integer deviceCode) {
            deviceStatus = OpenDeviceResult.fromCode(deviceCode);

            Logger.debug(TAG, "OpenDeviceTask:onPostExecute::deviceStatus::" + deviceStatus.toString());
            if(callback != null){
                callback.onOpened(deviceStatus);
                return;
            }

            String errorDescription = null;
            boolean success = false;
            switch (deviceStatus) {
                case OPEN_DEVICE_SUCCESS:
                    touchActivity();
                    success = true;
                    break;
                case OPEN_DEVICE_FAILED_2:
                case OPEN_DEVICE_FAILED_3:
                case OPEN_DEVICE_FAILED:
                case OPEN_DEVICE_SHAKE_FAILED:
                case OPEN_DEVICE_AUDIO_RECORDFAILED:
                case OPEN_DEVICE_AUDIO_TRACK_FAILED:
                    errorDescription = "Landi OpenDevice Error::" + deviceStatus.toString();
                    break;
            }

            notifyConnectionOnMain(connectionListener, success, errorDescription);
        }

        private OpenDeviceTask(OpenDeviceCallback callback){
            this.callback = callback;
        }
    }

    /**
     * Receives the mapped open result instead of the connection listener when a caller supplies
     * it.
     */
    interface OpenDeviceCallback{
        void onOpened(OpenDeviceResult message);
    }

    /**
     * This runnable close audio jack device in separate thread
     */
    private class CloseDeviceTask extends AsyncTask<Void, Void, Boolean> {

        private String message;

        protected Boolean closeReader(Void... voids) {
            closeDevice();
            if (getConnectionType() == CommunicationManager.DeviceType.AUDIOJACK) {
                closeConnection();
            }
            deviceStatus = OpenDeviceResult.OPEN_DEVICE_FAILED;
            Logger.debug(TAG, "CloseDeviceTask::doInBackground::deviceStatus::" + deviceStatus);
            return true;
        }

        public void execute() {
            executeOnExecutor(THREAD_POOL_EXECUTOR, new Void[]{});
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return closeReader(voids);
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            Logger.debug(TAG, "CloseDeviceTask::onPostExecute::isHeadsetPluggedIn::" + headsetPluggedIn);

            String errorDescription = null;
            // The message becomes an error description only while the headset is plugged in;
            // otherwise the disconnect is reported without one.
            if (headsetPluggedIn) {
                errorDescription = message;
            }

            notifyConnectionOnMain(connectionListener, false, errorDescription);
            if (message != null) {
                if (getConnectionType() == CommunicationManager.DeviceType.AUDIOJACK) {
                    start(context, connectionListener);
                }
            }
        }

        private CloseDeviceTask(String message){
            this.message = message;
        }
    }

    /**
     * Closes the manager and clears it, so later connectReader calls return -1 until a new manager
     * is set.
     */
    private void closeDevice() {
        Logger.debug(TAG, "closeDevice");
        if (communication != null) {
            communication.closeDevice();
            communication = null;
        }
    }

    /**
     * Given to openDevice. It records activity on every receipt and logs the reply's status word.
     * A connection error starts a close task with the error message, so an audio-jack reader is
     * restarted afterwards.
     */
    private class ConnectionHandler implements ExchangeCallback {

        @Override
        public void onReceive(byte[] response) {
            Logger.debug(TAG, "LandiReaderConnectionHandler::onReceive::");
            touchActivity();
            try {
                // The parsed reply is used only for logging; command results reach CommandHandler
                // through CardReaderCommand.
                ApduResponse apduResponse = new ApduResponse(response);
                if(apduResponse.isSuccess()){
                    Logger.debug(TAG, "LandiReaderConnectionHandler::onReceive::success");
                }
                else {
                    Logger.debug(TAG, "LandiReaderConnectionHandler::onReceive::" + apduResponse.getStatusWord());
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }

        @Override
        public void onProgress(byte[] stateChangeFlag) {
            String status = ByteUtil.bytesToHex(stateChangeFlag);
            Logger.debug(TAG, "LandiReaderConnectionHandler::onProgress::" + status);
        }

        @Override
        public void onSendSuccess() {
            Logger.debug(TAG, "LandiReaderConnectionHandler::onSendOK::");
        }

        @Override
        public void onError(int errorCode, String message) {
            Logger.debug(TAG, "LandiReaderConnectionHandler::onError::" + ErrorCode.fromCode(errorCode) + "::message::" + message);
            // The non-null message is what makes CloseDeviceTask restart an audio-jack reader
            // after closing.
            startCloseDeviceTask(message);
        }

        @Override
        public void onTimeout() {
            Logger.debug(TAG, "LandiReaderConnectionHandler::onTimeout::");
        }
    }
}
