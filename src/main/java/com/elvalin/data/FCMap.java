/*
 * Holds one table entry as three immutable public fields that the constructor sets once; the class
 * has no behaviour beyond that.
 */
package com.elvalin.data;

/**
 * One entry of a product's table: a display name, the service's code for it and its numeric id.
 */
public class FCMap {

	public final String name;
	public final String code;
	public final int id;

	public FCMap(String name, String code, int id) {
		this.name = name;
		this.code = code;
		this.id = id;
	}
}
