/*
 * Final screen, reached with an integer result code, order data and pay info. onCreate chooses the
 * title, icon, text and visible buttons from the code: 1 shows the order, 2 and 3 show the
 * server's error code and message, and 4 shows only the error icon. The back-to-app button hands a
 * success or failed string to WelcomeActivity, which releases the waiting remote call; the confirm
 * button only finishes this screen.
 */
package com.dallanex.creditcard.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.creditcard.android.model.OrderInfo;
import com.dallanex.creditcard.android.model.PayBackInfo;
import com.dallanex.creditcard.android.net.RequestTask;
import com.dallanex.creditcard.android.util.UiUtils;

public class ResultActivity extends DallanexActivity implements View.OnClickListener {
	private ImageView resultImage;
	private TextView resultContent;
	private TextView errorInfoView;
	private View orderInfoLayout;
	private TextView orderNoView;
	private TextView orderDetailView;
	private TextView orderAmountView;
	private Button backAppButton;
	private Button backConfirmButton;

	private OrderInfo resultOrderData;
	private PayBackInfo payInfo;
	private Integer callingPid;

	/**
	 * Stays 4 when the intent has no result extra; WelcomeActivity's failure path also sends 4.
	 */
	private int resultCode = 4;

	@Override
	public final void onRequestFailed() {
	}

	@Override
	public final void onResponse(RequestTask task) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ump_result_back_app:
			Intent exitIntent = new Intent(this, WelcomeActivity.class);
			exitIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			exitIntent.putExtra("exitApp", true);
			// Only 1 maps to "success"; 2, 3 and 4 all report "failed".
			switch (resultCode) {
			case 1:
				exitIntent.putExtra("result", "success");
				break;
			default:
				exitIntent.putExtra("result", "failed");
				break;
			}
			exitIntent.putExtra("calling_pid", callingPid);
			this.startActivity(exitIntent);
		// The case above has no break, so after starting WelcomeActivity it also finishes this
		// screen.
		case R.id.ump_result_back_confirm:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key event, including back
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ump_layout_result);

		Intent results = getIntent();
		callingPid = results.getIntExtra("calling_pid", 0);
		if (results.hasExtra("result"))
			this.resultCode = results.getIntExtra("result", 4);
		if (results.hasExtra("com.dallanex.creditcard.android.data.order"))
			this.resultOrderData = (OrderInfo) results
					.getSerializableExtra("com.dallanex.creditcard.android.data.order");
		if (results.hasExtra("com.dallanex.creditcard.android.data.payInfo"))
			this.payInfo = (PayBackInfo) results
					.getSerializableExtra("com.dallanex.creditcard.android.data.payInfo");

		// Only code 1 gets the success title.
		switch (resultCode) {
		case 1:
			initTopBar(R.id.ump_result_top, R.string.ump_result_success_title);
			break;
		default:
			initTopBar(R.id.ump_result_top, R.string.ump_result_failure_title);
			break;
		}
		this.topHelpButton.setVisibility(View.GONE);
		this.topBackButton.setVisibility(View.GONE);

		this.resultImage = (ImageView) findViewById(R.id.ump_result_img);
		this.resultContent = (TextView) findViewById(R.id.ump_result_content);
		this.errorInfoView = (TextView) findViewById(R.id.ump_result_errorinfo);
		this.orderInfoLayout = findViewById(R.id.ump_result_orderinfo);
		this.orderNoView = (TextView) findViewById(R.id.ump_result_order_no_content);
		this.orderDetailView = (TextView) findViewById(R.id.ump_result_order_detail_content);
		this.orderAmountView = (TextView) findViewById(R.id.ump_result_order_amount_content);
		this.backConfirmButton = (Button) findViewById(R.id.ump_result_back_confirm);
		this.backConfirmButton.setOnClickListener(this);
		this.backAppButton = (Button) findViewById(R.id.ump_result_back_app);
		this.backAppButton.setOnClickListener(this);

		// Code 1 reads resultOrderData, so its intent must carry the order extra.
		if (resultCode == 1) {
			orderNoView.setText(resultOrderData.orderId);
			orderDetailView.setText(resultOrderData.orderDetail);
			orderAmountView.setText(UiUtils
					.formatAmount(resultOrderData.amount) + "元");
			if (resultCode == 2) {
				this.errorInfoView.setText(payInfo.retMsg);
			}
		} else if (resultCode == 2
				|| resultCode == 4
				|| resultCode == 3) {
			this.orderInfoLayout.setVisibility(View.GONE);
			this.errorInfoView.setVisibility(View.VISIBLE);
			// Codes 2 and 3 read retCode and retMsg from payInfo, so those intents must carry the
			// payInfo extra; code 4 shows the error view without text.
			if (resultCode != 4) {
				this.errorInfoView.setText("错误码：" + payInfo.retCode + "\n提示："
						+ payInfo.retMsg);
			}
		}

		// Codes 2 and 3 share the failure text and icon, code 4 hides the text and uses the error
		// icon, and code 1 keeps the layout defaults.
		if (resultCode == 3
				|| resultCode == 2) {
			this.resultContent.setText(R.string.ump_result_failure_content);
			this.resultImage.setImageResource(R.drawable.ump_icon_pay_failure);
		} else if (resultCode == 4) {
			this.resultContent.setVisibility(View.GONE);
			this.resultImage.setImageResource(R.drawable.ump_icon_error);
		}
		// Only code 3 shows the button that returns to the previous screen by finishing this one.
		if (resultCode == 3) {
			this.backConfirmButton.setVisibility(View.VISIBLE);
		}
	}

}
