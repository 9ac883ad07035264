package com.dallanex.creditcard.android;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * These are callbacks from the remote service to this client; either may throw RemoteException
 * across processes.
 */
public interface RemoteServiceCallback extends IInterface
{
	public abstract void notifyCompleted()
    throws RemoteException;
	public abstract void notifyResult(String packageName, String className, int pid, Bundle bundle)
	throws RemoteException;
}
