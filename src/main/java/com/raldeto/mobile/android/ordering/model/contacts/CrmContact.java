/*
 * An empty class with no fields or methods, usable only as a type.
 */
package com.raldeto.mobile.android.ordering.model.contacts;

public class CrmContact {
}
