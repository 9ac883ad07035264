/*
 * Collects card details for an order in two steps: the user first confirms an SMS code for the
 * phone number, then enters the card number, expiry and CVN and submits the payment. onCreate
 * reads the token, order and phone from the launching intent, locks the card fields and starts
 * watching the SMS store. It may also offer, on first use only, to fill the code from incoming
 * messages. Every network call replies through getMessageHandler into onResponse, which tells the
 * replies apart by callbackWhat. That method unlocks the card fields, moves on to a payment-status
 * check or opens ResultActivity. ConfirmHandler and the helper classes share this activity's
 * package-visible fields.
 */
package com.dallanex.creditcard.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.CardBindInfo;
import com.dallanex.creditcard.android.model.ConfirmUserInfo;
import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.model.PayBackInfo;
import com.dallanex.creditcard.android.net.PayApi;
import com.dallanex.creditcard.android.net.RequestTask;
import com.dallanex.creditcard.android.util.UiUtils;
import com.dallanex.creditcard.android.view.DatePickerDialog;
import com.dallanex.creditcard.android.keypad.KeypadPopup;

import java.util.Calendar;

public class ConfirmActivity extends DallanexActivity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Receives messages 5, 6 and 7 from this class; onStop drops any pending 5 and 6, and 7 is
	 * posted after a payment or status reply.
	 */
	final Handler handler = new ConfirmHandler(this);
	ProgressDialog progressDialog;
	OrderInfo order;
	String token;
	String phone;
	/**
	 * currentYear and currentMonth are what the submitted expiry is built from; onCreate seeds
	 * them and validYear/validMonth with the order date's two-digit year and month, and the date
	 * picker is handed all but validMonth.
	 */
	int currentYear;
	int validYear;
	int currentMonth;
	private int validMonth;
	private Integer callingPid;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Static, so a code stored here is seen by later instances too; onCreate clears it the first
	 * time the SMS prompt is shown.
	 */
	static String cachedVerCode;
	/**
	 * Set when fillSmsCode finds no stored code and starts waiting for an incoming message.
	 */
	boolean waitingSms;
	int retryCount = 0;
	/**
	 * Column names in the SMS content provider.
	 */
	protected static final String[] SMS_COLUMNS = new String[] { "date",
		 "address", "body", "read" };

	private TextView mobileText;
	private Button mobileButton;
	private ImageView verCodeImage;
	private TextView carCodeHelpText;
	private EditText cvnEdit;
	/**
	 * Filled from priCaptcha in the card-binding reply and passed unchanged to requestPayment.
	 */
	private String cvnValue;
	KeypadPopup keyboardPopup;
	EditText validEdit;

	private DatePickerDialog datePicker;

	EditText verCodeEdit;
	EditText carCodeEdit;
	Button commitButton;
	private ConfirmContentObserver smsObserver;

	/**
	 * Set from hisTag in the card-binding reply; onClick overrides it with "1" when the card field
	 * holds a typed number rather than the masked saved card.
	 */
	private String cardType;

	private final TextWatcher verCodeWatcher = new CardPrefixWatcher(this);
	private final TextWatcher carCodeWatcher = new CardNumberFormatWatcher(this);
	private final TextWatcher cvnWatcher = new ConfirmCodeWatcher(this);

	Runnable smsReaderTask = new SmsInboxReader(this);

	/**
	 * Sends the phone number with the typed code; the reply comes back to onResponse through
	 * getMessageHandler while the spinner is shown.
	 */
	void verifySmsCode() {
		String verCode = this.verCodeEdit.getText().toString();
		PayApi.getInstance(this).checkVerCode(this.phone, verCode,
				getMessageHandler());
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("短信码验证中，请稍候...");
		this.progressDialog.show();
	}

	/**
	 * Asks for the order state using the token and trade number, tagging the request 103 so
	 * onResponse's order-state branch handles it.
	 */
	void queryOrderStatus() {
		PayApi.getInstance(this).queryOrder(this.token, this.order.tradeNo,
				getMessageHandler(), 103);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("提交中...");
		this.progressDialog.show();
	}

	/**
	 * With a stored code, setting the field text hands it to the code watcher. Without one, a
	 * spinner is shown and message 6 is queued for 60 seconds later; onStop removes it.
	 */
	protected final void fillSmsCode() {
		boolean hasCachedCode = !TextUtils.isEmpty(cachedVerCode);
		if (hasCachedCode) {
			this.verCodeEdit.setText(cachedVerCode);
		} else {
			this.waitingSms = true;
			this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.progressDialog.setMessage("短信验证码获取中，请稍候...");
			this.progressDialog.show();

			this.handler.sendEmptyMessageDelayed(6, 60000L); 
		}
	}

	/**
	 * false is the verification step: the mobile button and code field are active and the card
	 * inputs are locked. true swaps this. Expiry and CVN never take focus, so a touch reaches
	 * onTouch and opens the picker or keypad.
	 */
	private void setInputsEnabled(boolean complete) {
		this.mobileButton.setEnabled(!complete);
		this.verCodeEdit.setEnabled(!complete);
		this.verCodeEdit.setClickable(!complete);
		
		this.carCodeEdit.setEnabled(complete);
		this.carCodeEdit.setClickable(complete);
		if (complete) {
			// TYPE_CLASS_PHONE is a digit keypad for the card number. onCreate set TYPE_NULL so no
			// soft keyboard opens while the field is locked.
			this.carCodeEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			this.carCodeEdit.requestFocus();
		}
		this.validEdit.setEnabled(complete);
		this.validEdit.setClickable(complete);
		this.validEdit.setFocusable(false);

		this.cvnEdit.setEnabled(complete);
		this.cvnEdit.setClickable(complete);
		this.cvnEdit.setFocusable(false);

		this.commitButton.setEnabled(complete);
	}

	final void registerSmsObserver(boolean complete) {
		if (complete) {
			this.smsObserver = new ConfirmContentObserver(this,
					this.handler);
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, this.smsObserver);
		} else {
			if (this.smsObserver != null) {
				getContentResolver().unregisterContentObserver(
						this.smsObserver);
			}
			this.smsObserver = null;
		}
	}

	/**
	 * "Yes" opens the device's default messaging app through a main-category selector intent.
	 */
	protected final void showInboxDialog() {
		new AlertDialog.Builder(this)
				.setMessage("是否打开短信收件箱？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								startActivity(Intent.makeMainSelectorActivity(
										Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 4 from an activity started here closes this screen too; onRequestFailed and an
		// accepted code also set 4 as this activity's own result.
		if (resultCode == 4) {
			finish();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ump_confirm_btn_mobile:
			finish();
			break;
		case R.id.ump_confirm_tv_carcode_help:
			showBankHelp();
			break;
		case R.id.ump_confirm_btn_commit:
			boolean expiryInRange = true;
			boolean cardAndExpiryValid = true;
			boolean inputsValid = true;
			// A saved card is shown as "**** **** **** " plus digits, so any other text counts as
			// a typed number of type "1".
			if (this.carCodeEdit.getText().toString().indexOf("**** **** ****") != 0) {
				cardType="1";
			}
			// Spaces are removed, so "6222 0000 1111 2222" becomes 16 digits; the masked text
			// becomes twelve '*' plus the shown digits and skips the number check while cardType
			// is not "1".
			String cardId = this.carCodeEdit.getText().toString().replaceAll(" ", "");
			String cvnCode = this.cvnEdit.getText().toString();
			String validText = validEdit.getText().toString();

			// Only the first failing check shows a toast. cardAndExpiryValid covers card and expiry
			// errors, inputsValid covers CVN errors, and both must stay true to continue.
			if ((TextUtils.isEmpty(cardId))
					|| (cardType.equals("1") && !UiUtils.isValidCardNumber(cardId))
					|| (cardId.length() < 16)) {
				cardAndExpiryValid = false;
				UiUtils.showToast(this, R.string.ump_confirm_cardid_null);
			} else if (TextUtils.isEmpty(validText)
					|| (currentYear == validYear && currentMonth < validMonth)) {
				cardAndExpiryValid = false;
				UiUtils.showToast(this, R.string.ump_confirm_valid_null);
			}
			else if (TextUtils.isEmpty(cardType)
					|| TextUtils.isEmpty(cvnCode)) {
				inputsValid = false;
				UiUtils.showToast(this, R.string.ump_confirm_cvn2_null);
			}
			
			// Folds the card/expiry result into inputsValid, so a failure in either first-round
			// group stops the submit.
			inputsValid = cardAndExpiryValid && inputsValid;
			if (inputsValid) {
				// This is a second round of expiry checks. expiryInRange stays true only if none of
				// them match.
				if (currentYear < validYear) {
					expiryInRange=false;
					UiUtils.showToast(this,	R.string.ump_confirm_valid_date_error);
				}else if(currentYear == validYear && currentMonth < validMonth){
					expiryInRange=false;
					UiUtils.showToast(this,	R.string.ump_confirm_valid_date_error);
				} else if ((currentMonth > 12) || (currentMonth <= 0)) {
					expiryInRange=false;
					UiUtils.showToast(this,
							R.string.ump_confirm_valid_date_error);
				}
			}
			if (inputsValid && expiryInRange) {
				String verCode = this.verCodeEdit.getText().toString();
				// The expiry is sent as the year digits followed by the month digits.
				String cardValid = new StringBuilder().append(
						UiUtils.padTwoDigits(currentYear)).append(
						UiUtils.padTwoDigits(currentMonth))
						.toString();

				// The verification code goes with the card data, so the code typed in step one
				// must still be in its field.
				ConfirmUserInfo userInfo = ConfirmUserInfo.create(this.token,
						this.order.tradeNo, this.order.merId, cardId, cardValid,
						cvnCode, this.phone, verCode, this.order.productId);

				PayApi.getInstance(this).requestPayment(userInfo,
						this.order.publicKey, cardType, cvnValue,
						getMessageHandler());

				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("提交中...");
				progressDialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.ump_layout_confirm);

		Intent intent = getIntent();
		// Defaults to 0 when the extra is absent; it is passed on to every ResultActivity this
		// screen opens.
		callingPid = Integer.valueOf(intent.getIntExtra(
				"calling_pid", 0)); 
		this.token = intent.getStringExtra("token");
		this.order = (OrderInfo) intent.getSerializableExtra("com.dallanex.creditcard.android.data.order");
		this.phone = intent.getStringExtra("phone");
		// The first four characters are read as the year and the next two as the month, so
		// "20240517" gives y = 2024 and m = 5. The year is then stored as 24. A shorter or
		// non-numeric date throws here.
		String orderDate =order.orderDate;
		int y = Integer.parseInt(orderDate.substring(0,4));
		int m = Integer.parseInt(orderDate.substring(4,6));
		
		this.validYear = y % 2000;
		this.validMonth = m;

		this.currentYear = y % 2000;
		this.currentMonth = m;

		// The observer is registered here and in onRestart, and unregistered in onStop.
		registerSmsObserver(true);

		this.progressDialog = new ProgressDialog(this);

		initTopBar(R.id.ump_confirm_top, R.string.ump_confirm_title);

		// The back button is hidden; the hardware back key is handled in onKeyDown.
		this.topHelpButton.setVisibility(View.VISIBLE);
		this.topBackButton.setVisibility(View.GONE);

		this.mobileText = ((TextView) findViewById(R.id.ump_confirm_tv_mobile));
		this.mobileText.setText(new StringBuilder().append(getString(R.string.ump_confirm_mobile)).append(this.phone).toString());

		this.mobileButton = ((Button) findViewById(R.id.ump_confirm_btn_mobile));
		this.mobileButton.setOnClickListener(this);

		this.verCodeImage = ((ImageView) findViewById(R.id.ump_confirm_iv_vercode));
		this.verCodeEdit = ((EditText) findViewById(R.id.ump_confirm_et_vercode));
		this.verCodeEdit.addTextChangedListener(this.verCodeWatcher);

		this.carCodeHelpText = ((TextView) findViewById(R.id.ump_confirm_tv_carcode_help));
		this.carCodeHelpText.setClickable(true);
		this.carCodeHelpText.setOnClickListener(this);
		this.carCodeEdit = ((EditText) findViewById(R.id.ump_confirm_et_carcode));
		this.carCodeEdit.addTextChangedListener(this.carCodeWatcher);
		// TYPE_NULL keeps the soft keyboard closed. The card field gets a keypad only after the
		// code is accepted, and CVN and expiry always use custom input.
		this.carCodeEdit.setInputType(InputType.TYPE_NULL);

		this.cvnEdit = ((EditText) findViewById(R.id.ump_confirm_et_cvncode));
		this.cvnEdit.setInputType(InputType.TYPE_NULL);
		this.cvnEdit.setOnTouchListener(this);
		this.cvnEdit.setOnClickListener(this);
		this.cvnEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		this.cvnEdit.addTextChangedListener(this.cvnWatcher);
		// Runs after cvnWatcher is attached, so the watcher sees the cleared value.
		this.cvnEdit.setText("");
		
		(this.validEdit = (EditText) findViewById(R.id.ump_confirm_et_valid))
				.setInputType(InputType.TYPE_NULL);
		this.validEdit.setOnTouchListener(this);
		this.validEdit.setOnClickListener(this);

		this.commitButton = ((Button) findViewById(R.id.ump_confirm_btn_commit));
		this.commitButton.setOnClickListener(this);

		// Opens in the verification step with the card inputs locked.
		setInputsEnabled(false);

		// The flag is written false right away, so the prompt appears only on the first create for
		// as long as the "ump" preferences keep it.
		SharedPreferences settings = getSharedPreferences(
					"ump", MODE_PRIVATE);
		boolean needToAlert = settings.getBoolean(
					"showAlert", true);
		if (needToAlert) {
			getSharedPreferences("ump", MODE_PRIVATE).edit()
					.putBoolean("showAlert", false)
					.commit();

			ConfirmActivity.cachedVerCode = "";
			String mobileString = getString(R.string.ump_confirm_mobile_msg_01);
			String msgString = getString(R.string.ump_confirm_mobile_msg_02);
			msgString = new StringBuilder().append(mobileString).append(phone)
					.append(msgString).toString();

			new AlertDialog.Builder(this).setTitle("验证码获取提示").setIcon(
					R.drawable.ump_icon_right).setMessage(msgString)
					.setPositiveButton("自动验证",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									fillSmsCode();
								}
							})
					.setNegativeButton("手动查看",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									// Dismisses the spinner that fillSmsCode may have opened
									// before the user is offered the inbox.
									progressDialog.dismiss();
									showInboxDialog();
								}
							}).create().show();
		}
	}

	/**
	 * Returns true for every key, so this activity consumes all key-down events, not only back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the spinner when the screen leaves the foreground; a later request shows it again.
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Watching starts again, and the inbox is read once for a code that came while stopped.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		registerSmsObserver(true);
		this.handler.post(this.smsReaderTask);
	}

	@Override
	public void onStop() {
		super.onStop();
		registerSmsObserver(false);
		if (this.handler.hasMessages(5)) {
			this.handler.removeMessages(5);
		}
		if (this.handler.hasMessages(6)) {
			this.handler.removeMessages(6);
		}
	}

	/**
	 * Acts only on ACTION_UP and always returns true, so the touched field does not handle the
	 * touch itself.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.ump_confirm_et_valid:
				// Opens a new picker unless one is already showing, so repeated taps do not stack
				// dialogs.
				if (this.datePicker == null || !this.datePicker.isShowing()) {
					this.validEdit.requestFocus();
					this.datePicker = new DatePickerDialog(this, this.validYear,
							this.currentYear, this.currentMonth,
							new ExpiryPickerListener(this));
					this.datePicker
							.setOnDismissListener(new ConfirmDismissListener(
									this));
					this.datePicker.show();
				}
				break;
			
			case R.id.ump_confirm_et_cvncode:
				// Any open keypad is replaced, and the CVN is cleared on each tap, so the value is
				// always typed from the start.
				if (this.keyboardPopup != null && this.keyboardPopup.isShowing()) {
					this.keyboardPopup.dismiss();
					this.keyboardPopup = null;
				}
				this.cvnEdit.requestFocus();
				this.cvnEdit.setText("");
				if (this.keyboardPopup == null) {
					this.keyboardPopup = new KeypadPopup(v, this.cvnEdit);
				}
				this.keyboardPopup.show();
				break;
			
			}
		}
		return true;
	}
	
	@Override
	public final void onRequestFailed() {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		// Sets result 4 and opens ResultActivity with result 4 before closing this screen.
		setResult(4);
		Intent resultIntent = new Intent(this, ResultActivity.class);
		resultIntent.putExtra("calling_pid", this.callingPid);
		resultIntent.putExtra("result", 4);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(resultIntent);
		finish();
	}

	@Override
	public final void onResponse(RequestTask task) {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		int requestType = task.callbackWhat;
		// Payment reply. actCode "0" posts message 7, "1" opens the result with 3 and keeps this
		// screen open, and "2" opens it with 2 and finishes. Any other code, including "" after a
		// parse error (payBackInfo then null), opens the result with no result extra and finishes.
		if (requestType == 101) {
			String json = (String) task.result;
			if (this.progressDialog.isShowing()) {
				this.progressDialog.dismiss();
			}
			String actionCode = "";
			PayBackInfo payBackInfo = null;
			try {
				payBackInfo = PayBackInfo.parse(json);
				actionCode = payBackInfo.actCode;
			} catch (Exception e) {
				Log.e("confirm", "error:actCode" + e);
			}
			Intent resultIntent = new Intent(this, ResultActivity.class);
			resultIntent.putExtra("com.dallanex.creditcard.android.data.order", this.order);
			resultIntent.putExtra("calling_pid", this.callingPid);
			resultIntent
					.putExtra("com.dallanex.creditcard.android.data.payInfo", payBackInfo);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			if (actionCode.equals("0")) {
				this.handler.sendEmptyMessage(7);
			} else {
				if (actionCode.equals("1")) {
					resultIntent.putExtra("result", 3);
				} else if (actionCode.equals("2")) {
					resultIntent.putExtra("result", 2);
				}
				startActivityForResult(resultIntent, 1);
				if (!actionCode.equals("1")) {
					finish();
				}
			}
		} else if (requestType == 102) {
			CardBindInfo cardBind = null;
			String json = (String) task.result;
			String retCode = "";
			try {
				cardBind = CardBindInfo.parse(json);
				retCode = cardBind.retCode;
				cardType = cardBind.hisTag;
				cvnValue = cardBind.priCaptcha;
			} catch (Exception e) {
				Log.e("DALLANEX", "error:" + e);
			}
			// Only "0000" and "00060004" accept the code. A parse error leaves retCode "", which
			// counts as rejected: the field is cleared and the wrong icon is shown.
			if (!retCode.equals("0000") && !retCode.equals("00060004")) {
				this.verCodeEdit.setText("");
				this.verCodeImage.setImageResource(R.drawable.ump_icon_wrong);
			} else {
				setResult(4);
				setInputsEnabled(true);
				this.carCodeEdit.requestFocus();
				this.verCodeImage.setImageResource(R.drawable.ump_icon_right);
				// Type "0" shows the saved card masked, with only the cardId returned by the
				// server after the mask.
				if ("0".equals(cardType)) {
					this.carCodeEdit.setText("**** **** **** "+cardBind.cardId);
				}
			}
		} else if (requestType == 103) {
			// This local order shadows the field; the intents below still carry this.order.
			OrderInfo order;
			String json = (String) task.result;
			String orderState;
			try {
				order = OrderInfo.parse(json);
				orderState = order.orderState;
				// An empty state or a parse error goes to onRequestFailed, which closes the screen
				// with result 4.
				if (TextUtils.isEmpty(orderState)) {
					onRequestFailed();
					return;
				}
			} catch (Exception e) {
				onRequestFailed();
				return;
			}
			Intent resultIntent = new Intent(this, ResultActivity.class);
			resultIntent.putExtra("calling_pid", this.callingPid);
			resultIntent.putExtra("com.dallanex.creditcard.android.data.order", this.order);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// States "2" and "4" open the result with 1. State "1" is re-queried through message 7
			// one second later while retryCount is below 5. Otherwise "1" and "3" report a failure
			// with result 2. Any other state does nothing.
			if (orderState.equals("2") || orderState.equals("4")) {
				resultIntent.putExtra("result", 1);
				startActivityForResult(resultIntent, 1);
			} else if (orderState.equals("3") || orderState.equals("1")) {
				if (orderState.equals("1")
						&& retryCount < 5) {
					this.handler.sendEmptyMessageDelayed(
							7, 1000L);
				} else {
					PayBackInfo payBackInfo = new PayBackInfo("00010001",
							"支付失败，请重新下单！");
					resultIntent.putExtra("result", 2);
					resultIntent.putExtra("com.dallanex.creditcard.android.data.payInfo",
							payBackInfo);
					startActivityForResult(resultIntent, 1);
				}
			}
		}
	}
}
