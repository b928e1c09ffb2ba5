package com.raldeto.mobile.android.ordering.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Formatter{
	
	private Formatter(){
		// Do nothing (empty constructor)
	}
	/**
	 * Rounds volume point number to 6 decimal places. 
	 * 
	 * @param num float Number to be formatted to 6 decimal places
	 * @return formatted float
	 */
	public static final float formatVolumePoints(float num){
		// Locale.US keeps the separator a period, so Float.valueOf can parse the text in any
		// device locale. For example, 3.1415926 becomes "3.141593".
		DecimalFormat fivePlaces = new DecimalFormat("#0.000000", DecimalFormatSymbols.getInstance(Locale.US));
		float val = Float.valueOf(fivePlaces.format(num));
		return val;
	}
	
	/**
	 * Rounds currency number to 2 decimal places.
	 * 
	 * @param num float Number to be formatted to 2 decimal places
	 * @return formatted float
	 */
	public static final float formatCurrency(float num){
		// Same locale rule as above. For example, 3.14159 is formatted as "3.14" and parsed back
		// to 3.14f.
		DecimalFormat twoPlaces = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
		float val = Float.valueOf(twoPlaces.format(num));
		return val;
	}
	
	/**
	 * Rounds currency number to 2 decimal places.
	 * 
	 * @param num double to be formatted to 2 decimal places.
	 * @return the formatted value as a String
	 */
	public static final String formatCurrencyString(double num){
		// Uses the default locale, so the separator may be a comma; the text is returned and not
		// parsed back.
		DecimalFormat twoPlaces = new DecimalFormat("#0.00");
		String val = twoPlaces.format(num);
		return val;
	}
	
	/**
	 * Formats the phone number by inserting dashes after the third and
	 * sixth digits.
	 * 
	 * @param phone The phone to format.
	 * @return the formatted phone number.
	 */
	public static final String formatPhone(String phone){
		String toReturn = "";
		// Needs at least six characters or substring throws. "5551234567" becomes "555-123-4567".
		String firstPart = phone.substring(0, 3);
		String secondPart = phone.substring(3, phone.length());
		toReturn = firstPart + "-" + secondPart;
		firstPart = toReturn.substring(0, 7);
		secondPart = toReturn.substring(7, toReturn.length());
		toReturn = firstPart + "-" + secondPart;
		return toReturn;
	}
}
