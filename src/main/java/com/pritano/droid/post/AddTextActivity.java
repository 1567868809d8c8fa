/*
 * Screen for entering one text string. It is prefilled from the INPUT_TEXT extra, and a list of
 * suggested texts comes from the DEFAULT_TEXT extra. Tapping a suggestion marks it in the adapter
 * and copies it into the field. A text watcher keeps inputStr in step with every edit. Save
 * returns that string under INPUT_STR with RESULT_OK, while back finishes with no result set,
 * which the caller sees as cancelled.
 */
package com.pritano.droid.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;

import java.util.ArrayList;

public class AddTextActivity extends BaseActivity implements View.OnClickListener{

	private Button backBtn,nextBtn;
	private EditText inputET;
	private TextView titleTV;
	private ListView moodLV;
	
	private ArrayList<String> defaultMoods;
	
	private AddTextAdapter moodAdapter;
	
	/**
	 * Holds the text to return on save. It is seeded from the intent and then updated by
	 * myWatcher; if the extra is missing and nothing is typed, null is sent back.
	 */
	private String inputStr;
	
	@Override
	public void finish() {
		super.finish();
		// Runs on both the back and save paths, sliding out in the opposite direction to the
		// slide-in set in initView.
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
	
	
	@Override
	protected int getResouceId() {
		
		return R.layout.activity_add_text;
	}

	@Override
	protected void initView() {
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		backBtn = (Button) findViewById(R.id.normal_title_left_btn);
		nextBtn = (Button) findViewById(R.id.normal_title_right_btn);
		titleTV = (TextView) findViewById(R.id.normal_title_tv);
		inputET = (EditText) findViewById(R.id.add_text_input_cet);
		moodLV = (ListView) findViewById(R.id.add_text_lv);
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		inputStr = intent.getStringExtra("INPUT_TEXT");
		if(inputStr != null && !inputStr.isEmpty()) {
    		inputET.setText(inputStr);
    	}
		defaultMoods = intent.getStringArrayListExtra("DEFAULT_TEXT");
		if(moodAdapter == null){
			// The adapter is built only once, from the same list that onItemClick indexes, so row
			// positions and texts stay aligned.
			moodAdapter = new AddTextAdapter(context,defaultMoods);
		}
		
		moodLV.setAdapter(moodAdapter);
		
		titleTV.setText(R.string.input_text);
		nextBtn.setText(R.string.save);
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		
		inputET.addTextChangedListener(myWatcher);
		
		
		moodLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 moodAdapter.setSelectPosition(position);
				 String selectText = defaultMoods.get(position);
				 // setText triggers myWatcher, so inputStr becomes the chosen suggestion; the
				 // cursor is then moved to the end of the new text.
				 inputET.setText(selectText);
				 Editable editable = inputET.getText();
				 
				 inputET.setSelection(editable.length());
			}
		});
	}

	private final TextWatcher myWatcher=new TextWatcher() {
		  public void onTextChanged(CharSequence s, int start, int before, int count) {
			  // Copies the whole current text on each change, so inputStr always matches the field
			  // rather than just the edited span.
			  inputStr=s.toString();
		  
		  }
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		  }
		  public void afterTextChanged(Editable s) {
		  }
		 };


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.normal_title_left_btn:
			finish();
			break;
		case R.id.normal_title_right_btn:
			
			Intent intent=new Intent();
			// The result key differs from the INPUT_TEXT key read at start; callers must read
			// INPUT_STR.
			intent.putExtra("INPUT_STR", inputStr);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
