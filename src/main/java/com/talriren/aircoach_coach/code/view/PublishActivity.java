/*
 * Lets the coach add a qualification made of a name and one or more photos. Each photo picked
 * through the image selector is turned into a bitmap by StudyHistoryActivity.revitionImageSize,
 * written as a JPEG into ImgAirCoach on external storage, shown in the grid and uploaded to OSS
 * from a background thread. A photo's URL is added to urls on the UI thread only after its upload
 * succeeds. confirm() requires a non-blank name and a non-empty urls, puts a Major into the
 * ModelSingle singleton and finishes with RESULT_OK. Subclasses reuse this photo flow through the
 * protected fields and replace confirm().
 */
package com.talriren.aircoach_coach.code.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.MultiImageView;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.StudyHistoryActivity;
import com.talriren.aircoach_coach.code.utils.CustomConstants;
import com.talriren.aircoach_coach.entity.Major;
import com.talriren.aircoach_coach.entity.PutObjectSamples;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 添加资质: 名称和照片, 照片压缩保存后上传, 确定后通过ModelSingle返回Major
 */
public class PublishActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult to the selector started from the grid's add button.
	 */
	private static final int PHOTO_REQUEST = 1;// 相册
	/**
	 * Base of every recorded photo URL, with the file name appended. It must point at the same
	 * image/ folder the upload key uses. The coach.image system property overrides it.
	 */
	private String imgURL = System.getProperty("coach.image", "http://images.sample-host.example/image/");
	private OSS oss;
	private String phone;
	/**
	 * random is drawn once per activity instance and index grows with every saved photo, so file
	 * names within one session do not repeat.
	 */
	private int random;
	private int index = 0;
	protected EditText name;
	protected MultiImageView grid;
	// 已上传照片的地址
	protected List<String> urls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		// One OSS client per activity, shared by every upload it starts.
		oss = new OSSClient(this, Tools.ENDPOINT, Tools.credetialProvider);
		random = new Random().nextInt(9999);
		phone = SharedPreferencesUtil.get(this, Constant.COACH_PHONE);
		name = (EditText) findViewById(R.id.name);
		grid = (MultiImageView) findViewById(R.id.grid);
		grid.setMaxImageNum(CustomConstants.MAX_IMAGE_SIZE);
		grid.setOnCustomClick(new MultiImageView.OnCustomClick() {
			@Override
			public void onItemClick(View v) {
			}

			@Override
			public void onAddBtn(View v) {
				Intent intent = new Intent(PublishActivity.this, MultiImageSelectorActivity.class);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
				// Single mode with a count of one, so each pick returns at most one path.
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
				startActivityForResult(intent, PHOTO_REQUEST);
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			confirm();
			break;
		default:
			break;
		}
	}

	protected void confirm() {
		String text = name.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
		} else if (urls.size() == 0) {
			Toast.makeText(this, "请上传照片", Toast.LENGTH_SHORT).show();
		} else {
			Major major = new Major();
			major.setName(text);
			// Major keeps this same list object, since its setter stores the reference.
			major.setMaterials(urls);
			ModelSingle.getInstance().setModel(major);
			// No Intent is returned; the caller reads the Major from ModelSingle.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK) {
			List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			if (path != null) {
				for (String p : path) {
					savePhoto(p);
				}
			}
		}
	}

	/**
	 * 压缩保存到ImgAirCoach, 显示并上传
	 */
	private void savePhoto(String path) {
		try {
			Bitmap bitmap = StudyHistoryActivity.revitionImageSize(path);
			String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImgAirCoach";
			// The mkdirs result is ignored because the folder may already exist. If the folder
			// cannot be made, opening the stream throws and the catch shows the toast.
			new File(dir).mkdirs();
			File f = new File(dir, "coach_img_publish" + phone + random + (index++) + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// The preview is added before the upload starts, so it shows even if that upload fails
			// and its URL never reaches urls.
			grid.addImage(bitmap);
			upload(f);
		} catch (Exception e) {
			Toast.makeText(this, "系统相机异常", Toast.LENGTH_SHORT).show();
		}
	}

	private void upload(final File f) {
		// The object key is image/ plus the file name, matching the URL built in uploadSuccess.
		final PutObjectSamples samples = new PutObjectSamples(oss, "aircoach-test", "image/" + f.getName(), f.getPath());
		samples.setUploadCallBack(new PutObjectSamples.UploadCallBack() {
			@Override
			public void uploadSuccess() {
				// The OSS callback arrives on a worker thread. Posting to the UI thread keeps
				// every change to urls on the thread that confirm() reads it from.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						urls.add(imgURL + f.getName());
					}
				});
			}

			@Override
			public void uploadFailure() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PublishActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		// The upload call is started off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				samples.asyncPutObjectFromLocalFile();
			}
		}).start();
	}
}
