/*
 * Holds a player's current level as text, optionally set at construction.
 */
package com.draviria.xpromo;

public class UserGameState {
	public String currentLevel;
	public UserGameState(){
		
	}
	
	public UserGameState(String level){
		this.currentLevel = level;
	}
}
