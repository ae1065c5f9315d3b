/*
 * Lists qualification rows for MajorActivity, each labelled with its 1-based number and showing
 * the qualification name, or "添加" when no name is set. Tapping a row records its position in the
 * activity's majorPosition field and opens PublishActivity for a result. The position is therefore
 * already stored when the result comes back.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.MajorActivity;
import com.talriren.aircoach_coach.code.view.PublishActivity;
import com.talriren.aircoach_coach.entity.Major;

import java.util.List;

public class MajorAdapter extends BaseAdapter {

	/**
	 * Typed as MajorActivity rather than Context, because clicks write majorPosition on it and
	 * start an activity for a result from it.
	 */
	private MajorActivity context;
	private List<Major> data;

	public MajorAdapter(MajorActivity context, List<Major> data) {
		super();
		this.context = context;
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_quail_list, null);

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.style2 = (TextView) convertView.findViewById(R.id.style2);
			holder.zizhi = (RelativeLayout) convertView.findViewById(R.id.zizhi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 装入数据的存放
		Major major = data.get(position);

		// The listener is set again on every bind, so a recycled view always reports the position
		// it currently shows.
		holder.zizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				context.majorPosition = position;
				context.startActivityForResult(new Intent(context,
						PublishActivity.class), MajorActivity.REQUEST_COMMON_CODE);
			}
		});

		// A null name marks an empty slot, which shows "添加".
		if (major.getName() == null) {
			holder.style2.setText("添加");
		} else {
			holder.style2.setText(major.getName());
		}

		// Numbering starts at 1, so position 0 shows "资质1".
		holder.text.setText("资质"+(position+1));

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		TextView style2;
		RelativeLayout zizhi;
	}

}
