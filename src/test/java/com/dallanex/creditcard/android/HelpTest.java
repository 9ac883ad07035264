/*
 * Robolectric tests of the help menu, the help detail and feedback screens, and the error screen.
 * The `server` field from ScreenTest answers the requests, and stopping it partway through a test
 * checks the fallback or failure path. The detail screen fills its text after the activity opens,
 * so tests wait for that text before they compare it.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HelpTest extends ScreenTest {

	/**
	 * Builds an explicit Intent for the given activity class in the test application.
	 */
	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/**
	 * The title and content are passed as string resource ids in int extras. A content id of 0 is
	 * what the feedback row uses.
	 */
	private static HelpDetailActivity detail(int title, int content) {
		return open(HelpDetailActivity.class, intent(HelpDetailActivity.class).putExtra("title", title)
				.putExtra("content", content));
	}

	private static String helpText(HelpDetailActivity detail) throws InterruptedException {
		// Waits until the text view is no longer empty, because the text is set after a request
		// finishes rather than during onCreate.
		await(() -> ((TextView) detail.findViewById(R.id.ump_help_detail_tv)).length() > 0);
		return ((TextView) detail.findViewById(R.id.ump_help_detail_tv)).getText().toString();
	}

	@Test
	public void helpMenuOpensEachRow() throws Exception {
		ConfirmActivity confirm = openConfirm(PHONE);
		confirm.findViewById(R.id.ump_top_btn_help).performClick();
		HelpInfoActivity menu = next(confirm, HelpInfoActivity.class);
		// The three arrays are parallel: row i must show titles[i] and open the detail screen with
		// titles[i] and contents[i].
		int[] rows = { R.id.ump_help_banks, R.id.ump_help_cvn, R.id.ump_help_mobile, R.id.ump_help_sms,
				R.id.ump_help_suggestion, R.id.ump_help_about, R.id.ump_help_agreement };
		int[] titles = { R.string.ump_help_banks, R.string.ump_help_cvn, R.string.ump_help_mobile,
				R.string.ump_help_sms, R.string.ump_help_suggestion, R.string.ump_help_about,
				R.string.ump_help_agreement };
		int[] contents = { R.string.ump_help_banks_content, R.string.ump_help_cvn_content,
				R.string.ump_help_mobile_content, R.string.ump_help_sms_content, 0,
				R.string.ump_help_about_content, R.string.ump_help_agreement_content };
		for (int i = 0; i < rows.length; i++) {
			View row = menu.findViewById(rows[i]);
			assertEquals(menu.getString(titles[i]), ((TextView) row.findViewById(R.id.item_info)).getText());
			row.performClick();
			Intent opened = shadowOf(menu).getNextStartedActivity();
			assertEquals(HelpDetailActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(titles[i], opened.getIntExtra("title", -1));
			// The suggestion row is the only one whose content extra is 0.
			assertEquals(contents[i], opened.getIntExtra("content", -1));
		}
		menu.findViewById(R.id.ump_top_btn_back).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void helpTextsAndCvnImage() throws Exception {
		HelpDetailActivity mobile = detail(R.string.ump_help_mobile, R.string.ump_help_mobile_content);
		assertEquals(mobile.getString(R.string.ump_help_mobile_content), helpText(mobile));
		// The image is hidden for every topic except CVN, which shows it.
		assertEquals(View.GONE, mobile.findViewById(R.id.ump_help_detail_iv).getVisibility());
		HelpDetailActivity cvn = detail(R.string.ump_help_cvn, R.string.ump_help_cvn_content);
		assertEquals(View.VISIBLE, cvn.findViewById(R.id.ump_help_detail_iv).getVisibility());
	}

	@Test
	public void banksTextComesFromServerOrBundle() throws Exception {
		HelpDetailActivity banks = detail(R.string.ump_help_banks, R.string.ump_help_banks_content);
		// This text is the server's answer, which takes the place of the bundled string.
		assertEquals("支持以下银行的信用卡：\n\t中国银行\n\t工商银行\n\t建设银行", helpText(banks));
		server.stop();
		banks = detail(R.string.ump_help_banks, R.string.ump_help_banks_content);
		// With the server stopped, the screen falls back to the bundled resource text.
		assertEquals(banks.getString(R.string.ump_help_banks_content), helpText(banks));
	}

	@Test
	public void feedbackIsSent() throws Exception {
		HelpDetailActivity form = detail(R.string.ump_help_suggestion, 0);
		EditText comment = form.findViewById(R.id.ump_help_detail_et_suggestion);
		View commit = form.findViewById(R.id.ump_help_detail_btn_commit);
		commit.performClick();
		// An empty comment stops at a toast and sends nothing.
		assertEquals(form.getString(R.string.ump_help_suggestion_msg_null), ShadowToast.getTextOfLatestToast());
		comment.setText("很好用");
		commit.performClick();
		assertEquals("提交成功！", shadowOf(dialog()).getMessage().toString());
		assertEquals("", comment.getText().toString());
		// server.feedback holds what the server received, printed as a list, so exactly one
		// comment was sent.
		assertEquals("[很好用]", server.feedback.toString());
		server.stop();
		comment.setText("再试一次");
		commit.performClick();
		// With the server stopped the request fails, and the failure message appears in a dialog.
		assertEquals("提交失败，请稍候重试！", shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void errorScreenShowsCodeAndClosesTheFlow() {
		ErrorActivity error = open(ErrorActivity.class, intent(ErrorActivity.class).putExtra("retCode", "00069999")
				.putExtra("message", "系统繁忙"));
		assertEquals("00069999", ((TextView) error.findViewById(R.id.ret_code)).getText().toString());
		assertEquals("系统繁忙", ((TextView) error.findViewById(R.id.errorinfo)).getText().toString());
		error.findViewById(R.id.exit).performClick();
		assertTrue(error.isFinishing());
		Intent exit = shadowOf(error).getNextStartedActivity();
		// Masks the flags so that only CLEAR_TOP is checked, since other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// WelcomeActivity finishes as soon as it is opened with the exit intent.
		assertTrue(open(WelcomeActivity.class, exit).isFinishing());

		error = open(ErrorActivity.class, intent(ErrorActivity.class).putExtra("message", "系统繁忙"));
		// Without a retCode extra, the flag next to the code stays invisible.
		assertEquals(View.INVISIBLE, error.findViewById(R.id.ret_code_flag).getVisibility());
		error.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(error.isFinishing());
		// The back key finishes the screen and starts an activity with exitApp set to true.
		assertTrue(shadowOf(error).getNextStartedActivity().getBooleanExtra("exitApp", false));
	}
}
