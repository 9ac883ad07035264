package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dallanex.creditcard.android.util.UiUtils;

import org.junit.Test;

public class PaymentTest extends ScreenTest {
	private static final String CARD = "4111111111111111";

	private int pay(ConfirmActivity confirm, String card) throws Exception {
		confirm.carCodeEdit.setText(card);
		confirm.validEdit.setText("expiry");
		((EditText) confirm.findViewById(R.id.ump_confirm_et_cvncode)).setText("123");
		confirm.commitButton.performClick();
		return next(confirm, ResultActivity.class).getIntent().getIntExtra("result", 0);
	}

	private String expiry(ConfirmActivity confirm) {
		// The card is registered with the yyMM the screen starts with, so the stored expiry
		// matches what is sent.
		return UiUtils.padTwoDigits(confirm.currentYear) + UiUtils.padTwoDigits(confirm.currentMonth);
	}

	@Test
	public void paysWithACardTheBankHolds() throws Exception {
		ConfirmActivity confirm = unlocked();
		server.addCard(CARD, expiry(confirm), "123");
		assertEquals(1, pay(confirm, CARD));
		assertEquals("2", server.orderState(TRADE_NO));

		// A new order for the same phone shows the bound card and pays with it.
		server.addOrder(TOKEN, TRADE_NO, "500", "续费", "续费一个月");
		confirm = unlocked();
		assertEquals("**** **** **** 1111", confirm.carCodeEdit.getText().toString());
		assertEquals(1, pay(confirm, confirm.carCodeEdit.getText().toString()));
	}

	@Test
	public void unknownCardIsUnpaid() throws Exception {
		assertEquals(3, pay(unlocked(), CARD));
		assertEquals("0", server.orderState(TRADE_NO));
	}

	@Test
	public void failedRequestShowsError() throws Exception {
		ConfirmActivity confirm = unlocked();
		server.stop();
		assertEquals(4, pay(confirm, CARD));
	}
}
