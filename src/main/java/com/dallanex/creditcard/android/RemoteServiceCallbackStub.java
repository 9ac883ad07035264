package com.dallanex.creditcard.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder-side base for RemoteServiceCallback. The descriptor string must match on both ends, or
 * enforceInterface rejects the call.
 */
public abstract class RemoteServiceCallbackStub extends Binder implements RemoteServiceCallback
{
    public RemoteServiceCallbackStub()
    {
        attachInterface(this, "com.dallanex.creditcard.android.IRemoteServiceCallback");
    }

    /**
     * Returns null for a null binder. In the same process it returns the local object; otherwise
     * it wraps the binder in a RemoteServiceProxy.
     */
    public static RemoteServiceCallback asInterface(IBinder binder)
    {
        if(binder == null)
            return null;
        IInterface local = binder.queryLocalInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
        if(local != null && (local instanceof RemoteServiceCallback))
            return (RemoteServiceCallback)local;
        else
            return new RemoteServiceProxy(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,  int flags)
        throws RemoteException
    {
        switch(code){
            default:    
                return super.onTransact(code, data, reply, flags);

            // This is Binder's standard interface-descriptor query; it replies with the descriptor
            // only.
            case INTERFACE_TRANSACTION:
                reply.writeString("com.dallanex.creditcard.android.IRemoteServiceCallback");
                return true;
            // The read order must match the proxy's write order: two strings, an int, then a
            // presence flag.
            case 2:
                data.enforceInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
                String packageName = data.readString();
                String className = data.readString();
                int pid = data.readInt();
                
                Bundle bundle = null;
                // A nonzero flag means a Bundle follows; zero delivers null.
                if(data.readInt() != 0)
                    bundle = Bundle.CREATOR.createFromParcel(data);
                notifyResult(packageName, className, pid, bundle);
                reply.writeNoException();
                return true;
            case 1: 
                data.enforceInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
                notifyCompleted();
                reply.writeNoException();
                return true;
        }
    }
}
