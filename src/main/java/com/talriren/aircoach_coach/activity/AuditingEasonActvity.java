/*
 * Shows the text passed in the "review" extra of the launching intent in a TextView, and closes
 * the screen when the back view is tapped.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;

public class AuditingEasonActvity extends Activity implements View.OnClickListener{

	private String eason;
	private TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audit_eason);
		
        Intent intent = getIntent();
        // A missing extra gives null, and setText shows null as empty text.
        eason = intent.getStringExtra("review");
        
        initView();
	}
	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		text = (TextView) findViewById(R.id.text);
		text.setText(eason);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
}
