package com.talriren.aircoach_coach.entity;

/**
 * One week of the coach's rewards; paid is "not" while unpaid.
 */
public class MyMoney {
	private String paid;
	private int week_count;
	private String week_start;
	private String week_end;
	public String getPaid() {
		return paid;
	}
	public int getWeek_count() {
		return week_count;
	}
	public String getWeek_start() {
		return week_start;
	}
	public String getWeek_end() {
		return week_end;
	}
}
