/*
 * Hosts three tab fragments and checks at startup whether a newer app build exists. A background
 * thread runs version(), whose HTTP callback parses the server reply and sends the remote version
 * id to handler1 as the message code. handler1 compares it with the installed version code and, if
 * the remote one is higher, opens an update dialog. Accepting it downloads the APK to external
 * storage on another thread, checks that the archive's package name matches this app, and launches
 * the system installer; UI work from that thread goes through handler1.post. Tab switching hides
 * every existing fragment and then adds or shows the chosen one.
 */
package com.talriren.aircoach_coach.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Version_Update;
import com.talriren.aircoach_coach.fragment.MyFragment;
import com.talriren.aircoach_coach.fragment.PlanManageFragemnt;
import com.talriren.aircoach_coach.fragment.StudentsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private RelativeLayout mHome;
	private RelativeLayout mTabCircle;
	private RelativeLayout mTabMy;

	Version_Update versionUpdate;
	/**
	 * verCode is the installed version code and versionCode the server's id; the version fields
	 * below are filled in by version() and read by the dialog and the download.
	 */
	int verCode;
	int versionCode;
	private String versionUrl;
	private String versionDiscrip;
	private String versionName;
	private String versionTime;
	private Boolean versionSF;
	/**
	 * The progress dialog is created on the main thread, updated from the download thread, and
	 * cancelled through handler1.
	 */
	private ProgressDialog pBar;
	/**
	 * Set from the last path segment of the download URL; update() uses it again to find the saved
	 * file.
	 */
	private String apkName;

	private TextView m1;
	private TextView m2;
	private TextView m3;

	private ImageView mplay;
	private ImageView mcircle;
	private ImageView mmy;

	private StudentsFragment mTab01;
	private PlanManageFragemnt mTab02;
	private MyFragment mTab03;

	/**
	 * Created during field initialisation on the main thread, so handleMessage and every posted
	 * Runnable run on the main thread. msg.what carries the remote version id: with remote 12 and
	 * installed 10 the dialog opens, while 10 or lower does nothing.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			verCode = Common.getVerCode(getApplicationContext());
			if (msg.what > verCode) {
				showUpdateDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_db_style);

		// The version check runs off the main thread; Looper.prepare gives this thread its own
		// message queue before version() is called.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					version();
				} catch (Exception e) {
					e.printStackTrace();
					Looper.loop();
				}
			}
		}).start();

		initView();
		initEvent();
		setSelect(0);
	}

	private void version() {
		int coachTime = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		// The update URL is built the same way as the action list request, from the MD5 of the
		// stored coach time.
		String url_down = Constant.Updateversion
				+ MD5Util.md5(coachTime);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url_down,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String str = responseInfo.result;
							Gson gs = new Gson();
							JsonObject jo = gs.fromJson(str, JsonObject.class);
							JsonElement je = jo.get("status");
							String status = je.getAsString();
							// Only a status of "ok" is acted on; a malformed reply or a missing
							// field ends in the empty catch, so no dialog appears.
							if ("ok".equals(status)) {
								JsonObject object = jo
										.getAsJsonObject("data");
								versionUpdate = gs.fromJson(object,
										Version_Update.class);
								versionCode = versionUpdate.getId();
								versionSF = versionUpdate.getForce();
								versionUrl = versionUpdate.getUrl();
								versionDiscrip = versionUpdate.getRemark();
								versionTime = versionUpdate.getUpdated_at();
								versionName = versionUpdate.getVer();
								// The remote id travels as msg.what, so the comparison with the
								// installed version happens on the main thread.
								handler1.sendEmptyMessage(versionCode);
							}
						} catch (Exception e) {

						}

					}

					@Override
					public void onFailure(HttpException e, String s) {

						System.out.println(e.getMessage());
					}
				});

	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("请升级APP至版本" + versionName);
		builder.setMessage("" + versionDiscrip);
		// Not cancelable, so the back key cannot dismiss it; when versionSF is true no cancel
		// button is added below, leaving accept as the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				// The APK is written to external storage, so the download starts only when that
				// storage is mounted; otherwise a toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downFile(versionUrl);
				} else {
					Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡",
							Toast.LENGTH_SHORT).show();
				}

			}

			private void downFile(final String url) {
				pBar = new ProgressDialog(MainActivity.this);
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgress(0);

				pBar.show();
				new Thread() {
					public void run() {
						HttpClient client = new DefaultHttpClient();
						// Uses the versionUrl field rather than the url parameter; here both hold
						// the same value, because downFile is called with versionUrl.
						HttpGet get = new HttpGet(versionUrl);
						HttpResponse response;
						try {
							response = client.execute(get);
							HttpEntity entity = response.getEntity();
							int length = (int) entity.getContentLength();
							// The maximum is the byte length, so the running byte count can be
							// passed straight to setProgress; for example, 512 of 2048 bytes shows
							// a quarter done.
							pBar.setMax(length);
							InputStream is = entity.getContent();
							FileOutputStream fileOutputStream = null;
							// Takes the text after the last slash, so a URL ending in
							// /app/coach.apk saves the file as coach.apk in the root of external
							// storage.
							apkName = url.substring(url.lastIndexOf("/") + 1,
									url.length());
							if (is != null) {
								File file = new File(
										Environment
												.getExternalStorageDirectory(),
										apkName);
								fileOutputStream = new FileOutputStream(file);
								byte[] buf = new byte[1024];
								int ch = -1;
								int process = 0;

								// Copies in 1 KB chunks and adds each chunk's byte count to
								// process for the progress bar.
								while ((ch = is.read(buf)) != -1) {
									fileOutputStream.write(buf, 0, ch);
									process += ch;
									pBar.setProgress(process);
								}
							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							File apkFile = new File(
									Environment.getExternalStorageDirectory(),
									apkName);
							// The installer opens only when the downloaded archive belongs to this
							// app's package; any other file is deleted, and the progress dialog is
							// closed on the main thread.
							if (isUpdateOfThisApp(apkFile)) {
								down();
							} else {
								apkFile.delete();
								handler1.post(new Runnable() {
									public void run() {
										pBar.cancel();
									}
								});
							}
						} catch (Exception e) {
							// A network or I/O error also closes the progress dialog through the
							// main thread.
							e.printStackTrace();
							handler1.post(new Runnable() {
								public void run() {
									pBar.cancel();
								}
							});
						}
					}
				}.start();
			}
		});
		// For a non-forced update the cancel button simply closes the dialog and leaves the app as
		// it is.
		if (!versionSF) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		builder.create().show();
	}

	/**
	 * getPackageArchiveInfo reads the manifest from the APK file; it returns null if the file
	 * cannot be parsed, which counts as not an update.
	 */
	private boolean isUpdateOfThisApp(File apk) {
		PackageInfo info = getPackageManager().getPackageArchiveInfo(
				apk.getPath(), 0);
		return info != null && getPackageName().equals(info.packageName);
	}

	/**
	 * Called on the download thread, so closing the dialog and starting the install are posted to
	 * the main thread.
	 */
	private void down() {
		handler1.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Opens the saved file with the package-archive MIME type so the system installer handles it;
	 * apkName must already have been set by the download.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), apkName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void initEvent() {
		mHome.setOnClickListener(this);
		mTabCircle.setOnClickListener(this);
		mTabMy.setOnClickListener(this);
	}

	private void initView() {

		m1 = (TextView) findViewById(R.id.mainben);
		m2 = (TextView) findViewById(R.id.mainfa);
		m3 = (TextView) findViewById(R.id.mainwo);

		mplay = (ImageView) findViewById(R.id.play);
		mcircle = (ImageView) findViewById(R.id.cirlce);
		mmy = (ImageView) findViewById(R.id.my);

		mHome = (RelativeLayout) findViewById(R.id.id_training);
		mTabCircle = (RelativeLayout) findViewById(R.id.id_circle);
		mTabMy = (RelativeLayout) findViewById(R.id.id_my);
	}

	/**
	 * 设置导航
	 * 
	 * @param index
	 */
	private void setSelect(int index) {

		// Each fragment is added to id_content only on its first selection; later selections show
		// the kept instance, so its state survives tab switches. Hiding all of them first leaves
		// only the chosen one visible.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// 先隐藏所有的Fragment
		hideFragment(transaction);
		switch (index) {
		case 0:
			if (mTab01 == null) {
				mTab01 = new StudentsFragment();
				transaction.add(R.id.id_content, mTab01);
			} else {
				transaction.show(mTab01);
			}
			// Only the selected tab is highlighted here; onClick calls resetImgs first to return
			// the other tabs to grey.
			mplay.setBackgroundResource(R.drawable.myplan_on);
			m1.setTextColor(Color.rgb(255, 82, 0));
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = new PlanManageFragemnt();
				transaction.add(R.id.id_content, mTab02);
			} else {
				transaction.show(mTab02);
			}
			mcircle.setBackgroundResource(R.drawable.faxian_on);
			m2.setTextColor(Color.rgb(255, 82, 0));
			break;
		case 2:
			if (mTab03 == null) {
				mTab03 = new MyFragment();
				transaction.add(R.id.id_content, mTab03);
			} else {
				transaction.show(mTab03);
			}
			mmy.setBackgroundResource(R.drawable.me_on);
			m3.setTextColor(Color.rgb(255, 82, 0));
			break;

		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏所有的Fragment
	 * 
	 * @param transaction
	 */
	private void hideFragment(FragmentTransaction transaction) {
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
	}

	@Override
	public void onClick(View v) {
		// Returns all three tab icons and labels to their grey state before setSelect highlights
		// the tapped one.
		resetImgs();
		switch (v.getId()) {
		case R.id.id_training:
			setSelect(0);
			break;
		case R.id.id_circle:
			setSelect(1);
			break;
		case R.id.id_my:
			setSelect(2);
			break;

		default:
			break;
		}
	}

	private void resetImgs() {
		mplay.setBackgroundResource(R.drawable.myplan_no);
		m1.setTextColor(Color.rgb(118, 118, 118));
		mcircle.setBackgroundResource(R.drawable.faxian_no);
		m2.setTextColor(Color.rgb(118, 118, 118));
		mmy.setBackgroundResource(R.drawable.me_no);
		m3.setTextColor(Color.rgb(118, 118, 118));
	}

	/**
	 * After the system recreates the activity, saved fragments are reattached before setSelect
	 * runs. Catching them here fills the tab fields, so setSelect shows the restored fragment
	 * instead of adding a second copy.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (mTab01 == null && fragment instanceof StudentsFragment) {
			mTab01 = (StudentsFragment) fragment;
		} else if (mTab02 == null && fragment instanceof PlanManageFragemnt) {
			mTab02 = (PlanManageFragemnt) fragment;
		} else if (mTab03 == null && fragment instanceof MyFragment) {
			mTab03 = (MyFragment) fragment;
		}
	}

}
