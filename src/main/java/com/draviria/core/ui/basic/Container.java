/*
 * Holds scene2d widgets in a table and waits to lay them out or draw them until the textures they
 * need are ready. The add helpers and addActor record what each child needs: textures in
 * requiredAssets, images with a scale in requiredImages, and button drawables in
 * requiredDrawables. Each draw() calls checkRequiredAssets until it succeeds; the first success
 * sizes the background, image cells and buttons once, and only then does layout() run. activate
 * and deactivate pin or release those textures through setAssetAsInDisposable and
 * setAssetAsDisposable, which also reach nested containers. The class also sends clicks from the
 * buttons it builds to one shared BaseClickListener, finds widgets by IWidgetId in nested tables,
 * and draws particle effects and delayed-draw actors around its children.
 */
package com.draviria.core.ui.basic;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Keys;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actions.ActionWithCompleteListener;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.particles.IPooledEffect;
import com.draviria.core.ui.font.ResolutionBitmapFont;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.IFlingListener;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CustomDisablingImageButton;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.button.IconButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.ui.view.label.ShadowLabel;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.core.ui.view.textfield.CustomTextField;
import com.draviria.core.ui.view.textfield.CustomTextField.FieldType;
import com.draviria.core.utility.Size;
import com.draviria.core.utility.UiUtility;
import com.draviria.core.utility.Utility;
import com.draviria.core.utility.VectorUtils;
import com.draviria.crashreport.AndroidCustomLogger;

public class Container extends Table implements IClickListener, IFlingListener, LazyLoader
{
	/**
	 * Layer indices for delayedDrawActors. NUM_OF_LAYERS is 4, so getDrawLayer() of a delayed
	 * actor must return 0 to 3, or addDelayedActors indexes past the array.
	 */
	public static final int	LAST_LAYER = 2;
	public static final int	LABEL_LAYER = 3;
	public static final int	NUM_OF_LAYERS = LABEL_LAYER + 1;
	/**
	 * Set only through setBackground(BaseUiAsset) and cleared by setBackground(CoreDrawable).
	 * While it is non-null, checkRequiredAssets re-applies its drawable and isTransparent uses its
	 * pixels for hit tests.
	 */
	protected BaseUiAsset backgroundAsset;
	/**
	 * Created on first use by setRequiredDrawable. Kept so that setAssetAsDisposable can reset
	 * every button drawable whose assets were registered here.
	 */
	private 	Array<CoreDrawable> requiredDrawables;
	protected 	boolean				hidden = false;
	/**
	 * True between setAssetAsInDisposable and setAssetAsDisposable. While it is set, newly
	 * registered assets and newly added actors are pinned at once, so the whole subtree stays in
	 * one state.
	 */
	private 	boolean 			areAssetsIndisposable = false;
	private 	BaseClickListener	listener = null;
	private		BaseGestureListener gestureListener = null;
	/**
	 * Compared by identity. Entries whose asset has failed or is still downloading are dropped
	 * during checkRequiredAssets instead of blocking the draw.
	 */
	private		Array<TextureAsset>		requiredAssets = new Array<TextureAsset>();
	/**
	 * Maps each image to its scale. An x of 0 asks checkRequiredAssets to fit the image inside its
	 * cell's max size; any other value multiplies the image size.
	 */
	private		ObjectMap<TextureAssetImage, Vector2> requiredImages = new ObjectMap<TextureAssetImage, Vector2>();

	/**
	 * assetsLoaded gates both layout() and drawing. layoutDoneWithAssetsLoaded makes sure the
	 * one-time sizing pass runs once per load. reLayoutAssets clears both flags.
	 */
	protected 	boolean 	 assetsLoaded = false;
	protected 	boolean 	 layoutDoneWithAssetsLoaded = false;
	/**
	 * When true, layout() packs a container that has no background and whose parent is not a
	 * Layout.
	 */
	protected   boolean		 shouldPack = true;
	/**
	 * Scratch vector reused by attach() so placing this container next to another actor does not
	 * allocate.
	 */
	private 	Vector2    	 tmpPositionVector = new Vector2();
	/**
	 * Non-null while forceTouchable is in effect. setTouchable then ignores every request.
	 */
	private 	Touchable	 forcedTouchable = null;
	/**
	 * Scratch size reused by addTextButton when the button takes its size from its up drawable.
	 */
	private 	Size 		 tempSize = new Size( 0,0 );
	/**
	 * Both effect lists are created on the first addEffect for their side. Back effects are drawn
	 * before the table background, front effects after the children.
	 */
	private		SnapshotArray<IPooledEffect> frontEffects = null; 
	private		SnapshotArray<IPooledEffect> backEffects = null;//will render below the background
	
	/**
	 * Both fields are filled only by optimize(true). draw() walks the layer arrays only while
	 * hasDelayedDraws is true, so the arrays are never read while still null.
	 */
	private boolean hasDelayedDraws = false;
	private Array<IDelayedDrawActor>[] delayedDrawActors = new Array[NUM_OF_LAYERS];

	protected IWidgetId widgetId;
	
	
	public Container()
	{
	}
	
	/**
	 * The given listener becomes the target of the shared BaseClickListener that the button
	 * helpers attach to each button.
	 */
	public Container(IClickListener listener)
	{
		this();
		setListener(listener);
	}
	
	/**
	 * Registers itself as the click target, so a subclass can override click() and doubleClick()
	 * to get the events of the buttons added through the helpers.
	 */
	public Container(String name)
	{
		this();
		setName(name);
		setListener(this);
	}
	
	/**
	 * Goes through the name constructor, so this container is also the click target, then keeps
	 * the id for logging and getWidgetId.
	 */
	public Container(IWidgetId widgetId) 
	{
		this(widgetId.getName());
		this.widgetId = widgetId;
	}
	
	public Container(CoreDrawable backgroundAsset)
	{
		this();
		setListener(this);
		setBackground(backgroundAsset);
	}

	public Container( BaseUiAsset backgroundAsset )
	{
		this();
		setListener(this);
		setBackground( backgroundAsset );
	}
	
	public Container(CoreDrawable backgroundAsset,IWidgetId widgetId)
	{
		this(widgetId);
		setBackground(backgroundAsset);
	}

	public Container(BaseUiAsset backgroundAsset,IWidgetId widgetId)
	{
		this(widgetId);
		setBackground(backgroundAsset);
	}

	/**
	 * Sets the explicit size before wiring the listener. A later setBackground call would replace
	 * this size with the drawable's size.
	 */
	public Container(float _width,float _height)
	{
		this();
		setWidth(_width);
		setHeight(_height);
		setListener(this);
	}
	
	public Container(IWidgetId widgetId, float _width,float _height)
	{
		this(widgetId);
		size(_width, _height);
	}

	/**
	 * A listener, and the explicit size, are set only when buttonSize is non-null. Otherwise the
	 * size comes from the background drawable.
	 */
	public Container(Size buttonSize, BaseUiAsset id,IWidgetId widgetId)
	{
		this(widgetId);
		setBackground(id.getDrawable());
		if(buttonSize != null)
		{
			setListener(this);
			setWidth(buttonSize.getWidth());
			setHeight(buttonSize.getHeight());
		}
	}
	
	/**
	 * Never calls setListener, so getListener() stays null and the button helpers attach no click
	 * listener.
	 */
	public Container(Size buttonSize, BaseUiAsset id)
	{
		this();
		setBackground(id.getDrawable());
		if(buttonSize != null)
		{
			setWidth(buttonSize.getWidth());
			setHeight(buttonSize.getHeight());
		}
	}
	
	/**
	 * Reflects the last result of checkRequiredAssets; it turns false again after any new
	 * requirement through reLayoutAssets.
	 */
	public boolean isDrawable()
	{
		return assetsLoaded;
	}
	
	/**
	 * A null or already present asset is not added again, but reLayoutAssets still runs, so the
	 * next draw re-checks everything. A new asset is pinned at once while the container is active.
	 */
	public void setRequiredAsset(TextureAsset asset)
	{
		if(asset != null && !requiredAssets.contains(asset, true))
		{
			requiredAssets.add(asset);
			asset.isLoaded(true);
			if(areAssetsIndisposable)
			{
				asset.setAsInDisposableAsset();
			}
		}		
		reLayoutAssets();
	}
	
	/**
	 * Each element goes through the single-asset overload, so null entries and duplicates are
	 * skipped one by one.
	 */
	public void setRequiredAsset(TextureAsset... assets)
	{
		for(int iCounter = 0; iCounter < assets.length; iCounter++)
		{
			setRequiredAsset(assets[iCounter]);
		}
		reLayoutAssets();
	}
	
