/*
 * Reports a fixed version string, "300", through one static method.
 */
package com.zenlavia.pp;

public class  Version {
	public static String  version(){
		return "300";
	}
}
