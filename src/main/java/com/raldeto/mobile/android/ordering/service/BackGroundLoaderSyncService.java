/*
 * Runs a background data refresh each time it is started, for example by ProcessTimerReceiver.
 * onCreate caches the application and its managers. onStartCommand checks that no load is running,
 * that a user with an id is signed in and that the device is online. It then resets the contact
 * manager's state, selects the stored nutrition club and hands nutrition clubs, consumption plans
 * and contacts to the loading manager in one array. On that path the service does not stop itself;
 * when the checks fail it detaches from the event bus and stops.
 */
package com.raldeto.mobile.android.ordering.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.AbstractManager;
import com.raldeto.mobile.android.ordering.manager.data.ConsumptionPlansManager;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.LoadingDataDialogManager;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;

public class BackGroundLoaderSyncService extends Service {

	public static final String TAG = "BkgLoaderSyncService";
	public static final String OS_COOKIE = "os=android";
	HlMainApplication application;
	NutritionClubsManager nutritionClubsManager;
	ReceiptManager receiptManager;
	private LoadingDataDialogManager loadingDataDialogManager;
	private ContactManager contactManager;
	private ConsumptionPlansManager consumptionPlansManager;

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (HlMainApplication) getApplicationContext();
		nutritionClubsManager = application.getNutritionClubsManager();
		loadingDataDialogManager = application.getLoadingDataDialogManager();
		contactManager = application.getContactManager();
		consumptionPlansManager = application.getConsumptionPlansManager();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Skipping when isLoading() is true keeps a timer tick from starting a second load over
		// one already in progress.
		if (!loadingDataDialogManager.isLoading()
				&& application.getAuthTenticatedUser() != null
				&& application.getAuthTenticatedUser().getId() != null
				&& application.isOnline()) {
			// The club id is stored per user and locale: user 42 with locale code en reads key
			// nutritionClubId_42_en, and an empty string comes back when nothing is stored.
			final String nutritionClubId = application
					.getSharedPreferences()
					.getString(
							"nutritionClubId_"
									+ application.getAuthTenticatedUser()
											.getId() + "_"
									+ application.getLocaleCode(), "");
			if (nutritionClubId != null) {
				// The contact manager is reset before loading so the background load does not
				// reuse the operator filter, search text or skip position left from earlier use,
				// and its dialog flag is turned off.
				contactManager.setClearTables(true);
				contactManager.clearSkip();
				contactManager.setOperatorIdFor(null);
				contactManager.setSearchText(null);
				contactManager.setCrm(false);
				contactManager.setShowDialog(false);
				nutritionClubsManager.setNcSelected(nutritionClubId);
				loadingDataDialogManager
						.loadData(
								application,
								false,
								new AbstractManager[] { (AbstractManager) nutritionClubsManager,
										(AbstractManager) consumptionPlansManager,
										(AbstractManager) contactManager });
			}
		} else {
			if (application.getEventBus()
					.isRegistered(this)) {
				application.getEventBus().unregister(this);
			}
			stopSelf();
		}
		return START_NOT_STICKY;
	}
}
