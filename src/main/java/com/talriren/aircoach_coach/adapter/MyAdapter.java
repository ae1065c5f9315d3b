/*
 * Shows a list of users, one activity_main_user row per UserList.Data entry, with avatar, name,
 * gender, time and a status line. The status line and its icons depend on the entry's type (new,
 * message, test or plan) and on whether its status is unread. onDateChange swaps in a new list and
 * refreshes the view. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.UserList;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {

	LayoutInflater inflater;

	ArrayList<UserList.Data> data;

	public MyAdapter(Context context, ArrayList<UserList.Data> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference, then notifies the view so the list redraws with the new
	 * entries.
	 */
	public void onDateChange(ArrayList<UserList.Data> userlists) {
		this.data = userlists;
		this.notifyDataSetChanged();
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
		// Unlike the other adapters, this one uses the position itself as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得当前项的数据对象
		UserList.Data entity = data.get(position);
		ViewHolder holder;
		if (null == convertView) { // 没有可用的复用view,则创建新的view
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_main_user, null);
			// 获得相关View
			holder.img = (ImageView) convertView.findViewById(R.id.photo);
			holder.purpose = (ImageView) convertView.findViewById(R.id.purpose);
			holder.img_style = (ImageView) convertView
					.findViewById(R.id.img_style);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.text_style = (TextView) convertView
					.findViewById(R.id.text_style);
			holder.gener = (TextView) convertView.findViewById(R.id.gener);

			convertView.setTag(holder); // 将holder和相关联的View组合在一起
		} else { // 有可使用的复用view
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置相关数据
		holder.name_tv.setText(entity.getName());

		// 加载头像图片
		String imgUrl = entity.getFigure();
		// The options are rebuilt on every bind. They show coachno while downloading and when the
		// URI is empty, cache images in memory and on disk, and decode images at a power-of-two
		// sample size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.coachno) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.coachno) // 设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory() // 设置下载的图片是否缓存在内存中
		.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
	    .build(); // 创建配置过得DisplayImageOption对象
	ImageLoader.getInstance().displayImage(imgUrl, holder.img, options );

		// 获得性别
		if (entity.getGender().length() != 0) {
			if (entity.getGender().equals("male")) {
				holder.gener.setText("男");
			} else {
				holder.gener.setText("女");
			}
		} else {
			holder.gener.setText("");
		}

		// Made visible again on each bind, because the message branch may have hidden it for the
		// entry this recycled row showed before.
		holder.text_style.setVisibility(View.VISIBLE);
		// 新用户的样式
		if (entity.getType().equals("new")) {
			holder.img_style.setVisibility(View.GONE);
			holder.text_style.setText("新用户");

		} else if (entity.getType().equals("message")) {

			// Unread messages are coloured orange and read ones grey.
			if (entity.getStatus().equals("unread")) {
				holder.text_style.setTextColor(Color.parseColor("#ff5200"));
			} else {
				holder.text_style.setTextColor(Color.parseColor("#c0c0c0"));
			}
			holder.img_style.setVisibility(View.GONE);
			// A message without text hides the status line entirely.
			if (entity.getContent().getMsg() != null) {
				holder.text_style.setText("" + entity.getContent().getMsg());
			} else {
				holder.text_style.setVisibility(View.GONE);
			}

		} else if (entity.getType().equals("test")) {
			holder.img_style.setVisibility(View.GONE);
			holder.text_style.setText("学员有新的体测成绩");
		}

		// 有计划的的样式
		if (entity.getStatus().equals("unread") || entity.getType().equals("plan")) {
			// This block runs for plan entries whatever their status, and for any unread entry.
			// For an unread entry that is not a plan it only shows the purpose icon; for read
			// entries that are not plans, the else branch below hides that icon.
			if (entity.getType().equals("plan")) {

				// A one-character count is treated as no plan started yet, and both icons are
				// hidden.
				if (entity.getContent().getCount().length() == 1) {
					holder.img_style.setVisibility(View.GONE);
					holder.purpose.setVisibility(View.GONE);
					holder.text_style.setText("未开始新计划");
				} else {
					// For a plan in progress, the purpose icon shows only while the entry is
					// unread. img_style shows the difficulty icon chosen by feedback: easy, kind
					// or trouble.
					holder.purpose.setVisibility(entity.getStatus().equals("unread") ? View.VISIBLE : View.GONE);
					holder.img_style.setVisibility(View.VISIBLE);
					// 计划的难度信息
					if (entity.getContent().getFeedback().equals("easy")) {
						holder.img_style.setImageResource(R.drawable.titleeasy);
					} else if (entity.getContent().getFeedback().equals("kind")) {
						holder.img_style.setImageResource(R.drawable.titlemid);
					} else if (entity.getContent().getFeedback()
							.equals("trouble")) {
						holder.img_style
								.setImageResource(R.drawable.titletrouble);
					}

					// 计划的完成信息

					String count = entity.getContent().getCount();

					// The total is the text after the last "/", so count "3/5" gives "5". With no
					// "/" the whole string is used, and it must parse as an int or parseInt
					// throws.
					String number = count.substring(count.lastIndexOf("/") + 1,
							count.length());

					int complete = entity.getContent().getComplete();

					int last = Integer.parseInt(number);

					// Completion is capped at the total for display: complete 3 of 5 shows
					// 完成3/5计划, and complete 7 of 5 shows 完成5/5计划.
					if (complete < last) {
						holder.text_style.setText("完成" + complete + "/" + number
								+ "计划");
					} else {
						holder.text_style
								.setText("完成" + number + "/" + number + "计划");
					}

				}
			} else {
				holder.purpose.setVisibility(View.VISIBLE);
			}
		} else {
			holder.purpose.setVisibility(View.GONE);
		}

		// 截取日期显示
		holder.time.setText(entity.getCreated_at().substring(5, 16));

		// The time text set just before is characters 5 to 15 of created_at. For a "yyyy-MM-dd
		// HH:mm:ss" string this drops the year and the seconds, and a string shorter than 16
		// characters makes substring throw.
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name_tv;
		TextView time;
		ImageView purpose;
		ImageView img_style;
		TextView text_style;
		TextView gener;
	}

}
