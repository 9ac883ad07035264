/*
 * Opens ResultActivity straight from an intent holding a result code, the caller's pid 7, a parsed
 * order and a payment reply. It then checks what each code shows and what is reported on leaving.
 * Code 1 shows the order and reports success. Codes 2 and 3 show the error code with its message,
 * hide the order and report failed, and only 3 offers the way back to the confirm screen.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.model.PayBackInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResultActivityTest extends ScreenTest {

	private static ResultActivity result(int code) {
		// The amount is in fen, so 12345 is shown as 123.45元.
		OrderInfo order = OrderInfo.parse("{orderState:'2',tradeNo:'TN1',merId:'M1',amount:'12345',"
				+ "retCode:'0000',merName:'商户',retMsg:'',orderId:'O1',publicKey:'',actCode:'1',orderDetail:'月卡'}");
		return open(ResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
				.putExtra("result", code).putExtra("calling_pid", 7)
				.putExtra("com.dallanex.creditcard.android.data.order", order)
				.putExtra("com.dallanex.creditcard.android.data.payInfo", new PayBackInfo("00010002", "卡信息有误")));
	}

	private static String text(ResultActivity result, int id) {
		return ((TextView) result.findViewById(id)).getText().toString();
	}

	private static Intent backToApp(ResultActivity result) {
		result.findViewById(R.id.ump_result_back_app).performClick();
		// Leaving for the app finishes this screen and starts WelcomeActivity with exitApp,
		// carrying the same calling_pid this screen was given.
		assertTrue(result.isFinishing());
		Intent exit = shadowOf(result).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("exitApp", false));
		assertEquals(7, exit.getIntExtra("calling_pid", 0));
		return exit;
	}

	@Test
	public void successShowsOrderAndReportsSuccess() {
		ResultActivity result = result(1);
		assertEquals("O1", text(result, R.id.ump_result_order_no_content));
		assertEquals("月卡", text(result, R.id.ump_result_order_detail_content));
		assertEquals("123.45元", text(result, R.id.ump_result_order_amount_content));
		assertEquals("success", backToApp(result).getStringExtra("result"));
	}

	@Test
	public void failureShowsCodeAndReportsFailed() {
		for (int code : new int[] { 2, 3 }) {
			ResultActivity result = result(code);
			// The text is "错误码：" plus the PayBackInfo code, a newline, then "提示：" plus its
			// message.
			assertEquals("错误码：00010002\n提示：卡信息有误", text(result, R.id.ump_result_errorinfo));
			assertEquals(View.GONE, result.findViewById(R.id.ump_result_orderinfo).getVisibility());
			assertEquals(code == 3 ? View.VISIBLE : View.GONE,
					result.findViewById(R.id.ump_result_back_confirm).getVisibility());
			assertEquals("failed", backToApp(result).getStringExtra("result"));
		}
		ResultActivity retry = result(3);
		// Going back to confirm only finishes this screen.
		retry.findViewById(R.id.ump_result_back_confirm).performClick();
		assertTrue(retry.isFinishing());
	}
}
