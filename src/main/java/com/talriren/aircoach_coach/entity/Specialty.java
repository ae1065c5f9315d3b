/*
 * Bean pairing a title string with two lists of Major entries, alias and education; setters store
 * the given references and getters return them as stored.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

public class Specialty {
	String title;
	List<Major> alias;
	List<Major> education;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<Major> getAlias() {
		return alias;
	}
	public void setAlias(List<Major> alias) {
		this.alias = alias;
	}
	public List<Major> getEducation() {
		return education;
	}
	public void setEducation(List<Major> education) {
		this.education = education;
	}
}
