package reader.enums;

/**
 * Progress of a reader command: the reader's status codes C000 to C016 and the SDK's own steps.
 */
public enum ProgressStatus {
    CardInserted, ApplicationSelectionStarted, ApplicationSelectionCompleted, FirstPinEntryPrompt,
    RetrytPinEntryPrompt, LasttPinEntryPrompt, PinEntryInProgress, PinEntrySuccessful, PinEntryFailed,
    PleaseRemoveCard, ICCErrorSwipeCard, SwipeErrorReswipeMagStripe, PleaseInsertCard,
    ContactlessTransactionRevertedToContact, MultipleContactlessCardsDetected, CardHolderPressedCancelKey,
    ErrorReadingContactlessCard, ContactlessCardStillInField, FirstEnterNewPINPrompt, ValidateNewPINPrompt,
    RetryEnterNewPINPrompt, PINChangeFailed, PINChangeEnded,
    CommandSent, PleaseSeePhone, SwipeDetected, TapDetected, WaitingforCardSwipe, DeviceBusy, Unknown
}
