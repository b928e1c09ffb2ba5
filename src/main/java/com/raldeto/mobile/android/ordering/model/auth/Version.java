/*
 * Holds the four parts of a version as Strings, with get_ and set_ accessors that match the
 * underscore field names; nothing parses, compares or validates them.
 */
package com.raldeto.mobile.android.ordering.model.auth;

public class Version {
	
	String _Build;
	String _Major;
	String _Minor;
	String _Revision;	
	
	public String get_Build() {
		return _Build;
	}
	
	public String get_Major() {
		return _Major;
	}
	
	public String get_Minor() {
		return _Minor;
	}
	
	public String get_Revision() {
		return _Revision;
	}
	
	public void set_Build(String _Build) {
		this._Build = _Build;
	}
	
	public void set_Major(String _Major) {
		this._Major = _Major;
	}
	
	public void set_Minor(String _Minor) {
		this._Minor = _Minor;
	}
	
	public void set_Revision(String _Revision) {
		this._Revision = _Revision;
	}
	

}
