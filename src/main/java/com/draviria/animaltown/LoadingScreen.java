/*
 * Drives the game's screens before play starts, as a libGDX Screen: a fading logo, a background
 * with a progress bar while loading or changing location, and a still image when the app resumes.
 * Each render call picks a drawing path from currentState. The logo's action sequence moves the
 * state to LOADING, outside code sets the other states, and hide sets INACTIVE. Textures and
 * actors are built lazily on first use and disposed in hide and pause, and a null actor field
 * marks what must be rebuilt. Bar motion follows KiwiGame.getProgress and may set KiwiGame.gState
 * to SHOW_LOADING_PROGRESSION while the bar catches up.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.AssetStorage;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.progressbar.ProgressBar;
import com.draviria.intl.KiwiSkin;

public class LoadingScreen implements Screen {
    /**
     * States read by render on each frame; INACTIVE draws nothing, and the four location states
     * share the switch background path.
     */
    enum ScreenState {
        LOGO, LOADING, RESUMING, INACTIVE, SWITCHING, SWITCHING_STATIC_LOCATION, VISITING, RETURNING;
    }

    /**
     * Public so game code can move the screen between states; the constructor sets it to LOGO.
     */
    public ScreenState currentState = null;

    /**
     * Texture behind the logo image; disposed when logo is cleared.
     */
    private Texture loadingTexture;
    /**
     * Background texture created by initializeProgressbarContainer and disposed in hide.
     */
    private Texture loadTexture;
    /**
     * Texture behind the loadingLabel image built by getLoadingLabel.
     */
    private Texture loadingText;
    private Texture resumeTexture;

    private Image logo = null;
    public Group group = null;
    private ProgressBar progressBar;
    private Image loadingLabel = null;
    private SpriteBatch batch;
    private Matrix4 projectionMatrix = new Matrix4();
    /**
     * Counts frames drawn in the logo state; 0 means the fade sequence has not been added yet, and
     * pause resets it.
     */
    private int renderIndex = 0;
    /**
     * Wall-clock milliseconds of the last bar step, compared against PER_PERCENTAGE_UPDATE_TIME
     * and BUFFER_LOADING_TIME.
     */
    private long lastUpdateTime = 0;
    /**
     * Size of each bar step; static and raised to 5 by the VISITING and RETURNING states with no
     * reset in this class, so later loads on any instance also step by 5.
     */
    private static int PER_UPDATE_UNIT = 2; 
    /**
     * Integer division gives 0, so the interval check in updateProgress passes once at least one
     * millisecond has elapsed.
     */
    private static int PER_PERCENTAGE_UPDATE_TIME = (1/2);
    private static int BUFFER_LOADING_TIME = 5_000; // this means if loading takes more than 5 sec, we show some progression
    private static int PROGRESS_BAR_SCALE = 1;
    /**
     * Cap for the time-based creep in updateProgress: the bar never passes 90 on its own.
     */
    private static int BUFFER_LOADING_MAX_PERCENTAGE = 1 * 90;
    /**
     * gState saved when updateProgress first switches to SHOW_LOADING_PROGRESSION, restored once
     * the bar catches up.
     */
    private KiwiGame.GState stateBeforeLoadingProg;
    /**
     * Sum of units added while in SHOW_LOADING_PROGRESSION; it counts toward the remaining gap, so
     * the flag drops before the bar reaches the target, and it resets to 0 on restore.
     */
    private float updatedProgress;
    
    /**
     * Static copies of the config scale; is4to3Aspect overwrites them for the whole class, and the
     * progress group takes them when it is built.
     */
    private static float scaleX = Config.scaleX; 
    private static float scaleY = Config.scaleY; 
    private Label loadingDescLabel;

    private Image resumeImage = null;
    private Group resumeGroup = new Group();

    /**
     * Size given to the background image and the container width; replaced by scaled 1024x768 when
     * is4to3Aspect matches.
     */
    private int baseWidth = Config.VIEWPORT_DEFAULT_WIDTH;

    private int baseHeight = Config.VIEWPORT_DEFAULT_HEIGHT;
    
    /**
     * Holds the progress bar and optional description labels; reused across builds and cleared
     * when group is rebuilt.
     */
    private VerticalContainer progressBarContainer = new VerticalContainer();

    /**
     * Initializes a new loading screen
     */
    public LoadingScreen(SpriteBatch batch) {
        this.batch = batch;
        this.currentState = ScreenState.LOGO;
        // Orthographic projection in viewport units, used by every batch draw on this screen.
        this.projectionMatrix.setToOrtho2D(0, 0, Config.viewportWidth, Config.viewportHeight);
    }
    @Override
    public void render(float dt) {
        // hide sets INACTIVE, so nothing is drawn after hiding until a state is set again.
        if (currentState == ScreenState.INACTIVE) {
            return;
        }

        if (currentState == ScreenState.LOGO) {
            renderLogoScreen();
            // From the third logo frame on, the progress group is built ahead of time so the
            // LOADING state finds it ready; later calls only act on it.
            if (renderIndex > 1) { 
                initializeProgressbarContainer(false, Config.LOADING_SCREEN_IMAGE);
            }
        } else if (currentState == ScreenState.LOADING) {
            initializeProgressbarContainer(false, Config.LOADING_SCREEN_IMAGE);
            renderLoadingScreen();
        } else if (currentState == ScreenState.SWITCHING) {
            initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
            renderSwitchLocationScreen();
        } else if (currentState == ScreenState.SWITCHING_STATIC_LOCATION) {
            initializeSwitchLocationScreen(Config.LOADING_STATIC_LOCATION_SWITCH);
            renderSwitchLocationScreen();
        } else if (currentState == ScreenState.VISITING) {
            // Static change that outlives this state; see PER_UPDATE_UNIT.
            PER_UPDATE_UNIT = 5;
            initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
            renderSwitchLocationScreen();
        } else if (currentState == ScreenState.RETURNING) {
            PER_UPDATE_UNIT = 5;
            initializeSwitchLocationScreen(Config.LOADING_LOCATION_SWITCH);
            renderSwitchLocationScreen();
        } else if (currentState == ScreenState.RESUMING) {
            renderResumeScreen();
        } else {
            renderResumeScreen();
        }

        // Draws popups over the loading screen: the other top-level groups are hidden for this one
        // draw and made visible again afterwards.
        if ((KiwiGame.networkMonitor != null && KiwiGame.networkMonitor.isConnectionError()) || KiwiGame.gState == KiwiGame.GState.UPDATE_AVAILABLE) {
            KiwiGame.uiStage.act(Gdx.graphics.getDeltaTime());
            
            for(Actor actor : KiwiGame.uiStage.getActors()) {
                if(actor instanceof Group) {
                    if(!PopupGroup.POPUP_GROUP_NAME.equals(actor.getName())) actor.setVisible(false);
                }
            }
            
            KiwiGame.uiStage.draw();
            
            for(Actor actor : KiwiGame.uiStage.getActors()) {
                if(actor instanceof Group) {
                    if(!PopupGroup.POPUP_GROUP_NAME.equals(actor.getName())) actor.setVisible(true);
                }
            }
        }
    }

    private void renderLogoScreen() {
        if (logo == null) {
            initializeLogoScreen();
        }

        // Clears to a dark blue behind the logo.
        Gdx.gl.glClearColor(11.0f / 255.0f, 38.0f / 255.0f, 80.0f / 255.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Added once: fade in over 1 s, wait 3 s, fade to 40% alpha over 1 s, then switch to
        // LOADING and reset renderIndex, so the logo lasts about 5 s.
        if (renderIndex == 0) {
            SequenceAction seq = Actions.sequence(
                Actions.fadeIn(1.0f), 
                Actions.delay(3.0f, Actions.alpha(0.4f, 1.0f)), 
                new Action() {
                    @Override
                    public boolean act (float delta) {
                        currentState = ScreenState.LOADING;
                        renderIndex = 0;
                        return true;
                    }
                });
            logo.addAction(seq);
            renderIndex++;
        } else {
            renderIndex++;
        }

        // Acting runs the sequence, and its last step changes currentState inside this call.
        logo.act(Gdx.graphics.getDeltaTime());  
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        logo.draw(batch, 1);
        batch.end();
    }

    private void updateProgress() { 
        // Target for the bar; while SHOW_LOADING_PROGRESSION is set, getProgress is asked about
        // the state saved before it.
        int progress = KiwiGame.getProgress() * PROGRESS_BAR_SCALE;

        if (KiwiGame.gState == KiwiGame.GState.SHOW_LOADING_PROGRESSION) { 
            progress = KiwiGame.getProgress(stateBeforeLoadingProg) * PROGRESS_BAR_SCALE;
        }
        
        long newUpdateTime = System.currentTimeMillis();

        // At most one step per call; the early return keeps the restore and creep code below from
        // running while the bar catches up.
        if ((newUpdateTime - lastUpdateTime) > PER_PERCENTAGE_UPDATE_TIME) { 
            if (progressBar.getCurrentProgressValue() < progress) { 
                progressBar.updateProgressBy(PER_UPDATE_UNIT);
                lastUpdateTime = newUpdateTime;

                // If more than one step still remains, gState is marked. Example: target 50, bar
                // 10, unit 2, updatedProgress 0: the bar moves to 12, the gap 38 exceeds 2, so the
                // state switches and updatedProgress becomes 2; on the next call the gap is 50 -
                // (14 + 2) = 34.
                if (Float.compare(progress - (progressBar.getCurrentProgressValue() + updatedProgress), PER_UPDATE_UNIT) > 0) {
                    // Only a real state is saved, so SHOW_LOADING_PROGRESSION is never recorded as
                    // the state to restore.
                    if (KiwiGame.gState != KiwiGame.GState.SHOW_LOADING_PROGRESSION) {
                        stateBeforeLoadingProg = KiwiGame.gState;
                    }
                    KiwiGame.gState = KiwiGame.GState.SHOW_LOADING_PROGRESSION;
                    updatedProgress += PER_UPDATE_UNIT;
                }

                return;
            }
        }

        // Reached once the bar has caught up or no time has passed: restores the saved state and
        // clears the sum.
        if (KiwiGame.gState == KiwiGame.GState.SHOW_LOADING_PROGRESSION) { 
            KiwiGame.gState = stateBeforeLoadingProg;
            this.updatedProgress = 0;
        }

        // Creep: after more than 5 s without a step, the bar moves one unit if it is under 90, so
        // a long load still shows motion.
        if (((newUpdateTime - lastUpdateTime) > BUFFER_LOADING_TIME) && progressBar.getCurrentProgressValue() < BUFFER_LOADING_MAX_PERCENTAGE) {
            progressBar.updateProgressBy(PER_UPDATE_UNIT);
            lastUpdateTime = newUpdateTime;
        }
    }

    public void showLoadingDesc() {
        // Each call makes a new label, appends it under the bar and replaces the loadingDescLabel
        // reference.
        loadingDescLabel  = new Label(Config.LOADING_SCREEN_MESSAGE, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true));
        loadingDescLabel.setAlignment(Align.center, Align.center);
        loadingDescLabel.setVisible(true);
        progressBarContainer.add(loadingDescLabel);
    }

    public void showDataLoadingDesc() {
        // Does nothing until showLoadingDesc has created the label.
        if (loadingDescLabel != null) {
            loadingDescLabel.setText("Getting cool stuffs from the server...");
            loadingDescLabel.setVisible(true);
        }
    }

    public void hideDataLoadingDesc() {
        if (loadingDescLabel != null) {
            loadingDescLabel.setVisible(false);
        }
    }

    public boolean isProgressComplete() {
    	// Needs progressBar, which exists only after initializeProgressbarContainer has run.
    	return progressBar.getCurrentProgressValue() >= 100 * PROGRESS_BAR_SCALE;
    }

    private void renderLoadingScreen() {
        // Stepped before drawing, so this frame shows the new value.
        updateProgress();
        group.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        progressBar.draw(this.batch, 1);
        group.draw(batch, 1);
        batch.end();
    }

    public void renderResumeScreen() {
        if (resumeImage == null) {
            // Uses the same loading image, with its file name resolved through the default
            // location's image path.
            String resumeImageFullPath = AssetStorage.getRelativeAssetPath(Config.LOADING_SCREEN_IMAGE);
            FileHandle fh = Gdx.files.internal(resumeImageFullPath);
            final GameLocation location = GameLocation.DEFAULT;
            resumeImageFullPath = location.getImageAssetPath(fh.name());
            this.resumeTexture = new Texture(AssetStorage.getRelativeAssetPath(fh, resumeImageFullPath));
            this.resumeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Region taken from the texture origin at the default viewport size, so a larger
            // texture is cropped to that area.
            TextureRegion textureRegion = new TextureRegion(resumeTexture, Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT);
            resumeImage = new Image(textureRegion);

            // Builds and positions the field image; the local Label below hides that name and is
            // the only label put into resumeGroup.
            getLoadingLabel();
            loadingLabel.setX((Config.VIEWPORT_DEFAULT_WIDTH / 2) - (loadingLabel.getWidth() / 2));
            loadingLabel.setY(AssetConfig.scale(25));

            Label loadingLabel = new Label(UiText.LOADING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
            loadingLabel.setX((Config.VIEWPORT_DEFAULT_WIDTH / 2) - (loadingLabel.getWidth() / 2));
            loadingLabel.setY(AssetConfig.scale(25));

            // Cleared before refilling, so a rebuild after pause doesn't stack old actors.
            resumeGroup.clear();
            resumeGroup.addActor(resumeImage);
            resumeGroup.addActor(loadingLabel);
            resumeGroup.setScaleX(Config.scaleX);
            resumeGroup.setScaleY(Config.scaleY);
        }
        // loadingLabel here is the field image from getLoadingLabel.
        resumeImage.act(Gdx.graphics.getDeltaTime());
        loadingLabel.act(Gdx.graphics.getDeltaTime());
        batch.setProjectionMatrix(projectionMatrix);
        batch.begin();
        resumeGroup.draw(batch, 1);
        batch.end();
    }

    private void paintWhiteScreen() {
        Gdx.gl.glClearColor(Config.LOADING_BACKGROUND_COLOR.r, Config.LOADING_BACKGROUND_COLOR.g, Config.LOADING_BACKGROUND_COLOR.b, Config.LOADING_BACKGROUND_COLOR.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void hide() {
       // Frees the logo, resume and label textures first; their actor fields become null, so a
       // later render rebuilds them.
       disposeUnUsedTextures();
       if (group != null) {
           group.clearActions();
           group.clear();
           // A null group makes the next initializeProgressbarContainer call build a fresh
           // background and bar, so a new state's background appears only after hide.
           group = null;
       }
       
        if (loadTexture != null) {
           loadTexture.dispose();
           loadTexture = null;
        }

        if (resumeTexture != null) {
           resumeTexture.dispose();
           resumeTexture = null;
        }
        currentState = ScreenState.INACTIVE;
    }

    @Override
    public void pause() {
        // With renderIndex 0 and logo cleared, a return to LOGO re-creates the logo and adds a new
        // fade sequence.
        renderIndex = 0;

        disposeUnUsedTextures();
        
        // Once the stages exist, the screen comes back showing the resume image; before that, the
        // previous state carries on.
        if (KiwiGame.areStagesInitialized()) {
             currentState = ScreenState.RESUMING;
        }

        
    }
    @Override
    public void dispose() {
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        
    }

    /**
     * A texture is disposed only when its actor exists, since the actor field marks that it was
     * loaded; nulling the actor lets the lazy builders load it again.
     */
    private void disposeUnUsedTextures() {
         if (logo != null) {
             loadingTexture.dispose();
             logo = null;
         }

         if (resumeImage != null) {
             resumeTexture.dispose();
             resumeImage = null;
         }

         if (loadingLabel != null) {
             loadingText.dispose();
             loadingLabel = null;
         }
    }

    private boolean is4to3Aspect() {
        // Only ratios strictly between 1.3 and 1.4 count, e.g. 1024/768 ≈ 1.333, while 16:9 at
        // about 1.78 does not.
        float viewportAspect = (float)Config.viewportWidth/(float)Config.viewportHeight;
        if (viewportAspect > 1.3f && viewportAspect < 1.4f) {
            baseWidth = (int)AssetConfig.scale(1024.0f);
            baseHeight = (int)AssetConfig.scale(768.0f);

            // Changes the static scales for the class; for a base of 1024x768, a 2048x1536
            // viewport gives 2.0 on both axes.
            scaleX = (float)Config.viewportWidth/(float)baseWidth;
            scaleY = (float)Config.viewportHeight/(float)baseHeight;
            return true;
        }
        return false;
    }

    private void initializeLogoScreen() {
        String logoImageFullPath = Config.LOGO_IMAGE;
        this.loadingTexture = new Texture(Gdx.files.internal(logoImageFullPath), Config.DEFAULT_TEXTURE_FORMAT, false);
        this.loadingTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(this.loadingTexture);
        logo = new Image(textureRegion);
        // logo takes 40% of the screen height with a 4:1 aspect ratio
        float logoHeight = Gdx.graphics.getHeight() * 0.4f;
        logo.setSize(logoHeight * 4.0f, logoHeight);
        // Centred in window pixels: a 1920x1080 window gives a 1728x432 logo at x 96, y 324.
        float startX = (Gdx.graphics.getWidth() - logo.getWidth()) / 2f;  
        float startY = (Gdx.graphics.getHeight() - logo.getHeight()) / 2f;  
        logo.setPosition(startX, startY);
    }

    private void renderSwitchLocationScreen(){
        renderLoadingScreen();
    }

    /**
     * Same build as the loading screen, but with the given background and a location-switch
     * message.
     */
    void initializeSwitchLocationScreen(String backgroundImageName) {
        initializeProgressbarContainer(true, backgroundImageName);
    }

    void initializeProgressbarContainer(boolean isGoingToAnotherLocation, String backgroundImageName) {
        // Built once; later calls with another background have no effect until hide clears group.
        if (group == null) {
            group = new Group();
            progressBarContainer.clear();

            String backgroundImageFullPath;
            if (isGoingToAnotherLocation) {
                backgroundImageFullPath = backgroundImageName;
            } else {
                backgroundImageFullPath = Config.LOADING_SCREEN_IMAGE;
            }

            // For the plain loading screen, a 4:3 viewport swaps in the second image and also sets
            // the base size and scales used below.
            if (!isGoingToAnotherLocation) {
                backgroundImageFullPath = Config.LOADING_SCREEN_IMAGE;
                if (is4to3Aspect()) {
                    backgroundImageFullPath = Config.LOADING_SCREEN_IMAGE_2;
                }
            }       

            // Takes the file name of the asset path, maps it through the default location's image
            // path, then resolves it against the original handle.
            String backImageFullPath = AssetStorage.getRelativeAssetPath(backgroundImageFullPath);
            FileHandle fh = Gdx.files.internal(backImageFullPath);
            final GameLocation location = GameLocation.DEFAULT;
            backImageFullPath = location.getImageAssetPath(fh.name());
            Texture backgroundImageTexture = new Texture(AssetStorage.getRelativeAssetPath(fh, backImageFullPath));
            // Kept in loadTexture so hide can dispose it.
            this.loadTexture = backgroundImageTexture;
            backgroundImageTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image backgroundImage = new Image(backgroundImageTexture);
            
            backgroundImage.setSize(this.baseWidth, this.baseHeight);

            group.addActor(backgroundImage);
            // Bar range is 0 to 100 times PROGRESS_BAR_SCALE, starting at 0.
            this.progressBar = new ProgressBar(UiAsset.LOADING_PROGRESSBAR_BG_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT, UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT, 0, 100 * PROGRESS_BAR_SCALE, 0);
            this.progressBar.addPad(0, (int)AssetConfig.scale(2), (int)AssetConfig.scale(3), 0);
            this.progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_BG_VALUE.getAsset());
            this.progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE.getAsset());
            this.progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getAsset());
            this.progressBar.setRequiredAsset(UiAsset.LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getAsset());
            progressBarContainer.add(progressBar);
            progressBarContainer.setWidth(this.baseWidth);
            progressBarContainer.setX(0);
            progressBarContainer.setY(AssetConfig.scale(40));

            // A location change adds a bold white message under the bar and lifts the container
            // from 40 to 60 scaled units to make room for it.
            if(isGoingToAnotherLocation){
                Label loadingLabel  = new Label(Config.LOADING_LOCATION_SWITCH_MESSAGE, KiwiGame.getSkin().getLabelStyle((int)AssetConfig.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE));
                loadingLabel.setAlignment(Align.center, Align.center);
                progressBarContainer.add(loadingLabel);
                progressBarContainer.setY(AssetConfig.scale(60));
            }
            group.addActor(progressBarContainer);
            group.setScaleX(this.scaleX);
            group.setScaleY(this.scaleY);
        }
        // Acting on every call keeps the group's actions running even in states that don't draw
        // it, such as the later logo frames.
        group.act(Gdx.graphics.getDeltaTime());
    }

    private void getLoadingLabel() {
        // Loads the label texture only once, until disposeUnUsedTextures clears the field.
        if (loadingLabel == null) {
            this.loadingText = new Texture(Gdx.files.internal(Config.LOADING_TEXT_IMAGE), Config.DEFAULT_TEXTURE_FORMAT, false);
            this.loadingText.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            loadingLabel = new Image(this.loadingText);
        }
    }

    public boolean isSwitchingLocation() {
        // True only for SWITCHING; SWITCHING_STATIC_LOCATION, VISITING and RETURNING return false.
        return currentState == ScreenState.SWITCHING;
    }
}
