/*
 * Shows the avatar from the "path" extra and handles three buttons: back closes the screen, income
 * opens MyIncomeActivity, and logout clears the saved login, logs out through DemoHXSDKHelper and
 * opens LoginActivity1 as a fresh task.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.ixvinor.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;

/**
 * 设置: 头像, 我的收入, 退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ImageView img = (ImageView) findViewById(R.id.img);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coachno)
				.showImageForEmptyUri(R.drawable.coachno)
				.showImageOnFail(R.drawable.coachno)
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The loader must already be initialised, which MyApplication.onCreate does through
		// UILImageLoader.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("path"), img, options);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.income).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.income:
			startActivity(new Intent(this, MyIncomeActivity.class));
			break;
		case R.id.logout:
			// The keys are set to empty strings, not removed. SharedPreferencesUtil.get also
			// returns "" for a missing key, so readers see both cases the same way.
			SharedPreferencesUtil.set(this, Constant.USER_NAME, "");
			SharedPreferencesUtil.set(this, Constant.COACH_LAND_COACHID, "");
			SharedPreferencesUtil.set(this, Constant.COACH_LAND, "");
			DemoHXSDKHelper.getInstance().logout(true, null);
			Intent intent = new Intent(this, LoginActivity1.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task before the
			// login screen starts, so back cannot return to signed-in screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
