/*
 * Shows the history of the user whose detail screen hosts this fragment, and reloads it on every
 * resume. initView binds the adapter to the history list once; loadUserTest then fetches the
 * records with the application's shared HTTP client and refills that same list in place, so
 * notifyDataSetChanged is enough to update the view. The progress bar opened before the request is
 * closed on success, on a parse error and on failure.
 */
package com.talriren.aircoach_coach.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.InforUserActivity;
import com.talriren.aircoach_coach.activity.MyApplication;
import com.talriren.aircoach_coach.adapter.MyTestAdapter1;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.UserHistory;
import com.talriren.aircoach_coach.entity.UserHistoryResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class UserHistoryFragment extends Fragment {
	private View view;
	MyTestAdapter1 adapter;
	private ImageView first_login_img;
	private ListView listView;
	/**
	 * Handed to the adapter in initView, so it must be changed in place and never reassigned.
	 */
	private  List<UserHistory> history = new ArrayList<UserHistory>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_user_history,container,false);
		initView();
		return view;
	}
	public void onResume() {
		super.onResume();
		loadUserTest();
	}
	private void initView() {
		first_login_img = (ImageView) view.findViewById(R.id.first_login_img);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new MyTestAdapter1(getActivity(), history);
		listView.setAdapter(adapter);		
	}

	private void loadUserTest() {
		int exact = SharedPreferencesUtil.getInt(getActivity(),
				Constant.COACHTIME);
		// The host must be InforUserActivity.
		String url = Constant.USER_HISTORY + MD5Util.md5(exact) + "&userId="+((InforUserActivity) getActivity()).getUserId();
		// Empty params: the token and the user id travel in the URL.
		RequestParams params = new RequestParams();
		AppProgressBar.checkAndCreateProgressBar(getActivity());
		MyApplication.getInstance().getHttpClient().get(url, params, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							UserHistoryResponse history1 = new Gson().fromJson(new String(responseBody), UserHistoryResponse.class);							
							if (history1!= null) {
								if (history1.getData() != null) {
									// A response with exactly one entry only shows the first-login
									// image and leaves the list unchanged; any other size, zero
									// included, hides the image and replaces the list.
									if (history1.getData().size() == 1) {
										first_login_img.setVisibility(View.VISIBLE);

									} else {
										first_login_img.setVisibility(View.GONE);
										history.clear();
										history.addAll(adapter.getCount(), history1.getData());
										adapter.notifyDataSetChanged();
									}
								}

							}
							AppProgressBar.closeProgressBar();

						} catch (Exception e) {
							// Errors are swallowed after closing the progress bar, so the list
							// keeps its previous contents.
							AppProgressBar.closeProgressBar();

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace();
						AppProgressBar.closeProgressBar();
					}
				});
	}
}
