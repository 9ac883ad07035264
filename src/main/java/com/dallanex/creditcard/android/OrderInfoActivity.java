/*
 * Shows the order passed on by WelcomeActivity and collects a phone number for an SMS code. A
 * press on the send button checks a per-order send counter in the "ump" preferences, validates the
 * number, applies the two resend gates and checks the network, then asks PayApi for a code. A
 * reply with retCode 0000 increments the counter and opens ConfirmActivity for a result. Back
 * sends a failed result through WelcomeActivity to the waiting service call.
 */
package com.dallanex.creditcard.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.net.PayApi;
import com.dallanex.creditcard.android.net.RequestTask;
import com.dallanex.creditcard.android.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends DallanexActivity implements
		View.OnClickListener {
	private TextView orderTitleView;
	private TextView serviceContentView;
	private TextView detailsContentView;
	private TextView amountContentView;
	private TextView creditQuickTitleView;
	private TextView creditQuickContentView;
	private TextView mobileTitleView;
	private EditText mobileEditText;
	private Button mobileButton;
	private ProgressDialog progressDialog;

	private String authToken;
	private OrderInfo orderData;
	private String phoneNumber;
	/**
	 * Process id of the remote caller, carried from screen to screen so the final result reaches
	 * that caller's waiter in DallaNexService.
	 */
	private Integer callingPid;

	private String lastPhoneNumber;
	/**
	 * resendAllowed gates a request for a number different from lastPhoneNumber, and retryAllowed
	 * a request for the same number; onRequestFailed sets both back to true.
	 */
	boolean resendAllowed = true;
	boolean retryAllowed = true;

	private final Handler timerHandler = new OrderInfoHandler(this);
	private final TextWatcher phoneWatcher = new PhoneNumberWatcher(this);

	@Override
	public final void onRequestFailed() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		UiUtils.showToast(this, R.string.ump_info_reqerror);
		this.resendAllowed = true;
		this.retryAllowed = true;
	}

	@Override
	public final void onResponse(RequestTask task) {
		if (this.progressDialog.isShowing())
			this.progressDialog.dismiss();
		// Only callbackWhat 100 is handled; for any other task the method only dismisses the
		// dialog.
		switch (task.callbackWhat) {
		case 100:
			String jsonStr = (String) task.result;
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				String retCode = jsonObj
						.getString("retCode");
				// On success the counter for this orderId grows by one, so a count going from 2 to
				// 3 blocks every later click at the sendCount >= 3 check.
				if (retCode.equals("0000")) {
					int sendCount = this.getSharedPreferences("ump", MODE_PRIVATE).getInt(
							orderData.orderId, 0);
					this.getSharedPreferences("ump", MODE_PRIVATE).edit()
							.putInt(orderData.orderId, sendCount + 1).commit();
					Intent confirmIntent = new Intent(this,
							ConfirmActivity.class);
					confirmIntent.putExtra("phone",
							phoneNumber);
					confirmIntent.putExtra("token", authToken);
					confirmIntent.putExtra("com.dallanex.creditcard.android.data.order", orderData);

					confirmIntent.putExtra("calling_pid",
							callingPid);
					this.getSharedPreferences("ump", MODE_PRIVATE).edit()
							.putBoolean("showAlert", true).commit();
					// Request code 1; onActivityResult finishes this screen when the confirm
					// screen returns result code 4.
					startActivityForResult(confirmIntent, 1);
				} else if (retCode.equals("00060782")) {
					new AlertDialog.Builder(this).setMessage("获取短信验证码次数超限，请重新下单！")
							.setTitle("提示")
							.setPositiveButton("确定",
									new OrderInfoCloseListener(this))
							.setCancelable(false).create().show();
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, and the user sees no message.
				Log.e("DALLANEX", "error " + e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 closes this screen whatever the request code was, so the stack keeps
		// unwinding toward the caller.
		if (resultCode == 4) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ump_top_btn_back:
			finish();
			break;
		case R.id.ump_creditquick_content_03:
			showBankHelp();
			break;
		case R.id.ump_mobile_btn:
			UiUtils.hideKeyboard(this);
			SharedPreferences prefs = getSharedPreferences("ump", MODE_PRIVATE);
			// Counts persist per orderId across launches; once three requests have succeeded, the
			// only remaining path is the alert that closes the screen.
			int sendCount = prefs.getInt(orderData.orderId, 0);
			if (sendCount >= 3) {
				new AlertDialog.Builder(this).setMessage("获取短信验证码次数超限，请重新下单！")
						.setTitle("提示")
						.setPositiveButton("确定", new FinishDialogListener(this))
						.setCancelable(false).create().show();
				break;
			}
			phoneNumber = mobileEditText.getText().toString();
			// Requires exactly 11 digits starting with 1; a 10-digit entry, a 12-character entry
			// or one starting with 2 is rejected.
			if (phoneNumber.length() < 11
					|| !(phoneNumber.startsWith("1")
							&& phoneNumber.length() == 11
							&& UiUtils.isDigitsOnly(phoneNumber))) {
				UiUtils.showToast(this,
						R.string.ump_orderinfo_phonenumber_length);
				break;
			}
			// On the first click lastPhoneNumber is null, so only resendAllowed applies, and it
			// starts true.
			if (!phoneNumber.equals(lastPhoneNumber) && !resendAllowed) {
				UiUtils.showToast(this, R.string.ump_orderinfo_retry_later);
				break;
			}
			if (phoneNumber.equals(lastPhoneNumber) && !retryAllowed) {
				UiUtils.showToast(this, R.string.ump_orderinfo_retry_later);
				break;
			}
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			boolean netNormal = true;
			// A mobile connection with a system proxy host counts as unusable; Wi-Fi skips the
			// proxy check.
			if (ni == null || !ni.isAvailable()) {
				netNormal = false;
			} else if (!"WIFI".equals(ni.getTypeName())) {
				String host = Proxy.getDefaultHost();
				if (host != null) {
					netNormal = false;
				}
			}
			if (netNormal == false) {
				UiUtils.showMessage(this, getString(R.string.ump_info_neterror));
				break;
			}

			// The request starts before the dialog is shown; the dialog is cancellable, so the
			// user can leave a slow request.
			PayApi.getInstance(this).requestSmsCaptcha(phoneNumber, authToken,
					orderData.tradeNo, getMessageHandler());
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在请求下发短信验证码");
			progressDialog.show();
			progressDialog.setCancelable(true);

			// Each sent request closes both gates and queues messages 3 and 4 on timerHandler, due
			// after 60 and 180 seconds.
			timerHandler.sendEmptyMessageDelayed(3, 1000 * 60);
			this.resendAllowed = false;

			timerHandler.sendEmptyMessageDelayed(4, 1000 * 180);
			this.retryAllowed = false;

			// Recorded only after a request is sent, so rejected input never changes which gate
			// the next click checks.
			this.lastPhoneNumber = phoneNumber;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ump_layout_order_info);
		this.progressDialog = new ProgressDialog(this);
		initTopBar(R.id.ump_order_top, R.string.ump_order_title);
		this.topBackButton.setOnClickListener(this);
		this.orderTitleView = (TextView) findViewById(R.id.ump_orderinfo_title);
		this.serviceContentView = (TextView) findViewById(R.id.ump_orderinfo_service_content);
		this.detailsContentView = (TextView) findViewById(R.id.ump_orderinfo_details_content);
		this.amountContentView = (TextView) findViewById(R.id.ump_orderinfo_amount_content);
		this.creditQuickTitleView = (TextView) findViewById(R.id.ump_creditquick_title);
		this.creditQuickContentView = (TextView) findViewById(R.id.ump_creditquick_content_03);
		this.creditQuickContentView.setClickable(true);
		this.creditQuickContentView.setOnClickListener(this);
		this.mobileTitleView = (TextView) findViewById(R.id.ump_mobile_title);
		this.mobileEditText = (EditText) findViewById(R.id.ump_mobile_text);
		// Prefill with the SIM's own number, keeping at most the last 11 digits
		TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String localPhone;
		// getLine1Number is called only when a SIM is present, and numbers of all 0s or all 1s are
		// treated as absent; for example "+8613800000000" (14 characters) keeps substring(3), its
		// last 11 characters.
		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT
				&& !TextUtils.isEmpty(localPhone = telephonyManager.getLine1Number())
				&& !localPhone.equals("00000000000")
				&& !localPhone.equals("11111111111")) {
			int length = localPhone.length();
			if (length > 11) {
				localPhone = localPhone.substring(length - 11);
			}
		} else {
			localPhone = "";
		}
		this.mobileEditText.setText(localPhone);
		this.mobileEditText.addTextChangedListener(this.phoneWatcher);
		this.mobileButton = (Button) findViewById(R.id.ump_mobile_btn);
		this.mobileButton.setOnClickListener(this);
		orderTitleView.getPaint().setFakeBoldText(true);
		creditQuickTitleView.getPaint().setFakeBoldText(true);
		mobileTitleView.getPaint().setFakeBoldText(true);

		Intent startIntent = getIntent();
		authToken = startIntent.getStringExtra("token");
		// Stays 0 when the extra is missing.
		callingPid = startIntent.getIntExtra("calling_pid", 0);
		orderData = (OrderInfo) startIntent
				.getSerializableExtra("com.dallanex.creditcard.android.data.order");
		if (orderData != null) {
			serviceContentView.setText(orderData.goodsName);
			detailsContentView.setText(orderData.orderDetail);
			amountContentView.setText(UiUtils
					.formatAmount(orderData.amount) + "元");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not just finish: it goes to WelcomeActivity with CLEAR_TOP and exitApp, so the
		// pending remote call returns "failed".
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent exitIntent = new Intent(this, WelcomeActivity.class);
			exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exitIntent.putExtra("exitApp", true);
			exitIntent.putExtra("result", "failed");
			exitIntent.putExtra("calling_pid", callingPid);
			this.startActivity(exitIntent);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.progressDialog.isShowing())
			this.progressDialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
