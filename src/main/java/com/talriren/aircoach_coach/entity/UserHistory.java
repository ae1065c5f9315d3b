/*
 * One history entry of a student, with its type, creation time and a Content block. Content keeps
 * every value as a string, including numbers such as score or heart, so readers parse them
 * themselves.
 */
package com.talriren.aircoach_coach.entity;

/**
 * One entry of a student's history: "coach", "test" or "plan".
 */
public class UserHistory {
	private String type;
	private String created_at;
	private Content content;
	public String getType() {
		return type;
	}
	public String getCreated_at() {
		return created_at;
	}
	public Content getContent() {
		return content;
	}

	public static class Content {
		private String figure;
		private String name;
		private String score;
		private String heart;
		private String breath;
		private String strenth;
		private String count;
		private String feedback;
		public String getFigure() {
			return figure;
		}
		public String getName() {
			return name;
		}
		public String getScore() {
			return score;
		}
		public String getHeart() {
			return heart;
		}
		public String getBreath() {
			return breath;
		}
		public String getStrenth() {
			return strenth;
		}
		public String getCount() {
			return count;
		}
		public String getFeedback() {
			return feedback;
		}
	}
}
