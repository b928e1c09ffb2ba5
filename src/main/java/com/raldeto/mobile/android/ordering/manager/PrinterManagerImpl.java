/*
 * Builds customer receipts and sends them to a receipt printer, and starts printer discovery.
 * print uses the paper Size and the emulation stored in PrinterSetting to set the line width, font
 * size and paper width. It then builds the command bytes in one of two ways: as a logo plus one
 * rendered bitmap, or as plain text lines. Both builders look up the ReceiptRequest and Contact
 * for customerReceipt and pad lines to cCount characters. The fields cCount, textSize, paperSize,
 * customerReceipt and encoding are set during print, so the helpers depend on print running first.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.StaticLayout;
import android.text.TextPaint;

import printer.PrinterCommands;
import printer.PrinterCommands.Alignment;
import printer.PrinterCommands.CharacterFont;
import printer.PrinterCommands.CutType;
import printer.PrinterCommands.InternationalCharset;
import printer.PrinterCommands.PrintRotation;
import printer.PrinterFactory;
import printer.bluetooth.Printer;
import printer.bluetooth.PrinterException;
import printer.bluetooth.PrinterInfo;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.PrinterFoundEvent;
import com.raldeto.mobile.android.ordering.manager.data.ContactManager;
import com.raldeto.mobile.android.ordering.manager.data.ReceiptManager;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.member.CustomerReceipt;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptPlan;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.printer.PrinterSetting;
import com.raldeto.mobile.android.ordering.printer.communication.Communication;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.raldeto.mobile.android.util.DateUtils;

public class PrinterManagerImpl implements PrinterManager {

    public static final String SEPARATOR = "-";

    public static final String LINE_BREAK = "\n";
    /////////////////////////////////////////////////////////////
    // Constants
    public static final int PAPER_SIZE_TWO_INCH = 384;
    public static final int PAPER_SIZE_THREE_INCH = 576;
    public static final int PAPER_SIZE_FOUR_INCH = 832;

    /////////////////////////////////////////////////////////////
    // Fields
    Context           context;
    CustomerReceipt   customerReceipt;
    ReceiptManager    receiptManager;
    Size              size;
    /**
     * Characters per receipt line, used by every padding helper; print overwrites it from the
     * paper size and emulation.
     */
    int               cCount     = 38;
    Communication.SendCallback callback;
    ContactManager contactManagert;
    /**
     * Font size in pixels used when the raster receipt text is drawn into the bitmap.
     */
    int textSize = 25;
    int paperSize = PAPER_SIZE_THREE_INCH;
    /**
     * When true, appendTextReceiptData selects UTF-8 and the UTF8 code page instead of US-ASCII.
     */
    boolean acceptsUtf8 = false;
    /**
     * Charset used to turn text lines into bytes for writeRaw; it stays unset until
     * appendTextReceiptData runs, so the text-writing addLine overloads must only be called after
     * that.
     */
    Charset encoding;

    /////////////////////////////////////////////////////////////
    // Constructor
    public PrinterManagerImpl(HlMainApplication context, Communication.SendCallback callback) {
        // The application object supplies the receipt and contact managers, and SearchTask later
        // casts context back to HlMainApplication to reach the event bus.
        this.context = context;
        this.receiptManager = context.getReceiptManager();
        contactManagert = context.getContactManager();
        this.callback = callback;
    }

    @Override
    public void initDefaultPrinter() {
        // Starts one search per interface prefix, each on its own SearchTask, so up to three
        // PrinterFoundEvent posts follow.
        selectedInterfaceArray = new String[]{
                "TCP:",
                "BT:",
                "USB:"
        };
        for (String interfaceStr : selectedInterfaceArray) {
            String[] selectedInterface = new String[]{interfaceStr};
            SearchTask searchTask = new SearchTask();
            searchTask.execute(selectedInterface);
        }
    }

    String[]          selectedInterfaceArray;


    @Override
    public void print(CustomerReceipt customerReceipt, Size size) {
        // Emulation decides the path: every model except StarDotImpact gets a raster receipt;
        // StarDotImpact takes the text path with UTF-8 enabled.
        PrinterSetting setting = new PrinterSetting(context);
        PrinterFactory.PrinterModel emulation = setting.getEmulation();
        boolean bReceiptRasterSend = emulation != PrinterFactory.PrinterModel.StarGraphic;
        boolean bReceiptTextSend = (emulation == PrinterFactory.PrinterModel.StarGraphic || emulation == PrinterFactory.PrinterModel.EscPos || emulation == PrinterFactory.PrinterModel.EscPosMobile) ? false : true;
        boolean bRasterReceiptsPrinter = emulation != PrinterFactory.PrinterModel.StarDotImpact;
        // Example: SIZE_THREE_INCH on a raster printer gives 38 characters per line, font size 25
        // and a 576-pixel width; a StarDotImpact printer gets 48 characters instead.
        switch (size) {
            case SIZE_TWO_INCH:
                cCount = bRasterReceiptsPrinter ? 29 : 32;
                textSize = 22;
                paperSize = PAPER_SIZE_TWO_INCH;
                break;
            case SIZE_THREE_INCH:
                cCount = bRasterReceiptsPrinter ? 38 : 48;
                textSize = 25;
                paperSize = PAPER_SIZE_THREE_INCH;
                break;
            case SIZE_FOUR_INCH:
                cCount = bRasterReceiptsPrinter ? 57 : 69;
                textSize = 23;
                paperSize = PAPER_SIZE_FOUR_INCH;
                break;
        }
        this.size = size;
        this.customerReceipt = customerReceipt;
        byte[] commands = null;
        if (bRasterReceiptsPrinter) {
            commands = createRasterReceiptData(emulation);
        }else if(bReceiptTextSend){
            acceptsUtf8 = true;
            commands = createTextReceiptData(emulation);
        }else if(bReceiptRasterSend){
            commands = createTextReceiptData(emulation);
        }
        // The built bytes are sent to the configured port with a 10000 ms timeout, and the result
        // is reported through callback.
        Communication.sendCommands(this, commands, setting.getPortName(), setting.getPortSettings(), 10000, context, callback);         //Timeout 10000mS
    }

    ///////////////////////////////////////////////////////////////////////////
    // Receipt Create Methods


    public byte[] createTextReceiptData(PrinterFactory.PrinterModel printerModel) {
        // Command order is initialize, receipt body, partial cut with feed, font reset, then
        // endDocument; getData returns everything the builder collected.
        PrinterCommands builder = PrinterFactory.create(printerModel);

        builder.initialize();

        appendTextReceiptData(builder);

        builder.cut(CutType.PartialCutWithFeed);
        builder.setFont(CharacterFont.No1);
        builder.endDocument();
        return builder.getData();
    }


    public byte[] createRasterReceiptData(PrinterFactory.PrinterModel printerModel) {
        PrinterCommands builder = PrinterFactory.create(printerModel);

        builder.initialize();

        // The logo is printed at full paper width before the receipt image, so it appears at the
        // top of the slip.
        final Bitmap logoData = createLogoImage(context.getResources());
        builder.printImage(logoData, false, paperSize, true, PrintRotation.Normal);
        final Bitmap imageData = createRasterReceiptImage(builder);
        builder.printBitmap(imageData, false);

        builder.cut(CutType.PartialCutWithFeed);

        builder.endDocument();

        return builder.getData();
    }

    private void appendTextReceiptData(PrinterCommands builder) {
        // Sets encoding before any line is written, because every addLine and writeRaw call below
        // converts text with it.
        if(acceptsUtf8){
            encoding = Charset.forName("UTF-8");
            builder.setCodePage(PrinterCommands.CodePage.UTF8);
        }else{
            encoding = Charset.forName("US-ASCII");
            builder.setCodePage(PrinterCommands.CodePage.CP998);
        }
        builder.setCharset(InternationalCharset.USA);

        builder.setCharSpacing(0);

        builder.setAlignment(Alignment.Center);

        // If no request is found for the receipt UID, no body is written and only the initialize,
        // cut and end commands remain.
        ReceiptRequest request = receiptManager.getReceeiptByUid(customerReceipt.getReceiptUID());

        if (request != null) {
            Contact contact = contactManagert.getById(String.valueOf(customerReceipt.getContactId()));
            // The distributor line is skipped only when both names are null; a first name alone
            // prints without a trailing space.
            if (!(request.getDistributorFirstName() == null && request.getDistributorLastName() == null)) {
                if (request.getDistributorLastName() != null) {
                    addLine(builder, (request.getDistributorFirstName() != null ? request.getDistributorFirstName() + " " : "") + request.getDistributorLastName());
                } else {
                    addLine(builder, request.getDistributorFirstName());
                }
            }
            addLine(builder, request.getEmail());
            addLine(builder, request.getPhone());
            addLine(builder," ");

            // A heading centred with dashes, e.g. a 12-character title with cCount 48 gets 18
            // dashes on each side.
            addLine(builder, context.getString(R.string.ntv_nc_printer_for_customer), "-");
            addLine(builder, contact.getName());
            addLine(builder, contact.getEmail());
            addLine(builder, contact.getPhone());
            // The city, state and zip line appears only when all three are present.
            if(contact.getAddress()!=null&&contact.getAddress().getCity()!=null&&contact.getAddress().getState()!=null&&contact.getAddress().getZip()!=null){
                addLine(builder, contact.getAddress().getCity() + ", " + contact.getAddress().getState() + ", " + contact.getAddress().getZip());
            }

            addLine(builder, " ");
            addLine(builder, " ");
            addLine(builder, context.getString(R.string.ntv_nc_printer_receipt_number) + customerReceipt.getHmsReceiptNumber());
            addLine(builder, " ");
            Calendar cal = Calendar.getInstance();
            // Receipt and sale dates are right-aligned by the printer; alignment returns to left
            // before the item table.
            builder.setAlignment(Alignment.Right);
            addLine(builder, context.getString(R.string.ntv_nc_printer_receipt_date) + DateUtils.formatISODate(cal.getTime()));
            DateFormat format = new SimpleDateFormat("MMM dd,yyyy");
            // The sale date is expected as text such as "MMM dd,yyyy"; if parsing fails, the raw
            // string is printed instead.
            try {
                addLine(builder, context.getString(R.string.ntv_nc_printer_sale_date) + DateUtils.formatISODate(format.parse(request.getSaleDate())));
            } catch (ParseException e) {
                addLine(builder, context.getString(R.string.ntv_nc_printer_sale_date) + request.getSaleDate());
            }

            builder.setAlignment(Alignment.Left);

            addLine(builder, fillWithCar("-", cCount));

            StringBuffer line = new StringBuffer();
            addLine3Sep(line, context.getString(R.string.ntv_nc_printer_qty), context.getString(R.string.ntv_nc_printer_desc), context.getString(R.string.ntv_nc_printer_total_header));
            // Table rows are built by addLine3Sep in a buffer and then written raw, because that
            // helper only fills a StringBuffer.
            builder.writeRaw(line.toString().getBytes(encoding));

            for (ReceiptPlan receiptPlan : request.getPlans()) {
                line = new StringBuffer();
                addLine3Sep(line, String.valueOf((int) receiptPlan.getQuantity()), receiptPlan.getTitle(), String.format("%.2f", receiptPlan.getPrice()));
                builder.writeRaw(line.toString().getBytes(encoding));
            }
            line = new StringBuffer();
            addLine3Sep(line, context.getString(R.string.ntv_nc_printer_subtotal), String.format("%.2f", request.getPrice().getSubTotal()), null);
            builder.writeRaw(line.toString().getBytes(encoding));
            line = new StringBuffer();
            try {
                // Tax percent is truncated to a whole number, e.g. tax 1.99 on subtotal 25.00
                // gives 7.96, printed as 7%; if computing or formatting fails, "-" is shown
                // instead.
                int percent = (int) ((request.getPrice().getTaxAmount() * 100) / request.getPrice().getSubTotal());
                addLine3Sep(line, String.format(context.getString(R.string.ntv_nc_printer_tax), Integer.toString(percent) + "%"), String.format("%.2f", request.getPrice().getTaxAmount()), null);
                builder.writeRaw(line.toString().getBytes(encoding));
            } catch (Exception ex) {
                addLine3Sep(line, String.format(context.getString(R.string.ntv_nc_printer_tax), "-"), String.format("%.2f", request.getPrice().getTaxAmount()), null);
                builder.writeRaw(line.toString().getBytes(encoding));
            }

            addLine(builder, fillWithCar("-", cCount));

            line = new StringBuffer();
            // The text path prints getTotalDue from the request, while the raster path computes
            // the total itself.
            addLine3Sep(line, context.getString(R.string.ntv_nc_printer_total_header), String.format("%.2f", request.getPrice().getTotalDue()), null);
            builder.writeRaw(line.toString().getBytes(encoding));
            addLine(builder, fillWithCar("-", cCount));
            addLine(builder, context.getString(R.string.ntv_nc_printer_payment_method) + request.getPaymentType());

            addLine(builder, " ");
            addLine(builder, " ");

            builder.setAlignment(Alignment.Center);
            addLine(builder, context.getString(R.string.ntv_nc_printer_tank_you));

            addLine(builder, " ");
            addLine(builder, " ");

            addLine(builder, context.getString(R.string.ntv_nc_printer_for_customer), "-");

            builder.setAlignment(Alignment.Center);

            addLine(builder, context.getString(R.string.ntv_nc_printer_privacy_notice_title));
            StringBuffer notice = new StringBuffer();
            // The privacy notice is word-wrapped to cCount before it is written as one multi-line
            // string.
            addLongLine(notice, context.getString(R.string.ntv_nc_printer_privacy_notice));
            addLine(builder, notice.toString());
        }
    }


    public Bitmap createLogoImage(Resources resources) {
        // Decodes the bundled logo drawable for printing at the head of raster receipts.
        Bitmap image = BitmapFactory.decodeResource(resources, R.drawable.logo_print);

        return image;
    }


    /**
     * Lays out the whole receipt as space-padded text lines in one buffer and renders it into a
     * single bitmap. It returns null when no request matches the receipt UID.
     */
    private Bitmap createRasterReceiptImage(PrinterCommands builder) {


        StringBuffer textToPrint = new StringBuffer();


        ReceiptRequest request = receiptManager.getReceeiptByUid(customerReceipt.getReceiptUID());
        if (request == null) {
            return null;
        }
        Contact contact = contactManagert.getById(String.valueOf(customerReceipt.getContactId()));
        addLine(textToPrint, " ");
        addLine(textToPrint, " ");
        // A business name, when present, replaces the distributor's personal name in the header.
        if(request.getBusinessName() != null){
            addLine(textToPrint,request.getBusinessName(), Alignment.Center);
        }else if ((!(request.getDistributorFirstName() == null && request.getDistributorLastName() == null))) {
            if (request.getDistributorLastName() != null) {
                addLine(textToPrint,(request.getDistributorFirstName() != null ? request.getDistributorFirstName() + " " : "") + request.getDistributorLastName(), Alignment.Center);
            } else {
                addLine(textToPrint,request.getDistributorFirstName(), Alignment.Center);
            }
        }
        if(request.getDistributorEmail()!=null){
            addLine(textToPrint, request.getDistributorEmail(), Alignment.Center);
        }
        if(request.getDistributorPhone()!=null){
            String phone = request.getDistributorPhone();
            try{
                // Groups leading digits as 3-3-rest, e.g. 5551234567 becomes 555-123-4567; on any
                // exception the unformatted value is kept.
                phone = String.valueOf(request.getDistributorPhone()).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
            }catch(Exception e){};
            addLine(textToPrint, phone, Alignment.Center);
        }
        addLine(textToPrint, request.getEmail(), Alignment.Center);
        addLine(textToPrint, request.getPhone(), Alignment.Center);
        addLine(textToPrint," ");

        addLine(textToPrint, context.getString(R.string.ntv_nc_printer_for_customer), Alignment.Center, "-");
        addLine(textToPrint, contact.getName(), Alignment.Center);
        addLine(textToPrint, contact.getEmail(), Alignment.Center);
        String phone = contact.getPhone();
        try {
            if (phone != null)
                phone = phone.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
        } catch (Exception e) {
        };
        // An empty or null contact phone produces no line.
        if (phone != null && !phone.equals(""))
            addLine(textToPrint, phone, Alignment.Center);
        if(contact.getAddress()!=null) {
            if (contact.getAddress().getStreet() != null) {
                addLine(textToPrint, contact.getAddress().getStreet(), Alignment.Center);
            }
            if (contact.getAddress().getCity() != null && contact.getAddress().getState() != null && contact.getAddress().getZip() != null) {
                addLine(textToPrint, contact.getAddress().getCity() + ", " + contact.getAddress().getState() + ", " + contact.getAddress().getZip(), Alignment.Center);
            }
        }
        addLine(textToPrint, " ");
        addLine(textToPrint, " ");
        addLine(textToPrint, context.getString(R.string.ntv_nc_printer_receipt_number) + customerReceipt.getHmsReceiptNumber(),Alignment.Center);
        addLine(textToPrint, " ");
        Calendar cal = Calendar.getInstance();
        addLine(textToPrint, context.getString(R.string.ntv_nc_printer_receipt_date) + DateUtils.formatISODate(cal.getTime()),Alignment.Right);
        DateFormat format = new SimpleDateFormat("MMM dd,yyyy");
        try {
            addLine(textToPrint, context.getString(R.string.ntv_nc_printer_sale_date) + DateUtils.formatISODate(format.parse(request.getSaleDate())),Alignment.Right);
        } catch (ParseException e) {
            addLine(textToPrint, context.getString(R.string.ntv_nc_printer_sale_date) + request.getSaleDate(),Alignment.Right);
        }
        addLine(textToPrint, fillWithCar("-",cCount));
        addLine3Sep(textToPrint, context.getString(R.string.ntv_nc_printer_qty), context.getString(R.string.ntv_nc_printer_desc), context.getString(R.string.ntv_nc_printer_total_header));
        for (ReceiptPlan receiptPlan : request.getPlans()) {
            addLine3Sep(textToPrint, String.valueOf((int) receiptPlan.getQuantity()), receiptPlan.getTitle(), String.format("%.2f", receiptPlan.getPrice()));
        }
        addLine3Sep(textToPrint, context.getString(R.string.ntv_nc_printer_subtotal), String.format("%.2f", request.getPrice().getSubTotal()), null);
        try {
            addLine3Sep(textToPrint, String.format(context.getString(R.string.ntv_nc_printer_tax), Integer.toString((int) ((request.getPrice().getTaxAmount()*100) / request.getPrice().getSubTotal()))+"%"), String.format("%.2f", request.getPrice().getTaxAmount()) , null);
        } catch (Exception e) {
            addLine3Sep(textToPrint, String.format(context.getString(R.string.ntv_nc_printer_tax),"-"), String.format("%.2f", request.getPrice().getTaxAmount()), null);
        }
        // A discount line is added only for a positive discount amount.
        if(request.getPrice().getDiscountAmount() > 0) {
            addLine3Sep(textToPrint, context.getString(R.string.ntv_nc_printer_discount), String.format("%.2f", request.getPrice().getDiscountAmount()), null);
        }
        addLine(textToPrint,fillWithCar("-",cCount));
        // Total is computed as tax plus subtotal minus discount, e.g. 25.00 + 2.50 - 5.00 prints
        // 22.50.
        addLine3Sep(textToPrint, context.getString(R.string.ntv_nc_printer_total_header), String.format("%.2f", request.getPrice().getTaxAmount()+request.getPrice().getSubTotal()-request.getPrice().getDiscountAmount()), null);
        addLine(textToPrint,fillWithCar("-",cCount));
        addLine(textToPrint, context.getString(R.string.ntv_nc_printer_payment_method) + request.getPaymentType());
        addLine(textToPrint, " ");
        addLine(textToPrint, " ");
        addLine(textToPrint,  context.getString(R.string.ntv_nc_printer_tank_you),Alignment.Center);
        addLine(textToPrint, " ");
        addLine(textToPrint, " ");
        addLine(textToPrint, context.getString(R.string.ntv_nc_printer_privacy_notice_title),Alignment.Center,"-");
        addLongLine(textToPrint, context.getString(R.string.ntv_nc_printer_privacy_notice));
        // A monospace font keeps the space padding aligned in columns once the text is drawn.
        Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);


        return createBitmapFromText(textToPrint.toString(), textSize, paperSize, typeface);
    }

    /**
     * Repeats car count times; a count of zero or less returns an empty string.
     */
    String fillWithCar(String car, int count){
        StringBuffer line = new StringBuffer();
        String SEPARATOR = context.getString(R.string.ntv_nc_printer_separator);
        for (int i = 0; i < count; i++) {
            line.append(car);
        }
        return line.toString();
    }

    /**
     * Builds one table row of exactly cCount characters when it fits. With sep2, sep1 is followed
     * by four spaces and line, and sep2 is pushed to the right edge. Example with cCount 38: "2"
     * plus four spaces plus "Plan A" is 11 characters, so sep2 "10.00" gets 22 padding spaces.
     * With sep2 null, line is right-aligned after sep1. Rows that do not fit are appended
     * unpadded.
     */
    private void addLine3Sep(StringBuffer buffer, String sep1, String line, String sep2){
        StringBuffer lineFinal = new StringBuffer();
        lineFinal.append(sep1);
        if(sep2!=null) {
            lineFinal.append(fillWithCar(" ", 4));
            lineFinal.append(line);
            if(cCount-(lineFinal.length()+sep2.length())>0){
                lineFinal.append(fillWithCar(" ", (cCount-(lineFinal.length()+sep2.length()))));
                lineFinal.append(sep2 + LINE_BREAK);
            }else{
                lineFinal.append(sep2+LINE_BREAK);
            }
        }else{
            if(cCount - (lineFinal.length()+line.length())>0) {
                lineFinal.append(fillWithCar(" ", cCount - (lineFinal.length() + line.length())));
                lineFinal.append(line+LINE_BREAK);
            }else{
                lineFinal.append(line + LINE_BREAK);
            }
        }
        buffer.append(lineFinal);
    }

    /**
     * Centres line between two runs of the separator, each half of the free space. Example with
     * cCount 38: a 10-character line gets 14 separators on each side; an odd gap loses one
     * character.
     */
    private void addLine(PrinterCommands builder, String line, String separator){
        if(line!=null) {
            if(line.length()<cCount) {
                int spaces = cCount - line.length();
                if(spaces>1) {
                    int halfCount = spaces / 2;
                    StringBuffer lineFinal = new StringBuffer();
                    lineFinal.append(fillWithCar(separator, halfCount));
                    lineFinal.append(line);
                    lineFinal.append(fillWithCar(separator, halfCount));
                    builder.writeRaw((lineFinal.toString() + LINE_BREAK).getBytes(encoding));
                }else{
                    builder.writeRaw((line + LINE_BREAK).getBytes(encoding));
                }
            }
        }
    }

    /**
     * Writes the line as-is with a newline; null lines are skipped so optional fields leave no
     * blank line.
     */
    private void addLine(PrinterCommands builder, String line){
        if(line!=null) {
            builder.writeRaw((line + LINE_BREAK).getBytes(encoding));
        }
    }
    private void addLine(StringBuffer buffer, String line){
        addLine(buffer,line,null," ");
    }

    private void addLine(StringBuffer buffer, String line, Alignment alignment){
        addLine(buffer,line,alignment," ");
    }

    /**
     * Wraps text at the last space within the first cCount-1 characters, drops that space and
     * repeats, e.g. with cCount 38 each output line holds at most 36 characters. The final
     * remainder is appended without a line break.
     */
    private void addLongLine(StringBuffer buffer, String line){
        String tmp = "";
        while(line.length()>=cCount){
            tmp = line.substring(0,cCount-1);
            buffer.append(line.substring(0,tmp.lastIndexOf(" "))+LINE_BREAK);
            line = line.substring(tmp.lastIndexOf(" ")+1,line.length());
        }
        buffer.append(line);
    }

    /**
     * Pads text for the raster image, since the bitmap is drawn left-aligned. Right alignment puts
     * cCount minus the length of padding before the line. Centre splits the gap in half on both
     * sides. Left, null alignment or lines of cCount or more are appended unchanged. Null lines
     * add nothing.
     */
    private void addLine(StringBuffer buffer, String line, Alignment alignment, String space){
        if(line!=null) {
            if (alignment != null && alignment != Alignment.Left) {
                if (alignment == Alignment.Right) {
                    if (line.length() < cCount) {
                        int spaces = cCount - line.length();
                        buffer.append(fillWithCar(space, spaces));
                        buffer.append(line+LINE_BREAK);
                    }else {
                        buffer.append(line + LINE_BREAK);
                    }
                } else if (alignment == Alignment.Center) {
                    if(line.length()<cCount) {
                        int spaces = cCount - line.length();
                        if(spaces>1) {
                            int halfCount = spaces / 2;
                            buffer.append(fillWithCar(space, halfCount));
                            buffer.append(line);
                            buffer.append(fillWithCar(space, halfCount) + LINE_BREAK);
                        }else{
                            buffer.append(line + LINE_BREAK);
                        }
                    }else{
                        buffer.append(line + LINE_BREAK);
                    }
                }
            }else{
                buffer.append(line+LINE_BREAK);
            }
        }

    }

    /**
     * StaticLayout wraps the text to printWidth with normal line spacing. The bitmap takes the
     * layout's width and height, and is filled white before the text is drawn, so unprinted areas
     * stay white.
     */
    public static Bitmap createBitmapFromText(String printText, int textSize, int printWidth, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        paint.getTextBounds(printText, 0, printText.length(), new Rect());

        TextPaint textPaint = new TextPaint(paint);
        android.text.StaticLayout staticLayout = new StaticLayout(printText, textPaint, printWidth, android.text.Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), staticLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Create canvas
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        staticLayout.draw(canvas);

        return bitmap;
    }


    /**
     * Searches one interface prefix off the main thread and posts the found printers on the main
     * thread.
     */
    private class SearchTask extends AsyncTask<String, Void, Void> {
        private List<PrinterInfo> mPortList;

        @Override
        protected Void doInBackground(String... params) {
            try {
                // A PrinterException yields an empty list, so the event is still posted with no
                // printers rather than with null.
                mPortList = Printer.search(params[0], context);
            } catch (PrinterException e) {
                mPortList = new ArrayList<>();

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            ((HlMainApplication)context).getEventBus().post(new PrinterFoundEvent(mPortList));
        }
    }

    /**
     * Paper widths supported by print, each mapped there to a line width, font size and pixel
     * width.
     */
    public enum Size{
        SIZE_TWO_INCH,
        SIZE_THREE_INCH,
        SIZE_FOUR_INCH
    }
}
