package reader.devices;

import java.util.EnumMap;

import callback.ResponseCallback;

import model.DataField;
import model.ErrorCode;
import model.ResponseCodeType;

import logging.Logger;

public abstract class BaseDeviceManager implements DeviceManager{
    // builds a response map for error callbacks
    protected EnumMap buildErrorResponse(Object command, ErrorCode errorCode) {
        // The map is keyed by DataField. Handlers recognise failures by the ResponseCode entry
        // being Error.
        EnumMap response = new EnumMap(DataField.class);
        response.put(DataField.Command, command);
        response.put(DataField.ResponseCode, ResponseCodeType.Error);
        response.put(DataField.ErrorCode, errorCode);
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
