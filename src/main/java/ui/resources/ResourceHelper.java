/*
 * Reads a color state list or drawable from a styled attribute, first loading it by resource id
 * through ContextCompat and otherwise taking the TypedArray's own value.
 */
package ui.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

abstract public class ResourceHelper {
	public static ColorStateList getColorStateList(Context context, TypedArray attrs, int attr) {
		ColorStateList csl = null;
		// When the attribute holds no resource reference, getResourceId returns 0 and the inline
		// value read below is used; an absent attribute yields null.
		if (attrs.hasValue(attr)) {
			int resourceIdAttr = attrs.getResourceId(attr, 0);
			if (resourceIdAttr != 0) {
				csl = ContextCompat.getColorStateList(context, resourceIdAttr);
			}
		}
		if (csl == null) {
			csl = attrs.getColorStateList(attr);
		}
		return csl;
	}

	public static Drawable getDrawable(Context context, TypedArray attrs, int attr) {
		Drawable drawable = null;
		if (attrs.hasValue(attr)) {
			int resourceIdAttr = attrs.getResourceId(attr, 0);
			if (resourceIdAttr != 0) {
				drawable = ContextCompat.getDrawable(context, resourceIdAttr);
			}
		}
		if (drawable == null) {
			drawable = attrs.getDrawable(attr);
		}
		return drawable;
	}
}
