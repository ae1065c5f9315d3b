/*
 * Binds a list of UserHistory records to rows of the item_my_test layout, one row per record, and
 * picks what to show from each record's type. The constructor builds the image display options and
 * runs UILImageLoader.initImageLoader before the list asks for any row. getView inflates a row
 * only once and caches its child views in a ViewHolder kept as the row's tag, so each later reuse
 * only rewrites those views. Records of type coach, test and plan each turn different sections on
 * or off and fill them from getContent(), and any other type hides the row.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvinor.UILImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.UserHistory;

import java.util.List;

public class MyTestAdapter1 extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, and getCount reads its size on each call, so changes the
	 * caller makes appear once the list is refreshed.
	 */
	private List<UserHistory> data;

	private DisplayImageOptions options;// 设置显示图片的参数

	public MyTestAdapter1(Context context, List<UserHistory> data) {
		this.context = context;
		this.data = data;

		// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
		this.options = new DisplayImageOptions.Builder()
				// 设置图片下载期间显示的图片
				.showImageOnLoading(R.drawable.coachno)
						// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.coachno)
						// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.coachno)
						// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
						// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
						// 构建完成
				.build();
		// Runs with the application context, after the options are built and before getView can
		// call ImageLoader.getInstance().
		UILImageLoader.initImageLoader(context.getApplicationContext());

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder as the tag, so inflating and the
		// findViewById lookups happen only when convertView is null.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with a null parent, so the layout parameters on the item's root are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.item_my_test, null);

			viewHolder.history_point = (LinearLayout) convertView
					.findViewById(R.id.history_point);
			viewHolder.history_lishi = (LinearLayout) convertView
					.findViewById(R.id.history_lishi);
			viewHolder.fuWO = (LinearLayout) convertView
					.findViewById(R.id.layout_fuWO);

			viewHolder.defen = (TextView) convertView.findViewById(R.id.defen);
			viewHolder.test0 = (TextView) convertView.findViewById(R.id.test0);
			viewHolder.test1 = (TextView) convertView.findViewById(R.id.test1);
			viewHolder.test2 = (TextView) convertView.findViewById(R.id.test2);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.text_coach = (TextView) convertView
					.findViewById(R.id.text_coach);
			viewHolder.somename = (TextView) convertView
					.findViewById(R.id.somename);
			viewHolder.text_style = (TextView) convertView
					.findViewById(R.id.text_style);

			viewHolder.figure = (ImageView) convertView
					.findViewById(R.id.figure);
			viewHolder.img_dongzuo = (ImageView) convertView
					.findViewById(R.id.img_dongzuo);
			viewHolder.buju = (LinearLayout) convertView
					.findViewById(R.id.buju);
			viewHolder.plan_line = (ImageView) convertView
					.findViewById(R.id.plan_line);

			viewHolder.rootView = convertView
					.findViewById(R.id.root_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserHistory history = data.get(position);

		// Hidden first so a recycled row never keeps the visibility from its last record; each
		// known type turns it back on, and an unknown type leaves it hidden.
		viewHolder.rootView.setVisibility(View.GONE);
		// getType() must not be null, since equals is called on it. Coach rows show the avatar and
		// name block, hide the score block and buju, and load the image with the loader's default
		// options rather than options.
		if (history.getType().equals("coach")) {
			viewHolder.rootView.setVisibility(View.VISIBLE);
			viewHolder.figure.setVisibility(View.VISIBLE);
			viewHolder.history_point.setVisibility(View.GONE);
			viewHolder.history_lishi.setVisibility(View.VISIBLE);
			viewHolder.buju.setVisibility(View.GONE);
			viewHolder.text_coach.setVisibility(View.VISIBLE);
			viewHolder.plan_line.setImageResource(R.drawable.train_plan);
			ImageLoader.getInstance().displayImage(
					history.getContent().getFigure(), viewHolder.figure);
			viewHolder.somename.setText(""
					+ history.getContent().getName().toString());
			// String concatenation goes through String.valueOf, so a null created_at is shown as
			// the text null.
			viewHolder.time.setText("" + history.getCreated_at());
		} else if (history.getType().equals("test")) {
			viewHolder.rootView.setVisibility(View.VISIBLE);
			viewHolder.history_lishi.setVisibility(View.GONE);
			viewHolder.history_point.setVisibility(View.VISIBLE);
			viewHolder.plan_line.setImageResource(R.drawable.test_plan);
			viewHolder.defen.setText("" + history.getContent().getScore());
			viewHolder.test0.setText("" + history.getContent().getHeart());
			viewHolder.test1.setText("" + history.getContent().getBreath());
			viewHolder.test2.setText("" + history.getContent().getStrenth());
			viewHolder.time.setText("" + history.getCreated_at());
		} else if (history.getType().equals("plan")) {
			viewHolder.rootView.setVisibility(View.VISIBLE);
			viewHolder.plan_line.setImageResource(R.drawable.train_plan);
			viewHolder.history_point.setVisibility(View.GONE);

			viewHolder.figure.setVisibility(View.VISIBLE);
			viewHolder.history_lishi.setVisibility(View.VISIBLE);
			viewHolder.buju.setVisibility(View.VISIBLE);
			viewHolder.text_coach.setVisibility(View.GONE);

			viewHolder.text_style.setText("完成计划"
					+ history.getContent().getCount());
			// Feedback picks the badge: easy, kind and trouble map to three drawables, null falls
			// back to titlemid, and any other value leaves the badge unchanged.
			if (history.getContent().getFeedback() != null) {
				if (history.getContent().getFeedback().equals("easy")) {
					viewHolder.img_dongzuo.setImageResource(R.drawable.titleeasy);
				} else if (history.getContent().getFeedback().equals("kind")) {
					viewHolder.img_dongzuo.setImageResource(R.drawable.titlemid);
				} else if (history.getContent().getFeedback().equals("trouble")) {
					viewHolder.img_dongzuo.setImageResource(R.drawable.titletrouble);
				}
			} else {
				viewHolder.img_dongzuo.setImageResource(R.drawable.titlemid);
			}
			// Passes options, so coachno is shown while loading, for an empty URI and on failure,
			// and the image is cached in memory and on disk.
			ImageLoader.getInstance().displayImage(
					history.getContent().getFigure(), viewHolder.figure,
					options);

			// getName() must be non-null here, because toString() is called on its result.
			viewHolder.somename.setText(""
					+ history.getContent().getName().toString());
			viewHolder.time.setText("" + history.getCreated_at());
		} else {
			viewHolder.rootView.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up child views of one inflated row so that rebinding skips findViewById; it
	 * lives in the row's tag.
	 */
	static class ViewHolder {
		LinearLayout history_point;
		LinearLayout history_lishi;
		LinearLayout fuWO;

		TextView defen;
		TextView time;
		TextView power;
		TextView text_coach;
		TextView somename;
		TextView test0, test1, test2;
		TextView text_style;
		ImageView figure;
		ImageView img_dongzuo;
		LinearLayout buju;
		ImageView plan_line;
		View rootView;
	}

}
