/*
 * Home menu for the consumption features, laid out as tiles. Each tile either starts an activity
 * or swaps a fragment into the host's fragmentContainer and sets the host's title. onCreateView
 * fetches the managers from the application and routes every tile to onClick. onResume hides each
 * tile whose menu id is missing from the navigation drawer options; on large screens it also
 * either syncs club data or decides the pro sell tile from cached club settings. Protected tiles
 * go through openPromptDialogInCase, which asks for the operator password when the user's
 * loginAsOperator flag is on. Event-bus handlers re-check the pro tile, answer the kill-switch
 * check and close the loading dialog.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.raldeto.mobile.android.fragment.BaseDialogFragment;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ClubConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.ConfigConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.SellConsumptionLandscapeActivity;
import com.raldeto.mobile.android.ordering.activity.consumption.native_.ConsumptionContainerActivity;
import com.raldeto.mobile.android.ordering.activity.order.SettingsActivity;
import com.raldeto.mobile.android.ordering.activity.receipt.ViewReceiptsActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.dialog.AppSystemNotificationDialog;
import com.raldeto.mobile.android.ordering.dialog.LoadingDataDialog;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchFlagUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.database.NutritionClubsUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;
import com.raldeto.mobile.android.ordering.fragment.login.PromptPasswordFragment;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManager;
import com.raldeto.mobile.android.ordering.manager.CapabilitiesManagerImpl;
import com.raldeto.mobile.android.ordering.manager.NativeKillSwitchManager;
import com.raldeto.mobile.android.ordering.manager.NavigationDrawerOptionsManager;
import com.raldeto.mobile.android.ordering.manager.data.CatalogManager_;
import com.raldeto.mobile.android.ordering.manager.data.NutritionClubsManager;
import com.raldeto.mobile.android.ordering.model.SystemNotification;
import com.raldeto.mobile.android.ordering.model.member.ClubSettings;

import tracing.ClickTracer;

public class ConsumptionHomeFragment extends BaseDialogFragment implements
		View.OnClickListener {

	/**
	 * Menu ids looked up in the navigation drawer options. onResume uses each one to decide
	 * whether its tile stays visible; the receipt and security settings tiles have no id and are
	 * never hidden there.
	 */
	public static final int MENU_ID_SELLCONSUMPTION_PRO = 501;
	public static final int MENU_ID_SELLCONSUMPTION = 502;
	public static final int MENU_ID_CONSUMPTION_MANAGE = 503;
	public static final int MENU_ID_CONSUMPTION_REPORTS = 504;
	public static final int MENU_ID_CLUB_HEALT_REPORTS = 505;
	public static final int MENU_ID_CUSTOMER_CONSUMPTION_REPORTS = 506;
	public static final int MENU_ID_CONSUMPTION_SETTINGS = 507;
	public static final int MENU_ID_PAYMENT_SETTINGS = 508;

	/**
	 * Set in onCreateView. onClick, onResume and both prompt helpers read it, so they all depend
	 * on the view having been created first.
	 */
	HlMainApplication application;

	public static final String TAG = ConsumptionHomeFragment.class
			.getSimpleName();

	TextView titleText;

	CapabilitiesManager capabilitiesManager;
	NativeKillSwitchManager nativeKillSwitchManager;
	NavigationDrawerOptionsManager navigationDrawerOptionsManager;
	NutritionClubsManager nutritionClubsManager;
	CatalogManager_ catalogManager;
	/**
	 * The club id read from the per-user, per-locale preference on each sell tap, then handed to
	 * the clubs manager as the selected club.
	 */
	String nutritionClub;

	/**
	 * The loading dialog that the NutritionClubsResponseSuccessEvent handler closes, when it is
	 * set.
	 */
	LoadingDataDialog dialog;
	/**
	 * Set when the pro sell tile is tapped while the stored kill-switch flag is on. The
	 * kill-switch event can then open the pro screen once the switch turns out to be off.
	 */
	boolean clickPro = false;
	@Override
	public void onClick(View view) {
		// trackClick and trackEnd bracket the whole handler; the finally block makes trackEnd run
		// even if a branch throws.
		ClickTracer.trackClick(view);
		try {
			// The branches are separate ifs rather than else-ifs; a view has one id, so only one
			// of them runs.
			if (view.getId() == R.id.sellConsumptionLayout) {
				// With no signed-in user this tap does nothing.
				if (application.getAuthTenticatedUser() != null) {
					// Example: user 42 with locale en_US reads nutritionClubId_42_en_US, and gets
					// an empty string when no club has been stored.
					nutritionClub = application
							.getSharedPreferences().getString("nutritionClubId_"+application.getAuthTenticatedUser().getId()+"_"+application.getLocaleCode(), "");
					nutritionClubsManager.setNcSelected(nutritionClub);
					// A club with an invalid receipt profile only gets a warning whose OK button
					// does nothing. Otherwise the sell screen opens, in its landscape form on
					// large devices.
					if(nutritionClub!=null&&nutritionClubsManager.getById(nutritionClub)!=null&&nutritionClubsManager.getById(nutritionClub).isInvalidClubReceiptProfile()){
						// warn that the club setup is incomplete
						new AlertDialog.Builder(
								getContext())
								.setTitle(
										R.string.gbl_warning)
								.setMessage(
										getString(R.string.error_nc_setup_incomplete))
								.setPositiveButton(R.string.gbl_ok,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {


											}
										})
								.setIcon(
										android.R.drawable.ic_dialog_alert)
								.show();
					}else {
						if (isLarge()) {
							Intent menucategoryItemIntent = new Intent(getActivity(),SellConsumptionLandscapeActivity.class);
							getActivity().startActivity(menucategoryItemIntent);
						} else {
							Intent menucategoryItemIntent = new Intent(getActivity(),SellConsumptionActivity.class);
							getActivity().startActivity(menucategoryItemIntent);

						}
					}

				}
			}
			if (view.getId() == R.id.sellConsumptionProLayout) {
				// With the stored native kill-switch flag on, the tap asks the kill-switch manager
				// for the system notification instead. NativeKillSwitchFlagUpdatedEvent then
				// decides whether the pro screen opens.
				if(!application.getSharedPreferences().getBoolean("notificationNativeKillSwitch",false)) {
					if (application.getAuthTenticatedUser() != null) {
						nutritionClub = application
								.getSharedPreferences().getString("nutritionClubId_"+application.getAuthTenticatedUser().getId()+"_"+application.getLocaleCode(), "");
						nutritionClubsManager.setNcSelected(nutritionClub);
						// Same club lookup and warning as the plain sell tile, but success opens
						// the native consumption container.
						if (nutritionClub != null && nutritionClubsManager.getById(nutritionClub) != null && nutritionClubsManager.getById(nutritionClub).isInvalidClubReceiptProfile()) {
							// warn that the club setup is incomplete
							new AlertDialog.Builder(
									getContext())
									.setTitle(
											R.string.gbl_warning)
									.setMessage(
											getString(R.string.error_nc_setup_incomplete))
									.setPositiveButton(R.string.gbl_ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {


												}
											})
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.show();
						} else {
							Intent menucategoryItemIntent = new Intent(getActivity(), ConsumptionContainerActivity.class);
							getActivity().startActivity(menucategoryItemIntent);
						}

					}
				}else{
					clickPro = true;
					nativeKillSwitchManager.getSystemNotification();
				}
			}
			if (view.getId() == R.id.manageConsumptionLayout) {
				// The password is needed when there is no user or when the user's
				// enteredConsumption flag is set; in the no-user case the helper posts a logout
				// instead. Otherwise the fragment is swapped in directly.
				if(application.getAuthTenticatedUser() == null || application.getSharedPreferences().getBoolean(application.getAuthTenticatedUser().getId()+"_"+ "enteredConsumption", false)){
					openPromptDialogInCase(new ManageConsumptionFragment(),getString(R.string.consumption_manage));
				}else {

					titleText.setText(getString(R.string.consumption_manage));
					getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fragmentContainer,
									new ManageConsumptionFragment(),
									ManageConsumptionFragment.class.getName())
							.commit();
				}
			}
			// Report tiles set the title and replace the container's fragment, tagged with the
			// class name, with no password check.
			if (view.getId() == R.id.viewReportsLayout) {
				titleText.setText(getString(R.string.consumption_reports));
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragmentContainer,
								new ReportsConsumptionFragment(),
								ReportsConsumptionFragment.class.getName())
						.commit();
			}

			if (view.getId() == R.id.viewClubHealthReportsLayout) {

				titleText.setText(getString(R.string.menu_club_health_report));
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragmentContainer,
								new ClubHealthReportFragment(),
								ClubHealthReportFragment.class.getName())
						.commit();
			}
			
			if (view.getId() == R.id.viewConsumptionsReportsLayout) {

				titleText.setText(getString(R.string.menu_customer_consumptions_report));
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fragmentContainer,
								new CustomerConsumptionsReport(),
								CustomerConsumptionsReport.class.getName())
						.commit();
			}
			
			if (view.getId() == R.id.myClubLayout) {
				Intent menucategoryItemIntent = new Intent(getActivity(),ClubConsumptionActivity.class);
				getActivity().startActivity(menucategoryItemIntent);
			}
			
			// Payment settings opens ConfigConsumptionActivity with IS_RECEIPT set to true, and
			// only after the operator password check.
			if (view.getId() == R.id.paymentSettingsLayout) {
				Intent menucategoryItemIntent = new Intent(getActivity(),ConfigConsumptionActivity.class);
				menucategoryItemIntent.putExtra("IS_RECEIPT", true);
				openPromptDialogInCase(menucategoryItemIntent);
			}
			if(view.getId() == R.id.viewReceiptLayout) {
				// Receipts open in history mode with the CONSUMPTION flag, and without a password.
				Intent menucategoryItemIntent = new Intent(getActivity(),ViewReceiptsActivity.class);
				menucategoryItemIntent.putExtra("CONSUMPTION",true);
				menucategoryItemIntent.putExtra("Type", "history");
				getActivity().startActivity(menucategoryItemIntent);
			}

			// Security settings sits behind the same password check as payment settings.
			if(view.getId() == R.id.secSettingsLayout) {
				openPromptDialogInCase(new Intent(getActivity(), SettingsActivity.class));
			}
		}finally {
			ClickTracer.trackEnd();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Managers are fetched again on each view creation; the event handlers and onResume read
		// these fields.
		application = (HlMainApplication)getActivity().getApplicationContext();
		capabilitiesManager = CapabilitiesManagerImpl.getInstance(application);
		nativeKillSwitchManager = application.getNativeKillSwitchManager();
		nutritionClubsManager = application.getNutritionClubsManager();
		catalogManager = application.getCatalogManager();
		View view = inflater.inflate(R.layout.fragment_consumption_home,
				container, false);

		navigationDrawerOptionsManager = application
				.getNavigationDrawerOptionsManager();
		// the host's toolbar title, which the tiles that open a screen here set
		titleText = (TextView) getActivity().findViewById(R.id.titleText);

		// Every tile shares this fragment as its listener, and onClick tells them apart by view
		// id.
		view.findViewById(R.id.sellConsumptionLayout).setOnClickListener(this);
		view.findViewById(R.id.sellConsumptionProLayout).setOnClickListener(this);
		view.findViewById(R.id.manageConsumptionLayout).setOnClickListener(
				this);
		view.findViewById(R.id.viewReportsLayout).setOnClickListener(this);
		view.findViewById(R.id.viewClubHealthReportsLayout).setOnClickListener(this);
		view.findViewById(R.id.viewConsumptionsReportsLayout).setOnClickListener(this);
		view.findViewById(R.id.myClubLayout).setOnClickListener(this);
		view.findViewById(R.id.paymentSettingsLayout).setOnClickListener(this);
		view.findViewById(R.id.viewReceiptLayout).setOnClickListener(this);
		view.findViewById(R.id.secSettingsLayout).setOnClickListener(this);

		return view;
	}
	public void onEventMainThread(NutritionClubsUpdatedEvent event) {

		// Acts only when the pro menu option exists, club settings are loaded and the screen is
		// large. The pro tile is then shown when the nativeModels capability for the setting type
		// evaluates to allow, and hidden otherwise.
		if (navigationDrawerOptionsManager.exists(MENU_ID_SELLCONSUMPTION_PRO)) {
			ClubSettings setting = nutritionClubsManager.getClubSettings();
			if(setting != null && isLarge()){
				if (navigationDrawerOptionsManager.exists(MENU_ID_SELLCONSUMPTION_PRO)&&getView()!=null&&capabilitiesManager.evaluateCapability("nativeModels", "model", setting.getSettingType()).equals("allow")) {
					getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(
							View.VISIBLE);
				}else{
					getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(
							View.GONE);
				}
			}

		}
	}
	@Override
	public void onPause() {
		// Leaving the screen calls removeDecomCall on the host; onResume ends with checkPOS(true).
		super.onPause();

		((AbstractNavigationActivity) getActivity()).removeDecomCall();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Tiles other than the pro sell tile are only ever set GONE in this class, so once an
		// option is missing its tile stays hidden for the life of this view.
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_SELLCONSUMPTION)) {
			getView().findViewById(R.id.sellConsumptionLayout).setVisibility(
					View.GONE);
		}
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_SELLCONSUMPTION_PRO)) {
			getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(
					View.GONE);
		}
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_CONSUMPTION_MANAGE)) {
			getView().findViewById(R.id.manageConsumptionLayout).setVisibility(
					View.GONE);
		}

		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_CONSUMPTION_REPORTS)) {
			getView().findViewById(R.id.viewReportsLayout).setVisibility(
					View.GONE);
		}
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_CLUB_HEALT_REPORTS)) {
			getView().findViewById(R.id.viewClubHealthReportsLayout)
					.setVisibility(View.GONE);
		}

		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_CUSTOMER_CONSUMPTION_REPORTS)) {
			getView().findViewById(R.id.viewConsumptionsReportsLayout)
					.setVisibility(View.GONE);
		}
		
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_CONSUMPTION_SETTINGS)) {
			getView().findViewById(R.id.myClubLayout)
					.setVisibility(View.GONE);
		}
		if (!navigationDrawerOptionsManager
				.exists(ConsumptionHomeFragment.MENU_ID_PAYMENT_SETTINGS)) {
			getView().findViewById(R.id.paymentSettingsLayout)
					.setVisibility(View.GONE);
		}

		// On large screens the pro tile is hidden first and is shown again only when the cached
		// settings allow it.
		if(isLarge()){
			getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(View.GONE);
			SharedPreferences preferences = application.getSharedPreferences();
			// If a consumtionLoadSettings flag is pending and the device is online, the flag is
			// cleared and clubs, catalog and flavors are synced. The pro tile then stays hidden
			// unless the NutritionClubsUpdatedEvent handler later shows it.
			if(preferences.getBoolean("consumtionLoadSettings", false)&&application.isOnline()){
				// Clearing the flag before the sync keeps the next resume from starting another
				// one.
				preferences.edit().putBoolean("consumtionLoadSettings",false).apply();

				nutritionClubsManager.sync(false);
				catalogManager.sync();
				application.getFlavorsManager().sync();

			}else {
				// When offline or with no pending flag, the cached club settings decide; with no
				// settings at all the tile stays hidden.
				ClubSettings setting = nutritionClubsManager.getClubSettings();

				if (setting != null) {
					if (navigationDrawerOptionsManager.exists(MENU_ID_SELLCONSUMPTION_PRO) && getView() != null && capabilitiesManager.evaluateCapability("nativeModels", "model", setting.getSettingType()).equals("allow")) {
						getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(
								View.VISIBLE);
					} else {
						getView().findViewById(R.id.sellConsumptionProLayout).setVisibility(
								View.GONE);
					}
				}
			}
		}
		
		((AbstractNavigationActivity) getActivity()).checkPOS(true);
	}

	/**
	 * Fragment variant. With a user, the fragment is swapped in and the title set either after a
	 * successful password check, or at once when loginAsOperator is false (it defaults to true).
	 * With no user, a LogoutEvent is posted.
	 */
	protected void openPromptDialogInCase(CordovaFrament fragment,String title) {

		if(application.getAuthTenticatedUser() != null) {
			SharedPreferences preferences = application.getSharedPreferences();
			if (preferences.getBoolean(
					application.getAuthTenticatedUser().getId() + "_"
							+ "loginAsOperator", true)) {
				FragmentManager fm = getActivity().getSupportFragmentManager();
				PromptPasswordFragment promptPasswordFragment = new PromptPasswordFragment();

				// A failed password check does nothing, so the screen stays as it was.
				promptPasswordFragment.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {
					@Override
					public void onAuthOK(String operatorToken) {
						titleText.setText(title);
						getActivity().getSupportFragmentManager().beginTransaction()
								.replace(R.id.fragmentContainer, fragment, fragment.getClass().getName())
								.commit();
					}

					@Override
					public void onAuthFailed() {

					}
				});
				promptPasswordFragment.show(fm, "Sample Fragment");
			}else{
				titleText.setText(title);
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContainer, fragment, fragment.getClass().getName())
						.commit();
			}
		} else {
			// trigger an event to notify we need to perform a logout
			((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
		}
	}

	/**
	 * With the kill switch on, a non-cancelable system notification dialog appears when the event
	 * carries a notification. With it off, a pending pro tap opens the native container and
	 * clickPro is cleared. clickPro stays set while the switch is on, so a later event with the
	 * switch off still opens the screen.
	 */
	public void onEventMainThread(NativeKillSwitchFlagUpdatedEvent event) {
		if (event.isKillSwwitch()) {
			if (event.getSystemNotification() != null) {
				SystemNotification notification = event.getSystemNotification();
				Dialog dialog = new AppSystemNotificationDialog(notification, null, getActivity()
				);
				dialog.setCancelable(false);
				dialog.show();
			}
		}else{
			if(clickPro){
                Intent menucategoryItemIntent = new Intent(getActivity(), ConsumptionContainerActivity.class);
                getActivity().startActivity(menucategoryItemIntent);
				clickPro = false;
			}

		}
	}
	/**
	 * Intent variant. With no user, it posts LogoutEvent and returns. Otherwise the intent starts
	 * after a successful password check, or at once when loginAsOperator is false.
	 */
	protected void openPromptDialogInCase(Intent intent) {
		if (application.getAuthTenticatedUser() == null) {
			application.getEventBus().post(new LogoutEvent());
			return;
		}
		SharedPreferences preferences = application.getSharedPreferences();
		if(preferences.getBoolean(application.getAuthTenticatedUser().getId() + "_" + "loginAsOperator", true)) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			PromptPasswordFragment promptPasswordFragment = new PromptPasswordFragment();

			promptPasswordFragment.setListener(new PromptPasswordFragment.OnPromptPasswordListener() {

				@Override
				public void onAuthOK(String operatorToken) {
					getActivity().startActivity(intent);
				}

				@Override
				public void onAuthFailed() {

				}
			});
			promptPasswordFragment.show(fm, "Sample Fragment");
		}else{
			getActivity().startActivity(intent);
		}
	}
	/**
	 * Schedules the dialog to close one second after the clubs response arrives; any exception
	 * from scheduling is swallowed.
	 */
	public void onEventMainThread(NutritionClubsResponseSuccessEvent event) {
		try {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// dialog is read when the delayed task runs, not when the event arrives; both
					// dismiss and dismissMyDialog are called on it.
					if (dialog != null) {
						dialog.dismiss();
						dialog.dismissMyDialog();
					}
				}
			}, 1000L);
		}catch (Exception e){

		}
	}
}
