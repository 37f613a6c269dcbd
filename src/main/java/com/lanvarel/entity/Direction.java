/*
 * Four directions, with a case-insensitive label lookup that falls back to Down for an unknown or
 * null label.
 */
package com.lanvarel.entity;

public enum Direction {
	Left("Left"), 
	Up("Up"), 
	Right("Right"), 
	Down("Down");
	
	private String label;
	
	private Direction(String label) {
		this.label = label;
	}
	
	public static Direction fromName(String label) {
		for(Direction dir : Direction.values()) {
			if(dir.label.equalsIgnoreCase(label)) {
				return dir;
			}
		}
		return Down;
	}
}
