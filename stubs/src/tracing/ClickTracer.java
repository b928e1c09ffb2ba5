/*
 * Stand-in for the click-tracing (APM) agent that the app's listeners report to. The agent itself is a vendor
 * service that can't be had here: this class only keeps the action that is open, so that the
 * app's calls run. Every name that the app calls is here, each for one of the agent's five roles.
 */
package tracing;

import android.app.Application;
import android.view.MenuItem;
import android.view.View;

public final class ClickTracer {

    private static Application application;
    private static Object open;
    private static PrivacyOptions privacyOptions;

    private ClickTracer() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void applyPrivacyOptions(PrivacyOptions options) {
        privacyOptions = options;
    }

    /** A click (or refresh, item or page selection) starts. */
    private static void enterAction(Object what) {
        open = what;
    }

    /** The action that started last ends. */
    private static void exitAction() {
        open = null;
    }


    public static void onClickEnter(View v) { enterAction(v); }
    public static void onClickStart(View v) { enterAction(v); }
    public static void begin(View v) { enterAction(v); }
    public static void enter(View v) { enterAction(v); }
    public static void enterClick(View v) { enterAction(v); }
    public static void startClick(View v) { enterAction(v); }
    public static void trace(View v) { enterAction(v); }
    public static void trackClick(View v) { enterAction(v); }
    public static void trackClickStart(View v) { enterAction(v); }
    public static void onItemSelectedEnter(View v, int position) { enterAction(v); }
    public static void onOptionsItemSelectedEnter(MenuItem item) { enterAction(item); }
    public static void trackStart(MenuItem item) { enterAction(item); }
    public static void onPageSelectedEnter(int position) { enterAction(position); }
    public static void startRefresh() { enterAction("refresh"); }

    public static void onClickExit() { exitAction(); }
    public static void onClickEnd() { exitAction(); }
    public static void end() { exitAction(); }
    public static void exit() { exitAction(); }
    public static void exitClick() { exitAction(); }
    public static void endClick() { exitAction(); }
    public static void finishTrack() { exitAction(); }
    public static void trackClickEnd() { exitAction(); }
    public static void trackEnd() { exitAction(); }
    public static void onItemSelectedExit() { exitAction(); }
    public static void onOptionsItemSelectedExit() { exitAction(); }
    public static void onPageSelectedExit() { exitAction(); }
    public static void endRefresh() { exitAction(); }
}
