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
    public static RemoteServiceCallback asInterface(IBinder ibinder)
    {
        if(ibinder == null)
            return null;
        IInterface iinterface = ibinder.queryLocalInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
        if(iinterface != null && (iinterface instanceof RemoteServiceCallback))
            return (RemoteServiceCallback)iinterface;
        else
            return new RemoteServiceProxy(ibinder);
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1,  int j)
        throws RemoteException
    {
        switch(i){
            default:    
                return super.onTransact(i, parcel, parcel1, j);

            // This is Binder's standard interface-descriptor query; it replies with the descriptor
            // only.
            case 1598968902: 
                parcel1.writeString("com.dallanex.creditcard.android.IRemoteServiceCallback");
                return true;
            // The read order must match the proxy's write order: two strings, an int, then a
            // presence flag.
            case 2:
                parcel.enforceInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
                String s = parcel.readString();
                String s1 = parcel.readString();
                int k = parcel.readInt();
                
                Bundle bundle = null;
                // A nonzero flag means a Bundle follows; zero delivers null.
                if(parcel.readInt() != 0)
                    bundle = (Bundle)Bundle.CREATOR.createFromParcel(parcel);
                notifyResult(s, s1, k, bundle);
                parcel1.writeNoException();
                return true;
            case 1: 
                parcel.enforceInterface("com.dallanex.creditcard.android.IRemoteServiceCallback");
                notifyCompleted();
                parcel1.writeNoException();
                return true;
        }
    }
}
