/*
 * Builds a clickable button on a background asset that shows an icon next to a text label in the
 * BOLD_18_WHITE label style. Each constructor registers the given listener on the whole button and
 * reads the style from the skin. The three constructors differ in layout. The first uses table
 * cells and pulls the label left over the icon. The second uses cells and pulls the icon left. The
 * third places icon and label by coordinates inside a group the size of the icon. The extra int or
 * boolean parameter only selects the overload, and its value is not read.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IClickListener;
import com.draviria.core.ui.basic.VerticalContainer;

public class VerticalButtonView extends VerticalContainer{

    /**
     * Each constructor casts the given skin to CustomSkin, so any other Skin type throws
     * ClassCastException.
     */
    CustomSkin skin;

    public VerticalButtonView(UiAsset uiAsset,UiAsset uiIcon,String name,IClickListener listener,Skin skin,WidgetId widgetId){
        super(uiAsset,widgetId);
        this.skin=(CustomSkin) skin;
        this.setListener(listener);
        this.addListener(this.getListener());
        setTouchable(Touchable.enabled);
        this.getListener().setReceiveParentEvents(false);
        // The flag is set on the skin object itself, so it stays set for every other user of this
        // skin after the constructor returns.
        this.skin.useOrigFont = true;
        Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container container =new Container();
       TextureAssetImage icon = new TextureAssetImage(uiIcon.getAsset());
       container.add(icon).expandX().left().padRight(AssetConfig.scale(0)).padBottom(AssetConfig.scale(0));
       // The negative left pad of a scaled 40 pulls the label back over the icon's cell.
       container.add(new Label(name, labelStyle)).expand().padBottom(AssetConfig.scale(9)).padLeft(AssetConfig.scale(-40));
        // The row gets a fixed scaled width of 80 and stays aligned left.
        this.add(container).width(AssetConfig.scale(80)).expandX().left();
    }

    public VerticalButtonView(UiAsset uiAsset,UiAsset uiIcon,String name,IClickListener listener,Skin skin,WidgetId widgetId,int flag){
        super(uiAsset, widgetId);
        this.skin=(CustomSkin) skin;
        this.setListener(listener);
        this.addListener(this.getListener());
        setTouchable(Touchable.enabled);
        this.getListener().setReceiveParentEvents(false);
        // This constructor leaves useOrigFont unchanged and reads the style through Skin.get
        // instead of getStyle.
        Label.LabelStyle labelStyle = skin.get(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container container =new Container();
        TextureAssetImage icon = new TextureAssetImage(uiIcon.getAsset());
        container.add(icon).left().padLeft(AssetConfig.scale(-35)).padBottom(AssetConfig.scale(8));
        container.add(new Label(name, labelStyle)).padBottom(AssetConfig.scale(8)).padLeft(AssetConfig.scale(5));
        this.add(container);

    }

    /**
     * This variant does not call setTouchable, so the container keeps its inherited touchable
     * setting.
     */
    public  VerticalButtonView(UiAsset uiAsset,UiAsset uiIcon,String name,IClickListener listener,Skin skin,WidgetId widgetId,boolean flag){
        super(uiAsset,widgetId);
        this.skin=(CustomSkin) skin;
        this.setListener(listener);
        this.addListener(this.getListener());
        this.getListener().setReceiveParentEvents(false);
        this.skin.useOrigFont = true;
        Label.LabelStyle labelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        Container container = new Container();
        Image icon=new TextureAssetImage(uiIcon.getAsset());
        Label label=new Label(name,labelStyle);
        Group textGroup=new Group();

        // A plain Group does no layout of its own, so its size is copied from the icon and its
        // children are placed by coordinates.
        textGroup.setWidth(icon.getWidth());
        textGroup.setHeight(icon.getHeight());

        // The label starts just right of the icon's centre: for an icon 60 units wide, its x is 30
        // plus a scaled 5.
        label.setX(textGroup.getWidth() /2 + AssetConfig.scale(5));
        label.setY(AssetConfig.scale(8));
        icon.setY(AssetConfig.scale(4));
        icon.setX(AssetConfig.scale(-5));
        textGroup.addActor(icon);
        textGroup.addActor(label);
        container.add(textGroup).left().padLeft(AssetConfig.scale(3)).padBottom(AssetConfig.scale(-4));
        this.add(container);

    }

}
