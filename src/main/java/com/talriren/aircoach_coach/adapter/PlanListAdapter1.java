/*
 * Binds Plan rows (name and figure image) and switches each row's behaviour on the public mode
 * field. In mode 1 a delete button posts a delete request; on an "ok" reply the plan is removed
 * from PlanDao's local store and from the shared list. In any other mode the delete button is
 * hidden and tapping the image opens CoachPlanActivity for that plan's id. A new mode shows only
 * when rows are bound again, so callers must call notifyDataSetChanged after setting it.
 */
package com.talriren.aircoach_coach.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.activity.CoachPlanActivity;
import com.talriren.aircoach_coach.activity.Constant;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.Plan;
import com.talriren.aircoach_coach.model.PlanDao;

import java.util.List;

/**
 * 计划列表适配器
 * mode 0: 点击图片查看计划; mode 1: 每行可删除
 */
public class PlanListAdapter1 extends BaseAdapter {

	/**
	 * Only 1 is checked; 0 or any other value gets the view-plan behaviour.
	 */
	public int mode = 0;
	private Context context;
	/**
	 * This is the caller's own list, and delete removes items from it directly.
	 */
	private List<Plan> data;
	private DisplayImageOptions options;

	public PlanListAdapter1(Context context, List<Plan> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_plan, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Plan plan = data.get(position);
		// Joining with "" shows "null" for a plan with no name instead of failing.
		holder.name.setText("" + plan.getName());
		ImageLoader.getInstance().displayImage(plan.getFigure(), holder.img, options);

		// Both branches set visibility and listeners on every bind because a reused row may have
		// been set up for the other mode.
		if (mode == 1) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(plan);
				}
			});
			// setOnClickListener in the other branch marks the image clickable, and removing the
			// listener does not undo that, so clickable is cleared as well.
			holder.img.setOnClickListener(null);
			holder.img.setClickable(false);
		} else {
			holder.delete.setVisibility(View.GONE);
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CoachPlanActivity.class);
					// The id goes out as a String extra under the key "position", so the receiver
					// must read it as a String.
					intent.putExtra("position", "" + plan.getId());
					context.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	private void delete(final Plan plan) {
		int exact = SharedPreferencesUtil.getInt(context, Constant.COACHTIME);
		int coachid = SharedPreferencesUtil.getInt(context, Constant.USERID);
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", "" + plan.getId());
		// The token is the MD5 of the stored COACHTIME value, sent with the stored USERID; both
		// read 0 if they were never saved.
		params.addBodyParameter("token", "" + MD5Util.md5(exact));
		params.addBodyParameter("coachId", "" + coachid);
		AppProgressBar.checkAndCreateProgressBar(context);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.DELETE_PLAN, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog closes before parsing, so it is gone even if the reply cannot
						// be parsed.
						AppProgressBar.closeProgressBar();
						JsonObject jo = new Gson().fromJson(responseInfo.result, JsonObject.class);
						if ("ok".equals(jo.get("status").getAsString())) {
							// The local store is changed only after the server confirms.
							// remove(Object) then drops this same Plan instance from the shared
							// list, and notifyDataSetChanged redraws the rows.
							PlanDao.delete(context, plan);
							data.remove(plan);
							notifyDataSetChanged();
						} else {
							// A non-"ok" status leaves both the local store and the list
							// unchanged.
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						AppProgressBar.closeProgressBar();
						Toast.makeText(context, "当前网络较差", Toast.LENGTH_SHORT).show();
					}
				});
	}

	static class ViewHolder {
		ImageView img;
		TextView name;
		TextView delete;
	}

}
