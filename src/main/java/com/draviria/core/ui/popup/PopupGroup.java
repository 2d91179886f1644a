/*
 * Manages the game's popups as one scene2d group. Popups arrive through `addPopUp`, directly or
 * through the reflective `createPopup`, and are admitted by
 * `checkAndActivatePopUp`/`isPopUpAddable`; those that cannot show yet go to a priority-sorted
 * wait queue, and stashed ones are kept in a name-keyed map. Timed popups sit in a FIFO that
 * `draw` polls each frame while the group is visible. Visible popups live in an inner group that
 * keeps the newest on top, disables or hides the one below it, and moves a single shared faded
 * backdrop just beneath the top popup. Removing a popup promotes the next waiting one or hides the
 * whole group.
 */
package com.draviria.core.ui.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.utils.StringUtils;
import com.draviria.core.config.CoreConfig;
import com.draviria.core.groups.BaseGroup;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;
import com.draviria.workers.WorkerPool;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PopupGroup extends BaseGroup {
    public static String                 POPUP_GROUP_NAME        = "GLOBAL_POPUP_GROUP";
    public static String                 SUPPRESSED_POPUP_LIST_KEY      = "suppressed_popup_list";
    private static PopupGroup instance;
    /**
     * Cached suppression list, loaded lazily from the main game by `getAllSuppressedPopUps`.
     */
    private List<String> suppressedPopUps = new ArrayList<String>();
    /**
     * Popups waiting to be shown, kept sorted by ascending priority value, so the head is shown
     * first.
     */
    private List<BasePopUp> waitQ = new LinkedList<BasePopUp>();
    /**
     * Stashed popups kept alive off-stage, keyed by popup name; the first one stored under a name
     * wins.
     */
    private HashMap<String, BasePopUp> invisiblePopUpMap = new HashMap<String, BasePopUp>();
    /**
     * FIFO of timed popups; `checkScheduledPopups` takes at most one from the head per frame.
     */
    private Array<ScheduledPopup>     scheduledPopupQueue     = new Array<ScheduledPopup>();
    private ScheduledPopupAction scheduledPopupAction    = new ScheduledPopupAction();
    /**
     * Scratch vector reused by the click listener, so a click allocates nothing.
     */
    private Vector2 point       = new Vector2();
    protected VisiblePopupGroup visiblePopupGroup;
    /**
     * The one backdrop shared by all popups; it is moved within the visible group rather than
     * created per popup.
     */
    protected Table fadedTable;

    public PopupGroup() {
        super(POPUP_GROUP_NAME);
        visiblePopupGroup = new VisiblePopupGroup("VISIBLE_POPUP_GROUP");
        fadedTable = new Table() {
            @Override
            public Actor hit(float x, float y, boolean touchable) {
                // While shown, the backdrop claims every hit, so touches cannot reach actors drawn
                // beneath it.
                if (isVisible()) {
                    return this;
                }
                return super.hit(x, y, touchable);
            }
        };

        fadedTable.addListener(new ActorGestureListener());
        fadedTable.setName("FADED_POPUP_GROUP");
        // Fades the backdrop to half alpha over 0.05 seconds; the action runs once from
        // construction.
        fadedTable.addAction(Actions.alpha(0.5f, 0.05f));
        fadedTable.setWidth(Utility.getMainGame().getUIViewPortWidth());
        fadedTable.setHeight(Utility.getMainGame().getUIViewPortHeight());
        fadedTable.setBackground(Utility.getMainGame().getFadedBackgroundUiAsset().getDrawable());
        addActor(visiblePopupGroup);

        // Implements outer taps: a tap that hits nothing inside the current popup and lies outside
        // its bounds calls `onOuterTap`.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Check x,y given out of range of this popupgroup or not.
                // If out of range x,y value is negative.
                if (x < 0 || y < 0) {
                    return;
                }
                BasePopUp currentPopUp = getCurrentPopUp();
                // Returning from this listener if no popup is ready to take the outer tap
                if (currentPopUp == null || currentPopUp.isFirstDraw()) {
                    return;
                }
                point.set(x, y);
                // Converts the tap into the popup's local space so `hit` tests against its own
                // children.
                localToDescendantCoordinates(currentPopUp, point);
                if (currentPopUp.hit(point.x, point.y, false) == null) {
                    if (x < currentPopUp.getX() ||
                            y < currentPopUp.getY() ||
                            x > currentPopUp.getX() + currentPopUp.getWidth() ||
                            y > currentPopUp.getY() + currentPopUp.getHeight()) {
                        currentPopUp.onOuterTap();
                    }
                }
            }
        });
        // The group starts hidden and untouchable until `activate` is called, for example by
        // `schedulePopup`.
        deactivate();
    }

    /**
     * Prefers the popup group the main game already holds and builds a new one only when that is
     * null.
     */
    public static PopupGroup getInstance() {
        if (instance == null) {
            synchronized (PopupGroup.class) {
                if (instance == null) {
                    instance = Utility.getMainGame().getPopupGroup();
                }
                if (instance == null) {
                    instance = new PopupGroup();
                }
            }
        }
        return instance;
    }

    // passing true will create the instance, else returns null if not already created
    public static PopupGroup getInstance(boolean create) {
        return create ? getInstance() : instance;
    }

    public void schedulePopup(BasePopUp popup, long delay) {
        schedulePopup(new DefaultScheduledPopup(popup, delay));
    }

    public void schedulePopup(BasePopUp popup) {
        schedulePopup(new DefaultScheduledPopup(popup));
    }

    public void setDelayForLastScheduledPopup(long delay) {
        if (scheduledPopupQueue.size > 0) {
            scheduledPopupQueue.first().setDelay(delay);
        }
    }

    /**
     * A popup is dropped when its name contains a lowercased, non-empty suppression entry. Only
     * the entry is lowercased: "Rate" becomes "rate", which matches "ratepopup" but not
     * "RatePopup".
     */
    public void schedulePopup(ScheduledPopup sPopup) {
        List<String> suppressedPopUps = getAllSuppressedPopUps();
        if (suppressedPopUps != null) {
            for (String suppressedPopUp : suppressedPopUps) {
                if (!suppressedPopUp.equals("")) {
                    if (sPopup.getPopupName().contains(StringUtils.toLowerCase(suppressedPopUp))) {
                        // Ignoring suppressed popups.
                        return;
                    }
                }
            }
        }
        scheduledPopupQueue.add(sPopup);
        // Makes the group visible, which lets `draw` run and poll the queue; a hidden group is not
        // drawn, so the queue would never drain.
        activate();
    }

    /**
     * Removes every `DefaultScheduledPopup` whose popup class is exactly `popupClass`. Each
     * recursive call rescans from the start after removing one match. Subclasses do not match, and
     * other `ScheduledPopup` kinds are ignored.
     */
    public void removeSchedule(Class popupClass) {
        int index = -1;
        for (int i = 0; i < scheduledPopupQueue.size; i++) {
            if (scheduledPopupQueue.get(i) instanceof DefaultScheduledPopup && ((DefaultScheduledPopup) scheduledPopupQueue.get(i)).getPopupClass() == popupClass) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            if (index < scheduledPopupQueue.size) {
                scheduledPopupQueue.removeIndex(index);
                removeSchedule(popupClass);
            }
        }
    }

    /**
     * Returns the first queued entry whose name equals the widget's name, in queue order. A
     * delayed popup already taken from the queue is not found.
     */
    public ScheduledPopup findScheduledPopup(IWidgetId widgetId) {
        String popupName = widgetId.getName();
        if (popupName == null) {
            return null;
        }
        for (ScheduledPopup popup : scheduledPopupQueue) {
            if (popupName.equals(popup.getPopupName())) {
                return popup;
            }
        }
        return null;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Polling after drawing ties scheduled popups to the frame loop.
        checkScheduledPopups();
    }

    /**
     * Hook for subclasses; by default a scheduled popup waits until no popup is visible.
     */
    protected boolean canShowSchedulePopup() {
        return !hasVisiblePopup();
    }

    /**
     * Gates run in order: no visible popup, a non-empty queue, and no delayed popup still pending.
     * The single shared action means only one delayed popup can be pending at a time.
     */
    private boolean checkScheduledPopups() {
        if (!canShowSchedulePopup()) {
            return false;
        }
        if (!hasScheduledPopup()) {
            return false;
        }
        if (!scheduledPopupAction.isFinished()) {
            return false;
        }
        ScheduledPopup popup = scheduledPopupQueue.first();
        if (popup.getDelay() > 0) {
            scheduledPopupAction.reset(popup);
            // Delay is in milliseconds: a delay of 1500 becomes `Actions.delay(1.5f)`.
            addAction(Actions.delay(popup.getDelay() / 1000f, scheduledPopupAction));
        } else {
            popup.showPopup();
        }
        // The head is removed in both branches, so a delayed popup leaves the queue before it
        // appears.
        scheduledPopupQueue.removeIndex(0);
        return true;
    }

    /**
     * @param isPopupsFromLogin To enable suppressing the configured suppressed popups
     */
    public void addPopUp(BasePopUp popUp, boolean isPopupsFromLogin) {
        // Suppression applies only on this path; it uses the same name rule as `schedulePopup`.
        if (isPopupsFromLogin) {
            List<String> suppressedPopUps = getAllSuppressedPopUps();
            if (suppressedPopUps != null) {
                for (String suppressedPopUp : suppressedPopUps) {
                    if (!suppressedPopUp.equals("")) {
                        if (popUp.getName().contains(StringUtils.toLowerCase(suppressedPopUp))) {
                            // Ignoring suppressed popups.
                            return;
                        }
                    }
                }
            }
        }
        addPopUp(popUp);
    }

    public void addPopUp(BasePopUp popUp) {
        // In debug builds, scene-graph changes from a thread that is not the render thread fail
        // fast, detected by thread name.
        if (AssetConfig.DEBUG) {
            Thread uiThread = Thread.currentThread();
            if (!uiThread.getName().contains("GLThread") && !uiThread.getName().contains("LWJGL")) {
                throw new RuntimeException("Add popup is called from non ui thread" + uiThread + popUp.getWidgetId());
            }
        }

        if (popUp == null || !popUp.canDisplay()) {
            return;
        }

        // An async popup not yet initialized runs both phases here, on the calling thread, before
        // activation.
        if (popUp instanceof AsyncPopUp) {
            AsyncPopUp asyncPopUp = (AsyncPopUp) popUp;
            if (!asyncPopUp.isInitializationCompleted()) {
                asyncPopUp.asyncInitialization();
                asyncPopUp.syncInitialization();
                asyncPopUp.setInitializationCompleted(true);
            }
        }

        popUp.activate();
    }

    /**
     * Runs the heavy phase on a worker and posts the sync phase back through the main game. The
     * popup is marked complete before `addPopUp`, so `addPopUp` does not initialize it again.
     */
    protected void addPopUpAsync(final AsyncPopUp popup) {
        WorkerPool.getInstance().setRunnable(new CustomRunnable() {
            @Override
            public void run() {
                popup.asyncInitialization();
                Utility.getMainGame().setRunnable(new Runnable() {
                    @Override
                    public void run() {
                        popup.syncInitialization();
                        popup.setInitializationCompleted(true);
                        addPopUp(popup);
                    }
                });
            }
        });
    }

    /**
     * Searches the visible tree first, then the stash map, then the wait queue; the cast to `T` is
     * unchecked.
     */
    public <T extends BasePopUp> T findPopUp(IWidgetId widgetId) {
        String popupName = widgetId.getName();
        BasePopUp popUp = (BasePopUp) visiblePopupGroup.findActor(popupName);
        if (popUp == null) {
            if (invisiblePopUpMap.get(popupName) != null) {
                return (T) invisiblePopUpMap.get(popupName);
            }
            for (BasePopUp item : waitQ) {
                if (item.getName().equals(popupName)) {
                    return (T) item;
                }
            }
        } else {
            return (T) popUp;
        }
        return null;
    }

    /**
     * A popup whose name is already visible is refused. `isPopUpAddable` may queue the popup
     * instead of admitting it, and that counts as false here.
     */
    public boolean checkAndActivatePopUp(BasePopUp popUp) {
        if (visiblePopupGroup.findActor(popUp.getName()) != null) {
            return false;
        }
        if (!isPopUpAddable(popUp)) {
            return false;
        }

        // Leaving the stash map keeps a popup from being tracked as both stashed and visible.
        invisiblePopUpMap.remove(popUp.getName());

        visiblePopupGroup.addActor(popUp);
        return true;
    }

    /**
     * Each child is a popup's wrapper group (from `getGroup`), plus the backdrop placed just
     * beneath the top popup's group. Child order is stacking order, with the newest last.
     */
    protected class VisiblePopupGroup extends Group {
        public VisiblePopupGroup(String name) {
            setName(name);
            // Draws children without pushing a transform matrix, so this group's own scale and
            // rotation are not applied.
            setTransform(false);
        }

        /**
         * Walks children from last to first and takes the last child of each group. The snapshot
         * array can be longer than `size` and padded with nulls, which fail the `instanceof` test
         * and are skipped.
         */
        protected BasePopUp getTopPopUp() {
            if (getChildren().size <= 0) {
                return null;
            }
            BasePopUp topPopUp = null;
            Object[] children = getChildren().begin();
            for (int i = children.length - 1; i >= 0; --i) {
                Actor actor = (Actor) children[i];
                // The backdrop is a `Table`, which is itself a `Group`, so it must be skipped
                // explicitly or its children would be inspected.
                if (actor == fadedTable) {
                    continue;
                }
                if (actor instanceof Group) {
                    actor = ((Group) actor).getChildren().peek();
                    if (actor instanceof BasePopUp) {
                        topPopUp = (BasePopUp) actor;
                        break;
                    }
                }
            }
            getChildren().end();
            return topPopUp;
        }

        /**
         * Iterates a snapshot, so popups that remove themselves during `deactivate` do not disturb
         * the loop.
         */
        protected void deactivateAll() {
            if (getChildren().size <= 0) {
                return;
            }
            Object[] children = getChildren().begin();
            for (int i = children.length - 1; i >= 0; --i) {
                Actor actor = (Actor) children[i];
                if (actor == fadedTable) {
                    continue;
                }
                if (actor instanceof Group) {
                    actor = ((Group) actor).getChildren().peek();
                    if (actor instanceof BasePopUp) {
                        ((BasePopUp) actor).deactivate();
                    }
                }
            }
            getChildren().end();
        }

        /**
         * A hit inside the top popup goes through. Otherwise, a top popup that does not propagate
         * touches absorbs it here, and null lets it reach actors beneath the whole group.
         */
        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor hit = super.hit(x, y, touchable);
            BasePopUp topPopUp = getTopPopUp();
            if (topPopUp != null) {
                if (hit != null && topPopUp.isAscendantOf(hit)) {
                    return hit;
                }
                if (!topPopUp.canPropagateTouch()) {
                    return this;
                }
            }
            return null;
        }

        /**
         * A full-screen newcomer hides the previous top popup; any other newcomer leaves it drawn
         * but untouchable. `removeActor` undoes both.
         */
        private void disablePreviousPopup(BasePopUp currentActor) {
            BasePopUp topPopUp = getTopPopUp();
            if (topPopUp != null) {
                if (currentActor.isFullScreen()) {
                    topPopUp.setVisible(false);
                } else {
                    topPopUp.setTouchable(Touchable.disabled);
                }
            }
        }

        @Override
        public void addActor(Actor actor) {
            if (actor instanceof BasePopUp) {
                BasePopUp popUp = (BasePopUp) actor;
                // Adding the backdrop first, through the non-popup branch, moves it to the end, so
                // it sits directly below the popup group added next.
                if (!popUp.isFullScreen() && popUp.addFadedTable()) {
                    addActor(fadedTable);
                }
                // The backdrop may start hidden; `onPopupFirstDraw` shows it later.
                fadedTable.setVisible(!popUp.fadedTableVisibleOnFirstDraw());
                // Must run before the new group is added, or `getTopPopUp` would return the
                // newcomer itself.
                disablePreviousPopup(popUp);
                super.addActor(popUp.getGroup());
            } else {
                super.addActor(actor);
            }
        }

        @Override
        public boolean removeActor(Actor actor) {
            if (actor instanceof BasePopUp) {
                BasePopUp popUp = (BasePopUp) actor;
                boolean result = super.removeActor(popUp.getGroup());

                if (popUp.removeFadedTableOnRemoval) {
                    removeActor(fadedTable);
                }
                // After removal, the new top popup gets the backdrop inserted at its group's
                // index, which pushes the group one slot up. Example: [A, B] with B removed gives
                // [A], then [backdrop, A].
                BasePopUp topPopUp = getTopPopUp();
                if (topPopUp != null && topPopUp.addFadedTable()) {
                    int totalChildren = getChildren().size;
                    if (totalChildren != 0 && !topPopUp.isFullScreen()) {
                        for (int i = totalChildren - 1; i >= 0; --i) {
                            Actor child = getChildren().get(i);
                            if (child == topPopUp.getGroup()) {
                                addActorAt(i, fadedTable);
                            }
                        }
                    }
                }
                // Restores the visibility and touchability that `disablePreviousPopup` took away.
                if (topPopUp != null) {
                    topPopUp.setVisible(true);
                    topPopUp.setTouchable(Touchable.enabled);
                }
                return result;
            } else {
                return super.removeActor(actor);
            }
        }

        /**
         * Direct children are matched by name first, newest first; only then are groups searched
         * recursively. This is how a popup is found inside its wrapper group.
         */
        @Override
        public Actor findActor(String name) {
            SnapshotArray<Actor> actors = getChildren();
            if (actors == null) {
                return null;
            }
            Object[] children = actors.begin();
            Actor child;
            for (int i = children.length - 1; i >= 0; --i) {
                child = (Actor) children[i];
                if (child == null) {
                    continue;
                }
                if (name.equals(child.getName())) {
                    actors.end();
                    return child;
                }
            }

            for (int i = children.length - 1; i >= 0; --i) {
                child = (Actor) children[i];
                if (child == null) {
                    continue;
                }
                if (child instanceof Group) {
                    Group childGroup = (Group) child;
                    Actor actor = childGroup.findActor(name);
                    if (actor != null) {
                        actors.end();
                        return actor;
                    }
                }
            }
            actors.end();
            return null;
        }
    }

    /**
     * Visibility also gates `draw`, and so gates polling of the scheduled queue.
     */
    public void activate() {
        setVisible(true);
        setTouchable(Touchable.enabled);
    }

    public void deactivate() {
        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    /**
     * Shows the head of the wait queue, which has the lowest priority value; nothing is promoted
     * in edit mode.
     */
    public synchronized boolean activateWaitQPopup() {
        if (waitQ.size() > 0) {
            if (!Utility.getMainGame().isEditMode()) {
                waitQ.remove(0).activate();
                return true;
            }
        }
        return false;
    }

    public void deactivatePopUp(BasePopUp popUp) {
        deactivatePopUp(popUp, true);
    }

    public void deactivateAll() {
        visiblePopupGroup.deactivateAll();
    }

    // Pass false in second argument if you want to keep off-stage stash popup references.
    public void deactivatePopUp(BasePopUp popUp, boolean kill) {
        if (!kill) {
            if (!invisiblePopUpMap.containsKey(popUp.getName())) {
                invisiblePopUpMap.put(popUp.getName(), popUp);
            }
        }
        if (CoreConfig.isDebug) {
            Thread uiThread = Thread.currentThread();
            if (!uiThread.getName().contains("GLThread") && !uiThread.getName().contains("LWJGL")) {
                throw new RuntimeException("Deactivate Popup is called from non ui thread" + uiThread);
            }
        }

        if (visiblePopupGroup.findActor(popUp.getName()) == null) {
            waitQ.remove(popUp);
        } else {
            visiblePopupGroup.removeActor(popUp);
            // `hasPopup` also counts scheduled popups, so the group stays visible while any remain
            // queued, keeping the `draw` polling alive.
            if (!hasPopup()) {
                if (!activateWaitQPopup()) {
                    deactivate();
                }
            } else {
                Gdx.app.debug(getClass().getSimpleName(), "has active popups, no deactivation...");
                for (Actor actor : visiblePopupGroup.getChildren()) {
                    Gdx.app.debug(getClass().getSimpleName(), "has active popup : " + actor);
                }
                Gdx.app.debug(getClass().getSimpleName(), "Current Target Popup : " + popUp);
            }
        }
        // The stash mark is cleared on every path, including when the popup was only waiting.
        popUp.setMarkedToStash(false);
    }

    /**
     * Returning false often queues the popup as a side effect. Example: with a maximum of 3, one
     * popup visible and two waiting, the limit is reached. A newcomer with priority 1 then
     * replaces a last waiting entry of priority 5, while one with priority 7 is dropped.
     */
    public boolean isPopUpAddable(BasePopUp popUp) {
        int popUpCount = getVisiblePopupCount() + waitQ.size();
        if (popUpCount >= Utility.getMainGame().getMaxPopupsInGame()) {
            if (waitQ.size() > 0) {
                BasePopUp lastPopUp = waitQ.get(waitQ.size() - 1);
                if (popUp.getPriority() < lastPopUp.getPriority()) {
                    waitQ.remove(waitQ.size() - 1);
                    addPopUpToWaitQ(popUp);
                }
            }
            return false;
        }
        // In edit mode only unblocked popups may show; all others wait.
        if (Utility.getMainGame().isEditMode()) {
            if (!popUp.isUnblocked()) {
                addPopUpToWaitQ(popUp);
                return false;
            }
            return true;
        }

        // With a popup visible, the newcomer shows only if both it can override and the current
        // popup allows being overridden; otherwise it waits.
        boolean canOverride = hasVisiblePopup() && getCurrentPopUp().canBeOverridden(popUp.getWidgetId());
        if (popUp.canOverride() && canOverride) {
            return true;
        } else if (hasVisiblePopup()) {
            addPopUpToWaitQ(popUp);
            return false;
        } else {
            return true;
        }
    }

    public void onPopupFirstDraw(BasePopUp popup) {
        fadedTable.setVisible(true);
    }

    /**
     * Subtracts one child once more than one exists. Example: 3 children give 2, 1 gives 1, and 0
     * gives 0.
     */
    public int getVisiblePopupCount() {
        int count = visiblePopupGroup.getChildren().size;
        if (count > 1) {
            count = count - 1;
        }
        return count;
    }

    /**
     * Null when nothing is visible; the cast to `T` is unchecked.
     */
    public <T extends BasePopUp> T getCurrentPopUp() {
        if (hasVisiblePopup()) {
            return (T) visiblePopupGroup.getTopPopUp();
        } else {
            return null;
        }
    }

    public boolean hasVisiblePopup() {
        return visiblePopupGroup.getTopPopUp() != null;
    }

    public boolean hasScheduledPopup() {
        return scheduledPopupQueue.size > 0;
    }

    public boolean hasPopup() {
        return hasVisiblePopup() || hasScheduledPopup();
    }

    /**
     * Inserts before the first entry with a strictly greater priority, so equal priorities keep
     * arrival order. Example: [1, 3, 5] plus a new 3 gives [1, 3, 3(new), 5]; with no larger
     * entry, `position` equals the size and the popup is appended.
     */
    public void addPopUpToWaitQ(BasePopUp popUp) {
        boolean isPopUpAdded = false;
        int position = 0;
        for (position = 0; position < waitQ.size(); position++) {
            if (waitQ.get(position).getPriority() > popUp.getPriority()) {
                waitQ.add(position, popUp);
                isPopUpAdded = true;
                break;
            }
        }
        if (!isPopUpAdded) {
            waitQ.add(position, popUp);
        }
    }

    /**
     * True means the top popup received the key press; false leaves it to other handlers.
     */
    public boolean onBackPressed() {
        BasePopUp currentPopUp = getCurrentPopUp();
        if (currentPopUp != null) {
            currentPopUp.onBackPressed();
            return true;
        }
        return false;
    }

    public boolean onBackSpacePressed() {
        BasePopUp currentPopUp = getCurrentPopUp();
        if (currentPopUp != null) {
            currentPopUp.onBackSpacePressed();
            return true;
        }
        return false;
    }

    /**
     * The single delegate of the delay action. `isFinished` starts true so the first scheduled
     * check can pass, and returning true from `act` ends the action after one run.
     */
    private static class ScheduledPopupAction extends Action {
        private ScheduledPopup sPopup;
        private boolean        isFinished = true;

        private void reset(ScheduledPopup sPopup) {
            this.sPopup = sPopup;
            isFinished = false;
        }

        private boolean isFinished() {
            return isFinished;
        }

        @Override
        public boolean act(float delta) {
            sPopup.showPopup();
            isFinished = true;
            return true;
        }
    }

    public Array<ScheduledPopup> getScheduledPopupQueue() {
        return scheduledPopupQueue;
    }

    /**
     * Always true here; subclasses may override it.
     */
    public boolean isWebViewAddable() {
        return true;
    }

    public boolean isFullScreenPopupVisible() {
        if (hasVisiblePopup()) {
            SnapshotArray<Actor> actors = visiblePopupGroup.getChildren();
            // At least one child is needed, since a full-screen popup adds no backdrop, and only
            // the last child is checked.
            if (actors.size >= 1) {
                Actor groupActor = actors.get(actors.size - 1);
                if (groupActor instanceof Group) {
                    Group actorGroup = (Group) groupActor;
                    // A popup's group should hold only the popup actor, so the first popup found decides
                    for (Actor actor : actorGroup.getChildren()) {
                        if (actor instanceof BasePopUp) {
                            return ((BasePopUp)actor).isFullScreen();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * An empty or null cache is refetched from the main game on every call.
     */
    public List<String> getAllSuppressedPopUps() {
        if (suppressedPopUps == null || suppressedPopUps.size() == 0) {
            suppressedPopUps = Utility.getMainGame().getSuppressedPopupsList();
        }
        return suppressedPopUps;
    }

    /**
     * Looks only in the visible tree, unlike `findPopUp`; stashed and waiting popups are not
     * returned.
     */
    public <T extends BasePopUp> T getVisiblePopup(IWidgetId widgetId) {
        String popupName = widgetId.getName();
        BasePopUp popUp = (BasePopUp) visiblePopupGroup.findActor(popupName);
        return (T) popUp;
    }

    public boolean isPopupVisible(IWidgetId widgetId) {
        String popupName = widgetId.getName();
        BasePopUp popUp = (BasePopUp) visiblePopupGroup.findActor(popupName);
        return popUp != null;
    }
    /**
     * Picks the first declared constructor whose parameters are all `String` and match the data
     * count; zero-length data matches a no-argument constructor. `getDeclaredConstructors` has no
     * defined order. If nothing matches or construction fails, the exception is printed and null
     * is returned.
     */
    public static Object createPopup(String popupClassName, Object[] popupCreationData) {
        Object newPopUp = null;
        try {
            Constructor[] constructors = Class.forName(popupClassName).getDeclaredConstructors();
            Constructor desiredConstructor = null;
            for (Constructor constructor : constructors) {
                Class[] parameters = constructor.getParameterTypes();
                if (parameters.length == popupCreationData.length) {
                    boolean allStrings = true;
                    for (Class parameter : parameters) {
                        if (!parameter.equals(String.class)) {
                            allStrings = false;
                            break;
                        }
                    }
                    if (allStrings) {
                        desiredConstructor = constructor;
                    }
                }
                if (desiredConstructor != null) {
                    break;
                }
            }
            newPopUp = (BasePopUp) desiredConstructor.newInstance(popupCreationData);

            // A popup already known under the same widget id, whether visible, stashed or waiting,
            // is stashed before the new one is added.
            BasePopUp existingPopup = getInstance().findPopUp(((BasePopUp)newPopUp).getWidgetId());
            if (existingPopup != null) {
                existingPopup.stash();
            }

            getInstance().addPopUp((BasePopUp)newPopUp);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return newPopUp;
    }

    /**
     * A delayed popup already handed to the shared action has left this queue, so it still
     * appears.
     */
    public void clearScheduledPopUpQueue() {
        scheduledPopupQueue.clear();
    }

    /**
     * Ends only once `stash(false)` takes each top popup out of the visible tree.
     */
    public void stashVisiblePopups () {
        BasePopUp currentPopup = visiblePopupGroup.getTopPopUp();
        while (currentPopup != null) {
            currentPopup.stash(false);
            currentPopup = visiblePopupGroup.getTopPopUp();
        }
    }

    /**
     * Clearing the singleton makes the next `getInstance` resolve again from the main game; a
     * location change keeps it.
     */
    public static void disposeOnFinish(Boolean isLocationChange) {
        if (!isLocationChange) {
            instance = null;
        }
    }

    public static void onExit() {
        instance = null;
    }

    public synchronized void clearAllPopups() {
        // Loops until no popup is visible. A top popup already marked to stash is not stashed
        // again, so it must leave the group by another path for this loop to end.
        while (hasVisiblePopup()) {
            BasePopUp popup = getCurrentPopUp();
            if (popup != null && !popup.isMarkedToStash()) {
                popup.stash();
            }
        }
        // The stash map is left untouched; only queued and waiting popups are discarded.
        scheduledPopupQueue.clear();
        waitQ.clear();
    }
}
