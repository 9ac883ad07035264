/*
 * Dialog button listener that closes OrderInfoActivity whichever button is pressed; it backs the
 * local send-limit alert.
 */
package com.dallanex.creditcard.android;

import android.content.DialogInterface;

/**
 * 定义按钮监听
 */
final class FinishDialogListener implements DialogInterface.OnClickListener {
	private OrderInfoActivity activity;

	FinishDialogListener(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
