package com.lanvotro.pojo;

import java.util.ArrayList;

/**
 * GSON wrapper for the "applist" array; getResults is null when the key is absent.
 */
public class DataApps{

    public ArrayList<App> applist;

    public DataApps() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + applist + "]";
    }

    public ArrayList<App> getResults() {
        return applist;
    }
}
