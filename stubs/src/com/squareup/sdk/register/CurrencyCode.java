/*
 * Stand-in for com.squareup.sdk.register.CurrencyCode of Square's Register SDK: the ISO 4217 codes
 * of the currencies Square Register takes, by name.
 */
package com.squareup.sdk.register;

public enum CurrencyCode {
    AUD, CAD, EUR, GBP, JPY, USD
}
