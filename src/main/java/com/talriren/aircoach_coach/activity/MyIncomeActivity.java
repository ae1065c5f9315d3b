/*
 * Shows the coach's income records and opens a detail screen for a tapped record. onCreate reads
 * the stored user id and requests the salary list as JSON for that coach. On success the list gets
 * a MyIncomeAdapter, or the empty view when no records come back. Tapping a row puts that Income
 * into ModelSingle and starts IncomeDesActivity. The incomes field is shared: the request callback
 * replaces it and the click listener indexes into it by position.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.MyIncomeAdapter;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.MyIncomeResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * @功能描述 教练个人收入
 **/
public class MyIncomeActivity extends Activity implements View.OnClickListener {

	private ListView listView;
	/**
	 * Starts empty and is later replaced, not refilled, by the response list; a tap before data
	 * arrives finds no rows.
	 */
	private List<MyIncomeResponse.Income> incomes = new ArrayList<MyIncomeResponse.Income>();
	private MyIncomeAdapter myIncomeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);

		findViewById(R.id.back).setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list that was given to the adapter, e.g. tapping the
				// third row reads incomes.get(2).
				MyIncomeResponse.Income income = incomes.get(position);
				// The record travels through the shared holder rather than Intent extras, so it
				// must be set before the detail activity starts.
				ModelSingle.getInstance().setModel(income);
				startActivity(new Intent(MyIncomeActivity.this, IncomeDesActivity.class));
			}
		});

		loadMyIncome();
	}

	private void loadMyIncome() {

		// The id stored under Constant.USERID, sent below as text in "coachId".
		int coachid = SharedPreferencesUtil.getInt(this, Constant.USERID);

		RequestParams params = new RequestParams();
		params.put("_type", "json");
		params.put("coachId", "" + coachid);

		AppProgressBar.checkAndCreateProgressBar(this);
		AsyncHttpClient client = MyApplication.getInstance().getHttpClient();
		client.get(Constant.API_GET_SALARY_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				Gson gson = new Gson();
				MyIncomeResponse response = gson.fromJson(new String(responseBody),
						MyIncomeResponse.class);

				// A null response or zero records takes the empty-view branch instead of building
				// an adapter.
				if (response != null && response.getData().size() != 0) {
					// The field is reassigned so the click listener reads the same records the new
					// adapter shows.
					MyIncomeActivity.this.incomes = response.getData();
					myIncomeAdapter = new MyIncomeAdapter(MyIncomeActivity.this,
							incomes);
					listView.setAdapter(myIncomeAdapter);
				} else {
					View emptyView = findViewById(R.id.empty);
					listView.setEmptyView(emptyView);
				}

				// Reached on both branches, so the progress bar opened before the request is
				// always closed on success.
				AppProgressBar.closeProgressBar();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				throwable.printStackTrace();
				// Failures are only printed; the list keeps whatever it showed before.
				AppProgressBar.closeProgressBar();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}
}
