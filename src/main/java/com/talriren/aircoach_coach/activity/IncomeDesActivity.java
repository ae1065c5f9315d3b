/*
 * Shows the detail of one monthly income record taken from the ModelSingle singleton: the month as
 * title and date, the salary, and a six-row breakdown list. onCreate casts the shared model to
 * MyIncomeResponse.Income. initView fills the header and calls initData to build the rows, then
 * attaches an IncomeItemAdapter over them.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talriren.aircoach_coach.R;
import com.talriren.aircoach_coach.adapter.IncomeItemAdapter;
import com.talriren.aircoach_coach.model.ModelSingle;
import com.talriren.aircoach_coach.model.MyIncomeResponse;

import java.util.ArrayList;
import java.util.List;

public class IncomeDesActivity extends Activity {

    private TextView txtTitle;

    private TextView txtDate;
    private TextView txtSalary;

    MyIncomeResponse.Income income;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_des);
        // The cast throws ClassCastException if the singleton holds another type. A null model
        // skips initView, which leaves the layout unfilled and the back button without a listener.
        income = (MyIncomeResponse.Income) ModelSingle.getInstance().getModel();
        if (income != null)
            initView();

    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IncomeDesActivity.this.finish();
            }
        });
        txtTitle = (TextView) findViewById(R.id.title);
        // Title and date both show the month; appending "" turns numeric or null values into text.
        txtTitle.setText(income.getMonth() + "");
        txtDate = (TextView) findViewById(R.id.date);
        txtDate.setText(income.getMonth() + "");
        txtSalary = (TextView) findViewById(R.id.salary);
        txtSalary.setText(income.getSalary() + "");
        // The rows are built before the adapter is created, so the list shows all six when it is
        // first displayed.
        initData();
        listView = (ListView) findViewById(R.id.list);
        myIncomeAdapter = new IncomeItemAdapter(this, data);
        listView.setAdapter(myIncomeAdapter);
    }

    private List<Item> data = new ArrayList<>();
    private ListView listView;
    private IncomeItemAdapter myIncomeAdapter;

    /**
     * One breakdown row: a label, a count and a sum, all already converted to strings.
     */
    public static class Item {
        public String text0;
        public String text1;
        public String text2;
    }

    /**
     * Adds six rows in a fixed order: first voice call, then text consultations rated 5 stars down
     * to 1 star, each with its count and summed amount. data is never cleared, so a second call
     * would append duplicates.
     */
    private void initData() {
        Item item00 = new Item();
        item00.text0 = "首次语音沟通";
        item00.text1 = income.getFirstAudioCount() + "";
        item00.text2 = income.getFirstAudioSum() + "";
        data.add(item00);
        Item item01 = new Item();
        item01.text0 = "咨询（5★）";
        item01.text1 = income.getTextStar5Count() + "";
        item01.text2 = income.getTextStar5Sum() + "";
        data.add(item01);
        Item item02 = new Item();
        item02.text0 = "咨询（4★）";
        item02.text1 = income.getTextStar4Count() + "";
        item02.text2 = income.getTextStar4Sum() + "";
        data.add(item02);
        Item item03 = new Item();
        item03.text0 = "咨询（3★）";
        item03.text1 = income.getTextStar3Count() + "";
        item03.text2 = income.getTextStar3Sum() + "";
        data.add(item03);
        Item item04 = new Item();
        item04.text0 = "咨询（2★）";
        item04.text1 = income.getTextStar2Count() + "";
        item04.text2 = income.getTextStar2Sum() + "";
        data.add(item04);
        Item item05 = new Item();
        item05.text0 = "咨询（1★）";
        item05.text1 = income.getTextStar1Count() + "";
        item05.text2 = income.getTextStar1Sum() + "";
        data.add(item05);
    }


}
