/*
 * Modal dialog for editing a description, prefilled from preContent, with the soft keyboard opened
 * shortly after creation. The back key and outside touches do not close it, so the user leaves
 * through the save button or the cancel icon. Each of these reports to the listener and then
 * dismisses the dialog. An empty save is refused with a toast unless a previous description
 * exists.
 */
package com.pritano.droid.post;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pritano.droid.R;

public class DescriptionDialog extends Dialog {
	
	Context context;
	
	private OnDescriptionClickListener onsaClickListener;
	EditText editText;
	String preContent;
	
	public DescriptionDialog(Context context, OnDescriptionClickListener onSaveClickListener,
			String preContent) {
		super(context);
		this.context = context;
		this.onsaClickListener = onSaveClickListener;
		this.preContent = preContent;
	}

	public DescriptionDialog(Context context, int theme,
			OnDescriptionClickListener onSaveClickListener, String preContent) {
		super(context, theme);
		this.context = context;
		this.onsaClickListener = onSaveClickListener;
		this.preContent = preContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.description_dialog);
		
		// With both flags off, back presses and outside taps do not dismiss the dialog, so the
		// listener is not bypassed that way.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		editText = (EditText) findViewById(R.id.description_et);
		Button btn = (Button) findViewById(R.id.save_description_btn);
		ImageView cancel = (ImageView)findViewById(R.id.description_cancel);
		
		if(preContent!=null && !preContent.isEmpty()){
			editText.setText(preContent);
		}
		
		editText.requestFocus();
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				// && binds tighter than ||, so this reads: non-empty text, or empty text when
				// preContent is non-null. For example, preContent null with an empty field shows
				// the toast, while preContent "old" with an empty field saves "" and so clears the
				// description.
				if((content!=null && !content.isEmpty()) 
						|| ((content == null) 
								|| (content!=null && content.isEmpty()))
								&& preContent != null){
					onsaClickListener.onSaveClick(content);
					dismiss();
				}else{
					Toast.makeText(context, context.getString(R.string.change_pwd_empty), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel reports no text; the edited content is discarded.
				onsaClickListener.onCancelClick();
				dismiss();
			}
		});
		
		//Delay 200ms to show keyboard
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);
			}
		}, 200);

	}
	
	
	/**
	 * onSaveClick gets the field text, which may be empty, as the save condition allows.
	 */
	public interface OnDescriptionClickListener {
	    void onSaveClick(String content);
	    void onCancelClick();
	}

}
