/*
 * Has no fields of its own and only groups Data and Content. Data is one student with the fields
 * of their latest history entry, and Content holds that entry's details.
 */
package com.talriren.aircoach_coach.entity;

/**
 * A page of the coach's students.
 */
public class UserList {

	/**
	 * A student with their latest history entry.
	 */
	public static class Data {
		private int id;
		private String name;
		private String figure;
		private String gender;
		private String type;
		private String status;
		private int history_id;
		private String created_at;
		private Content content;
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getFigure() {
			return figure;
		}
		public String getGender() {
			return gender;
		}
		public String getType() {
			return type;
		}
		public String getStatus() {
			return status;
		}
		/**
		 * status is the only field with a setter, so it can be changed in place after loading.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public int getHistory_id() {
			return history_id;
		}
		public String getCreated_at() {
			return created_at;
		}
		public Content getContent() {
			return content;
		}
	}

	public static class Content {
		private String msg;
		private String count;
		private String feedback;
		/**
		 * An int, so an absent value reads as 0.
		 */
		private int complete;
		public String getMsg() {
			return msg;
		}
		public String getCount() {
			return count;
		}
		public String getFeedback() {
			return feedback;
		}
		public int getComplete() {
			return complete;
		}
	}
}
