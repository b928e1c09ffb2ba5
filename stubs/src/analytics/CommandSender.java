/*
 * Stand-in for the analytics (report-suite) SDK that the app configures from its asset omniture/<file>, tells of
 * each activity's pause and resume and sends page states to. The analytics service can't be had here: this class
 * reads the configuration, keeps the lifecycle and the states sent in memory, and sends nothing anywhere.
 */
package analytics;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommandSender {

    private static JSONObject configuration;
    private static Context context;
    private static Activity resumed;
    private static final List<Map<String, Object>> states = new ArrayList<>();

    private CommandSender() {
    }

    /** Reads the JSON configuration; a stream that holds no JSON object leaves analytics unconfigured. */
    public static void load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        try {
            configuration = new JSONObject(out.toString("UTF-8"));
        } catch (JSONException e) {
            configuration = null;
        }
    }

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setContext(Context ctx) {
        initialize(ctx);
    }

    public static void resume(Activity activity) {
        resumed = activity;
    }

    public static void pause() {
        resumed = null;
    }

    /** Keeps the state with its data, once the configuration has been loaded. */
    public static void trackState(String state, Map<String, Object> data) {
        if (configuration == null) {
            return;
        }
        Map<String, Object> entry = new HashMap<>(data);
        entry.put("state", state);
        states.add(entry);
    }
}
