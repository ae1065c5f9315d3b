package com.talriren.aircoach_coach.model;

/**
 * The signed-in coach as UserSingle keeps it (Gson, stored under "coach_json"); nothing reads its
 * members yet.
 */
public class Coach {
}
