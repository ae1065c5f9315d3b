/*
 * Shows IncomeDesActivity.Item rows in item_income, writing text0, text1 and text2 into three
 * TextViews. A ViewHolder kept in the view's tag means findViewById runs only when a row is first
 * inflated.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.IncomeDesActivity;

import java.util.List;

/**
 * 月收入明细适配器: 项目, 次数, 金额
 */
public class IncomeItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference, so rows follow the caller's list after notifyDataSetChanged.
	 */
	private List<IncomeDesActivity.Item> data;

	public IncomeItemAdapter(Context context, List<IncomeDesActivity.Item> data) {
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
		// Every id is 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout params set on the root in XML, so the
			// list applies its default row params.
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_income, null);
			holder.text0 = (TextView) convertView.findViewById(R.id.test0);
			holder.text1 = (TextView) convertView.findViewById(R.id.test1);
			holder.text2 = (TextView) convertView.findViewById(R.id.test2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		IncomeDesActivity.Item item = data.get(position);
		// All three texts are set on every bind so a reused row never keeps the previous row's
		// values.
		holder.text0.setText(item.text0);
		holder.text1.setText(item.text1);
		holder.text2.setText(item.text2);

		return convertView;
	}

	static class ViewHolder {
		TextView text0;
		TextView text1;
		TextView text2;
	}

}
