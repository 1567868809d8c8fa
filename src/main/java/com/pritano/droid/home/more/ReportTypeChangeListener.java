/*
 * Keeps the report activity's title in step with the radio group: on each change it copies the
 * checked button's label into reportActivity.title.
 */
package com.pritano.droid.home.more;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class ReportTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

	final ReportActivity reportActivity;
	
	ReportTypeChangeListener(ReportActivity reportActivity) {
		this.reportActivity = reportActivity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The id comes from the group rather than from checkedId, and the button is looked up
		// through the activity.
		int radioButtonId = group.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) reportActivity.findViewById(radioButtonId);
		reportActivity.title = radioButton.getText().toString();
	}
}
