package com.raldeto.mobile.android.ordering.model.contact;

/**
 * A phone number of a contact as the server lists it under Phones. The app keeps the number it
 * uses in Address, and reads none of these values.
 */
public class Phone {
}
