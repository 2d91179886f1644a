/*
 * Holds the data objects that set up scene2d actors built by the UI tool. Each UICreatorData keeps
 * settings for one widget: name, visibility, touchability, colour, listeners, pending animations
 * and actions. apply pushes them onto a widget, either at once or through a worker thread and then
 * a main-thread runnable. Group data walks the group's children and applies the entry whose key
 * matches each child's name. Scroll pane data maps an ordered list onto the pane's cells. Image
 * data records the textures it needs in shared arrays, and the enclosing container data marks
 * those assets on its container once the subtree is applied.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.BaseAssetDrawable;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.EllipticalScrollPane;
import com.draviria.core.ui.view.button.CustomDisablingTextButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Only a namespace for the nested data classes and interface; its two static methods forward
 * straight to UICreatorContainer.
 */
public class UICreatorDataProvider {
    public static class UICreatorLabelData extends UICreatorData<IntlLabel> {

        /**
         * Passed to setText on every sync apply, so a null here is handed to the label as is.
         */
        public String text;
        public Color bottomColor;

        public void setBottomColor(float r, float g, float b, float a) {
            bottomColor = new Color(r, g, b, a);
        }

        @Override
        protected void applySync(IntlLabel widget, Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            // Base settings (name, visibility, colour, listeners, pending animations) are applied
            // before the text is set.
            super.applySync(widget, requiredAssets, tmpAssets);
            widget.setText(text);
            if (bottomColor != null && color != null) {
                color.equals(bottomColor);
            }
        }

    }

    /**
     * Forwards both arguments unchanged to UICreatorContainer.getTextureAsset.
     */
    public static TextureAsset getTextureAsset(String imageName,
                                               boolean isImmediateInitialization) {
        return UICreatorContainer.getTextureAsset(imageName,
                isImmediateInitialization);
    }

    public static CoreDrawable getUIDrawable(String textureName, boolean isImmediateInitialization) {
        return UICreatorContainer.getUIDrawable(textureName, isImmediateInitialization);
    }

    /**
     * Sets a TextureAssetImage's asset and drawable, with fallbacks, and records every asset
     * involved so the enclosing container can keep them loaded.
     */
    public static class UICreatorImageData extends
            UICreatorData<TextureAssetImage> {

        /**
         * When left null, nothing about the image's texture, looping, animation or scaling changes
         * on apply; only the flip state is enforced.
         */
        public TextureAsset asset = null;
        public TextureAsset fallbackAsset = null;
        public BaseAssetDrawable assetDrawable = null;
        public BaseAssetDrawable fallbackAssetDrawable = null;
        public boolean isImmediateLoad = true;
        /**
         * When false, the assets are still set on the widget but are not recorded in the required
         * or temporary lists.
         */
        public boolean isRequired = true;
        public boolean isLooping = true;
        public boolean isFlipped = false;
        public boolean isAnimating = true;
        public Scaling scaling = null;

        @SuppressWarnings("deprecation")
        @Override
        protected void applySync(TextureAssetImage widget, Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            super.applySync(widget, requiredAssets, tmpAssets);
            // Everything texture-related sits under this check; the flip handling below runs even
            // without an asset.
            if (asset != null) {
                // Asset tracking needs an array from the caller, and the public apply(T) passes
                // null, so only applies driven by a container record assets.
                if (isRequired && requiredAssets != null) {
                    // The assets the widget shows right now go to tmpAssets, so the container can
                    // unset them before it sets the new required ones.
                    if (tmpAssets != null) {
                        if (widget.getDrawable() != null) {
                            tmpAssets.addAll(widget.getDrawable().getAssets());
                        }
                        if (widget.getAsset() != null) {
                            tmpAssets.add(widget.getAsset());
                        }
                        if (widget.getFallbackAsset() != null) {
                            tmpAssets.add(widget.getFallbackAsset());
                        }
                    }
                    if (asset != null) {
                        requiredAssets.add(asset);
                    }
                    // The assignment writes to the field, so the asset captured on the first
                    // tracked apply stays the fallback on every later apply.
                    if (fallbackAsset == null) {
                        fallbackAsset = widget.getAsset();
                    }
                    if (fallbackAsset != null) {
                        requiredAssets.add(fallbackAsset);
                    }
                    if (assetDrawable != null) {
                        requiredAssets.addAll(assetDrawable.getAssets());
                    }
                    // A drawable is taken from the widget as fallback only when no fallback asset
                    // exists at all.
                    if (fallbackAssetDrawable == null && fallbackAsset == null) {
                        fallbackAssetDrawable = widget.getDrawable();
                    }
                    if (fallbackAssetDrawable != null) {
                        requiredAssets.addAll(fallbackAssetDrawable.getAssets());
                    }
                }
                // Called whether or not the assets were tracked above.
                widget.setAsset(asset, fallbackAsset, isImmediateLoad,
                        assetDrawable, fallbackAssetDrawable);
                widget.setLooping(isLooping);
                widget.setAnimating(isAnimating);
                if (scaling != null) {
                    widget.setScaling(scaling);
                }
            }
            // flip() is called only when widget.isFlipped() disagrees with the field.
            if (isFlipped) {
                if (!widget.isFlipped()) {
                    widget.flip();
                }
            } else {
                if (widget.isFlipped()) {
                    widget.flip();
                }
            }
        }

    }

