/*
 * Attached to OrderInfoActivity's phone field. Because afterTextChanged edits the Editable, the
 * watcher runs again, and that second call sees exactly 11 characters and only hides the keyboard.
 */
package com.dallanex.creditcard.android;

import android.text.Editable;
import android.text.TextWatcher;

import com.dallanex.creditcard.android.util.UiUtils;

/**
 * Limits the phone number input to 11 characters and hides the keyboard once
 * it is full.
 */
final class PhoneNumberWatcher implements TextWatcher {
	private OrderInfoActivity activity;

	PhoneNumberWatcher(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int length = s.length();
		if (length >= 11) {
			if (length > 11) {
				// For example, 13 characters lose positions 11 and 12, leaving the first 11.
				s.delete(11, length);
			}
			UiUtils.hideKeyboard(activity);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
