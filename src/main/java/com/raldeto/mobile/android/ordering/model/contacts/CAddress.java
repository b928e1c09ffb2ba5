package com.raldeto.mobile.android.ordering.model.contacts;

/**
 * Address of a phone contact sent for import. The import reads no addresses from the phone, so
 * none is ever filled.
 */
public class CAddress {
}
