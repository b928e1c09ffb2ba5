/*
 * Builds TapMonitor instances that convert touch coordinates by the current screen density. Each
 * createMonitor call reads the density anew from Environment and wraps it in a TouchScaler, while
 * the touch configuration and tap listener given to the constructor are shared by every monitor it
 * creates.
 */
package touch.tap;

import android.view.Window;

import diagnostics.DebugLog;

import display.ScreenMetrics;

import environment.Environment;

import core.AppConfig;
import core.TapEventListener;

import gesture.TouchConfig;

import monitor.MonitorConfig;
import monitor.MonitorFactory;
import monitor.TouchMonitor;

/**
 * Touch monitor factory that builds a tap monitor scaled to the current screen density
 */
public class TapMonitorFactory implements MonitorFactory {

    private static final String TAG = AppConfig.tagPrefix + TapMonitorFactory.class.getSimpleName();

    private final TouchConfig touchConfig;
    private final TapEventListener eventListener;

    public TapMonitorFactory(TouchConfig touchConfig, TapEventListener listener) {
        this.touchConfig = touchConfig;
        this.eventListener = listener;
    }

    /**
     * Falls back to 1.0, leaving pixel values unscaled, when ScreenMetrics is unavailable.
     */
    private static float getScreenDensity() {
        Environment env = Environment.getInstance();
        ScreenMetrics metrics = env.getScreenMetrics();
        if (metrics == null) {
            if (AppConfig.debugLogging) {
                DebugLog.verbose(TAG, "Cannot determine screen density as ScreenMetrics is null");
            }
            return 1.0f;
        }
        return metrics.getDensity();
    }

    @Override
    public MonitorConfig getConfig() {
        // No MonitorConfig is supplied; callers receive null.
        return null;
    }

    @Override
    public TouchMonitor createMonitor(Window window) {
        // The window argument is not used; a density of 0 gives an infinite scale, so the
        // TouchScaler constructor throws ArithmeticException.
        TouchScaler touchScaler = new TouchScaler(getScreenDensity());
        return new TapMonitor(touchConfig, touchScaler, eventListener);
    }
}
