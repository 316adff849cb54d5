/*
 * Builds an instance from an array of string parameters.
 */
package com.elvalin.interfaces;

public abstract interface Serializable {

	public abstract Serializable toObject(String[] parameters);
}
