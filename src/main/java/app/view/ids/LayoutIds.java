package app.view.ids;

import com.raldeto.mobile.android.R;

/**
 * Holds layout ids as int constants, taken from the app's resources.
 */
public abstract class LayoutIds {
    public static final int z01_wait_view = R.layout.z01_wait_view;
}
