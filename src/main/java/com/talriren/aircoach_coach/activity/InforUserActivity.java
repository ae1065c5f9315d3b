/*
 * Shows one student's profile, taken from the `ModelSingle` singleton: a header with photo, name
 * and gender, and a two-page pager holding info and history fragments. `onCreate` does all of its
 * work only when the shared model holds a `UserList.Data`. It first posts a read-status update,
 * then builds the views, fills the header and selects page 0. Tab clicks and page swipes both go
 * through `setSelect`, which recolours the tab backgrounds and moves the pager; page changes also
 * resize the pager to the measured height of a child view. The chat button opens `ChatActivity`
 * for "user_<id>", logging into the chat SDK as "coach_<stored id>" first when not already logged
 * in.
 */
package com.talriren.aircoach_coach.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.ixvinor.util.SharedPreferencesUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.entity.UserList;
import com.talriren.aircoach_coach.fragment.UserHistoryFragment;
import com.talriren.aircoach_coach.fragment.UserInforFragment;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.ViewPagerFragmentAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class InforUserActivity extends FragmentActivity implements View.OnClickListener {
	private ImageView back;
	private TextView name_user,gener;
	private Button btn_talk;
	private ViewPager mViewPager;
	private RelativeLayout userinfor;
	private RelativeLayout history;
	private ImageView photo;
	private ViewPagerFragmentAdapter adapter;
	private int userId;
	/**
	 * Student record read from `ModelSingle` in `onCreate`; when it is null nothing is
	 * initialised, so no listener is wired and the layout stays unfilled.
	 */
	private UserList.Data data;
	public int getUserId() {
		return userId;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	private MyListener listener=new MyListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infor_user);
		// The cast requires the model to hold a `UserList.Data`; any other type throws
		// `ClassCastException` here.
		data=(UserList.Data) ModelSingle.getInstance().getModel();
		if(data!=null){
		// `status()` only uses `data` and the network, so it can run before `initView` creates the
		// views.
		status();
		this.setUserId(data.getId());
		initView();
		studentdata();
		setSelect(0);
		}
	}
	private void initView() {
		photo=(ImageView) this.findViewById(R.id.photo);
		photo.setOnClickListener(this);
		back=(ImageView) this.findViewById(R.id.back);
		name_user=(TextView) this.findViewById(R.id.name_user);
		gener=(TextView) this.findViewById(R.id.gener);
		mViewPager=(ViewPager) this.findViewById(R.id.id_viewpager);
		userinfor=(RelativeLayout) this.findViewById(R.id.id_tab_f1);
		history=(RelativeLayout) this.findViewById(R.id.id_tab_f2);
		btn_talk=(Button) findViewById(R.id.btn_talk);
		back.setOnClickListener(this);
		btn_talk.setOnClickListener(this);
		userinfor.setOnClickListener(this);
		history.setOnClickListener(this);
		adapter=new ViewPagerFragmentAdapter(getSupportFragmentManager());
		adapter.addFragment(new UserInforFragment());
		adapter.addFragment(new UserHistoryFragment());
		// A limit of 2 keeps both fragments alive, so their views stay attached and can be
		// measured when pages change.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(listener);
		mViewPager.setAdapter(adapter);
		// Waits one second in the background, then resizes for page 0, giving the first fragment
		// time to lay out before it is measured.
		new myAsyncTask().execute();
	}
    /**
     * Measures the child with unspecified specs (0, 0) and sets the pager height to that height
     * plus 50 px; for example, a measured 600 gives 650. The pager's layout params must be
     * `LinearLayout.LayoutParams`, or the cast throws. When there is no child at that index,
     * nothing changes.
     */
    public void resetViewPagerHeight(int position) {
    	View child = mViewPager.getChildAt(position);
    	if (child != null) {
    		// 得到子view的宽高
    		child.measure(0, 0);
    		int h = child.getMeasuredHeight();
    		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
    		params.height = h + 50;
    		mViewPager.setLayoutParams(params);
    	}
    }
	public class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 按子view的高度重新设置viewpager高度
		    resetViewPagerHeight(position);
			switch (position) {
			case 0:
				setSelect(0);
				break;
			case 1:
				setSelect(1);
				break;
			}

		}
	}
	
	/**
	 * Highlights the tab first, then moves the pager; both tab clicks and page swipes end here.
	 */
	private void setSelect(int i) {
		setTab(i);
		mViewPager.setCurrentItem(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.photo:
			Intent fullimage = new Intent(this, ImageShower.class);
			fullimage.putExtra("path", data.getFigure());
			startActivity(fullimage);
			break;
		case R.id.btn_talk:
			data.getId();
			chat();
			break;
		case R.id.id_tab_f1:
			setSelect(0);
			break;
		case R.id.id_tab_f2:
			setSelect(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Both tabs are reset to the plain colour before one is given its drawable, so exactly one
	 * looks selected for 0 or 1, and none for any other value.
	 */
	private void setTab(int i) {
		resetImgs();
		switch (i) {
		case 0:
			userinfor.setBackgroundResource(R.drawable.bg_1);
			break;
		case 1:
			history.setBackgroundResource(R.drawable.bg_2);
			break;
		default:
			break;
		}

	}

	private void resetImgs() {
		userinfor.setBackgroundColor(Color.parseColor("#2b2e33"));
		history.setBackgroundColor(Color.parseColor("#2b2e33"));
	}
	 public class myAsyncTask extends AsyncTask<Void,Void,Void>{
	        @Override
	        protected Void doInBackground(Void... voids) {
	            try {
	                Thread.sleep(1000);   //停留1秒钟
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(Void result) {
	            resetViewPagerHeight(0); //重新设置viewpager高度
	        }
	    }
	 private void status(){
		 // Only unread records whose type is not "message" are reported. The token is the MD5 of
		 // the clock offset that the login screen stores under `COACHTIME`. Only an "ok" reply
		 // marks the local record as read; network failures and unparsable replies leave it
		 // unread.
		 if(data.getStatus().equals("unread")){
	 		  if(!data.getType().equals("message")){
	 				int coachTime = SharedPreferencesUtil.getInt(this
	 						, Constant.COACHTIME);
	 		RequestParams params = new RequestParams();
	 		params.addBodyParameter("token", "" + MD5Util.md5(coachTime));
	 		params.addBodyParameter("id", ""+data.getHistory_id());
	 		HttpUtils http = new HttpUtils();
	 		http.send(HttpRequest.HttpMethod.POST, Constant.HISTORY_STUDY_STATUS, params, new RequestCallBack<String>() {

	 			@Override
	 			public void onStart() {
	 			}
	 			@Override
	 			public void onLoading(long total, long current, boolean isUploading) {

	 			}

	 			@Override
	 			public void onSuccess(ResponseInfo<String> responseInfo) {
	 				String result = responseInfo.result;
	 				try {
	 					JSONObject json = new JSONObject(result);
	 					String status = json.getString("status");
	 					if (!status.equals("")) {
	 						if (status.equals("ok")) {
	 							data.setStatus("read");
	 						} 	 
	 					}
	 				} catch (JSONException e) {
	 					e.printStackTrace();
	 				}
	 			}
	 			@Override
	 			public void onFailure(HttpException error, String msg) {
	 			}
	 		});
		}}
	 }
	 /**
	  * Caches the student's avatar and nick under "user_<id>" so the chat screen can show them,
	  * then passes that id and the bare numeric id as extras.
	  */
	 private void chat(){
			int id = SharedPreferencesUtil.getInt(this, Constant.USERID);
			String diyid = "coach_" + id;
		final int userid=data.getId();
			final String diyid_user="user_"+userid;
			UserUtils.getUserInfo(diyid_user).setAvatar(data.getFigure());
			UserUtils.getUserInfo(diyid_user).setNick(data.getName());
			if(DemoHXSDKHelper.getInstance().isLogined()){
				Intent intent = new Intent(InforUserActivity.this, ChatActivity.class);
				intent.putExtra("userId",diyid_user);
				intent.putExtra("Susername",""+userid);
				startActivity(intent);
			}
			else {
				// When this login fails, `onError` does nothing, so the chat screen simply does
				// not open.
				EMChatManager.getInstance().login(diyid, "HX_PASSWORD_PLACEHOLDER", new EMCallBack() {

					@Override
					public void onSuccess() {
						Intent intent = new Intent(InforUserActivity.this, ChatActivity.class);
						intent.putExtra("userId",diyid_user);
						intent.putExtra("Susername",""+userid);
						startActivity(intent);
					}

					@Override
					public void onError(int code, String message) {
					}

					@Override
					public void onProgress(int progress, String status) {

					}

				});
			}

		}
		/**
		 * A null or empty photo URL shows the `coachno` drawable; otherwise Volley loads the
		 * image, capped at 100x100, with `coachno` as both the default and the error image. An
		 * empty gender leaves the label untouched, "male" shows 男, and any other value shows 女.
		 */
		private void studentdata() {
			String imgUrl=data.getFigure();
			if(imgUrl == null || imgUrl.length() == 0 )
			{
				photo.setImageResource(R.drawable.coachno);
			}
			else{
				ImageLoader.ImageListener imgListener = ImageLoader.getImageListener(photo, R.drawable.coachno, R.drawable.coachno);
				MyApplication.getInstance().getImageLoader().get(imgUrl, imgListener, 100, 100);
			}
				if(data.getGender().length()!=0){
					  if(data.getGender().equals("male")){
						  gener.setText("男");
					  }
					  else{
						  gener.setText("女");
					  }
				}
				name_user.setText(""+data.getName());
				}
}
