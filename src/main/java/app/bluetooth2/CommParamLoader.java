/*
 * Saves a parameter object as XML and rebuilds it by reflection, picking the settings that match
 * the running device. On save, writeXml nests a commName element that records the object's class
 * inside params. Inside that goes a phone element holding this device's build values, and
 * writeParams adds one typed element per public primitive XCP_get getter. On load, parseXml
 * creates the recorded class, finds the first phone element whose model and manufacturer match,
 * and passes it to readPhoneParams. That method calls applyParam for each child, which invokes the
 * matching XCP_set setter. The build values and commName are read once in the constructor and
 * shared by both directions.
 */
package app.bluetooth2;

import android.os.Build;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import util.FileLogger;

public class CommParamLoader {
    /**
     * The manufacturer and model fields decide which phone element matches on load. All of these
     * build fields are written as phone attributes on save.
     */
    private String manufacturer;
    private String model;
    private String commName;
    private String brand;
    private String sdkVersion;// The SDK API level, as a string
    private String bootloader;// The system bootloader version number
    private String device;// The name of the industrial design of this product.
    private String hardware;// The name of the hardware (from the kernel command line or /proc)
    private String product;// The name of the overall product.
    private String buildId;

    /**
     * The build fields are read before the commName check, and a null commName throws
     * IllegalArgumentException. commName becomes an XML element name in both writeXml and
     * parseXml.
     */
    public CommParamLoader(String commName) {
        manufacturer = android.os.Build.MANUFACTURER;
        model = Build.MODEL;
        this.commName = null;
        brand = android.os.Build.BRAND;
        sdkVersion = Build.VERSION.SDK;
        bootloader = Build.BOOTLOADER;
        device = Build.DEVICE;
        hardware = Build.HARDWARE;
        product = Build.PRODUCT;
        buildId = Build.ID;
        this.commName = commName;
        if (this.commName == null)
            throw new IllegalArgumentException("CommParamLoader : Invalid Arguments,commName = " + this.commName);

    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. Any failure propagates to
     * parseXml, which logs it and returns.
     */
    private Object createInstance(Class obj_class) throws IllegalAccessException, InstantiationException {
        return obj_class.newInstance();
    }

    // Reads the typed child elements of a "phone" element into the object's XCP_set* setters.
    private void readPhoneParams(XmlPullParser parser, Object obj) throws IOException, XmlPullParserException {

        // The guards return quietly unless the parser sits on the start tag of a phone element,
        // which is where parseXml leaves it.
        if (obj == null)
            return;
        if (parser == null)
            return;
        if (parser.getEventType() != XmlPullParser.START_TAG)
            return;
        String n = parser.getName();
        if (n == null || !n.equals("phone"))
            return;

        // For each child start tag, nextText reads the child's text and leaves the parser on that
        // child's end tag. So the END_TAG case below only stops on the closing phone tag. A child
        // holding elements instead of text makes nextText throw, and parseXml catches that.
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    String type = parser.getAttributeValue(null, "type");
                    String text = parser.nextText();
                    applyParam(obj, type, name, text);
                    break;

                case XmlPullParser.END_TAG:
                    // Returning here stops reading at the end of this phone element, so later
                    // phone elements in the file are never applied.
                    if (parser.getName().equals("phone"))
                        return;
                    break;
            }
        }

    }

    // Writes every primitive XCP_get* getter of the object as a typed element.
    private boolean writeParams(XmlSerializer serializer, Object obj) {
        try {
            Class obj_class = obj.getClass();
            Class ret_type = null;
            String method_name = null;
            Method[] methods = obj_class.getMethods();
            // getMethods returns public methods, inherited ones included, in no set order. The
            // order of elements in the saved file follows that order.
            for (int k = 0; k < methods.length; k++) {
                String name = methods[k].getName();
                // The length check rules out a bare XCP_get. For example, a public int
                // XCP_getTimeout() is written as a Timeout element with type int and the getter's
                // value as text.
                if (name.length() > 7 && methods[k].getParameterTypes().length == 0 &&
                        methods[k].getReturnType().isPrimitive() && name.substring(0, 7).equals("XCP_get")) {
                    ret_type = methods[k].getReturnType();
                    method_name = methods[k].getName();
                    method_name = method_name.substring(7);
                    if (ret_type == Integer.TYPE) {
                        serializer.startTag(null, method_name);
                        serializer.attribute(null, "type", "int");
                        serializer.text("" + methods[k].invoke(obj, (Object[]) null));
                        serializer.endTag(null, method_name);
                    } else if (ret_type == Short.TYPE) {
                        serializer.startTag(null, method_name);
                        serializer.attribute(null, "type", "short");
                        serializer.text("" + methods[k].invoke(obj, (Object[]) null));
                        serializer.endTag(null, method_name);
                    } else if (ret_type == Float.TYPE) {
                        serializer.startTag(null, method_name);
                        serializer.attribute(null, "type", "float");
                        serializer.text("" + methods[k].invoke(obj, (Object[]) null));
                        serializer.endTag(null, method_name);
                    } else {
                        FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "saveParams method return type unknow :" + ret_type);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "saveParams exception:" + e.getMessage());
            return false;
        }

        return true;
    }

    // Calls the XCP_set<name> setter with the text parsed as the given type.
    private void applyParam(Object obj, String type, String name, String text) {

        try {
            // The type match is case-sensitive. A missing or unrecognised type attribute sets
            // nothing and logs nothing.
            if ("int".equals(type)) {
                Object args[] = {Integer.parseInt(text)};
                String method_name = "XCP_set" + name;
                Class obj_class = obj.getClass();
                // getMethod needs a public setter that takes exactly this primitive. A missing
                // setter or unparseable text throws here, and the catch logs and swallows it, so
                // readPhoneParams goes on with the next element.
                Method m = obj_class.getMethod(method_name, int.class);
                m.invoke(obj, args);
            } else if ("short".equals(type)) {
                Object args[] = {Short.parseShort(text)};
                String method_name = "XCP_set" + name;
                Class obj_class = obj.getClass();
                Method m = obj_class.getMethod(method_name, short.class);
                m.invoke(obj, args);
            } else if ("float".equals(type)) {
                Object args[] = {Float.parseFloat(text)};
                String method_name = "XCP_set" + name;
                Class obj_class = obj.getClass();
                Method m = obj_class.getMethod(method_name, float.class);
                m.invoke(obj, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "setParams exception:" + e.getMessage());
        }

    }

    /**
     * Returns null for a null path, for a file that can't be opened, or when parsing never creates
     * the object. Otherwise it returns the object that parseXml built. The stream is closed after
     * parsing.
     */
    public Object loadFromFile(String path) {
        if (path == null)
            return null;
        File file = new File(path);
        Object obj = null;
        InputStream mInputStream = null;

        try {
            mInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (mInputStream != null) {
            // Passes the device's own manufacturer and model as the match keys.
            obj = parseXml(mInputStream, manufacturer, model);
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * The resource is looked up through this class's class loader. A resource that isn't found
     * returns null without parsing.
     */
    public Object loadFromResource(String res_name) {
        if (res_name == null)
            return null;
        InputStream mInputStream = CommParamLoader.class.getClassLoader().getResourceAsStream(
                res_name);
        Object obj = null;
        if (mInputStream != null) {
            obj = parseXml(mInputStream, manufacturer, model);
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    /**
     * FileOutputStream creates or truncates the file. The result is false for a null path, an open
     * failure or a writeXml failure, and the stream is closed either way.
     */
    public boolean saveToFile(String path, Object obj) {
        if (path == null)
            return false;
        boolean ret_val = false;
        File file = new File(path);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        if (os != null) {
            ret_val = writeXml(os, obj, manufacturer, model);
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret_val;
    }

    /**
     * Manufacturer and model come from the arguments, while the other phone attributes come from
     * this instance's fields.
     */
    protected boolean writeXml(OutputStream os, Object obj, String manufacturer,
                               String model) {
        XmlSerializer serializer = Xml.newSerializer();

        try {
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "params");
            serializer.startTag(null, commName);
            // Records the runtime class name so that parseXml can recreate the object with
            // Class.forName.
            serializer.attribute(null, "class", obj.getClass().getName());
            serializer.startTag(null, "phone");
            serializer.attribute(null, "manufacturer", manufacturer);
            serializer.attribute(null, "model", model);
            serializer.attribute(null, "brand", brand);
            serializer.attribute(null, "bootloader", bootloader);
            serializer.attribute(null, "device", device);
            serializer.attribute(null, "hardware", hardware);
            serializer.attribute(null, "id", buildId);
            serializer.attribute(null, "product", product);
            serializer.attribute(null, "sdk", sdkVersion);
            // On a getter failure this returns before the closing tags and before the flush.
            if (!writeParams(serializer, obj))
                return false;
            serializer.endTag(null, "phone");
            serializer.endTag(null, commName);
            serializer.endTag(null, "params");
            serializer.endDocument();
            // The flush pushes the serializer's buffered text into the stream before the caller
            // closes it.
            serializer.flush();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "buildXMLStream : IllegalArgumentException " + e.getMessage());
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "buildXMLStream : IllegalStateException " + e.getMessage());
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "buildXMLStream : IOException " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Returns the object with matched settings applied. If the commName element ends with no
     * matching phone, it returns the bare new instance. It returns null when the class can't be
     * created or the commName element never starts.
     */
    protected Object parseXml(InputStream is, String manufacturer, String model) {
        Object obj = null;
        XmlPullParser parser = Xml.newPullParser();
        String n;
        String class_name;
        String brand;

        try {
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        n = parser.getName();
                        if (n.equals(commName)) {
                            class_name = parser.getAttributeValue(null, "class");
                            try {
                                // When creation fails, obj is still unset, so this returns
                                // whatever obj held before.
                                obj = createInstance(Class.forName(class_name));
                            } catch (Exception e) {
                                e.printStackTrace();
                                FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream : Class.forName(" + class_name + ") Exception = " + e.getMessage());
                                return obj;
                            }
                        } else if (n.equals("phone")) {
                            // This local brand holds the file's manufacturer attribute and shadows
                            // the field of the same name.
                            brand = parser.getAttributeValue(null, "manufacturer");
                            String m = parser.getAttributeValue(null, "model");
                            // Model is always compared, ignoring case. A phone element with no
                            // model attribute never matches. The break leaves only the switch, so
                            // the scan goes on to the next phone element.
                            if (!model.equalsIgnoreCase(m)) {
                                break;
                            }
                            // Manufacturer is checked only when the file and the device both
                            // supply one. For example, a file value of "acme" matches a device
                            // value of "ACME".
                            if (brand != null && manufacturer != null) {
                                if (!brand.equalsIgnoreCase(manufacturer)) {
                                    break;
                                }
                            }

                            // If a phone element comes before the commName start tag, obj is still
                            // null, readPhoneParams does nothing, and null is returned.
                            readPhoneParams(parser, obj);
                            return obj;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(commName)) {
                            return obj;// We processed the commParam section and found nothing for our phone model use the default.
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream XmlPullParserException : " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream IOException : " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream exception : " + e.getMessage());
        }

        return obj;
    }
}
