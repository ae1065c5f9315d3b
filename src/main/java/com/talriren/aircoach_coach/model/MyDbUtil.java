/*
 * Opens the xUtils database named plan.db for a context; every PlanDao method gets its handle
 * here.
 */
package com.talriren.aircoach_coach.model;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

public class MyDbUtil {
    public static DbUtils getDb(Context context) {

        return DbUtils.create(context, "plan.db");
    }
}
