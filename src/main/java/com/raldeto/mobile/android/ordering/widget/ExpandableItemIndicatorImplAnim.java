/*
 * Animated indicator variant: onInit inflates the shared indicator layout into the indicator and
 * keeps its image view, which must happen before setExpandedState is called.
 */
package com.raldeto.mobile.android.ordering.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatImageView;

import com.raldeto.mobile.android.ordering.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl{
	private AppCompatImageView mImageView;

	@Override
	public void onInit(Context context, AttributeSet attrs,
			int defStyle, ExpandableItemIndicator indicator){
		LayoutInflater.from(context).inflate(
				R.layout.widget_expandable_item_indicator, indicator, true);

		mImageView = (AppCompatImageView)indicator
				.findViewById(R.id.image_view);
	}

	@Override
	public void setExpandedState(boolean expanded, boolean animate){
		// With animate set, the transition drawable for the new state is loaded and started
		// through Animatable so it plays once; otherwise the static end-state icon is shown
		// directly.
		if(animate){
			mImageView
			.setImageResource(
					expanded ? R.drawable.ic_expand_more_to_expand_less
							: R.drawable.ic_expand_less_to_expand_more);
			((Animatable)mImageView.getDrawable()).start();
		}else{
			mImageView
			.setImageResource(expanded ? R.drawable.ic_expand_less
					: R.drawable.ic_expand_more);
		}
	}
}
