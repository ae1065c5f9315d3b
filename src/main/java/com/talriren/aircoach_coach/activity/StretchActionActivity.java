/*
 * Loads the stretch action list from the server into a ListView when the screen is created, and
 * hands a chosen action back to the calling screen. The adapter wraps the actions list itself, so
 * loadAction refills that same list and calls notifyDataSetChanged instead of replacing the
 * adapter. returnToPlanActivity stores the chosen Actions in ModelSingle and finishes with
 * RESULT_OK; that model is what the caller reads.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.StretchActionsAdapter;
import com.talriren.aircoach_coach.entity.Actionlist;
import com.talriren.aircoach_coach.entity.ActionlistResponse;
import com.talriren.aircoach_coach.entity.Actions;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StretchActionActivity extends Activity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list);

        initView();
    }

    /**
     * Backing list shared with acAdapter; it must be changed in place for the list view to follow.
     */
    private List<Actionlist> actions = new ArrayList<Actionlist>();
    private StretchActionsAdapter acAdapter;
    private ListView listView;
    private TextView btn_right;
    private TextView back;

    private void initView() {
        btn_right=(TextView)findViewById(R.id.btn_right);
        back=(TextView)findViewById(R.id.back);
        back.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.list);
        // The adapter receives this activity along with the list it displays.
        acAdapter = new StretchActionsAdapter(StretchActionActivity.this, actions);
        listView.setAdapter(acAdapter);

        // Called after the adapter is attached, so the response has an adapter to notify.
        loadAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    private void loadAction() {
        // The token is MD5Util.md5 of the COACHTIME int and is placed into the URL right after
        // STRETCH_PLAN, followed by purpose=stretch; params stays empty.
        int exact = SharedPreferencesUtil.getInt(StretchActionActivity.this, Constant.COACHTIME);
        RequestParams params = new RequestParams();
        // Closed at the end of onSuccess (after the try, so parse errors also close it) and in
        // onFailure.
        AppProgressBar.checkAndCreateProgressBar(StretchActionActivity.this);
        MyApplication.getInstance()
                .getHttpClient()
                .get(Constant.STRETCH_PLAN + MD5Util.md5(exact) + "&purpose=stretch", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, byte[] responseBody) {
                                try {
                                    // The body is decoded with the platform default charset before
                                    // Gson parses it.
                                    ActionlistResponse response = new Gson().fromJson(new String(responseBody),
                                            ActionlistResponse.class);
                                    // A null response, an error answer or an empty data list keeps
                                    // the current rows unchanged.
                                    if (response!=null&&response.getData().size()!=0) {
                                        // Clears the list first, so the rows are replaced rather
                                        // than appended to on a later load.
                                        actions.clear();
                                        actions.addAll(response.getData());
                                        acAdapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                AppProgressBar.closeProgressBar();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                // Failure only logs and closes the bar; any rows already shown
                                // stay.
                                error.printStackTrace();
                                AppProgressBar.closeProgressBar();
                            }
                        });

    }

    /**
     * Sets the model before setResult and finish, so the caller's onActivityResult finds the
     * action in ModelSingle; the result intent carries no extras.
     */
    public void returnToPlanActivity(Actions action) {
        ModelSingle.getInstance().setModel(action);
        setResult(Activity.RESULT_OK);
        Log.d("simon","ready to return");
        finish();
    }

}
