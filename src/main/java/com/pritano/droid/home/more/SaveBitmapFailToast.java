/*
 * Runnable that shows a short toast with the save_image_failure text in the custom toast layout.
 * SaveBitmapWithDialogTask posts it to the main looper when the bitmap is null or the gallery
 * insert returns null.
 */
package com.pritano.droid.home.more;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pritano.droid.R;

class SaveBitmapFailToast implements Runnable {

	private final Activity activity;
	
	final SaveBitmapWithDialogTask owner;

	SaveBitmapFailToast(SaveBitmapWithDialogTask owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
        // A null parent is passed because the toast, not a view group, hosts the inflated layout.
        View view = activity.getLayoutInflater().inflate(R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.message);
        textView.setText(activity.getString(R.string.save_image_failure));
        Toast toast = new Toast(activity);
        // CENTER_VERTICAL with zero offsets keeps the toast centred vertically.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
	}

}
