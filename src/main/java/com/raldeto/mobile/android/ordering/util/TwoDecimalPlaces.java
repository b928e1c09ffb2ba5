package com.raldeto.mobile.android.ordering.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects further input once the accumulated text already holds two digits
 * after the decimal point.
 */
public class TwoDecimalPlaces implements InputFilter{
	/**
	 * Set through setInputText before filtering. Each filter call appends source to it.
	 */
	String inputText;

	@Override
	public CharSequence filter(
			CharSequence source,
			int start,
			int end,
			Spanned dest,
			int dstart,
			int dend){
		inputText = inputText + source;
		if (inputText.contains(".")){
			// Check for a decimal point at the end.
			if (String.valueOf(inputText.charAt(inputText.length() - 1)).equals(".")){
				// User just hit the decimal point
				return null;
			}else if(inputText.length() - 3 > inputText.indexOf(".")){
				// User can not put in any more digits after the decimal points.
				return "";
			}
			return source;
		}
		// Returning null accepts the input unchanged.
		return null;
	}

	/**
	 * @param inputText the inputText to set
	 */
	public void setInputText(String inputText){
		this.inputText = inputText;
	}
}
