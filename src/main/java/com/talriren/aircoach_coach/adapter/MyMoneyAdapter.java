/*
 * Binds weekly income records (MyMoney) to item_my_money rows, showing the week count, start, end
 * and paid state. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.MyMoney;

import java.util.List;

/**
 * 我的收入列表适配器
 */
public class MyMoneyAdapter extends BaseAdapter {

	private Context context;
	private List<MyMoney> data;

	public MyMoneyAdapter(Context context, List<MyMoney> data) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_my_money, null);
			holder.img = (ImageView) convertView.findViewById(R.id.pay_statue);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.pay = (TextView) convertView.findViewById(R.id.pay);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.end = (TextView) convertView.findViewById(R.id.end);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 填充数据
		MyMoney money = data.get(position);

		// The paid field serves as both flag and amount. "not" shows a dash with the no_pay icon,
		// and any other value is shown as text next to the pay icon. A null paid value makes
		// equals throw.
		if (money.getPaid().equals("not")) {
			holder.pay.setText("——");
			holder.img.setImageResource(R.drawable.no_pay);
		} else {
			holder.img.setImageResource(R.drawable.pay);
			holder.pay.setText("" + money.getPaid());
		}

		// Prefixing "" turns each value into text whatever its type, so a null shows as "null".
		holder.num.setText("" + money.getWeek_count());
		holder.start.setText("" + money.getWeek_start());
		holder.end.setText("" + money.getWeek_end());

		return convertView;
	}

	static class ViewHolder { // 创建ViewHolder类。
		TextView num;
		TextView pay;
		TextView start;
		TextView end;
		ImageView img;
	}

}
