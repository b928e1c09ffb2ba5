/*
 * Kinds of card a reader reads: contact chip, contactless chip or magnetic stripe.
 */
package reader.enums;

public enum CardType {
    ContactEMV, ContactlessEMV, MagneticStripe
}
