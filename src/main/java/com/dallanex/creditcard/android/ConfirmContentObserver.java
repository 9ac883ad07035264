/*
 * Watches content changes on the given handler's thread and, on every change, reposts the
 * activity's smsReaderTask to that same handler.
 */
package com.dallanex.creditcard.android;

import android.database.ContentObserver;
import android.os.Handler;

final class ConfirmContentObserver extends ContentObserver {
	private ConfirmActivity activity;
	private Handler handler;

	public ConfirmContentObserver(ConfirmActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.post(activity.smsReaderTask);
	}
}
