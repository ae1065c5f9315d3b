/*
 * Wraps a status string and the list of weekly reward entries, each a MyMoney.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * Answer of get_salary_by_coachid.
 */
public class MyMoneyResponse {
	private String status;
	private List<MyMoney> data;
	public String getStatus() {
		return status;
	}
	public List<MyMoney> getData() {
		return data;
	}
}
