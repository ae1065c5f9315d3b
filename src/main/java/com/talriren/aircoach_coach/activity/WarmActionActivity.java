/*
 * Shows the warm-up actions fetched from the server in a list and hands a chosen action back to
 * the screen that started this one. The adapter is built on the actions list, and loadAction later
 * refills that same list in place when a GET answer arrives. returnToPlanActivity stores the
 * chosen Actions in ModelSingle before finishing with RESULT_OK.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.SharedPreferencesUtil;
import com.ixvinor.widgets.AppProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.WarmActionsAdapter;
import com.talriren.aircoach_coach.entity.Actionlist;
import com.talriren.aircoach_coach.entity.ActionlistResponse;
import com.talriren.aircoach_coach.entity.Actions;
import com.talriren.aircoach_coach.entity.MD5Util;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WarmActionActivity extends Activity implements View.OnClickListener {
    private List<Actionlist> actions = new ArrayList<Actionlist>();
    private TextView back, btn_right;
    private ListView listView;
    private WarmActionsAdapter acAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_list);
        initView();
    }

    private void initView(){
        btn_right = (TextView) findViewById(R.id.btn_right);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        acAdapter = new WarmActionsAdapter(WarmActionActivity.this,actions);
        listView.setAdapter(acAdapter);
        loadAction();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void loadAction() {
        // The stored COACHTIME int is hashed with MD5Util and appended to the WARM_PLAN URL,
        // followed by purpose=warm. The params object stays empty, so the whole query lives in the
        // URL.
        int exact = SharedPreferencesUtil.getInt(this, Constant.COACHTIME);
        RequestParams params = new RequestParams();
        // The progress bar opens before the request and is closed in both callbacks, whether
        // parsing succeeds or not.
        AppProgressBar.checkAndCreateProgressBar(this);
        MyApplication.getInstance().getHttpClient().get(Constant.WARM_PLAN + MD5Util.md5(exact)+"&purpose=warm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded with the platform's default charset before Gson maps it.
                    ActionlistResponse response = new Gson().fromJson(new String(bytes), ActionlistResponse.class);
                    // An empty result or an error answer leaves the current list as it is. actions
                    // is the adapter's own list, so it is refilled in place before notifying.
                    if (response != null && response.getData().size() != 0) {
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
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                // Every failure, whatever its status code, gives the same toast and keeps the list
                // as it was.
                Toast.makeText(WarmActionActivity.this, "当前网络较差", Toast.LENGTH_SHORT).show();
                AppProgressBar.closeProgressBar();
            }
        });
    }

    /**
     * 返回创建训练计划页面，并将所选动作传送过去
     *
     * @param action 所选动作
     */
    public void returnToPlanActivity(Actions action) {
        // The action travels through the shared ModelSingle holder; the result carries no Intent
        // data, so the caller must read the action from there.
        ModelSingle.getInstance().setModel(action);
        setResult(Activity.RESULT_OK);
        Log.d("dev","ready to return");
        finish();
    }

}
