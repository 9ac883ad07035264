package com.dallanex.creditcard.android;

import android.app.Activity;
import android.os.Handler;

import com.dallanex.creditcard.android.net.HttpResponse;

/**
 * Contains generic logic for http task processing
 * 
 * Subclasses should override {@code onResponse} to take further
 * actions
 * 
 */
public abstract class HttpActivity extends Activity {

	/**
	 * One handler per activity instance; subclasses pass it to every PaymentApi call through
	 * getHandler.
	 */
	private Handler handler = new HttpResultHandler(this);

	public abstract void onServerBusy();

	// 用于传递服务器端数据
	public abstract void onResponse(HttpResponse response);

	protected final Handler getHandler() {
		return handler;
	}
}
