package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talriren.aircoach_coach.R;

public class StateActivity extends Activity implements View.OnClickListener{
	private RelativeLayout ing,modify, stop;
	private ImageView imageView1, imageView2, imageView3;
	/**
	 * Read from the intent before initView, which picks the panel from it.
	 */
	private String state;
	/**
	 * Set only in the reject branch; otherwise it stays null, so btn_1 shows a toast instead.
	 */
	private String eason;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_state_login);
		state=getIntent().getStringExtra("state");
		initView();

	}

	private void initView() {	

		ing = (RelativeLayout) findViewById(R.id.ing);
		modify = (RelativeLayout) findViewById(R.id.modify);
		stop = (RelativeLayout) findViewById(R.id.stop);

		imageView1 = (ImageView) findViewById(R.id.state1);
		imageView2 = (ImageView) findViewById(R.id.state2);
		imageView3 = (ImageView) findViewById(R.id.state3);

		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn_1).setOnClickListener(this);

        // Any other state value changes no visibility, so the panels keep the visibility set in
        // the layout.
        if (state.equals("inAudit")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + R.drawable.shenhe, imageView1);
            ing.setVisibility(View.VISIBLE);
            modify.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
        } else if (state.equals("reject")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + R.drawable.bohui, imageView2);
            eason = getIntent().getStringExtra("jujue");
            ing.setVisibility(View.GONE);
            modify.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
        } else if (state.equals("ban")) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("drawable://" + R.drawable.tingyong, imageView3);
            ing.setVisibility(View.GONE);
            modify.setVisibility(View.GONE);
            stop.setVisibility(View.VISIBLE);
        }
	
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn1:
			intent=new Intent(StateActivity.this,LoginActivity1.class);
			startActivity(intent);
			break;
		case R.id.btn_1:
			// A missing or empty reason shows a toast instead of opening the reason screen.
			if (eason == null || eason.length() == 0) {

				Toast.makeText(StateActivity.this, "审核失败", Toast.LENGTH_SHORT).show();
			}else{
				intent=new Intent(StateActivity.this,AuditingEasonActvity.class);
				intent.putExtra("review", eason);
				startActivity(intent);
			}
			break;
		case R.id.btn2:
			// Opens a new registration instance whose three sections start empty, so everything
			// must be filled in again.
			intent=new Intent(StateActivity.this,RegisterActivitysupply.class);
			startActivity(intent);
			break;
		case R.id.btn3:
			intent=new Intent(StateActivity.this,LoginActivity1.class);
			startActivity(intent);
			break;
		
		}
		
	}

}
