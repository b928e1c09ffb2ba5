/*
 * Checks whether a point lies inside a view's layout bounds shifted by its current translation, so
 * a moved view is hit where it is drawn; all four edges count as inside.
 */
package com.raldeto.mobile.android.ordering.util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewUtils {
	
	public static boolean hitTest(View targetView, int targetViewPositionX, int targetViewPositionY) {
		// Adding 0.5 before the cast rounds a positive offset to the nearest pixel, e.g. 2.6 gives
		// 3.
		int targetViewTranslationX = (int) (ViewCompat.getTranslationX(targetView) + 0.5f);
		int targetViewTranslationY = (int) (ViewCompat.getTranslationY(targetView) + 0.5f);
		int left = targetView.getLeft() + targetViewTranslationX;
		int right = targetView.getRight() + targetViewTranslationX;
		int t = targetView.getTop() + targetViewTranslationY;
		int b = targetView.getBottom() + targetViewTranslationY;

		return (targetViewPositionX >= left && targetViewPositionX <= right && targetViewPositionY >= t && targetViewPositionY <= b);
	}
}
