package com.raldeto.mobile.android.ordering.activity.consumption.native_;

import static com.raldeto.mobile.android.ordering.activity.consumption.native_.PointOfSaleTest.await;
import static com.raldeto.mobile.android.ordering.activity.consumption.native_.PointOfSaleTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.payment.propay.PropayPaymentActivityTest;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.AllCustomerContainerDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutMultipleReceiptDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutDoneDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutNoNetworkDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.CheckOutReceiptDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.ItemDetailsDlgFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.WaitingRoomCustomerFragment;
import com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter.ItemsFlavorsAdapter;
import com.raldeto.mobile.android.ordering.manager.data.CheckOutManager;
import com.raldeto.mobile.android.ordering.printer.PrinterSetting;
import com.raldeto.mobile.android.ordering.printer.ReceiptPrintingTest;
import com.raldeto.mobile.android.ordering.service.ReceiptSyncService;
import com.raldeto.mobile.android.ordering.util.Converter;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import printer.PrinterCommands;
import printer.PrinterFactory;
import printer.standin.StandInPrinter;
import reader.devices.HeadsetJack;
import reader.devices.RoamReaderFactory;
import reader.enums.DeviceModel;
import reader.standin.StandInCardReader;

/**
 * The sale at the point of sale, from signing in: the cart, the payment dialog, the receipt saved
 * and synced to the stand-in server, and what follows the sale (e-mail, SMS, printer, new sale).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land", shadows = CheckOutTest.ShadowPrinterDevice.class) // a tablet, as the point of sale
public class CheckOutTest {

    private final PointOfSaleTest pos = new PointOfSaleTest();
    private ServiceController<ReceiptSyncService> sync;
    private int startId;
    private ConsumptionContainerActivity screen;
    private CheckOutManager cart;
    private StandInCardReader reader;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        pos.pointTheAppAtTheServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (reader != null) {
            RoamReaderFactory.createManager(Collections.singletonList(DeviceModel.RP350x)).stop(); // it outlives a payment dialog still open
            HeadsetJack.unplug();
        }
        pos.tearDown();
    }

    /** The phone's part: each start reaches the running sync service, or a new one once it stopped. */
    private void runStartedServices() {
        for (Intent started; (started = shadowOf(pos.app).getNextStartedService()) != null; ) {
            if (sync == null || shadowOf(sync.get()).isStoppedBySelf()) {
                sync = Robolectric.buildService(ReceiptSyncService.class, started).create();
            }
            sync.withIntent(started).startCommand(0, ++startId);
        }
    }

    /** Signs in, lets the club's first load end, then opens the point of sale again as on the club's next visit, and lets its poll run. */
    private View openCart() throws Exception {
        ActivityController<ConsumptionContainerActivity> first = pos.openPointOfSale("ann", "ann-pass-1");
        pos.awaitTheFirstLoad();
        first.pause().stop().destroy();
        PointOfSaleTest.KillSwitchPoll poll = pos.watchThePoll();
        screen = Robolectric.buildActivity(ConsumptionContainerActivity.class).setup().get();
        runStartedServices(); // nothing to send yet
        await("the poll's run", poll::over);
        cart = pos.app.getCheckOutManager();
        return screen.getSupportFragmentManager().findFragmentById(R.id.checkOutFragment).getView();
    }

    /** The first customer of the waiting room (Maria Lopez, 1001), or with several, the first two. */
    private void chooseCustomers(int count) throws Exception {
        screen.findViewById(R.id.addCustomerLayout).performClick();
        View room = PointOfSaleTest.await(screen, WaitingRoomCustomerFragment.class).getView();
        RecyclerView waiting = room.findViewById(R.id.recycler_view);
        await("the checked-in customers", () -> waiting.getAdapter().getItemCount() == 2);
        if (count > 1) {
            room.findViewById(R.id.multipleCustomersSwitch).performClick();
            laidOut(waiting).getChildAt(1).findViewById(R.id.container).performClick();
        }
        laidOut(waiting).getChildAt(0).findViewById(R.id.container).performClick();
        if (count > 1) {
            PointOfSaleTest.await(screen, AllCustomerContainerDlgFragment.class).getView().findViewById(R.id.continueButton).performClick();
        }
        await("the customers", () -> cart.getContactList().size() == count);
    }

    private void tapPlans(int... positions) {
        RecyclerView plans = laidOut(screen.getSupportFragmentManager().findFragmentById(R.id.consumptionGridFragment).getView().findViewById(R.id.consumptionGrid));
        for (int position : positions) {
            plans.getChildAt(position).findViewById(R.id.container).performClick();
        }
    }

    /** Checkout: the profit step, then the payment dialog. */
    private View checkOut(View cartView) throws Exception {
        cartView.findViewById(R.id.checkOutButton).performClick();
        return PointOfSaleTest.await(screen, CheckOutDlgFragment.class).getView();
    }

    /** Pays with the payment dialog's button, and lets the sync service send the receipt. */
    private void pay(View payment, int button) throws Exception {
        payment.findViewById(button).performClick();
        runStartedServices();
        await("the synced receipt", () -> !pos.server.store().receipts.isEmpty());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aCashSaleOfTwoPlansIsSyncedWithTheAppsTotalsThenSentByEmailAndSms() throws Exception {
        View cartView = openCart();
        chooseCustomers(1);
        tapPlans(0, 1); // Breakfast Shake 9.00 and Protein Boost 11.00, 8.25 % tax; amounts show in pt-BR
        assertEquals("1,65", text(cartView, R.id.consumptionTax));
        View payment = checkOut(cartView);
        assertEquals("14,65", text(cartView, R.id.profitText));
        assertEquals("22,00", text(payment, R.id.cash2Text)); // the next whole amount after 21.65
        pay(payment, R.id.chash2Layout);

        JsonObject receipt = pos.server.store().receipts.get(0);
        assertEquals(21.65, receipt.get("Total").getAsDouble(), 0.001);
        assertEquals(20.0, receipt.get("TotalDue").getAsDouble(), 0.001);
        assertEquals(22.0, receipt.get("AmountPaid").getAsDouble(), 0.001);
        assertEquals("CASH", receipt.get("PaymentType").getAsString());
        assertEquals("1001", receipt.get("ContactId").getAsString());
        assertEquals(2, receipt.getAsJsonArray("Plans").size());
        // the server's ids stored with the receipt; the waiting-room check-in removed; the sale logged
        await("the server's receipt number", () -> "HMS5001".equals(pos.app.getReceiptManager().getCustomerReceipt().get(0).getHmsReceiptNumber()));
        await("the check-in removed", () -> pos.server.store().checkInsHandled.stream().anyMatch(c -> c.toString().contains("PC-9001")));
        await("the remote log", () -> pos.server.store().logs.stream().anyMatch(l -> l.toString().contains("Receipt saved Successfully")));

        View sent = PointOfSaleTest.await(screen, CheckOutReceiptDlgFragment.class).getView();
        assertEquals("0,35", text(sent, R.id.changeText));
        EditText email = sent.findViewById(R.id.emailText);
        email.setText("maria.lopez@"); // refused before any request
        sent.findViewById(R.id.sendEmailButton).performClick();
        assertTrue(email.getError() != null);
        email.setText("maria.lopez@mail.example");
        sent.findViewById(R.id.sendEmailButton).performClick();
        sent.findViewById(R.id.sendTextButton).performClick();
        await("the e-mail and SMS", () -> pos.server.store().emailsSent.size() == 1 && pos.server.store().smsSent.size() == 1);
        assertEquals("maria.lopez@mail.example", pos.server.store().emailsSent.get(0).get("address").getAsString());
        assertEquals("R5001", pos.server.store().smsSent.get(0).get("receiptId").getAsString());

        // no receipt: the done dialog, then a new sale empties the cart
        sent.findViewById(R.id.noReceiptLayout).performClick();
        View done = PointOfSaleTest.await(screen, CheckOutDoneDlgFragment.class).getView();
        assertEquals("21,65", text(done, R.id.outOfText));
        assertEquals("0,35", text(done, R.id.changeText));
        assertEquals("HMS5001", text(done, R.id.orderNumberText));
        done.findViewById(R.id.newSaleButton).performClick();
        await("the new sale", () -> cart.getCount() == 0 && cart.getContactList().isEmpty());
    }

    @Test
    public void cartRulesDiscountAndValidationThenNoNetwork() throws Exception {
        View cartView = openCart();
        tapPlans(0, 0, 2); // the same plan twice is one row of two; Tea Only (4.00) is free of tax
        assertEquals(2, cart.getCount());
        assertEquals(2f, cart.getItem(0).getQuantity(), 0);
        assertEquals("22,00", text(cartView, R.id.consumptionSubtotal));
        assertEquals("1,48", text(cartView, R.id.consumptionTax)); // 8.25 % of 18.00, rounded half even
        assertEquals("Checkout $23,49", text(cartView, R.id.checkOutButton));

        EditText discount = cartView.findViewById(R.id.consumptionDiscount);
        discount.setText("10"); // percent: 10 % off both parts, tax on the taxed part
        assertEquals("Checkout $21,14", text(cartView, R.id.checkOutButton));
        cartView.findViewById(R.id.currencySwitch).performClick();
        discount.setText("5"); // an amount, shared between the parts by their size
        assertEquals("Checkout $18,15", text(cartView, R.id.checkOutButton));
        discount.setText("50"); // more than the subtotal: cut to it, and a zero total only continues
        assertEquals("22.0", discount.getText().toString());
        assertEquals(screen.getString(R.string.gbl_continue), text(cartView, R.id.checkOutButton));
        discount.setText("0");

        // a row's delete button takes one of the plan away; clear cart takes the rest
        laidOut(cartView.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.deleteButton).performClick();
        assertEquals(1f, cart.getItem(0).getQuantity(), 0);
        assertEquals("Checkout $13,74", text(cartView, R.id.checkOutButton));

        // a row's details: the flavors of its products that the catalog holds, and "+" for one more of the plan
        laidOut(cartView.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.container).performClick();
        View details = PointOfSaleTest.await(screen, ItemDetailsDlgFragment.class).getView();
        ItemsFlavorsAdapter flavors = WrapperAdapterUtils.findWrappedAdapter(((RecyclerView) details.findViewById(R.id.recycler_view)).getAdapter(), ItemsFlavorsAdapter.class);
        assertEquals(2, flavors.getChildCount(0)); // Formula 1 Shake: vanilla (chosen) and chocolate; strawberry is not sold
        assertEquals("Chocolate", cart.getItem(0).getConsumptionItems().get(0).getFlavors().get(1).getName());
        details.findViewById(R.id.plusLayout).performClick();
        assertEquals("2", ((EditText) details.findViewById(R.id.quantityText)).getText().toString());
        details.findViewById(R.id.saveButton).performClick();
        await("the new quantity", () -> text(cartView, R.id.checkOutButton).equals("Checkout $23,49"));

        // no customer yet: checkout asks for one and keeps the cart
        cartView.findViewById(R.id.checkOutButton).performClick();
        PointOfSaleTest.await(screen, AllCustomerContainerDlgFragment.class);
        assertEquals(2, cart.getCount());

        // the row given another flavor stays apart from a new unit of its plan, and both rows count
        laidOut(cartView.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.container).performClick();
        details = PointOfSaleTest.await(screen, ItemDetailsDlgFragment.class).getView();
        RecyclerView flavorRows = laidOut(details.findViewById(R.id.recycler_view));
        for (int i = 0; i < flavorRows.getChildCount(); i++) {
            TextView name = flavorRows.getChildAt(i).findViewById(android.R.id.text1);
            if (name.getText().toString().equals("Chocolate")) name.performClick();
        }
        details.findViewById(R.id.saveButton).performClick();
        tapPlans(0);
        assertEquals(3, cart.getCount());
        assertEquals("31,00", text(cartView, R.id.consumptionSubtotal));
        cartView.findViewById(R.id.checkoutClearCartButton).performClick();
        assertEquals(0, cart.getCount());
        assertTrue(!cartView.findViewById(R.id.checkOutButton).isEnabled());

        // without a network the sale is not sent: the no-network dialog shows
        tapPlans(1);
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) pos.app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        cartView.findViewById(R.id.checkOutButton).performClick();
        PointOfSaleTest.await(screen, CheckOutNoNetworkDlgFragment.class);
        assertTrue(pos.server.store().receipts.isEmpty());
    }

    @Test
    public void twoCustomersPayWithAnOtherPaymentAndEachReceiptIsSentToItsCustomer() throws Exception {
        View cartView = openCart();
        chooseCustomers(2);
        tapPlans(2); // Tea Only, 4.00 for each of the two
        assertEquals("Checkout $8,00", text(cartView, R.id.checkOutButton));
        View payment = checkOut(cartView); // no profit step for a group
        RecyclerView others = laidOut(payment.findViewById(R.id.otherPaymentsRecyclerView));
        assertEquals("Mobile payment", text(others, R.id.optionText)); // from the capability rules
        others.getChildAt(0).performClick();
        runStartedServices();
        await("both receipts", () -> pos.server.store().receipts.size() == 2);
        for (JsonObject receipt : pos.server.store().receipts) {
            assertEquals("MOBILEPAYMENT", receipt.get("PaymentType").getAsString());
            assertEquals(4.0, receipt.get("Total").getAsDouble(), 0.001);
        }

        View sent = PointOfSaleTest.await(screen, CheckOutMultipleReceiptDlgFragment.class).getView();
        assertEquals(2, ((RecyclerView) sent.findViewById(R.id.customersRecyclerView)).getAdapter().getItemCount());
        sent.findViewById(R.id.proceedButton).performClick(); // the texts, then the e-mails, one at a time
        await("the texts and e-mails", () -> pos.server.store().smsSent.size() == 2 && pos.server.store().emailsSent.size() == 2);
        await("the loading dialog closed, no printer being set up", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pos.server.store().emailsSent.toString(), pos.server.store().emailsSent.toString().contains("lena.park@mail.example"));
    }

    @Test
    @Config(shadows = HeadsetJack.Cable.class)
    public void aSwipedCardIsDeclinedThenAnotherPaysAndTheReceiptKeepsItsAuthorization() throws Exception {
        shadowOf(pos.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        reader = HeadsetJack.plugIn(pos.app, "RP350x");
        View cartView = openCart();
        chooseCustomers(1);
        tapPlans(1, 2); // 11.00 with 8.25 % tax and 4.00 free of tax: 15.9075, shown and charged as 15.91
        assertEquals("Checkout $15,91", text(cartView, R.id.checkOutButton));
        View payment = checkOut(cartView);
        HeadsetJack.await(() -> reader.swipe(PropayPaymentActivityTest.DECLINED1, PropayPaymentActivityTest.DECLINED2));
        HeadsetJack.await(() -> text(payment, R.id.statusText).equals("Card declined: insufficient funds"));

        payment.findViewById(R.id.propayTryAgainButton).performClick();
        HeadsetJack.await(() -> reader.swipe(HeadsetJack.TRACK1, HeadsetJack.TRACK2));
        HeadsetJack.await(() -> shadowOf(pos.app).peekNextStartedService() != null); // the approved payment's receipt
        runStartedServices();
        await("the synced receipt", () -> !pos.server.store().receipts.isEmpty());
        JsonObject paid = pos.server.store().propayRequests.get(1);
        assertEquals("4111111111111111", paid.get("pan").getAsString()); // from the encrypted track
        assertEquals(Converter.convertHexToBase64String(reader.ksn()), paid.get("keySerialNumber").getAsString());
        assertEquals("1591", paid.get("amount").getAsString());
        JsonObject receipt = pos.server.store().receipts.get(0);
        assertEquals("SWIPE", receipt.get("PaymentType").getAsString());
        JsonObject authorization = receipt.getAsJsonArray("CardAuthorizations").get(0).getAsJsonObject();
        assertEquals(paid.get("transNum").getAsString(), authorization.get("AgencyTransactionId").getAsString());
        assertEquals("Propay", authorization.get("Agency").getAsString());

        // the closed payment dialog let its reader go; a new sale from the receipt dialog opens one customer picker
        View sent = PointOfSaleTest.await(screen, CheckOutReceiptDlgFragment.class).getView();
        await("the reader released", () -> shadowOf(pos.app).getRegisteredReceivers().stream().noneMatch(r -> r.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)));
        sent.findViewById(R.id.newSaleButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AllCustomerContainerDlgFragment).count());
    }

    /** A Bluetooth printer answers each connection that the app opens with a stand-in printer of its own. */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        static ReceiptPrintingTest printers;
        static final List<StandInPrinter> connections = new CopyOnWriteArrayList<>();
        static volatile boolean offline;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            StandInPrinter printer = printers.switchOn("SP742"); // a dot-impact printer: the receipt goes as text
            printer.offline = offline;
            connections.add(printer);
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    @Test
    public void theReceiptPrintsOnThePrinterFoundAtTheStartAndAnOfflinePrinterShowsItsError() throws Exception {
        ShadowPrinterDevice.printers = new ReceiptPrintingTest();
        ShadowPrinterDevice.printers.pairPrinter();
        ShadowPrinterDevice.printers.switchOn("SP742");
        View cartView = openCart(); // the point of sale's start keeps the printer that discovery finds
        assertEquals("BT:00:11:62:0A:0B:0C", new PrinterSetting(pos.app).getPortName());
        chooseCustomers(1);
        tapPlans(0, 1);
        View payment = checkOut(cartView);
        EditText cash = payment.findViewById(R.id.cash5Text);
        cash.setText("20"); // an amount of cash below the total is refused
        payment.findViewById(R.id.customCash).performClick();
        assertTrue(cash.getError() != null && pos.server.store().receipts.isEmpty());
        cash.setText("25");
        pay(payment, R.id.customCash);
        View sent = PointOfSaleTest.await(screen, CheckOutReceiptDlgFragment.class).getView();
        assertEquals("3,35", text(sent, R.id.changeText));

        ShadowPrinterDevice.offline = true;
        sent.findViewById(R.id.printReceiptLayout).performClick();
        await("the offline status", () -> text(sent, R.id.printStatus).equals(screen.getString(R.string.error_printer_offline)));

        ShadowPrinterDevice.offline = false;
        sent.findViewById(R.id.printReceiptLayout).performClick();
        await("the printed receipt", () -> printed().contains("Thank"));
        // the dot-impact emulation's stream: initialise, the receipt's lines and totals, cut
        String printed = printed();
        assertTrue(printed, printed.contains("Maria Lopez") && printed.contains("HMS5001") && printed.contains("1    Breakfast Shake")
                && printed.matches("(?s).*Total +21,65.*") && printed.contains("Payment method: CASH"));
        PrinterCommands start = PrinterFactory.create(PrinterFactory.PrinterModel.StarDotImpact), cut = PrinterFactory.create(PrinterFactory.PrinterModel.StarDotImpact);
        start.initialize();
        cut.cut(PrinterCommands.CutType.PartialCutWithFeed);
        assertTrue(printed.indexOf(latin(start.getData())) < printed.indexOf("Maria Lopez") && printed.lastIndexOf(latin(cut.getData())) > printed.indexOf("Thank"));
    }

    /** What the printer of the last connection received. */
    private static String printed() {
        List<StandInPrinter> all = ShadowPrinterDevice.connections;
        return all.isEmpty() ? "" : latin(all.get(all.size() - 1).received());
    }

    private static String latin(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
