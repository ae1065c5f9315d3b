/*
 * Read-only profile of a coach with a list of photos. There are no setters, so the private fields
 * are filled only by code that writes them directly, such as reflection.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * A coach's profile, the data of get_coach_by_id.
 */
public class Coach_details {
	private String name;
	private String specialty;
	private String title;
	private String figure;
	private String gender;
	private String discription;
	/**
	 * Null when nothing fills it, since it has no default.
	 */
	private List<Image> image;
	public String getName() {
		return name;
	}
	public String getSpecialty() {
		return specialty;
	}
	public String getTitle() {
		return title;
	}
	public String getFigure() {
		return figure;
	}
	public String getGender() {
		return gender;
	}
	public String getDiscription() {
		return discription;
	}
	public List<Image> getImage() {
		return image;
	}

	/**
	 * One photo of the coach.
	 */
	public static class Image {
		private int id;
		private String url;
		public int getId() {
			return id;
		}
		public String getUrl() {
			return url;
		}
	}
}
