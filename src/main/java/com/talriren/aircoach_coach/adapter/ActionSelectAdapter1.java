/*
 * Binds a list of Project_down.Project_list entries to item_action_select1 rows, showing each
 * entry's name, count and figure image; rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.Project_down;

import java.util.List;

/**
 * 动作列表适配器
 */
public class ActionSelectAdapter1 extends BaseAdapter {

	private Context context;
	private List<Project_down.Project_list> data;
	public int mode = 0;

	public ActionSelectAdapter1(Context context,
			List<Project_down.Project_list> data) {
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

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while inflating or binding is caught and ignored, and whatever convertView
		// holds at that point is returned.
		try {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.item_action_select1, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.image_dongzuo);
				holder.txtName = (TextView) convertView.findViewById(R.id.text);
				holder.txtHint = (TextView) convertView.findViewById(R.id.hint);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Project_down.Project_list project_list = data.get(position);// 填充数据

			// Prefixing "" turns any value into text, so a null name or count shows as "null". The
			// image call below passes no options, so the loader's default settings apply.
			holder.txtName.setText("" + project_list.getName());
			holder.txtHint.setText("" + project_list.getCount());

			// 填充图片
			ImageLoader.getInstance().displayImage(project_list.getFigure(),
					holder.img);

		} catch (Exception e) {

		}

		return convertView;
	}

	static class ViewHolder { // 创建ViewHolder类。
		ImageView img;
		TextView txtName;
		TextView txtHint;
	}

}
