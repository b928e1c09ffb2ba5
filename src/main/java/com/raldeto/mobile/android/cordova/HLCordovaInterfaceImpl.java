/*
 * Subclasses Cordova's CordovaInterfaceImpl, passing both constructors straight through and adding
 * a public getter for the inherited activityResultCallback field.
 */
package com.raldeto.mobile.android.cordova;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.ExecutorService;

import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPlugin;

public class HLCordovaInterfaceImpl extends CordovaInterfaceImpl {
	public HLCordovaInterfaceImpl(AppCompatActivity activity) {
		super(activity);
	}

	public HLCordovaInterfaceImpl(AppCompatActivity activity, ExecutorService threadPool) {
		super(activity, threadPool);
    }

	/**
	 * Returns the plugin the base class has recorded to receive an activity result.
	 */
	public CordovaPlugin getActivityResultCallback() {
		return this.activityResultCallback;
	}
}
