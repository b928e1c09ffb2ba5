/*
 * Maps a four-character hex progress code from the card reader to a ProgressStatus value, falling
 * back to Unknown and logging each lookup.
 */
package app.reader;

import reader.enums.ProgressStatus;
import util.Logger;

/**
 * Utility for parsing device status codes
 */
abstract class CardStatusParser {

    /**
     * The code must be non-null, since calling equalsIgnoreCase on null throws
     * NullPointerException. The whole string is compared, so only c000 through c016 map to a named
     * status. CardReaderCommand passes the uppercase hex from ByteUtil.bytesToHex, so progress
     * bytes C0 0A arrive as C00A, equal c00a, and yield ICCErrorSwipeCard.
     */
    protected ProgressStatus parseCardStatus(String code) {
        // Stays Unknown for any code outside the chain, including longer or space-padded strings
        // such as C0000 or c0 00.
        ProgressStatus status = ProgressStatus.Unknown;

        // equalsIgnoreCase lets upper- and lowercase hex digits both match, so C00A and c00a give
        // the same result.
        if (code.equalsIgnoreCase("c000")) {
            status = ProgressStatus.CardInserted;
        } else if (code.equalsIgnoreCase("c001")) {
            status = ProgressStatus.ApplicationSelectionStarted;
        } else if (code.equalsIgnoreCase("c002")) {
            status = ProgressStatus.ApplicationSelectionCompleted;
        } else if (code.equalsIgnoreCase("c003")) {
            status = ProgressStatus.FirstPinEntryPrompt;
        } else if (code.equalsIgnoreCase("c004")) {
            status = ProgressStatus.RetrytPinEntryPrompt;
        } else if (code.equalsIgnoreCase("c005")) {
            status = ProgressStatus.LasttPinEntryPrompt;
        } else if (code.equalsIgnoreCase("c006")) {
            status = ProgressStatus.PinEntryInProgress;
        } else if (code.equalsIgnoreCase("c007")) {
            status = ProgressStatus.PinEntrySuccessful;
        } else if (code.equalsIgnoreCase("c008")) {
            status = ProgressStatus.PinEntryFailed;
        } else if (code.equalsIgnoreCase("c009")) {
            status = ProgressStatus.PleaseRemoveCard;
        } else if (code.equalsIgnoreCase("c00a")) {
            status = ProgressStatus.ICCErrorSwipeCard;
        } else if (code.equalsIgnoreCase("c00b")) {
            status = ProgressStatus.SwipeErrorReswipeMagStripe;
        } else if (code.equalsIgnoreCase("c00c")) {
            status = ProgressStatus.PleaseInsertCard;
        } else if (code.equalsIgnoreCase("c00d")) {
            status = ProgressStatus.ContactlessTransactionRevertedToContact;
        } else if (code.equalsIgnoreCase("c00e")) {
            status = ProgressStatus.MultipleContactlessCardsDetected;
        } else if (code.equalsIgnoreCase("c00f")) {
            status = ProgressStatus.CardHolderPressedCancelKey;
        } else if (code.equalsIgnoreCase("c010")) {
            status = ProgressStatus.ErrorReadingContactlessCard;
        } else if (code.equalsIgnoreCase("c011")) {
            status = ProgressStatus.ContactlessCardStillInField;
        } else if (code.equalsIgnoreCase("c012")) {
            status = ProgressStatus.FirstEnterNewPINPrompt;
        } else if (code.equalsIgnoreCase("c013")) {
            status = ProgressStatus.ValidateNewPINPrompt;
        } else if (code.equalsIgnoreCase("c014")) {
            status = ProgressStatus.RetryEnterNewPINPrompt;
        } else if (code.equalsIgnoreCase("c015")) {
            status = ProgressStatus.PINChangeFailed;
        } else if (code.equalsIgnoreCase("c016")) {
            // c016 is the last code checked; higher codes such as c017 fall through to Unknown.
            status = ProgressStatus.PINChangeEnded;
        }

        // Logs the input and the chosen status on every call, including Unknown results.
        Logger.debug("getEnum", "getEnum::message::" + code + "::returnMessage::"
                + status.toString());

        return status;
    }
}
