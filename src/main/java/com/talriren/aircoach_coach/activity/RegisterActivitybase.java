/*
 * Collects the coach's profile (avatar, name, birthday, gender, city and description), puts it in
 * the ModelSingle singleton and ends with RESULT_OK. Tapping the avatar opens
 * MultiImageSelectorActivity for one image. onActivityResult previews that image, downscales it
 * with revitionImageSize and has saveBitmap write it as a JPEG under ImgAirCoach in external
 * storage, which sets file_name and imgpath. On submit, a set imgpath starts a background upload
 * of that file to OSS under "image/" plus file_name. next() then checks the fields and builds a
 * Base whose figure is imgURL plus the same file_name. The upload runs on its own thread and
 * next() does not wait for it before finishing the activity.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
import com.talriren.aircoach_coach.entity.Base;
import com.talriren.aircoach_coach.entity.PutObjectSamples;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class RegisterActivitybase extends Activity implements View.OnClickListener {
    private DatePickerDialog datePickerDialog;
    private TextView birthday, login;
    private EditText name;

    /**
     * Starts as "male" and only the radio group changes it, so a user who never touches the group
     * submits "male".
     */
    private String gender = "male";// 性别  male 或 female
    private EditText city, desc;
    private ImageView img;

    private OSS oss;
    /**
     * Drawn once per activity in 0..9998 and combined with the phone to name the saved avatar, so
     * repeated picks in one session write to the same file.
     */
    private int random;
    /**
     * Read from preferences under COACH_PHONE, which RegisterActivity1 writes when its form is
     * submitted.
     */
    private String phone;
    private String imgpath = "";
    /**
     * Base address for the avatar URL; the system property coach.image replaces the default when
     * set.
     */
    private String imgURL = System.getProperty("coach.image", "http://image-test.example/image/");
    /**
     * Holds the birthday that next() submits; it starts at 1987-01-01, so a date is present even
     * if the picker is never opened.
     */
    private String dateStr = "1987-01-01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_basic);
        initView();
        random = new Random().nextInt(9999);
        phone = SharedPreferencesUtil.get(this, Constant.COACH_PHONE);
    }

    private void initView() {

        //初始化OSS

        ClientConfiguration conf = new ClientConfiguration();
        // Each OSS request gets 15-second connect and socket timeouts, at most 5 run at once, and
        // a failed one is retried up to 2 times.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(this, Tools.ENDPOINT, Tools.credetialProvider, conf);

        findViewById(R.id.back).setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        birthday = (TextView) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        city = (EditText) findViewById(R.id.city);
        desc = (EditText) findViewById(R.id.desc);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);
        RadioGroup sexGroup = (RadioGroup) findViewById(R.id.sex_group);

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.sex_0) {
                    gender = "male";
                } else if (i == R.id.sex_1) {
                    gender = "female";
                }
            }
        });
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSystemPickerDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.login:
                if (imgpath == null) {
                    Toast.makeText(RegisterActivitybase.this, "eorr", Toast.LENGTH_LONG).show();
                    break;
                } else if (imgpath.length() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            new PutObjectSamples(oss, "aircoach-test", "image/" + file_name, imgpath).asyncPutObjectFromLocalFile();

                        }
                    }).start();

                }
                // 注册
                next();
                break;

            case R.id.birthday:
                // The dialog is built once and reused; its starting date is year 1987, month 0
                // (months are zero-based, so January) and day 1, matching dateStr's default.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            dateStr = formatDate(year, monthOfYear, dayOfMonth);
                            birthday.setText(dateStr);
                        }
                    }, 1987, 0, 1); // 年份 月份 日

                    dateStr = "1987-01-01";
                }

                datePickerDialog.show();
                break;

        }
    }

    private List<Base> baselist = new ArrayList<>();

    /**
     * Fields are checked in order and the first failure shows its toast and returns; file_name
     * stays null until saveBitmap succeeds, which makes a saved avatar required.
     */
    private void next() {
        if (file_name == null) {
            Toast.makeText(RegisterActivitybase.this, "请选择头像", Toast.LENGTH_SHORT).show();
            return;
        } else if (name.length() == 0) {
            Toast.makeText(RegisterActivitybase.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (dateStr.length() == 0) {
            Toast.makeText(RegisterActivitybase.this, "请选择生日", Toast.LENGTH_SHORT).show();
            return;
        } else if (gender.length() == 0) {
            Toast.makeText(RegisterActivitybase.this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        } else if (city.length() == 0) {
            Toast.makeText(RegisterActivitybase.this, "请填写常住城市", Toast.LENGTH_SHORT).show();
            return;
        } else if (desc.length() == 0) {
            Toast.makeText(RegisterActivitybase.this, "请填写简介30字以内", Toast.LENGTH_SHORT).show();
            return;
        }
        String coach_name, coach_birthday, coach_sex, coach_city, coach_desc,coach_icon;
        coach_name = name.getText().toString().trim();
        coach_birthday = dateStr.toString().trim();
        coach_sex = gender.toString().trim();
        coach_city = city.getText().toString().trim();
        coach_desc = desc.getText().toString().trim();
        // The figure URL is imgURL followed by the saved file's name, the same name that ends the
        // upload key.
        coach_icon = imgURL+file_name;


        Base base = new Base();
        base.setName(coach_name);
        base.setBirthday(coach_birthday);
        base.setGender(coach_sex);
        base.setDiscription(coach_desc);
        base.setFigure(coach_icon);
        base.setPosition(coach_city);

        if (!base.equals(null)) {
            // The collected profile is handed over through the ModelSingle singleton, not the
            // result intent.
            ModelSingle.getInstance().setModel(base);
            setResult(RESULT_OK);
            finish();
        }

    }

    // 格式化日期为 yyyy-MM-dd
    private static String formatDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

        // Clearing to the epoch first keeps the time fields at the epoch's values instead of the
        // current time; monthOfYear is zero-based, so formatDate(1990, 4, 9) gives 1990-05-09.
        cal.setTimeInMillis(0);
        cal.set(year, month, day);

        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        return sdf.format(date);
    }

    // 选择头像界面
    private static final int PHOTO_REQUEST = 1;// 相册
    private static final int CAMERA_REQUEST = 2;// 相机
    private static final int PHOTO_CLIP = 3;// 裁剪

    String file_name;// 图片名称

    private void showSystemPickerDialog() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 1);
        // select mode
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, PHOTO_REQUEST);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; any RESULT_OK result is read as the selector's select_result
        // list, and only its first path is used.
        if (resultCode == RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");

            if (path != null && path.size() > 0) {

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showStubImage(R.drawable.coachno).showImageForEmptyUri(R.drawable.coachno)
                        .cacheInMemory().cacheOnDisc()
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

                // The preview loads the original file through ImageLoader, while the copy below is
                // decoded separately for saving.
                ImageLoader.getInstance().displayImage("file://" + path.get(0), img, options);
                try {
                    String about_path = path.get(0);
                    Bitmap bitmap = revitionImageSize(about_path);// 初始图片
                    String url = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ImgAirCoach";// 存储路径

                    // Example: phone 555 and random 42 give ImgAirCoach/coach_icon_base55542.jpg.
                    String url1 = url + "/coach_icon_base" + phone + random + ".jpg";// 存储名称

                    File f = new File(url);// 创建文件夹对象
                    if (!f.exists()) {// 判断文件夹是否存在，如果不存在则创建文件夹
                        try {
                            f.mkdirs();
                        } catch (Exception e) {
                        }
                    }
                    saveBitmap(RegisterActivitybase.this, bitmap, url1);
                } catch (Exception e) {
                    // A failure while decoding or saving shows a toast and leaves file_name and
                    // imgpath at their previous values.
                    Toast.makeText(this, "系统相机异常", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    /**
     * Decodes the image at a power-of-two sample size so that both sides are at most 1000 pixels.
     * A first pass reads only the bounds. The loop then finds the smallest shift i that brings
     * width and height to 1000 or less, reopens the stream because the first pass consumed it, and
     * decodes with inSampleSize 2^i. Example: 3000x2000 fails at i=0 and at i=1 (1500), passes at
     * i=2 (750x500), and decodes with inSampleSize 4. An IOException makes it return null.
     */
    public static Bitmap revitionImageSize(String path) {
        Bitmap bitmap = null;
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int i = 0;
            while (true) {
                if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                    in = new BufferedInputStream(new FileInputStream(new File(path)));
                    options.inSampleSize = (int) Math.pow(2.0, i);
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    break;
                }

                i += 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * 图片保存到sdcard中
     */
    public void saveBitmap(Context context, Bitmap bm, String path) {
        Log.e("", "保存图片");
        try {
            File f = new File(path);

            // An existing file with the same name is deleted first, so a new pick with the same
            // phone and random replaces it.
            if (f.exists()) {
                f.delete();
            }

            FileOutputStream out = new FileOutputStream(f);
            if (bm != null) {
                // JPEG at quality 100; if bm is null, an empty file is still created and closed,
                // but neither field changes.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // file_name and imgpath are set only once the file is open and a bitmap is written.
                file_name = f.getName();
                imgpath = f.getPath();
            }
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
