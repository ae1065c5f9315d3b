/*
 * Shows the coach's photos full screen in a pager, starting at the image_index extra, with a
 * position title such as 2/5. images and ids arrive from the intent as parallel lists, so position
 * i of one matches position i of the other. Delete posts the current photo's id, the coach id and
 * a time-based token to DELETE_IMG_COACH. When the server answers ok, the entry is removed from
 * both lists and the pager refreshes, or the screen closes once no photo is left.
 */
package com.talriren.aircoach_coach.imageforBigger.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.imageforBigger.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;

/**
 * 教练照片大图浏览, 可删除当前照片
 */
public class ImagePagerActivity extends Activity implements View.OnClickListener {

	private HackyViewPager pager;
	private TextView title;
	private ArrayList<String> images;
	/**
	 * Kept index-aligned with images; delete() only ever shrinks both together.
	 */
	private ArrayList<Integer> ids;
	private ImagePagerAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		images = getIntent().getStringArrayListExtra("images");
		ids = getIntent().getIntegerArrayListExtra("ImageID");
		// coachno is shown while loading, for an empty URI and on failure. Pictures are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coachno)
				.showImageForEmptyUri(R.drawable.coachno)
				.showImageOnFail(R.drawable.coachno)
				.cacheInMemory(true).cacheOnDisk(true).build();
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		pager = (HackyViewPager) findViewById(R.id.pager);
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// showTitle() is also called after the jump, so the title is set even when no page change
		// is reported.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		showTitle();
	}

	private void showTitle() {
		// Shows a 1-based position, e.g. item 1 of 3 photos reads 2/3.
		title.setText((pager.getCurrentItem() + 1) + "/" + images.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.delete:
			delete(pager.getCurrentItem());
			break;
		default:
			break;
		}
	}

	/**
	 * index is fixed when delete is pressed, so the photo removed after the answer is the one
	 * shown then, even if the user swipes during the request.
	 */
	private void delete(final int index) {
		int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", "" + ids.get(index));
		params.addBodyParameter("token", "" + MD5Util.md5(exact));
		params.addBodyParameter("coachId", "" + coachid);
		AppProgressBar.checkAndCreateProgressBar(this);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.DELETE_IMG_COACH, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						AppProgressBar.closeProgressBar();
						JsonObject jo = new Gson().fromJson(responseInfo.result, JsonObject.class);
						if ("ok".equals(jo.get("status").getAsString())) {
							Toast.makeText(ImagePagerActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
							// Both lists drop the same index to stay aligned.
							images.remove(index);
							ids.remove(index);
							if (images.size() == 0) {
								finish();
							} else {
								adapter.notifyDataSetChanged();
								showTitle();
							}
						} else {
							Toast.makeText(ImagePagerActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						Toast.makeText(ImagePagerActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is made per page and destroyItem removes it from the container.
			// isViewFromObject matches it because the view itself is the page key.
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(images.get(position), imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged() rebuild every page. Otherwise
			// the pager would keep the removed photo's view.
			return POSITION_NONE;
		}
	}
}
