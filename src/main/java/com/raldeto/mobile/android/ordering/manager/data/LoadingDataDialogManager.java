/*
 * Contract for running a series of managers' syncs one at a time behind an optional loading
 * dialog, and for checking or ending that run.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import android.content.Context;

import com.raldeto.mobile.android.ordering.manager.AbstractManager;

public interface LoadingDataDialogManager {
    boolean isLoading();
    void loadData(Context context, AbstractManager... managers);
    void loadData(Context context, boolean showDialog,  AbstractManager... managers);

    /**
     * Dismiss dialog.
     */
    void dismiss();
}
