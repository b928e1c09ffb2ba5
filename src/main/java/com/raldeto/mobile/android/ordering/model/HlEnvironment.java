package com.raldeto.mobile.android.ordering.model;

/**
 * One server environment of EnvironmentManagerImpl: its name, the base, password-reset and push
 * URLs, and the payment environment ("QA" or "PROD").
 */
public class HlEnvironment {

    String name;
    String baseUrl;
    String resetUrl;
    String pushUrl;
    String paymentEnv;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getResetUrl() {
        return resetUrl;
    }

    public void setResetUrl(String resetUrl) {
        this.resetUrl = resetUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setPaymentEnv(String paymentEnv) {
        this.paymentEnv = paymentEnv;
    }
}
