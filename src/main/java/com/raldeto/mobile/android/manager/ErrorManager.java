/*
 * Maps an error code to user-facing text through two Android string-resource lookups: the code
 * names a resource, and that resource's value names the resource holding the message.
 */
package com.raldeto.mobile.android.manager;

import android.content.res.Resources;

import com.raldeto.mobile.android.application.HlApplication;

public class ErrorManager {

    static ErrorManager intance = null;

    private ErrorManager(HlApplication context) {
        this.context = context;
    }

    HlApplication context;

    /**
     * Returns the stored instance when one is set; otherwise a new ErrorManager built on ctx.
     */
    public static ErrorManager getInstance(HlApplication ctx) {
        if (intance == null) {
            return new ErrorManager(ctx);
        }
        return intance;
    }

    public String getMessage(String errorCode) {
        return getMessage(errorCode, "");
    }

    public String getMessage(String errorCode, String prefix) {
        String msg;
        try {
            // With prefix "login" and code "401" the key is "login_401"; the one-argument overload
            // gives "_401", and a null prefix is treated as empty.
            String errorCodeKey = (prefix == null ? "" : prefix) + "_" + errorCode;
            int errorCodeId, messageId;
            Resources res = context.getResources();
            errorCodeId = res.getIdentifier(errorCodeKey, "string", context.getPackageName());

            // Get the message id by looking using the errorKey in the strings file
            String messageKey = res.getString(errorCodeId);
            if (messageKey == null) {
                return null;
            }

            messageId = res.getIdentifier(messageKey, "string", context.getPackageName());

            msg = context.getString(messageId);

            return msg;

        } catch (Exception e) {
            msg = null;
        }

        return msg;
    }

}
