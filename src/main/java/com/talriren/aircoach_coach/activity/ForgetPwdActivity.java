/*
 * Resets a coach's password by phone in two steps. getCode asks the server for a verification code
 * for the entered phone, stores the returned code in the code field and starts a 60-second
 * countdown on the get-code button. modifyPwd then checks the typed code against that stored value
 * and posts the phone, the new password and the code with role "coach". Both requests use the
 * shared async HTTP client from MyApplication and show AppProgressBar while they run, closing it
 * in their success and failure callbacks. onClick routes the back, confirm and get-code buttons to
 * these steps.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.widgets.AppProgressBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    /**
     * Inputs for the new password, the phone number and the code the user types; they are bound in
     * onCreate and are null until then.
     */
    private EditText editPwdNew, editPhone, editVerifyCode;
    private TextView btnGetCode;
    /**
     * Code returned by the server in getCode; it stays null until a request succeeds, and
     * modifyPwd refuses to submit while it is null or empty.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
        editPwdNew = (EditText) findViewById(R.id.pwd_new);
        editPhone = (EditText) findViewById(R.id.phone);
        editVerifyCode = (EditText) findViewById(R.id.verify_code);
        btnGetCode = (TextView) findViewById(R.id.get_code);
        btnGetCode.setOnClickListener(this);
    }

    /**
     * Countdown receiver on the main thread, fed by the timer thread in getCode. Each message
     * carries the seconds left before decrementing, so what=60 shows 59, and what=1 gives 0, which
     * restores the label and makes the button clickable again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int time = msg.what - 1;
            if (time == 0) {
                btnGetCode.setText("获取验证码");
                btnGetCode.setClickable(true);
            } else {
                btnGetCode.setText("验证码已发送 " + time);
            }
        }
    };

    /**
     * Checks only that the phone is non-empty, then sends a GET with _type=json and phoneNum.
     */
    private void getCode() {
        String phone = editPhone.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("_type", "json");
        params.put("phoneNum", phone + "");
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().get(Constant.API_GET_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // Only an "ok" status stores the code and locks the button; any other status
                    // just closes the progress bar and leaves the button usable.
                    if (json.get("status").equals("ok")) {
                        code = json.getString("data");
                        btnGetCode.setClickable(false);
                        // Background timer that sends 60 messages one second apart, with what =
                        // 60, 59, ..., 1. The loop ends after the message carrying 1, and the
                        // handler does the final reset on the UI thread.
                        new Thread() {
                            @Override
                            public void run() {
                                int secondsLeft = 60;
                                do {
                                    SystemClock.sleep(1000);
                                    Message msg = Message.obtain();
                                    msg.what = secondsLeft--;
                                    handler.sendMessage(msg);
                                } while (secondsLeft != 0);
                            }
                        }.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                AppProgressBar.closeProgressBar();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: phone present, a
     * code already fetched, code typed, typed code equal to the stored one, new password present.
     * Only then is the POST sent.
     */
    private void modifyPwd() {
        String phone = editPhone.getText().toString().trim();
        String verifyCode = editVerifyCode.getText().toString().trim();
        if (phone.length() == 0) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((code == null) || (code.length() == 0)) {
            Toast.makeText(this, "未获取验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (verifyCode.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!code.equals(verifyCode)) {
            Toast.makeText(this, "验证码不匹配", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwdNew = editPwdNew.getText().toString().trim();
        if (pwdNew.length() == 0) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("_type", "json");
        params.put("cellphone", phone + "");
        params.put("newPassword", pwdNew);
        params.put("verifyCode", verifyCode);
        params.put("role", "coach");
        AppProgressBar.checkAndCreateProgressBar(this);
        // An "ok" status finishes the activity; any other status, unparseable JSON or an HTTP
        // failure all show the same failure toast.
        MyApplication.getInstance().getHttpClient().post(Constant.API_MODIFY_PWD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (json.get("status").equals("ok")) {
                        Toast.makeText(ForgetPwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                        ForgetPwdActivity.this.finish();
                    } else {
                        Toast.makeText(ForgetPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
                }
                // Sits after the try block so the progress bar closes whether parsing succeeded or
                // threw.
                AppProgressBar.closeProgressBar();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                AppProgressBar.closeProgressBar();
                Toast.makeText(ForgetPwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            modifyPwd();
        } else if (v.getId() == R.id.get_code) {
            getCode();
        }
    }
}
