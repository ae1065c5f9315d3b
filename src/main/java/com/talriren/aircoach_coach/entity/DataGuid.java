/*
 * Status, review text and coach id of a guid login. coach_id is an Integer, so it may be null.
 */
package com.talriren.aircoach_coach.entity;

/**
 * Answer of the login by guid.
 */
public class DataGuid {
	private String status;
	private String review;
	private Integer coach_id;
	public String getStatus() {
		return status;
	}
	public String getReview() {
		return review;
	}
	public Integer getCoach_id() {
		return coach_id;
	}
}
