/*
 * Shows a fixed list of 15 image URLs in a grid through NineImgAdapter and lets the user pick one.
 * A tap stores the picked position, not the URL, in the ModelSingle singleton, sets RESULT_OK and
 * closes the screen. Whoever reads the result has to map that index against the same list order.
 * The back button closes the screen without setting a result.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.NineImgAdapter;
import com.talriren.aircoach_coach.model.ModelSingle;

import java.util.Arrays;
import java.util.List;

/**
 * select one img in system
 * home page
 */

public class ImgSelectActivity extends Activity implements View.OnClickListener {

    private GridView mGridView;
    private NineImgAdapter imgsAdapter;
    /**
     * The order matters, because the grid position stored on selection is an index into this
     * array.
     */
    private String[] imageUrls={"http://beta.console.example/h/ufnn1z","http://beta.console.example/h/avdigx",
            "http://beta.console.example/h/hiahfu","http://beta.console.example/h/mrewq4","http://beta.console.example/h/v31gww",
            "http://beta.console.example/h/pwpxhc","http://beta.console.example/h/jdfkep","http://beta.console.example/h/nn5g1w",
            "http://beta.console.example/h/z1jqxh","http://beta.console.example/h/cujyda","http://beta.console.example/h/cha50x",
            "http://beta.console.example/h/auheeg","http://beta.console.example/h/pr1lsz","http://beta.console.example/h/1tsjyp",
            "http://beta.console.example/h/k4nv1f"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_select);
        mGridView = (GridView) findViewById(R.id.MyGridView);
        findViewById(R.id.back).setOnClickListener(this);
        // Arrays.asList wraps the array in a fixed-size list, so the adapter gets exactly these 15
        // entries.
        List<String> data = Arrays.asList(imageUrls);
        imgsAdapter = new NineImgAdapter(this, data);

        mGridView.setAdapter(imgsAdapter);
        mGridView.setOnItemClickListener(new GridViewItemOnClick());
    }

    //处理控件事件
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 监听事件的实现
     */
    public class GridViewItemOnClick implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Stores the boxed int position as the shared model before finishing, replacing
            // whatever the singleton held.
            ModelSingle.getInstance().setModel(position);
            ImgSelectActivity.this.setResult(RESULT_OK);
            Log.d("tester", "ready to return");
            ImgSelectActivity.this.finish();
        }
    }




}
