/*
 * A student's birthday, weight, height and diet, plus the bound plan's id, count, name and figure.
 */
package com.talriren.aircoach_coach.entity;

/**
 * A student's details, the data of get_user_detail_by_id.
 */
public class User_detail {
	private String birthday;
	private int weight;
	private int height;
	private Diet diet;
	/**
	 * An Integer, so it may be null, while plan_count reads 0 when absent.
	 */
	private Integer plan_id;
	private int plan_count;
	private CurrentPlan plan;
	public String getBirthday() {
		return birthday;
	}
	public int getWeight() {
		return weight;
	}
	public int getHeight() {
		return height;
	}
	public Diet getDiet() {
		return diet;
	}
	public Integer getPlan_id() {
		return plan_id;
	}
	public int getPlan_count() {
		return plan_count;
	}
	public CurrentPlan getPlan() {
		return plan;
	}

	public static class Diet {
		/**
		 * Each amount is an Integer and may be null when absent.
		 */
		private Integer carbohydrate;
		private Integer protein;
		private Integer fat;
		public Integer getCarbohydrate() {
			return carbohydrate;
		}
		public Integer getProtein() {
			return protein;
		}
		public Integer getFat() {
			return fat;
		}
	}

	/**
	 * The plan bound to the student.
	 */
	public static class CurrentPlan {
		private String name;
		private String figure;
		public String getName() {
			return name;
		}
		public String getFigure() {
			return figure;
		}
	}
}
