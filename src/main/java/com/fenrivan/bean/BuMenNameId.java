/*
 * Immutable pair of a department name and its id, both kept as strings.
 */
package com.fenrivan.bean;

/**
 * 部门名称与部门ID
 */
public class BuMenNameId {
	private String name;
	private String id;

	public BuMenNameId(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
