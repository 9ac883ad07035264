/*
 * Talks to DallaNexService through the binder from onBind, writing raw Parcels as a merchant's
 * proxy would. Transaction 2 registers a callback binder under the caller's pid, 3 removes it, and
 * 1 passes the token and trade number and returns only when the flow reports back. Recorder keeps
 * each callback call in order, so the tests can check that the service asked the merchant to open
 * WelcomeActivity and later signalled completion. A further test sends callback calls through
 * RemoteServiceProxy to check that marshalling keeps the values.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ServiceTest extends ScreenTest {
	static final String SERVICE = "com.dallanex.creditcard.android.IUMPayService";

	static class Recorder extends RemoteServiceCallbackStub {
		final List<Object> calls = new ArrayList<Object>();

		public IBinder asBinder() {
			return this;
		}

		public void notifyCompleted() {
			calls.add("completed");
		}

		public void notifyResult(String pkg, String cls, int pid, Bundle bundle) {
			calls.add(new Object[] { pkg, cls, pid, bundle });
		}
	}

	/** Sends transaction code to the service as a merchant's proxy would, and returns the reply. */
	static Parcel call(IBinder service, int code, String descriptor, Object arg0, String arg1) throws Exception {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		data.writeInterfaceToken(descriptor);
		// Transactions 2 and 3 take a binder argument, while transaction 1 takes two strings, the
		// token and the trade number.
		if (arg0 instanceof IBinder) {
			data.writeStrongBinder((IBinder) arg0);
		} else {
			data.writeString((String) arg0);
			data.writeString(arg1);
		}
		service.transact(code, data, reply, 0);
		// Rewinds the reply before reading it. readException rethrows an exception the service
		// wrote, such as the SecurityException for a foreign interface token.
		reply.setDataPosition(0);
		reply.readException();
		return reply;
	}

	/** Transaction 1 on a worker thread, as a merchant's app makes it. */
	static CompletableFuture<String> callRemote(IBinder service) {
		// Transaction 1 blocks until the flow ends, so it runs off the test thread while await
		// drives the main looper.
		return CompletableFuture.supplyAsync(() -> {
			try {
				return call(service, 1, SERVICE, TOKEN, TRADE_NO).readString();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	static IBinder bind() {
		return Robolectric.buildService(DallaNexService.class).create().get().onBind(new Intent());
	}

	@Test
	public void callRemoteOpensWelcomeAndWaitsForTheFlow() throws Exception {
		IBinder service = bind();
		Recorder callback = new Recorder();
		call(service, 2, SERVICE, callback, null);
		CompletableFuture<String> result = callRemote(service);
		int pid = Process.myPid();
		// A waiter under this pid shows that callRemote has reached the service and is blocked.
		await(() -> DallaNexService.waitersByPid.containsKey(pid));
		Object[] opened = (Object[]) callback.calls.get(0);
		assertEquals(WelcomeActivity.class.getPackage().getName(), opened[0]);
		assertEquals(WelcomeActivity.class.getName(), opened[1]);
		assertEquals(pid, opened[2]);
		assertEquals(TOKEN, ((Bundle) opened[3]).getString("token"));
		assertEquals(TRADE_NO, ((Bundle) opened[3]).getString("tradeNo"));

		// Creating WelcomeActivity with exitApp and a result is what releases the waiting call
		// with that result.
		Robolectric.buildActivity(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				WelcomeActivity.class).putExtra("exitApp", true).putExtra("calling_pid", pid)
				.putExtra("result", "success")).create();
		assertEquals("success", result.get());
		assertEquals("completed", callback.calls.get(1));
	}

	@Test
	public void proxyAndStubAgree() throws Exception {
		Recorder callback = new Recorder();
		RemoteServiceCallback proxy = new RemoteServiceProxy(callback);
		Bundle bundle = new Bundle();
		bundle.putString("token", TOKEN);
		proxy.notifyResult("pkg", "cls", 42, bundle);
		// A null bundle and a negative pid come through unchanged.
		proxy.notifyResult("pkg2", null, -1, null);
		proxy.notifyCompleted();
		Object[] first = (Object[]) callback.calls.get(0);
		assertEquals("pkg", first[0]);
		assertEquals("cls", first[1]);
		assertEquals(42, first[2]);
		assertEquals(TOKEN, ((Bundle) first[3]).getString("token"));
		Object[] second = (Object[]) callback.calls.get(1);
		assertEquals(-1, second[2]);
		assertNull(second[3]);
		assertEquals("completed", callback.calls.get(2));
	}

	@Test
	public void otherInterfaceRefusedAndUnregisterRemoves() throws Exception {
		IBinder service = bind();
		Recorder callback = new Recorder();
		call(service, 2, SERVICE, callback, null);
		assertTrue(DallaNexService.callbacksByPid.containsKey(Process.myPid()));
		call(service, 3, SERVICE, callback, null);
		assertFalse(DallaNexService.callbacksByPid.containsKey(Process.myPid()));
		try {
			call(service, 2, "other.IService", callback, null);
			throw new AssertionError("accepted another interface token");
		} catch (SecurityException expected) {
		}
		// The refused registration adds nothing.
		assertFalse(DallaNexService.callbacksByPid.containsKey(Process.myPid()));
	}
}
