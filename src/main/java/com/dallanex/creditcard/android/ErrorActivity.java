/*
 * Shows an error screen built from the starting intent's "message" and optional "retCode" extras.
 * The exit button and the Back key both open WelcomeActivity with an "exitApp" extra set, then
 * finish this screen.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Activity displays error information: the error message and, if given, the
 * return code.
 * 
 */
public class ErrorActivity extends Activity implements Button.OnClickListener {

	/**
	 * Exit and Back both go to WelcomeActivity with "exitApp" set. CLEAR_TOP drops any activities
	 * above an existing WelcomeActivity.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exitApp", true);
		startActivity(intent);
		this.finish();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.error_view);
		Intent intent = getIntent();
		// 错误代码
		String code = intent.getStringExtra("retCode");
		// 错误信息
		String info = intent.getStringExtra("message");
		TextView ret = (TextView) findViewById(R.id.ret_code);
		TextView flag = (TextView) findViewById(R.id.ret_code_flag);
		// Without a return code, the label is hidden with INVISIBLE, so it still keeps its layout
		// space, and ret_code keeps whatever text the layout gives it.
		if (code == null) {
			flag.setVisibility(TextView.INVISIBLE);
		} else {
			ret.setText(code);
		}
		TextView message = (TextView) findViewById(R.id.errorinfo);
		message.setText(info);

		Button btn = (Button) findViewById(R.id.exit);
		btn.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is still passed to super after finishing, while other keys go straight to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("exitApp", true);
			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}
