/*
 * Shows the stretch actions of a plan in PlanAddActivity, one item_warm_list row per Actions
 * entry, with an image and a name. The count block is made invisible and num1 is removed from the
 * layout. Each bind resets the click listeners so they refer to the current row. Tapping the row
 * records its position in selectonPosition2 and opens StretchActionActivity for a result, and
 * delete removes the entry from the shared list and refreshes it.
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
import com.talriren.aircoach_coach.activity.MyApplication;
import com.talriren.aircoach_coach.activity.PlanAddActivity;
import com.talriren.aircoach_coach.activity.StretchActionActivity;
import com.talriren.aircoach_coach.entity.Actions;

import java.util.List;

public class SelectStretchAdapter extends BaseAdapter {
	private PlanAddActivity context;
	/**
	 * Shared with the caller by reference, so removals here change the activity's list.
	 */
	private List<Actions> data;

	/**
	 * Reused by both count listeners and reloaded from the action on each click.
	 */
	private int add_num;
	private String number;
	EditText num;

	public SelectStretchAdapter(PlanAddActivity context, List<Actions> list) {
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
			mHolder.num1 = (TextView) convertView.findViewById(R.id.num1);

			mHolder.figure = (ImageView) convertView.findViewById(R.id.figure);
			mHolder.jian = (Button) convertView.findViewById(R.id.jian);
			mHolder.jia = (Button) convertView.findViewById(R.id.jia);
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final Actions actions = data.get(position);
		// INVISIBLE keeps the count block's space in the row, whereas num1 is GONE and takes no
		// space.
		mHolder.count.setVisibility(View.INVISIBLE);

		mHolder.num1.setVisibility(View.GONE);

		// Listeners are replaced on every bind because the row view is recycled; each one captures
		// this row's actions and position.
		mHolder.jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				add_num = actions.getCount();
				// The count never goes below 1: 3 becomes 2, and 1 stays 1.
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
				// The count is capped at 7: 6 becomes 7, and 8 is clamped to 7.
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
				// The position is written to the activity first, so it is set by the time a result
				// for REQUEST_STRETCH_CODE arrives.
				context.selectonPosition2 = position;
				context.startActivityForResult(new Intent(context,
						StretchActionActivity.class), PlanAddActivity.REQUEST_STRETCH_CODE);
			}
		});

		mHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes by the position captured at bind time; notifyDataSetChanged then rebinds
				// the rows, so later rows pick up their shifted positions.
				data.remove(position);
				notifyDataSetChanged();
			}
		});

		// Any exception while filling the row is caught, and the row is returned as far as it was
		// filled.
		try {
			if (actions.getCount() == 0) {
				actions.setCount(1);
			}

			mHolder.mMum.setText("" + actions.getCount());

			String imgUrl = actions.getFigure();

			// A null or empty URL skips the network request and shows coachno directly.
			if (imgUrl != null && imgUrl.length() != 0) {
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
		TextView num1;
		TextView plan_name;
		RelativeLayout count;
		ImageView delete;
	}
}
