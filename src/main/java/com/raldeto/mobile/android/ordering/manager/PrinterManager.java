/*
 * Declares printing a customer receipt at a chosen size and setting up the default printer.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;

public interface PrinterManager {

    void print(CustomerReceipt customerReceipt, PrinterManagerImpl.Size size);

    void initDefaultPrinter();
}
