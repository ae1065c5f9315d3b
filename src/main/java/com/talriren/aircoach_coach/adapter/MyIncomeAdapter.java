/*
 * Shows each MyIncomeResponse.Income as a row with its month and salary, using a ViewHolder kept
 * in the view's tag so findViewById runs only when a row is first inflated.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.model.MyIncomeResponse;

import java.util.List;

/**
 * 教练月收入列表适配器
 */
public class MyIncomeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so rows follow the caller's list after notifyDataSetChanged.
	 */
	private List<MyIncomeResponse.Income> data;

	public MyIncomeAdapter(Context context, List<MyIncomeResponse.Income> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent drops the root's XML layout params, so the list applies its default
			// row params.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_my_income, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.salary = (TextView) convertView.findViewById(R.id.salary);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyIncomeResponse.Income income = data.get(position);
		// Joining with "" makes setText take its String overload. A number passed straight to
		// setText(int) would be read as a string resource id.
		holder.date.setText("" + income.getMonth());
		holder.salary.setText("" + income.getSalary());

		return convertView;
	}

	static class ViewHolder {
		TextView date;
		TextView salary;
	}

}
