/*
 * Binds a list of Actions to item_actions rows, showing each action's name and figure image. The
 * constructor builds one set of image options and sets up the image loader through UILImageLoader.
 * The options show coachno while loading, for an empty URI and on failure, and cache images in
 * memory and on disk. getView reuses these options for every row.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvinor.UILImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Actions;

import java.util.List;

public class AnAdapter extends BaseAdapter {

	private Context context;
	private List<Actions> data;
	private DisplayImageOptions options;

	public AnAdapter(Context context, List<Actions> data) {
		super();
		this.context = context;
		this.data = data;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coachno)// 图片在加载期间的默认图片
				.showImageForEmptyUri(R.drawable.coachno)// 图片地址为空时的默认图片
				.showImageOnFail(R.drawable.coachno)// 图片加载失败时的默认图片
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// Called here so the shared ImageLoader is set up before the first getView asks it to
		// display an image.
		UILImageLoader.initImageLoader(context.getApplicationContext());// 图片加载配置
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_actions, null);
			holder.name = (TextView) convertView.findViewById(R.id.action_name);
			holder.time = (TextView) convertView.findViewById(R.id.action_time);
			holder.figure = (ImageView) convertView
					.findViewById(R.id.action_figure);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 装入数据的存放
		Actions actions = data.get(position);

		// Prefixing "" makes a null name show as "null".
		holder.name.setText("" + actions.getName());

		String imgUrl = actions.getFigure();
		// A null or empty URL sets coachno directly, without calling the loader.
		if (imgUrl == null || imgUrl.length() == 0) {
			holder.figure.setImageResource(R.drawable.coachno);
		} else {
			ImageLoader.getInstance().displayImage(imgUrl,
					holder.figure, options);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
		ImageView figure;
	}

}
