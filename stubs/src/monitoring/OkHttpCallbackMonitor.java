/*
 * Stand-in for the APM agent's OkHttp hook that the app's network manager (OkHTTPRequestManager_) sends its calls
 * through and reports each callback to. The monitoring service can't be had here: enqueue hands the call to OkHttp
 * as the agent does, and the enter/exit pairs only keep the call whose callback is running; nothing is sent anywhere.
 */
package monitoring;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class OkHttpCallbackMonitor {

    private static final ThreadLocal<Call> open = new ThreadLocal<>();

    private OkHttpCallbackMonitor() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }

    public static void onFailureEnter(Call call, IOException e) {
        open.set(call);
    }

    public static void onFailureExit() {
        open.remove();
    }

    public static void onResponseEnter(Call call, Response response) {
        open.set(call);
    }

    public static void onResponseExit() {
        open.remove();
    }
}
