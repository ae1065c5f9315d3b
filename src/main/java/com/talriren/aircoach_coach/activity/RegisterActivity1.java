/*
 * Runs the first registration step for a coach: the user enters a phone number, requests an SMS
 * verification code, and submits the code plus a password typed twice. send() checks the phone and
 * posts it to SEND_CODE; on an "ok" status it disables the send button, and a background thread
 * feeds one-second ticks to handler, which shows the countdown and re-enables the button at the
 * end. next() checks the form, saves the phone under COACH_PHONE, and posts the registration; on
 * "ok" it stores the returned data under USER_NAME and moves to RegisterActivitysupply. Both
 * requests carry a token from MD5Util.md5 of the int stored under COACHTIME and show a progress
 * bar that each callback path closes.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.MD5Util;

public class RegisterActivity1 extends Activity implements View.OnClickListener{
    private ImageView back;
    private EditText phone,yzm,mm,qrmm;
    private TextView login,send;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * it can change the send button, which the countdown thread must not touch directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left, counting 60 down to 1, so the label shows one
            // less: what=60 shows "59" and what=1 gives 0, which restores the original text and
            // background and makes the button clickable again.
            int time = msg.what -1;
            if (time == 0){
                send.setText("获取验证码");
                send.setBackgroundResource(R.drawable.yes_btn_ma);
                send.setClickable(true);
            }else{
                send.setBackgroundResource(R.drawable.no_btn_ma);

                // Any value from 59 down to 1 keeps the disabled background and shows the bare
                // number.
                send.setText(time+"");//更改倒计时文本
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_1);
        initView();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.phone);
        yzm = (EditText) findViewById(R.id.yzm);
        mm = (EditText) findViewById(R.id.mm);
        qrmm = (EditText) findViewById(R.id.qrmm);
        login = (TextView) findViewById(R.id.login);
        login.setOnClickListener(this);
        send = (TextView) findViewById(R.id.send);
        send.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.send:
                send();
                break;
            case R.id.login:
                next();
                break;
        }

    }
    /**
     * Checks stop at the first failure, in this order: empty phone, empty code, password under six
     * characters, then (after the phone is saved) a password without both letters and digits, then
     * a confirmation mismatch.
     */
    private void next() {
        if (phone.length()== 0){
            Toast.makeText(RegisterActivity1.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else if (yzm.length() == 0) {
            Toast.makeText(RegisterActivity1.this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        } else if (mm.length()<6) {
            Toast.makeText(RegisterActivity1.this, "密码不能为空且为六位及以上", Toast.LENGTH_SHORT).show();
            return;
        }else {
            String tel = phone.getText().toString().trim();
            // The phone is saved before the password rules run, so it is stored even when the
            // request below is never sent.
            SharedPreferencesUtil.set(RegisterActivity1.this,Constant.COACH_PHONE,tel);
            String code=yzm.getText().toString().trim();
            String mima=mm.getText().toString().trim();
            String again=qrmm.getText().toString().trim();
            Boolean isLetterDigit = MD5Util.isLetterDigit(mima);
            if (isLetterDigit.equals(false)){
                Toast.makeText(RegisterActivity1.this,"密码必须包括英文和数字",Toast.LENGTH_SHORT).show();
                return;
            }
            else if (!mima.equals(again)){
                Toast.makeText(RegisterActivity1.this,"两次输入密码不一致",Toast.LENGTH_SHORT).show();
                return;
            }

            int exact =SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
            RequestParams params = new RequestParams();
            AppProgressBar.checkAndCreateProgressBar(RegisterActivity1.this);
            // The password goes out as MD5Util.md6 of the trimmed text, never as typed.
            params.addBodyParameter("token",""+MD5Util.md5(exact));
            params.addBodyParameter("mobile",""+tel);
            params .addBodyParameter("password",""+MD5Util.md6(mima));
            params .addBodyParameter("verify",""+code);
            HttpUtils http = new HttpUtils();
            // Only a reply with status "ok" leaves this screen; every other outcome keeps the form
            // filled so the user can retry.
            http.send(HttpRequest.HttpMethod.POST,Constant.REGISTER_FIRST, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    try {
                        String str = responseInfo.result;
                        Gson gs = new Gson();
                        JsonObject jo = gs.fromJson(str,JsonObject.class);
                        JsonElement je = jo.get("status");
                        JsonElement je1 = jo.get("data");
                        // data is read before status is checked, so a reply without a string
                        // "data" field throws even when status is "ok" and lands in the catch
                        // below, which closes the progress bar without any toast.
                        String data = je1.getAsString();
                        String status = je.getAsString();
                        if ("ok".equals(status)){
                            // On success the returned data is stored under USER_NAME before this
                            // screen is replaced by RegisterActivitysupply.
                            SharedPreferencesUtil.set(RegisterActivity1.this, Constant.USER_NAME,data);
                            startActivity(new Intent(RegisterActivity1.this,RegisterActivitysupply.class));
                            finish();
                        }else {
                            // The server's "mobile exists" reply gets its own message; any other
                            // non-ok reply gets the generic failure toast.
                            if (data.equals("mobile exists")){
                                Toast.makeText(RegisterActivity1.this,"用户已存在",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(RegisterActivity1.this,"注册失败",Toast.LENGTH_SHORT).show();
                            }
                        }
                        AppProgressBar.closeProgressBar();
                    }catch (Exception e){
                        e.printStackTrace();
                        AppProgressBar.closeProgressBar();
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {
                    // A network failure here only hides the progress bar, while send() also shows
                    // a toast.
                    AppProgressBar.closeProgressBar();
                }
            });

        }
    }
    /**
     * Requests the SMS code; the phone must be non-empty and pass MD5Util.checkPhone before
     * anything is sent.
     */
    private void send() {
        if (phone.length()== 0){
            Toast.makeText(RegisterActivity1.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }else {
            String ph = phone.getText().toString().trim();
            Boolean isMobile = MD5Util.checkPhone(ph);
            if (isMobile.equals(false)){
                Toast.makeText(RegisterActivity1.this,"手机号有误",Toast.LENGTH_SHORT).show();
                return;
            }
        int exact =SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
        RequestParams params = new RequestParams();
        AppProgressBar.checkAndCreateProgressBar(RegisterActivity1.this);
        params.addBodyParameter("token",""+MD5Util.md5(exact));
        params.addBodyParameter("mobile",""+ph);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Constant.SEND_CODE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String str = responseInfo.result;
                    Gson gs = new Gson();
                    JsonObject jo = gs.fromJson(str,JsonObject.class);
                    JsonElement je = jo.get("status");
                    String status = je.getAsString();
                    if ("ok".equals(status)){
                    // Clicks stay blocked for the whole countdown; handler turns them back on when
                    // the last tick arrives.
                    send.setClickable(false);
                    Toast.makeText(RegisterActivity1.this,"已发送",Toast.LENGTH_SHORT).show();
                        new Thread(){
                            @Override
                            public void run() {
                                // Sends 60 messages, with what running from 60 down to 1, each
                                // after a one-second sleep, so the button stays disabled for about
                                // 60 seconds; during the first second the label still shows its
                                // old text.
                                for(int i=60;i>0;i--){
                                    SystemClock.sleep(1000);
                                    Message msg = Message.obtain();
                                    msg.what = i;//把秒数设置进去，在handler中更新控件
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                    }else {
                        Toast.makeText(RegisterActivity1.this,"发送失败，请重试",Toast.LENGTH_SHORT).show();
                    }
                    // The progress bar closes on both the ok and the non-ok branch, and the catch
                    // closes it when the reply cannot be parsed.
                    AppProgressBar.closeProgressBar();
                }catch (Exception e){
                    e.printStackTrace();
                    AppProgressBar.closeProgressBar();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
            AppProgressBar.closeProgressBar();
                Toast.makeText(RegisterActivity1.this,"发送失败,网络异常",Toast.LENGTH_SHORT).show();
            }
        });

    }
    }

}
