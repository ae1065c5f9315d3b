package com.talriren.aircoach_coach.entity;

import java.io.Serializable;

/**
 * One step of the player: a video (by media id) repeated count times, or a rest.
 */
public class Play_list implements Serializable {
	private int count;
	private int id;
	private String type;
	private int seq;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
}
