/*
 * Fills a grid of image URLs. Each cell loads its URL through Universal Image Loader with the
 * coachno placeholder and is labelled "封面" plus its 1-based position. A passed convertView is
 * reused, and its views are looked up on every bind.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;

import java.util.List;

/**
 * 计划封面选择网格适配器, 点击由ImgSelectActivity处理
 */
public class NineImgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each entry is an image URI passed as is to displayImage.
	 */
	private List<String> data;
	private DisplayImageOptions options;

	public NineImgAdapter(Context context, List<String> data) {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null parent drops the root's XML layout params, so the grid applies its default
			// cell params.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_nine_img, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Positions count from 0 but labels from 1, so position 0 shows "封面1".
		text.setText("封面" + (position + 1));
		ImageLoader.getInstance().displayImage(data.get(position), img, options);
		return convertView;
	}

}
