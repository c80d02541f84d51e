/*
 * Wraps the applist array of a response and hands the parsed list back unchanged from getResults.
 */
package com.mellevel.pojo;

import java.util.ArrayList;

public class DataApps {

	public ArrayList<App> applist;

	@Override
	public String toString() {
		return "Response [list=" + applist + "]";
	}

	public ArrayList<App> getResults() {
		return applist;
	}
}
