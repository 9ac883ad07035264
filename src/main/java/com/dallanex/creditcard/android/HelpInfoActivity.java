/*
 * Lists seven help topics and opens HelpDetailActivity with the title and content of the tapped
 * one. The constructor fills parallel arrays that share one index per topic. onCreate binds a row
 * view for each index, and onClick maps the tapped view's id back to that index.
 */
package com.dallanex.creditcard.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dallanex.creditcard.android.net.RequestTask;

public class HelpInfoActivity extends DallanexActivity implements
		View.OnClickListener {

	private TextView aboutText;
	private TextView agreementText;
	private TextView banksText;
	private TextView cvnText;
	private TextView mobileText;
	private TextView smsText;
	private TextView suggestionText;
	private int[] helpContentIds;
	private TextView[] helpTexts;
	private int[] helpTitleIds;
	private int[] helpViewIds;

	public HelpInfoActivity() {
		// The fields are still null here, so the array starts with null slots; onCreate fills the
		// slots, and the fields themselves stay null.
		this.helpTexts = new TextView[] { this.banksText, this.cvnText,
				this.mobileText, this.smsText, this.suggestionText,
				this.aboutText, this.agreementText };

		this.helpViewIds = new int[] { R.id.ump_help_banks, R.id.ump_help_cvn,
				R.id.ump_help_mobile, R.id.ump_help_sms,
				R.id.ump_help_suggestion, R.id.ump_help_about,
				R.id.ump_help_agreement };

		this.helpTitleIds = new int[] { R.string.ump_help_banks,
				R.string.ump_help_cvn, R.string.ump_help_mobile,
				R.string.ump_help_sms, R.string.ump_help_suggestion,
				R.string.ump_help_about, R.string.ump_help_agreement };

		// The suggestion entry keeps content 0 so it opens the feedback form
		int[] contentIds = new int[7];
		contentIds[0] = R.string.ump_help_banks_content;
		contentIds[1] = R.string.ump_help_cvn_content;
		contentIds[2] = R.string.ump_help_mobile_content;
		contentIds[3] = R.string.ump_help_sms_content;
		contentIds[5] = R.string.ump_help_about_content;
		contentIds[6] = R.string.ump_help_agreement_content;
		this.helpContentIds = contentIds;
	}

	/**
	 * An id not in the list gives 0, which opens the banks topic.
	 */
	private int indexOfId(int id) {
		for (int i = 0; i < helpViewIds.length; i++) {
			if (id == helpViewIds[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Both network callbacks do nothing on this screen.
	 */
	@Override
	public final void onRequestFailed() {
	}

	@Override
	public final void onResponse(RequestTask task) {
	}

	public void onClick(View v) {
		int id = v.getId();

		// The same index selects the title and the content, so the arrays must stay in the same
		// order.
		int titleId = helpTitleIds[indexOfId(id)];
		int contentId = helpContentIds[indexOfId(id)];

		Intent intent = new Intent(this, HelpDetailActivity.class);
		intent.putExtra("title", titleId);
		intent.putExtra("content", contentId);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.ump_layout_help);

		// Each row is looked up by its helpViewIds entry and R.id.item_info, with this activity
		// passed as the click listener, and labelled with its title.
		for (int i = 0; i < this.helpTexts.length; i++) {
			this.helpTexts[i] = ((TextView) findTopBarView(this,
					helpViewIds[i], R.id.item_info, this));

			this.helpTexts[i].setText(this.helpTitleIds[i]);
		}

		initTopBar(R.id.ump_help_top, R.string.ump_help_title);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
