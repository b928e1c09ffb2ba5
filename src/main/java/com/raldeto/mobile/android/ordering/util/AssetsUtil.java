package com.raldeto.mobile.android.ordering.util;

import android.content.Context;

import com.google.gson.Gson;
import com.raldeto.mobile.android.ordering.model.CommonPairObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Utility methods to assist with reading files from assets.
 * 
 */
public class AssetsUtil{
	
	/**
	 * Do not allow instantiation
	 */
	private AssetsUtil(){
		// Do nothing.
	}

	/**
	 * Reads the assets file looking for common objects (a standard key-value
	 * pair).
	 * 
	 * @param ctx Context of the app 
	 * @param jsonFile Filename of the json file
	 * @return List<CommonPairObject> List of the common objects from the file
	 */
	public static List<CommonPairObject> getCommonObjectFromJson(
			Context ctx,
			String jsonFile){
		// A missing or unreadable file, a JSON null and an empty object all end in null rather
		// than an empty list, so callers must check for null.
		String remarksTemplatesJSON = loadJSONFromAsset(ctx, jsonFile);
		if(remarksTemplatesJSON != null){
			Gson gson = new Gson();
			// Parsed with the raw Map class, so each key-value pair of the top-level JSON object
			// becomes one CommonPairObject.
			Map<String, String> map_data = gson.fromJson(
					remarksTemplatesJSON,
					Map.class);
			if(map_data != null){
				if(map_data.size() > 0){
					List<CommonPairObject> remarksTemplates = new ArrayList<CommonPairObject>();
					Set<Entry<String, String>> entrySet = map_data.entrySet();
					for(Entry<String, String> item : entrySet){
						remarksTemplates.add(new CommonPairObject(
								item.getKey(),
								item.getValue()));
					}
					return remarksTemplates;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads the assets file looking for specific json file.
	 * 
	 * @param context Context of the app 
	 * @param jsonFile Filename of the json file
	 * @return String Json of the contents of the file
	 */
	public static String loadJSONFromAsset(Context context, String jsonFile){
		String json = null;
		try{
			InputStream is = context.getAssets().open(jsonFile);
			// available() is taken as the whole asset length, and a single read must fill it; a
			// shorter read gives null and no second read is tried.
			int size = is.available();
			byte[] buffer = new byte[size];
			int result = is.read(buffer);
			is.close();
			if(result != size){
				return null;
			}
			json = new String(buffer, "UTF-8");
		}
		catch(IOException ex){
			// Open and read failures are logged and reported as null, the same as a short read.
			ex.printStackTrace();
			return null;
		}
		return json;
	}
}
