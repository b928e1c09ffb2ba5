package com.raldeto.mobile.android.ordering.network;

/** Resource identifiers. */
public final class R {
	public static final class string {
		public static final int app_name                    = 0x7f10005e;

		private string() {}
	}
	public static final class style {
		public static final int AppTheme                   = 0x7f110006;

		private style() {}
	}

	private R() {}
}
