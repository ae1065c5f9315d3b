/*
 * Shows one student's profile to a coach and lets the coach assign a training plan and a diet.
 * onCreateView reads an integer from shared preferences, hashes it into the request token, binds
 * the views and fetches the student's details, storing them in data1. The picker dialogs,
 * plan-count buttons, plan chooser and note editor change only the screen, and the chosen plan id
 * is kept in planid. The confirm dialog posts the plan binding and then, once that request
 * returns, posts the diet when its values differ from those loaded. Child activities hand their
 * results back through ModelSingle, not through the result intent.
 */
package com.talriren.aircoach_coach.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.EditActivity;
import com.talriren.aircoach_coach.activity.InforUserActivity;
import com.talriren.aircoach_coach.activity.MyApplication;
import com.talriren.aircoach_coach.activity.PlanListActionsActivity;
import com.talriren.aircoach_coach.entity.ACache;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Plan;
import com.talriren.aircoach_coach.entity.User_detail;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.math.BigDecimal;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInforFragment extends Fragment implements View.OnClickListener {

	private TextView plan_num;
	private Button video_btn;
	private View view;
	private TextView text_zhushi;
	private TextView text_egg;
	private TextView text_youzhi;
	private TextView plan_name;
	private TextView birth;
	private TextView weight;
	private TextView height;
	private RelativeLayout text_infor;
	private TextView edit_text;
	private RelativeLayout zhushi_layout;
	private RelativeLayout egg_layout;
	private RelativeLayout youzhi_layout;
	private ImageView figure;
	private LinearLayout plan_select;
	/**
	 * Request codes that onActivityResult uses to tell a plan choice from an edited note.
	 */
	public static final int REQUEST_PLAN_CODE = 0;
	public static final int REQUEST_EDIT_NAME = 1;
	private String note;
	private int userId;
	private Button jia;
	private Button jian;
	private EditText num;
	/**
	 * Student id taken from the host activity; it is used in the note cache key and in every
	 * request.
	 */
	private int userID;
	// 缓存数据
	private ACache mCache;
	private TextView bmi;
	/**
	 * Student details from the last successful fetch, null until then; the pickers, post() and
	 * postDiet() all read it, so it must be loaded first.
	 */
	private User_detail data1;
	private String number;
	private int add_num;
	/**
	 * Plan picked in this session; it stays null until a plan is chosen, and post() then falls
	 * back to the plan id in data1.
	 */
	private Integer planid;
	/**
	 * Integer read from preferences whose MD5 hash is sent as the token with every request.
	 */
	private int exact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_user_infor, container, false);
		// Must be read before student() runs, because the token built there is derived from it.
		exact = SharedPreferencesUtil.getInt(getActivity(),
				Constant.COACHTIME);
		// initview() has to run before student(), since it sets userID and binds the views that
		// the response fills.
		initview();
		student();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume. When the host intent carries a "data" extra, it overwrites
		// whatever note initview() restored from the cache.
		init();
	}

	private void init() {
		String data = getActivity().getIntent().getStringExtra("data");
		if (data != null) {
			edit_text.setText("" + data);
		}
	}

	private void initview() {
		video_btn = (Button) view.findViewById(R.id.video_btn);
		video_btn.setOnClickListener(this);
		figure = (ImageView) view.findViewById(R.id.figure);

		text_zhushi = (TextView) view.findViewById(R.id.text_zhushi);
		text_egg = (TextView) view.findViewById(R.id.text_egg);
		text_youzhi = (TextView) view.findViewById(R.id.text_youzhi);
		plan_name = (TextView) view.findViewById(R.id.plan_name);
		birth = (TextView) view.findViewById(R.id.birth);
		weight = (TextView) view.findViewById(R.id.weight);
		height = (TextView) view.findViewById(R.id.height);
		bmi = (TextView) view.findViewById(R.id.bmi);
		edit_text = (TextView) view.findViewById(R.id.edit_text);

		text_infor = (RelativeLayout) view.findViewById(R.id.text_infor);
		zhushi_layout = (RelativeLayout) view.findViewById(R.id.zhushi_layout);
		egg_layout = (RelativeLayout) view.findViewById(R.id.egg_layout);
		youzhi_layout = (RelativeLayout) view.findViewById(R.id.youzhi_layout);
		plan_select = (LinearLayout) view.findViewById(R.id.plan_select);
		jia = (Button) view.findViewById(R.id.jia);
		jian = (Button) view.findViewById(R.id.jian);
		text_infor.setOnClickListener(this);
		zhushi_layout.setOnClickListener(this);
		egg_layout.setOnClickListener(this);
		youzhi_layout.setOnClickListener(this);
		plan_select.setOnClickListener(this);
		jia.setOnClickListener(this);
		jian.setOnClickListener(this);
		num = (EditText) view.findViewById(R.id.num);

		// 拿到发起消息界面传过来的userid
		userID = ((InforUserActivity) getActivity()).getUserId();
		mCache = ACache.get(getActivity());
		// If the cached value is null, calling equals on it throws, and the empty catch absorbs
		// that, so the note text is left as it was.
		try {
			if (!mCache.getAsString("user_" + userID).equals(null)) {
				edit_text.setText(mCache.getAsString("user_" + userID));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_btn:
			dialog();
			break;
		case R.id.text_infor:
			// The current note goes to the editor as the "edit" extra. The edited text comes back
			// through ModelSingle in onActivityResult.
			note = edit_text.getText().toString().trim();
			if (note != null) {
				Intent intent = new Intent(getActivity(), EditActivity.class);
				intent.putExtra("edit", "" + note);
				startActivityForResult(intent, REQUEST_EDIT_NAME);
			} else {
				startActivityForResult(new Intent(getActivity(),
						EditActivity.class), REQUEST_EDIT_NAME);
			}
			break;
		// 添加计划
		case R.id.plan_select:
			startActivityForResult(new Intent(getActivity(),
					PlanListActionsActivity.class), REQUEST_PLAN_CODE);
			break;
		// Blank input is ignored. A value is lowered only when it is 2 or more, so 3 becomes 2
		// while 1 and 0 stay as they are.
		case R.id.jian:
			number = num.getText().toString().trim();
			if (number.length() == 0) break;
			add_num = Integer.parseInt(number);
			if (add_num >= 2) {
				add_num--;
			}
			num.setText("" + add_num);
			break;
		// Raises the count but caps it at 7: 6 becomes 7 and 9 is reset to 7. Zero or negative
		// values are written back unchanged.
		case R.id.jia:
			number = num.getText().toString().trim();
			if (number.length() == 0) break;
			add_num = Integer.parseInt(number);
			if (add_num > 0) {
				if (add_num < 7) {
					add_num++;
				} else {
					add_num = 7;
				}
			}
			num.setText("" + add_num);
			break;
		// Each picker starts at the loaded value and writes every change straight into its text
		// view, so the "ok" button only closes the dialog. data1 is not changed, and that lets
		// postDiet() detect edits by comparing against it.
		case R.id.zhushi_layout:
			if (data1 == null) break;
			final NumberPicker carbohydratePicker = new NumberPicker(getActivity());
			carbohydratePicker.setMinValue(0);
			// The ranges differ by nutrient: carbohydrate 0 to 1000, protein 1 to 1000, fat 1 to
			// 100.
			carbohydratePicker.setMaxValue(1000);
			carbohydratePicker.setValue(data1.getDiet().getCarbohydrate());
			carbohydratePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					text_zhushi.setText(String.valueOf(newVal));
				}
			});
			final AlertDialog carbohydrateDialog=new AlertDialog.Builder( getActivity()).setTitle("单位(g)").setView( carbohydratePicker ).setPositiveButton("ok", null).create();
			carbohydrateDialog.show();
			break;
		case R.id.egg_layout:
			if (data1 == null) break;
			final NumberPicker proteinPicker = new NumberPicker(getActivity());
			proteinPicker.setMinValue(1);
			proteinPicker.setMaxValue(1000);
			proteinPicker.setValue(data1.getDiet().getProtein());
			proteinPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					text_egg.setText(String.valueOf(newVal));
				}
			});
			final AlertDialog proteinDialog=new AlertDialog.Builder( getActivity()).setTitle("单位(g)").setView( proteinPicker ).setPositiveButton("ok", null).create();
			proteinDialog.show();
			break;

		case R.id.youzhi_layout:
			if (data1 == null) break;
			final NumberPicker fatPicker = new NumberPicker(getActivity());
			fatPicker.setMinValue(1);
			fatPicker.setMaxValue(100);
			fatPicker.setValue(data1.getDiet().getFat());
			fatPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener(){
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					text_youzhi.setText(String.valueOf(newVal));
				}
			});
			final AlertDialog fatDialog=new AlertDialog.Builder( getActivity()).setTitle("单位(g)").setView( fatPicker ).setPositiveButton("ok", null).create();
			fatDialog.show();
			break;
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its two buttons close it. The custom layout is set
	 * after show() so that it replaces the alert's built-in content.
	 */
	private void dialog() {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.dialog_alert, null);
		final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		Button btnOK = (Button) layout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// post() only starts the requests and returns, so the dialog closes without
				// waiting for a response.
				post();
				dialog.dismiss();
			}
		});
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 请求学员详情数据
	 */
	private void student() {
		// The URL carries the token, the student id and a random number from 0 to 9998, so
		// consecutive requests use different URLs.
		String user_main = Constant.STUDENT_DETAILS
				+ MD5Util.md5(exact) + "&id=" + userID + "&ver"
				+ new Random().nextInt(9999);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, user_main,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gs = new Gson();
						JsonObject jo = gs.fromJson(str, JsonObject.class);
						// Only a "status" of "ok" fills the views. Any other status leaves the
						// screen empty and data1 null.
						JsonElement je = jo.get("status");
						String status = je.getAsString();
						if ("ok".equals(status)) {
							JsonObject object = jo.getAsJsonObject("data");
							try {
								// data1 is assigned before the views are filled. If diet or plan
								// is missing, the exception jumps to the toast with some views
								// unfilled but data1 already set.
								data1 = gs.fromJson(object, User_detail.class);
								birth.setText(data1.getBirthday());
								weight.setText("" + data1.getWeight());
								height.setText("" + data1.getHeight());
								text_zhushi.setText("" + data1.getDiet().getCarbohydrate().toString().trim());
								text_egg.setText(""+ data1.getDiet().getProtein().toString().trim());
								text_youzhi.setText(""+ data1.getDiet().getFat().toString().trim());
								int w = data1.getWeight();
								int h = data1.getHeight();
								// BMI is weight in kilograms over height in metres squared,
								// rounded half-up to one decimal. For example, 70 kg and 175 cm
								// give 70 / 3.0625 = 22.857, shown as 22.9. A height of 0 shows 0
								// instead of dividing by zero.
								float hh = h / 100F;
								float bmiValue = h == 0 ? 0 : w / (hh * hh);
								BigDecimal b = new BigDecimal(bmiValue);
								float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP)
										.floatValue();
								bmi.setText("" + f1);
								// A plan id of 0 means no plan is bound, so the name shows a
								// prompt. Otherwise the plan count, name and image are filled in.
								if (data1.getPlan_id() == 0) {
									plan_name.setText("请选择计划");
								} else {
									num.setText("" + data1.getPlan_count());
									plan_name.setText("" + data1.getPlan().getName());
									ImageLoader.getInstance().displayImage(data1.getPlan().getFigure(), figure);
								}
							} catch (Exception e) {
								Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// On failure the message is only printed, and data1 stays null, so later
						// actions show the network toast.
						System.out.println(e.getMessage());
					}
				});
	}

	/**
	 * Checks run in a fixed order: loaded details, a plan id, the plan count, then fat, protein
	 * and carbohydrate. The first failing check shows its toast and nothing is sent.
	 */
	private void post() {
		if (data1 == null) {
			Toast.makeText(getActivity(), "网络不稳定", Toast.LENGTH_SHORT).show();
		} else if (planid == null && data1.getPlan_id() == null) {
			Toast.makeText(getActivity(), "请添加计划", Toast.LENGTH_SHORT).show();
		} else {
			if (planid == null) {
				planid = data1.getPlan_id();
			}
			// Only emptiness is checked, so a count or gram value of "0" passes.
			if (num.length() == 0) {
				Toast.makeText(getActivity(), "计划总数不能为零", Toast.LENGTH_SHORT).show();
			} else if (text_youzhi.length() == 0) {
				Toast.makeText(getActivity(), "油脂不能为零", Toast.LENGTH_SHORT).show();
			} else if (text_egg.length() == 0) {
				Toast.makeText(getActivity(), "蛋白质不能为零", Toast.LENGTH_SHORT).show();
			} else if (text_zhushi.length() == 0) {
				Toast.makeText(getActivity(), "主食不能为零", Toast.LENGTH_SHORT).show();
			} else {
				RequestParams params = new RequestParams();
				// The progress bar opened here is closed on both the success and the failure path
				// of the bind request.
				AppProgressBar.checkAndCreateProgressBar(getActivity());
				params.addBodyParameter("userId", ""+userID);
				params.addBodyParameter("planId", "" + planid );
				params.addBodyParameter("planCount", "" + num.getText().toString().trim());
				params.addBodyParameter("token", ""+ MD5Util.md5(exact));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Constant.BIND_PLAN, params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String str = responseInfo.result;
								try {
									JSONObject json = new JSONObject(str);
									// A non-ok status with "data" equal to "binded already" gets
									// its own toast. If "data" is missing, getString throws,
									// postDiet() is skipped and only the progress bar is closed.
									if (json.getString("status").equals("ok")) {
										Toast.makeText(getActivity(), "正在推送训练计划", Toast.LENGTH_SHORT).show();
									} else if (json.getString("data").equals(
											"binded already")) {
										Toast.makeText(getActivity(), "正在执行的计划",
												Toast.LENGTH_SHORT).show();
									}
									// The diet request is chained after the bind response, whether
									// or not binding succeeded. The failure path below also calls
									// it.
									UserInforFragment.this.postDiet();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								AppProgressBar.closeProgressBar();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								AppProgressBar.closeProgressBar();
								UserInforFragment.this.postDiet();
							}
						});
			}
		}
	}

	/**
	 * Compares the three values loaded from the server with the values now on screen. If all three
	 * match, only a toast is shown and no request is made.
	 */
	private void postDiet() {
		int car = data1.getDiet().getCarbohydrate();
		int pro = data1.getDiet().getProtein();
		int fat = data1.getDiet().getFat();
		// 主食
		int car1 = Integer.parseInt(text_zhushi.getText().toString());
		// 蛋白
		int pro1 = Integer.parseInt(text_egg.getText().toString());
		// 油脂
		int fat1 = Integer.parseInt(text_youzhi.getText().toString());
		// data1 is never updated after a successful diet post, so a later send still compares
		// against the values first loaded.
		if (car == car1 && pro == pro1 && fat == fat1) {
			Toast.makeText(getActivity(), "饮食计划没有发生改动", Toast.LENGTH_SHORT)
					.show();
		} else {
			String zhushi = text_zhushi.getText().toString().trim();
			String shourou = text_egg.getText().toString().trim();
			String youzhi = text_youzhi.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", "" + userID);
			params.addBodyParameter("fat", youzhi);
			params.addBodyParameter("carbohydrate", zhushi);
			params.addBodyParameter("protein", shourou);
			params.addBodyParameter("token", ""+ MD5Util.md5(exact));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Constant.EAT_PLAN, params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String str = responseInfo.result;
							try {
								JSONObject json = new JSONObject(str);
								if (json.getString("status").equals("ok")) {
									Toast.makeText(getActivity(), "正在推送饮食计划成功",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// A failed diet post is silent; no toast and no retry.
						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both results depend on the launched activity having stored an object in ModelSingle.
		// Each request code casts it to the type that activity is expected to store.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == REQUEST_PLAN_CODE) {
				// A plan result updates only the screen and planid. Nothing is sent until the
				// confirm dialog calls post().
				Plan plan = (Plan) ModelSingle.getInstance().getModel();
				if (plan != null) {
					plan_name.setText("" + plan.getName());
					planid = plan.getId();
					// Loads the plan image through the application's Volley loader at 100 by 100,
					// with coachno used both while loading and on error.
					com.android.volley.toolbox.ImageLoader.ImageListener imageListener = com.android.volley.toolbox.ImageLoader.getImageListener(
							figure, R.drawable.coachno, R.drawable.coachno);
					MyApplication.getInstance().getImageLoader()
							.get(plan.getFigure(), imageListener, 100, 100);
				}
			}
			if (requestCode == REQUEST_EDIT_NAME) {
				String edit_name = (String )ModelSingle.getInstance().getModel();
				if(edit_name != null){
					// Storing the note under "user_" plus the id lets initview() restore it the
					// next time this student is opened.
					mCache.put("user_" + userID, "" + edit_name);
					edit_text.setText(edit_name);
				}
			}
		}
	}

}
