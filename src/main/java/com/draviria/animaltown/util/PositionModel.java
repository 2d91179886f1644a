/*
 * Maps grid coordinates to an index in a fixed-size list using fixed arithmetic formulas, so the
 * same position always yields the same index. With a percentage list, the weights are turned into
 * cumulative steps and a position-derived percentile picks the first step that covers it. Without
 * one, the value is reduced modulo the list size.
 */
package com.draviria.animaltown.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PositionModel {
	private List<Integer> indexList;
	private List<Integer> indexPercentageList;
	private List<Integer> indexPercentageStepList;
	private static Map<Integer,Integer> hashmap = new HashMap<Integer,Integer>();

	public PositionModel(int n) {
		indexList = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			indexList.add(i);
		}
	}

	public PositionModel(List<Integer> indexList) {
		this.indexList = indexList;
	}

	public PositionModel(List<Integer> indexList, List<Integer> indexPercentageList) {
		this.indexList = indexList;
		this.indexPercentageList = indexPercentageList;
		indexPercentageStepList = new ArrayList<Integer>();
		// Running total of the percentages: 20,20,20,20,5,5,5,5 gives steps
		// 20,40,60,80,85,90,95,100.
		Float initial = 0f;
		for (Integer i : indexPercentageList) {
			initial += i;
			indexPercentageStepList.add(initial.intValue());
		}
	}

	public int getLinearIndexForPosition(int x, int y) {
		int index = 1;
		if (indexPercentageList == null) {
			int n = indexList.size();
			// Adding n and taking the modulus again keeps negative x in range: x=-3, n=4 gives -1,
			// then -1%4=-1, then (−1+4)%4=3. When percentages are set, this always returns 1.
			index = ((x / 2 % n) + n) % n;
		}
		return index;
	}

	public int getIndexForPosition(int x, int y) {
		// At (0,0) the double division yields infinity, which the int cast turns into
		// Integer.MAX_VALUE before the modulus.
		int index = (int) (2 + (31 * Math.pow(x + 13, 2) + 5 * x + 7
				* y + 68)
				/ (Math.abs(x) + Math.abs(y)));
		if (indexPercentageList == null) {
			int n = indexList.size();
			return ((index % n) + n) % n;
		} else {
			return 1;
		}
	}

	public int getIndexForPositionWithPercentage(int x, int y) {
		
		if(indexPercentageStepList == null){
			return getIndexForPosition(x, y);
		}
		
		// Maps the position to a percentile in 0..99 for non-negative input.
		int percentile = (int) ((Math.pow(x + 1, 2) * 31 + x + y + 2077)
				/ (Math.abs(x) + Math.abs(y) + 1))
				% 100;
		// The first step at or above the percentile wins: percentile 50 with steps 20,40,60
		// returns 2. Because indexOf finds the first equal value, a zero percentage that repeats a
		// step maps to the earlier index.
		for (Integer i : indexPercentageStepList) {
			if (percentile <= i) {
				return indexPercentageStepList.indexOf(i);
			}
		}
		// Reached only when the percentile exceeds the last step, which happens when the
		// percentages sum to less than 100.
		return 0;
	}
	
	/**
	 * Prints the chosen index for the odd positions from 1 to 11 on both axes.
	 */
	public static void main(String[] args) {
		PositionModel p = new PositionModel(Arrays.asList(0,1,2,3,4,5,6,7),Arrays.asList(20,20,20,20,5,5,5,5));

		for (int i = 1; i < 13; i+=2 ){
			for(int j = 1; j < 13; j+=2){
		System.out.println("pos: " + "["+i+","+j+"]: " + p.getIndexForPositionWithPercentage(i, j));
		
		    }
		}
		System.out.println("");

		
	}
}
