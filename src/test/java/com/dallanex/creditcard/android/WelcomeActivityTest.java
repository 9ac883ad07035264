/*
 * Checks where WelcomeActivity leads. Without extras, or with a trade number the server doesn't
 * know, it starts ResultActivity with code 4, an error image and no content. A known order opens
 * the order screen with the parsed OrderInfo.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.dallanex.creditcard.android.model.OrderInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends ScreenTest {

	@Test
	public void withoutTokenShowsErrorResult() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ResultActivity result = next(welcome, ResultActivity.class);
		assertEquals(4, result.getIntent().getIntExtra("result", 0));
		ImageView image = result.findViewById(R.id.ump_result_img);
		assertEquals(R.drawable.ump_icon_error, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, result.findViewById(R.id.ump_result_content).getVisibility());
	}

	@Test
	public void knownOrderOpensOrderScreen() throws Exception {
		OrderInfo order = (OrderInfo) openOrder().getIntent()
				.getSerializableExtra("com.dallanex.creditcard.android.data.order");
		assertEquals(TRADE_NO, order.tradeNo);
		// The order extra keeps the server's amount in fen, unformatted.
		assertEquals("12345", order.amount);
	}

	@Test
	public void unknownOrderShowsErrorResult() throws Exception {
		ResultActivity result = next(open(WelcomeActivity.class, welcome(TOKEN, "TN9999")), ResultActivity.class);
		assertEquals(4, result.getIntent().getIntExtra("result", 0));
	}
}
