/*
 * Keeps the session token fresh on a Handler timer. start loads the last renewal time and lifetime
 * in seconds from shared preferences and posts runnableCode. That runnable either reschedules
 * itself for the point where 60% of the lifetime has passed, posting ValidTokenEvent(false), or
 * calls renewToken, which posts an AuthRenewRequestEvent tagged with this instance's uid.
 * Responses carrying that uid are handled here: success stores the new tokens and restarts the
 * cycle, while failure retries every 5 seconds until MAX_ATTEMPTS and then logs out.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.SharedPreferences;
import android.os.Handler;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.event.auth.ValidTokenEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.util.Date;
import java.util.UUID;

import com.raldeto.mobile.android.util.DateUtils;

public class TokenExpirationManagerImpl implements TokenExpirationManager
{

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the singleton.
     */
    private Handler handler = new Handler();

    /**
     * Session lifetime in seconds, read from authSessionExpSecs; it is 0 when that key is absent.
     */
    int tokenExpiration;

    /**
     * Multiplier that turns seconds into the milliseconds postDelayed expects. The retry delay is
     * INTERVAL * 5, which is 5 seconds.
     */
    public static final int INTERVAL = 1000;
    public static final int MAX_ATTEMPTS = 5;
    /**
     * Counts renewal tries in the current round; it is set to 1 before the first renewal and
     * incremented after each failure.
     */
    int attempts = 0;

    /**
     * Time of the last successful renewal, parsed from authSessionExpDate.
     */
    Date lastSavedDate = null;

    private static TokenExpirationManager instance;

    /**
     * Set when more than a full lifetime has passed since the last renewal. It is forwarded in the
     * ValidTokenEvent that follows a successful renewal.
     */
    boolean notifyToCordovaToReload = false;
    boolean persitedLogin = true;

    private HlMainApplication application;

    /**
     * Random per-instance id attached to renewal requests, so responses meant for other requesters
     * are ignored.
     */
    private String uid;

    private TokenExpirationManagerImpl(HlMainApplication application)
    {

        this.application = application;
        this.application.getEventBus().register(this); //register
        this.uid = UUID.randomUUID().toString();

    }


    public static TokenExpirationManager getInstance(HlMainApplication application)
    {
        if (instance == null)
        {
            instance = new TokenExpirationManagerImpl(application);
        }
        return instance;
    }

    Runnable runnableCode;
    Runnable retryRunnable;
    {
        runnableCode = new Runnable() {
            @Override
            public void run() {


                // A missing renewal date, or a lifetime of 1 second or less, is treated as no
                // usable session, and the user is logged out.
                if(lastSavedDate == null || tokenExpiration <= 1){
                    stop();
                    application.getEventBus().post(new LogoutEvent());
                    return;
                }

                // renew once 60% of the session lifetime has passed
                int msecsToMediumSess = (tokenExpiration*60)/100;
                // Both values are in seconds because of the division by 1000. For example, with a
                // lifetime of 3600 the renewal point is 2160. After 1000 seconds alive, the
                // remainder is 1160, so the runnable is reposted in 1,160,000 ms.
                long msecssAlive = (new Date().getTime() - lastSavedDate.getTime())/1000;

                long msecsSecRest = msecsToMediumSess - msecssAlive;


                if(persitedLogin){

                    if(msecsSecRest <= 0){

                        stop();

                        notifyToCordovaToReload = false;

                        // For example, 4000 seconds alive with a lifetime of 3600 sets the reload
                        // flag before renewing.
                        if(msecssAlive > tokenExpiration){
                            notifyToCordovaToReload = true;
                        }

                        attempts = 1;
                        renewToken();

                    } else {
                        application.getEventBus().post(new ValidTokenEvent(false));

                        stop();

                        // stop runs first so that this repost is the only copy of the runnable
                        // left in the queue.
                        handler.postDelayed(this, msecsSecRest * INTERVAL);

                    }

                } else {

                    // Non-persisted login: a stored pause timestamp is also checked.
                    String sessOnPause =  application.getSharedPreferences().getString("authSessionOnPauseDate", null);

                    if(sessOnPause != null) {

                        Date sessOnPauseDate = DateUtils.parseISODate(sessOnPause);

                        long msecsSinceOnPause = (new Date().getTime() - sessOnPauseDate.getTime())/1000;

                        // The app was paused for at least a full lifetime, so the user is logged
                        // out instead of the token being renewed.
                        if(msecsSinceOnPause >= tokenExpiration){
                            application.getEventBus().post(new LogoutEvent());
                        } else {

                            if(msecsSecRest <= 0){

                                stop();

                                notifyToCordovaToReload = false;

                                if(msecssAlive > tokenExpiration){
                                    notifyToCordovaToReload = true;
                                }

                                attempts = 1;
                                renewToken();

                            }else {
                                application.getEventBus().post(new ValidTokenEvent(false));

                                stop();

                                handler.postDelayed(this, msecsSecRest * INTERVAL);
                            }


                        }



                    } else {

                        // Without a pause timestamp, this follows the same renew-or-reschedule
                        // rule as a persisted login.
                        if(msecsSecRest <= 0){

                            stop();

                            notifyToCordovaToReload = false;

                            if(msecssAlive > tokenExpiration){
                                notifyToCordovaToReload = true;
                            }

                            attempts = 1;
                            renewToken();

                        }else {
                            application.getEventBus().post(new ValidTokenEvent(false));

                            stop();

                            handler.postDelayed(this, msecsSecRest * INTERVAL);
                        }

                    }


                }



            }
        };
    }




    /**
     * Handles the response on a background bus thread, and only when its uid matches this
     * instance. It saves the new tokens securely and resets authSessionExpDate to now, which
     * restarts the 60% countdown.
     */
    public void onEventAsync( final AuthRenewResponseSuccessEvent event)
    {

        if(event.getUid() != null && event.getUid().equals(this.uid)) {

            HlUser loggedUser = SharedPreferencesUtil.getPreference(application.getSharedPreferences(), "loggedUser", HlUser.class);

            SharedPreferences SP = application.getSharedPreferences();
            KeystoreManager KSM = application.getKeystoreManager();

            KSM.saveSecurePreference(SP, "PREFERENCE_AT", event.getAuthResp().getData().getToken());

            KSM.saveSecurePreference(SP, "PREFERENCE_WT", event.getAuthResp().getData().getAspxAuth());

            KSM.saveSecurePreference(SP, "PREFERENCE_RT", event.getAuthResp().getData().getRefreshToken());

            // The seamless token is stored only when both it and the logged user exist, with the
            // user's membership type appended as BrowseScheme.
            if (event.getAuthResp().getData().getSeamlessToken() != null && loggedUser != null) {
                KSM.saveSecurePreference(SP, "PREFERENCE_ST", event.getAuthResp().getData().getSeamlessToken().toString() + "&BrowseScheme=" + loggedUser.getMemberShip().getDsType());
            }

            // The flag key is per user: the user id followed by "_isRefreshDone".
            application.getSharedPreferences().edit().putBoolean(application.getAuthTenticatedUser().getId() + "_isRefreshDone", true).apply();

            application.getSharedPreferences().edit().putString("authSessionExpDate", DateUtils.formatISODate(new Date())).apply();

            // Only a positive lifetime overwrites the stored value; otherwise the previous
            // authSessionExpSecs is kept.
            if(event.getAuthResp().getData().getTokenExpiration().intValue() > 0){
                application.getSharedPreferences().edit().putInt("authSessionExpSecs", event.getAuthResp().getData().getTokenExpiration()).apply();
            }

            stop();
            // Reloads the freshly saved date and lifetime, then runs at once as a persisted login,
            // which reschedules at the new 60% mark.
            start(true, 0);

            application.getEventBus().post(new ValidTokenEvent(this.notifyToCordovaToReload));


        }

    }

    /**
     * attempts is 1 on the first failure, so the request is retried while the count is below 5.
     * After the fifth failed try in a round, the user is logged out.
     */
    public void onEventMainThread(AuthRenewResponseFailEvent event)
    {

        if(event.getUid() != null && event.getUid().equals(this.uid)) {

            if (attempts < MAX_ATTEMPTS) {

                // The retry runnable is kept in a field so that stop can cancel it.
                handler.postDelayed(retryRunnable = new Runnable() {
                    @Override
                    public void run() {

                        renewToken();

                    }
                }, (INTERVAL * 5));

                attempts++;

            } else {

                stop();
                application.getEventBus().post(new LogoutEvent());

            }


        }

    }


    @Override
    public void renewToken() {

        SharedPreferences SP = application.getSharedPreferences();
        KeystoreManager KSM = application.getKeystoreManager();

        String at = KSM.getSecurePreference(SP, "PREFERENCE_AT");

        HlUser loggedUser = SharedPreferencesUtil.getPreference(application.getSharedPreferences(), "loggedUser", HlUser.class);

        if(at == null || loggedUser == null){
            application.getEventBus().post(new LogoutEvent());
            stop();
            return;
        }

        application.getSession().setAuthenticatedUser(loggedUser);

        if(application.isOnline()) {

            application.getEventBus().post(new AuthRenewRequestEvent(this.uid));
        }


    }

    @Override
    public void start(boolean persitedLogin, int delayOnStart) {

        this.persitedLogin = persitedLogin;

        String lastSavedDateStr =  application.getSharedPreferences().getString("authSessionExpDate", null);
        // When the key is absent, lastSavedDate keeps its earlier value, which is null before the
        // first renewal.
        if(lastSavedDateStr != null)
            this.lastSavedDate = DateUtils.parseISODate(lastSavedDateStr);

        this.tokenExpiration = application.getSharedPreferences().getInt("authSessionExpSecs", 0);

        // The delay is in milliseconds; 0 runs the check on the handler's next turn.
        handler.postDelayed(runnableCode, delayOnStart);
    }

    @Override
    public void stop(){
        // Cancels both the scheduled check and any pending retry; exceptions from removal are
        // swallowed.
        try {
            handler.removeCallbacks(runnableCode);
            handler.removeCallbacks(retryRunnable);
        } catch (Exception e){

        }

    }






}
