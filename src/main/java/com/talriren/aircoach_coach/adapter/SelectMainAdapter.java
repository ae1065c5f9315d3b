/*
 * Lists the actions of one plan section as editable rows for PlanAddActivity, each showing an
 * image, a name and a repeat count with minus and plus buttons. Click listeners are set again on
 * every bind so they capture the current row's Actions and position. The buttons change the count
 * in the model and call notifyDataSetChanged, which rebinds the list and shows the new number.
 * Tapping the row stores its position in selectonPosition1 and opens MainActionActivity for a
 * result, and the delete icon removes the entry from the shared list.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.MainActionActivity;
import com.talriren.aircoach_coach.activity.MyApplication;
import com.talriren.aircoach_coach.activity.PlanAddActivity;
import com.talriren.aircoach_coach.entity.Actions;

import java.util.List;

public class SelectMainAdapter extends BaseAdapter {
	private PlanAddActivity context;
	/**
	 * Same list object as the caller's, so delete removes the action there as well.
	 */
	private List<Actions> data;

	/**
	 * Scratch value shared by both button listeners; each click reloads it from the action before
	 * changing it.
	 */
	private int add_num;
	private String number;
	EditText num;

	public SelectMainAdapter(PlanAddActivity context, List<Actions> list) {
		this.context = context;
		this.data = list;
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
		ViewHolder mHolder;

		if (convertView == null) {
			mHolder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.item_warm_list, null);

			mHolder.plan_select = (LinearLayout) convertView
					.findViewById(R.id.plan_select);
			mHolder.count = (RelativeLayout) convertView
					.findViewById(R.id.count);
			mHolder.mMum = (EditText) convertView.findViewById(R.id.num);
			mHolder.plan_name = (TextView) convertView
					.findViewById(R.id.plan_name);

			mHolder.figure = (ImageView) convertView.findViewById(R.id.figure);
			mHolder.jian = (Button) convertView.findViewById(R.id.jian);
			mHolder.jia = (Button) convertView.findViewById(R.id.jia);
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final Actions actions = data.get(position);
		// Shown in this adapter, while the warm-up and stretch adapters make it invisible.
		mHolder.count.setVisibility(View.VISIBLE);

		mHolder.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_num = actions.getCount();
				// The minimum is 1: a count of 2 or more drops by one, while 1 or 0 is written
				// back unchanged.
				if (add_num >= 2) {
					add_num--;
				}

				actions.setCount(add_num);
				notifyDataSetChanged();
			}
		});

		mHolder.jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_num = actions.getCount();
				// The maximum is 7: a count below 7 goes up by one, and 7 or any larger value is
				// set to 7, so 9 becomes 7.
				if (add_num < 7) {
					add_num++;
				} else {
					add_num = 7;
				}
				actions.setCount(add_num);
				notifyDataSetChanged();
			}
		});

		mHolder.plan_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before launching, so the position is already on the activity when a
				// result returns under REQUEST_COMMON_CODE.
				context.selectonPosition1 = position;
				context.startActivityForResult(new Intent(context,
						MainActionActivity.class), PlanAddActivity.REQUEST_COMMON_CODE);
			}
		});

		mHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				data.remove(position);
				notifyDataSetChanged();
			}
		});

		try {
			// A count of 0 is stored back as 1 in the action itself, not only in the text field.
			if (actions.getCount() == 0) {
				actions.setCount(1);
			}
			mHolder.mMum.setText("" + actions.getCount());

			String imgUrl = actions.getFigure();

			if (imgUrl != null && imgUrl.length() != 0) {
				// Volley shows coachno while the image loads and if loading fails, and decodes the
				// image to at most 100 by 100 pixels.
				ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
						mHolder.figure, R.drawable.coachno,
						R.drawable.coachno);
				MyApplication.getInstance().getImageLoader()
						.get(imgUrl, imageListener, 100, 100);
			} else {
				mHolder.figure.setImageResource(R.drawable.coachno);
			}
			if (actions.getName() == null) {
				mHolder.plan_name.setText("点击添加动作");
			} else {
				mHolder.plan_name.setText("" + actions.getName());
			}
		} catch (Exception e) {

		}

		return convertView;
	}

	static class ViewHolder {

		LinearLayout plan_select;
		TextView name;
		ImageView figure;
		Button jian, jia;
		EditText mMum;
		TextView plan_name;

		ImageView delete;
		RelativeLayout count;
	}
}
