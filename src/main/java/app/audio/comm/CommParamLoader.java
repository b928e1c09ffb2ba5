/*
 * Builds a parameter object from an XML resource on the classpath, choosing the entry that matches
 * this device's model and manufacturer. loadParams opens the resource and hands it to
 * parseXmlStream, which walks the pull-parser events. A start tag named commName creates the
 * object through the class named in its class attribute. The first later phone tag that matches
 * the device is passed to parseParams, which reads each child element's type attribute and text
 * and calls invokeSetter to apply it by reflection. The commName element must come before the
 * matching phone entry; otherwise no object exists and the result is null.
 */
package app.audio.comm;

import android.os.Build;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import util.FileLogger;

public class CommParamLoader
{
    /**
     * Device manufacturer and model are read from Build once per loader and passed to
     * parseXmlStream to pick the phone entry.
     */
    private String manufacturer = Build.MANUFACTURER;

    private String model = Build.MODEL;

    private String commName = null;

    private String brand = Build.BRAND;

    private String sdkVersion = Build.VERSION.SDK;

    private String bootloader = Build.BOOTLOADER;

    private String device = Build.DEVICE;

    private String hardware = Build.HARDWARE;

    private String product = Build.PRODUCT;

    private String id = Build.ID;

    public CommParamLoader(String commName)
    {

        // A null commName is rejected here, so every constructed loader has a tag name to look
        // for.
        this.commName = commName;

        if (commName == null)
            throw new IllegalArgumentException(
                    "CommParamLoader : Invalid " + "Arguments,commName = " + commName);

    }

    @SuppressWarnings("unchecked")
    private Object instantiate(Class clz) throws IllegalAccessException, InstantiationException
    {
        // Needs an accessible no-argument constructor; any failure propagates to parseXmlStream,
        // which logs it and returns null.
        Object instance = clz.newInstance();
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void parseParams(XmlPullParser parser, Object ins) throws IOException, XmlPullParserException
    {
        // Precondition: the parser must sit on the START_TAG of a phone element, and the target
        // object must exist. Anything else is a silent no-op.
        if ( (ins == null) || (parser == null) || (parser.getEventType() != XmlPullParser.START_TAG) )
            return;

        String tag = parser.getName();

        if ( (tag == null) || (!tag.equals("phone")) )
            return;

        // Each child START_TAG inside phone is one parameter, for example <Voltage
        // type="short">1500</Voltage>, which becomes invokeSetter(ins, "short", "Voltage", "1500")
        // and then a call to XCP_setVoltage(short).
        int type = parser.next();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            switch (type)
            {
            case XmlPullParser.START_TAG:
                tag = parser.getName();
                String _type = parser.getAttributeValue(null, "type");

                // nextText returns the element's text, or "" if it is empty, and leaves the parser
                // on the child's END_TAG. The END_TAG case below therefore only sees the closing
                // phone tag or tags outside the children. A child with nested elements makes
                // nextText throw.
                String valuestr = parser.nextText();

                // A child with no type attribute passes null, which matches no branch in
                // invokeSetter, so that value is skipped.
                invokeSetter(ins, _type, tag, valuestr);

                break;
            case XmlPullParser.END_TAG:
                String endTag = parser.getName();
                // Only the closing phone tag ends the read; any other end tag is passed over and
                // the loop continues.
                if (endTag.equals("phone"))
                {
                    return;
                }
                break;
            }

            type = parser.next();
        }

        return;
    }

