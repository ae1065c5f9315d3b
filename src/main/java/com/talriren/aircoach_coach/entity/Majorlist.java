/*
 * Bean with three lists of Major entries named alias, education and id_card, each with a getter,
 * and a setter that stores the given list itself.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

public class Majorlist {
	List<Major> alias;
	List<Major> education;
	List<Major> id_card;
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
	public List<Major> getId_card() {
		return id_card;
	}
	public void setId_card(List<Major> id_card) {
		this.id_card = id_card;
	}
}
