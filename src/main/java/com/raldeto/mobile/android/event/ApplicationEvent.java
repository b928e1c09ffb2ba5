/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.raldeto.mobile.android.event;

public interface ApplicationEvent {

}
