package reader.listeners;

import java.util.Map;

import reader.enums.Parameter;
import reader.enums.ProgressStatus;

/**
 * Progress and result of a reader command; the result is a map keyed by Parameter.
 */
public interface ResponseCallback {
    void onProgress(ProgressStatus status, String message);

    void onResponse(Map<Parameter, Object> data);
}
