/*
 * Edits the text passed in the "edit" extra. The right button hands the trimmed text back through
 * the ModelSingle singleton and sets RESULT_OK. Back finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.model.ModelSingle;

/**
 * 编辑备注, 保存后通过ModelSingle返回文字
 */
public class EditActivity extends Activity implements View.OnClickListener {

	private EditText edit_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		edit_text = (EditText) findViewById(R.id.edit_text);
		edit_text.setText(getIntent().getStringExtra("edit"));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_right:
			// The text travels through the shared ModelSingle, not the result Intent, so on
			// RESULT_OK the caller must read it from ModelSingle.
			ModelSingle.getInstance().setModel(edit_text.getText().toString().trim());
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
