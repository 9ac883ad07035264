/*
 * Entry screen with two roles. When opened with a token and tradeNo, onStart asks PayApi to load
 * the order; onResponse forwards a passing order to OrderInfoActivity and otherwise opens
 * ResultActivity with code 4. When reopened with exitApp through CLEAR_TOP, onCreate stores the
 * result string for the calling pid, notifies the binder thread blocked in callRemote, and
 * finishes.
 */
package com.dallanex.creditcard.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.net.PayApi;
import com.dallanex.creditcard.android.net.RequestTask;

public class WelcomeActivity extends DallanexActivity {
	static String loadingText;

	TextView loadingView;
	int dotCount = 0;
	Handler dotHandler = new Handler();
	private Runnable dotsRunnable;
	private String token;
	private String tradeNo;
	private Integer callingPid;
	/**
	 * Set in onStop and cleared by the next response or failure, which is then dropped instead of
	 * opening a screen.
	 */
	private boolean stopped;

	private void showFailedResult() {
		Intent result = new Intent(this, ResultActivity.class);
		result.putExtra("result", 4);
		result.putExtra("calling_pid", callingPid);
		this.startActivity(result);
	}

	@Override
	public final void onRequestFailed() {
		if (stopped) {
			stopped = false;
		} else {
			showFailedResult();
		}
	}

	@Override
	public final void onResponse(RequestTask task) {
		if (stopped) {
			stopped = false;
		} else {
			String actCode = "";
			String retCode = "";
			OrderInfo orderInfo;
			try {
				orderInfo = OrderInfo.parse((String) task.result);
				actCode = orderInfo.actCode;
				retCode = orderInfo.retCode;
			} catch (Exception e) {
				showFailedResult();
				return;
			}

			// Passes only when retCode is 0000 or 00 and actCode is 1; a parse failure has already
			// returned as not passed.
			boolean passed = (retCode.equals("0000") || retCode
					.equals("00"))
					&& actCode.equals("1");
			if (!passed) {
				showFailedResult();
			} else {
				Intent orderInfoIntent = new Intent(this,
						OrderInfoActivity.class);
				orderInfoIntent.putExtra("com.dallanex.creditcard.android.data.order", orderInfo);
				orderInfoIntent.putExtra("token", token);
				orderInfoIntent.putExtra("tradeNo", tradeNo);
				orderInfoIntent.putExtra("calling_pid", callingPid);
				this.startActivity(orderInfoIntent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ump_layout_welcome);
		if (this.getIntent().getExtras() != null) {
			boolean exitApp = this.getIntent().getExtras()
					.getBoolean("exitApp");
			callingPid = this.getIntent().getExtras()
					.getInt("calling_pid");
			// Both the order screen's back key and the result screen's back-to-app button send
			// their outcome here.
			if (exitApp) {
				String exitStatus = this.getIntent().getExtras()
						.getString("result");
				if (this.callingPid != null && exitStatus != null) {
					try {
						// A lock on the waiter is required to call notify; if no waiter is stored
						// for this pid, synchronizing on null throws, and the catch just finishes
						// the screen.
						synchronized (DallaNexService.waitersByPid.get(callingPid)) {
							DallaNexService.resultsByPid.put(callingPid,
									exitStatus);
							DallaNexService.waitersByPid.get(callingPid)
									.notify();
							this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.finish();
					}
				} else {
					this.finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.dotHandler.removeCallbacks(dotsRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadingText = this.getString(R.string.ump_welcome_loading);
		this.loadingView = (TextView) this.findViewById(R.id.ump_welcome_loading);
		this.dotsRunnable = new WelcomeDotsRunnable(this);
		this.dotHandler.post(dotsRunnable);
	}

	@Override
	public void onStart() {
		super.onStart();
		this.stopped = false;
		Intent startIntent = getIntent();
		token = startIntent.getStringExtra("token");
		tradeNo = startIntent.getStringExtra("tradeNo");
		// The literal string "null" is also treated as a missing token.
		if (token == null || token.equals("") || tradeNo == null
				|| tradeNo.equals("") || token.equals("null")) {
			showFailedResult();
		} else {
			// This runs on every onStart, so returning to this screen sends the request again.
			PayApi.getInstance(this).requestPopulate(token, tradeNo,
					getMessageHandler(), 0);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		this.stopped = true;
	}
}