	/**
	 * Places the container inside the UI viewport using the larger of its preferred and actual
	 * size. For example, with a viewport 800 wide and an alignment width of 200, CENTER gives x =
	 * 300. TOPCENTER also subtracts padTop; values not listed leave the position unchanged.
	 */
	public void align( RelativePosition align )
	{		
		if( align == null )
		{
			return;
		}
		switch ( align )
		{
			case BOTTOMLEFT:
				setX( 0 );
				setY( 0 );
				break;
			case TOPLEFT:
				setX( 0 );
				setY( Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() );
				break;
			case BOTTOMRIGHT:
				setX( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth() );
				setY( 0 );
				break;
			case TOPRIGHT:
				setX( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth() );
				setY( Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() );
				break;
			case LEFTCENTER:
				setX( 0 );
				setY( ( Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() ) / 2 );
				break;
			case RIGHTCENTER:
				setX( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth());
				setY( ( Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) / 2 );
				break;
			case TOPCENTER:				
				setX( ( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth() ) / 2 );
				setY( Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight() - getPadTop() );
				break;
			case BOTTOMCENTER:
				setX( ( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth() ) / 2 );
				setY( 0 );
				break;
			case CENTER:
				setX( ( Utility.getMainGame().getUIViewPortWidth() - getAlignmentWidth()) / 2);
				setY( ( (Utility.getMainGame().getUIViewPortHeight() - getAlignmentHeight()) ) / 2);
				break;
			default:
				//No other align are handled currently
				break;
		}
		
	}
	
	
	/**
	 * Returns whether every requirement is met. It checks textures, then images, then nested
	 * containers; if that fails, it forces the asset manager to finish and checks again. On the
	 * first success it runs the one-time sizing pass. After success it returns the cached true
	 * until reLayoutAssets clears it.
	 */
	public boolean checkRequiredAssets()
	{
		if(assetsLoaded == false)
		{
			boolean	exitValue = true;
			TextureAsset		tAsset;
			TextureAssetImage 	tImage;
			Actor				actor;
			CoreDrawable 		drawable;
			int					iCount;
			// Walks backwards because checkRequiredAsset can remove the current entry, and
			// removing from the end does not shift entries still to be visited.
			for(iCount = requiredAssets.size - 1; iCount >= 0; iCount--)
			{
				tAsset = requiredAssets.get(iCount);
				// The && short-circuits, so once one asset is pending the rest are not examined in
				// this pass, and failed ones among them are only pruned on a later call.
				if(exitValue && checkRequiredAsset(tAsset))
				{
					exitValue = true;
				}
				else
				{
					exitValue = false;
				}
			}

			ObjectMap.Keys<TextureAssetImage> requiredImageKeys = requiredImages.keys();
			while(requiredImageKeys.hasNext)
			{
				tImage = requiredImageKeys.next();
				if(exitValue && checkRequiredImage(tImage))
				{
					exitValue = true;
				}
				else
				{
					exitValue = false;
				}
			}

			//check nested containers also
			Array<Actor> children = this.getChildren();
			// Nested containers are checked through their own checkRequiredAssets, which also runs
			// their own sizing pass. A child is skipped once exitValue is already false.
			for(iCount = 0; iCount<children.size; iCount++)
			{
				if(children.get(iCount) instanceof Container)
					if(exitValue && ((Container)children.get(iCount)).checkRequiredAssets())
					{
						exitValue = true;
					}
					else
					{
						exitValue = false;
					}
			}

			//check once again after forcing pending loads to finish
			if(!exitValue)
			{
				// finishLoading blocks until the manager's queue is empty. The same three checks
				// are then repeated from a fresh true, so a call usually resolves in one frame at
				// the cost of a synchronous stall.
				TextureAsset.getAssetManager().finishLoading();
				exitValue = true;
				for(iCount = requiredAssets.size - 1; iCount >= 0; iCount--)
				{
					tAsset = requiredAssets.get(iCount);
					if(exitValue && checkRequiredAsset(tAsset))
					{
						exitValue = true;
					}
					else
					{
						exitValue = false;
					}
				}
				
				requiredImageKeys.reset();
				while(requiredImageKeys.hasNext)
				{
					tImage = requiredImageKeys.next();
					if(exitValue && checkRequiredImage(tImage))
					{
						exitValue = true;
					}
					else
					{
						exitValue = false;
					}
				}

				//check nested containers also
				for(iCount = 0; iCount<children.size; iCount++)
				{
					if(children.get(iCount) instanceof Container)
						if(exitValue && ((Container)children.get(iCount)).checkRequiredAssets())
						{
							exitValue = true;
						}
						else
						{
							exitValue = false;
						}
				}
			}
			

			// Runs only the first time everything is ready after a reLayoutAssets, because
			// background and image sizes are only known once the textures are loaded.
			if(exitValue && !layoutDoneWithAssetsLoaded)//handle the background image,
			{
				if(backgroundAsset != null)
				{
					// Only dimensions still at 0 take the asset's size, so a size set explicitly
					// earlier is kept.
					if(getWidth() == 0)
						setWidth(backgroundAsset.getWidth());
					if(getHeight() == 0)
						setHeight(backgroundAsset.getHeight());
					// Calls Table's setBackground directly, because this class's CoreDrawable
					// overload would clear backgroundAsset and remove its texture from
					// requiredAssets.
					super.setBackground( backgroundAsset.getDrawable() );
				}
				else
				{
					//we received a CoreDrawable as background, so check if all assets of that CoreDrawable are loaded
					drawable = (CoreDrawable) (getBackground());
					if( drawable != null )
					{
						TextureAsset [] assets = drawable.getAssets();
						for(iCount = 0; iCount < assets.length; iCount++)
						{
							if(assets[iCount] != null && assets[iCount].isLoaded() == false)
							{
								// Passing null goes through the override, which drops the
								// background and resets padding, so the table draws without it
								// instead of with a half-loaded drawable.
								setBackground(  (CoreDrawable)null );
								break;//assets are not loaded, so remove the background
							}
						}
					}
					//when passing background by hand, validate() must be made to propagate background:
					setWidth( getWidth() );
					setHeight( getHeight() );
				}
				
				
				//Set all image aspect ratios.
				requiredImageKeys.reset();
				while(requiredImageKeys.hasNext)
				{
					tImage = requiredImageKeys.next();
					tImage.checkBackedAsset();
					
					Cell cell = getCell(tImage);
					if(cell != null)
					{
						// Fit mode keeps the aspect ratio inside the cell's max size. For example,
						// a 200x100 image in a cell with max 100x100 gives widthRatio 0.5 and
						// heightRatio 1, so the cell becomes 100x50. With a max of 0 the ratio
						// becomes 0.
						if(requiredImages.get(tImage).x == 0)
						{
							float widthRatio;
							if(tImage.getWidth() < cell.getMaxWidth())
							{
								widthRatio = 1;
							}
							else
							{
								widthRatio = cell.getMaxWidth()/tImage.getWidth();
							}
							
							float heightRatio;
							if(tImage.getHeight() < cell.getMaxHeight())
							{
								heightRatio = 1;
							}
							else
							{
								heightRatio = cell.getMaxHeight()/tImage.getHeight();
							}
							
							float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
							
							cell.size(tImage.getWidth()*ratio, tImage.getHeight()*ratio);
						}
						else
						{
							// Scale mode. With no max width the cell width becomes image width
							// times scale x, so a 120 wide image at 0.5 gives 60. When the max is
							// smaller than the image, a scale other than 1 still wins; otherwise
							// the cell keeps its settings. Height works the same way.
							if(cell.getMaxWidth() == 0)
							{
								cell.width(tImage.getWidth()*requiredImages.get(tImage).x);
							}
							else if(cell.getMaxWidth() < tImage.getWidth())
							{
								if(requiredImages.get(tImage).x != 1)
									cell.width(tImage.getWidth()*requiredImages.get(tImage).x);
							}
							
							if(cell.getMaxHeight() == 0)
							{
								cell.height(tImage.getHeight()*requiredImages.get(tImage).y);
							}
							else if(cell.getMaxHeight() < tImage.getHeight())
							{
								if(requiredImages.get(tImage).y != 1)
								cell.height(tImage.getHeight()*requiredImages.get(tImage).y);
							}
						}
					}
				}
				
				// Buttons are resized to their preferred size, cut to whole pixels, now that their
				// drawables have real dimensions.
				for(Cell cell : getCells())
				{
					actor = (Actor)cell.getWidget();
					if(actor instanceof Button)
					{
						((Button)actor).setSize((int)((Button)actor).getPrefWidth(), (int)((Button)actor).getPrefHeight());
					}
					
					// For a TransformableButton the inner button is resized and the wrapper's
					// hierarchy is invalidated, so it measures again around the new size.
					if(actor instanceof TransformableButton)
					{
						((TransformableButton)actor).getButton().setSize((int)((TransformableButton)actor).getButton().getPrefWidth(), (int)((TransformableButton)actor).getButton().getPrefHeight());
						((TransformableButton)actor).invalidateHierarchy();
					}
				}
				// Makes parent layouts pick up the sizes just changed.
				invalidateHierarchy();
				layoutDoneWithAssetsLoaded = true;
			}
			// A false value leaves both flags unset, so the next draw() repeats the whole check.
			assetsLoaded = exitValue;
		}

		return assetsLoaded;
	}
	
	/**
	 * Returns false only for an asset that is still pending normally. A failed or downloading
	 * asset is removed from requiredAssets and counted as ready, so it no longer blocks drawing;
	 * it is also no longer tracked here.
	 */
	private boolean checkRequiredAsset(TextureAsset tAsset)
	{
		boolean exitValue;
		if(!tAsset.isLoaded())
		{
			if(tAsset.hasFailed() || tAsset.isDownloading() == true)
			{
				requiredAssets.removeValue(tAsset, true);
				exitValue = true;
			}
			else
			{
				if(AssetConfig.DEBUG)
				System.out.println("Asset not loaded:"+tAsset.getFileName());
				exitValue = false;
			}
		}
		else
		{
			exitValue = true;
		}
		
		return exitValue;
	}

