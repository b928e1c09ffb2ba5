package com.raldeto.mobile.android.ordering.util;

import com.google.common.io.BaseEncoding;

public class Converter {
	
	/**
	 * Empty private constructor.
	 */
	private Converter(){
		// Do nothing
	}
	
	/**
	 * Converts hexadecimal string to Base64 string.
	 * 
	 * @param source String Hex source being passed
	 * @return String the converted base64 result of the source
	 */
	public static String convertHexToBase64String(String source){
		// Lowercase hex is accepted by uppercasing. Empty or non-hex input returns an empty
		// string.
		if (!source.toUpperCase().matches("[0-9A-F]+")) {
			return "";
		}

		byte[] bytes = BaseEncoding.base16().decode(source.toUpperCase());
		String rtn = BaseEncoding.base64().encode(bytes);
		return rtn;
	}
}
