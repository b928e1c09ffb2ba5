/*
 * Keeps the list of server environments and the one currently selected, and answers URL queries
 * from that selection. Construction builds ten fixed entries, then reads the envPreferences store
 * for the saved CUSTOM URLs and the saved name. saveEnvironment writes the selection back to that
 * store, while setEnvironment changes it only in memory. getInstance serves the app through the
 * interface and getTestInstance builds a separate object of the concrete class; each reads the
 * same store when created.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.model.HlEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a fixed list of environments and starts on the saved one, PROD when none is saved.
 */
public class EnvironmentManagerImpl implements EnvironmentManager {
    static final String PROD_ENV = "PROD";
    static final String CUSTOM_ENV = "CUSTOM";
    /**
     * Preference file and keys: envName holds the selected name, and the URL keys hold only
     * CUSTOM's addresses.
     */
    static final String ENVIRONMENT_PREFS = "envPreferences";
    static final String ENVIRONMENT_NAME = "envName";
    static final String ENVIRONMENT_BASE_URL = "envBaseURL";
    static final String ENVIRONMENT_RESET_URL = "envResetURL";
    static final String ENVIRONMENT_PUSH_URL = "envPushURL";
    List<HlEnvironment> environments;
    HlEnvironment currentEnv;
    static EnvironmentManager instance;
    static EnvironmentManagerImpl testInstance;
    SharedPreferences sharedPreferences;
    Context context;
    int currentPay = -1;

    /**
     * Not synchronized; once the instance exists, later context arguments are ignored.
     */
    public static EnvironmentManager getInstance(Context context) {
        if (instance == null) {
            instance = new EnvironmentManagerImpl(context);
        }
        return instance;
    }

    public static EnvironmentManagerImpl getTestInstance(Context context) {
        if (testInstance == null) {
            testInstance = new EnvironmentManagerImpl(context);
        }
        return testInstance;
    }

    /**
     * Exact, case-sensitive match that returns null when absent, e.g. prod finds nothing while
     * PROD does.
     */
    private HlEnvironment getEnvironmentByName(String name) {
        for (HlEnvironment env : environments) {
            if (env.getName().equals(name)) {
                return env;
            }
        }
        return null;
    }

    private EnvironmentManagerImpl(Context context) {
        initData(context);
    }

