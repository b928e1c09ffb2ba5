package com.raldeto.mobile.android.ordering.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.raldeto.mobile.android.ordering.R;

/**
 * Inflates splash_screen_layout into itself and notifies a handler each time its children finish
 * drawing.
 */
public class SplashView extends LinearLayout {
	private SplashEvents splashEventHandler = null;
	
	/**
	 * Interface to handle splash view events.
	 */
	public static interface SplashEvents	{
		void onSplashDrawComplete();
	}
	
	public SplashView(Context context) {
		super(context);
		
		// The view paints nothing of its own; dispatchDraw still runs for the inflated children.
		setWillNotDraw(true);
		setDrawingCacheEnabled(false);
		this.setGravity(Gravity.CENTER);
		LayoutInflater inflator = LayoutInflater.from(context);
		inflator.inflate(R.layout.splash_screen_layout, this, true);
		
	}
	
	/**
	 * Fire the Splash Screen draw complete event.
	 * Should be called after the Splash view is drawn to the screen.
	 */
	private void fireSplashDrawCompleteEvent() {
		// With no handler set, the draw event is dropped.
		if (this.splashEventHandler != null) {
			this.splashEventHandler.onSplashDrawComplete();
		}
	}
		
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, so the handler sees a painted splash. This fires on every
		// redraw, not just the first.
		super.dispatchDraw(canvas);
		
		//it's safe to notify the splash event listener at this point
		fireSplashDrawCompleteEvent();
	}
	
	/**
	 * Sets the Splash View event handler. 
	 */
	public void setSplashEventHandler(SplashEvents splashEventHandler) {
		this.splashEventHandler = splashEventHandler;
	}
}
