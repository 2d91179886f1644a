/*
 * Packs a two-part grid coordinate into one int as x*100 + y and unpacks it again; equality and
 * hashing use only that packed value.
 */
package com.draviria.animaltown.feature.grotto;

public class Position{
	
	private int x;
	private int y;
	private int value;
	
	private static final int modulo=100;
	
	/**
	 * Round-trips only while y stays within 0 to 99: getFromXY(3, 7) gives 307, which splits back
	 * to x 3 and y 7.
	 */
	public Position(int value){
		this.value=value;
		x=value/modulo;
		y=value%modulo;
	}
	
	public int getX(){
		return x;
	}
	
	public int getY(){
		return y;
	}
	
	public int getValue(){
		return value;
	}
	
	public static Position getFromXY(int x,int y){
		return new Position(x*modulo + y);
	}
	
	public String getWidgetSuffix(){
		return Integer.toString(x)+"X"+Integer.toString(y);
	}
	
	@Override
	public boolean equals(Object object)
	{
	    boolean sameSame = false;
	    if (object != null && object instanceof Position)
	    {
	        sameSame = this.value == ((Position) object).value;
	    }
	    return sameSame;
	}
	
	@Override
	public int hashCode() {
		return value;
	}
}
