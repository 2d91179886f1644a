/*
 * Shows a centered clam reward with a "+N" count over the raid kraken popup, and plays its collect
 * animation when the clam is tapped or after five seconds. refresh builds a still first frame of
 * the "many" or "some" clam sprite plus the label, and arms the timer. onClamTapped, reached from
 * the tap listener or the timer task, cancels the timer, swaps in an animated copy of the sprite
 * and sets isAnimating. act then polls each frame until the animation ends, and animationCompleted
 * reports numClams to the parent popup and empties the container.
 */
package com.draviria.animaltown.feature.Raid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.VerticalContainer;

public class RaidKrakenFeedCongratulations extends VerticalContainer
{
    /**
     * Amount shown in the label and passed to the parent popup's updateKrakenFeed; refresh
     * overwrites it.
     */
    int                 numClams        = 0;
    TextureAssetImage   bubbleSpriteTAI;
    SpriteAsset         bubbleSprite;
    Container           clamContainer;
    Label               quantityLabel;

    /**
     * Created once in startClamAutoCollect and reused by later refreshes.
     */
    private Timer.Task              autoCollectTask             = null;
    /**
     * act only polls bubbleSpriteTAI while this is true, and animationCompleted resets it.
     */
    private boolean                 isAnimating                 = false;
    private RaidKrakenPopup         parentPopup                 = null;
    RaidKrakenFeedCongratulations   me;
    private Vector2                 terminationPoint;

    public RaidKrakenFeedCongratulations(boolean many , int numClams, RaidKrakenPopup parent)
    {
        // Sizes the widget to the whole parent popup so the clam can be centered within it.
        super(WidgetId.RAID_KRAKEN_FEED_CONGRATULATIONS, parent.getWidth(), parent.getHeight());
        this.parentPopup = parent;
        me = this;
        this.numClams = numClams;       
        
        // Registers this as the widget's click handler; click below is empty, so taps are handled
        // by the clam container's own listener.
        getListener().setClickListener(this);
        this.addListener(getListener());
        
        refresh(many, numClams);            
        
        terminationPoint = new Vector2(parent.getKrakenMouthCoordinatesX() - this.getX(), parent.getKrakenMouthCoordinatesY() - this.getY());
    }

    public void refresh(boolean many, int numClams)
    {
        // Removes the previous clam container, so a second refresh replaces the clam rather than
        // stacking another.
        clear();

        this.numClams = numClams;
        clamContainer = new Container(AssetConfig.scale(RaidConfig.RAID_CLAM_WIDTH), AssetConfig.scale(RaidConfig.RAID_CLAM_HEIGHT));
        

        if (many)
            bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_many/pack.txt", null, 0, 0, 8, false, false);
        else
            bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_some/pack.txt", null, 0, 0, 8, false, false);
        
        
        // Holds the first frame so the clam stays still until tapped or auto-collected.
        bubbleSprite.freezeFrame(0);

        bubbleSpriteTAI = new TextureAssetImage(bubbleSprite);
        clamContainer.addActor(bubbleSpriteTAI);
        clamContainer.setTransform(true);
        clamContainer.addListener(new ClickListener()
        {
            @Override public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);
                onClamTapped(many);
            }
        });

        quantityLabel = new Label("+" + numClams, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_CUSTOM_BROWN));
        // Centers the label in the clam container; a 100-wide container and a 30-wide label give x
        // = 50 - 15 = 35.
        quantityLabel.setX((clamContainer.getWidth() / 2.0f) - (quantityLabel.getWidth() / 2.0f));
        quantityLabel.setY(AssetConfig.scale(50.0f));
        clamContainer.addActor(quantityLabel); 

        clamContainer.setX((this.getWidth() / 2.0f) - (clamContainer.getWidth() / 2.0f));
        clamContainer.setY((this.getHeight() / 2.0f) - (clamContainer.getHeight() / 2.0f));

        // Rearms the five-second timer on each refresh.
        startClamAutoCollect(many);
        this.addActor(clamContainer);
    }
    
    private void onClamTapped(boolean many)
    {
        // Stops the pending timer so a tap and the timer do not both start the animation.
        cancelTask();
        if (bubbleSpriteTAI != null)
        {
            // Drops the frozen image and the "+N" label before the animated sprite goes in.
            clamContainer.clear();
            SpriteAsset bubbleSprite;
            if (many)
                bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_many/pack.txt", null, 0, 0, 8, false, false);
            else
                bubbleSprite = SpriteAsset.get(RaidConfig.raidBasePath + "clam_animation_some/pack.txt", null, 0, 0, 8, false, false);
            
            // A new sprite instance with the sprite drawable type, not a frozen frame, so the clam
            // animation plays.
            bubbleSprite.setDrawableType(TextureAsset.BaseAssetDrawableType.SPRITE_ASSET_DRAWABLE);

            bubbleSpriteTAI = new TextureAssetImage(bubbleSprite);
            clamContainer.addActor(bubbleSpriteTAI);
            isAnimating = true;
        }
    }

    @Override
    public void act(float delta) 
    {
        super.act(delta);
        // Checked every frame; once the animation finishes, the clams are reported.
        if (isAnimating && bubbleSpriteTAI.isAnimationOver())
            animationCompleted();
    }
    
    public void animationCompleted()
    {
        isAnimating = false;
        // Passes numClams to the parent popup, then clears the container so nothing stays visible.
        parentPopup.updateKrakenFeed(numClams);
        if (clamContainer != null)
            clamContainer.clear();
    }

    @Override
    public void click(IWidgetId widgetId)
    {
    }

    public void cancelTask()
    {
        if ((autoCollectTask != null) && autoCollectTask.isScheduled())
            autoCollectTask.cancel();
    }

    public void autoCollect()
    {
        // Reports the clams straight away without playing the animation, then cancels the pending
        // timer.
        parentPopup.updateKrakenFeed(numClams);
        cancelTask();
    }

    // Plays the clam animation on its own if the player hasn't tapped within 5 seconds
    private void startClamAutoCollect(final boolean many)
    {
        cancelTask();
        if (autoCollectTask == null)
            autoCollectTask = new Timer.Task()
            {
                @Override
                public void run()
                {
                    onClamTapped(many);
                }
            };
        // The delay is in seconds, so onClamTapped runs five seconds after the latest refresh
        // unless a tap cancels it first.
        Timer.schedule(autoCollectTask, 5);
    }
}
