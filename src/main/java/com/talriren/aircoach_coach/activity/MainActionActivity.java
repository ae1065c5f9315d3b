/*
 * Shows a list of actions fetched from the server and hands a chosen one back to the screen that
 * opened it. onCreate builds the views and starts the request at once. The response replaces the
 * contents of the actions list the adapter was built on, so a single notify refreshes the rows.
 * returnToPlanActivity passes the chosen action through the ModelSingle singleton rather than an
 * Intent, then finishes with RESULT_OK so the caller reads it from there.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.MainActionAdapter;
import com.talriren.aircoach_coach.entity.Actionlist;
import com.talriren.aircoach_coach.entity.ActionlistResponse;
import com.talriren.aircoach_coach.entity.Actions;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActionActivity extends Activity implements View.OnClickListener {

	private TextView back, btn_right;
	private MainActionAdapter acAdapter;
	/**
	 * The adapter holds this same list instance, so it is refilled in place with clear and addAll
	 * and never reassigned.
	 */
	private List<Actionlist> actions = new ArrayList<>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_list);
		initView();
	}

	private void initView() {
		btn_right = (TextView) findViewById(R.id.btn_right);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		acAdapter = new MainActionAdapter(this, actions);
		listView.setAdapter(acAdapter);

		loadAction();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	private void loadAction() {
		// The stored coach time is hashed with MD5Util and appended to the request URL together
		// with purpose=main; the params object stays empty.
		int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		RequestParams params = new RequestParams();

		AppProgressBar.checkAndCreateProgressBar(this);
		MyApplication
				.getInstance()
				.getHttpClient()
				.get(Constant.MAIN_PLAN + MD5Util.md5(time) + "&purpose=main",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] rs) {

								try {
									ActionlistResponse response = new Gson()
											.fromJson(new String(rs),
													ActionlistResponse.class);
									// An empty data list leaves the previous rows on screen, and
									// parse errors are caught below; in both cases the progress
									// bar is still closed afterwards.
									if (response != null
											&& response.getData().size() != 0) {
										actions.clear();
										actions.addAll(response.getData());
										acAdapter.notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								AppProgressBar.closeProgressBar();
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable throwable) {
								throwable.printStackTrace();
								AppProgressBar.closeProgressBar();
							}

						});

	}

	/**
	 * setResult must come before finish so RESULT_OK reaches the caller, which then reads the
	 * action from the singleton.
	 */
	public void returnToPlanActivity(Actions action) {
		ModelSingle.getInstance().setModel(action);

		setResult(RESULT_OK);
		Log.d("coachdev", "ready to return");
		finish();
	}
}
