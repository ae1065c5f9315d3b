/*
 * Shows one training plan and the logged-in coach's profile, and downloads the plan's videos into
 * an external-storage cache before starting VideoViewActivity with a play list. onCreate builds
 * the plan and play-list URLs from the "pos" extra and a stored time value. Each onResume clears
 * the three section lists and refetches the plan (gethttp) and the coach (gethttp1). gethttp keeps
 * the parsed plan in data1, which download() later walks to collect media. Once every media file
 * is cached, the listener set on the video button requests the play list (save1), caches it, and
 * read() launches playback.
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
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachPlanActivity1 extends Activity implements View.OnClickListener {
	/**
	 * Loop indices kept as fields; k is the index of the download loop in download().
	 */
	int i = 0;
	int k = 0;
	/**
	 * Per-run counters: downloaded counts finished downloads, downNums counts files already
	 * cached, failed counts failed downloads. When their sum equals mlist.size(), every media
	 * entry has answered.
	 */
	int downloaded = 0;
	int downNums = 0;
	int failed = 0;

	private HttpHandler handler;
	private ACache mCache;
	private JSONObject jo1;

	private ListView warm_list;
	private ListView main_list;
	private ListView stretch_list;
	private Button video_btn;
	private TextView plan_name,itemest;
	private TextView num_btn;
	
	private String url_down;
	private String url_list;
	
	ImageView imageView;
	private ProgressBar download_pb;
	private TextView txtTitle,coach_name,goodat,power;
	private ImageView coach_photo;

	/**
	 * Filled by read() and replaced with a fresh list after each launch, so entries do not carry
	 * over to the next one.
	 */
	private ArrayList<Play_list> mdatas = new ArrayList<Play_list>();

	private Project_down data1;
	/**
	 * Media of all three sections, deduplicated by id. It is never cleared, so each tap appends
	 * again and the id pass removes the repeats.
	 */
	private List<Project_down.Medias> mlist=new ArrayList<Project_down.Medias>();

	private Coach_details details;

	/**
	 * Warm-up, main and stretch sections shown in the three ListViews, refilled by lists() after
	 * each plan fetch.
	 */
	private List<Project_down.Project_list> mproject = new ArrayList<Project_down.Project_list>();
	private List<Project_down.Project_list> mproject1 = new ArrayList<Project_down.Project_list>();
	private List<Project_down.Project_list> mproject2 = new ArrayList<Project_down.Project_list>();

	private ActionSelectAdapter1 actionSelectAdapter1;
	
	private int coachId;
	
	/**
	 * Set on each video-button tap and called once every media file is present in the cache
	 * folder.
	 */
	private OnDownFinishListener onDownFinishListener;
	
	
	
	public OnDownFinishListener getOnDownFinishListener() {
		return onDownFinishListener;
	}

	public void setOnDownFinishListener(
			OnDownFinishListener onDownFinishListener) {
		this.onDownFinishListener = onDownFinishListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_plan);
		// The plan id arrives as the "pos" extra. A missing or empty id closes the screen before
		// the views are bound or the URLs built.
		String Id = getIntent().getStringExtra("pos");
		if (Id == null || Id.length() == 0) {
			finish();
		} else {
			// The stored time value is hashed by MD5Util as the token. A random number from 0 to
			// 9998 follows "&ver", so repeated requests differ, e.g. "...&id=12&ver4821".
			int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
			url_down = Constant.PRVIEW_DOWN_LIST + MD5Util.md5(time) + "&id="
					+ Id + "&ver" + new Random().nextInt(9999);
			url_list=Constant.PRVIEW_LIST + MD5Util.md5(time) + "&id="
					+ Id+ "&ver" + new Random().nextInt(9999);
			// Id of the logged-in coach, read under the USERID key and used by gethttp1.
			coachId = SharedPreferencesUtil.getInt(this, Constant.USERID);
			initView();
			mCache = ACache.get(this);
		}
	}

	/**
	 * Copies each section of data1 into its list and binds a new ActionSelectAdapter1 to each
	 * ListView. The null checks always pass because the lists are never reassigned. Any exception,
	 * such as a null section, is swallowed and leaves the later lists unbound.
	 */
	private void lists() {
		try {
			for (i = 0; i < data1.getWarm().size(); i++) {
				mproject.add(data1.getWarm().get(i));
			}
			for (i = 0; i < data1.getMain().size(); i++) {
				mproject1.add(data1.getMain().get(i));
			}
			for (i = 0; i < data1.getStretch().size(); i++) {
				mproject2.add(data1.getStretch().get(i));
			}
			if (mproject != null) {

				// The shared field is reassigned for each list, so afterwards it holds only the
				// stretch adapter.
				actionSelectAdapter1 = new ActionSelectAdapter1(this, mproject);
				warm_list.setAdapter(actionSelectAdapter1);
			}
			if (mproject1 != null) {
				actionSelectAdapter1 = new ActionSelectAdapter1(this, mproject1);
				main_list.setAdapter(actionSelectAdapter1);
			}
			if (mproject2 != null) {

				actionSelectAdapter1 = new ActionSelectAdapter1(this, mproject2);
				stretch_list.setAdapter(actionSelectAdapter1);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Binds the views and makes this activity the click listener for back, apply (plan_yingyong)
	 * and the video button.
	 */
	private void initView() {
		itemest = (TextView) findViewById(R.id.itemest);
		imageView = (ImageView) findViewById(R.id.imagview);
		download_pb = (ProgressBar) findViewById(R.id.download_pb);
		video_btn = (Button) findViewById(R.id.video_btn);
		video_btn.setOnClickListener(this);

		findViewById(R.id.plan_yingyong).setOnClickListener(this);

		plan_name = (TextView) findViewById(R.id.plan_name);
		num_btn = (TextView) findViewById(R.id.num_btn);
		findViewById(R.id.back).setOnClickListener(this);
		
		txtTitle = (TextView) findViewById(R.id.name);

		warm_list = (ListView) findViewById(R.id.list_plan_warm);
		main_list = (ListView) findViewById(R.id.list_plan_main);
		stretch_list = (ListView) findViewById(R.id.list_plan_stretch);
		
		coach_name=(TextView) findViewById(R.id.cocah_name);
		goodat=(TextView) findViewById(R.id.good);
		power=(TextView) findViewById(R.id.power);
		coach_photo=(ImageView) findViewById(R.id.cocah_photo);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first because lists() appends, and every resume refetches the plan.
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
		// Opens VideoViewActivity without a play list and closes this screen.
		case R.id.plan_yingyong:
			Intent intent1 = new Intent(this, VideoViewActivity.class);
			startActivity(intent1);
			finish();
			break;
		case R.id.video_btn:
			// A new listener on every tap. Its downFinish resets the cached count and requests the
			// play list.
			setOnDownFinishListener(new OnDownFinishListener() {
				@Override
				public void downFinish() {
					
					downNums =0;
					save1();
					
				}
			});
			download();
			break;

		default:
			break;
		}
	}

	/**
	 * GETs url_list, stores the body in ACache under "kangning", then parses it in read(). A
	 * failure only shows a poor-network toast.
	 */
	private void save1() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url_list, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mCache.put("kangning", responseInfo.result);
				read();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(CoachPlanActivity1.this, "当前网络较差", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Turns the cached "data" array into Play_list entries (count, id, type, seq) and starts
	 * VideoViewActivity with them as the "kangning" extra. A parse error keeps the entries read so
	 * far and still launches. With nothing cached under the key, it shows a toast instead.
	 */
	private void read() {
		String str = mCache.getAsString("kangning");
		if (str != null) {
			JSONArray jsonArr1;
			try {
				jsonArr1 = new JSONObject(str).getJSONArray("data");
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
			intent.setClass(this, VideoViewActivity.class);
			intent.putExtra("kangning", mdatas);
			startActivity(intent);
			mdatas = new ArrayList<Play_list>();
		} else {
			Toast.makeText(this, "正在缓存数据", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Gathers the media of every section into mlist. Each file already in the cache folder is
	 * counted in downNums, and each missing one is downloaded to a .tmp name.
	 */
	private void download() {
	      try {
					// each tap counts afresh, so a run after a failed one reaches exactly 100%
					downloaded = 0;
					failed = 0;
					downNums = 0;
					if(data1.getWarm().size()!=0){
						for (i = 0; i < data1.getWarm().size(); i++) {
								mlist.addAll(data1.getWarm().get(i).getMedias());
							}
					}
					if(data1.getMain().size()!=0){
						for (i = 0; i < data1.getMain().size(); i++) {
								mlist.addAll(data1.getMain().get(i).getMedias());
							}
					}
					if (data1.getStretch().size()!=0) {
						for (i = 0; i < data1.getStretch().size(); i++) {
								mlist.addAll(data1.getStretch().get(i).getMedias());
							}
					}
	     // drop media entries with duplicate ids
	     for(int i=0;i<mlist.size()-1;i++){
	    	 // Scanning j down from the end keeps the indices below j stable while removing. Ids
	    	 // [5,7,5,5] with i=0 remove index 3, then index 2, leaving [5,7].
	    	 for(int j=mlist.size()-1;j>i;j--){
	    		 if(mlist.get(j).getId().equals(mlist.get(i).getId())){
	    			 mlist.remove(j);	 
	    		 }
	    	 }
	     }	
	     
					for (k = 0; k < mlist.size(); k++) {
						File file = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath()
								+ "/VideoAirCache/"
								+ mlist.get(k).getId()
								+ ".mp4");
						// An id whose canonical path falls outside the cache folder is skipped and
						// counted nowhere.
						if (!isInVideoCacheDir(file)) {
							continue;
						}
						if (file.exists()) {
							// When every entry was already cached, the listener fires here. With 3
							// media all present, this happens on the third iteration.
							downNums++;
							if(downNums==mlist.size()&&onDownFinishListener!=null){
								onDownFinishListener.downFinish();
								video_btn.setText("播放视频");
							}
						} else {
							HttpUtils http = new HttpUtils();
							// off until every download has answered; a download takes the
							// <id>.mp4 name only when complete, so a cut-off one is resumed
							video_btn.setEnabled(false);
							// In xUtils the first flag resumes a partial .tmp file and the second
							// keeps the given file name.
							handler = http.download(mlist.get(k).getUrl(), Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ "/VideoAirCache/" + mlist.get(k).getId() + ".mp4.tmp", true,false,
									new RequestCallBack<File>() {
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
												// The rename gives the finished file its final
												// <id>.mp4 name, so a later run counts it as cached.
												responseInfo.result.renameTo(file);
												downloaded++;
												// All entries have answered, e.g. with 4 media: 1
												// cached + 2 downloaded + 1 failed = 4.
												if (downloaded + failed + downNums == mlist.size()) {
													video_btn.setEnabled(true);
												}
												if (downloaded <= mlist.size()) {
													download_pb.setMax(mlist.size());
													download_pb.setProgress(downloaded+downNums);
													// With 1 cached and 2 downloaded of 4, the fraction
													// is 0.75 and the button shows "75.00%". One of
													// three gives "33.33".
													double fraction = (double)(downloaded+downNums)/mlist.size();
													DecimalFormat df = new DecimalFormat("#.00");
													String percent = df.format(fraction * 100);
													video_btn.setText(percent+"%");
													// The text reaches "100.00" only when downloaded
													// plus cached equals the total. After any failure in
													// the run, the listener is not called from here.
													if (percent.equals("100.00")) {
														video_btn.setText("播放视频");
														if(onDownFinishListener!=null){
															onDownFinishListener.downFinish();
															video_btn.setText("播放视频");
														}
													}

												}
											} catch (Exception e) {
											}

										}

										@Override
										public void onFailure(HttpException error,
												String msg) {
											// failed starts at 0 on each tap, so only the first
											// failure of a run shows the toast.
											if (failed++ == 0) {
												Toast.makeText(CoachPlanActivity1.this, "下载失败",
														Toast.LENGTH_SHORT).show();
											}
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
	 * Compares canonical paths with the cache folder path plus a trailing separator, so a sibling
	 * such as VideoAirCache2 does not match. An IOException counts as outside.
	 */
	private static boolean isInVideoCacheDir(File file) {
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/VideoAirCache/");
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Fetches the plan. On status "ok", it parses "data" into data1, fills the header, shows the
	 * total action count and calls lists(). Any other status is ignored, and a failure is only
	 * logged.
	 */
	public void gethttp() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url_down,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						try {
							Gson gs = new Gson();
							JsonObject jo=gs.fromJson(str, JsonObject.class);
							JsonElement je=jo.get("status");
							String status=je.getAsString();
						
							if ("ok".equals(status)) {
								JsonObject object=jo.getAsJsonObject("data");
								data1=gs.fromJson(object, Project_down.class);
								ImageLoader.getInstance().displayImage(data1.getFigure(), imageView);
								plan_name.setText(""+data1.getName());
								itemest.setText(data1.getDiscription());
								int a=data1.getWarm().size();
								int b=data1.getMain().size();
								int c=data1.getStretch().size();
								// Total actions across the sections, e.g. 2 + 5 + 3 shows "10".
								num_btn.setText(""+(a+b+c));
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
	 * Fetches the coach's name, specialty, title and photo. The progress dialog opened here is
	 * closed in both callbacks.
	 */
	public void gethttp1() {
		int time = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		String CoachUrl = Constant.COACH_INFORMATION + MD5Util.md5(time)
				+ "&id=" + coachId+"&ver"
				+ new Random().nextInt(9999);

		HttpUtils httpUtils = new HttpUtils();
		AppProgressBar.checkAndCreateProgressBar(this);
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
								JsonObject object = jo.getAsJsonObject("data");
								details = gs.fromJson(object, Coach_details.class);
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
						Toast.makeText(CoachPlanActivity1.this, "当前网络较差",
								Toast.LENGTH_SHORT).show();
						System.out.println(e.getMessage());
					}
				});
		
	}
	
	/**
	 * Single callback run when all plan media are in the cache.
	 */
	public interface OnDownFinishListener{
		public void downFinish();
	}

}
