/*
 * Shows one text box for editing a post's description and hands the edited text back to the screen
 * that opened it. initData fills the box from the "postDescStr" extra, using views that initView
 * has already looked up, and then raises the keyboard. Back closes the screen without setting a
 * result. Save returns RESULT_OK with the text under "Input_Text". Both exits go through finish(),
 * which plays a right-slide transition to match the left-slide played on entry.
 */
package com.pritano.droid.post.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritano.droid.R;
import com.pritano.droid.base.BaseActivity;

/**
 * 文字编辑
 */
public class EditPostActivity extends BaseActivity implements OnClickListener {

    public static final int PHOTO_LIMIT = 6;

    private TextView           titleTV;
    private Button             backBtn;
    private Button             saveBtn;
    private EditText           postDescET;

    private String   postDescStr;

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the push-right pair replaces the default exit animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected int getResouceId() {
        return R.layout.activity_edit_post;
    }

    @Override
    protected void initView() {
        // Entry animation. It is the counterpart of the push-right pair used in finish().
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        titleTV = (TextView) findViewById(R.id.normal_title_tv);
        // 按钮区域
        backBtn = (Button)findViewById(R.id.normal_title_left_btn);
        saveBtn = (Button)findViewById(R.id.normal_title_right_btn);
        postDescET = (EditText) findViewById(R.id.edit_post_desc_et);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleTV.setText(getString(R.string.edit));
        saveBtn.setText(getString(R.string.save));
        
        // 显示历史编辑内容
        postDescStr = getIntent().getStringExtra("postDescStr");
        // A missing or empty extra leaves the box blank.
        if (postDescStr != null && !postDescStr.isEmpty()){
            postDescET.setText(postDescStr);
            Editable etext = postDescET.getText();  
            // Puts the cursor after the last character. For a 12-character text the selection is
            // set to 12, so typing appends to the text.
            Selection.setSelection(etext, etext.length());
        }
        showKeyboard();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.normal_title_left_btn:
                finish();
                break;
            case R.id.normal_title_right_btn:
                // 保存编辑内容
                postDescStr = postDescET.getText().toString();
                Intent intent = new Intent();  
                // When the box is empty, the result intent has no "Input_Text" extra, so a caller
                // that reads it gets null.
                if (postDescStr != null 
                        && !postDescStr.isEmpty()){
                    intent.putExtra("Input_Text", postDescStr);
                }
                // The result must be set before finish() for the caller to receive it.
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
    private void showKeyboard() {
        if (postDescET != null) {
            // The request runs on the UI thread 200 ms after initData returns, giving the EditText
            // time to be laid out before the keyboard is asked for.
            postDescET.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);                   
                    imm.showSoftInput(postDescET, 0);
                }
            }, 200);
        }
    }

}
