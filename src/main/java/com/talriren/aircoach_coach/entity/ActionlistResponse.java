package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * Answer of get_actions_by_purpose: the action library of one purpose.
 */
public class ActionlistResponse {
	private List<Actionlist> data;
	public List<Actionlist> getData() {
		return data;
	}
}
