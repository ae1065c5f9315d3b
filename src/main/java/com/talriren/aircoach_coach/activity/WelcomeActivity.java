/*
 * Shows a splash screen for about a second, then decides where the coach goes. A background thread
 * sends MSG_WELCOME to mHandler, which reads the saved guid from preferences and resets the stored
 * clock offset. With no guid the coach is sent to LoginActivity1. Otherwise login1 posts the guid
 * and a token to the server, and the account status in the reply picks the next screen. For a
 * normal account, loginHX signs in to the chat service, seeds local contacts and opens
 * MainActivity.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.talriren.aircoach_coach.entity.DataGuid;
import com.talriren.aircoach_coach.entity.MD5Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends Activity {

	/**
	 * The only message code mHandler handles; the splash thread sends it once.
	 */
	private static final int MSG_WELCOME = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// The wait runs on its own thread so the main thread can draw the layout. mHandler is a
		// field built with the activity on the main thread, before onCreate runs, so handleMessage
		// runs on the main thread and can start activities.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupt only cuts the wait short; the message is still sent.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(MSG_WELCOME);
			}
		}).start();
	}

	/**
	 * 欢迎页面停留时间到,进行登录或跳转到教练员登录页面
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WELCOME) {

				// 获取uuid
				String uuid = SharedPreferencesUtil.get(
						WelcomeActivity.this, Constant.USER_NAME);

				// 服务器与本地的时间差值初始化
				SharedPreferencesUtil.setInt(WelcomeActivity.this,
						Constant.COACHTIME, 0);

				// Because COACHTIME was just set to 0, the first token is always computed from an
				// offset of 0; only an "err token." reply stores a real offset. A null or empty
				// guid counts as logged out.
				if (uuid != null && uuid.length() != 0) {
					login1(uuid);
				} else {
					// uuid不存在,跳转至登录页面
					startActivity(new Intent(WelcomeActivity.this,
							LoginActivity1.class));
					finish();
				}
			}
		}
	};

	/**
	 * 登录操作,判断该用户的审核状态
	 */
	private void login1(final String guid) {
		// Offset in seconds between the server clock and the device clock, as stored after an "err
		// token." reply, or 0 right after the splash reset; the token is its MD5 through MD5Util.
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);

		RequestParams params = new RequestParams();
		params.addBodyParameter("guid", "" + guid);
		params.addBodyParameter("token", MD5Util.md5(exact) + "");

		AppProgressBar.checkAndCreateProgressBar(this);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constant.LOGIN_GUID, params,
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
						String body = responseInfo.result;
						Gson gson = new Gson();

						JsonObject jsonObject = gson.fromJson(body,
								JsonObject.class); // json串转换为JsonObject对象

						// 获取status里的内容
						JsonElement statusElement = jsonObject.get("status");
						String status = statusElement.getAsString();

						// Status "ok" carries a data object that is mapped onto DataGuid; any
						// other status goes to the token check in the else branch.
						if ("ok".equals(status)) {
							JsonObject object = jsonObject
									.getAsJsonObject("data");

							DataGuid dataGuid = gson.fromJson(object,
									DataGuid.class);// 转换为dataGuid对象

							// The account status picks the next screen: "new" goes to
							// RegisterActivitysupply, "inAudit", "reject" and "ban" go to
							// StateActivity with the state as an extra, and "normal" goes to the
							// chat login. Each branch that navigates here also finishes this
							// activity, so Back does not return to the splash.
							if (dataGuid.getStatus().equals("new")) {
								// 跳转至新账号激活activity
								startActivity(new Intent(WelcomeActivity.this,
										RegisterActivitysupply.class));
								finish();
							} else if (dataGuid.getStatus().equals("inAudit")) {
								// 跳转至新账户待审核状态
								Intent intent = new Intent(
										WelcomeActivity.this,
										StateActivity.class);
								intent.putExtra("state", "inAudit");
								startActivity(intent);
								finish();
							} else if (dataGuid.getStatus().equals("reject")) {
								// 跳转至教练员注册审核拒绝状态
								Intent intent = new Intent(
										WelcomeActivity.this,
										StateActivity.class);
								intent.putExtra("state", "reject");
								// For a rejection, the review text from DataGuid is passed under
								// the extra key "jujue".
								intent.putExtra("jujue", dataGuid.getReview());
								startActivity(intent);
								finish();
							} else if (dataGuid.getStatus().equals("normal")) {
								// 通过,登录成功,跳转主页
								if (dataGuid.getCoach_id() != null) {
									// The coach id is saved as USERID and also forms the chat
									// account name, so id 42 logs in as "coach_42". Only when
									// coach_id is present does this step and the chat login run.
									SharedPreferencesUtil
											.setInt(WelcomeActivity.this,
													Constant.USERID,
													dataGuid.getCoach_id());
									loginHX("coach_" + dataGuid.getCoach_id());
								}
							} else if (dataGuid.getStatus().equals("ban")) {
								// 跳转至教练员封号状态
								Intent intent = new Intent(
										WelcomeActivity.this,
										StateActivity.class);
								intent.putExtra("state", "ban");
								startActivity(intent);
								finish();
							}
						} else {

							// 若没数据返回,则有可能token失效,获取data数据
							try {
								// 获取data里的内容
								JsonElement dataElement = jsonObject.get("data");
								String data = dataElement.getAsString();
								// The server answers "err token." when the token does not match.
								// Its "time" field, in seconds, lets the client correct for clock
								// drift and try again.
								if ("err token.".equals(data)) {

									// 若token失效,则获取服务器时间,并于本地的时间进行比较作差记住
									JsonElement timeElement = jsonObject
											.get("time");
									String time = timeElement.getAsString();

									// Example: a server time of 5030 and a local time of 5000
									// (milliseconds divided by 1000 and rounded) give a duration
									// of 30. That value is stored as an int in COACHTIME, so the
									// retry hashes 30 instead of 0.
									long nowTime = Long.parseLong(time);
									long localTime = Math.round(new Date()
											.getTime() / 1000.0);
									long duration = (nowTime - localTime);

									// login1 then runs again from the start, with the guid read
									// back from preferences, and builds its token from this new
									// offset.
									SharedPreferencesUtil.setInt(
											WelcomeActivity.this,
											Constant.COACHTIME, (int) duration);

									// 获取uuid
									String uuid = SharedPreferencesUtil.get(
											WelcomeActivity.this,
											Constant.USER_NAME);
									// 再次进行登录操作
									login1(uuid);
								} else {
									// 其他情况登录失败,跳转至教练员登录页面
									Toast.makeText(WelcomeActivity.this, "登录失败",
											Toast.LENGTH_SHORT).show();
									startActivity(new Intent(
											WelcomeActivity.this,
											LoginActivity1.class));
									finish();
								}
							} catch (Exception e) {
								// Any exception in the else branch, such as a missing data or time
								// field or a time that is not a number, ends in the same failure
								// path as a plain error reply.
								Toast.makeText(WelcomeActivity.this, "登录失败",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(WelcomeActivity.this,
										LoginActivity1.class));
								finish();
							}
						}
						// Reached after every branch of the reply, including the branch that has
						// just started a retry.
						AppProgressBar.closeProgressBar();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 其他登录失败情况
						AppProgressBar.closeProgressBar();
						// Transport failures land here, as opposed to error replies from the
						// server, and also send the coach to LoginActivity1.
						Toast.makeText(WelcomeActivity.this, "登录失败",
								Toast.LENGTH_SHORT).show();
						startActivity(new Intent(WelcomeActivity.this,
								LoginActivity1.class));
						finish();
					}
				});
	}

	/**
	 * 登录环信账号
	 * 
	 * @param user
	 *            环信账号
	 */
	private void loginHX(final String user) {
		// The chat password is always Constant.HX_PWD; only the user name differs from coach to
		// coach.
		EMChatManager.getInstance().login(user, Constant.HX_PWD, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// The name and password are kept on DemoApplication before groups and
						// conversations are loaded.
						DemoApplication.getInstance().setUserName(user);
						DemoApplication.getInstance().setPassword(
								Constant.HX_PWD);
						// If loading groups or conversations, or seeding the contacts, throws, the
						// chat session is logged out and a toast shows on the UI thread. The
						// method then returns, so MainActivity is not opened and this activity is
						// not finished.
						try {
							// 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();

							// 处理好友和群组
							initializeContacts();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									DemoHXSDKHelper.getInstance().logout(true,
											null);
									Toast.makeText(
											getApplicationContext(),
											R.string.login_failure_failed,
											Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										DemoApplication.currentUserNick.trim());
						// A failed nickname update is only logged and does not stop entry to
						// MainActivity.
						if (!updatenick) {
							Log.e("LoginActivity1",
									"update current user nick fail");
						}
						// 进入主页面
						startActivity(new Intent(WelcomeActivity.this,
								MainActivity.class));
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, final String message) {
						// Shows the chat service's error message and sends the coach to
						// LoginActivity1, with the UI work posted through runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), ""
										+ message, Toast.LENGTH_SHORT).show();
								startActivity(new Intent(WelcomeActivity.this,
										LoginActivity1.class));
								finish();
							}
						});
					}
				});
	}

	/**
	 * Builds three fixed entries, for applications and notices, group chat and robots, each keyed
	 * by the same string as its username. They go first into the in-memory contact list of
	 * DemoHXSDKHelper and then into the database through UserDao.
	 */
	private void initializeContacts() {
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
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
		UserDao dao = new UserDao(WelcomeActivity.this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}
}
