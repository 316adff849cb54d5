/*
 * Callbacks for the advanced HTTP tasks: a parse step returning an array, and a UI step that
 * receives it.
 */
package com.elvalin.interfaces;

public interface HttpResponseListenerAdvance {

	public Object[] postJsonParseing(Object finalResult, String postUrl, int responseCode);

	public Object[] getJsonParseing(Object finalResult, String getUrl, int responseCode);

	public Boolean getUiChanges(Object[] mObject, String getUrl, int responseCode);

	public Boolean postUiChanges(Object[] mObject, String getUrl, int responseCode);

}
