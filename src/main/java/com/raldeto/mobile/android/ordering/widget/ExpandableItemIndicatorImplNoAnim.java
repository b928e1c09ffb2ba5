/*
 * Non-animated indicator variant: onInit inflates the shared indicator layout into the indicator
 * and keeps its image view, which must be done before setExpandedState.
 */
package com.raldeto.mobile.android.ordering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;

import com.raldeto.mobile.android.ordering.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {
    private AppCompatImageView mImageView;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyle, ExpandableItemIndicator indicator) {
        LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, indicator, true);

        mImageView = (AppCompatImageView) indicator.findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean expanded, boolean animate) {
        // The animate flag is ignored here; the static icon for the new state is always set
        // directly.
        mImageView.setImageResource(expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }
}
