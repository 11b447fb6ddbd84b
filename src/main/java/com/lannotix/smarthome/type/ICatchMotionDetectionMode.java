/*
 * Holds the caller's list of motion-detection roles by reference, without copying, and hands the
 * same list back from getRoles.
 */
package com.lannotix.smarthome.type;

import java.util.List;

public class ICatchMotionDetectionMode {

	private List<ICatchMotionDetectionRole> roles;
	
	public ICatchMotionDetectionMode(List<ICatchMotionDetectionRole> roles){
		this.roles = roles;
	}
	
	public List<ICatchMotionDetectionRole> getRoles(){
		return roles;
	}
	public static ICatchMotionDetectionMode parseString(String jsonStr){
		return null;
	}
	public String toString(){
		return "";
	}
}
