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
    private IBinder remote;

    RemoteServiceProxy(IBinder ibinder)
    {
        remote = ibinder;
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
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.dallanex.creditcard.android.IRemoteServiceCallback");
            remote.transact(1, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void notifyResult(String s, String s1, int i, Bundle bundle)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken("com.dallanex.creditcard.android.IRemoteServiceCallback");
            parcel.writeString(s);
            parcel.writeString(s1);
            parcel.writeInt(i);
            // A presence flag, then the Bundle itself when there is one.
            if(bundle != null)
            {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else
            {
                parcel.writeInt(0);
            }
            remote.transact(2, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }
}
