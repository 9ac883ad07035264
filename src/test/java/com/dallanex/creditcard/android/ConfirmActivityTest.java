/*
 * Robolectric tests of the confirm screen, built on the ScreenTest helpers that open the screen
 * for a phone number and accept or reject the SMS code. They check the verification icon and which
 * fields it enables, the grouping of card numbers, the route to the message inbox, the expiry
 * picker, the on-screen CVN keypad, and the checks that commit makes before anything is sent.
 */
package com.dallanex.creditcard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.dallanex.creditcard.android.view.DatePickerDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ConfirmActivityTest extends ScreenTest {

	/**
	 * Returns the drawable resource id shown in the verification icon, which lets a test tell the
	 * tick from the cross.
	 */
	private int icon(ConfirmActivity confirm) {
		ImageView image = confirm.findViewById(R.id.ump_confirm_iv_vercode);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Searches the keypad's rows of buttons for the first one whose label equals the given text,
	 * and clicks it. It fails the test if no key has that label.
	 */
	private static void press(PopupWindow keypad, String label) {
		ViewGroup root = (ViewGroup) keypad.getContentView();
		for (int i = 0; i < root.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) root.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				Button key = (Button) row.getChildAt(j);
				if (key.getText().toString().equals(label)) {
					key.performClick();
					return;
				}
			}
		}
		throw new AssertionError("no key " + label);
	}

	@Test
	public void acceptedCodeUnlocksCardFields() throws Exception {
		ConfirmActivity confirm = unlocked();
		assertEquals(R.drawable.ump_icon_right, icon(confirm));
		assertTrue(confirm.carCodeEdit.isEnabled());
		assertTrue(confirm.commitButton.isEnabled());
		// Once the code is accepted, the code field itself is locked.
		assertFalse(confirm.verCodeEdit.isEnabled());
	}

	@Test
	public void rejectedCodeIsCleared() throws Exception {
		ConfirmActivity confirm = openConfirm(PHONE);
		String code = lastCode();
		// Keeps the first three characters and then adds a character that is sure to differ from
		// the real fourth one, so the typed code never matches.
		typeCode(confirm, code.substring(0, 3) + (code.charAt(3) == '0' ? '1' : '0'));
		assertEquals(R.drawable.ump_icon_wrong, icon(confirm));
		assertEquals("", confirm.verCodeEdit.getText().toString());
		assertFalse(confirm.carCodeEdit.isEnabled());
	}

	@Test
	public void cardNumberIsGroupedInFours() throws Exception {
		ConfirmActivity confirm = unlocked();
		for (char digit : "62220212345678901234".toCharArray()) {
			confirm.carCodeEdit.append(String.valueOf(digit));
		}
		// Twenty digits are typed but only sixteen are kept, shown in groups of four with spaces
		// between them.
		assertEquals("6222 0212 3456 7890", confirm.carCodeEdit.getText().toString());
		// back over the last group and its space, then typed again
		for (int i = 0; i < 5; i++) {
			// Deletes from index 18 down to index 14: the four digits of the last group and the
			// space in front of it.
			confirm.carCodeEdit.getText().delete(18 - i, 19 - i);
		}
		for (char digit : "7890".toCharArray()) {
			confirm.carCodeEdit.append(String.valueOf(digit));
		}
		// The space comes back when typing resumes after the third group.
		assertEquals("6222 0212 3456 7890", confirm.carCodeEdit.getText().toString());
	}

	@Test
	public void manualCheckOpensTheInbox() throws Exception {
		ConfirmActivity confirm = openConfirm(PHONE);
		// Takes the negative button of the first dialog and then the positive button of the next.
		// Each later(0) lets any posted work run before the next step.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		later(0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		later(0);
		assertFalse(confirm.isFinishing());
		Intent inbox = shadowOf(confirm).getNextStartedActivity();
		// The inbox is opened through a selector that carries the messaging category, and the
		// screen stays open behind it.
		assertTrue(inbox.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
	}

	@Test
	public void expiryPickerWritesMonthAndYear() throws Exception {
		ConfirmActivity confirm = unlocked();
		touch(confirm.validEdit);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.ump_picker_month)).setValue(2);
		((NumberPicker) picker.findViewById(R.id.ump_picker_year)).setValue(1);
		picker.findViewById(R.id.ump_picker_ok).performClick();
		later(0);
		assertEquals(String.format("03/%d", confirm.validYear + 1), confirm.validEdit.getText().toString());
		// The activity keeps the picked month as a number from 1, not as an index.
		assertEquals(3, confirm.currentMonth);
	}

	@Test
	public void keypadEntersCvn() throws Exception {
		ConfirmActivity confirm = unlocked();
		EditText cvn = confirm.findViewById(R.id.ump_confirm_et_cvncode);
		touch(cvn);
		PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		press(keypad, "7");
		press(keypad, "8");
		// Backspace removes only the last digit, leaving "7".
		press(keypad, "退格");
		assertEquals("7", cvn.getText().toString());
		press(keypad, "清空");
		press(keypad, "5");
		// Clear empties the field before 5 is typed. Done then closes the keypad.
		press(keypad, "完成");
		assertFalse(keypad.isShowing());
		assertEquals("5", cvn.getText().toString());
		touch(cvn);
		keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A new keypad is fetched because the old one was closed. After the third digit it closes
		// by itself and moves focus to the commit button.
		for (String digit : new String[] { "1", "2", "3" }) {
			press(keypad, digit);
		}
		assertEquals("123", cvn.getText().toString());
		assertFalse(keypad.isShowing());
		assertTrue(confirm.commitButton.isFocused());
	}

	@Test
	public void commitChecksTheCard() throws Exception {
		ConfirmActivity confirm = unlocked();
		EditText cvn = confirm.findViewById(R.id.ump_confirm_et_cvncode);
		// Case by case: a number that fails the Luhn sum, a 15-digit number, an empty expiry and
		// an empty CVN. Each has a matching toast in the array below.
		String[][] cases = { { "4111111111111112", "12/30", "123" }, { "378282246310005", "12/30", "123" },
				{ "4111111111111111", "", "123" }, { "4111111111111111", "12/30", "" } };
		int[] toasts = { R.string.ump_confirm_cardid_null, R.string.ump_confirm_cardid_null,
				R.string.ump_confirm_valid_null, R.string.ump_confirm_cvn2_null };
		for (int i = 0; i < cases.length; i++) {
			confirm.carCodeEdit.setText(cases[i][0]);
			confirm.validEdit.setText(cases[i][1]);
			cvn.setText(cases[i][2]);
			confirm.commitButton.performClick();
			assertEquals(confirm.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			// Each rejected commit must leave the progress dialog hidden, so no request is
			// started.
			assertFalse(confirm.progressDialog.isShowing());
		}
		// an expiry before the order's month
		new ExpiryPickerListener(confirm).onMonthYearPicked(confirm.currentMonth - 2, 0);
		cvn.setText("123");
		confirm.commitButton.performClick();
		assertEquals(confirm.getString(R.string.ump_confirm_valid_null), ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.progressDialog.isShowing());
	}
}
