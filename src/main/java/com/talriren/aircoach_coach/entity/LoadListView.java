/*
 * initView builds a small progress footer and registers the list as its own scroll listener.
 * onScroll only records where the visible window ends. onScrollStateChanged checks that position
 * when scrolling stops, shows the footer and calls onLoad. isLoading then blocks further calls
 * until loadComplete() clears it and hides the footer.
 */
package com.talriren.aircoach_coach.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的ListView: 滑到最后一行时显示加载中的底部, 并调用一次ILoadListener.onLoad(),
 * 直到loadComplete()
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	private View footer;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isLoading;
	private ILoadListener iLoadListener;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		layout.addView(text);
		layout.setVisibility(View.GONE);
		footer = layout;
		// The footer sits inside a wrapper that stays in the list, so setting the inner layout to
		// GONE collapses it to no height. Passing false to addFooterView keeps it from being
		// selected.
		LinearLayout wrapper = new LinearLayout(context);
		wrapper.addView(footer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addFooterView(wrapper, null, false);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the last visible position, e.g. first 2 with 8 visible gives 10.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 最后一行数据可见(底部的footer不计)
		if (lastVisibleItem >= totalItemCount - 1 && scrollState == SCROLL_STATE_IDLE
				&& !isLoading && iLoadListener != null) {
			// With 10 rows plus the footer, totalItemCount is 11. Showing rows 2 to 9 gives 10 >=
			// 10, so loading starts as soon as the last data row shows, even if the footer does
			// not.
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			iLoadListener.onLoad();
		}
	}

	public void loadComplete() {
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	public void setInterface(ILoadListener iLoadListener) {
		this.iLoadListener = iLoadListener;
	}

	public interface ILoadListener {
		void onLoad();
	}
}
