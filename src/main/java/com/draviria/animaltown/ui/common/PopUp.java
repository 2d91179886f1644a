/*
 * Base class for the game's modal popups, layered on the core AsyncPopUp. Subclasses first call
 * initializeDefaultLayout to load their styles, then build a title, an optional description and a
 * close button through the initTitle… helpers. The close paths (stash, the back keys and
 * deactivate) log analytics, restore the hidden device view and notify the quest system.
 * Guided-task support shares state across calls: darkenPopup fills highlightedActors and then
 * darkens, addDirectedPointers sets the pointer and target fields, and draw re-attaches each
 * pointer to its target every frame until removePointers clears the targets.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.guidedtask.GuidedTaskDirectedPointer;
import com.draviria.animaltown.sound.SoundList;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.GameStack;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.popup.AsyncPopUp;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.events.EventManager;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PopUp extends AsyncPopUp{

    public static String ON_POPUP_CREATION_FAIL = "onPopupCreationFail";

    public static String POPUP_TITLE = "titleName";
    /**
     * Only the close button added by the GameStack title builder is stored here, so
     * getCloseButtonCell returns null for popups built any other way.
     */
    Cell<TransformableButton> closeButtonCell;
    Group iGroup = new Group();
    protected CustomSkin skin;
    /**
     * Set to true by darkenPopup after the popup tree has been dimmed.
     */
    public  boolean darken = false;
    /**
     * Actors that darken keeps at full brightness; it is created only in darkenPopup, so darken
     * must not run before that.
     */
    List<Actor> highlightedActors;
    /**
     * Pointer and target pairs for up to two guided-task arrows; draw re-attaches each pointer to
     * its target on every frame.
     */
    GuidedTaskDirectedPointer pointer = null;
    GuidedTaskDirectedPointer pointer2 = null;
    Actor pointedActor = null;
    Actor pointedActor2 = null;
    /**
     * Reset to false whenever the popup is deactivated.
     */
    private boolean isHudClicked = false;
    /**
     * Set only by the two Container-based title builders; setTitle does nothing until one of them
     * has run.
     */
    private Label titleLabel;
    private String eventPayloadOnShow;
    private String eventPayloadOnClose;
    
    public static void onPopupCreationFail() {
    }

    public PopUp(int width, int height, WidgetId id) {
        super(width,height, id);
        // Every constructor sets the same default analytics payloads; subclasses can replace them
        // through the setters.
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }

    public PopUp(UiAsset uiAsset, WidgetId id) {
        super(uiAsset, id);
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }
    public PopUp(WidgetId id) {
        super(id);
        setEventPayloadOnShow("shown");
        setEventPayloadOnClose("close");
    }

    @Override
    public WidgetId getWidgetId() {
        // Resolves the game-level WidgetId by the name of the core widget id.
        return WidgetId.getValue(widgetId.getName());
    }

    @Override
    protected void initializeDefaultLayout() {
        // Loads the inherited style fields that the title builders read, so it must run before any
        // initTitleAndCloseButton overload that uses titleLabelStyle or subTitleLabelStyle.
        skin = KiwiGame.getSkin();
        titleLabelStyle = skin.get(LabelStyleName.POPUP_TITLE.getName(), Label.LabelStyle.class);
        subTitleLabelStyle = skin.get(LabelStyleName.BOLD_16_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
        buttonStyle = skin.get(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class);
        smallIntegerLabelStyle = skin.get(Config.SKIN_SMALL_INTEGER_DESCRIPTION, Label.LabelStyle.class);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, UiAsset closeButtonUiAsset, boolean wrap) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, closeButtonUiAsset, wrap);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, String desc, UiAsset closeButtonUiAsset, boolean wrap) {
        return initTitleAndCloseButton(title, desc, this, closeButtonUiAsset, wrap);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, UiAsset closeButtonUiAsset, boolean wrap) {
        return initTitleAndCloseButton(title, titleLabelStyle, this, closeButtonUiAsset, wrap);
    }

    protected void setTitle(String title){
    	if(titleLabel!=null)
    		titleLabel.setText(title);
    }

    protected Cell<Container> initTitleAndCloseButton(String title, Label.LabelStyle titleLabelStyle, IClickListener titleAndCloseButtonListener,
        UiAsset closeButtonUiAsset, boolean wrap) {
        // Builds one row holding the title label and the close button, both routed to the given
        // listener, and adds it as a cell of this popup.
        Container titleandCloseButtonContainer = new Container();
        titleandCloseButtonContainer.setListener(titleAndCloseButtonListener);
        titleandCloseButtonContainer.addListener(titleandCloseButtonContainer.getListener());
        titleLabel = new IntlLabel(title, titleLabelStyle, POPUP_TITLE, wrap);
        // In TTF-font locales the title gets an extra scaled top padding of 15.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
            titleandCloseButtonContainer.add(titleLabel).expand().padTop(AssetConfig.scale(15));
        }
        else
            titleandCloseButtonContainer.add(titleLabel).expand();
        titleandCloseButtonContainer.addButton(closeButtonUiAsset, WidgetId.CLOSE_BUTTON).right()
         .padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING)).padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING));
        // The returned cell lets callers adjust padding or size after the row is placed at the top
        // of the popup.
        return add(titleandCloseButtonContainer).expand().fillX().top();
    }

    protected Cell<Container> initTitleAndCloseButton(String title, String desc, IClickListener titleAndCloseButtonListener,
        UiAsset closeButtonUiAsset, boolean wrap) {
        // Stacks the title and a subtitle in a nested table, so both lines are centred together to
        // the left of the close button.
        Container titleandCloseButtonContainer = new Container();
        titleandCloseButtonContainer.setListener(titleAndCloseButtonListener);
        Table descTable = new Container();
        //To center  properly title and desc
        descTable.add(titleLabel = new IntlLabel(title, titleLabelStyle)).expand();
        descTable.row();
        descTable.add(new IntlLabel(desc, subTitleLabelStyle, wrap)).expand();
        titleandCloseButtonContainer.add(descTable).expand();
        titleandCloseButtonContainer.addButton(closeButtonUiAsset, WidgetId.CLOSE_BUTTON).right()
            .padRight(AssetConfig.scale(Config.PADDING_RIGHT_JAM_POPUP_CLOSE_BUTTON));
        return add(titleandCloseButtonContainer).expand().fillX().top();
    }

    protected GameStack initTitleAndCloseButton(String title, int heightOfTitle, int width, UiAsset closeButtonUiAsset, LabelStyleName labelStyle,
        boolean isTitlePopupTitleStyle, boolean... isTTFFont) {
        return initTitleAndCloseButton(title, heightOfTitle, width, closeButtonUiAsset, true, labelStyle, isTitlePopupTitleStyle, isTTFFont);
    }

    protected GameStack initTitleAndCloseButton(String title, int heightOfTitle, int width, UiAsset closeButtonUiAsset, boolean showCloseButton,
        LabelStyleName labelStyle, boolean isTitlePopupTitleStyle, boolean... isTTFFont) {
        // This call resolves to the varargs initTitle overload below, so isTitlePopupTitleStyle
        // arrives there as ttf_font, and the isTTFFont array arrives as its trailing flags.
        GameStack titleStack = initTitle(title, heightOfTitle, width, labelStyle, isTitlePopupTitleStyle, isTTFFont);
        if (showCloseButton) {
            // The close button is a cell of the popup itself, pinned top-right, while the title
            // stack is a free actor positioned by height.
            closeButtonCell = addButton(closeButtonUiAsset, WidgetId.CLOSE_BUTTON).top().right().expand()
                .padRight(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_RIGHT_PADDING))
                .padTop(AssetConfig.scale(Config.POPUP_CLOSE_BUTTON_TOP_PADDING));
        }
        return titleStack;
    }

    protected GameStack initTitle(String title, int heightOfTitle, int width, LabelStyleName labelStyle, boolean isTitlePopupTitleStyle) {
        // The title is a free-floating stack placed at y = heightOfTitle, not a table cell, so it
        // does not affect the popup's cell layout.
        GameStack titleLabelStack = new GameStack(WidgetId.TITLE_STACK, width, 0);
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(labelStyle, isTitlePopupTitleStyle);
        // Wrapping is enabled only when the popup-title style is not used.
        Label title_label = new IntlLabel(title, style, POPUP_TITLE, (!isTitlePopupTitleStyle));
        // Label and line alignment as in the other title builders, so all titles align the same way.
        title_label.setAlignment(Align.bottom, Align.center);
        titleLabelStack.addActor(title_label);
        titleLabelStack.setY(heightOfTitle);
        addActor(titleLabelStack);
        return titleLabelStack;
    }

    protected GameStack initTitle(String title, int heightOfTitle, int width, LabelStyleName labelStyle, boolean ttf_font, boolean... isTitlePopupTitleStyle) {
        // The first trailing flag, or false when none is given, selects the popup-title style if
        // the call falls back to the overload above.
        boolean isTtfTitle = isTitlePopupTitleStyle.length != 0 ? isTitlePopupTitleStyle[0] : false;
        // The TTF-locale offset is applied before either path, so both the fallback and the
        // optimized label are raised by a scaled 15.
        if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE))
            heightOfTitle += AssetConfig.scale(15);
        if (!ttf_font)
            return initTitle(title, heightOfTitle, width, labelStyle, isTtfTitle);
        GameStack titleLabelStack = new GameStack(WidgetId.TITLE_STACK, width, 0);
        // The label's limit is the width minus 40 times the size factor; for example, a width of
        // 400 with a factor of 1 gives 360.
        int height2 = (int) (width - ((com.draviria.animaltown.util.Utility.getIntlLabelSizeFactor(width)) * 40.0));
        Label title_label = CustomSkin.getOptimizedLabel(null, title, KiwiSkin.FontSize.getSize(width), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, height2);
        title_label.setAlignment(Align.bottom, Align.center);
        titleLabelStack.addActor(title_label);
        titleLabelStack.setY(heightOfTitle);
        addActor(titleLabelStack);
        return titleLabelStack;
    }

    protected Table initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleStyle, LabelStyleName descStyle, int heightOfTitle, int heightOfDesc, int width, UiAsset closeButtonUiAsset,
        boolean wrap) {
        return initTitleDescAndCloseButton(title, desc, titleStyle, descStyle, heightOfTitle, heightOfDesc, width, closeButtonUiAsset, wrap, false);
    }

    protected Table initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleStyle, LabelStyleName descStyle, int heightOfTitle, int heightOfDesc, int width, UiAsset closeButtonUiAsset,
        boolean wrap, boolean sameLine) {
        // Like initTitle, the description block is a free actor at y = heightOfTitle, and the
        // close button is added as a separate top-right cell.
        Table descTable = new Table();
        descTable.setWidth(width);
        descTable.setY(heightOfTitle);
        if (sameLine) {
            // With sameLine set, title and description are joined by one space and drawn in the
            // title style, shifted left by a scaled 25.
            Label label = new IntlLabel(title + " " + desc, KiwiGame.getSkin().getStyle(titleStyle), wrap);
            label.setAlignment(Align.bottom, Align.center);
            descTable.add(label).padBottom(AssetConfig.scale(10)).padLeft(AssetConfig.scale(-25));
        } else {
            Label label = new IntlLabel(title, KiwiGame.getSkin().getStyle(titleStyle), wrap);
            label.setAlignment(Align.bottom, Align.center);
            descTable.add(label).padBottom(AssetConfig.scale(10));
            descTable.row();
            Label label2 = new IntlLabel(desc, KiwiGame.getSkin().getStyle(descStyle), wrap);
            label2.setAlignment(Align.bottom, Align.center);
            // heightOfDesc is used as a raw padding value here, without AssetConfig.scale.
            descTable.add(label2).padTop(heightOfDesc);
        }
        addActor(descTable);
        addButton(closeButtonUiAsset, WidgetId.CLOSE_BUTTON).top().right().expand().padRight(AssetConfig.scale(20)).padTop(AssetConfig.scale(10));
        return descTable;

    }

    @Override
    protected void playSound() {
        SoundList.EventSoundList.play(this);
    }

    @Override
    public void deactivate(boolean isAnimationEnabled) {
        // In debug builds, closing from a thread whose name contains neither GLThread nor LWJGL
        // fails fast, because scene graph changes are expected on the rendering thread.
        if (Config.DEBUG) {
            Thread thread = Thread.currentThread();
            if (!(thread.getName().contains("GLThread") || thread.getName().contains("LWJGL"))) {
                throw new RuntimeException("Popup Deactive is being called from Non-GL Thread " + thread.getName());
            }
        }
        super.deactivate(isAnimationEnabled);
        isHudClicked = false;
        // Runs after the parent deactivation, so the device's hidden view returns only once the
        // popup has been taken down.
        KiwiGame.deviceApp.showHiddenView();
    }


    /**
     * Adds a flare that spins around the point (x, y) inside the container and registers the flare
     * texture as an asset the container requires.
     */
    public static void addRotatingImage(Container container, float Scale, float x, float y) {

        Group center = new Group();
        Image imgRotating = new TextureAssetImage(UiAsset.FLARE);
        // Offsetting the image by half its size puts its centre on the group's origin, so the
        // group's rotation spins the flare around its middle.
        imgRotating.setX(-UiAsset.FLARE.getWidth() / 2);
        imgRotating.setY(-UiAsset.FLARE.getHeight() / 2);
        center.addActor(imgRotating);
        container.setRequiredAsset(UiAsset.FLARE.getAsset());

        center.setX(x);
        center.setY(y);
        center.setScaleX(Scale);
        center.setScaleY(Scale);
        container.addActor(center);
        // Rotates 75 degrees clockwise each second, repeated so many times that it runs for the
        // popup's whole life.
        center.addAction(Actions.repeat(1000000000, Actions.rotateBy(-75, 1)));
    }
    
    /**
     * Keeps the guided-task pointers attached to their target actors.
     */
    @Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Pointers are updated after the popup's own drawing, so each frame tracks the current
		// target position.
		super.draw(batch, parentAlpha);
		if(pointer != null)
		{
			if(pointedActor != null)
			{
				// After attaching, the pointer's coordinates are shifted by this popup's position;
				// the pointer is a child of the popup, so this re-expresses it in the popup's
				// local space.
				pointer.attach(pointedActor);
				pointer.setX(pointer.getX() - getX());
				pointer.setY(pointer.getY() - getY());
				pointer.activate();
			}
			else
			{
				// With no target, for example after removePointers, the pointer is hidden but
				// stays in the tree.
				pointer.deactivate();
			}
		}
		if(pointer2 != null)
		{
			if(pointedActor2 != null)
			{
				pointer2.attach(pointedActor2);
				pointer2.setX(pointer2.getX() - getX());
				pointer2.setY(pointer2.getY() - getY());
				pointer2.activate();
			}
			else
			{
				pointer2.deactivate();
			}
		}
	}

    /**
	 * By default, will click the WidgetID.RETURN_BUTTON, else the WidgetID.CLOSE_BUTTON, or stash the current popup if none exist.<br>
	 * Override to change behaviour for a specific popup.
	 */
	@Override
	public void onBackPressed() {
		// Both lookups are scoped to this popup, so buttons of other popups on the stage are not
		// considered.
		Actor close = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
		Actor returnBtn = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);

		if(returnBtn != null)
		{
			click(WidgetId.RETURN_BUTTON);
		}
		else if(close != null)
		{
			click(WidgetId.CLOSE_BUTTON);
		}
		else
		{
			stash(false);
		}
	}

	/**
	 * By default, will click the WidgetID.RETURN_BUTTON, else the WidgetID.CLOSE_BUTTON, or stash the current popup if none exist.<br>
	 * Override to change behaviour for a specific popup.
	 */
	@Override
	public void onBackSpacePressed() {
		Actor close = KiwiGame.uiStage.getWidget(this, WidgetId.CLOSE_BUTTON);
		Actor returnBtn = KiwiGame.uiStage.getWidget(this, WidgetId.RETURN_BUTTON);

		if(returnBtn != null)
		{
			click(WidgetId.RETURN_BUTTON);
		}
		else if(close != null)
		{
			click(WidgetId.CLOSE_BUTTON);
		}
		else
		{
			stash(false);
		}
	}

    @Override
    public String popupWidgetName() {
        return widgetId.getName();
    }

    @Override
	public void stash(boolean tapOnClose) {
		if (tapOnClose) {
			// The lowercased name is matched by prefix against each configured entry; for example,
			// an entry "shop" matches a popup named "shop_popup".
			String popupWidgetName = Utility.toLowerCase(popupWidgetName());
			// Log the generic close event at most once per close
			if ((GameParameter.genericPopupCloseEvents != null) && (GameParameter.genericPopupCloseEvents.size() > 0)) {
				for (String removeFromPayload : GameParameter.genericPopupCloseEvents) {
					if (popupWidgetName.startsWith(removeFromPayload)) {
						EventManager.logGenericPopupEvent(Config.GENERIC_POPUP_CLOSE_EVENT, User.getLevel(DbResource.Resource.XP), popupWidgetName, getEventPayloadOnClose(), getExtraParams(true));
						// The break means one close logs at most one event, even when several
						// entries match.
						break;
					}
				}
			}
		}
		deactivate(true);
		// The hidden view is restored again only for popups above priority 5 that the jam popup
		// cannot override.
		if (!canBeOverridden(WidgetId.JAM_POPUP) && getPriority() > 5)
			KiwiGame.deviceApp.showHiddenView();
		// Quest tracking is told of the close on every stash, whether or not the close was logged.
		QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, widgetId, WidgetActivity.CLOSE);
	}
    
    @Override
    public Map<String, String> getExtraParams(boolean isClosed) {
	    // Default extra analytics parameters are an empty mutable map; subclasses override this to
	    // add data for show and close events.
	    return new HashMap<String, String>();
    }

    @Override
    public void stash() {
        // Unlike stash(boolean), this variant skips both the analytics logging and the
        // priority-based view restore.
        deactivate(true);
        QuestTask.notifyAction(ActivityTaskType.POPUP_DESC, widgetId, WidgetActivity.CLOSE);
    }

    /**
     * Returns the priority of this popup.
     */
    @Override
    public int getPriority() {
        // Priority and the two override flags come from PopUpMetaData and are keyed by this
        // popup's widget id.
        return PopUpMetaData.getPriority(widgetId);
    }

    /**
     * Returns if this popup can override other popups
     */
    @Override
    public boolean canOverride() {
        return PopUpMetaData.getCanOverride(widgetId);
    }

    /**
     * Returns if this popup can be overridden by the given popup
     */
    @Override
    public boolean canBeOverridden(IWidgetId overridingPopup) {
        // A connection error popup may override any popup, whatever its metadata says.
        if (overridingPopup.equals(WidgetId.GAME_CONNECTION_ERROR_POPUP)) {
            return true;
        }
        return PopUpMetaData.getCanBeOverridden(widgetId);
    }
    
    @Override
    public boolean isUnblocked() {
        // Compares this actor's name against nine fixed popup names; only those popups count as
        // unblocked.
        return getName().equals(WidgetId.JAM_POPUP.getName())||
               getName().equals(WidgetId.GAME_EXIT_POPUP.getName())||
               getName().equals(WidgetId.SELL_ITEM_POPUP.getName())||
               getName().equals(WidgetId.MOVE_ITEM_POPUP.getName())||
               getName().equals(WidgetId.SHOP_POPUP.getName())||
               getName().equals(WidgetId.REFILL_POPUP.getName()) ||
               getName().equals(WidgetId.INVENTORY_BUY_POPUP.getName()) ||
               getName().equals(WidgetId.MAX_LIMIT_POPUP.getName())||
               getName().equals(WidgetId.RESOURCE_UPSELL_POPUP.getName());
    }

    public String setEventPayloadOnShow(String eventPayloadOnShow) {
    	// Returns the value just stored, so the call can be used inline.
    	return this.eventPayloadOnShow = eventPayloadOnShow;
    }
    
    public String setEventPayloadOnClose(String eventPayloadOnClose) {
    	return this.eventPayloadOnClose = eventPayloadOnClose;
    }
    
    public String getEventPayloadOnShow() {
    	return eventPayloadOnShow;
    }
    
    public String getEventPayloadOnClose() {
    	return eventPayloadOnClose;
    }
    
    public void setIsHudClicked(boolean isHudClicked) {
        this.isHudClicked = isHudClicked;
    }

    public boolean getIsHudClicked() {
        return isHudClicked;
    }

    public void darkenPopup(String exceptions, float factor) {
        // The exceptions string is a comma-separated list of actor names; the matching actors are
        // kept at full brightness.
        String strs[] = exceptions.split(",");
        highlightedActors = new ArrayList<Actor>();
        for (int i = 0; i < strs.length; i++) {
            // An empty exceptions string adds no entries, so darken dims the whole tree.
            if (exceptions.length() > 0) {
                if (widgetId.getName().equalsIgnoreCase(exceptions)) {
                    highlightedActors.add(this);
                    continue;
                }
                // Names are lowercased before lookup; an unknown name adds null to the list, which
                // highlights nothing.
                Actor actor = findActor(Utility.toLowerCase(strs[i]));
                highlightedActors.add(actor);
            }
        }
        darken(this, factor);
        darken = true;
    }

    public void enableTouchForActor(String mask) {
    	// If the mask names the popup itself, nothing is disabled and the popup keeps its touch
    	// state.
    	if(widgetId.getName().equalsIgnoreCase(mask))
			return;
		Actor actor = findActor(mask);
		// The whole popup is disabled first, then only the chain from the target up to the popup
		// is re-enabled, so touches reach just that actor; if the target is missing, the entire
		// popup stays untouchable.
		disableTouch(this);
		if(actor != null){
			while(actor != this && actor != null){
				actor.setTouchable(Touchable.enabled);
				actor = actor.getParent();
			}
			this.setTouchable(Touchable.enabled);
		}
    }

    public void disableTouch(Actor parent){
    	parent.setTouchable(Touchable.disabled);
		if(parent instanceof Group){
			final SnapshotArray<Actor> children = ((Group)parent).getChildren();
			// begin and end iterate over a snapshot, so the recursion stays consistent even if the
			// children array is changed while it runs.
			final Actor[] actors = children.begin();
	        for (int i = 0, n = children.size; i < n; i++) {
	        	Actor child = actors[i];
	        	disableTouch(child);
	        }
	        children.end();
		}
    }
    
    public  void darken(Actor actor, float factor) {
        // A highlighted actor resets the factor to 1, and because the factor is passed down, its
        // whole subtree stays undimmed.
        if (highlightedActors.contains(actor)) {
            factor = 1;
        }

        if (actor instanceof Label) {
            if (actor instanceof IntlLabel) {
                ((IntlLabel) actor).darkenLabel(factor);
            } else {
                Label label = (Label) actor;
                Color color = label.getColor();
                // Plain labels scale their existing colour; for example, a factor of 0.5 turns (1,
                // 0.8, 0.6) into (0.5, 0.4, 0.3), with alpha unchanged.
                label.setColor(color.r * factor, color.g * factor, color.b * factor, color.a);
            }
        } else {
            // Other actors get their RGB set to the factor itself rather than multiplied, so any
            // earlier tint is replaced.
            actor.getColor().r = factor;
            actor.getColor().g = factor;
            actor.getColor().b = factor;
        }
        if (actor instanceof Group) {
            SnapshotArray<Actor> children = ((Group) actor).getChildren();
            for (Actor child : children) {
                darken(child, factor);
            }
        }
    }

    public void addDirectedPointer(String actorName, RelativePosition relPos) {
		// Any pointer already added under the guided-task pointer id is removed first, so at most
		// one primary pointer exists.
		Actor directedPointer = findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER.getName());
		if(directedPointer != null)
		{
			removeActor(directedPointer);
		}
		pointer = new GuidedTaskDirectedPointer(relPos);
		addActor(pointer);
		// The target is looked up once, by lowercased name; if it is not found, draw keeps the new
		// pointer deactivated.
		pointedActor = findActor(com.draviria.animaltown.util.Utility.toLowerCase(actorName));
	}

	public void addDirectedPointer2(String actorName, RelativePosition relPos) {
		Actor directedPointer = findActor(WidgetId.GUIDED_TASK_DIRECTED_POINTER2.getName());
		if(directedPointer != null)
		{
			removeActor(directedPointer);
		}
		// The second pointer uses its own widget id, so it can coexist with the first and is
		// replaced independently.
		pointer2 = new GuidedTaskDirectedPointer(relPos, WidgetId.GUIDED_TASK_DIRECTED_POINTER2);
		addActor(pointer2);
		pointedActor2 = findActor(com.draviria.animaltown.util.Utility.toLowerCase(actorName));
	}
    
    public void addDirectedPointers(String directedPointer) {
        if (directedPointer == null || directedPointer.equals(""))
            return;

        // Expected format is "name:position" with an optional second ",name:position"; entries
        // after the second are ignored.
        String[] directedPointerStrs = directedPointer.split(",");
        String[] directedPointerStr1 = directedPointerStrs[0].split(":");
        String actorName = directedPointerStr1[0];
        // The position text is uppercased and parsed with valueOf, so an unknown position throws
        // IllegalArgumentException and a missing colon throws ArrayIndexOutOfBoundsException.
        RelativePosition relPos = RelativePosition.valueOf(Utility.toUpperCase(directedPointerStr1[1]));
        addDirectedPointer(actorName, relPos);
        if (directedPointerStrs.length > 1) {
            String[] directedPointerStr2 = directedPointerStrs[1].split(":");
            String actorName2 = directedPointerStr2[0];
            RelativePosition relPos2 = RelativePosition.valueOf(Utility.toUpperCase(directedPointerStr2[1]));
            addDirectedPointer2(actorName2, relPos2);
             
        }
    }

    public void removePointers() {
    	// Clearing only the targets makes the next draw deactivate both pointers without removing
    	// them.
    	pointedActor = pointedActor2 = null;
	}
    
    public Cell<TransformableButton> getCloseButtonCell(){
        return closeButtonCell;
    }

    @Override
    public void asyncInitialization() {
    }

    @Override
    public void focus() {
    }

    @Override
    protected abstract void pushRequiredTextureAssets();

    @Override
    public void syncInitialization() {
    }

    @Override
    public void unfocus() {
    }
    
    public static class ToolGeneratedPopup extends PopUp{
        UICreatorContainer container;
        
        public ToolGeneratedPopup(UICreatorContainer container) {
            // The tool-built container supplies the id and size, and it is added as the only
            // content of this popup.
            super((WidgetId)container.getWidgetId());
            this.container = container;
            this.setWidth(container.getWidth());
            this.setHeight(container.getHeight());
            initializeIGroup();
            this.addActor(container);
            
        }

        @Override
        public boolean activate() {
            // The container is activated before the popup, and on deactivate it is shut down,
            // without animation, before the popup.
            container.activate();
            return super.activate();
        }
        
        @Override
        protected void pushRequiredTextureAssets() {
        }

        @Override
        public void deactivate() {
            container.deactivate(false);
            super.deactivate();
        }
        
        @Override
        public void click(IWidgetId id) {
            // Return and close clicks go to the container's data when it is a
            // UICreatorContainerData; every other click follows the normal popup handling.
            if(container.getData() instanceof UICreatorDataProvider.UICreatorContainerData && (id.equals(WidgetId.RETURN_BUTTON) || id.equals(WidgetId.CLOSE_BUTTON))){
                container.getData().click(id);
            }
            else{
                super.click(id);
            }
        }
        
        @Override
        public Map<String, String> getExtraParams(boolean isClosed) {
            if(container != null && container.getData() != null){
                // Close-event parameters come from the container's data when it exists, else the
                // empty default.
                return container.getData().getExtraParams(isClosed);
            } else{
                return super.getExtraParams(isClosed);
            }
        }
    }

	@Override
	public boolean isFullScreen() {
		// Reaching the UI viewport's width or its height is enough for the popup to count as full
		// screen.
		return getWidth()>=com.draviria.core.utility.Utility.getMainGame().getUIViewPortWidth() || getHeight()>=com.draviria.core.utility.Utility.getMainGame().getUIViewPortHeight(); 
	}
}