    /**
     * Base data for one actor. Animations and actions set before a widget exists are kept in
     * fields and played by the next applySync, then cleared once they start.
     */
    public static abstract class UICreatorData<T extends Actor> {
        public boolean isVisible = true;
        public Touchable touchable = null;
        public Color color = null;
        /**
         * Cached from setWidgetId and passed to clickListener during applySync so clicks can be
         * reported by that name.
         */
        private String widgetIdName = null;
        public String animation = null;
        /**
         * Pending action and the action to run after it; both are cleared once play succeeds on a
         * widget.
         */
        public Action actionFromData = null, endActionFromData = null;
        public Action animationEndAction = null;
        /**
         * Chooses between applyAsync and applySync in apply.
         */
        public boolean isAsync = false;
        public UICreatorContainerListener clickListener;
        protected IWidgetId widgetId;
        /**
         * Assigned by apply, applySync or applyAsync; while null, the toggle and play methods do
         * nothing or only store pending state.
         */
        private T widget;
        private String name = null;
        /**
         * Created lazily with capacity 1 and holds named animations that play looks up before
         * falling back to UICreatorMetaAction.playAnimation.
         */
        private ObjectMap<String, UICreatorMetaAction> actionMap;

        private UICreatorMetaAction.ActionClickListener actionListener;

        private IUICreatorDataAsyncListener asyncCallBackListener;

        private TextureAssetImage loaderImage;

        /**
         * Keys are matched case-insensitively. "touchdown", "touchup" and "tap" fill one shared
         * ActionClickListener, which applySync adds to the widget; any other key becomes a named
         * animation, and a repeated key replaces the earlier action.
         */
        public void addAction(String key, UICreatorMetaAction action) {
            if (key.equalsIgnoreCase("touchdown")) {
                if(actionListener==null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }
                actionListener.touchDownAction = action;
            } else if (key.equalsIgnoreCase("touchup")) {
                if(actionListener==null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }
                actionListener.touchUpAction = action;
            } else if (key.equalsIgnoreCase("tap")) {
                if(actionListener==null) {
                    actionListener = new UICreatorMetaAction.ActionClickListener();
                }
                actionListener.tapAction = action;
            } else {
                if (actionMap == null) {
                    actionMap = new ObjectMap<String, UICreatorMetaAction>(1);
                }
                actionMap.put(key, action);
            }
        }

