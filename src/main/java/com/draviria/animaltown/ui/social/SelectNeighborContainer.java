/*
 * Draws a select-button tile that shows a social user's profile picture over an optional
 * background, with the user's name below it. Subclasses set socialUser and then call
 * initializeLayout. That method stacks the background and picture in a fixed-size container on one
 * table row and puts a label, truncated to 10 characters, on the next. On every draw the picture
 * and background are scaled again whenever their size differs from the target size. The fields are
 * protected so a subclass can swap assets in place rather than rebuild them.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.SocialContainerSelectButton;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.social.data.SocialUser;

public class SelectNeighborContainer extends SocialContainerSelectButton {

    public Container parentContainer ;
    protected TextureAssetImage backGround;
    protected Container friendImageContainer;
    public boolean isLocked = false;
    protected IntlLabel  name = null;
    protected TextureAssetImage friendImage;
    protected TextureAssetImage selectTick;
    protected TextureAssetImage lockedImg;
    /**
     * Target picture size of 82 scaled units on each axis.
     */
    protected int imageWidth = (int)AssetConfig.scale(82);
    protected int imageHeight = (int)AssetConfig.scale(82);

    protected SocialUser socialUser;

    public SelectNeighborContainer(SocialUser socialUser, WidgetId id){
        super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, id);
        this.socialUser = socialUser;
    }

    public SelectNeighborContainer(SocialUser socialUser, WidgetId id, boolean isNeighbor){
        super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, id);
        this.socialUser = socialUser;
    }
    
    public SelectNeighborContainer(SocialUser socialUser, WidgetId id, int imageWidth, int imageHeight){
        super(UiAsset.SOCIAL_INVITE_TILE, UiAsset.SOCIAL_INVITE_TILE_SELECTED, id);
        this.socialUser = socialUser;
        this.imageWidth = imageWidth;
        this.setHeight(this.imageHeight);
    }

    public void initializeLayout(){
        // null when the user has no profile background.
        UiAsset backGroundAsset = SocialNetwork.getProfileBackgroundAsset(socialUser);

        friendImage = SocialNetwork.getProfilePicImage(socialUser);
        // Both axes are scaled by imageWidth so the picture spans that width on each axis.
        friendImage.setScaleX(imageWidth / friendImage.getWidth());
        friendImage.setScaleY(imageWidth / friendImage.getHeight());

        friendImageContainer = new Container();
        friendImageContainer.setWidth(imageWidth);
        friendImageContainer.setHeight(imageHeight);
        
        if(backGroundAsset != null){
            backGround =  new TextureAssetImage(backGroundAsset);
            // Backgrounds are treated as 180 scaled units square; at a scale of 1 the factor is
            // 82/180, about 0.46.
            backGround.setScaleX(imageWidth / AssetConfig.scale(180));
            backGround.setScaleY(imageHeight / AssetConfig.scale(180));
            friendImageContainer.addActor(backGround);
        }else{
            // A hidden placeholder is added so that backGround is never null after layout, letting
            // subclasses reuse it.
            backGround = new TextureAssetImage(UiAsset.PROFILE_PIC_BACKGROUND);
            friendImageContainer.addActor(backGround);
            backGround.setVisible(false);
        }
        friendImageContainer.addActor(friendImage);

        add(friendImageContainer).size(imageWidth, imageHeight).expand().padTop(AssetConfig.scale(10)).padRight(AssetConfig.scale(10));

        // The name label goes on the row beneath the picture.
        row();

        String txt = socialUser.getNetworkUserName();
        if(txt.length() > 10)
            txt = txt.substring(0,10);

        name = new IntlLabel(txt, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN), false);
        add(name).expandX().padBottom(AssetConfig.scale(20));
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha){
        // A picture whose size differs from the target, for example after its asset is replaced,
        // is fitted again from its image size before drawing.
        if(friendImage!=null && (friendImage.getWidth() != imageWidth || friendImage.getHeight() != imageHeight)) {
            friendImage.setScaleX(imageWidth / friendImage.getImageWidth());
            friendImage.setScaleY(imageHeight / friendImage.getImageHeight());
        }

        // The background is rescaled only when it currently has an asset.
        if(backGround!=null && backGround.getAsset() != null && (backGround.getWidth() != imageWidth || backGround.getHeight() != imageHeight)) {
            backGround.setScaleX(imageWidth / AssetConfig.scale(180));
            backGround.setScaleY(imageHeight / AssetConfig.scale(180));
        }

        super.draw(batch, parentAlpha);
    }
}
