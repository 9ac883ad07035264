/*
 * Bound service that returns one binder. Three shared maps keyed by the calling process id connect
 * the binder thread waiting in callRemote with WelcomeActivity, which stores the result string and
 * wakes that thread.
 */
package com.dallanex.creditcard.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DallaNexService extends Service {
	public static final Map<Integer, RemoteServiceCallback> callbacksByPid = Collections.synchronizedMap(new HashMap<>());
	public static final Map<Integer, Object> waitersByPid = Collections.synchronizedMap(new HashMap<>());
	public static final Map<Integer, String> resultsByPid = Collections.synchronizedMap(new HashMap<>());

	private final DallaNexServiceStub binder = new DallaNexServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
}
