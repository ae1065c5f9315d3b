/*
 * Shows the coach's students in a paged list that can be pulled to refresh, filtered from a
 * drop-down menu, and extended by scrolling to load more. Each load goes through gethttp, which
 * fetches one page asynchronously and appends it to the shared data list, or replaces the list
 * after a reset. It then signals the handler, which rebinds the adapter and makes item taps open a
 * student's detail screen. The fields page, hasMore and replaceList carry paging state between
 * refresh, onLoad and the response callback, so refresh must reset them before calling gethttp.
 * While resumed, the fragment also listens for chat events and refreshes the list on each one.
 */
package com.talriren.aircoach_coach.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.InforUserActivity;
import com.talriren.aircoach_coach.adapter.MyAdapter;
import com.talriren.aircoach_coach.entity.LoadListView;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.UserList;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class StudentsFragment extends Fragment implements LoadListView.ILoadListener, EMEventListener{
	
	MyAdapter adapter;
	LoadListView listview;
	/**
	 * Last page requested; gethttp increments it before sending, so 0 means the next request asks
	 * for page 1.
	 */
	int page = 0;
	/**
	 * Cleared when a response has no next page; onLoad then shows a toast instead of requesting
	 * more.
	 */
	private Boolean hasMore = true;
	/**
	 * Total from the last successful response; the menu buttons copy it into the header.
	 */
	private int num;
	int coachid;
	/**
	 * 1 means the next successful response clears data before appending, so a refresh replaces the
	 * list; the callback sets it back to 0 so later pages append. A failed request leaves it at 1
	 * until a response succeeds.
	 */
	private int replaceList = 0;

	/**
	 * Selected filter: 0 is all users, 1 new users, 2 over a week without finishing a plan;
	 * showPopupWindow uses it to highlight the matching row.
	 */
	private int state = 0; //点击的那个
	private TextView student_style, student_numble;
	/**
	 * Base URL of the current filter, ending in coachId=; gethttp appends the id, page and a
	 * random suffix, and the menu buttons swap it.
	 */
	private String url_lists;
	PullRefreshLayout pullRefreshLayout;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_student, container, false);
		coachid = SharedPreferencesUtil.getInt(getActivity(), Constant.USERID);
		int exact = SharedPreferencesUtil.getInt(getActivity(),
				Constant.COACHTIME);
		// The full list is the default filter; the token is the MD5 of the COACHTIME preference.
		url_lists = (Constant.USER_LIST + MD5Util.md5((exact)) + "&coachId=");
		student_style = (TextView) view.findViewById(R.id.student_style);
		student_numble = (TextView) view.findViewById(R.id.student_numble);
		initView();		
		return view;
	}	
	private void  initView(){
		pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		pullRefreshLayout.setRefreshStyle(1);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
		
        view.findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Any exception while building or showing the popup is swallowed, so the tap
					// then does nothing visible.
					showPopupWindow(view);
				
				} catch (Exception e) {
				}
			}
		});
		
	}
	@Override
	public void onResume() {
		super.onResume();
		hasMore = true;
		replaceList = 1;
		// Starts again at page 1, as refresh does, since the response replaces the whole list.
		page = 0;

		// gethttp is asynchronous, so showListView here binds the adapter to whatever data already
		// holds; the fresh page arrives later through the handler.
		gethttp();
		showListView(data);
		if (adapter != null)
			adapter.notifyDataSetChanged();

		// 注册接收消息广播
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
	}

	@Override
	public void onPause() {
		// Paired with the registration in onResume, so chat events trigger refreshes only while
		// the fragment is resumed.
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onPause();
	}
	/**
	 * 刷新
	 */
	private void refresh() {
		// Resets paging before gethttp, so the request asks for page 1 and its response replaces
		// the list instead of appending.
		replaceList = 1;
		hasMore = true;
		page = 0;
		gethttp();
		showListView(data);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
	}
	/**
	 * 弹出选择的框
	 */
	private void showPopupWindow(View view) {

		int exact = SharedPreferencesUtil.getInt(getActivity(), Constant.COACHTIME);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_window_layout, null);
		final TextView button1 = (TextView) contentView.findViewById(R.id.button1);
		final TextView  button2 = (TextView) contentView.findViewById(R.id.button2);
		final TextView  button3 = (TextView) contentView.findViewById(R.id.button3);
		final ImageView img1 = (ImageView) contentView.findViewById(R.id.img1);
		final ImageView img2 = (ImageView) contentView.findViewById(R.id.img2);
		final ImageView img3 = (ImageView) contentView.findViewById(R.id.img3);
		// Highlights the current filter's row in orange with its marker image; state 0, or any
		// value other than 1 or 2, selects the first row.
		if (state == 1) {
			button1.setTextColor(Color.rgb(255, 255, 255));
			button2.setTextColor(Color.rgb(255, 82, 0));
			button3.setTextColor(Color.rgb(255, 255, 255));
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.VISIBLE);
			img3.setVisibility(View.GONE);
		} else if (state == 2) {
			button1.setTextColor(Color.rgb(255, 255, 255));
			button2.setTextColor(Color.rgb(255, 255, 255));
			button3.setTextColor(Color.rgb(255, 82, 0));
			img1.setVisibility(View.GONE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.VISIBLE);

		} else {
			button3.setTextColor(Color.rgb(255, 255, 255));
			button2.setTextColor(Color.rgb(255, 255, 255));
			button1.setTextColor(Color.rgb(255, 82, 0));
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);

		}

		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Each button swaps the base URL, header label and state, repeats the
					// highlighting, then refreshes from page 1. The count written here is the
					// previous response's total until the new response overwrites it.
					url_lists = (Constant.USER_LIST + MD5Util.md5((exact)) + "&coachId=");
					student_style.setText("全部用户");
					student_numble.setText("" + num);
					state = 0;
					button3.setTextColor(Color.rgb(255, 255, 255));
					button2.setTextColor(Color.rgb(255, 255, 255));
					button1.setTextColor(Color.rgb(255, 82, 0));
					img1.setVisibility(View.VISIBLE);
					img2.setVisibility(View.GONE);
					img3.setVisibility(View.GONE);
					refresh();
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				url_lists = (Constant.USER_NEW_LIST + MD5Util.md5((exact)) + "&coachId=");
				student_style.setText("新用户");
				student_numble.setText("" + num);
				state = 1;
				button1.setTextColor(Color.rgb(255, 255, 255));
				button2.setTextColor(Color.rgb(255, 82, 0));
				button3.setTextColor(Color.rgb(255, 255, 255));
				img1.setVisibility(View.GONE);
				img2.setVisibility(View.VISIBLE);
				img3.setVisibility(View.GONE);
				refresh();
			}
		});

		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				url_lists = (Constant.USER_NEXT_LIST + MD5Util.md5((exact)) + "&coachId=");
				student_style.setText("一周以上未完成计划");
				student_numble.setText("" + num);
				state = 2;
				button1.setTextColor(Color.rgb(255, 255, 255));
				button2.setTextColor(Color.rgb(255, 255, 255));
				button3.setTextColor(Color.rgb(255, 82, 0));
				img1.setVisibility(View.GONE);
				img2.setVisibility(View.GONE);
				img3.setVisibility(View.VISIBLE);
				refresh();
			}
		});

		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Touches pass through unchanged because the interceptor returns false; it only logs.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("tester", "onTouch : ");

				return false;
			}
		});

		// A PopupWindow dismisses on outside touches only when it has a background, at least on
		// older Android versions; a transparent one keeps that background invisible.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(view);
	}

	/**
	 * The first call creates the adapter and makes this fragment the list's load-more listener;
	 * later calls hand the same data list to adapter.onDateChange.
	 */
	private void showListView(ArrayList<UserList.Data> data) {
		if (adapter == null) {
			listview = (LoadListView) view.findViewById(R.id.listview);
			listview.setInterface(this);
			adapter = new MyAdapter(getActivity(), data);

			listview.setAdapter(adapter);
		} else {
			adapter.onDateChange(data);
		}

	}

	/**
	 * Built in a field initializer, this handler uses the looper of the thread that constructs the
	 * fragment, normally the main thread, so list updates requested from the HTTP callback run
	 * there.
	 */
	private Handler hanlder = new Handler() {

		public void handleMessage(Message msg) {
			showListView(data);
			listview.loadComplete();
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped student reaches the next screen through the ModelSingle
					// singleton; the Intent carries no extras.
					ModelSingle.getInstance().setModel(
							StudentsFragment.this.data.get(position));
					startActivity(new Intent(getActivity(),
							InforUserActivity.class));
				}
			});
		};

	};

	/**
	 * The same list object serves the adapter, the response callback and the item listener; it is
	 * only cleared and refilled, never replaced.
	 */
	ArrayList<UserList.Data> data = new ArrayList<UserList.Data>();

	/**
	 * Each request adds a random 0–9998 number, so repeated requests for the same page have
	 * different URLs. Example: coachid 7 and page becoming 2 give url_lists + "7&page=2&ver1234".
	 */
	public void gethttp() {
		// The increment comes before sending so the URL carries the page being requested; the
		// last-page branch and onFailure both undo it.
		page++;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url_lists + coachid
				+ "&page=" + page+"&ver"+new Random().nextInt(9999),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String str = responseInfo.result;

							Gson gs = new Gson();
							JsonObject jo = gs.fromJson(str, JsonObject.class);
							// A null next_page_url marks the last page, so page is stepped back and
							// load-more is disabled. If the key is missing, this throws into the
							// catch below.
							if (jo.get("next_page_url").isJsonNull()) {
								page--;
								hasMore = false;
							}

							// A missing or non-numeric total throws into the catch, which skips
							// the list update but still stops the refresh spinner.
							num = jo.get("total").getAsInt();

							JsonArray dataArray = jo.getAsJsonArray("data");

							Type listType = new TypeToken<ArrayList<UserList.Data>>() {
							}.getType();
							ArrayList<UserList.Data> students = gs.fromJson(
									dataArray, listType);
							if (replaceList == 1) {
								data.clear();
								replaceList = 0;
							}
							student_numble.setText("" + num);
							data.addAll(students);
							// Sent only after data is filled, so the handler rebinds with the new
							// rows and ends the load-more footer.
							hanlder.sendEmptyMessage(0);
							AppProgressBar.closeProgressBar();
						} catch (Exception e) {
						}
						// Outside the try, so the pull-to-refresh indicator stops whether or not
						// parsing succeeded.
						pullRefreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						System.out.println(e.getMessage());
						// Steps page back so the next load-more asks for the same page again.
						page--;
						listview.loadComplete();
						pullRefreshLayout.setRefreshing(false);
					}
				});

	}

	@Override
	public void onLoad() {
		// loadComplete runs on every path: here when nothing remains, otherwise from the handler
		// or from onFailure.
		if (hasMore) {
			gethttp();
		} else {
			listview.loadComplete();
			Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// All three registered events refresh the list from page 1; a new message also raises a
		// notification first.
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();

			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);

			refreshUI();
			break;
		case EventOfflineMessage:
			refreshUI();
			break;
		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			break;
		}
	}
	
	private void refreshUI() {
		// refresh touches views, so it is posted to the UI thread whatever thread delivered the
		// event.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				refresh();
			}
		});

	}
}
