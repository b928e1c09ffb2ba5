package com.raldeto.mobile.android.ordering.util;

import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;

/**
 * Utility class to assist with SharedPreferences.
 * 
 */
public class SharedPreferencesUtil{

	/**
	 * Do not allow instantiation
	 */
	private SharedPreferencesUtil(){
		// Do nothing.
	}

	/**
	 * Retrieves a value from SharedPreferences, given an instance of it, it's
	 * key, and the class of the value.
	 * 
	 * @param sharedPref The instance of SharedPreferences in which to pull the
	 *            value from.
	 * @param key The key by which we can retrieve the value.
	 * @param clazz The type of class the value should be.
	 * @return T the encapsulated value of the specified clazz.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPreference(
			SharedPreferences sharedPref,
			String key,
			Class<T> clazz){
		T temp = null;
		// A null key returns null without reading the preferences.
		if(key != null){
			// Values are stored as JSON strings; a missing key returns null without parsing.
			String jsonBox = sharedPref.getString(key, null);
			if(jsonBox == null){
				return temp;
			}
			try{
				temp = (T)new GsonBuilder().create().fromJson(jsonBox, clazz);
				// A stored value that parses to null is removed, so later reads of this key find
				// nothing.
				if(temp == null){
					sharedPref.edit().remove(key).commit();
				}
			}
			catch(Exception e){
				// Data that fails to parse is removed as well, and null is returned.
				sharedPref.edit().remove(key).commit();
			}
		}
		return temp;
	}

	/**
	 * Saves a value to SharedPreferences given an instance to your
	 * SharedPreferences, the key by which you want to retrieve it, the value to
	 * save, and the value's class.
	 * 
	 * @param sharedPref The instance of SharedPreferences into which you are
	 *            saving the value.
	 * @param key The key by which you will retrieve the preference.
	 * @param value The value to save into SharedPreferences.
	 * @param clazz The class of the value to save.
	 */
	public static <T> void setPreference(
			SharedPreferences sharedPref,
			String key,
			T value,
			Class<T> clazz){
		String jsonBox = null;
		// If serialization throws, nothing is written and any earlier value for the key stays.
		try{
			jsonBox = new GsonBuilder().create().toJson(value, clazz);
		}
		catch(Exception e){
			return;
		}
		// commit writes synchronously and blocks the calling thread until the write is done.
		sharedPref.edit().putString(key, jsonBox).commit();
	}
}
