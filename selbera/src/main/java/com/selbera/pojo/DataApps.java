/*
 * Wraps the list held in applist; getResults returns that same list, and toString prints it inside
 * a "Response" label.
 */
package com.selbera.pojo;

import java.util.ArrayList;

public class DataApps {	
	public ArrayList<App> applist;
	
	public DataApps() {
		super();
	}
	
	@Override
	public String toString() {
        return "Response [list=" + applist + "]";
    }
	
	public ArrayList<App> getResults() {
		return this.applist; 
	}
}
