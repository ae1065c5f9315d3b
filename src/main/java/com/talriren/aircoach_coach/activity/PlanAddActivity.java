/*
 * Lets a coach fill in or edit a training plan with a name, a description, a cover image and three
 * ordered lists of actions (warm, main and stretch), then save it or preview it on the server.
 * onCreate builds the views, binding each list to its adapter, then gethttp loads the plan named
 * by the intent's "position" extra into data_down and the three lists. Footer taps append blank
 * rows, and rows are filled later in onActivityResult from the object left in ModelSingle. Saving
 * runs create when data_down is null and update otherwise. Both check the same fields in the same
 * order and send the lists as one JSON string.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.SelectMainAdapter;
import com.talriren.aircoach_coach.adapter.SelectStretchAdapter;
import com.talriren.aircoach_coach.adapter.SelectWarmAdapter;
import com.talriren.aircoach_coach.entity.Actions;
import com.talriren.aircoach_coach.entity.CreatePlan;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Project_down;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back button, the cover image and the two action
 * buttons, dispatching on view id in onClick.
 */
public class PlanAddActivity extends Activity implements View.OnClickListener{
	/**
	 * Request codes that onActivityResult maps to a target: 0 to data, 1 to data1, 2 to data2, and
	 * 3 to the cover image index.
	 */
	public static final int REQUEST_RESHEN_CODE = 0;
	public static final int REQUEST_COMMON_CODE = 1;
	public static final int REQUEST_STRETCH_CODE = 2;
	public static final int REQUEST_IMGSELECT_CODE = 3;
	
	/**
	 * list, data and warmAdapter belong to the warm section; the list1 and list2 triples belong to
	 * the main and stretch sections.
	 */
	private ListView list;
	private ListView list1;
	private ListView list2;
	
	private SelectWarmAdapter warmAdapter;
	private SelectMainAdapter mainAdapter;
	private SelectStretchAdapter stretchAdapter;
	
	private LinearLayout layout_foot;
	private LinearLayout layout_foot1;
	private LinearLayout layout_foot2;
	private ImageView img;
	private Button yulan;
	private Button baocun;

	private EditText edit_name1,edit_name2;
	/**
	 * Each list is the same instance its adapter was built with, so it is only changed in place
	 * (clear, add, edit rows) and then the adapter is notified; assigning a new list would detach
	 * it from the ListView.
	 */
	private List<Actions> data = new ArrayList<Actions>();
	private List<Actions> data1 = new ArrayList<Actions>();
	private List<Actions> data2 = new ArrayList<Actions>();
	
	/**
	 * Row index that onActivityResult overwrites in data, data1 or data2. It stays -1 unless set
	 * from outside this class, and get(-1) throws, so it must point at a valid row before a result
	 * comes back.
	 */
	public int selectonPosition = -1;
	public int selectonPosition1 = -1;
	public int selectonPosition2 = -1;
	/**
	 * Index into imageUrls of the chosen cover, or -1 when none was picked in this session; with
	 * -1 the cover falls back to data_down's figure.
	 */
	public int imgPosition = -1;
	
	/**
	 * Plan id taken from the intent and appended to the load URL; null when the extra is absent.
	 */
	private String Id;
	/**
	 * Shared loop counter for the validation loops; after a failed check it holds the offending
	 * row, shown to the user as index+1.
	 */
	private int index;
	/**
	 * The loaded plan; non-null only after a load answered with status "ok", and that is what
	 * switches saving from create to update.
	 */
	private Project_down data_down;
	
	/**
	 * Fixed cover choices; the image picker's result is an index into this array.
	 */
	private String[] imageUrls = {
			"http://beta.console.example/h/ufnn1z",
			"http://beta.console.example/h/avdigx",
			"http://beta.console.example/h/hiahfu",
			"http://beta.console.example/h/mrewq4",
			"http://beta.console.example/h/v31gww",
			"http://beta.console.example/h/pwpxhc",
			"http://beta.console.example/h/jdfkep",
			"http://beta.console.example/h/nn5g1w",
			"http://beta.console.example/h/z1jqxh",
			"http://beta.console.example/h/cujyda",
			"http://beta.console.example/h/cha50x",
			"http://beta.console.example/h/auheeg",
			"http://beta.console.example/h/pr1lsz",
			"http://beta.console.example/h/1tsjyp",
			"http://beta.console.example/h/k4nv1f",
			};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initview must run before gethttp, because the load callback writes into the views and
		// adapters it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plan);
		initview();
		