    void initData(Context context) {
        // Keeping the application context stops the manager from holding an activity alive.
        this.context = context.getApplicationContext();
        environments = new ArrayList<>();
        HlEnvironment ciEnv = new HlEnvironment();
        HlEnvironment greenfarmEnv = new HlEnvironment();
        HlEnvironment q1Env = new HlEnvironment();
        HlEnvironment q2Env = new HlEnvironment();
        HlEnvironment q3Env = new HlEnvironment();
        HlEnvironment uatEnv = new HlEnvironment();
        HlEnvironment afarmEnv = new HlEnvironment();
        HlEnvironment prsEnv = new HlEnvironment();
        HlEnvironment prodEnv = new HlEnvironment();
        HlEnvironment customEnv = new HlEnvironment();

        ciEnv.setName("CI");
        greenfarmEnv.setName("greenfarm");
        q1Env.setName("Q1");
        q2Env.setName("Q2");
        q3Env.setName("Q3");
        uatEnv.setName("UAT");
        afarmEnv.setName("AFARM");
        prsEnv.setName("PRS");
        prodEnv.setName("PROD");
        customEnv.setName("CUSTOM");

        // Only PROD gets base and reset URLs here; CUSTOM reads its URLs from preferences below.
        prodEnv.setBaseUrl("https://www.store.example/");
        prodEnv.setResetUrl("https://accounts.store.example/");

        ciEnv.setPushUrl("");
        greenfarmEnv.setPushUrl("");
        q1Env.setPushUrl("");
        q2Env.setPushUrl("");
        q3Env.setPushUrl("");
        uatEnv.setPushUrl("");
        prsEnv.setPushUrl("");
        prodEnv.setPushUrl("https://notificationsapi.store.example/");
        customEnv.setPushUrl("");

        // Every entry except PROD uses the QA payment environment.
        ciEnv.setPaymentEnv("QA");
        greenfarmEnv.setPaymentEnv("QA");
        q1Env.setPaymentEnv("QA");
        q2Env.setPaymentEnv("QA");
        q3Env.setPaymentEnv("QA");
        uatEnv.setPaymentEnv("QA");
        afarmEnv.setPaymentEnv("QA");
        prsEnv.setPaymentEnv("QA");
        prodEnv.setPaymentEnv("PROD");
        customEnv.setPaymentEnv("QA");

        environments.add(ciEnv);
        environments.add(greenfarmEnv);
        environments.add(q1Env);
        environments.add(q2Env);
        environments.add(q3Env);
        environments.add(uatEnv);
        environments.add(afarmEnv);
        environments.add(prsEnv);
        environments.add(prodEnv);
        environments.add(customEnv);

        // Construction starts on PROD, then restores the saved environment; CUSTOM gets its saved URLs.
        setProdEnvironment();
        // Mode 0 is MODE_PRIVATE.
        sharedPreferences = context.getSharedPreferences(ENVIRONMENT_PREFS, 0);
        // With nothing saved, CUSTOM's base and reset URLs stay null.
        customEnv.setBaseUrl(sharedPreferences.getString(ENVIRONMENT_BASE_URL, null));
        customEnv.setResetUrl(sharedPreferences.getString(ENVIRONMENT_RESET_URL, null));
        customEnv.setPushUrl(sharedPreferences.getString(ENVIRONMENT_PUSH_URL, ""));
        // A missing name defaults to PROD, and a saved name not in the list leaves the PROD
        // selection in place.
        HlEnvironment savedEnv = getEnvironmentByName(sharedPreferences.getString(ENVIRONMENT_NAME, PROD_ENV));
        if (savedEnv != null) {
            this.currentEnv = savedEnv;
        }
    }

    @Override
    public List<HlEnvironment> getEnvironments() {
        return environments;
    }

    @Override
    public void saveEnvironment(Context context, HlEnvironment currentEnv) {
        // The selection changes in memory first; URL keys are written only for CUSTOM, so saving
        // another environment keeps the last CUSTOM URLs in the store.
        this.currentEnv = currentEnv;
        // Reopens the store with the passed context, replacing the stored preferences field.
        sharedPreferences = context.getSharedPreferences(ENVIRONMENT_PREFS, 0);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putString(ENVIRONMENT_NAME, this.currentEnv.getName());
        if (this.currentEnv.getName().equals(CUSTOM_ENV)) {
            edt.putString(ENVIRONMENT_BASE_URL, this.currentEnv.getBaseUrl());
            edt.putString(ENVIRONMENT_RESET_URL, this.currentEnv.getResetUrl());
            edt.putString(ENVIRONMENT_PUSH_URL, this.currentEnv.getPushUrl());
        }
        // commit writes synchronously on the calling thread.
        edt.commit();
    }

    @Override
    public String getBaseUrl() {
        // Read on every call, so a switch through setEnvironment or saveEnvironment affects the
        // next URL built.
        return currentEnv.getBaseUrl();
    }

    @Override
    public String getPropayPaymentUrl() {
        // Card payments go to the current environment's server.
        return getBaseUrl() + context.getString(R.string.url_propay_payment);
    }

    @Override
    public String getPropayCert() {
        return "";
    }

    @Override
    public void setEnvironment(HlEnvironment environment) {
        // Lasts only for this process; a new instance reads the saved name again.
        this.currentEnv = environment;
    }

    /**
     * Selects PROD by name; construction calls it before reading the saved name.
     */
    public void setProdEnvironment() {
        this.currentEnv = getEnvironmentByName(PROD_ENV);
    }

    @Override
    public String getPushUrl() {
        return currentEnv.getPushUrl();
    }

    @Override
    public String getResetUrl() {
        return currentEnv.getResetUrl();
    }

    @Override
    public String getCurrentEnvironmentName() {
        return this.currentEnv.getName();
    }

    @Override
    public boolean isLive() {
        return false;
    }
}
