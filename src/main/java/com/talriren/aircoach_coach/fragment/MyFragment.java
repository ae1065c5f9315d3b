/*
 * Shows the signed-in coach's profile. onCreateView inflates the layout, reads the coach id from
 * shared preferences and wires the views, and each onResume calls gethttp to fetch the coach
 * record again. gethttp shows a progress bar and sends a GET with the coach id. On an ok status it
 * parses the data object into details and hands off to updateCoachView, which fills the photo,
 * gender, texts and a horizontal image strip. details is shared by the callback, the click
 * handlers and the photo listener, and stays null until the first successful load. Clicks open the
 * publish, settings, money and full-size image screens.
 */
package com.talriren.aircoach_coach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.activity.ImageShower;
import com.talriren.aircoach_coach.activity.MyApplication;
import com.talriren.aircoach_coach.activity.MyMoneyActivity;
import com.talriren.aircoach_coach.activity.SettingActivity;
import com.talriren.aircoach_coach.adapter.CoachImgsAdapter;
import com.talriren.aircoach_coach.code.view1.PublishActivity1;
import com.talriren.aircoach_coach.entity.Coach_details;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.imageforBigger.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyFragment extends Fragment implements View.OnClickListener {
	int coachId;
	private Coach_details details;
	private ImageView imgPhoto;
	private ImageView imageView;
	private TextView txtName;
	private TextView txtGener;
	private TextView txtzizhi;
	private TextView txtGoodAt;
	private TextView txtIntro;
	private TextView jibie;
	private Button btn_talk;
	private Button btn_bind;
	private CoachImgsAdapter imgsAdapter;
	private HorizontalListView listView;
	/**
	 * URLs and ids of the coach's images at matching indexes, with img_detail holding the same
	 * Image objects; updateCoachView rebuilds all three on each load.
	 */
	ArrayList<String> tupian = new ArrayList<String>();
	ArrayList<Integer> Imgid =new ArrayList<Integer>();
	List<Coach_details.Image> img_detail = new ArrayList<Coach_details.Image>();
	private ImageView img;
	private View view;
	private TextView edit_style,edit_style1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_me, container, false);
		// Read once per view creation; gethttp uses this value for every later reload.
		coachId = SharedPreferencesUtil.getInt(getActivity(), Constant.USERID);
		initView();
		return view;
	}

	private void initView() {
		view.findViewById(R.id.more).setOnClickListener(this);
		imageView = (ImageView) view.findViewById(R.id.plan_bg);
		ImageLoader.getInstance().displayImage("drawable://2130837656", imageView);
		view.findViewById(R.id.back).setOnClickListener(this);
		btn_bind = (Button) view.findViewById(R.id.btn_bind);
		btn_bind.setOnClickListener(this);
		img = (ImageView) view.findViewById(R.id.img);
		imgPhoto = (ImageView) view.findViewById(R.id.photo);
		edit_style = (TextView) view.findViewById(R.id.edit_style);
		edit_style.setOnClickListener(this);
		edit_style1 = (TextView) view.findViewById(R.id.edit_style1);
		edit_style1.setOnClickListener(this);
		txtName = (TextView) view.findViewById(R.id.name);
		txtGener = (TextView) view.findViewById(R.id.gener);
		txtzizhi = (TextView) view.findViewById(R.id.zizhi);
		txtGoodAt = (TextView) view.findViewById(R.id.shanchang);
		txtIntro = (TextView) view.findViewById(R.id.intro);
		jibie = (TextView) view.findViewById(R.id.jibie);
		view.findViewById(R.id.setting).setOnClickListener(this);
		listView = (HorizontalListView) view.findViewById(R.id.list);
		
		imgPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), ImageShower.class);
				// details is null until the first load succeeds, so before then the viewer gets a
				// null path.
				intent.putExtra("path", details == null ? null : details.getFigure());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made on other screens show when the user returns.
		gethttp();
	}

	public void gethttp() {
		int exact = SharedPreferencesUtil.getInt(getActivity(),
				Constant.COACHTIME);
		// The URL joins COACH_INFORMATION, MD5Util.md5 of the stored COACHTIME value, the coach id
		// and a random number from 0 to 9998, so repeated requests use differing URLs.
		String CoachUrl = Constant.COACH_INFORMATION + MD5Util.md5(exact) + "&id="
				+ coachId + "&ver" + new Random().nextInt(9999);
		HttpUtils httpUtils = new HttpUtils();
		// Each branch of onSuccess and onFailure below closes this progress bar; the try makes an
		// exception while parsing or updating the views still close it.
		AppProgressBar.checkAndCreateProgressBar(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.GET, CoachUrl,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String str = responseInfo.result;
						Gson gs = new Gson();
						JsonObject jo = gs.fromJson(str, JsonObject.class);
						JsonElement je = jo.get("status");
						String status = je.getAsString();
						// Only an ok status replaces details; any other status just closes the
						// progress bar and leaves the current view as it is.
						if ("ok".equals(status)) {
							try {
								JsonObject object = jo.getAsJsonObject("data");
								details = gs.fromJson(object,
										Coach_details.class);
								updateCoachView();
								AppProgressBar.closeProgressBar();
							} catch (Exception e) {
								AppProgressBar.closeProgressBar();
							}
						} else {
							AppProgressBar.closeProgressBar();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						// The reply may arrive after the fragment has left its activity, in which
						// case getActivity returns null and no toast is shown.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "当前网络较差", Toast.LENGTH_SHORT).show();
						}
						System.out.println(e.getMessage());
					}
				});
	}

	/**
	 * 更新个人信息界面
	 */
	private void updateCoachView() {
		// Clearing first keeps repeated loads from appending the same images a second time.
		tupian.clear();
		Imgid.clear();
		img_detail.clear();
		// An empty or null figure skips the request and leaves the photo view as it was; otherwise
		// Volley loads it at most 400 by 400 pixels, showing coachno while loading and on error.
		if (details.getFigure()!=null&&details.getFigure().length()!=0) {
			MyApplication.getInstance()
			.getImageLoader()
			.get(details.getFigure(),
					com.android.volley.toolbox.ImageLoader.getImageListener(imgPhoto,
							R.drawable.coachno, R.drawable.coachno),
					400, 400);
		}

		if (details.getGender() != null) {
			// Any gender other than male shows the female text and icon; a null gender leaves both
			// views unchanged.
			if (details.getGender().equals("male")) {
				txtGener.setText("男");
				img.setImageResource(R.drawable.man);
			} else {
				img.setImageResource(R.drawable.woman);
				txtGener.setText("女");
			}
		}
		// tupian and Imgid are filled in the same order, so index 2 in each refers to the third
		// image of the response.
		for (int i = 0; i < details.getImage().size(); i++) {
			tupian.add(details.getImage().get(i).getUrl());
		}
		for (int i = 0; i < details.getImage().size(); i++) {
			Imgid.add(details.getImage().get(i).getId());
		}
		img_detail.addAll(details.getImage());
		// With no images the strip is hidden; otherwise a new adapter is built over img_detail on
		// each load.
		if(tupian.size() == 0||tupian == null){
			listView.setVisibility(View.GONE );
			
		}else{
			listView.setVisibility(View.VISIBLE);
			imgsAdapter = new CoachImgsAdapter(getActivity(), img_detail);
			listView.setAdapter(imgsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),ImagePagerActivity.class);
					// The viewer receives the URL and id lists plus the tapped position; for
					// example, position 1 opens at the second URL.
					intent.putStringArrayListExtra("images", tupian);
					intent.putIntegerArrayListExtra("ImageID", Imgid);
					intent.putExtra("image_index", position);
					startActivity(intent);

				}
			});
		}
		txtGoodAt.setText(details.getSpecialty() + "");
		// Both the qualification view here and the level view below show the title field.
		txtzizhi.setText(details.getTitle() + "");
		txtName.setText(details.getName() + "");
		jibie.setText(details.getTitle() + "");
		txtIntro.setText(details.getDiscription() + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			startActivity(new Intent(getActivity(), PublishActivity1.class));
			break;
		case R.id.setting:
			try {
				// Before the first load details is null, so this call throws and the catch shows
				// the poor-network toast instead of opening settings.
				if (details.getFigure() != null) {
					Intent it = new Intent(getActivity(), SettingActivity.class);
					it.putExtra("path", details.getFigure());
					startActivity(it);
				} else {
					startActivity(new Intent(getActivity(), SettingActivity.class));
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(),"当前网络较差", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_bind:
			startActivity(new Intent(getActivity(), MyMoneyActivity.class));
			break;
		default:
			break;
		}

	}
	
}
