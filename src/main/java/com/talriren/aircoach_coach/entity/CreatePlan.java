/*
 * Bean holding a plan's actions in three lists, warm, main and stretch; each setter stores the
 * given list itself and each getter returns it.
 */
package com.talriren.aircoach_coach.entity;

import java.util.List;

public class CreatePlan {
	List<Actions> warm;
	List<Actions> main;
	List<Actions> stretch;
	public List<Actions> getWarm() {
		return warm;
	}
	public void setWarm(List<Actions> warm) {
		this.warm = warm;
	}
	public List<Actions> getMain() {
		return main;
	}
	public void setMain(List<Actions> main) {
		this.main = main;
	}
	public List<Actions> getStretch() {
		return stretch;
	}
	public void setStretch(List<Actions> stretch) {
		this.stretch = stretch;
	}
	
}
