/*
 * Feeds a two-level navigation drawer list to the advrecyclerview expandable adapter, taking
 * counts, items and ids from the NavigationDrawerOptionsManager. Binding turns each item's stored
 * names into drawable and string resources, hides the indicators of pinned groups and blocks their
 * expansion. All rows share one click listener that routes by the container's view id, posting a
 * selection event on the default EventBus and, for leaf rows, notifying an optional
 * RecyclerClickListener. Group containers carry their position as a string tag and child
 * containers carry their SubMenuItem, which the click handler reads back.
 */
package com.raldeto.mobile.android.ordering.fragment.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.event.MenuItemSelectedEvent;
import com.raldeto.mobile.android.ordering.event.SubMenuItemSelectedEvent;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;
import com.raldeto.mobile.android.ordering.widget.ExpandableItemIndicator;

import tracing.ClickTracer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;

public class NavigationRecyclerViewAdapter extends AbstractExpandableItemAdapter<NavigationRecyclerViewAdapter.MyGroupViewHolder, NavigationRecyclerViewAdapter.MyChildViewHolder> {

    private static final String TAG = "MyExpandableItemAdapter";
    private static final String DEBUG = "debug";
    private NavigationDrawerOptionsManager mProvider;
    RecyclerClickListener mRecyclerClickListener;
    private Context mContext;

    /**
     * Wraps each row click in ClickTracer enter and exit calls, and the finally block makes the
     * exit run even if handling throws.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracer.onClickEnter(v);
            try {
                onClickItemView(v);
            } finally {
                ClickTracer.onClickExit();
            }
        }
    };

    private View.OnLongClickListener mOnMenuLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            final int groupPosition = Integer.parseInt(v.getTag().toString());
            final MenuItem item = mProvider.getGroupItem(groupPosition);
            Toast.makeText(mContext, item.getTitle(), Toast.LENGTH_SHORT).show();
            return false;
        }
    };

    private View.OnLongClickListener mOnSubmenuLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            SubMenuItem item = (SubMenuItem) v.getTag();
            Toast.makeText(mContext, item.getTitle(), Toast.LENGTH_SHORT).show();
            return true;
        }
    };

    /**
     * Callback for clicks that select a leaf entry: either a child row or a group with no sub-item
     * list.
     */
    public static interface RecyclerClickListener {

        void onRecyclerClick();

    }

    /**
     * Only one listener is stored, so a later call replaces the earlier one.
     */
    public void addRecyclerClickListener(RecyclerClickListener recyclerClickListener) {
        mRecyclerClickListener = recyclerClickListener;
    }

    /**
     * Stable ids are enabled, so getGroupId and getChildId must return the same id for the same
     * item across data changes.
     */
    public NavigationRecyclerViewAdapter(Context context, NavigationDrawerOptionsManager provider) {
        mProvider = provider;
        mContext = context;
        setHasStableIds(true);
    }

