package com.raldeto.mobile.android.activty;

import android.app.Activity;

/**
 * Navigation, event-bus and locale operations that AbstractAppActivity provides to every screen.
 */
public interface HlActivity {

    /**
     * Including support for the event bus in an activity
     */
    void initializeEventSupport();

    void navigateTo(Class<? extends Activity> activity);

    void navigateToAndClearTop(Class<? extends Activity> activity);

    /**
     * @return String   the current locale code of the activity
     */
    String getCurrentLocaleCode();
}
