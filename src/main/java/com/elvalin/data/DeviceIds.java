/*
 * Fixed list of device identifier strings with a membership test. deviceIdMatch is an exact,
 * case-sensitive equality check, so a prefix or a differently cased value gives false. Null also
 * gives false, because the list holds no null. The boxed Boolean it returns is never null.
 */
package com.elvalin.data;

import java.util.ArrayList;
import java.util.List;

public class DeviceIds {
	public static final List<String> deviceIds = new ArrayList<String>();

	static {
		deviceIds.add("0123456789ABCDEF");
		deviceIds.add("unknown");
		deviceIds.add("A111");
		deviceIds.add("S5");
		deviceIds.add("0123456789ABCD");
		deviceIds.add("A9");
		deviceIds.add("A21");
		deviceIds.add("XD00000000");
		deviceIds.add("S1");
		deviceIds.add("A15");
		deviceIds.add("XOLO");
		deviceIds.add("A59");
		deviceIds.add("Alcatel");
		deviceIds.add("iBall");
		deviceIds.add("Mi355");
		deviceIds.add("HOPE");
		deviceIds.add("MSM7627A");
		deviceIds.add("MSM8225QSKUD");
		deviceIds.add("04a88589437cc6bb");
	}

	public static Boolean deviceIdMatch(String deviceId) {
		return deviceIds.contains(deviceId);
	}

}
