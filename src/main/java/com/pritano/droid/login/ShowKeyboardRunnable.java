/*
 * Asks the input method service to show the soft keyboard for FindPwdActivity's reset field. It is
 * written as a Runnable so it can be posted to run later.
 */
package com.pritano.droid.login;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable{
	
	final FindPwdActivity activity;
	
	ShowKeyboardRunnable(FindPwdActivity activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.resetET.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Flag 0 requests the keyboard without the SHOW_IMPLICIT or SHOW_FORCED flags.
		imm.showSoftInput(activity.resetET, 0);
		
	}

}
