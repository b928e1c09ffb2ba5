/*
 * A LinearLayout that switches between hidden and full-height by rewriting its layout height and
 * visibility, remembering the last toggled state in a mode field.
 */
package com.raldeto.mobile.android.ordering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout{
	public static enum Mode {
		COLLAPSED, EXPANDED
	}

	/**
	 * Starts as null, so the first toggle expands; calling collapse or expand directly leaves it
	 * unchanged.
	 */
	private Mode currentMode;

	public ExpandableLinearLayout(Context context){
		super(context);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	public Mode getMode(){
		return this.currentMode;
	}

	public void collapse(){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		// Zero height with GONE takes the layout out of the space it held; setLayoutParams
		// re-applies the edited params so a new layout pass is requested.
		params.height = 0;
		this.setVisibility(View.GONE);
		this.setLayoutParams(params);
	}

	public void expand(){
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		this.setVisibility(View.VISIBLE);
		this.setLayoutParams(params);
	}

	public Mode toggle(){
		if(this.currentMode == Mode.EXPANDED){
			this.collapse();
			this.currentMode = Mode.COLLAPSED;
		}else{
			this.expand();
			this.currentMode = Mode.EXPANDED;
		}

		return this.currentMode;
	}
}
