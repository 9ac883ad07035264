package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.OrderInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderInfoActivityTest extends ScreenTest {

	private String text(OrderInfoActivity order, int id) {
		return ((TextView) order.findViewById(id)).getText().toString();
	}

	private void send(OrderInfoActivity order, String phone) {
		((EditText) order.findViewById(R.id.ump_mobile_text)).setText(phone);
		order.findViewById(R.id.ump_mobile_btn).performClick();
	}

	/**
	 * Resolves resId through the application's resources and compares that text with the text of
	 * the latest toast.
	 */
	private void assertToast(int resId) {
		assertEquals(RuntimeEnvironment.getApplication().getString(resId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsOrderAndRequestsSmsCode() throws Exception {
		OrderInfoActivity order = openOrder();
		assertEquals("会员月卡", text(order, R.id.ump_orderinfo_service_content));
		assertEquals("一个月的会员服务", text(order, R.id.ump_orderinfo_details_content));
		// The server holds the amount as 12345 fen, and the screen shows it as 123.45 yuan.
		assertEquals("123.45元", text(order, R.id.ump_orderinfo_amount_content));
		send(order, PHONE);
		// peek leaves the intent queued, so getNextStartedActivity below can still take it.
		await(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(order).getNextStartedActivity();
		assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(PHONE, confirm.getStringExtra("phone"));
		assertEquals(TOKEN, confirm.getStringExtra("token"));
		assertEquals(TRADE_NO, ((OrderInfo) confirm
				.getSerializableExtra("com.dallanex.creditcard.android.data.order")).tradeNo);
		assertEquals(PHONE, server.outbox.get(0)[0]);
	}

	@Test
	public void ownNumberComesFromTheSim() throws Exception {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+8613912345678");
		// The +86 prefix is dropped, leaving the 11 digits, while an all-zero line number leaves
		// the field empty.
		assertEquals("13912345678", text(openOrder(), R.id.ump_mobile_text));
		shadowOf(telephony).setLine1Number("00000000000");
		assertEquals("", text(openOrder(), R.id.ump_mobile_text));
	}

	@Test
	public void badNumberIsRefused() throws Exception {
		OrderInfoActivity order = openOrder();
		// The first number doesn't start with 1 and the second holds a letter. Both are 11
		// characters long, yet each gets the length message and neither reaches the server.
		send(order, "23800138000");
		assertToast(R.string.ump_orderinfo_phonenumber_length);
		send(order, "1380013800a");
		assertToast(R.string.ump_orderinfo_phonenumber_length);
		assertTrue(server.outbox.isEmpty());
	}

	@Test
	public void resendAndRetryWait() throws Exception {
		OrderInfoActivity order = openOrder();
		send(order, PHONE);
		// getNextStartedActivity removes the intent it returns, so each later await waits for a
		// newly started screen.
		await(() -> shadowOf(order).getNextStartedActivity() != null);
		send(order, PHONE);
		assertToast(R.string.ump_orderinfo_retry_later);
		send(order, "13900139000");
		// The wait belongs to the screen, not to one number, so a different phone is refused as
		// well.
		assertToast(R.string.ump_orderinfo_retry_later);
		later(60);
		send(order, "13900139000");
		await(() -> shadowOf(order).getNextStartedActivity() != null);
		// After the second code, 60 s is no longer enough, but 180 s in all (60 + 120) is.
		later(60);
		send(order, "13900139000");
		assertToast(R.string.ump_orderinfo_retry_later);
		later(120);
		send(order, "13900139000");
		await(() -> shadowOf(order).getNextStartedActivity() != null);
		assertEquals(3, server.outbox.size());
	}

	@Test
	public void threeCodesAnOrder() throws Exception {
		OrderInfoActivity order = openOrder();
		for (int i = 0; i < 3; i++) {
			send(order, PHONE);
			await(() -> shadowOf(order).getNextStartedActivity() != null);
			// 180 s outlasts every wait seen in resendAndRetryWait, so only the count can stop the
			// fourth request.
			later(180);
		}
		send(order, PHONE);
		assertEquals("获取短信验证码次数超限，请重新下单！", shadowOf(dialog()).getMessage().toString());
		// The server keeps its own count: with the local one gone, its 00060782 closes the screen.
		order.getSharedPreferences("ump", 0).edit().clear().commit();
		send(order, PHONE);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(order::isFinishing);
		assertEquals(3, server.outbox.size());
	}

	@Test
	public void backEndsTheFlowAndBanksLinkOpensHelp() throws Exception {
		OrderInfoActivity order = openOrder();
		order.findViewById(R.id.ump_creditquick_content_03).performClick();
		Intent help = shadowOf(order).getNextStartedActivity();
		assertEquals(R.string.ump_help_banks_content, help.getIntExtra("content", 0));
		// Back ends the flow by starting WelcomeActivity with exitApp and result "failed".
		order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent exit = shadowOf(order).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("exitApp", false));
		assertEquals("failed", exit.getStringExtra("result"));
	}
}
