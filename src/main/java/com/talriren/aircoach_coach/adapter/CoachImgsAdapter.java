/*
 * Binds a list of Coach_details.Image entries to item_coach_img rows and loads each entry's
 * getUrl() into the row's ImageView through Universal Image Loader, with the coachno placeholder
 * for loading, empty and failed images. A passed convertView is reused, and the ImageView is
 * looked up again on every bind because no holder is kept.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Coach_details;

import java.util.List;

/**
 * 教练照片横向列表适配器
 */
public class CoachImgsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so count and rows follow the caller's list after notifyDataSetChanged.
	 */
	private List<Coach_details.Image> data;
	private DisplayImageOptions options;

	public CoachImgsAdapter(Context context, List<Coach_details.Image> data) {
		super();
		this.context = context;
		this.data = data;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.coachno)
				.showImageForEmptyUri(R.drawable.coachno)
				.showImageOnFail(R.drawable.coachno)
				.cacheInMemory(true).cacheOnDisk(true).build();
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
		// Every id is 0, so any click listener receives id 0 whatever the row.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_coach_img, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		// Runs on every bind so a reused row shows the image for its new position, not the
		// previous one.
		ImageLoader.getInstance().displayImage(data.get(position).getUrl(), img, options);
		return convertView;
	}

}
