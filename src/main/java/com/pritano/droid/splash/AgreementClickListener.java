/*
 * Closes the agreement screen when its back button is clicked, through finish and its exit
 * transition.
 */
package com.pritano.droid.splash;

import android.view.View;

final class AgreementClickListener implements View.OnClickListener {
	
	AgreementClickListener(final AgreementActivity target) {
		this.activity = target;
	}
	
	final AgreementActivity activity;

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
