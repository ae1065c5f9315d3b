package com.talriren.aircoach_coach.entity;

/**
 * Login answer read when coach_id is not a number (a coach not yet passed).
 */
public class DataTT {
	private String guid;
	private String coach_id;
	private String status;
	private String review;
	public String getGuid() {
		return guid;
	}
	public String getCoach_id() {
		return coach_id;
	}
	public String getStatus() {
		return status;
	}
	public String getReview() {
		return review;
	}
}