	/**
	 * Only removes the entry. It does not clear assetsLoaded, so nothing is re-checked until some
	 * other call does.
	 */
	protected void removeFromRequiredAssets(TextureAsset tAsset){

	requiredAssets.removeValue(tAsset, true);

}
	/**
	 * An image with no asset, or with a loaded asset, is ready. When its asset failed, a fallback
	 * that has not failed decides by its loaded state. With no usable fallback the image is
	 * removed from requiredImages and counted as ready. A primary asset still pending returns
	 * false.
	 */
	private boolean checkRequiredImage(TextureAssetImage tImage)
	{
		boolean exitValue = true;
		
		if(tImage.getAsset() == null || (tImage.getAsset() != null && tImage.getAsset().isLoaded() == true))
		{
			exitValue = true;
		}
		else if(tImage.getAsset().hasFailed())
		{
			TextureAsset asset = tImage.getFallbackAsset();
			
			if(asset != null && asset.hasFailed() == false)//fallback asset not failed
			{
				if(asset.isLoaded())//fallback loaded
				{
					exitValue = true;
				}
				else//fallback not loaded
				{
					exitValue = false;
				}
			}
			else//fallback not available
			{
				requiredImages.remove(tImage);
				exitValue = true;
			}
		}
		else
		{
			if(AssetConfig.DEBUG)
			System.out.println("Asset not loaded:"+tImage.getAsset().getFileName());
			exitValue = false;
		}
		
		return exitValue;
	}

	
	/**
	 * Clearing both flags makes layout() skip and draw() run checkRequiredAssets again, which then
	 * redoes the sizing pass.
	 */
	private void reLayoutAssets()
	{
		assetsLoaded = false;
		layoutDoneWithAssetsLoaded = false;
	}

	/**
	 * Registers the images that are direct children, and goes into every Group child. Nested
	 * Containers are Groups too, so their images are also registered in this container.
	 */
	public void setAllInitialRequiredImages()
	{
		for(Actor actor: getChildren())
		{
			if(actor instanceof TextureAssetImage)
			{
				setRequiredImage((TextureAssetImage)actor);
			}
			else if(actor instanceof Group)
			{
				addGroupAssets((Group)actor);
			}
		}
	}
	
	/**
	 * begin() and end() iterate a snapshot, so children added or removed during setRequiredImage
	 * do not disturb the loop. end() must follow begin() to release the snapshot.
	 */
	private void addGroupAssets(Group actor)
	{
		for(Actor act: (actor.getChildren()).begin())
		{
			if(act instanceof TextureAssetImage)
			{
				setRequiredImage((TextureAssetImage)act);
			} 
			if(act instanceof Group)
			{
				addGroupAssets((Group)act);
			}
		}
		actor.getChildren().end();
	}
	
	/**
	 * The first registration of an image decides its scale; later calls with other scales are
	 * ignored but still trigger reLayoutAssets. A new image's asset is pinned at once while the
	 * container is active.
	 */
	public void setRequiredImage(TextureAssetImage image, float scaleX, float scaleY)
	{
		if(!requiredImages.containsKey(image))
		{
			requiredImages.put(image, new Vector2(scaleX, scaleY));
			image.getAsset().isLoaded();
			if(areAssetsIndisposable)
			{
				image.getAsset().setAsInDisposableAsset();
			}
		}
		reLayoutAssets();
	}
	
	public void setRequiredImage(TextureAssetImage image)
	{
		setRequiredImage(image, 1, 1);
	}

	/**
	 * Only forgets the image. Its asset's pinned state and the loaded flags are left unchanged.
	 */
	public void removeRequiredImage(TextureAssetImage image)
	{
		requiredImages.remove(image);
	}
	
	public void unsetRequiredAsset(TextureAsset asset)
	{
		requiredAssets.removeValue(asset, true);
	}
	
	/**
	 * Nested Containers switch their own subtree through their set methods; any other Group is
	 * searched further for Containers. TextureAssetImages sitting directly in a plain Group are
	 * not touched here.
	 */
	private void recurseOnGroup(Group actor, boolean reActivate)
	{
		SnapshotArray<Actor> children = actor.getChildren();
		Actor child;
		int length = children.size;
		for(int iCounter = 0;iCounter<length; iCounter++)
		{
			child = children.get(iCounter);
			if(child instanceof Container)
			{
				if(reActivate)
					((Container)child).setAssetAsInDisposable();
				else
					((Container)child).setAssetAsDisposable();
			}
			else if(child instanceof Group)
			{
				recurseOnGroup((Group)child, reActivate);
			}
		}		
	}
	