        /**
         * Expects a non-null id, because getName is called on it at once.
         */
        public void setWidgetId(IWidgetId name) {
            widgetIdName = name.getName();
            widgetId = name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public T getWidget() {
            return widget;
        }

        /**
         * Without a widget the field is not updated either, so a call made before the first apply
         * has no lasting effect.
         */
        public void toggleTouchability(boolean flag) {
            if (getWidget() != null) {
                Touchable button = flag ? Touchable.enabled : Touchable.disabled;
                this.touchable = button;
                getWidget().setTouchable(button);
            }
        }

        /**
         * Same rule as above: before a widget exists the flag is dropped, and applySync later
         * applies whatever isVisible holds.
         */
        public void toggleVisiblity(boolean flag) {
            if (getWidget() != null) {
                this.isVisible = flag;
                getWidget().setVisible(isVisible);
            }
        }

        /**
         * Called by applyAsync after the widget is stored and before the worker job is queued;
         * subclasses that load asynchronously use it to show a loader.
         */
        protected void addLoaderImage() {//need to override this in the case of async
        }

        /**
         * Called on the main thread before the data is applied synchronously.
         */
        protected void removeLoaderImage() {//need to override this in the case of async
        }

        /**
         * Re-applies to the stored widget with null asset arrays, so no asset tracking happens; it
         * does nothing before the first apply.
         */
        public void apply() {
            if (getWidget() != null) {
                apply(getWidget());
            }
        }

        public void clearAnimations() {
            UICreatorMetaAction.clearAnimations(getWidget());
        }

        /**
         * The action is stored as pending first. If a widget exists, a copy is played and the
         * pending fields are cleared; otherwise it stays pending for the next applySync. Returns
         * whether it played now.
         */
        public boolean play(Action actionFromData, Action endAction) {
            this.actionFromData = actionFromData;
            this.endActionFromData = endAction;
            if (getWidget() != null) {
                Action action = UICreatorMetaAction.copy(actionFromData);
                if (endAction == null) {
                    getWidget().addAction(action);
                } else {
                    getWidget().addAction(Actions.sequence(action, endAction));
                }
                this.actionFromData = null;
                this.endActionFromData = null;
                return true;
            }
            return false;
        }

        /**
         * Pending state is cleared only when the named animation was actually found and started,
         * so an unknown name stays pending and is tried again on the next apply.
         */
        public boolean play(String animationName, Action endAction) {
            this.animation = animationName;
            this.animationEndAction = endAction;
            if (getWidget() != null) {
                if (play(getWidget(), animationName, endAction)) {
                    this.animation = null;
                    this.animationEndAction = null;
                    return true;
                }
            }
            return false;
        }

        /**
         * One Color instance is reused and its values overwritten, so callers' Color objects are
         * never held by this data.
         */
        public void setColor(float r, float g, float b, float a) {
            if (this.color == null) {
                this.color = new Color();
            }
            this.color.set(r, g, b, a);
        }

        public void setColor(Color color) {
            if (this.color == null) {
                this.color = new Color();
            }
            this.color.set(color);
        }

        public void setAsyncCallBackListener(IUICreatorDataAsyncListener listener) {
            asyncCallBackListener = listener;
        }

        /**
         * Returns false, playing nothing, when either the action or the widget is null.
         */
        public boolean play(T widget, Action actionFromData, Action endAction) {
            if (actionFromData != null && widget != null) {
                Action action = UICreatorMetaAction.copy(actionFromData);
                if (endAction != null) {
                    widget.addAction(Actions.sequence(action, endAction));
                } else {
                    widget.addAction(actionFromData);
                }
                return true;
            }
            return false;

        }

        /**
         * Looks in actionMap first and falls back to UICreatorMetaAction.playAnimation. Example:
         * with "show" in the map, play(w, "show", null) adds that action; with only "hide" there,
         * "show" is passed to playAnimation. A null name always returns false.
         */
        public boolean play(T widget, String animationName, Action endAction) {
            Action action = null;
            if (animationName != null) {
                if (actionMap != null && actionMap.size > 0) {
                    action = actionMap.get(animationName);
                    if (action != null) {
                        if (endAction == null) {
                            widget.addAction(action);
                        } else {
                            widget.addAction(Actions.sequence(action, endAction));
                        }
                    } else {
                        action = UICreatorMetaAction.playAnimation(widget, animationName, endAction);
                    }
                } else {
                    action = UICreatorMetaAction.playAnimation(widget, animationName, endAction);
                }

                return action != null;
            }
            return false;

        }

        /**
         * Throws IllegalStateException without a listener. The order is: loader shown;
         * asyncInitialization on a worker; then, on the main game runnable, loader removed,
         * syncInitialization, applySync, afterAsyncDataApplied.
         */
        protected void applyAsync(final T widget, final Array<TextureAsset> requiredAssets, final Array<TextureAsset> tmpAssets) {
            if (widget == null) {
                return;
            }
            if (asyncCallBackListener == null) {
                throw new IllegalStateException("asyncCallBackListener" +
                        " should not be null when applying data asyncronously, please call " +
                        "setAsyncCallBackListener first");
            }
            // Stored before addLoaderImage because the subclass overrides reach the widget through
            // getWidget().
            this.widget = widget;
            addLoaderImage();
            WorkerPool.getInstance().setRunnable(new CustomRunnable() {
                @Override
                public void run() {
                    asyncCallBackListener.asyncInitialization(UICreatorData.this);
                    Utility.getMainGame().setRunnable(new Runnable() {
                        @Override
                        public void run() {
                            removeLoaderImage();
                            asyncCallBackListener.syncInitialization(UICreatorData.this);
                            applySync(widget, requiredAssets, tmpAssets);
                            asyncCallBackListener.afterAsyncDataApplied(UICreatorData.this);
                        }
                    });
                }
            });
        }

        /**
         * A null widget is ignored; otherwise the widget is remembered and isAsync picks the path.
         */
        protected void apply(T widget, Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            if (widget == null) {
                return;
            }
            this.widget = widget;
            if (isAsync) {
                applyAsync(widget, requiredAssets, tmpAssets);
            } else {
                applySync(widget, requiredAssets, tmpAssets);
            }
        }

        /**
         * Order matters: the widget is stored first because toggleVisiblity and the subclass
         * overrides read it through getWidget(); pending animations are played after the listeners
         * are attached.
         */
        protected void applySync(T widget, Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            if (widget == null) {
                return;
            }
            this.widget = widget;
            if (name != null) {
                this.widget.setName(name);
            }
            // Routed through the overridable toggle with the current flag; in the container
            // override isVisible then equals flag, so disposability is left alone here.
            toggleVisiblity(isVisible);
            if (touchable != null) {
                this.widget.setTouchable(touchable);
            }
            if (color != null) {
                this.widget.setColor(color);
            }
            if (actionListener != null) {
                this.widget.addListener(actionListener);
            }
            if (clickListener != null) {
                if (widgetIdName != null) {
                    clickListener.setWidgetId(this.widget, widgetIdName);
                }
                this.widget.addListener(clickListener);
            }
            // The named animation is tried before the direct action, and each pair is cleared only
            // if its play succeeded.
            if (play(this.widget, animation, animationEndAction)) {
                animation = null;
                animationEndAction = null;
            }
            if (play(this.widget, actionFromData, endActionFromData)) {
                actionFromData = null;
                endActionFromData = null;
            }
            // Runs last, after every other setting has been applied to the container.
            if (this.widget instanceof UICreatorContainer) {
                ((UICreatorContainer) this.widget).optimize();
            }
        }

        /**
         * Returns a new empty map on each call.
         */
        public Map<String, String> getExtraParams(boolean progressValue) {
            return new HashMap<String, String>();
        }

        /**
         * Public entry point; passing null arrays means no asset is recorded.
         */
        public void apply(T widget) {
            apply(widget, null, null);
        }

        /**
         * Fetched from UICreatorContainer once and cached.
         */
        private TextureAssetImage getLoaderImage() {
            if (loaderImage == null) {
                loaderImage = UICreatorContainer.getLoaderImage();
            }
            return loaderImage;
        }
    }

