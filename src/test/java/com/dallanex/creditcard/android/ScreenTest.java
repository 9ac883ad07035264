package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.PaymentServer;

/**
 * Runs the screens as Android would, against the payment server stand-in with one order.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	static final String TOKEN = "TK1001";
	static final String TRADE_NO = "TN1001";
	static final String PHONE = "13800138000";

	PaymentServer server;
	/** The controller of the activity opened last. */
	static ActivityController<?> last;

	@Before
	public void startServer() throws Exception {
		server = new PaymentServer(RuntimeEnvironment.getApplication().getString(R.string.ump_server_url));
		server.addOrder(TOKEN, TRADE_NO, "12345", "会员月卡", "一个月的会员服务");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The server answers on its own thread, so the loop mixes real waiting (5 ms sleeps, 10 s
		// limit) with idling the main looper to run the replies posted there.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Waits for the newest dialog that is no spinner. */
	static AlertDialog dialog() throws InterruptedException {
		await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void later(int seconds) {
		// Moves the main looper's clock and runs the delayed messages that come due, so later(0)
		// runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Waits for the activity that from starts next, and starts it. */
	static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		// peek comes first, so the intent is taken only once it exists.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return open(type, shadowOf(from).getNextStartedActivity());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// As on Android, a screen that finishes in onCreate is not started.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		// SmsTest uses last to pause and stop the screen.
		last = controller;
		return controller.get();
	}

	static Intent welcome(String token, String tradeNo) {
		return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
				.putExtra("token", token).putExtra("tradeNo", tradeNo).putExtra("calling_pid", 7);
	}

	static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	OrderInfoActivity openOrder() throws InterruptedException {
		return next(open(WelcomeActivity.class, welcome(TOKEN, TRADE_NO)), OrderInfoActivity.class);
	}

	ConfirmActivity openConfirm(String phone) throws InterruptedException {
		OrderInfoActivity order = openOrder();
		((EditText) order.findViewById(R.id.ump_mobile_text)).setText(phone);
		order.findViewById(R.id.ump_mobile_btn).performClick();
		return next(order, ConfirmActivity.class);
	}

	/** The confirm screen with the code accepted. */
	ConfirmActivity unlocked() throws Exception {
		ConfirmActivity confirm = openConfirm(PHONE);
		typeCode(confirm, lastCode());
		return confirm;
	}

	/** Types the last code sent and waits for its check. */
	void typeCode(ConfirmActivity confirm, String code) throws InterruptedException {
		confirm.verCodeEdit.setText(code);
		// Lets messages that the screen delays by up to 2 s after the text change run before
		// waiting for the progress dialog to close.
		later(2);
		await(() -> !confirm.progressDialog.isShowing());
	}

	String lastCode() {
		String text = server.outbox.get(server.outbox.size() - 1)[2];
		// The code is the four characters after the first full-width colon, so
		// "您的支付验证码：1234，请勿告知他人。" gives "1234".
		return text.substring(text.indexOf('：') + 1, text.indexOf('：') + 5);
	}
}
