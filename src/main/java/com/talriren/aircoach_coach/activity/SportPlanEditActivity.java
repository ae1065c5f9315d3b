/*
 * Screen that only shows the sport-plan editing layout, with no behavior attached.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talriren.aircoach_coach.R;

public class SportPlanEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_plan_edit);
    }

}