		// Any exception while starting the load is swallowed, leaving an empty form that saves as
		// a new plan.
		try {
			Id = getIntent().getStringExtra("position");
			data.clear();
			data1.clear();
			data2.clear();
			gethttp();
		} catch (Exception e) {
		}
	}
	
	public void gethttp(){
		// The token is the MD5Util digest of the stored coach time; the same value is sent as
		// "token" when saving.
		int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		String url_down = Constant.Down_list + MD5Util.md5(time) + "&id=" + Id;
		HttpUtils httpUtils = new HttpUtils();
		// The request is asynchronous, so data_down stays null until onSuccess runs, and a save
		// pressed earlier goes to create.
		httpUtils.send(HttpRequest.HttpMethod.GET, url_down, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				try {
					Gson gs = new Gson();
					JsonObject jo = gs.fromJson(str, JsonObject.class);
					JsonElement je = jo.get("status");
					String status = je.getAsString();
					// A status other than "ok" changes nothing, leaving data_down null and the
					// lists empty.
					if ("ok".equals(status)) {
						JsonObject object = jo.getAsJsonObject("data");
						data_down = gs.fromJson(object, Project_down.class);
			    	edit_name1.setText(data_down.getName());
			    	edit_name2.setText(data_down.getDiscription());
			    	ImageLoader.getInstance().displayImage(data_down.getFigure(), img);
					    // Each server row is copied field by field into a new Actions, so later
					    // edits change only these copies and not data_down's lists.
					    for (int i = 0; i < data_down.getWarm().size(); i++) {
					    	Actions actions = new Actions(); 
					    	actions.setCount(data_down.getWarm().get(i).getCount());
					    	actions.setFigure(data_down.getWarm().get(i).getFigure());
					    	actions.setId(data_down.getWarm().get(i).getId());
					    	actions.setName(data_down.getWarm().get(i).getName());
					    	actions.setType(data_down.getWarm().get(i).getType());
					    	data.add(actions);
					    }
					    warmAdapter.notifyDataSetChanged();
					    for (int i = 0; i < data_down.getMain().size(); i++) {
					    	Actions actions = new Actions(); 
					    	actions.setCount(data_down.getMain().get(i).getCount());
					    	actions.setFigure(data_down.getMain().get(i).getFigure());
					    	actions.setId(data_down.getMain().get(i).getId());
					    	actions.setName(data_down.getMain().get(i).getName());
					    	actions.setType(data_down.getMain().get(i).getType());
					    	data1.add(actions);
					    }
					    mainAdapter.notifyDataSetChanged();
					    for (int i = 0; i < data_down.getStretch().size(); i++) {
					    	Actions actions = new Actions(); 
					    	actions.setCount(data_down.getStretch().get(i).getCount());
					    	actions.setFigure(data_down.getStretch().get(i).getFigure());
					    	actions.setId(data_down.getStretch().get(i).getId());
					    	actions.setName(data_down.getStretch().get(i).getName());
					    	actions.setType(data_down.getStretch().get(i).getType());
					    	data2.add(actions);
					    }
					    stretchAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Any parse failure, including a missing "status" or "data" member, ends up
					// here and shows a single toast.
					Toast.makeText(PlanAddActivity.this, "获取数据出现问题", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(HttpException e, String message) {
				System.out.println(e.getMessage());
			}
		});
	}
	
	/**
	 * Looks up the views, binds each list to its adapter over the matching data list and registers
	 * click handlers.
	 */
	private void initview(){
		list = (ListView) findViewById(R.id.list);
		list1 = (ListView) findViewById(R.id.list1);
		list2 = (ListView) findViewById(R.id.list2);
		
		findViewById(R.id.back).setOnClickListener(this);
		
		layout_foot = (LinearLayout) findViewById(R.id.layout_foot);
		layout_foot1 = (LinearLayout) findViewById(R.id.layout_foot1);
		layout_foot2 = (LinearLayout) findViewById(R.id.layout_foot2);
		
		img = (ImageView) findViewById(R.id.img);
		yulan = (Button) findViewById(R.id.yulan);
		baocun = (Button) findViewById(R.id.baocun);
		
		edit_name1 = (EditText) findViewById(R.id.edit_name1);
		edit_name2 = (EditText) findViewById(R.id.edit_name2);
		
		warmAdapter = new SelectWarmAdapter(this, data);
		list.setAdapter(warmAdapter);
		
		mainAdapter = new SelectMainAdapter(this, data1);
		list1.setAdapter(mainAdapter);
		
		stretchAdapter = new SelectStretchAdapter(this, data2);
		list2.setAdapter(stretchAdapter);
		
		yulan.setOnClickListener(this);
		baocun.setOnClickListener(this);
		img.setOnClickListener(this);
		
		// A view holds one click listener, so the anonymous listeners set next replace these, and
		// the activity's onClick never sees the footer views.
		layout_foot.setOnClickListener(this);
		layout_foot1.setOnClickListener(this);
		layout_foot2.setOnClickListener(this);
		

		// Each footer appends one blank row to its own section and refreshes only that section's
		// adapter.
		layout_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addActionPackage(data);
				warmAdapter.notifyDataSetChanged();
			}
		});
		layout_foot1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addActionPackage(data1);
				mainAdapter.notifyDataSetChanged();
			}
		});
		layout_foot2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addActionPackage(data2);
				stretchAdapter.notifyDataSetChanged();
			}
		});
	}
	/**
	 * 添加动作
	 */
	private void addActionPackage(List<Actions> action) {
		// Reads each row and stores nothing, so the only lasting effect of this method is the
		// append that follows.
		save(action);
		// The new row has no name until onActivityResult fills it, and create and update reject
		// any row whose name is null.
		Actions actions = new Actions();
		action.add(actions);
	}

	private void save(List<Actions> action) {
		for (int i = 0; i < action.size(); i++) {
			Actions actions = action.get(i);
		}
	}
	
	/**
	 * Preview always goes through create, even when editing; save picks create or update from
	 * data_down.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.img:
			Intent intent = new Intent(this, ImgSelectActivity.class);
			startActivityForResult(intent, REQUEST_IMGSELECT_CODE);
			break;
		case R.id.yulan:
			create(Constant.PRVIEW_NEW_PLAN);
			break;

		case R.id.baocun:
			if (data_down == null) {
				create(Constant.CREATE_NEW_PLAN);
			}else {
				update(Constant.UPDATE_PLAN_ID);
			}
			break;
		default:
			break;
		}
	}
	
	private void create(final String url) {
		// An image is needed only for a new plan; when editing, the loaded figure is used unless a
		// new one was picked.
		if (imgPosition == -1 && data_down == null) {
			Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		if (edit_name1.length() == 0) {
			Toast.makeText(this, "计划名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (edit_name2.length() == 0) {
			Toast.makeText(this, "适应人群不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Checks run in this order and stop at the first failure: warm not empty, every warm row
		// named, main not empty and named, stretch not empty and named. For example, warm rows
		// [Squat, blank] fail at index 1 and the toast reports action 2.
		if (data.size() != 0) {
			for (index = 0; index < data.size(); index++) {
				if (data.get(index).getName() == null) {
					Toast.makeText(this, "热身第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (data1.size() == 0) {
				Toast.makeText(this, "动作不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			for (index = 0; index < data1.size(); index++) {
				if (data1.get(index).getName() == null) {
					Toast.makeText(this, "第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (data2.size() == 0) {
				Toast.makeText(this, "拉伸动作不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			for (index = 0; index < data2.size(); index++) {
				if (data2.get(index).getName() == null) {
					Toast.makeText(this, "拉伸第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else {
			Toast.makeText(this, "热身动作不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Reached only when all checks pass.
		int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		String nametext1 = edit_name1.getText().toString().trim();
		String nametext2 = edit_name2.getText().toString().trim();
		RequestParams params = new RequestParams();
		CreatePlan plan = new CreatePlan();
		plan.setWarm(data);
		plan.setMain(data1);
		plan.setStretch(data2);
		Gson gson = new Gson();
		
		// Builds {"warm": [...], "main": [...], "stretch": [...]}, with each array being the Gson
		// serialization of that section's Actions rows, and sends it as the "content" field.
		String json = "{\"warm\": "+gson.toJson(plan.getWarm())+",\"main\": "+gson.toJson(plan.getMain())+",\"stretch\": "+gson.toJson(plan.getStretch())+"}";
		
		params.addBodyParameter("name", nametext1
				+ "");
		// When imgPosition is -1 here, data_down is non-null, because the first check returned
		// otherwise, so getFigure is safe to call.
		params.addBodyParameter("figure", (imgPosition == -1 ? data_down.getFigure() : imageUrls[imgPosition]) + "");
		params.addBodyParameter("discription",  nametext2 + "");
		
		params.addBodyParameter("coachId",
				SharedPreferencesUtil.getInt(this, Constant.USERID) + "");
		params.addBodyParameter("token", MD5Util.md5(time) + "");
		params.addBodyParameter("content", json);
		params.addBodyParameter("type", "custom");
		
		// Shown before the POST; both onSuccess and onFailure close it, so every finished request
		// hides it.
		AppProgressBar.checkAndCreateProgressBar(this);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				// Closed before parsing, so a JSONException or a non-"ok" status still leaves the
				// screen usable, with no message shown.
				AppProgressBar.closeProgressBar();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("status").equals("ok")) {
						// The URL passed in tells the two modes apart: creating shows a toast and
						// closes the screen; any other URL is handled as a preview.
						if (url.equals(Constant.CREATE_NEW_PLAN)) {
							Toast.makeText(PlanAddActivity.this, "创建成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
						else {
							Toast.makeText(PlanAddActivity.this, "预览",
									Toast.LENGTH_SHORT).show();
							// In preview mode the server's "data" must be the new plan id as an
							// int; it is passed on as a String extra named "pos".
							int planId = json.getInt("data");
							Intent intent = new Intent(PlanAddActivity.this, CoachPlanActivity1.class);
							intent.putExtra("pos", planId + "");
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppProgressBar.closeProgressBar();
			}
		});
	}
	
	/**
	 * Same as create, plus the plan id, for an already loaded plan. Its image check runs on the
	 * resolved URL instead of on imgPosition.
	 */
	private void update(final String url) {
		if (data_down == null) {
			Toast.makeText(this, "数据出现问题", Toast.LENGTH_SHORT).show();
			return;
		}
		// Chooses the picked cover when there is one, otherwise the loaded figure.
		String img_url = imgPosition == -1 ? data_down.getFigure() : imageUrls[imgPosition];
		if (img_url.length() == 0 || img_url.equals("")) {
			Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// An id of 0 means the loaded plan carried no usable id, so it is rejected before building
		// the request.
		if (data_down.getId() == 0) {
			Toast.makeText(this, "获取数据出现问题", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (edit_name1.length() == 0) {
			Toast.makeText(this, "计划名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (edit_name2.length() == 0) {
			Toast.makeText(this, "适应人群不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (data.size() != 0) {
			for (index = 0; index < data.size(); index++) {
				if (data.get(index).getName() == null) {
					Toast.makeText(this, "热身第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (data1.size() == 0) {
				Toast.makeText(this, "动作不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			for (index = 0; index < data1.size(); index++) {
				if (data1.get(index).getName() == null) {
					Toast.makeText(this, "第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (data2.size() == 0) {
				Toast.makeText(this, "拉伸动作不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			for (index = 0; index < data2.size(); index++) {
				if (data2.get(index).getName() == null) {
					Toast.makeText(this, "拉伸第" + (index+1) + "动作不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}else {
			Toast.makeText(this, "热身动作不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		String nametext1 = edit_name1.getText().toString().trim();
		String nametext2 = edit_name2.getText().toString().trim();
		RequestParams params = new RequestParams();
		CreatePlan plan = new CreatePlan();
		plan.setWarm(data);
		plan.setMain(data1);
		plan.setStretch(data2);
		Gson gson = new Gson();
		
		String json = "{\"warm\": "+gson.toJson(plan.getWarm())+",\"main\": "+gson.toJson(plan.getMain())+",\"stretch\": "+gson.toJson(plan.getStretch())+"}";
		
		// The "id" parameter is the only one create does not send; the rest are built the same
		// way.
		params.addBodyParameter("id", data_down.getId() + "");
		params.addBodyParameter("name", nametext1
				+ "");
		params.addBodyParameter("figure", img_url + "");
		params.addBodyParameter("discription",  nametext2 + "");
		
		params.addBodyParameter("coachId",
				SharedPreferencesUtil.getInt(this, Constant.USERID) + "");
		params.addBodyParameter("token", MD5Util.md5(time) + "");
		params.addBodyParameter("content", json);
		params.addBodyParameter("type", "custom");
		
		AppProgressBar.checkAndCreateProgressBar(this);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				AppProgressBar.closeProgressBar();
				try {
					JSONObject json = new JSONObject(str);
					if (json.getString("status").equals("ok")) {
						// A successful update shows the same toast as create and closes the
						// screen.
						if (url.equals(Constant.UPDATE_PLAN_ID)) {
							Toast.makeText(PlanAddActivity.this, "创建成功",
									Toast.LENGTH_SHORT).show();
							finish();
						}
						else {
							Toast.makeText(PlanAddActivity.this, "预览",
									Toast.LENGTH_SHORT).show();
							int planId = json.getInt("data");
							Intent intent = new Intent(PlanAddActivity.this, CoachPlanActivity1.class);
							intent.putExtra("pos", planId + "");
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppProgressBar.closeProgressBar();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker returns early, so the target row or the cover keeps its
		// previous value.
		if (resultCode == RESULT_OK) {
			//热身
			if (requestCode == REQUEST_RESHEN_CODE) {
				Actions action = (Actions) ModelSingle.getInstance().getModel();
				if (action != null) {
					// Uses this.data because the parameter named data (the result Intent) shadows
					// the field. The existing row is edited in place, keeping its position and the
					// adapter's list.
					Actions actions = this.data.get(selectonPosition);
					
					// Appending "" always yields a non-null String, even when the picked name is
					// null, so a filled row always passes the null-name checks.
					actions.setName(action.getName() +"");
					actions.setFigure(action.getFigure());
					actions.setId(action.getId());
					actions.setCount(action.getCount());
					actions.setType(action.getType());
					
					warmAdapter.notifyDataSetChanged();
				}
				
			}
			
			//动作
			if (requestCode == REQUEST_COMMON_CODE) {
				Actions action = (Actions) ModelSingle.getInstance().getModel();
				if (action != null) {
					Actions actions = this.data1.get(selectonPosition1);
					
					actions.setName(action.getName() +"");
					actions.setFigure(action.getFigure());
					actions.setId(action.getId());
					actions.setCount(action.getCount());
					actions.setType(action.getType());
					
					mainAdapter.notifyDataSetChanged();
				}
			}
			
			//拉伸
			if (requestCode == REQUEST_STRETCH_CODE) {
				Actions action = (Actions) ModelSingle.getInstance().getModel();
				if (action != null) {
					Actions actions = this.data2.get(selectonPosition2);
					
					actions.setName(action.getName() +"");
					actions.setFigure(action.getFigure());
					actions.setId(action.getId());
					actions.setCount(action.getCount());
					actions.setType(action.getType());
					
					stretchAdapter.notifyDataSetChanged();
				}
			}
			
			//选择图片
			if (requestCode == REQUEST_IMGSELECT_CODE) {
				// The picker leaves the chosen index in ModelSingle; -1 keeps the current image
				// and also makes saving fall back to data_down's figure.
				imgPosition = (Integer) ModelSingle.getInstance().getModel();
				if (imgPosition != -1) {
					// Loads the chosen URL into the cover view through the application's Volley
					// image loader, capped at 100x100, with coachno shown while loading and on
					// error.
					com.android.volley.toolbox.ImageLoader.ImageListener imageListener = com.android.volley.toolbox.ImageLoader
							.getImageListener(img, R.drawable.coachno,
									R.drawable.coachno);
					MyApplication.getInstance().getImageLoader()
							.get(imageUrls[imgPosition], imageListener, 100, 100);
				}
			}
		}
	}
	
}
