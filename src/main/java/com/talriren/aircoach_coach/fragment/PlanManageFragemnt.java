/*
 * Lists the coach's training plans from the local PlanDao cache and keeps that cache in step with
 * the server. On each resume init builds a new adapter over the shared plans list, fills it from
 * PlanDao.findAllPlans, then calls loadUpdatedPlans. loadUpdatedPlans asks the server only for
 * plans after the cursor saved in preferences, writes them to the database and reloads the list
 * from it. The edit and done buttons swap visibility and set the adapter's mode; tapping a row or
 * the add button opens PlanAddActivity.
 */
package com.talriren.aircoach_coach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinor.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.PlanAddActivity;
import com.talriren.aircoach_coach.adapter.PlanListAdapter1;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Plan;
import com.talriren.aircoach_coach.model.PlanDao;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlanManageFragemnt extends Fragment implements View.OnClickListener {

	private List<Plan> plans = new ArrayList<Plan>();

	private View view;
	private ListView listView;
	private PlanListAdapter1 psAdapter;
	private ImageButton edit_add;
	private ImageView plan_style;
	private TextView editbtn,done;
	long time ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_plan, container, false);
		initView();
		return view;
	}

	/**
	 * Runs on every resume and replaces the adapter and item listener; onResume and onClick rely
	 * on psAdapter having been set here.
	 */
	private void init() {
		psAdapter = new PlanListAdapter1(getActivity(), plans);
		listView.setAdapter(psAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						PlanAddActivity.class);
				// The plan id is sent as a String under the key position, not the row index.
				intent.putExtra("position",
						plans.get(position).getId() + "");
				startActivity(intent);
			}
		});
		// A null result leaves the previous contents of plans in place; the cached list shows
		// before the network reply arrives.
		List<Plan> list1 = PlanDao.findAllPlans(getActivity());
		if (list1 != null) {
			plans.clear();
			plans.addAll(list1);
			psAdapter.notifyDataSetChanged();

		}
		// Fetches changes after showing the cache, so the list updates a second time once the
		// reply comes in.
		loadUpdatedPlans();
	}
	
	private void initView() {
		listView = (ListView) view.findViewById(R.id.list);
		edit_add = (ImageButton) view.findViewById(R.id.edit_add);
		plan_style = (ImageView) view.findViewById(R.id.style_plan);
		editbtn = (TextView) view.findViewById(R.id.editbtn);
		done = (TextView) view.findViewById(R.id.done);
		edit_add.setOnClickListener(this);
		editbtn.setOnClickListener(this);
		done.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
		psAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editbtn:
			editbtn.setVisibility(View.GONE);
			done.setVisibility(View.VISIBLE);
			// Edit mode sets the adapter mode to 1 and fetches updates again; done sets it back to
			// 0 without fetching.
			psAdapter.mode = 1;
			loadUpdatedPlans();
			
			psAdapter.notifyDataSetChanged();
			break;
		case R.id.done:
			editbtn.setVisibility(View.VISIBLE);
			done.setVisibility(View.GONE);
			psAdapter.mode = 0;
			psAdapter.notifyDataSetChanged();
			
			break;
		case R.id.edit_add:
			startActivity(new Intent(getActivity(), PlanAddActivity.class));
			break;
		default:
			break;
		}
	}

	
	/**
	 * 获取上次更新时间之后的计划并缓存到数据库
	 */
	public void loadUpdatedPlans() {
		int exact = SharedPreferencesUtil.getInt(getActivity(),
				Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(getActivity(), Constant.USERID);
		
		String str = SharedPreferencesUtil.get(getActivity(),Constant.UPDATE_TIME);
		// An empty stored value means no sync yet, so the cursor is 0; a stored "1500" sends
		// cursor=1500.
		if(str.equals("")){
			 time = 0;
		}else{
			time = Long.parseLong(str);
		}
		// Besides the cursor the URL carries MD5Util.md5 of the COACHTIME value, the coach id and
		// a random number from 0 to 9998.
		String url = Constant.COACH_PLAN_LIST_AND_MORE + MD5Util.md5(exact) 
				+ "&coachId=" + coachid + "&cursor=" + time 
				+ "&ver" + new Random().nextInt(9999);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gs = new Gson();
						JsonObject jo = gs.fromJson(str, JsonObject.class);
						JsonElement je = jo.get("status");
						JsonElement je1 = jo.get("cursor");
						// The returned cursor is saved as UPDATE_TIME before the status is
						// checked, so the next request starts from it whatever the status was.
						String updatetime = je1.getAsLong()+"";
						SharedPreferencesUtil.set(getActivity(),Constant.UPDATE_TIME,updatetime);
						String status = je.getAsString();
						if ("ok".equals(status)) {
							// 拿到JsonArray
							JsonArray jsonArr1 = jo.getAsJsonArray("data");
							

							// An empty data array leaves the database and plans untouched and only
							// refreshes the list.
							if (jsonArr1.size() != 0) {
								//拿到要更新 的list
								Type listType = new TypeToken<ArrayList<Plan>>() {
								}.getType();
								List<Plan> planlists = gs
										.fromJson(jsonArr1, listType);
								
								//更新数据库
								PlanDao.updateAllPlan(getActivity(),planlists);//把数据缓存到数据库里
								
								//拿到更新之后的数据库
								plans.clear();
								List<Plan> list1 = PlanDao.findAllPlans(getActivity());
								plans.addAll(list1);
								psAdapter.notifyDataSetChanged();
							}else {
								psAdapter.notifyDataSetChanged();
							}
						} 
					}

					@Override
					public void onFailure(HttpException e, String s) {
						System.out.println(e.getMessage());
					}
				});
	}
}
