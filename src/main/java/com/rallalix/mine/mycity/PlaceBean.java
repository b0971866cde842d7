package com.rallalix.mine.mycity;

/**
 * A place of the city picker: its name and the upper-case letter it is sorted and indexed by.
 */
class PlaceBean {
	private String name;
	private String sortLetter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}
}
