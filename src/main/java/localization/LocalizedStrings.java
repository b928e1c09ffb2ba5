/*
 * Looks up localized text in two steps: a string resource named "<prefix>_<id>" holds the name of
 * a second string resource, whose value is returned, or null on any failure. One instance is
 * shared, bound to the first context given.
 */
package localization;

import android.content.Context;
import android.content.res.Resources;

import com.raldeto.mobile.android.application.BaseApplication;

public class LocalizedStrings {
	
static LocalizedStrings instance ;
	
	Context context;
	
	private LocalizedStrings(Context context){
		this.context = context;
		
	}
	
	public static LocalizedStrings getInstance(Context context){
		// Only the first context is kept; the argument of later calls is ignored.
		return  instance == null ? instance = new LocalizedStrings(context) : instance;
	}
	
	public String getString(String plainTextID) {
		// With an empty prefix the key still gets the underscore, so "welcome" looks up
		// "_welcome".
		return getStringWithPrefix(plainTextID, "");
	}
	
	// resolves "<prefix>_<id>" to the name of another string resource and returns that string
	public String getStringWithPrefix(String plainTextID, String prefixID) {
		try {
			String messageID = (prefixID==null ? "" : prefixID) + "_" + plainTextID;
			Resources resource = context.getResources();
			int resID = resource.getIdentifier(messageID, "string", context.getPackageName());
			// An unknown name yields id 0, which makes getString throw; the catch turns that into
			// a null result.
			String messageRef = resource.getString(resID);
			if (messageRef != null) {
				int id = resource.getIdentifier(messageRef, "string", context.getPackageName());
				return context.getString(id );
			}
		} catch (Exception e) {			
		}
		return null;
	}


}
