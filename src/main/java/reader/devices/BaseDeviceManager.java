package reader.devices;

import java.util.EnumMap;

import reader.enums.ErrorCode;
import reader.enums.Parameter;
import reader.enums.ResponseCode;
import reader.listeners.ResponseCallback;

import util.Logger;

public abstract class BaseDeviceManager implements DeviceManager{
    // builds a response map for error callbacks
    protected EnumMap buildErrorResponse(Object command, ErrorCode errorCode) {
        // The map is keyed by Parameter. Handlers recognise failures by the ResponseCode entry
        // being Error.
        EnumMap response = new EnumMap(Parameter.class);
        response.put(Parameter.Command, command);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, errorCode);
        return response;
    }

    // call the response handler's onResponse with an error
    protected void notifyError(Object command, ErrorCode errorCode, ResponseCallback callback) {
        // Without a callback the error is only logged. errorCode is dereferenced on that path, so
        // it must not be null.
        if (callback != null) {
            callback.onResponse(buildErrorResponse(command, errorCode));
        } else {
            Logger.debug(BaseDeviceManager.class.getSimpleName(), "failed to notify handler of error:" + errorCode.toString() + " for cmd: " + command);
        }
    }
}
