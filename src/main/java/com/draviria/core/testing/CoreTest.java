/*
 * Drives a running libGDX game from a test thread. Work that touches the scene is posted to the
 * render thread with Gdx.app.postRunnable, and the test thread then polls with sleeps until a
 * popup, actor or asset reaches the wanted state or a timeout in milliseconds runs out. Actor
 * lookups go through one static FindActorRunnable that searches the fixed stage by widget name, so
 * concurrent findActor calls would overwrite each other's id and result. Clicks and taps run
 * subclass hooks before and after, and repeat while the after-hook returns true. handleAssert does
 * nothing here, so failures surface only as null or false returns unless a subclass overrides it.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.draviria.backend.NetworkMonitor;
import com.draviria.core.actors.CorePlaceableActor;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.BaseClickListener;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Framework to perform all test actions and execute commands.Popups,clicking buttons,etc..
 */
public abstract class CoreTest {

    //------------------Start of Abstract Methods----------------//
    protected abstract NetworkMonitor getNetworkMonitor();

    /**
     * Runs on the render thread inside the posted runnable; returning false skips the tap.
     */
    protected abstract boolean prePlaceableActorTapValidation(CorePlaceableActor actor);

    /**
     * Returning true makes tapOnPlaceableActor tap again recursively with no limit, so it has to
     * return false eventually.
     */
    protected abstract boolean postPlaceableActorTapValidation(CorePlaceableActor actor, boolean viaSpeedUp);

    /**
     * Same contract as the tap hook: true repeats the whole clickOnActor sequence.
     */
    protected abstract boolean postClickValidation();

    protected abstract void handleconnectionError();

    /**
     * The result of before() is checked in restart, where false leads to one more attempt after
     * five seconds.
     */
    protected abstract boolean after();

    protected abstract void resetUser();
    
    protected abstract boolean before();
    //------------------End of Abstract Methods----------------//

    private static class FindActorRunnable {

        /**
         * Result of the last lookup; it is null until a lookup finds the actor and is reset by
         * getRunnable.
         */
        private Actor actor;

        private IWidgetId widgetId;

