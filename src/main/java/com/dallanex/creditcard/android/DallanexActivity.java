/*
 * Base for the payment screens. Subclasses call initTopBar after setContentView to wire the shared
 * back and help buttons and the title, implement onResponse and onRequestFailed, and pass the
 * handler from getMessageHandler to their PayApi requests.
 */
package com.dallanex.creditcard.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dallanex.creditcard.android.net.RequestTask;

public abstract class DallanexActivity extends Activity {
	private TextView topTitleView;
	protected Button topHelpButton;
	protected Button topBackButton;

	private Handler messageHandler = new DallanexHandler(this);

	private View.OnClickListener backClickListener = new DallanexCloseClickListener(this);
	private View.OnClickListener helpClickListener = new DallanexHelpClickListener(this);

	/**
	 * Searches only inside the top bar container, so a child id repeated elsewhere in the layout
	 * is not matched; a listener, if given, goes on the container itself rather than on the child.
	 */
	protected static View findTopBarView(Activity activity, int topBarId, int id,
			View.OnClickListener l) {
		View topBarView = activity.findViewById(topBarId);
		if (l != null) {
			topBarView.setOnClickListener(l);
		}
		return topBarView.findViewById(id);
	}


	public abstract void onRequestFailed();

	/**
	 * Must run after setContentView, because the views are looked up in the current layout; the
	 * help button always starts hidden.
	 */
	protected final void initTopBar(int topBarId, int titleId) {
		String title = this.getString(titleId);
		this.topBackButton = (Button) findTopBarView(this, topBarId,
				R.id.ump_top_btn_back, null);
		this.topBackButton.setOnClickListener(backClickListener);
		this.topHelpButton = (Button) findTopBarView(this, topBarId,
				R.id.ump_top_btn_help, null);
		this.topHelpButton.setOnClickListener(helpClickListener);
		this.topHelpButton.setVisibility(View.GONE);
		this.topTitleView = (TextView) findTopBarView(this, topBarId,
				R.id.ump_top_tv_title, null);
		this.topTitleView.setText(title);
	}

	public abstract void onResponse(RequestTask task);

	protected final Handler getMessageHandler() {
		return messageHandler;
	}

	public final void showBankHelp() {
		Intent bankHelp = new Intent(this, HelpDetailActivity.class);
		bankHelp.putExtra("title", R.string.ump_help_banks);
		bankHelp.putExtra("content", R.string.ump_help_banks_content);
		this.startActivity(bankHelp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested here, before subclasses call setContentView, because it
		// must be set before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
