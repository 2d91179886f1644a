/*
 * Static UI helpers that translate libGDX Align bitmasks into named alignments through two enums,
 * and into RelativePosition through alignOnScreen. It also converts local coordinates to stage
 * coordinates and keeps a per-type cache of click effects, which disposeOnFinish empties. The
 * pieces share no state except that cache, which lives in the enum constants.
 */
package com.draviria.core.uitool;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickEffect;
import com.draviria.core.ui.transformations.ShrinkExpandClickEffect;

public class ToolUtil {

public enum AlignValue
{
	CENTER(Align.center),
	TOP(Align.top),
	BOTTOM(Align.bottom),
	LEFT(Align.left),
	RIGHT(Align.right),
	TOPLEFT(Align.top | Align.left),
	TOPRIGHT(Align.top | Align.right),
	BOTTOMLEFT(Align.bottom | Align.left),
	BOTTOMRIGHT(Align.bottom | Align.right);
	
	private int value;
	
	private AlignValue(int widgetValue)
	{
		value=widgetValue;
	}
	
	public int getValue()
	{
		return value;
	}
	
	/**
	 * Horizontal bits are checked first, so a mask with both left and right counts as left, and
	 * one with both top and bottom counts as bottom; a mask with none of the four bits, such as
	 * Align.center, gives CENTER.
	 */
	public static AlignValue getAlignValue(int align){
		if((align & Align.left)!=0){
			if((align & Align.bottom)!=0){
				return AlignValue.BOTTOMLEFT;
			}else if((align & Align.top)!=0){
				return AlignValue.TOPLEFT;
			}else{				
				return AlignValue.LEFT;
			}
		}else if((align & Align.right)!=0){
			if((align & Align.bottom)!=0){
				return AlignValue.BOTTOMRIGHT;
			}else if((align & Align.top)!=0){
				return AlignValue.TOPRIGHT;
			}else{				
				return AlignValue.RIGHT;
			}
		}else if((align & Align.bottom)!=0){
			return AlignValue.BOTTOM;				
		}else if((align & Align.top)!=0){
			return AlignValue.TOP;
		}else{
			return AlignValue.CENTER;
		}
	}

}


	public enum Alignment {
		CENTER(Align.center),
		TOPLEFT(Align.top | Align.left),
		TOP(Align.top),
		TOPRIGHT(Align.top | Align.right),
		RIGHT(Align.right),
		BOTTOMRIGHT(Align.bottom | Align.right),
		BOTTOM(Align.bottom),
		BOTTOMLEFT(Align.bottom | Align.left),
		LEFT(Align.left)
		;
		public int align;
		private Alignment(int align) {
			this.align = align;
		}
		
		/**
		 * Vertical bits are tested first here, so whenever both top and bottom are set this
		 * disagrees with AlignValue.getAlignValue, e.g. Align.top | Align.bottom gives TOP here
		 * and BOTTOM there.
		 */
		public static Alignment get(int align){
			if ((align & Align.top) != 0) {
				if ((align & Align.left) != 0)
					return TOPLEFT;
				else if ((align & Align.right) != 0)
					return TOPRIGHT;
				else
					return TOP;
			} else if ((align & Align.bottom) != 0) {
				if ((align & Align.left) != 0)
					return BOTTOMLEFT;
				else if ((align & Align.right) != 0)
					return BOTTOMRIGHT;
				else
					return BOTTOM;
			} else {
				if ((align & Align.left) != 0)
					return LEFT;
				else if ((align & Align.right) != 0)
					return RIGHT;
				else
					return CENTER;
			}
		}
	}

	public enum UIProperty {
		none, width, height, scrollX, scrollY, size, padding, spacing, align, anchor, expand, fill, position,order
	}
	
	/**
	 * Uses the same precedence as AlignValue.getAlignValue; a lone left or right edge maps to the
	 * matching side CENTER position of RelativePosition.
	 */
	public static void alignOnScreen(final Container container, final int align) {		
		if ((align & Align.left) != 0){
			if ((align & Align.bottom) != 0) {
				container.align(RelativePosition.BOTTOMLEFT);
			} else if ((align & Align.top) != 0) {
				container.align(RelativePosition.TOPLEFT);
			} else {
				container.align(RelativePosition.LEFTCENTER);
			}
		} else if ((align & Align.right) != 0){
			if ((align & Align.bottom) != 0) {
				container.align(RelativePosition.BOTTOMRIGHT);
			} else if ((align & Align.top) != 0) {
				container.align(RelativePosition.TOPRIGHT);
			} else {
				container.align(RelativePosition.RIGHTCENTER);
			}
		}else if ((align & Align.bottom) != 0){
			container.align(RelativePosition.BOTTOMCENTER);
		}else if ((align & Align.top) != 0){
			container.align(RelativePosition.TOPCENTER);
		}else {
			container.align(RelativePosition.CENTER);
		}
	}
	
	/**
	 * Adds the x and y of the actor and every ancestor up to the root into coords, changing and
	 * returning the same vector; only positions are summed, so scale and rotation play no part.
	 * E.g. (1,1) on an actor at (10,5) in a group at (100,50) under a root at (0,0) gives
	 * (111,56).
	 */
	public static Vector2 localToStageCoordinates(final Vector2 coords, final Actor actor) {
		Actor parent = actor;
		while (parent != null) {
			coords.x += parent.getX();
			coords.y += parent.getY();
			parent = parent.getParent();
		}
		return coords;
	}
	
	public static void disposeOnFinish() {
		for(ButtonClickEffectType b:ButtonClickEffectType.values()){
			b.clickEffect=null;
		}
	}

	public enum BgFolderType {
		BACKGROUNDS, IMAGES
	}
	
	public enum ButtonClickEffectType{
		SHRINK_EXPAND,
		COLOR_OVERLAY;
		
		private IClickEffect clickEffect;
		
		/**
		 * Creates the effect on first request and reuses it after that; COLOR_OVERLAY has no case,
		 * so it yields null.
		 */
		public IClickEffect getClickEffect(){
			
			if(clickEffect==null){
				switch(this){
				case SHRINK_EXPAND:
					clickEffect=new ShrinkExpandClickEffect();
					break;
				}
			}
			return clickEffect;
			
		}
		public static ButtonClickEffectType getEffectTypeForEffect(final IClickEffect effect)
		{
			if(effect instanceof ShrinkExpandClickEffect){
				return SHRINK_EXPAND;
			}
			return null;
		}
	}
}