	/**
	 * Pins every required texture and image asset, then every nested container. It returns early
	 * when already pinned, and the flag is set only after all steps succeed, so a failed call can
	 * be retried.
	 */
	public void setAssetAsInDisposable()
	{
		if(areAssetsIndisposable)
		{
			return;
		}
		int iCount;
		for(iCount = 0; iCount < requiredAssets.size; iCount++)
		{
			requiredAssets.get(iCount).setAsInDisposableAsset();
		}

		// If any image has a null asset, the exception is logged with the widget id and the file
		// names of all required images, then thrown again wrapped in a RuntimeException.
		try {
			Keys<TextureAssetImage> imageList = requiredImages.keys();
			for (TextureAssetImage element : imageList) {
				element.getAsset().setAsInDisposableAsset();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			String logMessage = widgetId == null ? "" : "Widget Id: "+widgetId.getName();
			logMessage += "\nRequired Images: ";
			Keys<TextureAssetImage> imageList = requiredImages.keys();
			for (TextureAssetImage element : imageList) {
				logMessage += (	(element == null) ? "null" : ((element.getAsset() == null) ? "asset null" : (element.getAsset().getFileName() + ", ")));
			}

			AndroidCustomLogger.getInstance().log("Container", logMessage);
			throw new RuntimeException(ex);
		}
		
		recurseOnGroup(this, true);
		areAssetsIndisposable = true;
	}
	
	/**
	 * Undoes setAssetAsInDisposable. It also resets the background drawable and the registered
	 * button drawables, and clears the loaded flags, so the next activation and draw reload and
	 * re-check everything.
	 */
	public void setAssetAsDisposable()
	{
		if(areAssetsIndisposable == false)
		{
			return;
		}
		int iCount;
		for(iCount = 0; iCount < requiredAssets.size; iCount++)
		{
			requiredAssets.get(iCount).setAsDisposableAsset();
		}
		for(TextureAssetImage element: requiredImages.keys())
		{
			element.getAsset().setAsDisposableAsset();
		}
		
		
		// Assumes the background is a CoreDrawable, just like checkRequiredAssets does.
		CoreDrawable backgroundDrawable =  (CoreDrawable)getBackground();
		if(backgroundDrawable != null)
		{
			backgroundDrawable.reset();
		}
		if(requiredDrawables != null)
		{
			for(CoreDrawable drawable: requiredDrawables)
			{
				drawable.reset();
			}
		}
		recurseOnGroup(this,false);
		reLayoutAssets();
		areAssetsIndisposable = false;
	}
	
	/**
	 * Null only for containers built without any setListener call, such as the no-argument and the
	 * Size plus BaseUiAsset constructors.
	 */
	public 	BaseClickListener getListener()
	{
		return listener;//does it return listener itself or a deep copy. in all cases, it should return the reference itself
	}
	
	/**
	 * Factory for the shared listener, called once by setListener. A subclass can override it to
	 * supply its own BaseClickListener.
	 */
	public BaseClickListener getDefaultListener()
	{
		return new BaseClickListener(null);
	}
	
	/**
	 * The BaseClickListener object is created once and kept. Only its target is swapped, so
	 * buttons that already hold it send their clicks to the new target. Passing the current target
	 * changes nothing.
	 */
	public void setListener(IClickListener clickListener)
	{
		if(this.listener == null)
		{
			this.listener = getDefaultListener();
		}
		if(listener.getClickListener() != clickListener)
		{
			removeListener();
			listener.setClickListener(clickListener);
		}
	}
	
	public void removeListener()
	{
		if(getListener() == null)
			return;
		
		getListener().setClickListener(null);
	}

	public BaseGestureListener getGestureListener()
	{
		return gestureListener;//does it return gestureListener itself or a deep copy. in all cases, it should return the reference itself
	}
	
	public BaseGestureListener getDefaultGestureListener()
	{
		return new BaseGestureListener( null );
	}
	
	/**
	 * Same pattern as setListener: one BaseGestureListener is created lazily and only its fling
	 * target is replaced.
	 */
	public void setFlingListener(IFlingListener clickListener)
	{
		if(this.gestureListener == null)
		{
			this.gestureListener = getDefaultGestureListener();
		}
		if(gestureListener.getFlingListener() != clickListener)
		{
			removeGestureListener();
			gestureListener.setFlingListener(clickListener);
		}
	}
	
	public void removeGestureListener()
	{
		if(getGestureListener() == null)
			return;
		
		getGestureListener().setFlingListener(null);
	}
	
	/**
	 * Empty default target for the constructors that pass this as listener; subclasses override it
	 * to react to clicks.
	 */
	@Override
	public void click( IWidgetId widgetId )
	{
		
	}
	
	@Override
	public void doubleClick( IWidgetId widgetId )
	{
	}

	/**
	 * Default fling handler; it reports false.
	 */
	@Override
	public boolean fling( float velocityX, float velocityY )
	{
		return false;
	}
	
	/**
	 * After the usual hit test, a hit on a pixel that is transparent in the background asset
	 * returns null, so the touch goes to whatever lies below. This also applies when the actor hit
	 * is a child lying over such a pixel. Coordinates are cut to ints.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable)
	{
		Actor actor = super.hit( x, y, touchable );
		if(actor != null)
		{
			if( isTransparent((int)x, (int)y))
			{
				return null;
			}
			else
			{
				return actor;
			}
		}
		return actor;
	}

	@Override
	public void focus()
	{
	}

	@Override
	public void unfocus()
	{
	}
	
	/**
	 * Both names are resolved through the main game's widget ids. The shown button gets its cell
	 * back into the layout, the hidden one is taken out with ignore(true). Each widget found must
	 * be a Button or the cast fails.
	 */
	public void shuffleButtons(String showButtonName, String hideButtonName )
	{
		Cell cell = getCell( Utility.getMainGame().getWidgetId(showButtonName));
		Button btn;
		if (cell != null )
		{
			btn = (Button) cell.getWidget();
			btn.setVisible(true);
			btn.setTouchable( Touchable.enabled );
			cell.ignore(false);
		}
		cell = getCell(Utility.getMainGame().getWidgetId(hideButtonName));
		if (cell != null) {
			btn = (Button) cell.getWidget();
			btn.setVisible(false);
			btn.setTouchable( Touchable.disabled );
			cell.ignore(true);
		}
		invalidate();
	}
	
	public void setWidgetId(IWidgetId widgetId) 
	{
		this.widgetId = widgetId;
	}
	
	/**
	 * Looks first for a direct cell of the registered actor. Then it searches plain Table children
	 * one level deep and recurses into nested Containers. The first match wins, so the cell
	 * returned can belong to a nested table.
	 */
	public Cell getCell(IWidgetId widgetId) 
	{
		Cell result = getCell(widgetId.getActor());
		
		if (result == null) 
		{
			SnapshotArray< Actor > actorsArray = getChildren();
			Actor[] actors = actorsArray.begin();

			for (int i = 0, n = actorsArray.size; i < n; i++) 
			{
				Actor actor = actors[i];
				if (actor instanceof Table && !(actor instanceof Container)) 
				{
					result = ((Table)actor).getCell(widgetId.getActor());
					if (result != null) 
					{
						break;
					}
				}
				else if (actor instanceof Container) 
				{
					result = ((Container)actor).getCell(widgetId);
					if (result != null) 
					{
						break;
					}
				}
			}

			actorsArray.end();
		}

		return result;
	}
	
	/**
	 * Links the id to the actor so getCell(IWidgetId) can find it later; a null id is ignored.
	 */
	public void register(IWidgetId widgetId, Actor actor) 
	{
		if (widgetId != null) 
		{
			widgetId.setActor(actor);
		}
	}
	
	/**
	 * Returns true only if the button was hidden and is now shown. Re-adding the cell to the
	 * layout with ignore(false) makes the table make room for it again.
	 */
	public boolean showButton( IWidgetId buttonWidgetId)
	{
		Cell cell = getCell( buttonWidgetId );

		Button btn;
		if ( cell != null )
		{
			btn = (Button) cell.getWidget();
			if(!btn.isVisible()) {
				btn.setVisible(true);
				btn.setTouchable( Touchable.enabled );
				cell.ignore(false);
				invalidate();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true only if the button was visible and is now hidden. ignore() removes the cell
	 * from layout, so the space it used collapses.
	 */
	public boolean hideButton(IWidgetId buttonWidgetId)
	{
		Cell cell = getCell(buttonWidgetId);
		Button btn;
		if ( cell != null)
		{
			btn = (Button) cell.getWidget();
			if(btn.isVisible()) {
				btn.setVisible(false);
				btn.setTouchable(Touchable.disabled);
				cell.ignore();
				invalidate();
				return true;
			}
		}
		return false;
	}
	
	public void configureButton(IWidgetId buttonWidgetId, boolean enable)
	{
		if(enable)
		{
			enableButton( buttonWidgetId );
		}
		else
		{
			disableButton( buttonWidgetId );
		}
	}
	
	/**
	 * A button with a disabled drawable in its style switches to that look; one without is faded
	 * to half alpha. A widget that is not a Button is treated as an image and faded the same way.
	 * Either way touch is turned off.
	 */
	public void disableButton(IWidgetId buttonWidgetId)
	{
		Cell cell = getCell(buttonWidgetId);
		if ( cell != null)
		{
			if( cell.getWidget() instanceof Button )
			{
				Button btn = (Button) cell.getWidget();
				btn.setTouchable( Touchable.disabled );
				if(btn.getStyle().disabled != null)
				{
					btn.setDisabled( true );
				}
				else
				{
					btn.setColor( 1, 1, 1, 0.5f );
				}
			}
			else//simple image
			{
				Actor actor = (Actor) cell.getWidget();
				actor.setTouchable( Touchable.disabled );
				actor.setColor( 1, 1, 1, 0.5f );
			}
		}
	}
	
	/**
	 * Always restores alpha 1 with a white tint, which also overwrites any color set on the widget
	 * before.
	 */
	public void enableButton(IWidgetId buttonWidgetId)
	{
		Cell cell = getCell(buttonWidgetId);
		if ( cell != null)
		{
			if( cell.getWidget() instanceof Button )
			{
				Button btn = (Button) cell.getWidget();
				btn.setTouchable( Touchable.enabled );
				btn.setDisabled( false );
				btn.setColor( 1, 1, 1, 1 );
			}
			else//simple image
			{
				Actor actor = (Actor) cell.getWidget();
				actor.setTouchable( Touchable.enabled );
				actor.setColor( 1, 1, 1, 1 );
			}			
		}
	}
	
	/**
	 * Converts the anchor point of the given actor into stage coordinates and puts this container
	 * next to it. For example, with LEFT, an anchor at (500,300) and a size of 200x100, the
	 * container goes to (300,250).
	 */
	public void attach(Actor actor, RelativePosition pos )
	{
		setRelativePosition( Utility.getMainGame().toStageCoordinates( actor , pos, tmpPositionVector) , pos );
	}
	
	/**
	 * Any value not listed, TOP included, falls through to the TOPCENTER placement, which centres
	 * horizontally and sits just above the anchor. A null pos fails the switch.
	 */
	private void setRelativePosition( Vector2 targetPosition, RelativePosition pos )
	{
		switch (pos)
		{
			case LEFTCENTER:
			case LEFT:
				setX( targetPosition.x - getWidth() );
				setY( targetPosition.y - getHeight() / 2);
				break;
			case RIGHTCENTER:
			case RIGHT:
				setX( targetPosition.x);
				setY( targetPosition.y - getHeight() / 2 );
				break;
			case BOTTOMCENTER:
			case BOTTOM:
				setX( targetPosition.x - getWidth() / 2);
				setY( targetPosition.y - getHeight() );
				break;
			default:
			case TOPCENTER:
				setX( targetPosition.x - getWidth() / 2);
				setY( targetPosition.y );
				break;
		}
	}
	
	public void setDimensions( Container container )
	{
		setDimensions( container.getWidth(), container.getHeight() );
	}
	
	public void setDimensions( float width, float height )
	{
		this.setWidth( width );
		this.setHeight( height );
	}

	/**
	 * Only clears the children and their cells, so the listeners and actions on this container
	 * stay. reLayoutAssets makes the next draw re-check the requirements that are still
	 * registered.
	 */
	@Override
	public void clear()
	{
		reLayoutAssets();
		super.clearChildren();
	}
	
	/**
	 * Walks the parent chain and returns the nearest BasePopUp, or null if there is none.
	 */
	public BasePopUp getParentPopUp()
	{
		Group parent = getParent();
		while( parent != null )
		{
			if( parent instanceof BasePopUp )
			{
				return (BasePopUp) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Skipped until the assets are loaded, so the table is never measured with textures of unknown
	 * size. Once sized, a container with no background that is not managed by a parent Layout
	 * packs to its preferred size, unless shouldPack is off.
	 */
	@Override
	public void layout()
	{
		if(!assetsLoaded)
		{
			return;
		}

		super.layout();
		if( getBackground() == null && !(getParent() instanceof Layout) && shouldPack)
		{
			pack();
		}
	
		//while automated tests run, let the parent popup check its layout
		if(Utility.getMainGame().isAutomatedTestRunning() )
		{
			BasePopUp popUp = getParentPopUp();
			if( popUp != null )
			{
				popUp.checkLayout();
			}
			
		}		
	}

	/**
	 * Only stored here; activate and deactivate set it together with visibility.
	 */
	public void setHidden( boolean shouldHide )
	{
		hidden = shouldHide;
	}
	
	public boolean isHidden()
	{
		return hidden;
	}
	/**
	 * Replaces any BaseUiAsset background and unregisters its texture. It takes its size from the
	 * drawable's total width and height, overwriting the current size, and registers each non-null
	 * texture of the drawable as required.
	 */
	public void setBackground( CoreDrawable drawable )
	{
		super.setBackground( drawable );
		//since we don't know which drawable was set, we null background asset if we had been seeting before.
		//setting background asset again will result into setting the asset in this object again. but it will be not harmful
		if( backgroundAsset != null )
		{
			requiredAssets.removeValue(backgroundAsset.getAsset(), true);
			backgroundAsset = null;
		}
		if( drawable != null )
		{
			setWidth( drawable.getTotalWidth() );
			setHeight( drawable.getTotalHeight() );
			TextureAsset[] assets = drawable.getAssets();
			if( assets != null )
			{
				for( int i = 0; i < assets.length; i++ )
				{
					if( assets[i] != null )
					{
						setRequiredAsset( assets[i] );
					}
				}
			}
		}
		pad( null );
	}

	public void setBackground(BaseUiAsset backgroundAsset )
	{
		setBackground( backgroundAsset, true );
	}
	
	/**
	 * Unregisters the previous background texture. It then applies the UI background filters,
	 * sizes the container to the asset and sets the drawable directly. With setRequiredAsset false
	 * the texture is only added to the list: it is not pinned and the loaded flags are not
	 * cleared. A null asset clears backgroundAsset but leaves the current drawable in place.
	 */
	public void setBackground(BaseUiAsset backgroundAsset, boolean setRequiredAsset )
	{
		if(this.backgroundAsset != null)
		{
			requiredAssets.removeValue(this.backgroundAsset.getAsset(), true);
		}
		this.backgroundAsset = backgroundAsset;

		if(backgroundAsset == null)
		{
			return;
		}
		backgroundAsset.getAsset().setFilters(AssetConfig.defaultUIBgMinTextureFilter, AssetConfig.defaultUIBgMagTextureFilter);
		
		setWidth( this.backgroundAsset.getWidth() );
		setHeight( this.backgroundAsset.getHeight() );
		super.setBackground( this.backgroundAsset.getDrawable() );
		
		pad( null );
		if(setRequiredAsset)
		{
			setRequiredAsset( backgroundAsset.getAsset() );
		}
		else
		{
			if(!requiredAssets.contains( backgroundAsset.getAsset() , true))
			{
				requiredAssets.add( backgroundAsset.getAsset() );
			}
		}
	}
	
	/**
	 * The size is applied after the drawable, so a non-null btnSize overrides the drawable's own
	 * size.
	 */
	public void setBackground( Size btnSize, BaseUiAsset id )
	{
		setBackground( id.getDrawable() );
		if( btnSize != null )
		{
			setWidth( btnSize.getWidth() );
			setHeight( btnSize.getHeight() );
		}
	}

	/**
	 * Hook for addActor. A subclass that returns false stops images added as children from being
	 * registered as required.
	 */
	protected boolean setAllAssetsAsIndisposible()
	{
		return true;
	}

	/**
	 * Table.add puts every widget through addActor, so each helper gets the registration here.
	 * Images become required images, fonts of ResolutionBitmapFont labels become required assets,
	 * and the style drawables of wrapped text buttons become required drawables. If the container
	 * is active, the new child is pinned before being added.
	 */
	@Override
	public void addActor(Actor actor)
	{
		boolean textureAsset = false;
		if( actor instanceof TextureAssetImage )
		{
			textureAsset = true;
			if( setAllAssetsAsIndisposible() )
			{
				setRequiredImage( (TextureAssetImage)actor );
			}
		}
		else if( actor instanceof Label )
		{
			Label label = (Label) actor;
			LabelStyle style = label.getStyle();
			if( style.font instanceof ResolutionBitmapFont )
			{
				setRequiredAsset( ( (ResolutionBitmapFont) style.font ).getAsset() );
			}
		}
		else if(actor instanceof TransformableButton)
		{
			TransformableButton transformableButton = (TransformableButton)actor;
			if(transformableButton.innerTable instanceof CustomDisablingTextButton)
			{
				TextButtonStyle style = ((CustomDisablingTextButton)transformableButton.innerTable).getStyle();
				// Each style slot is cast to CoreDrawable; slots left null are skipped by
				// setRequiredDrawable.
				setRequiredDrawable( (CoreDrawable)style.up );
				setRequiredDrawable( (CoreDrawable)style.checked );
				setRequiredDrawable( (CoreDrawable)style.down );
				setRequiredDrawable( (CoreDrawable)style.disabled );
				setRequiredDrawable( (CoreDrawable)style.checkedOver );
				setRequiredDrawable( (CoreDrawable)style.over );
			}
		}

		if(areAssetsIndisposable)
		{
			if(textureAsset)
			{
				TextureAssetImage image = (TextureAssetImage)actor;
				image.getAsset().setAsInDisposableAsset();
			}
			else if(actor instanceof Container)
			{
				((Container)actor).setAssetAsInDisposable();
			}
			else if(actor instanceof Group)
			{
				recurseOnGroup((Group)actor, true);
			}
		}
		super.addActor(actor);
	}

	/**
	 * Mirrors addActor: it forgets a removed image and releases its asset, and releases nested
	 * containers and groups. Font and button assets registered by addActor stay in the lists.
	 */
	@Override
	public boolean removeActor(Actor actor)
	{
		if( actor instanceof TextureAssetImage )
		{
			TextureAssetImage image = (TextureAssetImage)actor;
			removeRequiredImage(image);
			image.getAsset().setAsDisposableAsset();
		}
		else if(actor instanceof Container)
		{
			((Container)actor).setAssetAsDisposable();
		}
		else if(actor instanceof Group)
		{
			recurseOnGroup((Group)actor, false);
		}

		return super.removeActor(actor);
	}

	/**
	 * Only the up texture is registered here; the button itself is not a TransformableButton, so
	 * addActor adds nothing for its drawables.
	 */
	public Cell< Button > addDImageButton(BaseUiAsset upButtonAsset, IWidgetId widgetId)
	{
		ImageButtonStyle buttonStyle = new ImageButtonStyle(upButtonAsset.getDrawable(), null, null, null, null, null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(buttonStyle, upButtonAsset);		
		button.setName( widgetId.getName());
		if ( listener != null )
		{
			button.addListener(listener);
		}
		this.register(widgetId, button);
		setRequiredAsset(upButtonAsset.getAsset());
		return add( button );
	}
	
	public Cell< Button > addDImageButton(BaseUiAsset upButtonAsset, BaseUiAsset disableButtonAsset, IWidgetId widgetId)
	{
		// ImageButtonStyle takes up, down, checked, imageUp, imageDown and imageChecked in that
		// order, so the second asset fills the down slots and shows while the button is pressed.
		ImageButtonStyle buttonStyle = new ImageButtonStyle(upButtonAsset.getDrawable(), disableButtonAsset.getDrawable(), null, upButtonAsset.getDrawable(), disableButtonAsset.getDrawable(), null);
		CustomDisablingImageButton button = new CustomDisablingImageButton(buttonStyle, upButtonAsset);		
		button.setName( widgetId.getName());
		if ( listener != null )
		{
			button.addListener(listener);
		}
		this.register(widgetId, button);
		setRequiredAsset(upButtonAsset.getAsset());
		return add( button );
	}

	/**
	 * The width goes on both the label and its cell, so wrapped text breaks at a fixed width. Text
	 * is bottom-aligned.
	 */
	public Cell< Label > addLabel(String labelText, LabelStyle labelStyle, boolean langTranslate, boolean upperCase, boolean lowerCase, boolean wordWrap, float labelWidth)
	{
		IntlLabel label = new IntlLabel(labelText, labelStyle);
		label.setText(labelText, upperCase, lowerCase);
		label.setAlignment(Align.bottom);
		label.setWrap(wordWrap);
		label.setWidth(labelWidth);
		return add( label ).width(labelWidth);
	}
	
	public Cell< Label > addWrappedLabel(String labelText, LabelStyle labelStyle, float labelWidth)
	{
		return addLabel(labelText, labelStyle, false, false, false, true, labelWidth);
	}
	
	/**
	 * The plain Button carries the click listener and the widget id; the cell holds the
	 * TransformableButton wrapped around it. The transform provider may be null.
	 */
	public Cell< TransformableButton > addButton( IWidgetId widgetId, ButtonStyle style, IClickEffect transformProvider )
	{
		Button button = new Button( style );
		button.setName( widgetId.getName() );
		if( this.listener != null )
		{
			button.addListener(this.listener);
		}
    	this.register(widgetId, button);
    	return add( new TransformableButton( button, transformProvider) );
	}
	
	public Cell< TransformableButton > addButton(IWidgetId widgetId, ButtonStyle style)
	{
		return addButton(widgetId, style, null);
	}
	
    public Cell< TransformableButton > addButton( BaseUiAsset upButtonAsset, IWidgetId widgetId )
    {
		ButtonStyle style = new ButtonStyle(upButtonAsset.getDrawable(), null, null);
		setRequiredAsset( upButtonAsset.getAsset() );
    	return addButton( widgetId, style );
    }
    
    public Cell< TransformableButton > addButton( BaseUiAsset upButtonAsset, BaseUiAsset disabledButtonAsset, IWidgetId widgetId )
    {
		ButtonStyle style = new ButtonStyle(upButtonAsset.getDrawable(), null, null);
		style.disabled = disabledButtonAsset.getDrawable();
		setRequiredAsset( upButtonAsset.getAsset(), disabledButtonAsset.getAsset() );
    	return addButton( widgetId, style );
    }
    
    /**
     * ButtonStyle's constructor has no disabled slot, so the disabled drawable is set separately.
     * The assets of every non-null drawable are registered as required.
     */
    public Cell< Button > addNonTransformableButton(CoreDrawable upDrawable, CoreDrawable downDrawable, CoreDrawable checkedDrawable, CoreDrawable disabledDrawable, IWidgetId widgetId)
    {
    	ButtonStyle buttonStyle = new ButtonStyle(upDrawable, downDrawable, checkedDrawable);
    	if(upDrawable != null)
    	{
    		setRequiredAsset(upDrawable.getAssets());
    	}
    	if(downDrawable != null)
    	{
    		setRequiredAsset(downDrawable.getAssets());
    	}
    	if(checkedDrawable != null)
    	{
    		setRequiredAsset(checkedDrawable.getAssets());
    	}
    	if(disabledDrawable != null)
    	{
    		setRequiredAsset(disabledDrawable.getAssets());
    		buttonStyle.disabled = disabledDrawable;
    	}
    	Button button = new Button(buttonStyle);
    	button.setName(widgetId.getName());
    	if(listener != null)
    		button.addListener(listener);
    	register(widgetId, button);
    	
    	return add(button);
    }
    
    public Cell< TransformableButton > addCheckableButton( BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId )
    {
		ButtonStyle style = new ButtonStyle(upButtonAsset.getDrawable(), null, checkedButtonAsset.getDrawable());
		setRequiredAsset( upButtonAsset.getAsset(), checkedButtonAsset.getAsset() );
    	return addButton( widgetId, style );
    }
    
    
    
    /**
     * When true, the texture is registered as a required asset. Either way add() goes through
     * addActor, which still registers the image itself unless setAllAssetsAsIndisposible() returns
     * false.
     */
    public Cell< TextureAssetImage > addImage( BaseUiAsset imageAsset , boolean setRequiredAssetNow)
    {
    	TextureAssetImage image = new TextureAssetImage( imageAsset.getAsset() );
    	if(setRequiredAssetNow)
    	{
    		setRequiredAsset( image.getAsset() );
    	}
    	else
    	{
    		removeRequiredImage(image);
    	}
    	return add( image );
    }

    public Cell< TextureAssetImage > addImage( BaseUiAsset imageAsset )
    {
    	return addImage( imageAsset, true );
    }

    public Cell< TextureAssetImage > addImage( TextureAssetImage image )
    {
    	return addImage( image, 1, 1, true );
    }

	
    public Cell< TextureAssetImage > addImage( TextureAssetImage image, boolean setRequiredAssetNow )
    {
    	return addImage(image, 1, 1, setRequiredAssetNow );
    }

    /**
     * The cell size is cut to ints; a 150x75 image at scale 0.5 gives a 75x37 cell.
     */
    public Cell< Image > addScaledImage( BaseUiAsset uiAsset, float scale )
    {
    	TextureAssetImage image = new TextureAssetImage( uiAsset );
    	return add( image ).size((int) (image.getWidth() * scale ), (int) (image.getHeight() * scale ));
    }
    
    public Cell<TextureAssetImage> addImage( BaseUiAsset imageAsset, float xscale, float yscale )
	{
		return addImage( new TextureAssetImage( imageAsset.getAsset() ), xscale, yscale );
	}

    public Cell<TextureAssetImage> addImage( TextureAssetImage image, float xscale, float yscale )
	{
		return  addImage( image, xscale, yscale, true );
	}
    /**
     * The image is registered with its scale before add(). The later setRequiredImage(image) in
     * addActor uses 1,1, but it does not replace the scale, because the first registration wins.
     */
    public Cell<TextureAssetImage> addImage( TextureAssetImage image, float xscale, float yscale, boolean setRequiredAssetNow )
	{
		if( setRequiredAssetNow )
		{
			setRequiredImage(image, xscale, yscale);
		}
		else
		{
			removeRequiredImage(image);
		}
		return add(image);
	}
	
	/**
	 * The second asset is given to the image as its default; checkRequiredImage consults the
	 * image's fallback asset when the main asset fails.
	 */
	public Cell<TextureAssetImage> addTextureAssetImage(TextureAsset asset, TextureAsset defaultAsset)
	{
		TextureAssetImage image = new TextureAssetImage(asset, defaultAsset, true);

    	setRequiredImage( image );
		return add(image);
	}

	/**
	 * Builds a nested container with the asset as background and one centred ShadowLabel.
	 * changeTextInTextImage relies on that label being its only child, at index 0.
	 */
	public Cell< Table > addTextImage( BaseUiAsset imageAsset, String imageText, LabelStyle labelStyle)
	{
		Container table = new Container( imageAsset );
		table.add( new ShadowLabel( imageText,labelStyle)).center().expand();
		return add( table );
	}

	/**
	 * Every addTextButton overload ends in the full version further down. Where no flag is given,
	 * text translation follows the main game's i18n setting.
	 */
	public Cell< TransformableButton > addTextButton( BaseUiAsset upButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle style )
	{
		return addTextButton(upButtonAsset,widgetId,buttonText,style,Utility.getMainGame().isI18On());
	}
	
	public Cell< TransformableButton > addTextButton( BaseUiAsset upButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle style, boolean getTranslatedText )
	{
		return addTextButton(upButtonAsset, upButtonAsset, widgetId, buttonText, style, getTranslatedText);
	}
	
	public Cell< TransformableButton > addTextButton( BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle )
	{
		return addTextButton( null, upButtonAsset, checkedButtonAsset, widgetId, buttonText, passedStyle, Utility.getMainGame().isI18On() );
	}
	
	public Cell< TransformableButton > addTextButton( BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle, boolean getTranslatedText )
	{
		return addTextButton( null, upButtonAsset, checkedButtonAsset, widgetId, buttonText, passedStyle, getTranslatedText );
	}
	
	public Cell< TransformableButton > addTextButton( Size btnSize, BaseUiAsset upButtonAsset, IWidgetId widgetId,String buttonText, TextButtonStyle style )
	{
		return addTextButton( btnSize, upButtonAsset, upButtonAsset, widgetId, buttonText, style, Utility.getMainGame().isI18On() );
	}
	
	public Cell< TransformableButton > addTextButton( Size btnSize, BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId,String buttonText, TextButtonStyle style )
	{
		return addTextButton( btnSize, upButtonAsset, checkedButtonAsset, widgetId, buttonText, style, Utility.getMainGame().isI18On() );
	}
	
	public Cell< TransformableButton > addTextButton( Size btnSize, BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle , boolean getTranslatedText)
	{
		// Converts each BaseUiAsset to its drawable, and asks for the alpha channel.
		return addTextButton( btnSize, ( upButtonAsset == null ? null : upButtonAsset.getDrawable() ), checkedButtonAsset != null ? checkedButtonAsset.getDrawable() : null, widgetId, buttonText, passedStyle, getTranslatedText, true );
	}
	
	
	
	
	public Cell< TransformableButton > addTextButton( Size btnSize, CoreDrawable upButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle )
	{
		return addTextButton(btnSize, upButtonAsset, widgetId, buttonText, passedStyle, false);
	}
	
	public Cell< TransformableButton > addTextButton( Size btnSize, CoreDrawable upButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle, boolean mustIncludeAlphaChannel )
	{
		return addTextButton( btnSize, upButtonAsset, null, widgetId, buttonText, passedStyle, Utility.getMainGame().isI18On(), mustIncludeAlphaChannel );
	}
	
	public Cell< TransformableButton > addTextButton( Size btnSize, CoreDrawable upButtonAsset, CoreDrawable checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle , boolean getTranslatedText, boolean mustIncludeAlphaChannel )
	{
		return addTextButton(null, null, btnSize, upButtonAsset, checkedButtonAsset, widgetId, buttonText, passedStyle , getTranslatedText, mustIncludeAlphaChannel);
	}
	
	public Cell< TransformableButton > addTextButton( IClickEffect clickEffect, Size btnSize, CoreDrawable upButtonAsset, CoreDrawable checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle , boolean getTranslatedText, boolean mustIncludeAlphaChannel )
	{
		return addTextButton(clickEffect, (LabelStyle) null, btnSize, upButtonAsset, checkedButtonAsset, widgetId, buttonText, passedStyle , getTranslatedText, mustIncludeAlphaChannel);
	}
	
	/**
	 * Registers each drawable once, by identity, and registers its textures as required, so
	 * deactivation can reset it later.
	 */
	private void setRequiredDrawable( CoreDrawable drawable )
	{
		if( drawable == null )
		{
			return;
		}
		if(requiredDrawables == null)
		{
			requiredDrawables = new Array<CoreDrawable>(2);
		}
		if(!requiredDrawables.contains(drawable, true))
		{
			requiredDrawables.add(drawable);
			setRequiredAsset(drawable.getAssets());
		}
		
	}
	
	/**
	 * The style is cloned, so setting up and checked does not change the caller's shared style.
	 * The checked drawable is registered here only when it differs from a non-null up drawable.
	 */
	public Cell< TransformableButton > addTextButton( IClickEffect clickEffect, LabelStyle labelStyle, Size btnSize, CoreDrawable upButtonAsset, CoreDrawable checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle , boolean getTranslatedText, boolean mustIncludeAlphaChannel )
	{
		TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

		if(upButtonAsset != null)
		{
			style.up = upButtonAsset;
			setRequiredDrawable(upButtonAsset);
		}
		
		if(checkedButtonAsset != null)
		{
			style.checked = checkedButtonAsset;
			if(upButtonAsset != null)
			{
				if(checkedButtonAsset != upButtonAsset)
				{
					setRequiredDrawable(checkedButtonAsset);
				}
			}
		}

		CustomDisablingTextButton button = new CustomDisablingTextButton( btnSize, buttonText, style, labelStyle, getTranslatedText, mustIncludeAlphaChannel );
		if(widgetId != null)
		{		
			button.setName( widgetId.getName() );
		}
		
		if(this.listener != null)
		{
			button.addListener(this.listener);
		}
		
		register( widgetId, button );
		
		// Size comes from btnSize if given, otherwise from the up drawable's total size cut to
		// ints in the shared tempSize, otherwise from the wrapper itself.
		if( btnSize != null )
		{
			return add( new TransformableButton( button, btnSize, clickEffect ) );	
		}
		else if(upButtonAsset != null)
		{
			tempSize.setWidth( (int)upButtonAsset.getTotalWidth());
			tempSize.setHeight( (int) upButtonAsset.getTotalHeight());
			return add( new TransformableButton( button, tempSize, clickEffect ));
		}
    	return add( new TransformableButton( button, clickEffect ) );
	}

	/**
	 * Adds the text button straight into a cell with no TransformableButton around it. No click
	 * listener is attached in this variant. The cell size comes from btnSize, then from the up
	 * asset.
	 */
	public Cell< TextButton > addTextButtonWithoutTransformation( Size btnSize, BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle, boolean getTranslatedText )
	{
		TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

		if(upButtonAsset != null)
		{
			setRequiredAsset(upButtonAsset.getAsset());
			style.up = upButtonAsset.getDrawable();
		}
		
		
		if(checkedButtonAsset != null)
		{
			style.checked = checkedButtonAsset.getDrawable();
			setRequiredAsset(checkedButtonAsset.getAsset());
		}

		CustomDisablingTextButton button = new CustomDisablingTextButton( btnSize, buttonText, style, getTranslatedText, true );
		if(widgetId != null)
		{		
			button.setName( widgetId.getName() );
		}
		register( widgetId, button );
		if( btnSize != null )
		{
			return add( button ).width( btnSize.getWidth() ).height( btnSize.getHeight() );	
		}
		else if(upButtonAsset != null)
		{
			return add( button ).width( upButtonAsset.getWidth() ).height( upButtonAsset.getHeight() );	
		}
    	return add( button );
	}
	
	/**
	 * Changes the existing button's style in place and registers both new textures, which clears
	 * the loaded flags so they are checked before the next draw. Both assets must be non-null.
	 */
	public Cell< TransformableButton > updateTextButton( Cell< TransformableButton > cell, BaseUiAsset upButtonAsset, BaseUiAsset checkedButtonAsset, String buttonText)
	{
		TextButton button = (TextButton) cell.getWidget().getButton(); 
		button.setText(buttonText);

		TextButtonStyle style = button.getStyle();
		((ButtonStyle ) style).up = upButtonAsset.getDrawable();
		((ButtonStyle ) style).checked = checkedButtonAsset.getDrawable();

		setRequiredAsset( upButtonAsset.getAsset(), checkedButtonAsset.getAsset() );

    	return cell;
	}
	
    /**
     * Only the up texture is registered; the icon asset is handed to the IconButton. A null
     * btnSize leaves the cell unsized.
     */
    public Cell< TransformableButton > addIconButton( Size btnSize, BaseUiAsset upButtonAsset, IWidgetId widgetId, String buttonText, TextButtonStyle passedStyle, BaseUiAsset iconAsset, float iconScaleX, float iconScaleY, boolean getTranslatedText )
    {
    	TextButtonStyle style = UiUtility.cloneTextButtonStyle(passedStyle);

    	style.up = upButtonAsset.getDrawable();
    	
    	IconButton button = new IconButton(  buttonText, style,  widgetId.getName(),  iconAsset, iconScaleX, iconScaleY ,getTranslatedText);   					
		
    	if(this.listener != null)
		{
			button.addListener(this.listener);
		}
    	
    	register(widgetId, button);
    	
    	setRequiredAsset(upButtonAsset.getAsset());
    	
    	if(btnSize==null)
    		return add( new TransformableButton( button ) );	
    	return add( new TransformableButton( button ) ).width(btnSize.getWidth()).height(btnSize.getHeight());

    }
    /**
     * Maximum length defaults to 255.
     */
    public Cell< CustomTextField > addTextField( BaseUiAsset cursorIconAsset, String defaultText, String messageText, TextFieldStyle style, IWidgetId widgetId )
    {
    	return addTextField(cursorIconAsset, defaultText, messageText, style, widgetId, FieldType.GENERAL, 255);
    }
    
    public Cell< CustomTextField > addTextField( BaseUiAsset cursorIconAsset, String defaultText, String messageText, TextFieldStyle style, IWidgetId widgetId, FieldType fieldType )
    {
    	return addTextField(cursorIconAsset, defaultText, messageText, style, widgetId, fieldType, 255);
    }
    
    
    /**
     * The cursor drawable is written into the given style itself, not a copy, so other fields
     * using that style object get it too.
     */
    public Cell< CustomTextField > addTextField( BaseUiAsset cursorIconAsset, String defaultText, String messageText, TextFieldStyle style, IWidgetId widgetId, FieldType fieldType , int maxLength)
    {
    	setRequiredAsset(cursorIconAsset.getAsset());
    	
    	style.cursor = cursorIconAsset.getDrawable();
    	CustomTextField textField = new CustomTextField(defaultText, messageText, style, widgetId.getName(), fieldType, maxLength);   					
		register(widgetId, textField);
    	return add(textField);
    }
    
    public Cell<Label> addLabel( String labelText, LabelStyle labelStyle )
    {
    	return addLabel( labelText, labelStyle, Utility.getMainGame().isI18On(), false, false );
    }

    public Cell<Label> addLabel( String labelText, LabelStyle labelStyle, boolean isIntlLabel )
    {
    	return addLabel( labelText, labelStyle, isIntlLabel, false, false );
    }
    
    
    /**
     * Text is set again with the case flags after construction, then bottom-aligned.
     */
    public Cell<Label> addLabel( String labelText, LabelStyle labelStyle, boolean isIntlLabel, boolean upperCase, boolean lowerCase )
    {
    	IntlLabel label = new IntlLabel( labelText, labelStyle, isIntlLabel );
    	label.setText(labelText, upperCase, lowerCase);
    	label.setAlignment(Align.bottom);
    	return add( label );
    }
    
    public Cell< Label > addLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId) 
    {
		return addLabel( labelText, labelStyle, widgetId, Utility.getMainGame().isI18On() );
	}
    
    /**
     * use addClickLabel in stead
     */
    public Cell< Label > addLabel(String labelText, LabelStyle labelStyle, IWidgetId widgetId, boolean isIntlLabel) 
    {
		IntlLabel label = new IntlLabel( labelText, labelStyle, widgetId.getName(), isIntlLabel );
		this.register(widgetId, label);
    	return add( label );
	}
    
    /**
     * use this only when click listener has to be placed on label.
     */
    public Cell< Label > addClickLabel( String labelText, LabelStyle labelStyle, IWidgetId widgetId, IClickListener clickListener ) 
    {
    	return addClickLabel(labelText,labelStyle,widgetId, clickListener, Utility.getMainGame().isI18On());
    }
    
    /**
     * The label becomes touchable and gets the container's shared listener. setListener on the
     * label gives it its own click target.
     */
    public Cell< Label > addClickLabel( String labelText, LabelStyle labelStyle, IWidgetId widgetId, IClickListener clickListener, boolean isIntlLabel ) 
    {
		IntlLabel label = new IntlLabel( labelText, labelStyle, widgetId.getName(), isIntlLabel );
		label.setTouchable(Touchable.enabled);

		label.setAlignment(Align.bottom);

		label.addListener( getListener() );
		label.setListener( clickListener );
		this.register(widgetId, label);


    	return add( label );
	}
    
    public Cell< TimerLabel > addTimerLabel( long endTime, String prefixText, boolean smalFormat, LabelStyle labelStyle )
    {
    	return addTimerLabel( endTime, prefixText, smalFormat, labelStyle, null, false);
    }
    
    /**
     * Passing no listener and false for translate is what the short overload does.
     */
    public Cell< TimerLabel > addTimerLabel( long endTime, String prefixText, boolean smalFormat, LabelStyle labelStyle, TimerListener timerListener, boolean translate )
    {
    	TimerLabel label = new TimerLabel( endTime, prefixText, smalFormat, labelStyle, timerListener, translate);
    	label.setAlignment(Align.bottom);
    	return add( label );    	
    }

    /**
     * The larger of preferred and actual width, so align() also works before layout has sized the
     * container.
     */
    public float getAlignmentWidth()
	{
		return Math.max( getPrefWidth(), getWidth());
	}
    
    public float getAlignmentHeight()
	{
		return Math.max( getPrefHeight(), getHeight());
	}
    
    /**
     * The first child of the nested table must be a Label, as addTextImage builds it.
     */
    public Cell<Table> changeTextInTextImage(Cell<Table> textImage, String newText)
    {
    	Actor[] children = textImage.getWidget().getChildren().items;
    	((Label) children[0]).setText(newText);
    	return textImage;
    }
    
    /**
     * Never smaller than the background drawable's total width, or than the current width when
     * there is no background. With children preferring 150 and a background 200 wide, the result
     * is 200.
     */
    @Override
	public float getPrefWidth () 
    {
		if( getBackground() == null )
		{
			return Math.max( super.getPrefWidth() , getWidth() );
		}
		return Math.max(super.getPrefWidth(), ((CoreDrawable) getBackground()).getTotalWidth());
	}

	@Override
	public float getPrefHeight () 
	{
		if( getBackground() == null )
		{
			return Math.max(super.getPrefHeight(), getHeight());
		}
		return Math.max(super.getPrefHeight(), ((CoreDrawable) getBackground()).getTotalHeight());
	}
	
	/**
	 * Default for subclasses; it always reports false here.
	 */
	public boolean isLocked()
	{
		return false;	
	}

	/**
	 * Returns true when the button's touchable is anything other than enabled, as it is after
	 * disableButton or hideButton; it returns false when no cell is found.
	 */
	public boolean isEnableButton(IWidgetId buttonID) {
		Cell< TextButton > cell = getCell(buttonID);
		if(cell != null)
		{
			Button button = (Button)cell.getWidget();
			if(button != null && button.getTouchable() != Touchable.enabled)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The cell's widget must be a TextButton; a wrapper or another widget fails the cast.
	 */
	public void setButtonText(IWidgetId buttonID, String text) 
	{
		Cell< TextButton > cell = getCell(buttonID);
		if(cell != null)
		{
			TextButton buttonCell = cell.getWidget();
			if(buttonCell != null)
			{
				buttonCell.setText(text);
			}
		}
		
	}
	
	/**
	 * Default for subclasses; it always reports true here.
	 */
	protected boolean handleTouchDrag() 
	{
		return true;
	}

	/**
	 * With a listener, a pooled ActionWithCompleteListener is put after the action, so the
	 * listener fires once the action finishes.
	 */
	public void addAction( Action action, ActionCompleteListener completeListener )
	{
		if( completeListener == null )
		{
			super.addAction( action );
		}
		else
		{
			super.addAction( Actions.sequence( action, Actions.action( ActionWithCompleteListener.class ).initialize( completeListener ) ) );
		}
	}
	@Override
	public void lazyInitialize() {
		

	}
	
	public boolean isPressed()
	{
		if(getListener() != null)
		{
			return getListener().isPressed();
		}
		else
		{
			return false;
		}
		
	}
	
	public void refreshBeforeUse( )
	{
		
	}
	
	/**
	 * The leading action returns false, meaning not finished, while PopupGroup shows a popup, so
	 * the given action only starts once no popup is open.
	 */
	public void addAction(Action action, boolean synchronize)
	{
		if(synchronize)
		{
			action = Actions.sequence( new Action()
			{
				@Override
				public boolean act( float delta )
				{
					return !PopupGroup.getInstance().hasPopup();
				}
			}, action ); 
			
			addAction( action ,(ActionCompleteListener)null );
		}
		else
		{
			super.addAction( action );
		}
	}

	/**
	 * While a non-null value is forced, setTouchable, including the calls in activate and
	 * deactivate, has no effect. Passing null lifts the lock but does not restore the previous
	 * state.
	 */
	public void forceTouchable( Touchable touchable)
	{
		forcedTouchable = touchable;
		if(touchable != null)
		{
			super.setTouchable(touchable);
		}
	}
	
	@Override
	public void setTouchable( Touchable touchable )
	{
		if(forcedTouchable != null)
		{
			return;
		}
		super.setTouchable( touchable );
	}
	
	/**
	 * Must run after setAssetAsDisposable; while the assets are pinned it throws instead of
	 * dropping the references.
	 */
	public void clearRequiredAssetsAndImages()
	{
		if(areAssetsIndisposable)
		{
			throw new RuntimeException("SetAssetAsDisposable should be called before this call");
		}
		requiredAssets.clear();
		requiredImages.clear();
		if(requiredDrawables != null)
		{
			requiredDrawables.clear();
		}
	}
	
	/**
	 * Stores a copy, and returns it so the caller can control it. x and y are relative to the
	 * container, because drawEffects adds the container position each frame.
	 */
	public IPooledEffect addEffect(IPooledEffect effect, float x, float y, boolean front)
	{
		IPooledEffect effectCopy = effect.copy();
		effectCopy.setAttached(false);
		if(front)
		{
			if(frontEffects == null)
				frontEffects = new SnapshotArray<IPooledEffect>(false, 1);
			frontEffects.add(effectCopy);
		}
		else
		{
			if(backEffects == null)
				backEffects = new SnapshotArray<IPooledEffect>(false, 1);
			backEffects.add(effectCopy);
		}
		
		effectCopy.setPosition(x, y);
		return effectCopy;
	}
	
	/**
	 * Each effect is moved by the container's position for its draw and then set back to its
	 * relative position. A completed effect is removed and onEffectComplete is called. begin and
	 * end keep the removals from disturbing the array being read.
	 */
	private void drawEffects(SpriteBatch batch, float parentAlpha, SnapshotArray<IPooledEffect> effectsArray)
	{
		effectsArray.begin();
		for(int i=0; i<effectsArray.size; i++)
		{
			IPooledEffect particle = effectsArray.get(i);
			particle.getPosition(VectorUtils.tmp);
			particle.setPosition(getX() + VectorUtils.tmp.x, getY() + VectorUtils.tmp.y);
			particle.draw(batch, parentAlpha, CoreConfig.deltaTime);
			if(particle.isComplete()){
				particle.onComplete();
				effectsArray.removeIndex(i);
				onEffectComplete();
			}
			particle.setPosition(VectorUtils.tmp.x, VectorUtils.tmp.y);
		}
		effectsArray.end();
	}

	/**
	 * Empty hook that drawEffects calls each time an effect completes and is removed.
	 */
	public void onEffectComplete()
	{
	}

	/**
	 * Nothing is drawn until checkRequiredAssets succeeds; until then it runs again on every
	 * frame. The drawing order is back effects, then the table with its background and children,
	 * then delayed actors from layer 0 to 3, then front effects.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if(!assetsLoaded)
		{
			checkRequiredAssets();
		}
		
		if(assetsLoaded)
		{
			if(backEffects != null && backEffects.size > 0)
			{
				drawEffects(batch, parentAlpha, backEffects);
			}
			super.draw(batch, parentAlpha);
			if (hasDelayedDraws) {
				for (int i=0; i<NUM_OF_LAYERS; i++) {
					for (IDelayedDrawActor actor : delayedDrawActors[i]) {
						if (((Actor) actor).isVisible()) {
							actor.delayedDraw(batch);
						}
					}
				}
			}
			if(frontEffects != null && frontEffects.size > 0)
			{
				drawEffects(batch, parentAlpha, frontEffects);
			}
		}
	}
	
	/**
	 * Only a loaded BaseUiAsset background is tested. A CoreDrawable background or none always
	 * reports opaque.
	 */
	public boolean isTransparent(int x, int y)
	{
		if(backgroundAsset != null && backgroundAsset.isLoaded())
		{
			return backgroundAsset.getAsset().isTransparent(x, y, false);
			
		}
		return false;
	}
	
	public IWidgetId getWidgetId() {
		return widgetId;
	}
	
	/**
	 * Makes the container visible and touchable, and pins its whole subtree; it always returns
	 * true.
	 */
	public boolean activate() 
	{
		setVisible(true);
		setTouchable(Touchable.enabled);
		setHidden(false);
		setAssetAsInDisposable();
		return true;
	}
	
	/**
	 * Hides the container, disables touch and releases the textures. The next activate and draw
	 * reload them and re-check them.
	 */
	public void deactivate() 
	{
		setVisible(false);
		setTouchable(Touchable.disabled);
		setHidden(true);
		setAssetAsDisposable();
	}
	
	/**
	 * Follows the pinned state, not visibility.
	 */
	public boolean isActivated() 
	{
		return areAssetsIndisposable();
	}

	public boolean areAssetsIndisposable() {
		return areAssetsIndisposable;
	}
	
	/**
	 * Scans the children again for delayed actors, keeping the current setting.
	 */
	public void optimize()
	{
		optimize(hasDelayedDraws);
	}
	
	/**
	 * Every actor collected before is unmarked and the lists are emptied. With true, the tree is
	 * scanned again from this container. The scan only reflects the tree at call time, so actors
	 * added later, or whose visibility changes later, are only picked up by another call.
	 */
	public void optimize(boolean hasDelaydDraws)
	{
		hasDelayedDraws = hasDelaydDraws;
		if (hasDelayedDraws) {
			for (int i=0; i<NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] == null) {
					delayedDrawActors[i] = new Array<IDelayedDrawActor>();
				} else {
					for (IDelayedDrawActor actor : delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
			
			addDelayedActors(this);
		} else {
			for (int i=0; i<NUM_OF_LAYERS; i++) {
				if (delayedDrawActors[i] != null) {
					for (IDelayedDrawActor actor : delayedDrawActors[i]) {
						actor.setDelayed(false);
					}
					delayedDrawActors[i].clear();
				}
			}
		}
	}
	
	/**
	 * Hidden subtrees are skipped. A delayed actor's own children are not searched further. Only
	 * actors marked for delayed draw are collected, each into the list for its getDrawLayer()
	 * value.
	 */
	private void addDelayedActors(Actor actor) {
		if (actor.isVisible()) {
			if (actor instanceof IDelayedDrawActor) {
				IDelayedDrawActor delayedDrawActor = (IDelayedDrawActor)actor;
				if (delayedDrawActor.isMarkedForDelayedDraw()) {
					delayedDrawActor.setDelayed(true);
					
					delayedDrawActors[delayedDrawActor.getDrawLayer()].add(delayedDrawActor);
				}
			} else if (actor instanceof ScrollPane) {
				// scroll panes and their children are never drawn delayed
				return;
			} else if (actor instanceof Group) {
				for (Actor childActor : ((Group)actor).getChildren()) {
					addDelayedActors(childActor);
				}
			}
		}
	}
}
