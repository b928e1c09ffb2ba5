/*
 * Abstract base class with no fields or methods of its own.
 */
package com.raldeto.mobile.android.ordering.cordova.whitelist;

public abstract class WhitelistBase {

}
