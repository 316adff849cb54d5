/*
 * Fixed mapping from circle names to numeric ids, with lookups in both directions. The
 * LinkedHashMap is filled once in a static block and keeps insertion order, which getKeys returns.
 * Ids are not contiguous (4 and 24 to 32 are absent), so they cannot serve as list positions.
 */
package com.elvalin.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Circle {
    public static final LinkedHashMap<String, Integer> Circles = new LinkedHashMap<String, Integer>();
    static {
    	Circles.put("Andhra Pradesh", 1);
        Circles.put("Assam", 2);
        Circles.put("Bihar", 3);        
        Circles.put("Chennai", 5);
        Circles.put("Delhi", 6);        
        Circles.put("Gujarat", 7);
        Circles.put("Haryana", 8);
        Circles.put("Himachal Pradesh", 9);
        Circles.put("Karnataka", 10);        
        Circles.put("Kerala", 11);        
        Circles.put("Kolkata", 12);        
        Circles.put("Madhya Pradesh", 13);        
        Circles.put("Maharashtra", 14);        
        Circles.put("Mumbai", 15);        
        Circles.put("North East", 16);        
        Circles.put("Orissa", 17);
        Circles.put("Punjab", 18);
        Circles.put("Rajasthan", 19);
        Circles.put("Tamil Nadu", 20);        
        Circles.put("Uttar Pradesh (E)", 21);
        Circles.put("Uttar Pradesh (W)", 22);
        Circles.put("West Bengal", 23);
        Circles.put("ALL", 33);
        Circles.put("JK", 34);
        Circles.put("UTTARANCHAL", 35);
    }
    
    /**
     * Scans the entries in order, comparing each unboxed value with id, and returns the first
     * matching name. An unknown id gives "", e.g. 4 gives "".
     */
    public static String getCircleName(int id) {
    	for (Map.Entry<String, Integer> entry : Circles.entrySet()) {
    	    if (entry.getValue() == id) return entry.getKey();
    	}
		return "";
    }    
    
    /**
     * The match is exact and case-sensitive, e.g. "Delhi" gives 6 while "delhi" gives -1.
     */
    public static int getCircleId(String name) {
    	return Circles.containsKey(name) ? Circles.get(name) : -1;
    }
    
    /**
     * Returns a new list on each call, so callers can change it without touching the map.
     */
    public static ArrayList<String> getKeys() {
    	return new ArrayList<String> (Circles.keySet());
    }
    
}