        /**
         * Written on the render thread and polled by findActor on the test thread.
         */
        private boolean isCompleted = false;

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Group.findActor searches the whole subtree of the fixed stage root, matching on
                // the actor name given by the widget id.
                actor = Utility.getMainGame().getFixedStage().getRoot().findActor(widgetId.getName());
                isCompleted = true;
            }
        };

        public void setWidgetId(IWidgetId widgetId) {
            this.widgetId = widgetId;
        }

        public Actor getActor() {
            return actor;
        }

        /**
         * Clears the previous result before handing out the runnable, so isCompleted only turns
         * true after this next posting has run.
         */
        public Runnable getRunnable() {
            isCompleted = false;
            actor = null;
            return runnable;
        }

        public boolean isCompleted() {
            return isCompleted;
        }
    }

    /**
     * All timing constants are in milliseconds, matched against System.currentTimeMillis and
     * Thread.sleep.
     */
    public static final int SLEEP = 1000;

    public static final int MINI_SLEEP = 100;

    public static final int TIMEOUT = 10000;

    public static final int MINI_TIMEOUT = 5000;

    public static final int BIG_TIMEOUT = 50000;

    /**
     * A single shared instance serves every findActor call.
     */
    private static FindActorRunnable findActorRunnable = new FindActorRunnable();

    /**
     * Polls for up to 50 seconds; while the main game is still null the loop spins without
     * sleeping, and once loading completes it waits one more second before returning true.
     */
    public boolean waitForGameLoad() {
        long waitTime = System.currentTimeMillis() + BIG_TIMEOUT;
        while (System.currentTimeMillis() < waitTime) {
            if (Utility.getMainGame() == null) {
                continue;
            }
            if (Utility.getMainGame().isGameLoadComplete()) {
                sleep(SLEEP);
                return true;
            }
            sleep(MINI_SLEEP);
        }
        return false;
    }

    /**
     * Must be assigned before enterText, restart or clearData are called, since they dereference
     * it.
     */
    public static IGameTest gameTest;

    public BasePopUp assertPopupDisplay(IWidgetId widgetID) {
        return assertPopupDisplay(widgetID, false, TIMEOUT);
    }

    /**
     * Checks about once a second; the current popup must match the id and be drawable, so a 10000
     * ms timeout gives roughly ten checks.
     */
    public BasePopUp assertPopupDisplay(IWidgetId widgetID, boolean ignoreAsserts, int timeOut) {
        long stopTime = System.currentTimeMillis() + timeOut;

        while (System.currentTimeMillis() < stopTime) {
            BasePopUp pop = PopupGroup.getInstance().getCurrentPopUp();
            if (pop != null && pop.getWidgetId().equals(widgetID) && pop.isDrawable()) {
                return pop;
            }
            else {
                sleep(SLEEP);
            }
        }
        handleAssert(ignoreAsserts, "Popup couldnt not be displayed " + widgetID.getName());

        return null;
    }

    /**
     * Returns true as soon as the popup is missing or hidden, and false if it is still visible
     * after maxWaitTime.
     */
    public boolean assertPopupClose(IWidgetId widgetID, int maxWaitTime) {
        long stopTime = System.currentTimeMillis() + maxWaitTime;
        while (System.currentTimeMillis() < stopTime) {
            BasePopUp pop = PopupGroup.getInstance().findPopUp(widgetID);
            if (pop != null && pop.isVisible()) {
                sleep(SLEEP);
            }
            else {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    protected void handleAssert(boolean ignoreAsserts, String failureMessage) {
    }

    /**
     * Keeps posting a clear and waiting a second until no popup is visible, with no timeout.
     */
    public void clearAllVisiblePopups() {
        while (PopupGroup.getInstance().getVisiblePopupCount() > 0) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PopupGroup.getInstance().clearAllPopups();
                }
            });

            sleep(SLEEP);
        }
    }

    private BaseClickListener getBaseClickListener(Actor actor) {
        BaseClickListener baseClickListener = null;
        // If several BaseClickListeners are attached, the last one wins; null when none, in
        // which case the posted click does nothing.
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof BaseClickListener) {
                baseClickListener = (BaseClickListener) listener;
            }
        }
        return baseClickListener;
    }

    /**
     * Order matters: popups above the actor's popup are stashed first, the listener click is
     * posted to the render thread, one second passes, and then postClickValidation decides whether
     * to click again.
     */
    public void clickOnActor(Actor actor, final IWidgetId widgetId) {
        preClickValidation(actor);
        final BaseClickListener baseClickListener = getBaseClickListener(actor);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (baseClickListener != null) {
                    baseClickListener.clicked(widgetId);
                }
            }
        });
        sleep(SLEEP);
        if (postClickValidation()) {
            clickOnActor(actor, widgetId);
        }
    }

    public void tapOnPlaceableActor(final CorePlaceableActor placeableActor) {
        tapOnPlaceableActor(placeableActor, false);
    }

    public void tapOnPlaceableActorWithSpeedUp(final CorePlaceableActor placeableActor) {
        tapOnPlaceableActor(placeableActor, true);
    }

    /**
     * The tap is issued at local point (0, 0) with count 1, and only when the pre-tap hook allows
     * it.
     */
    private void tapOnPlaceableActor(final CorePlaceableActor placeableActor, boolean viaSpeedUp) {
        Gdx.app.postRunnable(new Runnable() {
                                 @Override
                                 public void run() {
                                     if (prePlaceableActorTapValidation(placeableActor)) {
                                         placeableActor.tap(0, 0, 1);
                                     }
                                 }
                             }
        );
        sleep(SLEEP);
        if (postPlaceableActorTapValidation(placeableActor, viaSpeedUp)) {
            tapOnPlaceableActor(placeableActor, viaSpeedUp);
        }
    }

    /**
     * Returns true whether or not the widget was found, since clickOnWidget reports failure only
     * through handleAssert.
     */
    public boolean clickOnButton(final IWidgetId widgetId) {
        clickOnWidget(widgetId);
        return true;
    }

    public boolean clickOnCompositeButton(Actor actor, final IWidgetId widgetId) {
        // The disabled check uses the widget looked up by id with the 10 second timeout, while the
        // click goes to the actor passed in.
        if (!((CompositeButton) findActor(widgetId)).isDisabled()) {
            clickOnActor(actor, widgetId);
            return true;
        }
        else {
            return false;
        }
    }

    public boolean clickOnCompositeButton(final IWidgetId widgetId) {
        clickOnWidget(widgetId);
        return true;
    }

    public void clickOnWidget(final IWidgetId widgetId) {
        clickOnWidget(widgetId, false, BIG_TIMEOUT);
    }

    /**
     * Waits up to timeOut for the actor; when it is not found, the click is skipped and the
     * failure goes to handleAssert.
     */
    public void clickOnWidget(final IWidgetId widgetId, boolean ignoreAssert, int timeOut) {
        Actor actor = findActor(widgetId, timeOut);
        if (actor != null) {
            clickOnActor(actor, widgetId);
        }
        else {
            handleAssert(ignoreAssert, "Actor not visible : " + widgetId);
        }
    }

    private Actor findActor(IWidgetId widgetId) {
        return findActor(widgetId, TIMEOUT);
    }

    /**
     * Posts the lookup, waits 100 ms, then polls every 100 ms; a lookup that completes with null
     * is posted again after a further 100 ms, so a 10000 ms timeout allows at most about 100
     * checks.
     */
    private Actor findActor(IWidgetId widgetId, int timeOut) {
        findActorRunnable.setWidgetId(widgetId);
        Gdx.app.postRunnable(findActorRunnable.getRunnable());
        sleep(MINI_SLEEP);
        long stopTime = System.currentTimeMillis() + timeOut;
        while (System.currentTimeMillis() < stopTime) {
            if (findActorRunnable.isCompleted()) {
                Actor actor = findActorRunnable.getActor();
                if (actor != null) {
                    return actor;
                }
                // if complete and null then again find it
                sleep(MINI_SLEEP);
                Gdx.app.postRunnable(findActorRunnable.getRunnable());
            }
            sleep(MINI_SLEEP);
        }
        return null;
    }

    public void sleep(long duration) {
        sleepForDuration(duration);
    }


    /**
     * Returns false when the popup is not present or any click throws; each widget is looked up
     * for up to 10 seconds, and the sleep argument is waited after every click.
     */
    protected boolean completeActionOnPopup(IWidgetId popupWidgetId, List<IWidgetId> widgetList, int sleep) {
        sleep(MINI_SLEEP);
        boolean status = false;
        if (PopupGroup.getInstance().findPopUp(popupWidgetId) != null) {
            try {
                for (IWidgetId widgetID : widgetList) {
                    clickOnWidget(widgetID, true, TIMEOUT);
                    sleep(sleep);
                }
                status = true;
            }
            catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
        }
        return status;
    }

    protected Actor getVisibleWidget(IWidgetId widgetId) {
        Actor actor = findActor(widgetId);
        if (actor != null && actor.isVisible()) {
            return actor;
        }
        return null;
    }

    /**
     * Uses a 100 ms lookup, so this is a near-instant check. The flag is passed as handleAssert's
     * ignore argument: with isVisible true and the actor visible, nothing is reported.
     */
    protected void assertWidgetVisible(IWidgetId widgetId, boolean isVisible) {
        Actor actor = findActor(widgetId, 100);
        if (actor != null && actor.isVisible()) {
            handleAssert(isVisible, "Actor is visible but shouldn't have been for WidgetId:" + widgetId);
        }
        else {
            handleAssert(!isVisible, "Actor is not visible but should have been for WidgetId:" + widgetId);
        }
    }

    /**
     * The container must be found, not hidden and visible; the cast assumes the widget is a
     * Container.
     */
    protected boolean containerVisible(IWidgetId widgetId) {
        Container container = (Container) findActor(widgetId);
        return container != null && !container.isHidden() && container.isVisible();
    }


    /**
     * On interruption the stack trace is printed and the sleep ends early.
     */
    public static void sleepForDuration(long duration) {
        try {
            Thread.sleep(duration);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    protected void enterText(String text) {
        gameTest.inputText(text);
    }

    /**
     * Restarts through gameTest, waits for loading, and gives before() one retry after five
     * seconds; a NullPointerException in that sequence is printed and swallowed.
     */
    protected void restart() {
        gameTest.restartAUT();
        try {
            waitForGameLoad();
            if (!before()) {
                sleep(5000);
                before();
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void clearData() {
        gameTest.clearData();
        restart();
    }

    /**
     * Deletes every top-level entry except the one named "lib".
     */
    public static void clearApplicationData(File file) {
        if (file.exists()) {
            for (String child : file.list()) {
                if (!child.equals("lib")) {
                    deleteDir(new File(file, child));
                }
            }
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails, leaving the rest in place; the
     * final delete succeeds only on an emptied directory or a file.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int ii = 0; ii < children.length; ii++) {
                boolean success = deleteDir(new File(dir, children[ii]));
                if (!success) {
                    return false;
                }

            }
        }
        return dir.delete();
    }

    /**
     * Climbs the parent chain to the nearest BasePopUp, then stashes the current popup repeatedly
     * until that popup is on top. Actors outside any popup skip both steps.
     */
    protected void preClickValidation(Actor actor) {
        while (!(actor instanceof BasePopUp) && actor != null) {
            actor = actor.getParent();
        }
        if (actor != null) {
            BasePopUp popup = (BasePopUp) actor;
            BasePopUp current = PopupGroup.getInstance().getCurrentPopUp();
            while (!popup.equals(current)) {
                current.stash();
                current = PopupGroup.getInstance().getCurrentPopUp();
            }
        }
        if (actor != null) {
            handleAssert(PopupGroup.getInstance().getCurrentPopUp() != null, "Widget doesnt belong to current popup");
        }
    }

    /**
     * Reads testclasses.txt from external storage; a missing or blank file selects all classes.
     * Otherwise a class is kept when its lowercase simple name occurs anywhere in the file, so a
     * file containing "LoginTest" also selects a class named "Test".
     */
    public static List<Class> getTestClasses(Class[] classes) {
        List<Class> list = new ArrayList<Class>();
        FileHandle file = Gdx.files.external("testclasses.txt");

        if (!file.exists() || file.readString().trim().isEmpty()) {
            list = Arrays.asList(classes);
        }
        else {
            String runes = file.readString().trim().toLowerCase();
            for (Class clazz : classes) {
                if (runes.contains(clazz.getSimpleName().toLowerCase())) {
                    list.add(clazz);
                }
            }
        }
        return list;
    }

    /**
     * Checks every five seconds for up to 50 seconds, so roughly ten checks before returning
     * false.
     */
    public boolean waitForAssetLoad(CorePlaceableActor actor) {
        long stopTime = System.currentTimeMillis() + BIG_TIMEOUT;
        while (System.currentTimeMillis() < stopTime) {
            if (actor.getAsset().isLoadedAvoidLoad()) {
                return true;
            }
            else {
                sleep(SLEEP * 5);
            }
        }
        return false;
    }

    public static boolean isControlKeyPressed() {
        return Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT);
    }

    /**
     * True only in the desktop jar build while either Control key is held.
     */
    public static boolean isEnabledTextDisplayForLabel() {
        return AssetConfig.isDesktopJar && isControlKeyPressed();
    }
}
