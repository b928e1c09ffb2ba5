package com.raldeto.mobile.android.ordering.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part of the phone for the runner and the tests: it starts the manifest's launcher,
 * opens the screens that an activity starts, hands results back, waits for the app's background
 * work, taps views and reads what the screen shows. It decides nothing for the app.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts the launcher activity that the manifest names, on a phone that has Play services. */
    public static Activity launch() throws ClassNotFoundException {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Opens the screen that {@code from} started last, as the system would. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        return start(intent);
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen's activity now: a new instance where the app recreated it (e.g. for a new locale). */
    public static Activity now(Activity activity) {
        ActivityController<? extends Activity> controller = controllers.get(activity);
        if (controller == null || controller.get() == activity) {
            return activity;
        }
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The person leaves the app for a moment and comes back to the same screen. */
    public static void leaveAndReturn(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        idle();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller, Intent started) {
        ActivityController<? extends Activity> controller = controllers.get(caller);
        if (controller != null) {
            controller.pause(); // it was behind the finished screen; it gets the result just before it shows again
        }
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        if (controller != null) {
            controller.resume();
        }
        ActivityController<? extends Activity> gone = controllers.remove(finished);
        if (gone != null) {
            gone.pause().stop().destroy(); // the finished screen goes away
        }
        idle();
    }

    /** Lets the main thread run what is due, and waits for the app's background work, for at most 10 s. */
    public static void idle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until {@code done} holds, letting the app run, for at most 20 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        return done.getAsBoolean();
    }

    public static void tap(View view) {
        view.performClick();
        idle();
    }

    public static void type(EditText field, String text) {
        field.setText(text);
        idle();
    }

    public static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps the view with this id in the dialog on top that has one; false where none shows. */
    public static boolean tapInDialog(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                tap(view);
                return true;
            }
        }
        return false;
    }

    /** What the screen shows: the texts of the visible views, then those of each dialog on top. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "]\n");
        dump(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("[dialog]\n");
                dump(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().toString();
            if (text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = shown.replaceAll(".", "*");
            }
            if (shown.isEmpty() && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            }
            if (view instanceof Checkable) {
                shown = (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + shown;
            }
            if (!shown.isEmpty()) {
                out.append(view instanceof EditText ? "  field: " : view.isClickable() ? "  button: " : "  ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }
}
