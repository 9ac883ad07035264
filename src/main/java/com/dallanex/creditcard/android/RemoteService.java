package com.dallanex.creditcard.android;

import android.os.IInterface;

/**
 * AIDL-style service interface; the callbacks are registered and unregistered in pairs.
 */
public interface RemoteService extends IInterface
{
	public abstract void registerCallback(RemoteServiceCallback remoteservicecallback);
	
	public abstract String callRemote(String s, String s1);

	public abstract void unregisterCallback(RemoteServiceCallback remoteservicecallback);

}
