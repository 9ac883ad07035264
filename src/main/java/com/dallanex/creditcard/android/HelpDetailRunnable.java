/*
 * Runnable that calls HelpDetailActivity.onRequestFailed, so the failure handling can be posted to
 * a handler.
 */
package com.dallanex.creditcard.android;

final class HelpDetailRunnable implements Runnable {
	private HelpDetailActivity activity;

	HelpDetailRunnable(HelpDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.onRequestFailed();
	}
}
