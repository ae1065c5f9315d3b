/*
 * Collects a coach's ID card number plus front and back photos. Tapping either image slot sets
 * select to 1 or 2 and opens a single-image picker. onActivityResult shows the picked file in that
 * slot, shrinks it with revitionImageSize, and saveBitmap writes it as a JPEG whose name and path
 * go into that slot's fields. The confirm button validates the number and both slots, starts one
 * OSS upload thread per photo, and returns a Major holding the ID text and the two image URLs
 * through the ModelSingle singleton with RESULT_OK. The shared select field ties each tap to the
 * picker result that follows it.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.ixvinor.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.MD5Util;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 添加身份证
 * 使用返还
 */
public class IDCardActivity extends Activity implements View.OnClickListener {
    //上传阿里云所需工具
    private OSS oss;

    private EditText idcard;

    private String imgpath1 = "";
    private String imgpath2 = "";
    /**
     * Base for the returned image URLs, read from the coach.image system property with a fallback.
     * A file name is appended to it, matching the image/ prefix used as the object key in the
     * uploads.
     */
    private String imgURL = System.getProperty("coach.image", "http://image-test.example/image/");
    private ImageView img1, img2;
    /**
     * Names and local paths of the saved photos for slot 1 and slot 2. Only saveBitmap sets them,
     * and an empty imgpath blocks confirmation.
     */
    String file_name1;
    String file_name2;
    /**
     * Random value in 0..9998, fixed for each activity instance and combined with the phone and
     * the slot number into the saved file name. The two slots therefore never share a file, and
     * re-picking a slot overwrites its earlier file.
     */
    private int random;
    private String phone;
    Boolean ok = false;
    /**
     * Slot (1 or 2) that the pending picker result belongs to; onActivityResult and saveBitmap
     * both read it.
     */
    int select = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card);
        initView();
        random = new Random().nextInt(9999);
        phone = SharedPreferencesUtil.get(IDCardActivity.this, Constant.COACH_PHONE);
    }

    private void initView() {
        // OSS client settings: 15-second connect and socket timeouts, at most 5 requests at once,
        // and up to 2 retries on error.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(IDCardActivity.this, Tools.ENDPOINT, Tools.credetialProvider, conf);

        findViewById(R.id.back).setOnClickListener(this);
        img1 = (ImageView) findViewById(R.id.img1);
        img1.setOnClickListener(this);
        img2 = (ImageView) findViewById(R.id.img2);
        img2.setOnClickListener(this);
        idcard = (EditText) findViewById(R.id.idcard);
        findViewById(R.id.login).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;

            case R.id.img1:
                select = 1;
                showSystemPickerDialog();
                break;
            case R.id.img2:
                select = 2;
                showSystemPickerDialog();
                break;

            case R.id.login:

                // EditText.length counts untrimmed text, so whitespace-only input passes here and
                // is left to the validator after trimming.
                if (idcard.length() == 0) {
                    Toast.makeText(IDCardActivity.this, "身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                String card = idcard.getText().toString().trim();
                // A ParseException from the validator counts as an invalid number instead of
                // escaping the click handler.
                try {
                    ok = MD5Util.IDCardValidate(card);
                } catch (ParseException e) {
                    e.printStackTrace();
                    ok = false;
                }

                if (ok.equals(false)) {
                    Toast.makeText(IDCardActivity.this, "身份证号有误", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (imgpath1.length() == 0 || imgpath2.length() == 0) {
                    Toast.makeText(IDCardActivity.this, "请添加身份证正反面照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each upload runs on its own thread; the URLs below are built from the file names
                // without waiting for the uploads to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new PutObjectSamples(oss, "demo-bucket-test", "image/" + file_name1, imgpath1).asyncPutObjectFromLocalFile();
                    }
                }).start();
                if (imgpath2.length() == 0) {
                    Toast.makeText(IDCardActivity.this, "请添加身份证正反面照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new PutObjectSamples(oss, "demo-bucket-test", "image/" + file_name2, imgpath2).asyncPutObjectFromLocalFile();
                    }
                }).start();
                String url1 = imgURL + file_name1;
                String url2 = imgURL + file_name2;




                List<String> url = new ArrayList<>();
                url.add(url1);
                url.add(url2);


                // The trimmed ID card text is stored as the Major's name, with the two URLs as its
                // materials in slot order: front first, back second.
                final Major major = new Major();

                String name = idcard.getText().toString().trim();

                major.setName(name);
                major.setMaterials(url);
                if (!major.equals(null)) {
                    ModelSingle.getInstance().setModel(major);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }
    /**
     * 调用系统相册，单选
     */
    private void showSystemPickerDialog() {
        // Configures the picker for one image with the camera option shown; the result returns to
        // onActivityResult under PHOTO_REQUEST.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 1);
        // 设置模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, PHOTO_REQUEST);
    }

    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int CAMERA_REQUEST = 2;// 相机
    private static final int PHOTO_CLIP = 3;


    /**
     * 相册回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any OK result is treated as a picker result for the
        // current select slot. A cancelled result leaves the slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            if (path == null || path.size() <= 0) {
                return;
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.coachno)
                    .showImageForEmptyUri(R.drawable.coachno)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            if(select == 1){
                ImageLoader.getInstance().displayImage("file://" + path.get(0), img1, options);
            }else if(select == 2){
                ImageLoader.getInstance().displayImage("file://" + path.get(0), img2, options);
            }
            // The preview above loads the original file, while the stored copy is a downsized
            // re-encode in the ImgAirCoach folder under external storage.
            String about_path = path.get(0);
            try {
                Bitmap bitmap = revitionImageSize(about_path);
                String url = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/ImgAirCoach";
                String url1 = url + "/coach_img_register_idcard" + phone + random + select + ".jpg";
                File f = new File(url);
                if (!f.exists()) {
                    try {
                        f.mkdirs();
                    } catch (Exception e) {
                    }
                }
                saveBitmap(IDCardActivity.this, bitmap, url1);

            } catch (Exception e) {
                Toast.makeText(IDCardActivity.this, "系统相机异常", Toast.LENGTH_SHORT) .show();
            }
        }
    }

    /**
     * Decodes an image scaled so that neither side exceeds 1000 pixels. A first pass reads only
     * the bounds; i then grows until both sides shifted right by i fit, and the image is decoded
     * with inSampleSize 2^i. For 3000x2000, i=0 and i=1 leave 3000 and 1500 above 1000, while i=2
     * gives 750x500, so inSampleSize is 4. Returns null if the file cannot be read.
     */
    public static Bitmap revitionImageSize(String path) {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(
                    new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                // Once both shifted sides fit, the file is opened again and decoded at that sample
                // size, because the bounds pass consumed and closed the first stream.
                if ((options.outWidth >> i <= 1000)
                        && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(
                            new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0D, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }
                i += 1;
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes bm as a JPEG at quality 100 to path, replacing any existing file, and records the
     * file's name and path in the fields for the current select slot. If bm is null the output
     * file is still created but the slot fields stay untouched, so confirmation keeps asking for
     * the photo.
     */
    public void saveBitmap(Context context, Bitmap bm, String path) {
        Log.e("", "保存图片");
        try {

            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream out = new FileOutputStream(f);
            if (bm != null) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if(select == 1){
                    file_name1 = f.getName();
                    imgpath1 = f.getPath();
                }
                else if(select == 2){
                    file_name2 = f.getName();
                    imgpath2 = f.getPath();
                }
            }
            out.flush();
            out.close();
            Log.e("", "已经保存");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
