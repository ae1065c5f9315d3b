/*
 * Lets the user pick one of the coach's plans. onCreate shows a list over an empty plans list and
 * calls loadPlans, which fetches the plans with a GET request. Tapping a row stores that Plan in
 * ModelSingle, sets RESULT_OK and finishes. The adapter and the request callback share the same
 * plans list, so the callback fills it in place and notifies the adapter. A progress dialog runs
 * during the request and is closed on both success and failure.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.PlanListAdapter1;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Plan;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择计划, 点击一行通过ModelSingle返回该Plan
 */
public class PlanListActionsActivity extends Activity {

	/**
	 * The adapter holds this same list instance, so it must be changed in place and never
	 * reassigned.
	 */
	private List<Plan> plans = new ArrayList<Plan>();
	private PlanListAdapter1 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_list_actions);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new PlanListAdapter1(this, plans);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes plans directly because the adapter shows plans in list order.
				ModelSingle.getInstance().setModel(plans.get(position));
				setResult(RESULT_OK);
				finish();
			}
		});
		loadPlans();
	}

	private void loadPlans() {
		// Both values read 0 if they were never saved.
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);
		// The request carries an MD5 token of the stored COACHTIME value plus the stored USERID as
		// coachId.
		String url = Constant.COACH_PLANS_LIST + MD5Util.md5(exact)
				+ "&coachId=" + coachid;
		AppProgressBar.checkAndCreateProgressBar(this);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gs = new Gson();
						JsonObject jo = gs.fromJson(responseInfo.result, JsonObject.class);
						// Only an "ok" status replaces the list. Any other status keeps the old
						// rows, shows no message and still closes the dialog below.
						if ("ok".equals(jo.get("status").getAsString())) {
							List<Plan> list = gs.fromJson(jo.getAsJsonArray("data"),
									new TypeToken<ArrayList<Plan>>() {
									}.getType());
							// Clearing and refilling, instead of replacing the list, keeps the
							// adapter pointing at the data it shows.
							plans.clear();
							plans.addAll(list);
							adapter.notifyDataSetChanged();
						}
						AppProgressBar.closeProgressBar();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						Toast.makeText(PlanListActionsActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
