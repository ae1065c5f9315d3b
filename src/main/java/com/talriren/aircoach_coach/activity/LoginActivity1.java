/*
 * Coach login screen: it checks the phone number and password, posts them with a time-based token
 * to the login endpoint, and routes on the account status returned. The reply's data object is
 * parsed first as `DataET` and, if anything in that branch throws, again as `DataTT`. Both
 * branches save the guid and then open a registration-supplement screen or a state screen, or, for
 * "normal" accounts, log into the chat SDK as "coach_<coach id>". `loginHX` then loads local
 * groups and conversations, seeds three fixed contacts and opens `MainActivity`. An "err token."
 * reply stores the server/device clock difference and calls `login` again, which builds a new
 * token.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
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
import com.talriren.aircoach_coach.entity.DataET;
import com.talriren.aircoach_coach.entity.DataTT;
import com.talriren.aircoach_coach.entity.MD5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity1 extends Activity implements View.OnClickListener {

	private EditText editName;
	private EditText editPwd;
	private View viewLogin;

	private String name;
	private String pwd;
	/**
	 * The last parsed login payload; a successful reply fills `dataET`, or `dataTT` when the
	 * `DataET` path throws.
	 */
	private DataET dataET;
	private DataTT dataTT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login1);
		initView();
	}

	private void initView() {
		this.findViewById(R.id.back).setOnClickListener(this);
		this.findViewById(R.id.forget_pwd).setOnClickListener(this);
		this.findViewById(R.id.register).setOnClickListener(this);
		editName = (EditText) this.findViewById(R.id.name);
		editPwd = (EditText) this.findViewById(R.id.pwd);
		viewLogin = this.findViewById(R.id.login);
		viewLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login) {
			login();
		} else if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.forget_pwd) {
			startActivity(new Intent(this, ForgetPwdActivity.class));
		} else if (v.getId() == R.id.register) {
			startActivity(new Intent(this, RegisterActivity1.class));
		}
	}

	/**
	 * Checks run in this order: empty phone, `MD5Util.checkPhone`, empty password. Each failure
	 * shows a toast and sends nothing. The phone is saved under `COACH_PHONE` as soon as it is
	 * non-empty, before its format is checked. The password is hashed with `md6` before the checks
	 * run.
	 */
	private void login() {
		name = editName.getText().toString().trim();
		pwd = editPwd.getText().toString().trim();
		// 加密
		String passWord = MD5Util.md6(pwd);
		Boolean isMobile = MD5Util.checkPhone(name);
		if (name.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferencesUtil.set(this, Constant.COACH_PHONE, name);
			if (isMobile.equals(false)) {
				Toast.makeText(this, "手机号有误", Toast.LENGTH_SHORT).show();
			} else {
				if (pwd.length() == 0) {
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Seconds offset between the server and device clocks, written by the "err
					// token." branch below; the request token is its MD5.
					int coachTime = SharedPreferencesUtil.getInt(this,
							Constant.COACHTIME);
					AppProgressBar.checkAndCreateProgressBar(this);
					RequestParams params = new RequestParams();
					params.addBodyParameter("mobile", "" + name);
					params.addBodyParameter("password", passWord);
					params.addBodyParameter("token", "" + MD5Util.md5(coachTime));
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST, Constant.LOGIN_PASSWORD, params,
							new RequestCallBack<String>() {

								@Override
								public void onStart() {
								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									String result = responseInfo.result;
									Gson gson = new Gson();
									JsonObject json = gson.fromJson(result,
											JsonObject.class);
									JsonElement status = json.get("status");
									String string = status.getAsString();
									if (string.equals("ok")) {
										JsonObject object = json
												.getAsJsonObject("data");
										// Any exception thrown anywhere in this block, even after
										// preferences were written or a screen was started, sends
										// control to the `DataTT` parse in the catch block.
										try {
											dataET = gson.fromJson(object,
													DataET.class);
											SharedPreferencesUtil
													.set(LoginActivity1.this,
															Constant.USER_NAME,
															dataET.getGuid());
											SharedPreferencesUtil
													.set(LoginActivity1.this,
															Constant.COACH_LAND_COACHID,
															""
																	+ dataET.getCoach_id());
									
											// Status routing: "new" opens supplementary
											// registration; "inAudit", "reject" (with the review
											// text as "jujue") and "ban" open `StateActivity` with
											// the state; "normal" goes on to the chat login.
											if (dataET.getStatus().equals(
													"new")) {
												startActivity(new Intent(
														LoginActivity1.this,
														RegisterActivitysupply.class));
												AppProgressBar.closeProgressBar();
											} else if (dataET.getStatus()
													.equals("inAudit")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state",
														"inAudit");
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											} else if (dataET.getStatus()
													.equals("reject")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state",
														"reject");
												intent.putExtra("jujue",
														dataET.getReview());
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											} else if (dataET.getStatus()
													.equals("normal")) {
												// The coach id is stored as an int under `USERID`;
												// `InforUserActivity.chat` reads it back to build
												// "coach_<id>". A "normal" account with no coach id
												// leaves the progress bar open.
												if (dataET.getCoach_id() != null) {
													SharedPreferencesUtil
															.setInt(LoginActivity1.this,
																	Constant.USERID,
																	dataET.getCoach_id());
													loginHX("coach_"
															+ dataET.getCoach_id());
													AppProgressBar
															.closeProgressBar();
												}
											} else if (dataET.getStatus()
													.equals("ban")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state", "ban");
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											}
										} catch (Exception e) {
											dataTT = gson.fromJson(object,
													DataTT.class);
											SharedPreferencesUtil
													.set(LoginActivity1.this,
															Constant.USER_NAME,
															dataTT.getGuid());
											if (dataTT.getCoach_id() != null) {
												// In this branch a present coach id only stores the
												// fixed value "uuid" under `COACH_LAND`; the numeric
												// id is stored later, only for "normal" status.
												SharedPreferencesUtil.set(LoginActivity1.this,Constant.COACH_LAND,"uuid");
											}
											if (dataTT.getStatus().equals(
													"new")) {
												
												startActivity(new Intent(
														LoginActivity1.this,
														RegisterActivitysupply.class));
												AppProgressBar.closeProgressBar();
											} else if (dataTT.getStatus()
													.equals("inAudit")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state",
														"inAudit");
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											} else if (dataTT.getStatus()
													.equals("reject")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state",
														"reject");
												intent.putExtra("jujue",
														dataTT.getReview());
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											} else if (dataTT.getStatus()
													.equals("normal")) {
												if (dataTT.getCoach_id() != null) {
													SharedPreferencesUtil
															.set(LoginActivity1.this,
																	Constant.USERID,
																	dataTT.getCoach_id());
													loginHX("coach_"
															+ dataTT.getCoach_id());
													AppProgressBar
															.closeProgressBar();
												}
											} else if (dataTT.getStatus()
													.equals("ban")) {
												Intent intent = new Intent(
														LoginActivity1.this,
														StateActivity.class);
												intent.putExtra("state", "ban");
												startActivity(intent);
												AppProgressBar.closeProgressBar();
											}
										}

									} else {
										// For a non-ok status, "data" holds a plain message
										// string, which is matched exactly against the known
										// replies below.
										JsonElement data = json.get("data");
										String s = data.getAsString();
										if (s.equals("password wrong")) {
											Toast.makeText(LoginActivity1.this,
													"密码错误", Toast.LENGTH_SHORT)
													.show();
										} else if (s
												.equals("mobile dose not exist")) {
											Toast.makeText(LoginActivity1.this,
													"请注册", Toast.LENGTH_SHORT)
													.show();
											startActivity(new Intent(
													LoginActivity1.this,
													RegisterActivity1.class));
										} else if ("err token.".equals(s)) {
											// The server returns its own time in seconds. For
											// example, a server time of 5000 and a device time of
											// 4970 store 30, so the retried `login()` hashes an
											// offset of 30 instead of the old value.
											JsonElement time = json.get("time");
											String timeString = time
													.getAsString();
											long newTime = Long
													.parseLong(timeString);
											long myTime = Math
													.round(new Date().getTime() / 1000.0);
											long coachTime = newTime - myTime;
											SharedPreferencesUtil.setInt(
													LoginActivity1.this,
													Constant.COACHTIME,
													(int) coachTime);
											login();
										} else {
											Toast.makeText(LoginActivity1.this,
													"登录失败", Toast.LENGTH_SHORT)
													.show();
										}
										AppProgressBar.closeProgressBar();
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									AppProgressBar.closeProgressBar();
									// On a network failure, `USER_NAME` is overwritten with the
									// literal text "USER_NAME", replacing any guid saved earlier.
									SharedPreferencesUtil.set(
											LoginActivity1.this,
											Constant.USER_NAME, "USER_NAME");
									Toast.makeText(LoginActivity1.this, "登录失败",
											Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		}

	}

	/**
	 * Chat-SDK login with the fixed `Constant.HX_PWD`. On success it records the user and password
	 * in `DemoApplication`, loads local groups and conversations, and seeds contacts. If any of
	 * that throws, it logs out on the UI thread, shows a failure toast and returns without opening
	 * the main screen. A failed nick update is only logged; `MainActivity` is then started and
	 * this screen finishes.
	 */
	private void loginHX(final String user) {
		EMChatManager.getInstance().login(user, Constant.HX_PWD,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						DemoApplication.getInstance().setUserName(user);
						DemoApplication.getInstance().setPassword(Constant.HX_PWD);
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							// ** manually load all local groups and
							// conversations in case we are auto login
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true,null);
									Toast.makeText(getApplicationContext(),
											R.string.login_failure_failed, Toast.LENGTH_SHORT)
											.show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick
												.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}

						// 进入主页面
						startActivity(new Intent(LoginActivity1.this,
								MainActivity.class));
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// Login errors only show a toast, posted through `runOnUiThread`; the user
						// stays on this screen.
						runOnUiThread(new Runnable() {
							public void run() {

								Toast.makeText(getApplicationContext(),
										"无效账号请切换账号", Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	/**
	 * Builds three fixed entries keyed "item_new_friends", "item_groups" and "item_robots", with
	 * nicks from string resources. The same map goes into the SDK helper's in-memory contact list
	 * and is saved through `UserDao`. Only the group and robot entries get an empty header.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(
				R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);


		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(LoginActivity1.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}

	/*
	 * 重写返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping `super` for the back key keeps the default back handling from running, so the
		// hardware key does not close this screen; the on-screen back view still calls `finish()`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
