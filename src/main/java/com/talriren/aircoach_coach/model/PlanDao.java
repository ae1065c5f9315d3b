/*
 * Saves, finds, updates and deletes Plan rows through xUtils DbUtils. Every method opens a handle
 * with MyDbUtil.getDb and catches DbException by printing the stack trace, so failures never reach
 * the caller. Writes fail silently, and both finders return null rather than an empty list when
 * the query throws.
 */
package com.talriren.aircoach_coach.model;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.talriren.aircoach_coach.entity.Plan;

import java.util.List;

/**
 * Dao层，提供了对课程规划数据的增删改查功能
 */
public class PlanDao {
    public static void save(Context context, Plan plan) {

        DbUtils db = MyDbUtil.getDb(context);

        try {
            db.save(plan);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void saveAll(Context context, List<Plan> plans) {
        DbUtils db = MyDbUtil.getDb(context);
        try {
            db.saveAll(plans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Filters on the id column equal to the given id and returns the matches as a list.
     */
    public static List<Plan> findAllPlan(Context context, Integer id) {

        DbUtils db = MyDbUtil.getDb(context);

        // Left null if findAll throws, so callers must check for null before iterating.
        List<Plan> plans = null;

        try {
            plans = db.findAll(Selector.from(Plan.class).where("id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }


        return plans;
    }


    public static List<Plan> findAllPlans(Context context) {

        /**
         * 返回数据库中所有的plan
         */
        DbUtils db = MyDbUtil.getDb(context);

        List<Plan> plans = null;

        try {
            plans = db.findAll(Selector.from(Plan.class));
        } catch (DbException e) {
            e.printStackTrace();
        }


        return plans;
    }

    /**
     * saveOrUpdateAll updates plans already stored and inserts the rest, whereas saveAll only
     * inserts.
     */
    public static void updateAllPlan(Context context, List<Plan> plans) {
        DbUtils db = MyDbUtil.getDb(context);

        try {
            db.saveOrUpdateAll(plans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updatePlan(Context context, Plan plan) {
        DbUtils db = MyDbUtil.getDb(context);
        try {
            db.saveOrUpdate(plan);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void delete(Context context, Plan plan) {
        DbUtils db = MyDbUtil.getDb(context);

        try {
            db.delete(plan);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(Context context, List<Plan> plans) {
        DbUtils db = MyDbUtil.getDb(context);
        try {
            db.deleteAll(plans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
