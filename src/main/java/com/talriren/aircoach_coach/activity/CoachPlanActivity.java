/*
 * Shows one training plan, fetched by the id in the "position" extra, together with the current
 * coach's profile, and downloads the plan's videos when asked. onResume clears the three exercise
 * lists and calls two requests. gethttp() stores the plan in data1 and fills the warm, main and
 * stretch lists through lists(). gethttp1() fills the coach fields. Tapping the video button
 * registers a finish listener and calls download(). download() gathers every media item of data1
 * into mlist, drops repeated ids and fetches the missing files. Once all are present, the listener
 * calls save1(), which fetches the play list, caches it and opens VideoViewActivity through
 * read().
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.ActionSelectAdapter1;
import com.talriren.aircoach_coach.entity.ACache;
import com.talriren.aircoach_coach.entity.Coach_details;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Play_list;
import com.talriren.aircoach_coach.entity.Project_down;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachPlanActivity extends Activity implements View.OnClickListener {

	private ListView main_list, warm_list, stretch_list;
	private TextView txtTitle;
	private TextView plan_name;
	String Id;
	private JSONObject jo1;
	private TextView num_btn;  //动作数
	private TextView itemest;  //计划描述
	private ProgressBar download_pb;
	private TextView coach_name; //教练名字
	private ImageView coach_photo;
	private TextView goodat;  //擅长
	private TextView power;  //职称
	private Coach_details details;

	private com.talriren.aircoach_coach.adapter.ActionSelectAdapter1 actionSelectAdapter1;

	/**
	 * Loop counters kept as fields: lists() and download() both use i, and k walks mlist in
	 * download().
	 */
	int i = 0;
	int k = 0;
	/**
	 * downloaded counts successful downloads, downNums counts files already on storage and failed
	 * counts failed downloads. When their sum equals mlist.size(), every media item of the run has
	 * answered.
	 */
	int downloaded = 0;
	int downNums = 0;
	int failed = 0;
	private int coachId;

	/**
	 * Play_list rows parsed by read(); the list is swapped for a new one after each launch.
	 */
	private ArrayList<Play_list> mdatas = new ArrayList<Play_list>();
	/**
	 * Media to fetch, gathered from data1 by download() and kept across taps.
	 */
	private List<Project_down.Medias> mlist = new ArrayList<Project_down.Medias>();

	private ACache mCache;
	private String url_down;  //下载课程的网址
	private String url_list;
	/**
	 * Rows of the warm, main and stretch sections, in that order; onResume clears them and lists()
	 * refills them.
	 */
	private List<Project_down.Project_list> mproject = new ArrayList<Project_down.Project_list>();
	private List<Project_down.Project_list> mproject1 = new ArrayList<Project_down.Project_list>();
	private List<Project_down.Project_list> mproject2 = new ArrayList<Project_down.Project_list>();
	/**
	 * Plan parsed by gethttp(); download() and lists() both read it, so a tap needs an earlier
	 * successful gethttp().
	 */
	private Project_down data1;
	private Button video_btn;  //下载并查看
	/**
	 * Holds only the last download started, since each loop pass overwrites it.
	 */
	private HttpHandler handler;

	public OnDownFinishListener getOnDownFinishListener() {
		return onDownFinishListener;
	}

	public void setOnDownFinishListener(
			OnDownFinishListener onDownFinishListener) {
		this.onDownFinishListener = onDownFinishListener;
	}

	/**
	 * Called from download() when every media file is present; onClick sets it again before each
	 * run.
	 */
	private OnDownFinishListener onDownFinishListener;

	/**
	 * 下载完成回调接口
	 */
	public interface OnDownFinishListener {
		void downFinish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_plan);
		Id = getIntent().getStringExtra("position");


		int time = SharedPreferencesUtil.getInt(
				CoachPlanActivity.this, Constant.COACHTIME);
		// Both URLs carry an MD5 of the stored COACHTIME value and the plan id. The list URL also
		// gets a random number from 0 to 9998, so it differs between runs.
		url_down = Constant.Down_list + MD5Util.md5(time)+ "&id=" + Id ;  //下载课程的地址
		url_list = Constant.PLAYER_LIST+MD5Util.md5(time)+ "&id=" + Id + "&ver" + new Random().nextInt(9999) ; //课程列表


		// The user id, which gethttp1() uses to fetch this coach's own profile.
		coachId = SharedPreferencesUtil.getInt(this, Constant.USERID);
		initView();




		// Set here, before onResume runs, so save1() and read() can always reach the cache.
		mCache = ACache.get(this);

	}

	/**
	 * Copies each section of data1 into its row list and gives each ListView its own
	 * ActionSelectAdapter1, so the shared field ends on the stretch adapter. An exception in any
	 * section silently skips everything after it.
	 */
	private void lists() {
		try {
			/*
			 * warm
			 */
			for (i = 0; i < data1.getWarm().size(); i++) {
				mproject.add(data1.getWarm().get(i));
			}
			/*
			 * main
			 */
			for (i = 0; i < data1.getMain().size(); i++) {
				mproject1.add(data1.getMain().get(i));
			}
			/*
			 * stretch
			 */
			for (i = 0; i < data1.getStretch().size(); i++) {
				mproject2.add(data1.getStretch().get(i));
			}

			if (mproject != null) {
				actionSelectAdapter1 = new ActionSelectAdapter1(
						CoachPlanActivity.this, mproject);
				warm_list.setAdapter(actionSelectAdapter1);
			}

			if (mproject1 != null) {
				actionSelectAdapter1 = new ActionSelectAdapter1(
						CoachPlanActivity.this, mproject1);
				main_list.setAdapter(actionSelectAdapter1);
			}

			if (mproject2 != null) {
				actionSelectAdapter1 = new ActionSelectAdapter1(
						CoachPlanActivity.this, mproject2);
				stretch_list.setAdapter(actionSelectAdapter1);
			}

		} catch (Exception e) {
		}
	}

	ImageView imageView;

	private void initView() {
		num_btn = (TextView) findViewById(R.id.num_btn);
		itemest = (TextView) findViewById(R.id.itemest);
		imageView = (ImageView) findViewById(R.id.imagview);
		download_pb = (ProgressBar) findViewById(R.id.download_pb);
		video_btn = (Button) findViewById(R.id.video_btn);
		video_btn.setOnClickListener(this);
		findViewById(R.id.plan_yingyong).setOnClickListener(this);
		plan_name = (TextView) findViewById(R.id.plan_name);
		findViewById(R.id.back).setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.name);

		warm_list = (ListView) findViewById(R.id.list_plan_warm);
		main_list = (ListView) findViewById(R.id.list_plan_main);
		stretch_list = (ListView) findViewById(R.id.list_plan_stretch);

		coach_name = (TextView) findViewById(R.id.cocah_name);
		goodat = (TextView) findViewById(R.id.good);
		power = (TextView) findViewById(R.id.power);
		coach_photo = (ImageView) findViewById(R.id.cocah_photo);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before refetching keeps lists() from adding a second copy of each section when
		// the screen resumes again.
		mproject.clear();
		mproject1.clear();
		mproject2.clear();
		gethttp();
		gethttp1();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.video_btn:

			// The listener resets downNums and starts save1(), so the play list is fetched only
			// after all videos are on storage.
			setOnDownFinishListener(new OnDownFinishListener() {
				public void downFinish() {
					downNums = 0;
					save1();
				}
			});
			download();

			break;
		case R.id.plan_yingyong:
			Intent intent1 = new Intent(CoachPlanActivity.this,VideoViewActivity.class);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Stores the raw answer in the cache under "kangning" before read() runs, so read() always
	 * parses the cached copy. A failed request only shows a toast.
	 */
	private void save1() {
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.GET, url_list,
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
						mCache.put("kangning", responseInfo.result);
						read();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(CoachPlanActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Parses the cached "data" array into Play_list objects and sends them to VideoViewActivity in
	 * the "kangning" extra. A parse error stops at that entry, but the entries read so far are
	 * still sent.
	 */
	private void read() {
		String jsonStr = mCache.getAsString("kangning");
		if (jsonStr != null) {
			try {
				JSONObject jsonObj1 = new JSONObject(jsonStr);

				JSONArray jsonArr1 = jsonObj1.getJSONArray("data");
				for (int j = 0; j < jsonArr1.length(); j++) {
					jo1 = jsonArr1.getJSONObject(j);
					System.out.println("jo1");
					Play_list tity = new Play_list();
					tity.setCount(jo1.getInt("count"));
					tity.setId(jo1.getInt("id"));
					tity.setType(jo1.getString("type"));
					tity.setSeq(jo1.getInt("seq"));
					mdatas.add(tity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(CoachPlanActivity.this, VideoViewActivity.class);
			intent.putExtra("kangning", mdatas);
			startActivity(intent);
			// A fresh list keeps the next read() from adding to rows already sent.
			mdatas = new ArrayList<Play_list>();
		} else {
			// With nothing cached, only a toast is shown and no screen opens.
			Toast.makeText(CoachPlanActivity.this, "正在缓存数据", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * All the work sits in one try block, so an exception before the loop ends stops any further
	 * downloads from starting.
	 */
	private void download() {
		try {
			// Each tap counts afresh, so a run after a failed one reaches exactly 100%.
			downloaded = 0;
			failed = 0;
			downNums = 0;
			// mlist is never cleared, so a second tap adds the same media again; the duplicate
			// pass below removes those entries.
			if (data1.getWarm().size() != 0) {
				for (i = 0; i < data1.getWarm().size(); i++) {
					mlist.addAll(data1.getWarm().get(i).getMedias());
				}
			}
			if (data1.getMain().size() != 0) {
				for (i = 0; i < data1.getMain().size(); i++) {
					mlist.addAll(data1.getMain().get(i).getMedias());
				}
			}
			if (data1.getStretch().size() != 0) {
				for (i = 0; i < data1.getStretch().size(); i++) {
					mlist.addAll(data1.getStretch().get(i).getMedias());
				}
			}

			// Keeps the first entry of each id. For every i, it scans from the end and removes
			// later entries with the same id. For example, ids [a, b, a, c, b] become [a, b, c].
			for (int i = 0; i < mlist.size() - 1; i++) {
				for (int j = mlist.size() - 1; j > i; j--) {
					if (mlist.get(j).getId().equals(mlist.get(i).getId())) {
						mlist.remove(j);
					}
				}

			}

			// Each media file is stored as VideoAirCache/<id>.mp4 under external storage, so the
			// id alone decides whether it is already present. A download goes to <id>.mp4.tmp and
			// takes the name only when complete, so a cut-off one is resumed, not taken as present.
			for (k = 0; k < mlist.size(); k++) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/VideoAirCache/"
						+ mlist.get(k).getId()
						+ ".mp4");

				// A file already present counts toward downNums. If every item is present, the
				// listener fires here without any download.
				if (file.exists()) {
					downNums += 1;
					if (downNums == mlist.size()) {
						if (null != onDownFinishListener) {
							onDownFinishListener.downFinish();
							video_btn.setText("播放视频");
						}
					}

				} else {
					HttpUtils http = new HttpUtils();


					// The button stays off until every download has answered.
					video_btn.setEnabled(false);
					// autoRename is false, so the file is written at exactly the .tmp path built
					// here.
					handler = http.download(
							mlist.get(k).getUrl(),
							Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/VideoAirCache/"
									+ mlist.get(k).getId() + ".mp4.tmp", true,
							false, new RequestCallBack<File>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current, isUploading);

								}

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									try {
										// file is the local target of this pass, so each callback
										// moves its own download into place.
										responseInfo.result.renameTo(file);
										// downloaded counts finished downloads and downNums counts files
										// already present, and both feed the percentage. With 4
										// media and 1 cached, two successes show 75.00%, and the
										// third gives "100.00", which fires the listener.
										downloaded++;
										if (downloaded + failed + downNums == mlist.size()) {
											video_btn.setEnabled(true);
										}
										if (downloaded <= mlist.size()) {
											download_pb.setMax(mlist.size());
											download_pb.setProgress(downloaded + downNums);
											double fraction = (double)(downloaded + downNums)
													/ mlist.size();
											DecimalFormat df = new DecimalFormat("#.00");
											String percent = df.format(fraction * 100);
											video_btn.setText(percent + "%");
											// Reaching "100.00" needs every item either cached or
											// downloaded. With 4 media and one failure, the
											// highest shown is 75.00%, so the listener does not
											// fire.
											if (percent.equals("100.00")) {

												video_btn.setText("播放视频");
												if (null != onDownFinishListener) {
													onDownFinishListener.downFinish();
													video_btn.setText("播放视频");
												}

											}
										}
									} catch (Exception e) {
										System.out.print("weewewew" + e);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									System.out.println("msg111111" + msg);
									// failed++ == 0 is true only for the first failure of a run,
									// so one toast is shown however many downloads fail.
									if (failed++ == 0) {
										Toast.makeText(CoachPlanActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
									}
									// The last answer, success or failure, turns the button back
									// on, so a run with failures can be started again.
									if (downloaded + failed + downNums == mlist.size()) {
										video_btn.setEnabled(true);
									}
								}
							});

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On an "ok" status, shows the plan picture, name and description. It shows as the action
	 * count the sum of the three section sizes, then builds the lists.
	 */
	public void gethttp() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url_down, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				try {
					Gson gs = new Gson();
					JsonObject jo = gs.fromJson(str, JsonObject.class);
					JsonElement je = jo.get("status");
					String status = je.getAsString();
					// Only an "ok" status sets data1; any other status, an unreadable answer or a
					// failure leaves it as it was.
					if ("ok".equals(status)) {
						JsonObject object = jo.getAsJsonObject("data");
						data1 = gs.fromJson(object, Project_down.class);
						ImageLoader.getInstance().displayImage(data1.getFigure(),
								imageView);
						plan_name.setText("" + data1.getName());
						itemest.setText(data1.getDiscription());
						int a = data1.getWarm().size();
						int b = data1.getMain().size();
						int c = data1.getStretch().size();
						num_btn.setText("" + (a + b + c));
						lists();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				System.out.println(e.getMessage());
			}
		});

	}

	/**
	 * Fetches the coach profile for coachId and shows its name, specialty, title and photo. Parse
	 * errors are ignored, leaving the fields as they were.
	 */
	public void gethttp1() {
		int time = SharedPreferencesUtil.getInt(CoachPlanActivity.this,
				Constant.COACHTIME);
		// Built at call time from the stored COACHTIME, with a fresh random number each call, like
		// url_list.
		String CoachUrl = Constant.COACH_INFORMATION + MD5Util.md5(time) + "&id="+coachId
		 + "&ver" + new Random().nextInt(9999);
		HttpUtils httpUtils = new HttpUtils();
		// The progress bar is closed when any answer comes, and on a request failure.
		AppProgressBar.checkAndCreateProgressBar(CoachPlanActivity.this);
		httpUtils.send(HttpRequest.HttpMethod.GET, CoachUrl,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						AppProgressBar.closeProgressBar();
						try {
							Gson gs = new Gson();
							JsonObject jo = gs.fromJson(str, JsonObject.class);
							JsonElement je = jo.get("status");
							String status = je.getAsString();
							if ("ok".equals(status)) {
								JsonObject object = jo
										.getAsJsonObject("data");
								details = gs.fromJson(object,
										Coach_details.class);
								coach_name.setText(details.getName());
								goodat.setText(details.getSpecialty());
								power.setText(details.getTitle());
								ImageLoader.getInstance().displayImage(
										details.getFigure(), coach_photo);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						// A request failure shows the same toast as save1(); an answer without an
						// "ok" status shows nothing.
						Toast.makeText(CoachPlanActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
						System.out.println(e.getMessage());
					}
				});

	}


}
