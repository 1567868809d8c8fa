/*
 * Screen where the user picks a reason from a radio group, types an optional description and sends
 * a Proto.Objection about a post or a reply. Callers start it through startForResult with a
 * category and an id, which initData reads. The radio listener keeps title current. The submit
 * click shows a progress HUD, then builds and submits the objection; the HUD is dismissed once the
 * client's onFinish has passed through the latch. A successful response shows a toast and closes
 * the screen.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;
import com.pritano.droid.base.CallbackLatch;
import com.pritano.droid.base.Proto;
import com.pritano.droid.client.ProtoResponseHandler;
import com.pritano.droid.widget.ProgressHUD;
import com.pritano.droid.widget.PromptDialog;
import com.umeng.analytics.MobclickAgent;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleTV;

	private Button backBtn;
	private RadioGroup radioGroup;
	private LinearLayout summit;
	private EditText descET;

	/**
	 * Either "post" or "reply"; besides the screen title, it selects which id field of the
	 * objection gets set.
	 */
	private String category;
	/**
	 * Set only when the caller used the String overload of startForResult, since getStringExtra
	 * returns null for a long extra.
	 */
	private String id;
	/**
	 * Reason text sent as the objection title; it starts as report_content_1 and then follows the
	 * checked radio button.
	 */
	String title;
	private String desc;

	/**
	 * Set only when the caller used the long overload; getLongExtra falls back to 0 when the extra
	 * holds a String.
	 */
	private long pId;

	/**
	 * Progress HUD created on the first submit and reused on later ones; onDestroy dismisses it if
	 * it is still showing.
	 */
	ProgressHUD dialog;

	public static void startForResult(Activity activity, int requestCode, String select_id, String category) {
		Intent intent = new Intent(activity, ReportActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("id", select_id);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the String overload, but stores the id as a long, which initData reads into pId; a
	 * "post" report needs this form because onRefresh sends pId for that category.
	 */
	public static void startForResult(Activity activity, int requestCode, long select_id, String category) {
		Intent intent = new Intent(activity, ReportActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("id", select_id);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		// Slide-right animation on leaving, paired with the slide-left one set in initView on
		// entering.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// A dialog left showing after its activity is destroyed would leak its window, so it is
		// dismissed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_report;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		titleTV = (TextView) findViewById(R.id.new_v_commen_title);

		radioGroup = (RadioGroup) findViewById(R.id.report_group_rg);
		summit = (LinearLayout) findViewById(R.id.report_submit_ll);

		descET = (EditText) findViewById(R.id.report_content_et);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			category = intent.getStringExtra("category");
			id = intent.getStringExtra("id");
			// Both reads use the same key; only the one matching the type the caller stored yields
			// a real value.
			pId = intent.getLongExtra("id", 0);

		}

		if (category != null && category.equals("reply")) {
			titleTV.setText(getString(R.string.report_reply));
		} else {
			titleTV.setText(getString(R.string.report_title));
		}
		title = getString(R.string.report_content_1);
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		summit.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) findViewById(radioButtonId);
				title = rb.getText().toString();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.report_submit_ll:
				MobclickAgent.onEvent(this, "report_post");
				requestReport();
				break;
			case R.id.normal_title_left_btn:
				finish();
				break;
			default:
				break;
		}

	}

	private void requestReport() {
		// Reuses the HUD between submits rather than creating a new one; the callback passed to
		// onRefresh dismisses it when the request finishes, whatever the outcome.
		if (dialog == null) {
			dialog = ProgressHUD.show(this, getString(R.string.waiting));
		} else if (!dialog.isShowing()) {
			dialog.show();
		}

		onRefresh(new Runnable() {

			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private void onRefresh(final Runnable callback) {
		// Local prompt, separate from the HUD field, used only to report a network error.
		final PromptDialog dialog = new PromptDialog(this, R.style.ProgressHUD);
		final CallbackLatch rootLatch = callback != null ? CallbackLatch.createTimerLatch(50) : CallbackLatch
				.createTimerLatch(50);
		Proto.Objection.Builder builder = Proto.Objection.newBuilder();

		builder.setCategory(category);
		// A post report carries the numeric pId; any other category carries the String id.
		if (category.equals("post")) {
			builder.setPostId(pId);
		} else {
			builder.setReplyId(id);
		}
		builder.setTitle(title);
		desc = descET.getText().toString();
		if (desc != null) {
			builder.setDesc(desc);
		}
		Proto.Objection objection = builder.build();

		application.getClient().submitObjection(objection, new ProtoResponseHandler.StatusResponseHandler() {

			@Override
			protected void onFinish() {
				super.onFinish();
				// The HUD callback runs through rootLatch rather than directly, and only after the
				// base onFinish has run.
				rootLatch.onFinish(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.run();
						}

					}
				});
			}

			@Override
			protected void processResponse() {
				if (getResponse().getSuccess()) {
					ReportActivity.this.showToast(R.string.feedback_success);
					ReportActivity.this.finish();
				} else {
					triggerError("Unexpected response");
				}
			}

			@Override
			protected void processError(VolleyError error) {
				// A network failure shows a single-button prompt and keeps the screen open, so the
				// user can submit again.
				dialog.showSingle(R.string.api_error_network);

			}
		});

	}

}
