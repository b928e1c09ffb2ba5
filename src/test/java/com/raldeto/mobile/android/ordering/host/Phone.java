package com.raldeto.mobile.android.ordering.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of the phone for the runner and the tests: it starts the manifest's launcher,
 * opens the screens that an activity starts, hands results back, waits for the app's background
 * work, taps views and reads what the screen shows. It decides nothing for the app.
 */
public final class Phone {

    private Phone() {
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws ClassNotFoundException {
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

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity finished, Activity caller, Intent started) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Lets the main thread and the app's background work run until nothing is left, or 10 s. */
    public static void idle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (shadowOf(Looper.getMainLooper()).getScheduler().size() > 0 && System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until {@code done} holds, letting the app run, for at most 10 s. */
    public static boolean waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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
