/*
 * Collects an education level and two certificate photos, then returns them as a Major. Tapping a
 * photo slot records the slot in select and opens a single-image picker. onActivityResult previews
 * the chosen file, writes a downscaled JPEG copy into a folder on external storage through
 * revitionImageSize and saveBitmap, and starts a background upload of that copy. saveBitmap fills
 * in the slot's file name and path, which the confirm button checks and turns into the two
 * material URLs built from imgURL. select is shared state: it must be set before the picker opens
 * and must still hold the same value when the result arrives.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.ixvinor.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Major;
import com.talriren.aircoach_coach.entity.PutObjectSamples;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Screen for entering an education level plus two photos (diploma and degree). On confirm it hands
 * a one-item Major list to ModelSingle and returns RESULT_OK.
 */
public class StudyHistoryActivity extends Activity implements View.OnClickListener {
    private TextView study;
    private ImageView img1, img2;
    private String phone;
    /**
     * Drawn once per screen in the range 0 to 9998 and put into every local copy's name, together
     * with phone and the slot number.
     */
    private int random;
    /**
     * Empty until saveBitmap writes the slot's copy; the confirm button treats an empty path as no
     * photo yet.
     */
    private String imgpath1 = "";
    private String imgpath2 = "";
    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int CAMERA_REQUEST = 2;// 拍照
    private static final int PHOTO_CLIP = 3;// 裁剪
    private OSS oss;
    /**
     * Base URL for the materials; the system property coach.image overrides the built-in default.
     * Each material URL is this base plus the copy's file name.
     */
    private String imgURL = System.getProperty("coach.image", "http://images.sample-host.example/image/");
    /**
     * Names of the local copies. They end both the material URLs and the upload keys, so the two
     * always match.
     */
    String file_name1;
    String file_name2;
    /**
     * Which slot the current pick is for: 1 for img1, 2 for img2, 0 before any tap.
     */
    int select = 0;
    /**
     * Holds the Major built on confirm; the screen finishes right after the add.
     */
    private List<Major> majorss = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_history);
        initView();
        random = new Random().nextInt(9999);
        // phone is read once here and becomes part of every local file name.
        phone = SharedPreferencesUtil.get(this, Constant.COACH_PHONE);
    }

    private void initView() {
        // One OSS client per screen, shared by every upload: 15 s connect and socket timeouts, at
        // most 5 requests at once, and 2 retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        oss = new OSSClient(this, Tools.ENDPOINT, Tools.credetialProvider, conf);
        findViewById(R.id.back).setOnClickListener(this);
        img1 = (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2 = (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        study = (TextView) findViewById(R.id.study);
        study.setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // The checks run in this order and stop at the first gap, so only one toast shows:
                // level, then the diploma photo, then the degree photo.
                if (study.length() == 0) {
                    Toast.makeText(StudyHistoryActivity.this, "学历不能为空", Toast.LENGTH_SHORT).show();
                } else if (imgpath1.length() == 0) {
                    Toast.makeText(StudyHistoryActivity.this, "请上传学历照片", Toast.LENGTH_SHORT).show();
                } else if (imgpath2.length() == 0) {
                    Toast.makeText(StudyHistoryActivity.this, "请上传学位照片", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: with file_name1 set to coach_img_register_studyP421.jpg, url1 is
                    // imgURL followed by that name. The materials list keeps the diploma first and
                    // the degree second.
                    String url1 = imgURL + file_name1;
                    String url2 = imgURL + file_name2;
                    List<String> url = new ArrayList<>();
                    url.add(url1);
                    url.add(url2);
                    Major major = new Major();
                    String name = study.getText().toString().trim();
                    major.setName(name);
                    major.setMaterials(url);
                    majorss.add(major);
                    if (!majorss.equals(null)) {
                        // setResult carries no data, so whoever reads this result must take the
                        // Major list from the shared ModelSingle holder.
                        ModelSingle.getInstance().setModel(majorss);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            case R.id.img1:
                // select must be set before the picker opens, because onActivityResult and
                // saveBitmap read it to choose the slot.
                select = 1;
                showSystemPickerDialog();
                break;

            case R.id.img2:
                select = 2;
                showSystemPickerDialog();
                break;

            case R.id.study:
                AlertDialog.Builder builder = new AlertDialog.Builder(StudyHistoryActivity.this);
                builder.setTitle("选择学历");
                final String[] levels = {"初中", "高中(中专)", "大专(高职)", "本科", "硕士研究生", "博士研究生"};
                builder.setItems(levels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes levels, so the text is always one of the six listed
                        // levels.
                        study.setText("" + levels[which]);
                    }
                });
                builder.show();
                break;
        }
    }

    private void showSystemPickerDialog() {
        // Asks for exactly one image in single mode, with the camera offered inside the picker.
        Intent intent = new Intent(StudyHistoryActivity.this, MultiImageSelectorActivity.class);
        //是否显示相机
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 选择图片最大数
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        //设置模式 (支持 单选/MultiImageSelectorActivity.MODE_SINGLE 或者 多选/MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled pick leaves both slots as they were.
        if (resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (path != null && path.size() > 0) {
                // The coachno drawable shows until the file loads, and IN_SAMPLE_POWER_OF_2 lets
                // the loader shrink large photos by powers of two for the preview.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.coachno)
                        .showImageForEmptyUri(R.drawable.coachno)
                        .cacheInMemory().cacheOnDisc()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
                if (select == 1) {
                    // The preview comes straight from the picked file; the stored copy is written
                    // below.
                    ImageLoader.getInstance().displayImage("file://" + path.get(0), img1, options);
                } else if (select == 2) {
                    ImageLoader.getInstance().displayImage("file://" + path.get(0), img2, options);
                }

                try {
                    String about_path = path.get(0);
                    Bitmap bitmap = revitionImageSize(about_path);
                    String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImgAirCoach";
                    // Example: phone P, random 42 and slot 2 give
                    // .../ImgAirCache/coach_img_register_studyP422.jpg. A second pick for the same
                    // slot reuses this name, and saveBitmap deletes the older copy first.
                    String url1 = url + "/coach_img_register_study" + phone + random + select + ".jpg";
                    File f = new File(url);
                    if (!f.exists()) {
                        try {
                            // The folder must exist before saveBitmap opens its output stream
                            // there.
                            f.mkdirs();
                        } catch (Exception e) {

                        }
                    }
                    saveBitmap(StudyHistoryActivity.this, bitmap, url1);
                    // The ternary is evaluated after saveBitmap, so it passes the name just set
                    // for this slot.
                    upload(select == 1 ? file_name1 : file_name2, url1);
                } catch (Exception e) {
                    // Any failure while resizing, saving or starting the upload ends here with one
                    // toast; the preview set above stays.
                    Toast.makeText(StudyHistoryActivity.this, "系统相机异常", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Uploads the copy that saveBitmap has just written, under "image/" + its file name.
     */
    private void upload(final String fileName, final String path) {
        // Each upload gets a new thread, which keeps the request off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new PutObjectSamples(oss, "aircoach-test", "image/" + fileName, path).asyncPutObjectFromLocalFile();
            }
        }).start();
    }

    /**
     * Decodes a picture at a reduced size so that neither side exceeds 1000 pixels. A first pass
     * reads only the bounds. The loop finds the smallest shift i that brings both width and height
     * to 1000 or less, and the second pass decodes with inSampleSize 2^i. Example: 4000x3000 needs
     * i = 2, so the sample size is 4 and the bitmap is about 1000x750. A missing or unreadable
     * file leaves bitmap null.
     */
    public static Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000)
                        && (options.outHeight >> i <= 1000)) {
                    break;
                }
                i++;
            }
            in = new BufferedInputStream(
                    new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0D, i);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sets the current slot's name and path once the file is open; these feed the upload key and the
     * confirm checks. Writes JPEG at quality 100. With a null bitmap the file is still created,
     * but empty.
     */
    public void saveBitmap(Context context, Bitmap bm, String path) {
        Log.e("", "保存图片");
        try {
            File f = new File(path);
            // An older copy with the same name is removed first, so each slot keeps a single file
            // for this screen.
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            if (select == 1) {
                file_name1 = f.getName();
                imgpath1 = f.getPath();
            } else if (select == 2) {
                file_name2 = f.getName();
                imgpath2 = f.getPath();
            }
            if (bm != null)
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Log.e("", "已经保存");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
}
