/*
 * Fits y = a·x² + b·x + c through point A and vertex B by mirroring A across x = B.x, then solves
 * that curve for x at a given y. For A=(0,0) and B=(2,4), the third point is (4,0) and params
 * become {-1, 4, 0}.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class SymmetricParabolaAlongY {
	
	private float[] params;
	
	
	
	public SymmetricParabolaAlongY( Vector2 pointA, Vector2 pointB )
	{
		params = new float[3];
		Vector2 pointC = new Vector2( 0, 0 );
		pointC.x = pointB.x*2 - pointA.x;
		pointC.y = pointA.y;
		findTheParameters( pointA, pointB, pointC );
	}
	
	/**
	 * Matrix3 stores val column-major, so xs holds the transposed Vandermonde matrix and row 0 of
	 * ys·xs⁻¹ is (a, b, c). Both inv and mul change their matrix in place. inv throws when A.x
	 * equals B.x, and that exception is only printed.
	 */
	private void findTheParameters( Vector2 pointA, Vector2 pointB, Vector2 pointC )
	{
		Matrix3 xs = new Matrix3();
		xs.val[0] = pointA.x * pointA.x;
		xs.val[1] = pointA.x;
		xs.val[2] = 1;
		
		xs.val[3] = pointB.x * pointB.x;
		xs.val[4] = pointB.x;
		xs.val[5] = 1;
		
		xs.val[6] = pointC.x * pointC.x;
		xs.val[7] = pointC.x;
		xs.val[8] = 1;
		
		
		Matrix3 ys = new Matrix3();
		ys.val[0] = pointA.y;
		ys.val[1] = 0;
		ys.val[2] = 0;
		
		ys.val[3] = pointB.y;
		ys.val[4] = 0;
		ys.val[5] = 0;
		
		ys.val[6] = pointC.y;
		ys.val[7] = 0;
		ys.val[8] = 0;
		
		try
		{
			xs.inv();
		}
		catch( GdxRuntimeException gdxE )
		{
			gdxE.printStackTrace();
		}
		Matrix3 coFactors = ys.mul( xs );
		
		params[ 0 ] = coFactors.val[0];
		params[ 1 ] = coFactors.val[3];
		params[ 2 ] = coFactors.val[6];
	}
	
	/**
	 * Returns the internal array itself, so edits by the caller change later results.
	 */
	public float[] getParams()
	{
		return params;
	}
	
	public float getMinXForY( float y )
	{
		if( params[ 0 ] != 0 )
		{
			// Quadratic formula on a·x² + b·x + (c − y) = 0. With the example params and y = 3,
			// the roots are 1 and 3. A y beyond the vertex gives a negative discriminant and NaN.
			double sqrtVal = Math.sqrt( params[ 1 ] * params[ 1 ] - 4 * params[ 0 ] * ( params[ 2 ] - y ) ); 
			float x1 = (float)( -params[ 1 ] - sqrtVal ) / ( 2 * params[ 0 ] );
			float x2 = (float)( -params[ 1 ] + sqrtVal ) / ( 2 * params[ 0 ] );
			return x1 <= x2 ? x1 : x2;
		}
		else
		{
			// For points built by the constructor, a is zero only when A.y equals B.y, which also
			// makes b zero, so this float division gives Infinity or NaN rather than throwing.
			return ( ( y - params[ 2 ] ) / params[ 1 ] );
		}
	}
	
	public float getMaxXForY( float y )
	{
		if( params[ 0 ] != 0 )
		{
			double sqrtVal = Math.sqrt( params[ 1 ] * params[ 1 ] - 4 * params[ 0 ] * ( params[ 2 ] - y ) ); 
			float x1 = (float)( -params[ 1 ] - sqrtVal ) / ( 2 * params[ 0 ] );
			float x2 = (float)( -params[ 1 ] + sqrtVal ) / ( 2 * params[ 0 ] );
			return x1 > x2 ? x1 : x2;
		}
		else
		{
			return ( ( y - params[ 2 ] ) / params[ 1 ] );
		}
	}
}
