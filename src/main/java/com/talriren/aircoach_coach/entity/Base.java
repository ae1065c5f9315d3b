/*
 * Plain holder of the coach's basic profile: name, birthday, gender, description text, figure and
 * position, all kept as strings.
 */
package com.talriren.aircoach_coach.entity;

/**
 * The coach's basic info from RegisterActivitybase.
 */
public class Base {
	private String name;
	private String birthday;
	private String gender;
	private String discription;
	private String figure;
	private String position;
	/**
	 * Setters store values as given with no checks, and every field stays null until set.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getDiscription() {
		return discription;
	}
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	public String getFigure() {
		return figure;
	}
	public void setFigure(String figure) {
		this.figure = figure;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
