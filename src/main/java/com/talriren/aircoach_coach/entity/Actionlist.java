package com.talriren.aircoach_coach.entity;

/**
 * One action of the library (get_actions_by_purpose); it has the fields of Actions and is handed
 * back to the plan editor as one.
 */
public class Actionlist extends Actions {
}
