/*
 * Reuses AnAdapter's row view and adds a click listener that passes the row's Actionlist to
 * MainActionActivity.returnToPlanActivity.
 */
package com.talriren.aircoach_coach.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.talriren.aircoach_coach.activity.MainActionActivity;
import com.talriren.aircoach_coach.entity.Actionlist;

import java.util.List;

/**
 * 主训练动作库列表适配器, 点击一行把该动作交回MainActionActivity
 */
public class MainActionAdapter extends AnAdapter {

	private MainActionActivity activity;
	private List<Actionlist> data;

	public MainActionAdapter(MainActionActivity activity, List<Actionlist> data) {
		// The raw List cast lets the typed list go to AnAdapter's constructor; both classes hold
		// the same list.
		super(activity, (List) data);
		this.activity = activity;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is replaced on every bind, so a reused row reports the item now at its
		// position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.returnToPlanActivity(data.get(position));
			}
		});
		return view;
	}

}
