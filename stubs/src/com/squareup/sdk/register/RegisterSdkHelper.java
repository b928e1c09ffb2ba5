/*
 * Stand-in for com.squareup.sdk.register.RegisterSdkHelper of Square's Register SDK (the outside POS
 * app's client library), whose other parts the project carries in src: the argument check.
 */
package com.squareup.sdk.register;

final class RegisterSdkHelper {

    /** The value itself, or NullPointerException "name must not be null". */
    static <T> T nonNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    private RegisterSdkHelper() {
    }
}
