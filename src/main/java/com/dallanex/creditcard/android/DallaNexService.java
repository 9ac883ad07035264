package com.dallanex.creditcard.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * Static maps keyed by caller pid, shared with the binder and WelcomeActivity: callbacks, wait
 * monitors and result strings.
 */
public class DallaNexService extends Service {
	public static final HashMap callbacksByPid = new HashMap();
	public static final HashMap waitersByPid = new HashMap();
	public static final HashMap resultsByPid = new HashMap();

	private final DallaNexServiceStub binder = new DallaNexServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
}
