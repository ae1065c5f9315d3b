/*
 * A plan with its name, description and figure, and its actions split into warm, main and stretch
 * lists. Each action is a Project_list that carries its count, type and a list of Medias files.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * A plan with its warm-up, main and stretch actions.
 */
public class Project_down {
	private int id;
	private String name;
	private String discription;
	private String figure;
	private List<Project_list> warm;
	/**
	 * Each of the three lists is null when not filled, since none has a default.
	 */
	private List<Project_list> main;
	private List<Project_list> stretch;
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDiscription() {
		return discription;
	}
	public String getFigure() {
		return figure;
	}
	public List<Project_list> getWarm() {
		return warm;
	}
	public List<Project_list> getMain() {
		return main;
	}
	public List<Project_list> getStretch() {
		return stretch;
	}

	/**
	 * One action of the plan.
	 */
	public static class Project_list {
		private int id;
		private String name;
		private int count;
		private String figure;
		private String type;
		private List<Medias> medias;
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public int getCount() {
			return count;
		}
		public String getFigure() {
			return figure;
		}
		public String getType() {
			return type;
		}
		public List<Medias> getMedias() {
			return medias;
		}
	}

	/**
	 * A media file of an action.
	 */
	public static class Medias {
		/**
		 * Integer rather than int, so an absent id reads as null instead of 0.
		 */
		private Integer id;
		private String url;
		public Integer getId() {
			return id;
		}
		public String getUrl() {
			return url;
		}
	}
}
