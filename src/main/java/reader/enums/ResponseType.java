package reader.enums;

/**
 * Layout of an EMV transaction response.
 */
public enum ResponseType {
    UNKNOWN, CONTACT_AMOUNT_DOL, CONTACT_RESPONSE_DOL, CONTACT_ONLINE_DOL, CONTACTLESS_RESPONSE_DOL,
    CONTACTLESS_ONLINE_DOL, LIST_OF_AIDS, MAGNETIC_CARD_DATA
}
