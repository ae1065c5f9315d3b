package com.talriren.aircoach_coach.entity;

/**
 * A plan of the coach, as listed by the server and kept in plan.db keyed by id.
 */
public class Plan {
	private Integer id;
	private String name;
	private String figure;
	public Integer getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getFigure() {
		return figure;
	}
}
