/*
 * Shows the coach's account: a list of money entries plus a hint line with the weekly reward per
 * active user. onCreate builds the views, binds a MyMoneyAdapter to the data list and loads the
 * entries through the app's shared AsyncHttpClient. onResume fetches the reward figure with xUtils
 * HttpUtils. Both request URLs are built from the MD5Util digest of the stored coach time and the
 * stored user id. The adapter holds the data list for the activity's lifetime, so updates clear
 * and refill it in place, then notify the adapter. style_plan is shown when there are no entries
 * and hidden otherwise.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.MyMoneyAdapter;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.MyMoney;
import com.talriren.aircoach_coach.entity.MyMoneyResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

/**
 * 我的账户
 */
public class MyMoneyActivity extends Activity implements View.OnClickListener{

	private TextView moneys;
	private ImageView back;
	private ImageView style_plan;
	private MyMoneyAdapter mmAdapter;
	private ListView listView;
	/**
	 * The same instance is handed to the adapter, so it is changed in place, never reassigned, or
	 * the list would stop reflecting updates.
	 */
	private List<MyMoney> data = new ArrayList<MyMoney>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		initView();
	}
	private void initView(){
		moneys = (TextView) findViewById(R.id.moneys);
		back = (ImageView) findViewById(R.id.back);
		style_plan = (ImageView) findViewById(R.id.style_plan);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list);
		// Bound before loading, so the list shows nothing until the response fills data.
		mmAdapter = new MyMoneyAdapter(this, data);
		listView.setAdapter(mmAdapter);
		loadMyMoney();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, and again each time the screen returns to the front, so
		// the reward hint is refreshed every time.
		gethttp();
	}

	private void gethttp(){
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);
		// Endpoint prefix, then the digest of the stored coach time, then the coach id as a query
		// parameter.
		final String url = Constant.EVERY_MONEY+MD5Util.md5(exact)+"&coachId="+coachid;
		HttpUtils httpUtils = new HttpUtils();
		// A random number from 0 to 9998 is appended after "&ver", so consecutive request URLs
		// usually differ.
		httpUtils.send(HttpRequest.HttpMethod.GET,url+"&ver"+new Random().nextInt(9999), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				Gson gs = new Gson();
				// Parsed as a generic JsonObject because only the "status" and "data" fields are
				// read.
				JsonObject jo = gs.fromJson(str, JsonObject.class);
				JsonElement je = jo.get("status");
				String status = je.getAsString();
				// Any status other than "ok" leaves the hint text unchanged.
				if("ok".equals(status)){
					try{
						JsonElement je1 = jo.get("data");
						// The reward is read as a string and placed into the hint sentence. If
						// reading "data" throws, the empty catch leaves the old text in place.
						String reward = je1.getAsString();
						moneys.setText("提示：目前每名活跃用户每周奖励"+reward+"元");
					}catch (Exception e){
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Failure only prints the message; the hint keeps its previous text.
				System.out.println(e.getMessage());
			}
		});
	}
	private void loadMyMoney(){
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);
		String url = Constant.MY_MONEY+MD5Util.md5(exact)+"&coachId="+coachid;
		RequestParams params = new RequestParams();
		// The progress bar opened here is closed in both onSuccess and onFailure.
		AppProgressBar.checkAndCreateProgressBar(MyMoneyActivity.this);
		AsyncHttpClient httpClient = MyApplication.getInstance().getHttpClient();
		httpClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				Gson gson = new Gson();
				MyMoneyResponse myMoneyResponse = gson.fromJson(new String(bytes), MyMoneyResponse.class);
				// With no response or no entries, style_plan is shown and the list keeps its
				// earlier contents.
				if(myMoneyResponse == null || myMoneyResponse.getData().size() ==0){
					style_plan.setVisibility(View.VISIBLE);
				}else{
					style_plan.setVisibility(View.GONE);
					try {
						// The status is checked only after the data is known to be non-empty. If
						// getStatus() returns null, the equals call throws and the outer catch
						// shows a poor-network toast instead.
						if(myMoneyResponse.getStatus().equals("ok")){
							try {
								// clear then addAll keeps the list reference the adapter holds, so
								// notifyDataSetChanged redraws the new entries.
								data.clear();
								data.addAll(myMoneyResponse.getData());
								mmAdapter.notifyDataSetChanged();
							}catch (Exception e){
								AppProgressBar.closeProgressBar();
							}
						}
					}catch (Exception e){
						Toast.makeText(MyMoneyActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				}
				// Closes the progress bar on every success path, including the no-data branch.
				AppProgressBar.closeProgressBar();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
				AppProgressBar.closeProgressBar();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				// Closes the screen without touching data already loaded.
				finish();
				break;
		}
	}
}
