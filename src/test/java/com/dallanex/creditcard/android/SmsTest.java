package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.PaymentServer;
import stubs.SmsStore;

public class SmsTest extends ScreenTest {
	private ConfirmActivity confirm;

	@Before
	public void waitForSms() throws Exception {
		Robolectric.setupContentProvider(SmsStore.class, "sms");
		confirm = openConfirm(PHONE);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		later(0);
		assertTrue(confirm.progressDialog.isShowing());
	}

	/** Puts the last SMS of the server's outbox into the inbox. */
	private void deliver(String address, int read) {
		String[] sms = server.outbox.get(server.outbox.size() - 1);
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("address", address);
		values.put("body", sms[2]);
		values.put("read", read);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		// later(0) runs the messages this insert leads to on the main looper.
		later(0);
	}

	@Test
	public void codeFromInboxIsFilledAndChecked() throws Exception {
		deliver(PaymentServer.SMS_SENDER, 0);
		assertEquals(lastCode(), confirm.verCodeEdit.getText().toString());
		assertFalse(confirm.progressDialog.isShowing());
		later(2);
		await(() -> confirm.commitButton.isEnabled());
		assertTrue(confirm.carCodeEdit.isEnabled());
	}

	@Test
	public void otherSendersReadMessagesAndAppliedCodesArePassedOver() throws Exception {
		// Only an unread message from SMS_SENDER whose code differs from the stored "precode" is
		// taken, so each case here leaves the field empty.
		deliver("10690000000", 0);
		deliver(PaymentServer.SMS_SENDER, 1);
		assertEquals("", confirm.verCodeEdit.getText().toString());
		assertTrue(confirm.progressDialog.isShowing());
		confirm.getSharedPreferences("ump", 0).edit().putString("precode", lastCode()).commit();
		deliver(PaymentServer.SMS_SENDER, 0);
		assertEquals("", confirm.verCodeEdit.getText().toString());
	}

	@Test
	public void noSmsWithinAMinuteTimesOut() {
		// One minute without a usable SMS ends the wait with a toast and closes the spinner.
		later(60);
		assertEquals("获取短信超时，请稍候重试！", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.progressDialog.isShowing());
	}

	@Test
	public void leavingTheScreenStopsWatching() {
		confirm.verCodeEdit.setText("12");
		confirm.verCodeEdit.append("34");
		// Typing four digits posts message 5. Pausing and stopping removes it and message 6, and
		// stops reading the inbox.
		assertTrue(confirm.handler.hasMessages(5));
		last.pause().stop();
		assertFalse(confirm.handler.hasMessages(5));
		assertFalse(confirm.handler.hasMessages(6));
		confirm.verCodeEdit.setText("");
		deliver(PaymentServer.SMS_SENDER, 0);
		assertEquals("", confirm.verCodeEdit.getText().toString());
	}
}
