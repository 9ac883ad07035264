package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void withoutTokenShowsErrorResult() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent started = shadowOf(welcome).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(4, started.getIntExtra("result", 0));

		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
		ImageView image = result.findViewById(R.id.ump_result_img);
		assertEquals(R.drawable.ump_icon_error, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, result.findViewById(R.id.ump_result_content).getVisibility());
	}
}
