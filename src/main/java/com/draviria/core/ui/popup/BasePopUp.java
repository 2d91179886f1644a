/*
 * Base for modal popups that a shared popup group shows and hides. activate asks the group for
 * permission, then resets the first-act and first-draw flags; the next act tells the group to
 * activate, and the first drawable frame plays the open animation, sound and notifications. On a
 * thread isMainThread rejects, deactivation is queued through isMarkedToStash and kill and run by
 * the next act. Setting a background centres the popup in the UI viewport and wraps it in its own
 * ActionGroup, which the open animation scales.
 */
package com.draviria.core.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.SpriteAssetType;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.groups.ActionGroup;
import com.draviria.core.testing.ScreenShot;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePopUp extends VerticalContainer {

	public static String POPUP_TITLE = "titleName";

	protected TextButton.TextButtonStyle buttonStyle;
	protected Label.LabelStyle smallIntegerLabelStyle;
	protected Label.LabelStyle titleLabelStyle;
	protected Label.LabelStyle subTitleLabelStyle;

	protected TextureAssetImage loaderImage;

	/**
	 * Pending kill flag for a deactivation queued from another thread; act reads it and resets it
	 * to false.
	 */
	private boolean kill = false;
	private ActionGroup iGroup = new ActionGroup();

	private boolean isMarkedToStash = false;
	private boolean firstDraw = true;
	private boolean firstAct = true;
	private IPopupMetaData metaData;
	private static int defaultPriority = 1;
	
	protected UICreatorDataProvider.UICreatorContainerData stashContainerData = null;
	public boolean removeFadedTableOnRemoval = true;
	/**
	 * Set by initializeIGroup for popups wider than half but narrower than the full viewport, and
	 * read in onFirstDraw on each activation.
	 */
	protected boolean playAnimation = false;
	protected boolean isOuterTapStashEnabled = false;
	
	public boolean isBackgroundVisible = false;
	
	public void setStashContainerData(
			UICreatorDataProvider.UICreatorContainerData data) {
		stashContainerData = data;
	}
	
	/**
	 * initializeDefaultLayout runs inside this constructor, before any subclass field
	 * initialisers, so overrides must not rely on subclass fields.
	 */
	public BasePopUp(IWidgetId widgetId) {
		super(widgetId);
		setListener(this);
		initializeDefaultLayout();
	}

	public BasePopUp(int w, int h, IWidgetId widgetId) {
		this(widgetId);
		setBackground(w, h);
	}
	
	public BasePopUp(BaseUiAsset uiAssetBG, IWidgetId widgetId) {
		this(widgetId);
		setBackground(uiAssetBG);
	}
	
	public BasePopUp(CoreDrawable drawableBG, IWidgetId widgetId) {
		this(widgetId);
		setBackground(drawableBG);
	}

	public abstract boolean canBeOverridden(IWidgetId widgetId);

	public abstract boolean canOverride();

	public boolean shouldLog() {
		return true;
	}

	public Map<String, String> getExtraParams(boolean fromUI) {
		return new HashMap<String, String>();
	}

	protected abstract void initializeDefaultLayout();

	protected abstract void pushRequiredTextureAssets();

	protected void playSound() {

	}

	// Centers the popup inside the UI viewport
	protected void setPosition() {
		// Example: an 800 by 480 viewport and a 400 by 200 popup give position (200, 140).
		setX((Utility.getMainGame().getUIViewPortWidth() - getWidth()) / 2.f);
		setY((Utility.getMainGame().getUIViewPortHeight() - getHeight()) / 2.f);
	}

	/**
	 * Example: viewport width 800 and popup width 500 enable the open animation; width 800 does
	 * not, because the upper bound is strict.
	 */
	protected void initializeIGroup() {
		this.setPosition();
		this.getGroup().setTransform(false);
		this.getGroup().addActor(this);

		if (getWidth() > Utility.getMainGame().getUIViewPortWidth() / 2 && getWidth() < Utility.getMainGame().getUIViewPortWidth()) {
			playAnimation = true;
		}
	}

	protected void setBackground(int w, int h) {
		this.setWidth(w);
		this.setHeight(h);
		this.initializeIGroup();
	}

	protected void addLoadingActor() {
		this.addLoadingActor(this);
	}

	protected void addLoadingActor(Container container) {
		if (loaderImage == null) {
			loaderImage = new TextureAssetImage(SpriteAsset.getCached(SpriteAssetType.GENERAL_LOADER_SPINNER));
		}
		container.addImage(loaderImage).expand();
	}

	protected void removeLoadingActor() {
		this.removeLoadingActor(this);
	}

	protected void removeLoadingActor(Container container) {
		if (loaderImage != null) {
			// Ignoring the cell makes the table layout skip it, and invalidating the hierarchy
			// makes parents lay out again without the loader.
			Cell removedCell = container.getCell(loaderImage);
			if (removedCell != null) {
				removedCell.ignore();
			}
			container.removeActor(loaderImage);
			container.invalidateHierarchy();
		}
	}

	protected boolean hasCloseButton() {
		return true;
	}

	protected void showOpenAnimation() {
		// Transform must be on for the scale actions to apply; scaling is around the centre,
		// overshooting to 1.04, dipping to 0.96 and settling at 1.0 over 0.25 seconds, then the
		// last action turns transform off and returns true to finish.
		this.getGroup().setTransform(true);
		this.getGroup().setOrigin(this.getWidth() / 2, this.getHeight() / 2);
		this.getGroup().addAction(
				Actions.sequence(Actions.scaleTo(1.04f, 1.04f, 0.15f),
						Actions.scaleTo(0.96f, 0.96f, 0.05f),
						Actions.scaleTo(1.0f, 1.0f, 0.05f),
						new Action() {
							@Override
							public boolean act(float delta) {
								BasePopUp.this.getGroup().setTransform(false);
								return true;
							}
						}), null);
	}

	@Override
	public void setBackground(BaseUiAsset uiAssetBG) {
		super.setBackground(uiAssetBG);
		this.initializeIGroup();
	}

	@Override
	public void setBackground(CoreDrawable drawableBG) {
		super.setBackground(drawableBG);
		this.initializeIGroup();
	}
	
	@Override
	public void deactivate() {
		deactivate(false);
	}

	/**
	 * Off a thread that isMainThread accepts, only the flags are set, and the next act performs
	 * the deactivation with the stored kill value.
	 */
	public void deactivate(boolean kill) {
		if (isMainThread()) {
			deactivatePopUp(kill);
		} else {
			isMarkedToStash = true;
			this.kill = kill;
		}
	}

	private void deactivatePopUp(boolean kill) {
		super.deactivate();
		Utility.getMainGame().logInfo("POPUP DEACTIVATED : " + getClass().getSimpleName() + "=>" + this.getWidgetId());

		getParentPopupGroup().deactivatePopUp(this, kill);
		Utility.getMainGame().onPopupDeactivated(this);
	}

	@Override
	public boolean activate() {
		return activate(null);
	}

	public boolean activate(HashMap<String, String> params) {
		// When the group refuses, nothing here changes and false is returned. Resetting both flags
		// makes the group activation and onFirstDraw run again on every showing, not only the
		// first.
		if (getParentPopupGroup().checkAndActivatePopUp(this)) {
			this.pushRequiredTextureAssets();
			firstAct = true;
			firstDraw = true;

			Utility.getMainGame().logInfo("POPUP ACTIVATED : " + getClass().getSimpleName() + "=>" + this.getWidgetId());
			Utility.getMainGame().onPopupActivated(this);
			return super.activate();
		}
		return false;
	}

	// default is PopupGroup
	protected PopupGroup getParentPopupGroup() {
		return PopupGroup.getInstance();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (firstAct) {
			getParentPopupGroup().activate();
			firstAct = false;
		}

		// The flag is cleared before deactivatePopUp and kill is reset after, so a later queued
		// deactivation does not inherit a stale kill.
		if (isMarkedToStash) {
			isMarkedToStash = false;
			this.deactivatePopUp(kill);
			kill = false;
		}
	}


	@Override
	public void draw(SpriteBatch batch, float alpha) {
		super.draw(batch, alpha);
		// onFirstDraw waits for isDrawable, so a popup hidden for some frames runs it on its first
		// visible frame, once per activation.
		if (firstDraw && isDrawable()) {
			this.onFirstDraw();
			firstDraw = false;
		}
	}

	protected void onFirstDraw() {
		if (playAnimation) {
			this.showOpenAnimation();
		}
		Utility.getMainGame().onPopupDrawn(this);
		playSound();
		getParentPopupGroup().onPopupFirstDraw(this);
	}
	
	public void toggleOuterTapStash(boolean isOuterTapStashEnabled) {
		this.isOuterTapStashEnabled = isOuterTapStashEnabled;
	}

	public void toggleBackground(boolean isEnabled){
		this.isBackgroundVisible = isEnabled;
	}
	
	public void onOuterTap() {
		if (isOuterTapStashEnabled) {
			stash();
		}
	}

	/**
	 * True only when the popup covers the whole viewport, has a background asset and
	 * isBackgroundVisible is false.
	 */
	public boolean isFullScreen() {
		return (getWidth() >= Utility.getMainGame().getUIViewPortWidth() && getHeight() >= Utility.getMainGame()
				.getUIViewPortHeight() && backgroundAsset != null && !isBackgroundVisible);
	}

	@Override
	public void click(IWidgetId widgetId) {
		if (widgetId.isCloseButton()) {
			stash();
		}
	}

	/**
	 * Prefers the widget id registered as RETURN_BUTTON, then CLOSE_BUTTON, and stashes directly
	 * only when neither exists; the base click stashes only for ids reporting isCloseButton, so a
	 * return id does nothing here unless click is overridden.
	 */
	public void onBackPressed() {
		IWidgetId returnWidgetId = Utility.getMainGame().getWidgetId("RETURN_BUTTON");
		IWidgetId closeWidgetId = Utility.getMainGame().getWidgetId("CLOSE_BUTTON");
		if (returnWidgetId != null) {
			click(returnWidgetId);
		} else if (closeWidgetId != null) {
			click(closeWidgetId);
		} else {
			stash();
		}
	}

	public void onBackSpacePressed() {
		onBackPressed();
	}
	
	/**
	 * Stashing kills the popup on deactivation and hides the on-screen keyboard.
	 */
	public void stash() {				
		this.deactivate(true);
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	public boolean canPropagateTouch() {
		return false;
	}

	public boolean isUnblocked() {
		return false;
	}

	/**
	 * params are ignored; this overload always notifies the main game of the stash.
	 */
	public void stash(HashMap<String, String> params) {
		stash(true);
	}

	public void stash(boolean logsEnabled) {
		this.stash();
		if (logsEnabled) {
			Utility.getMainGame().onPopupStashed(this);
		}
	}

	public String popupWidgetName() {
		return this.widgetId.getName();
	}

	public ActionGroup getGroup() {
		return this.iGroup;
	}

	protected void setFirstDraw(boolean firstDraw) {
		this.firstDraw = firstDraw;
	}

	public boolean isFirstDraw() {
		return firstDraw;
	}

	public boolean fadedTableVisibleOnFirstDraw() {
		return true;
	}

	public boolean addFadedTable() {
		return true;
	}

	protected boolean canDisplay() {
		return true;
	}

	@Override
	public IWidgetId getWidgetId() {
		return this.widgetId;
	}

	public boolean isMarkedToStash() {
		return this.isMarkedToStash;
	}

	public void setMarkedToStash(boolean markToStash) {
		this.isMarkedToStash = markToStash;
	}

	public boolean isMainThread() {
		// Decides by thread name alone: any name containing GLThread or LWJGL counts as the
		// rendering thread.
		Thread thread = Thread.currentThread();
		return thread.getName().contains("GLThread") || thread.getName().contains("LWJGL");
	}

	public void checkAndToggleMainButton() {

	}
	
	public void checkLayout() {
		ScreenShot.addToScreenShotWidgetList(widgetId.getName());
	}

	public int getPriority() {
		if(metaData != null ){
			return metaData.getPriority();
		}
		return defaultPriority;
	}

	public void setMetaData(IPopupMetaData metaData) {
		this.metaData = metaData;
	}
}