    // Reads the int value of the named static field of the given class, or -1 if it can't be read.
    public static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // The field is static, so the object passed to getInt is ignored. A missing or
            // inaccessible field, or one that can't be read as an int, throws and yields -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_navigation_submenu_item, parent, false);
        return new MyChildViewHolder(v);
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_navigation_menu_item, parent, false);
        return new MyGroupViewHolder(v);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mProvider.getGroupItem(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Returns 0 when the group has no sub-item list or the entry at that position is null.
        if (mProvider.getGroupItem(groupPosition).getSubMenuItems() == null) {
            return 0;
        } else if(mProvider.getGroupItem(groupPosition).getSubMenuItems().get(childPosition) == null) {
            return 0;
        } else {
            return ((SubMenuItem) mProvider.getGroupItem(groupPosition).getSubMenuItems().get(childPosition)).getId();
        }
    }

    @Override
    public int getGroupItemViewType(int i) {
        // Groups and children each use a single view type, so both holder factories ignore
        // viewType.
        return 0;
    }

    @Override
    public int getChildItemViewType(int i, int i1) {
        return 0;
    }

    /**
     * Requires mContext to be a BaseApplication, because loadLocale is called on it before any
     * string is resolved.
     */
    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {

        ((BaseApplication) mContext).loadLocale();

        // group item
        final MenuItem item = mProvider.getGroupItem(groupPosition);

        // The item's image name is looked up as a drawable in the app package, and getIdentifier
        // returns 0 when no such drawable exists.
        int resId = mContext.getResources().getIdentifier(item.getImageUrl(), "drawable", mContext.getPackageName());
        holder.menuImage.setImageResource(resId);

        // Built-in entries store a string resource name that is resolved here, while user menu
        // entries and null titles are shown as the raw title. A built-in name with no matching
        // resource makes getString(0) throw Resources.NotFoundException.
        if (item.getTitle() != null && !item.isUserMenu()) {

            holder.mTextView.setText(mContext.getString(mContext.getResources().getIdentifier(item.getTitle(), "string", mContext.getPackageName())));

        } else {

            holder.mTextView.setText(item.getTitle());

        }

        holder.mContainer.setOnClickListener(mOnClickListener);
        // The position is stored as a string, and onClickItemView parses it back to fetch the
        // group item.
        holder.mContainer.setTag(Integer.toString(groupPosition));

        // mark as clickable
        holder.itemView.setClickable(true);

        // Pinned groups hide the indicator, which matches onCheckCanExpandOrCollapseGroup refusing
        // to expand or collapse them.
        if (item.isPinned()) {
            holder.mIndicator.setVisibility(View.GONE);
        } else {
            holder.mIndicator.setVisibility(View.VISIBLE);
        }

        final int expandState = holder.getExpandStateFlags();

        // The indicator is updated only when the top bit of the holder's flags is set; bit 4 gives
        // the expanded state and bit 8 says whether to animate. For example, 0x80000004 shows
        // expanded without animation, 0x8000000C animates to expanded, and 0x00000004 leaves the
        // indicator untouched.
        if ((expandState & 0x80000000) != 0) {
            final boolean isExpanded;
            final boolean animateIndicator = ((expandState & 8) != 0);

            if ((expandState & 4) != 0) {
                isExpanded = true;
            } else {
                isExpanded = false;
            }

            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);

        }

        // Clears the stored flags of every expanded group except position 1, so a rebind before
        // the library sets them again finds the top bit clear and skips the indicator update. For
        // example, group 3 bound with 0x80000004 is shown expanded, and then its flags become 0.
        if ((expandState & 4) != 0 && groupPosition != 1) {
            holder.setExpandStateFlags(0);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {

        MenuItem item = mProvider.getGroupItem(groupPosition);

        if (item.isPinned()) {
            return false;
        }

        return true;
    }

    /**
     * Also requires a BaseApplication context for loadLocale.
     */
    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        ((BaseApplication) mContext).loadLocale();

        // child item
        final SubMenuItem item = mProvider.getChildItem(groupPosition, childPosition);

        // A null child leaves the holder showing what it was last bound with, including its old
        // tag and listener.
        if (item != null) {

            androidx.core.hardware.fingerprint.FingerprintManagerCompat biometricManager = androidx.core.hardware.fingerprint.FingerprintManagerCompat.from(mContext);
            // When fingerprint hardware is detected, the notifications option gets a
            // fingerprint-specific label. Every other title, and this one on devices without the
            // hardware, is resolved as a string resource name.
            if(item.getTitle().equals("notifications_enable_option") && biometricManager.isHardwareDetected()) {
                holder.mTextView.setText(R.string.menu_fingerprint_notifications);
            } else {
                holder.mTextView.setText(mContext.getString(mContext.getResources().getIdentifier(item.getTitle(), "string", mContext.getPackageName())));
            }

            // Hidden children still count in getChildCount, and only their container is set to
            // GONE.
            if (item.isHided()) {
                holder.mContainer.setVisibility(View.GONE);
            } else {
                holder.mContainer.setVisibility(View.VISIBLE);
            }

            holder.mContainer.setOnClickListener(mOnClickListener);
            // The tag holds the SubMenuItem itself, which onClickItemView casts back when it posts
            // the selection.
            holder.mContainer.setTag(item);
            holder.setSubMenuItem(item);
        }

    }

    void onClickItemView(View v) {

        // Dispatches by the clicked container's id, and any other id does nothing.
        if(v.getId() == R.id.subMenuContainer) {
            // The listener is notified before the event is posted.
            if(mRecyclerClickListener != null) {
                mRecyclerClickListener.onRecyclerClick();
            }

            EventBus.getDefault().post(new SubMenuItemSelectedEvent((SubMenuItem) v.getTag()));

        } else if(v.getId() == R.id.menuContainer) {
            int groupPosition = Integer.parseInt(v.getTag().toString());
            MenuItem menuItem = mProvider.getGroupItem(groupPosition);

            // Only groups without a sub-item list count as a leaf click for the listener, but
            // groups with sub-items still post the event.
            if(menuItem.getSubMenuItems() == null) {
                if(mRecyclerClickListener != null) {
                    mRecyclerClickListener.onRecyclerClick();
                }
            }

            // Posts on the default EventBus with the group item and its position.
            EventBus.getDefault().post(new MenuItemSelectedEvent(mProvider.getGroupItem(groupPosition), groupPosition));
        }
    }

    /**
     * Holds views from list_navigation_menu_item, and the casts require those ids to be a
     * LinearLayout, an ImageView, a TextView and an ExpandableItemIndicator.
     */
    public static class MyGroupViewHolder extends AbstractExpandableItemViewHolder {

        public TextView mTextView;
        public LinearLayout mContainer;
        public ExpandableItemIndicator mIndicator;
        public ImageView menuImage;

        public MyGroupViewHolder(View v) {
            super(v);
            mContainer = (LinearLayout) v.findViewById(R.id.menuContainer);
            menuImage = (ImageView) v.findViewById(R.id.menuImage);
            mTextView = (TextView) v.findViewById(R.id.menuTitle);
            mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
        }
    }

    /**
     * Holds views from list_navigation_submenu_item and remembers the last SubMenuItem bound to
     * it.
     */
    public static class MyChildViewHolder extends AbstractExpandableItemViewHolder {

        private SubMenuItem subMenuItem;

        public FrameLayout mContainer;
        public TextView mTextView;

        public MyChildViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.subMenuContainer);
            mTextView = (TextView) v.findViewById(R.id.menuTitle);
        }

        public SubMenuItem getSubMenuItem() {
            return subMenuItem;
        }

        public void setSubMenuItem(SubMenuItem child) {
            this.subMenuItem = child;
        }

    }

    private interface Expandable {}

}
