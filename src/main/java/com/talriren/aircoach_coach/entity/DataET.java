package com.talriren.aircoach_coach.entity;

/**
 * Login answer of a coach with a numeric coach_id.
 */
public class DataET {
	private String guid;
	private Integer coach_id;
	private String status;
	private String review;
	public String getGuid() {
		return guid;
	}
	public Integer getCoach_id() {
		return coach_id;
	}
	public String getStatus() {
		return status;
	}
	public String getReview() {
		return review;
	}
}
