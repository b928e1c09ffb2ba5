/*
 * Builds CommSetting objects from given parameters or, when none are given, from a device-specific
 * entry inside an audio element of a classpath XML file. createSetting logs its input and result
 * and uses the plain CommSetting. createMhSetting reads a different file and returns an
 * MhCommSetting. If loading finds nothing, null goes to the constructor, which then uses its own
 * defaults.
 */
package app.audio.comm;

import util.FileLogger;

abstract public class CommSettingFactory
{
    public static final String brand = android.os.Build.BRAND;

    public static final String model = android.os.Build.MODEL;

    public static final String manufacturer = android.os.Build.MANUFACTURER;

    /**
     * F2F参数设置
     * 
     * @param aParam 音频参数 为null时从配置文件加载
     * @return
     */
    public static CommSetting createSetting(AudioCommParam aParam)
    {
        FileLogger.getInstance().writeLog("I-CSettingFactory.txt", "F2FCreate argument = " + aParam);

        if (aParam == null)
        {
            // The path is resolved through the class loader, so the file must be on the classpath
            // under this package path.
            final String PATH = "com/landicorp/robert/comm/setting/CommParams.xml";

            FileLogger.getInstance().writeLog("I-CSettingFactory.txt", "F2FCreate path = " + PATH);

            CommParamLoader loader = new CommParamLoader("audio");
            // The class named in the XML must be AudioCommParam or a subclass, or this cast throws
            // ClassCastException; a null result is passed on and becomes defaults.
            aParam = (AudioCommParam)loader.loadParams(PATH);
        }

        CommSetting setting = new CommSetting(aParam);
        FileLogger.getInstance().writeLog("I-CSettingFactory.txt", "F2FCreate setting = " + setting);
        return setting;
    }
    
    /**
     * F2F参数设置
     * 
     * @param aParam 音频参数 为null时从配置文件加载
     * @return
     */
    public static CommSetting createMhSetting(AudioCommParam aParam)
    {
        if (aParam == null)
        {
            final String PATH = "com/landicorp/robert/comm/setting/MHCommParams.xml";
            
            CommParamLoader loader = new CommParamLoader("audio");
            aParam = (AudioCommParam)loader.loadParams(PATH);
        }
        
        // If loading returned null, MhCommSetting.applySettings supplies its own defaults (frame
        // 236, volume 0.4, baud 2500, voltage 0) instead of the plain ones.
        CommSetting setting = new MhCommSetting(aParam);
        return setting;
    }
}
