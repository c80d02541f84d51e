package com.selbera.pojo;

/**
 * Promoted app from the "applist" JSON; id is the app's store package.
 */
public class App {

	public String id;
	public String title;
	public String image;
	public String type;

	/**
	 * Getters return the public fields unchanged, so both ways of reading give the same value.
	 */
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getType() {
		return type;
	}
}
