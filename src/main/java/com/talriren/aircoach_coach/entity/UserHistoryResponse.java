/*
 * Wraps the list of a student's history entries.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * Answer of get_history_by_userid.
 */
public class UserHistoryResponse {
	private List<UserHistory> data;
	public List<UserHistory> getData() {
		return data;
	}
}
