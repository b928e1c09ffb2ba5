package com.raldeto.mobile.android.ordering.model;

/**
 * One entry of the sign-in screen's locale list: a display name and its locale code (as
 * "en-US"). The list sorts by name and shows the name.
 */
public class LocaleModel implements Comparable<LocaleModel> {

	String name;
	String locale;

	public LocaleModel(String name, String locale) {
		this.name = name;
		this.locale = locale;
	}

	public String getName() {
		return name;
	}

	public String getLocale() {
		return locale;
	}

	@Override
	public int compareTo(LocaleModel other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
