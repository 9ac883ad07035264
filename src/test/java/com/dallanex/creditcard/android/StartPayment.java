package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The start: `mvn -q test -Dtest=StartPayment`. It does the host's part and no more: the merchant's
 * app (binding the service, a callback that opens the activity it is told of, callRemote on a
 * worker thread) and Android (launching each activity the screens start), with the payment server
 * stand-in holding one order. It prints each screen up to the order screen, presses Back there, and
 * prints what callRemote returned.
 */
public class StartPayment extends ScreenTest {

	private static void print(Activity screen) {
		TextView title = screen.findViewById(R.id.ump_top_tv_title);
		System.out.println("== " + screen.getClass().getSimpleName() + (title == null ? "" : ": " + title.getText()));
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("   " + String.join(" | ", texts));
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	@Test
	public void run() throws Exception {
		IBinder service = ServiceTest.bind();
		Handler main = new Handler(Looper.getMainLooper());
		List<Activity> opened = new ArrayList<Activity>();
		RemoteServiceCallbackStub merchant = new RemoteServiceCallbackStub() {
			public IBinder asBinder() {
				return this;
			}

			public void notifyCompleted() {
				System.out.println("merchant: notifyCompleted");
			}

			public void notifyResult(String pkg, String cls, int pid, Bundle bundle) {
				System.out.println("merchant: notifyResult " + cls + " pid " + pid + " " + bundle);
				Intent intent = new Intent().setClassName(pkg, cls).putExtras(bundle).putExtra("calling_pid", pid);
				main.post(() -> opened.add(open(WelcomeActivity.class, intent)));
			}
		};
		ServiceTest.call(service, 2, ServiceTest.SERVICE, merchant, null);
		CompletableFuture<String> result = ServiceTest.callRemote(service);
		await(() -> !opened.isEmpty());
		Activity screen = opened.get(0);
		print(screen);
		screen = next(screen, OrderInfoActivity.class);
		print(screen);
		System.out.println("-- Back");
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		next(screen, WelcomeActivity.class);
		System.out.println("callRemote returned: " + result.get(10, TimeUnit.SECONDS));
	}
}