    /**
     * Data for a Container. It owns its own asset lists and applies their result to the container
     * after the whole subtree is applied; its click and lifecycle callbacks are empty hooks for
     * subclasses.
     */
    public static class UICreatorContainerData extends
            UICreatorWidgetGroupData<Container> implements IClickListener {

        public IClickListener listener;
        public boolean isClickable = false;

        /**
         * Reused across applies and cleared at the start of each one. They replace the caller's
         * arrays, so a nested container records its subtree's assets in its own lists and not in
         * its parent's.
         */
        private Array<TextureAsset> requiredAssets = new Array<TextureAsset>(1);
        private Array<TextureAsset> tmpAssets = new Array<TextureAsset>(1);
        public CoreDrawable background;

        @Override
        protected void applySync(Container widget,
                                 Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {

            // Cleared before super so the lists hold only what this pass's children record.
            this.requiredAssets.clear();
            this.tmpAssets.clear();
            super.applySync(widget, this.requiredAssets, this.tmpAssets);
            if (widget instanceof UICreatorContainer) {
                ((UICreatorContainer) widget).setData(this);
            }
            // A size equal to the old background's total size is taken as coming from that
            // background and is not restored, so the new background sets it. Example: width 200
            // with an old background 200 wide gives -1 and is left alone; width 300 is put back
            // after setBackground. Widths of 0 are never restored.
            if (background != null) {
                float widgetWidth = widget.getWidth();
                float widgetHeight = widget.getHeight();
                // The current background must be a CoreDrawable or null, otherwise this cast
                // throws.
                CoreDrawable containerBg = (CoreDrawable) widget.getBackground();
                if (containerBg != null) {
                    float w = containerBg.getTotalWidth();
                    float h = containerBg.getTotalHeight();
                    if (widgetWidth == w) {
                        widgetWidth = -1;
                    }
                    if (widgetHeight == h) {
                        widgetHeight = -1;
                    }
                }
                widget.setBackground(background);
                if (widgetWidth > 0) {
                    widget.setWidth(widgetWidth);
                }
                if (widgetHeight > 0) {
                    widget.setHeight(widgetHeight);
                }

            }
            // Unsetting comes first, so an asset that is both old and newly required ends up set.
            for (TextureAsset asset : this.tmpAssets) {
                widget.unsetRequiredAsset(asset);
            }
            for (TextureAsset asset : this.requiredAssets) {
                widget.setRequiredAsset(asset);
            }
            if (listener != null) {
                widget.setListener(listener);
            }
            // Only turns clicking on; false never disables touch that is already enabled.
            if (isClickable) {
                widget.setTouchable(Touchable.enabled);
                widget.addListener(widget.getListener());
            }
        }

        @Override
        protected void addLoaderImage() {
            super.addLoaderImage();
            if (getWidget() instanceof UICreatorContainer) {
                ((UICreatorContainer) getWidget()).setShowLoaderImage(true);
            }
        }

        @Override
        protected void removeLoaderImage() {
            super.removeLoaderImage();
            if (getWidget() instanceof UICreatorContainer) {
                ((UICreatorContainer) getWidget()).setShowLoaderImage(false);
            }
        }

        @Override
        public void toggleVisiblity(boolean flag) {
            Container c = getWidget();
            // when hiding, let the container's assets be disposed
            if (isVisible != flag && c != null) {
                // Only a visible-to-hidden change marks the assets disposable; showing again does
                // not undo it.
                if (!flag && c.areAssetsIndisposable()) {
                    c.setAssetAsDisposable();
                }
            }
            super.toggleVisiblity(flag);
        }

        @Override
        public void click(IWidgetId actorName) {

        }

        @Override
        public void doubleClick(IWidgetId actorName) {

        }

        /**
         * Fills this data with the data of its children; the data classes the UI tool writes do
         * it from their constructors. A plain container has nothing to add.
         */
        protected void init() {
        }

        /**
         * Fills the data of a scroll pane met during init, known by its name. A plain container
         * has none.
         */
        protected void addScrollPaneData(String name, UICreatorScrollPaneData child) {
        }

        /**
         * Empty lifecycle and popup hooks follow; subclasses override the ones they need.
         */
        public void onActivate() {

        }

        public void onBackPressed() {

        }

        public void onDeactivate() {

        }

        public void onFirstDraw() {

        }

        public void onOuterTap() {

        }

        public void onAct(float delta) {
        }

        public void onBackSpacePressed() {

        }

        public void stashPopUp() {

        }

        public void onPopUpStash() {

        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {
        }

    }

    /**
     * Data for a widget group. dataMap holds child data keyed by actor name, and applySync applies
     * each entry to the descendant with that name.
     */
    public static abstract class UICreatorWidgetGroupData<T extends WidgetGroup>
            extends UICreatorData<T> {
        private ObjectMap<String, UICreatorData> dataMap = new ObjectMap<String, UICreatorData>(
                1);

        /**
         * A repeated key replaces the earlier data.
         */
        public void put(String key, UICreatorData data) {
            dataMap.put(key, data);
        }

        /**
         * Slash-separated paths descend through nested group data. Example: "panel/ok" looks up
         * "panel" and then "ok" inside it; if "panel" is not group data, its own data is returned
         * and the rest of the path is ignored.
         */
        public UICreatorData get(String key) {
            int index = key.indexOf("/");
            if (index == -1) {
                return dataMap.get(key);
            } else {
                String subKey = key.substring(0, index);
                UICreatorData data = dataMap.get(subKey);
                if (data instanceof UICreatorWidgetGroupData<?>) {
                    return ((UICreatorWidgetGroupData<?>) data).get(key.substring(index + 1));
                } else {
                    return data;
                }
            }
        }

        /**
         * Depth-first over children. A child whose name is in dataMap gets that data, which then
         * handles its own subtree; an unmatched group is searched further, so nested actors can be
         * keyed directly in this map.
         */
        private void applyOnGroup(WidgetGroup group,
                                  Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            Array<Actor> children = group.getChildren();
            for (int i = 0; i < children.size; i++) {
                Actor child = children.get(i);
                String name = child.getName();
                UICreatorData data = null;
                if (name != null) {
                    data = dataMap.get(name);
                }
                if (data != null) {
                    data.apply(child, requiredAssets, tmpAssets);
                } else {
                    if (child instanceof WidgetGroup) {
                        applyOnGroup((WidgetGroup) child, requiredAssets,
                                tmpAssets);
                    }
                }
            }

        }

        /**
         * The group's own settings are applied before its children.
         */
        @Override
        protected void applySync(T widget, Array<TextureAsset> requiredAssets,
                                 Array<TextureAsset> tmpAssets) {
            if (widget == null) {
                return;
            }
            super.applySync(widget, requiredAssets, tmpAssets);
            applyOnGroup(widget, requiredAssets, tmpAssets);
        }

    }

    /**
     * Data for a TransformableButton: its up drawable, text and enabled state, plus a default
     * widget id when none was given.
     */
    public static class UICreatorButtonData extends UICreatorWidgetGroupData<TransformableButton> {

        public CoreDrawable upDrawable;
        public String buttonText;
        public boolean disabled;

        @Override
        protected void applySync(TransformableButton widget, Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            super.applySync(widget, requiredAssets, tmpAssets);

            if(upDrawable!=null) {
                widget.getButton().getStyle().up = upDrawable;
            }

            // When no widget id was given, a default id derived from the widget's name is
            // assigned and passed on to the click listener configured by the base apply.
            if(widgetId==null) {
                widgetId = UICreatorContainer.getUiCreatorHelper().getDefaultButtonWidgetId(widget.getName());
                setWidgetId(widgetId);
                if (clickListener != null) {
                    clickListener.setWidgetId(widget, widgetId.getName());
                }
            }

            // The inner button must be a CustomDisablingTextButton for text to be set, or the cast
            // throws.
            if(buttonText!=null) {
                ((CustomDisablingTextButton)widget.getButton()).setText(buttonText);
            }

            // Applied on every apply; the default false re-enables the button.
            if(disabled) {
                widget.disable();
            } else {
                widget.enable();
            }

        }

    }

    /**
     * Uses only the group behaviour: children of the stack get data by name.
     */
    public static class UICreatorStackData extends UICreatorWidgetGroupData<Stack> {

    }

    /**
     * Holds an ordered list of data, one item per cell of the pane's Container, applied in list
     * order.
     */
    public static class UICreatorScrollPaneData extends UICreatorData<ScrollPane> {
        private Array<UICreatorData> dataList = new Array<UICreatorData>();

        public Array<UICreatorData> getDataList() {
            return this.dataList;
        }

        public void clearDataList() {
            this.dataList.clear();
        }

        /**
         * The key is ignored; items go in the order put is called.
         */
        public void put(String key, UICreatorData value) {
            this.dataList.add(value);
        }

        public void add(UICreatorData value) {
            this.dataList.add(value);
        }

        /**
         * The pane must sit inside a UICreatorContainer, which provides new cells. Existing cells
         * are reused up to the list size, all cells are first hidden and ignored, the first ones
         * used get data, and extra items get new cells. Example: 5 cells and 3 items leave cells 3
         * and 4 hidden; 2 cells and 4 items reuse 2 and add 2.
         */
        @Override
        protected void applySync(ScrollPane scrollPane,
                                 Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            super.applySync(scrollPane, requiredAssets, tmpAssets);
            Actor actor = scrollPane;
            UICreatorContainer container = null;
            while (!(actor instanceof UICreatorContainer)) {
                actor = actor.getParent();
            }
            container = (UICreatorContainer) actor;
            Container child = (Container) scrollPane.getWidget();
            child.setWidth(0);
            child.setHeight(0);
            List<Cell> cells = child.getCells();
            int noOfCells = (cells.size());
            // Never uses more cells than there are data items.
            if (noOfCells > dataList.size) {
                noOfCells = dataList.size;
            } else if (scrollPane instanceof UICreatorScrollPane) {
                // With vertical scrolling disabled, a trailing cell that ends a row is removed
                // outright along with its actor. Example: 3 cells, 4 items and a row-ending last
                // cell give 2 reused cells and 2 new ones.
                if (((UICreatorScrollPane) scrollPane).isScrollYDisabled && noOfCells > 0) {
                    Cell cell = cells.get(cells.size() - 1);
                    if (cell.isEndRow()) {
                        cells.remove(cells.size() - 1);
                        cell.ignore();
                        Actor cellActor = (Actor) cell.getWidget();
                        if (cellActor != null) {
                            cellActor.remove();
                        }
                        noOfCells--;
                    }
                }
            }
            // Every cell is hidden, ignored and has its container data cleared first, so cells
            // beyond the list stay hidden.
            Iterator<?> cellsIterator = cells.iterator();
            while (cellsIterator.hasNext()) {
                Cell cell = (Cell) cellsIterator.next();
                Actor actualWidget = (Actor) cell.getWidget();
                if (actualWidget instanceof UICreatorContainer) {
                    ((UICreatorContainer) actualWidget).setData(null);
                }
                actualWidget.setVisible(false);
                cell.ignore();
            }

            int index = 0;
            // Reused cells are un-ignored and shown before their data is applied.
            while (index < noOfCells) {
                UICreatorData d = dataList.get(index);
                Cell cell = cells.get(index);
                cell.ignore(false);
                Actor widget = (Actor) cell.getWidget();
                widget.setVisible(true);
                d.apply(widget, requiredAssets, tmpAssets);
                index++;
            }
            // New cells come from the container; if it returns null, that item is skipped and the
            // index still moves on.
            if (index < dataList.size) {
                while (index < dataList.size) {
                    UICreatorData d = dataList.get(index);
                    Cell cell = container.addScrollPaneCell(scrollPane);
                    if (cell != null) {
                        d.apply((Actor) cell.getWidget(), requiredAssets,
                                tmpAssets);
                    }
                    index++;
                }
            }

            // The cell and visibility changes need a new layout of the content.
            child.invalidateHierarchy();
        }

        @Override
        protected void addLoaderImage() {
            super.addLoaderImage();
            if (getWidget() instanceof UICreatorScrollPane) {
                ((UICreatorScrollPane) getWidget()).setShowLoaderImage(true);
            }
        }

        @Override
        protected void removeLoaderImage() {
            super.removeLoaderImage();
            if (getWidget() instanceof UICreatorScrollPane) {
                ((UICreatorScrollPane) getWidget()).setShowLoaderImage(false);
            }
        }
    }

    /**
     * Adds EllipticalScrollPane settings on top of the list behaviour; the content container is
     * cleared before the base apply fills its cells.
     */
    public static class UICreatorEllipticalScrollPaneData extends UICreatorScrollPaneData {
        public EllipticalScrollPane.EllipticalScrollPaneListener listener;
        /**
         * Auto rotate duration of the scroll pane.
         */
        public float autoRotateDuration = -1, switchDuration = -1;

        @Override
        protected void applySync(ScrollPane scrollPane, Array<TextureAsset> requiredAssets, Array<TextureAsset> tmpAssets) {
            Container child = (Container) scrollPane.getWidget();
            child.clear();
            boolean isEllipticalScrollPane = scrollPane instanceof EllipticalScrollPane;
            if (isEllipticalScrollPane) {
                EllipticalScrollPane s = (EllipticalScrollPane) scrollPane;
                if (listener != null) {
                    s.setListener(listener);
                }
                // Values of 0 or less, including the -1 default, leave the pane's own durations
                // unchanged.
                if (autoRotateDuration > 0) {
                    s.setAutoRotateDuration(autoRotateDuration);
                }
                if (switchDuration > 0) {
                    s.setSwitchDuration(switchDuration);
                }
            }
            super.applySync(scrollPane, requiredAssets, tmpAssets);
            // reset runs after the base apply has filled the cells.
            if (isEllipticalScrollPane) {
                ((EllipticalScrollPane) scrollPane).reset();
            }
        }
    }

    /**
     * Callbacks for applyAsync: asyncInitialization runs in the worker job; syncInitialization and
     * afterAsyncDataApplied run on the main game runnable, just before and just after applySync.
     */
    public interface IUICreatorDataAsyncListener {
        void asyncInitialization(UICreatorData asyncCaller);

        void syncInitialization(UICreatorData asyncCaller);

        void afterAsyncDataApplied(UICreatorData asyncCaller);
    }

}
