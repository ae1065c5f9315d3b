package com.talriren.aircoach_coach.entity;

import java.util.List;

/**
 * A qualification: its name and the URLs of its photos.
 */
public class Major {
	private String name;
	private List<String> materials;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<String> getMaterials() {
		return materials;
	}
	public void setMaterials(List<String> materials) {
		this.materials = materials;
	}
}
