/*
 * Shows one help topic or a feedback form, chosen by the "content" extra from the help menu. A
 * positive content id shows that text. The banks topic is fetched from the server behind a spinner
 * and falls back to the local string on failure. Content 0 shows the form instead; a submit posts
 * timeoutTask 20 seconds ahead, and a reply or failure removes it.
 */
package com.dallanex.creditcard.android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallanex.creditcard.android.net.PayApi;
import com.dallanex.creditcard.android.net.RequestTask;
import com.dallanex.creditcard.android.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpDetailActivity extends DallanexActivity implements
		View.OnClickListener {

	/**
	 * Stays 0 when the extra is absent, which selects the feedback layout in onCreate.
	 */
	private int contentRes;
	private ImageView helpImage;
	private TextView helpText;
	private EditText suggestionEdit;
	private int titleRes;
	private Button commitButton;
	private ProgressDialog progressDialog;
	/**
	 * Posted 20 seconds after feedback is sent; a reply or failure removes it.
	 */
	private Runnable timeoutTask = new HelpDetailRunnable(this);

	/**
	 * The dialog is set to null once dismissed, so each submit in onClick creates a new one.
	 */
	private void showSubmitResult(boolean isSuccess) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (isSuccess) {
			UiUtils.showMessage(this, "提交成功！");
		} else {
			UiUtils.showMessage(this, "提交失败，请稍候重试！");
		}
	}

	@Override
	public final void onRequestFailed() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The banks topic falls back to its local text; any other request here is the feedback
		// submit.
		if (contentRes == R.string.ump_help_banks_content) {
			helpText.setText(contentRes);
		} else {
			getMessageHandler().removeCallbacks(timeoutTask);
			showSubmitResult(false);
		}
	}

	@Override
	public final void onResponse(RequestTask task) {
		int requestType = task.callbackWhat;
		String json = (String) task.result;
		if (requestType == 101) {
			getMessageHandler().removeCallbacks(timeoutTask);
			showSubmitResult(true);
			suggestionEdit.setText("");
		} else if (requestType == 102) {
			try {
				// '#' becomes a line break and '*' a tab, so "a#b*c" shows as "a", then "b", a tab
				// and "c". A missing key throws JSONException and the local text is shown.
				String help = new JSONObject(json).getString("helpInfo");
				if (help != null) {
					helpText.setText(help.replaceAll("#", "\n").replaceAll(
							"\\*", "\t"));
				}
			} catch (JSONException e) {
				helpText.setText(contentRes);
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ump_help_detail_btn_commit:
			UiUtils.hideKeyboard(this);

			String comment = suggestionEdit.getText().toString();

			// An empty comment only shows a toast; nothing is sent.
			if ((comment == null) || (comment.equals(""))) {
				UiUtils
						.showToast(this, R.string.ump_help_suggestion_msg_null);
			} else {
				PayApi.getInstance(this).sendFeedback(comment,
						getMessageHandler());

				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("信息提交中，请稍候...");
				progressDialog.show();

				getMessageHandler().postDelayed(timeoutTask,
						20000L);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			this.titleRes = intent.getIntExtra("title", 0);
		}
		if (intent.hasExtra("content")) {
			this.contentRes = intent.getIntExtra("content", 0);
		}
		// Content ids from the menu are positive resource ids, so 0 (absent or the suggestion
		// entry) opens the form.
		if (this.contentRes > 0) {
			setContentView(R.layout.ump_layout_help_detail);
			helpText = ((TextView) findViewById(R.id.ump_help_detail_tv));
			if (contentRes == R.string.ump_help_banks_content) {
				PayApi.getInstance(this).requestHelpInfo(getMessageHandler());
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在获取帮助信息，请稍候...");
				progressDialog.show();
			} else {
				helpText.setText(contentRes);
				if (contentRes == R.string.ump_help_cvn_content) {
					helpImage = ((ImageView) findViewById(R.id.ump_help_detail_iv));
					helpImage.setVisibility(View.VISIBLE);
				}
			}
		} else {
			setContentView(R.layout.ump_layout_help_suggestion);
			suggestionEdit = ((EditText) findViewById(R.id.ump_help_detail_et_suggestion));
			commitButton = ((Button) findViewById(R.id.ump_help_detail_btn_commit));
			commitButton.setOnClickListener(this);
		}
		initTopBar(R.id.ump_help_detail_top, titleRes);
	}
}
