/*
 * A client process first registers a callback under its pid. callRemote then asks that callback to
 * open WelcomeActivity with the token and trade number, blocks the binder thread until a result is
 * posted, and returns the stored result.
 */
package com.dallanex.creditcard.android;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

final class DallaNexServiceBinder extends DallaNexServiceStub {

	private DallaNexService service;

	DallaNexServiceBinder(DallaNexService service) {
		this.service = service;
	}

	@Override
	public final String callRemote(String token, String tradeNo) {
		try {
			Integer callingPid = Binder.getCallingPid();
			Bundle bundle = new Bundle();
			bundle.putString("token", token);
			bundle.putString("tradeNo", tradeNo);
			// The callback is looked up by pid, so the same process must have called
			// registerCallback first.
			DallaNexService.callbacksByPid.get(callingPid)
					.notifyResult(WelcomeActivity.class.getPackage().getName(),
							WelcomeActivity.class.getName(), callingPid,
									bundle);
			// Blocks until WelcomeActivity stores a result for this pid and notifies
			try {
				Object waitObj = new Object();
				synchronized (waitObj) {
					// The waiter is published while its lock is held and wait() releases that
					// lock, so WelcomeActivity's synchronized notify can only run once this thread
					// is already waiting.
					DallaNexService.waitersByPid.put(callingPid, waitObj);
					waitObj.wait();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			DallaNexService.callbacksByPid
					.get(Binder.getCallingPid()).notifyCompleted();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Null when no result was stored for this pid, for example when the wait ended through an
		// exception.
		return DallaNexService.resultsByPid.get(Binder.getCallingPid());
	}

	@Override
	public final void registerCallback(RemoteServiceCallback callback) {
		if (callback != null) {
			DallaNexService.callbacksByPid.put(Binder.getCallingPid(), callback);
		}
	}

	@Override
	public final void unregisterCallback(RemoteServiceCallback callback) {
		if (callback != null) {
			DallaNexService.callbacksByPid.remove(Integer.valueOf(Binder.getCallingPid()));
		}
	}
}
