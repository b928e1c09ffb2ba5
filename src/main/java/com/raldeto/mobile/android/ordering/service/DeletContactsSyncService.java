/*
 * Deletes locally stored contacts that belong to a list of operators. The list comes from a
 * DeleOperatorConatctStickyEvent when one is pending, or else from an earlier setOperators call or
 * sticky event. For a signed-in user, removeContactsByOperator runs against the nutrition club
 * stored for that user and locale, and OperatorCustomerDeleteFinishesEvent is posted afterwards.
 * The service never stops itself.
 */
package com.raldeto.mobile.android.ordering.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.consumption.DeleOperatorConatctStickyEvent;
import com.raldeto.mobile.android.ordering.event.consumption.OperatorCustomerDeleteFinishesEvent;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.model.member.Operator;

import java.util.List;

public class DeletContactsSyncService extends Service {
	public static final String TAG = "DeletContactsSyncService";
	HlMainApplication application;
	List<Operator> operators;

	public void setOperators(List<Operator> operators) {
		this.operators = operators;
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = (HlMainApplication) getApplicationContext();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// Removing the sticky event consumes it, so one request is handled once; without a pending
		// event the operators field keeps whatever value it already had.
		DeleOperatorConatctStickyEvent stickyEvent = (DeleOperatorConatctStickyEvent) application.getEventBus()
				.removeStickyEvent(DeleOperatorConatctStickyEvent.class);
		if (stickyEvent != null) {
			operators = stickyEvent.getOperators();
		}
		// With no signed-in user or no operator list nothing is deleted and no finish event is
		// posted.
		if (application.getAuthTenticatedUser() != null && operators != null) {
			ContactManager contactManager = application.getContactManager();
			contactManager
					.removeContactsByOperator(
							application
									.getSharedPreferences()
									.getString(
											"nutritionClubId_"
													+ application
															.getAuthTenticatedUser()
															.getId()
													+ "_"
													+ application
															.getLocaleCode(),
											""), operators);
			application.getEventBus()
					.post(new OperatorCustomerDeleteFinishesEvent());
		}
		return START_NOT_STICKY;
	}
}
