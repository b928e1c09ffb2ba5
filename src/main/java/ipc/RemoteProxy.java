/*
 * Serves as the base for the client side of Binder. Subclasses take a request from
 * newRequestParcel, which starts with the descriptor token, write their arguments and call
 * transact. transact always recycles the request.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final IBinder mRemote;
    private final String mServiceDescriptor;

    protected final Parcel newRequestParcel() {
        Parcel genericRequest = Parcel.obtain();
        genericRequest.writeInterfaceToken(this.mServiceDescriptor);
        return genericRequest;
    }

    protected RemoteProxy(IBinder remoteBinder, String descriptor) {
        this.mRemote = remoteBinder;
        this.mServiceDescriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.mRemote;
    }

    /**
     * With flags 0 the call waits for the reply, and readException rethrows any exception the
     * service wrote. On any failure the reply is recycled before the rethrow, so callers own the
     * reply, and must recycle it, only on success.
     */
    protected final Parcel transact(int code, Parcel request) throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            this.mRemote.transact(code, request, response, 0);
            response.readException();
            return response;
        } catch (RuntimeException | RemoteException e) {
            response.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }
}
