/*
 * Maps a row of the patterns table to a grid shape whose cells are stored as a delimited string of
 * position numbers, and derives scoring and display data from it. getPositions parses that string
 * lazily into Position objects, and getXSpan, getYSpan, compareTo, the progress bar and the grid
 * container all read the parsed list. Points come from the min/max range, either averaged for the
 * completion bonus or drawn at random per call. The parsed positions, bonus factors and progress
 * bar are each cached on first use, so later changes to the stored strings are not picked up.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.feature.grotto.Position;
import com.draviria.animaltown.util.UiToolConfig;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@DatabaseTable(tableName = "patterns")
public class Pattern extends BaseDaoEnabled<Pattern, Integer> implements Comparable<Pattern> {
	/**
	 * Per-instance generator, used only by getPoint.
	 */
	private Random rand = new Random();
   
    @DatabaseField(columnName = "pattern_id", id = true)
	public Integer id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField(columnName = "min_points")
	public Integer minPoints;

	@DatabaseField(columnName = "max_points")
	public Integer maxPoints;
	
	@DatabaseField
	public String positions;
	
	@DatabaseField(columnName = "bonus_factors")	
	public String bonusFactors;
	/**
	 * Filled by getPositions from positions; parsing only happens while the list is empty, so
	 * anything added through addPosition first stops the stored string from being parsed.
	 */
	public List<Position> positionsList = new ArrayList<Position>();
	private List<Float> bonusFactorList ;
	
	private ProgressBar objectives;
	
	public Pattern() {
	}
	
	public void addPosition(Position position) {
		positionsList.add(position);
	}
	
	/**
	 * Splits bonusFactors on Config.P_DELIMITER, which String.split treats as a regex, and caches
	 * the floats; getCompletionBonus uses them only when there are exactly two.
	 */
	public List<Float> getBonusFactors(){
		if(bonusFactorList==null){
			bonusFactorList = new ArrayList<Float>(2);
			String  list= bonusFactors;
			List<String> dots =Arrays.asList(list.split(Config.P_DELIMITER));
			for(String s:dots){
				bonusFactorList.add(Float.parseFloat(s));
			}
		}
		return bonusFactorList;
	}
	
	public List<Position> getPositions(){
		if(positionsList==null){
			positionsList = new ArrayList<Position>(5);
		}
		if(positionsList.isEmpty()){
			List<String> dots =Arrays.asList(positions.split(Config.P_DELIMITER));
			for(String dot:dots){
				Position position = new Position(Integer.parseInt(dot));
				positionsList.add(position);
			}
		}
		return positionsList;
	}
	
	public int getXSpan(){
		
		if(positionsList==null||positionsList.isEmpty()){
			getPositions();
		}
		
		// maxX starts at 0 and minX at Integer.MAX_VALUE, so an empty list leaves maxX below minX
		// and the span is 0; x values 2, 3 and 5 give 5 - 2 + 1 = 4.
		int maxX=0;
		int minX=Integer.MAX_VALUE;
		for(Position position:positionsList){
			int x = position.getX();
			if(x>maxX){
				maxX=x;
			}
			if(x<minX){
				minX=x;
			}
		}
		int result =0;
		if(maxX>=minX){
			result = maxX-minX+1;
		}
		return result;
	}
	
	public int getYSpan(){
		
		if(positionsList==null||positionsList.isEmpty()){
			getPositions();
		}
		
		// Same scheme as getXSpan, applied to y.
		int maxY=0;
		int minY= Integer.MAX_VALUE;
		for(Position position:positionsList){
			int y = position.getY();
			if(y>maxY){
				maxY=y;
			}
			
			if(y<minY){
				minY=y;
			}
		}
		int result =0;
		if(maxY>=minY){
			result = maxY-minY+1;
		}		
		return result;
	}

	/**
	 * Orders by bounding-box area, largest first, so sorting puts the biggest patterns at the
	 * front.
	 */
	@Override
	public int compareTo(Pattern o) {
		int product = getXSpan() * getYSpan();
		int otherProduct = o.getXSpan() * o.getYSpan();

		if (product > otherProduct) {
			return -1;
		} else if (product < otherProduct) {
			return 1;
		} else {
			return 0;
		}

	}		
	
	public int getCompletionBonus(int level) {
		List<Float> factors = getBonusFactors();
		if( factors !=null && factors.size() == 2){
			// Example: min 10 and max 20 average to 15; factors 0.5 and 1 at level 3 give 15 * 2.5
			// = 37.5, rounded up to 38.
			return (int)Math.ceil(getAveragePoints()*(factors.get(0)*level+factors.get(1)));
		}
		return 0;
	}
	
	public int getAveragePoints(){
		if(maxPoints == null ){
			return 0;
		}
		// Integer division, so min 10 and max 15 average to 12.
		return (maxPoints + minPoints)/2;
	}
	
	public int getPoint(){
		if(maxPoints==null||minPoints==null){
			return 0;
		}
		if(maxPoints == minPoints){
			return maxPoints;
		}else{				
			// nextInt(max - min + 1) returns 0 to max - min, giving a uniform pick over the
			// inclusive range min to max.
			return minPoints + rand.nextInt(maxPoints- minPoints+1);
		}
		
	}
	
	public ProgressBar getObjectiveProgressBar() {
		// Built once with 0, the position count minus one, and 0; the bar keeps that range even if
		// the positions change later.
		if(objectives ==null){
			objectives = new ProgressBar(UiAsset.GROTTO_LEVEl_BAR_BG, UiAsset.GROTTO_LEVEl_BAR_VALUE, UiAsset.GROTTO_LEVEl_BAR_LEFT_CURVE,
					UiAsset.GROTTO_LEVEl_BAR_RIGHT_CURVE, 0, getPositions().size()-1, 0);
			
		}
		return objectives;	
	}	
		
	public Container getPatternContainer(){
		Container patternContainer = new Container(AssetConfig.scale(60), AssetConfig.scale(60));
		int xSpan = getXSpan();
		int ySpan = getYSpan();
		// Both loops include the span itself, so a 2 by 3 pattern yields a 3 by 4 grid of cells;
		// each x becomes one row, mirrored through xSpan - x.
		for(int x =0; x<= xSpan; x++){
			for(int y = 0; y <= ySpan; y ++){
				// contains depends on how Position defines equality for the instance getFromXY
				// returns.
				if(getPositions().contains(Position.getFromXY(xSpan-x, y))){
					patternContainer.addImage(new UiAsset(UiToolConfig.DirPathMacro.TOWER_TYPE_ASSETS.getValue() + "pearl" + id + ".png",0,0,38, 42,false), 0.6f, 0.6f);
				}else{
					patternContainer.add();
				}
			}
			patternContainer.row();
		}	
		return patternContainer;
	
	}
	
}
