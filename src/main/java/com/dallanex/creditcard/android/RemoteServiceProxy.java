/*
 * Forwards the two callback calls across a Binder to another process by packing their arguments
 * into a Parcel and calling transact on the wrapped IBinder. notifyCompleted sends only the
 * interface token, and notifyResult adds two strings, an int and an optional Bundle.
 */
package com.dallanex.creditcard.android;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for a RemoteServiceCallback in another process. The write order must match
 * RemoteServiceCallbackStub's read order.
 */
final class RemoteServiceProxy implements RemoteServiceCallback
{
    /**
     * The Binder of the receiving side, fixed at construction and used for every call.
     */
    private IBinder remote;

    RemoteServiceProxy(IBinder remote)
    {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public void notifyCompleted()
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.dallanex.creditcard.android.IRemoteServiceCallback");
            // Transaction code 1 must match the code the receiving stub dispatches to
            // notifyCompleted. Flag 0 makes the call wait for the reply.
            remote.transact(1, data, reply, 0);
            // Rethrows, in this process, an exception the remote side wrote into the reply.
            reply.readException();
        }
        finally
        {
            // Runs even when transact throws, so both pooled Parcels always go back to the pool.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void notifyResult(String packageName, String className, int pid, Bundle bundle)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.dallanex.creditcard.android.IRemoteServiceCallback");
            data.writeString(packageName);
            data.writeString(className);
            data.writeInt(pid);
            // A presence flag, then the Bundle itself when there is one.
            if(bundle != null)
            {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else
            {
                data.writeInt(0);
            }
            // Transaction code 2 is notifyResult, and the receiver must read the fields in the
            // order written above.
            remote.transact(2, data, reply, 0);
            reply.readException();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
