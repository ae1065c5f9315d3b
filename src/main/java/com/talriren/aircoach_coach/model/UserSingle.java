/*
 * Caches one Coach in a lazily created singleton, backed by its JSON form in shared preferences
 * under coach_json. getUser parses the stored JSON only while the cached field is null. setUser
 * writes JSON only for a non-null coach but always replaces the cache, so passing null clears
 * memory while the saved copy stays and is reloaded by the next getUser.
 */
package com.talriren.aircoach_coach.model;

import android.content.Context;

import com.ixvinor.util.SharedPreferencesUtil;
import com.google.gson.Gson;

public class UserSingle {
    private static UserSingle instance = null;
    String prefsKey = "coach_json";

    private Coach user;

    private UserSingle() {


    }

    public static synchronized UserSingle getInstance() {
        if (instance == null) instance = new UserSingle();
        return instance;
    }

    public Coach getUser(Context context) {
        if (user == null) {
            String json = SharedPreferencesUtil.get(context, prefsKey);
            Gson gson = new Gson();
            // Gson returns null for null JSON input, so user can stay null and the load is retried
            // on the next call.
            user = gson.fromJson(json, Coach.class);
        }

        return user;
    }

    public void setUser(Context context, Coach user) {
        if (user != null) {
            Gson gson = new Gson();
            String json = gson.toJson(user, Coach.class);
            SharedPreferencesUtil.set(context, prefsKey, json);
        }

        this.user = user;
    }

}
