/*
 * Abstract base type with no members, available for widget classes to extend.
 */
package com.raldeto.mobile.android.ordering.widget;

public abstract class WidgetBaseAlpha {
}
