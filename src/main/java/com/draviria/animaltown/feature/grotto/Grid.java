/*
 * Builds a size-by-size board of tappable PunchBlock cells inside a supplied container and plays
 * the reveal animations for them. populateMainContainer must run first. It clears the container,
 * creates one block per cell and records each block in the caller's map under a "rowXcolumn" key,
 * which is how callers later find the block to animate. Every block reports taps back to this
 * Grid, and click forwards the widget id to the shared GrottoLayoutData. The found-pearl animation
 * also hands that same layout data to its closing action.
 */
package com.draviria.animaltown.feature.grotto;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.feature.punch.PunchBlock;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.data.GrottoLayoutData;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

import java.util.HashMap;
import java.util.Map;

public class Grid extends Container {
	
	/**
	 * Container that receives the board; it is cleared and refilled on every populateMainContainer
	 * call.
	 */
	Container mainContainer;
	/**
	 * Cells per side, so the board holds size*size blocks.
	 */
	int size;
	/**
	 * Receives cell clicks and initializes the last step of the found-pearl animation; its grotto
	 * id and level value also go into doober tracking.
	 */
	GrottoLayoutData layoutdata;
	
	public Grid(int size, Container mainContainer,GrottoLayoutData layoutdata){
		this.size=size;
		this.mainContainer=mainContainer;
		this.layoutdata=layoutdata;
	}
	
	public void populateMainContainer(HashMap<String,PunchBlock>punchMap){
		mainContainer.clear();
		VerticalContainer rowContainer=new VerticalContainer();
		// Rows are added from size-1 down to 0, so the first row added holds the highest row
		// index; with size 5 the first row is row 4.
		for(int row=size-1;row>=0;row--)
		{
			Container rowContent=new Container();
			for(int column=0;column<size;column++)
			{
				Container blockContainer=new Container(AssetConfig.scale(64),AssetConfig.scale(64));
				// Suffix is row, "X", column, e.g. "2X3", the same string used as the punchMap
				// key, so a block's map key and id suffix always agree.
				WidgetId id=WidgetId.COMMON.setSuffix(Integer.toString(row)+"X"+Integer.toString(column));
				PunchBlock block=new PunchBlock(UiAsset.OYSTER,id,0);
				// Makes this Grid the block's listener, so taps reach click below.
				block.setListener(this);
				block.addListener(block.getListener());
				block.setTouchable(Touchable.enabled);
				blockContainer.add(block).center();
				rowContent.add(blockContainer);
				// An existing entry with the same key is replaced, so repopulating refreshes the
				// caller's map.
				punchMap.put(row+"X"+column, block);
			}
			rowContainer.add(rowContent).expand();
		}
		mainContainer.add(rowContainer).pad(AssetConfig.scale(10));
	}
	
	private void animateTap(PunchBlock block){
        // Goes gray then back to white twice, one second per step, four seconds in all.
        block.addAction(Actions.repeat(2,Actions.sequence(
        		 Actions.color(Color.GRAY,1),
        		 Actions.color(Color.WHITE,1))));
    }
	
	public void animateMissedPearl(PunchBlock block){
		block.setBackground(UiAsset.EMPTY_GRID);
	}
	
	public void animateDoober(PunchBlock block, FeatureReward reward){
		Map tracking = new HashMap();
		if(Quest.getFirstChallengeQuest() != null)
				tracking.put("category", Quest.getFirstChallengeQuest().id);
		tracking.put("mode", "free");
		tracking.put("activity_type", "collect");
		tracking.put("category", "challenge");
		tracking.put("minigame_id", "team");
		tracking.put("minigame_source", "pearl_diver");
		
		// Empty string when there is no first challenge quest or its id is null.
		tracking.put("probability_table_id", Quest.getFirstChallengeQuest() == null || Quest.getFirstChallengeQuest().id == null? "":Quest.getFirstChallengeQuest().id);
		tracking.put("total_rounds", "" + layoutdata.getGrottoId());
		tracking.put("field_16", "" + layoutdata.getLevelValue());
		tracking.put("subcategory", "Grotto");
		block.initDoober(reward,tracking);
		// The reward id names a DbResource whose doober texture becomes the block background.
		DbResource dbResource = DbResource.findById(reward.reward);
	    UiAsset itemAsset = new UiAsset(dbResource.getDooberTextureAsset());
		block.setBackground(itemAsset);
	}
	
	public void animatePearlFoundAnimation(PunchBlock block, UiAsset item){
		animateTap(block);
		block.setBackground(item);
        final Group toAnimate = block.getParent();
        // scene2d scales about the origin, so centring it makes the cell pulse in place rather
        // than grow from its corner.
        toAnimate.setOrigin(toAnimate.getWidth() / 2, toAnimate.getHeight() / 2);
        // Scales to 1.7, 0.7, then 1.0 at 0.1 s each, 0.3 s in all, before the action initialized
        // with layoutdata runs.
        SequenceAction blockRemoveAnim = Actions.sequence(
        		Actions.scaleTo(1.7f, 1.7f, 0.1f),
        		Actions.scaleTo(0.7f, 0.7f, 0.1f),
        		Actions.scaleTo(1.0f, 1.0f, 0.1f),
                Actions.action(ActionWithCompleteListener.class).initialize(layoutdata)
        );
        toAnimate.addAction(blockRemoveAnim);
	}
	
	public void animatePatternFoundAnimation(PunchBlock block, Runnable runnable){
		final Group toAnimate = block.getParent();
        toAnimate.setOrigin(toAnimate.getWidth() / 2, toAnimate.getHeight() / 2);
        SequenceAction patternFoundAnim = new SequenceAction();
        ParallelAction pearlDissapear = new ParallelAction();
        pearlDissapear.addAction(Actions.fadeOut(0.4f));
        ParallelAction pearlAppear = new ParallelAction();
        pearlAppear.addAction( Actions.fadeIn(0.4f));
        patternFoundAnim.addAction(pearlDissapear);
        patternFoundAnim.addAction(pearlAppear);
        
        // The fade-out then fade-in pair, 0.4 s each, repeats three times for 2.4 s; a runnable,
        // when given, runs only after the last repeat.
        if(runnable!=null){
        	toAnimate.addAction(Actions.sequence(
        			Actions.repeat(3,patternFoundAnim),
        			Actions.run(runnable)
        	));
        }
        else{
        	toAnimate.addAction(Actions.sequence(
        			Actions.repeat(3,patternFoundAnim)
        	));
        }
	}
	
	@Override
    public void click(IWidgetId widgetId) {
		// Board cells are built with WidgetId values, so the cast holds for clicks coming from
		// this board.
		WidgetId id = (WidgetId) widgetId;
        layoutdata.onClick(id);
    }
}
