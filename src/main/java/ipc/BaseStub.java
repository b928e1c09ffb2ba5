/*
 * Serves as the base for the service side of Binder. The constructor registers this object under
 * descriptor through attachInterface. onTransact routes incoming calls to handleTransaction, which
 * subclasses override and which returns false by default.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseStub extends Binder implements IInterface {

    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    protected BaseStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        // Codes up to 16777215, including negative ones, must carry a matching interface token.
        // Larger codes go to Binder.onTransact first and reach handleTransaction only if Binder
        // does not handle them.
        if (code <= 16777215) {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }
        return handled || handleTransaction(code, data, reply, flags);
    }
}
