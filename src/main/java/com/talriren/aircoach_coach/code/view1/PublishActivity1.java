/*
 * Reuses the photo picking and upload flow of PublishActivity to add coach photos without a name.
 * confirm() sends the uploaded URLs as a JSON array to SUBMIT_SOME_IMAGE, together with the coach
 * id and a time-based token. A progress bar shows until the answer comes, and the screen closes
 * only when the server's status is ok.
 */
package com.talriren.aircoach_coach.code.view1;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.code.view.PublishActivity;
import com.talriren.aircoach_coach.entity.MD5Util;

/**
 * 添加个人照片: 同PublishActivity选择并上传, 然后提交照片地址
 */
public class PublishActivity1 extends PublishActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("添加照片");
		// The field is hidden after super.onCreate has bound the views. Its text is never read
		// here because confirm() is overridden.
		name.setVisibility(View.GONE);
	}

	@Override
	protected void confirm() {
		if (urls.size() == 0) {
			Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
			return;
		}
		// COACHTIME holds the offset in seconds that MD5Util.md5 adds to the local clock to build
		// the token.
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);
		RequestParams params = new RequestParams();
		params.addBodyParameter("coachId", "" + coachid);
		params.addBodyParameter("token", "" + MD5Util.md5(exact));
		// Gson turns the list into a JSON array of strings, e.g. ["u1","u2"].
		params.addBodyParameter("images", new Gson().toJson(urls));
		AppProgressBar.checkAndCreateProgressBar(this);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.SUBMIT_SOME_IMAGE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks close the progress bar first, whatever the outcome.
						AppProgressBar.closeProgressBar();
						JsonObject jo = new Gson().fromJson(responseInfo.result, JsonObject.class);
						if ("ok".equals(jo.get("status").getAsString())) {
							Toast.makeText(PublishActivity1.this, "上传成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PublishActivity1.this, "上传失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						Toast.makeText(PublishActivity1.this, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