    /** 通过反射调用名为 "XCP_set" + name 的设置方法 */
    private void invokeSetter(Object ins, String type, String name, String value)
    {
        try
        {
            // Only the type strings int, short and float are handled; any other value leaves the
            // object unchanged with no log.
            if ("int".equals(type))
            {
                int intValue = Integer.parseInt(value);
                // getMethod finds public methods only, inherited ones included; a missing setter
                // throws NoSuchMethodException, which is caught below.
                Method method = ins.getClass().getMethod("XCP_set" + name, int.class);
                Object[] args = { intValue };
                method.invoke(ins, args);
            }
            else if ("short".equals(type))
            {
                // A value outside the short range, such as 40000, throws NumberFormatException and
                // is logged; the remaining parameters still load.
                short shortValue = Short.parseShort(value);
                Method method = ins.getClass().getMethod("XCP_set" + name, short.class);
                Object[] args = { shortValue };
                method.invoke(ins, args);
            }
            else if ("float".equals(type))
            {
                float floatValue = Float.parseFloat(value);
                Method method = ins.getClass().getMethod("XCP_set" + name, float.class);
                Object[] args = { floatValue };
                method.invoke(ins, args);
            }

        }
        catch (Exception e)
        {
            // Failures are caught per parameter, so one bad entry does not stop the rest of the
            // phone element from being applied.
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "setParams exception:" + e.getMessage());
        }
    }

    public Object loadParams(String assetFile)
    {
        if (assetFile == null)
            return null;

        // The path is looked up through the class loader as a classpath resource, so it is a
        // slash-separated package path such as the ones CommSettingFactory passes.
        InputStream is = CommParamLoader.class.getClassLoader().getResourceAsStream(assetFile);

        if (is == null)
            return null;

        // parseXmlStream catches every Exception itself, so the close below is always reached once
        // the stream is open.
        Object bean = parseXmlStream(is, manufacturer, model);

        try
        {
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Null here means no matching phone entry, a missing or bad class, or a parse error.
        return bean;
    }

    @SuppressWarnings("unchecked")
    protected Object parseXmlStream(InputStream xmlStream, String commManufacturer, String commModel)
    {
        // The stream is decoded as UTF-8 whatever the XML declaration says.
        XmlPullParser parser = Xml.newPullParser();

        try
        {
            parser.setInput(xmlStream, "utf-8");
            int type = parser.getEventType();
            Object bean = null;

            while (type != XmlPullParser.END_DOCUMENT)
            {

                switch (type)
                {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    // For example, a loader built with "audio" acts on <audio class="...">. A
                    // missing class attribute gives Class.forName(null), which throws and leads to
                    // a null result.
                    if (tagName.equals(commName))
                    {
                        // 该标签的 class 属性指定要实例化的参数类
                        String className = parser.getAttributeValue(null, "class");
                        try
                        {
                            bean = instantiate(Class.forName(className));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream : Class.forName(" + className + ") Exception = " + e.getMessage());
                            return null;
                        }
                    }
                    else if (tagName.equals("phone"))
                    {
                        String manufacturerAttr = parser.getAttributeValue(null, "manufacturer");
                        String modelAttr = parser.getAttributeValue(null, "model");

                        // The model must match ignoring case. The manufacturer matches if either
                        // side is null or if both are equal ignoring case, so an entry with
                        // model="A1" and no manufacturer applies to every device whose model is
                        // a1. A null commModel throws and falls through to the generic catch,
                        // giving null.
                        if (commModel.equalsIgnoreCase(modelAttr)
                                && (manufacturerAttr == null || commManufacturer == null
                                        || manufacturerAttr.equalsIgnoreCase(commManufacturer)) )
                        {
                            // 这里判断厂家和型号 需要与 参数配置文件中配置的 厂家和型号 相吻合
                            parseParams(parser, bean);
                            // The first matching phone entry wins; later entries for the same
                            // device are never read.
                            return bean;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Reaching the end of the commName element without a match means no entry for
                    // this device, so null is returned.
                    if (parser.getName().equals(commName))
                        return null;
                    break;
                }

                type = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream XmlPullParserException : " + e.getMessage());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream IOException : " + e.getMessage());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FileLogger.getInstance().writeLog("I-CommParamLoader.txt", "parseXMLStream exception : " + e.getMessage());
        }

        // Reached after any caught exception, or at the end of the document when the commName
        // element was never closed.
        return null;
    }
}
