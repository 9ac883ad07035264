/*
 * Appends one to three dots to the loading text and reposts itself every 500 ms; dotCount cycles
 * through 0, 1 and 2, so the text shows 1, 2 and then 3 dots. WelcomeActivity.onPause removes it.
 */
package com.dallanex.creditcard.android;

/**
 * 定义Runnable，实现滚动效果
 */
final class WelcomeDotsRunnable implements Runnable {
	private WelcomeActivity activity;

	WelcomeDotsRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		StringBuilder sb = new StringBuilder(WelcomeActivity.loadingText);
		for (int i = 0; i <= activity.dotCount; i++) {
			sb.append(".");
		}
		activity.loadingView.setText(sb.toString());
		activity.dotCount = (activity.dotCount + 1) % 3;
		activity.dotHandler.postDelayed(this, 500);
	}
}
