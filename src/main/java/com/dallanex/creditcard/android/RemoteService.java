package com.dallanex.creditcard.android;

import android.os.IInterface;

/**
 * AIDL-style service interface; the callbacks are registered and unregistered in pairs.
 */
public interface RemoteService extends IInterface
{
	public abstract void registerCallback(RemoteServiceCallback callback);
	
	public abstract String callRemote(String token, String tradeNo);

	public abstract void unregisterCallback(RemoteServiceCallback callback);

}
