/*
 * Hosts two pages in a ViewPager with sliding tabs: categories at position 0 and shop at position
 * 1. The adapter records each page fragment in a field as it is created or restored. The other
 * methods reach the pages through those fields and skip null ones, except setSwipeRefresh, which
 * has no checks. Swipe refresh stays on for the selected page only: each page change turns both
 * off, then turns the current one on.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.event.PushNotificationEvent;
import com.raldeto.mobile.android.ordering.widget.SlidingTabLayout;

import tracing.ClickTracer;

public class CategoriesContainerFragment extends Fragment {

	ViewPager pager;

	CategoriesFragment categoriesFragment;

	ShopFragment shopFragment;

	SlidingTabLayout tabs;
	int prevPos = 0;

	/**
	 * getItem creates a new page on each call and keeps it in the field; instantiateItem also keeps
	 * pages restored by the fragment manager. The fields therefore hold the pages the pager uses and
	 * stay null until the pager asks for them.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			// Fixed at two pages; the title, creation and capture methods handle positions 0 and 1
			// only, giving "" or null otherwise.
			return 2;

		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
			case 0:
				return getString(R.string.shop_categories);
			case 1:
				return getString(R.string.shop_shop);

			}

			return "";
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				categoriesFragment = new CategoriesFragment();
				return categoriesFragment;
			case 1:
				shopFragment = new ShopFragment();
				return shopFragment;
			}
			return null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The casts rely on position 0 always holding a CategoriesFragment and position 1 a
			// ShopFragment.
			Object item = super.instantiateItem(container, position);
			if (position == 0)
				categoriesFragment = (CategoriesFragment) item;
			else if (position == 1)
				shopFragment = (ShopFragment) item;
			return item;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		View v = inflater.inflate(R.layout.tabs_fragment, container, false);
		pager = (ViewPager) v.findViewById(R.id.pager);
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		pager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));

		tabs = (SlidingTabLayout) v.findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);
		tabs.setViewPager(pager);
		// Every tab gets the same light yellow indicator, whatever its position.
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return ContextCompat.getColor(
						getContext(),
						R.color.common_yellow_light);
			}
		});

		// getStickyEvent leaves the notification on the bus, unlike removeStickyEvent, so another
		// consumer can still act on it.
		PushNotificationEvent notificationEvent = (PushNotificationEvent) ((BaseApplication) getActivity().getApplicationContext())
				.getEventBus().getStickyEvent(PushNotificationEvent.class);
		if (notificationEvent != null
				&& notificationEvent.getType().equals(HlMainActivity.NotificationsTypes.ITEM_IN_STOCK.toString())) {
			// An item-in-stock notification opens the shop tab straight away.
			pager.setCurrentItem(1);
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
ClickTracer.onPageSelectedEnter(position);
try {

				// Turning both pages off first ensures at most one page has refresh on afterwards.
				if (categoriesFragment != null)
					categoriesFragment.setSwipeRefresh(false);
				if (shopFragment != null)
					shopFragment.setSwipeRefresh(false);

				// Reads the current item from the pager itself; a page whose fragment is still
				// null is left off.
				switch (pager.getCurrentItem()) {
				case 0:
					if (categoriesFragment != null)
						categoriesFragment.setSwipeRefresh(true);

					break;
				case 1:

					if (shopFragment != null)
						shopFragment.setSwipeRefresh(true);

					break;

				}
} finally {
ClickTracer.onPageSelectedExit();
}

			}
		});

		return v;
	}

	/**
	 * Reloads only the pages whose fragments have been created or restored.
	 */
	public void reloadWebViews() {
		if (categoriesFragment != null)
			categoriesFragment.reloadWebView();

		if (shopFragment != null)
			shopFragment.reloadWebView();

	}

	/**
	 * Turns swipe refresh off on every existing page, e.g. before another screen takes over.
	 */
	public void resetSwipeRefresh() {
		if (categoriesFragment != null)
			categoriesFragment.setSwipeRefresh(false);

		if (shopFragment != null)
			shopFragment.setSwipeRefresh(false);
	}

	/**
	 * Precondition: the fragment for the current page must already exist, since there is no null
	 * check here.
	 */
	public void setSwipeRefresh() {

		switch (pager.getCurrentItem()) {
		case 0:
			categoriesFragment.setSwipeRefresh(true);

			break;
		case 1:

			shopFragment.setSwipeRefresh(true);

			break;

		}

	}

}
