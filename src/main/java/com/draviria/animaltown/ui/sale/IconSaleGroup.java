/*
 * Builds a sale badge as a group centred on its own origin: an icon image shifted back by half its
 * size, with discount text laid over it. Callers use the static getIconSaleGroup factories. One
 * variant shows a number plus a suffix in one style on the standard sale icon. The other shows a
 * percentage and separate offer text in their own styles on any icon and rotates the whole group.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;

public class IconSaleGroup extends Group{
	private TextureAssetImage saleIcon;
	/**
	 * The suffix is kept so updateDiscount can rebuild the label as number plus suffix.
	 */
	private String text;
	private Label discount;
	IconSaleGroup(int percentageDiscount, String text, LabelStyleName labelStyleName, float rotation) {
		saleIcon = new TextureAssetImage(UiAsset.SALE_ICON);
		// Offsetting by half the icon size puts the icon's centre at the group origin, so placing
		// the group places the badge centre; the extra scaled 2 nudges it down.
		saleIcon.setX(-UiAsset.SALE_ICON.getWidth()/2);
		saleIcon.setY(-UiAsset.SALE_ICON.getHeight()/2 - AssetConfig.scale(2));
		addActor(saleIcon);
		this.text = text;
		discount = new Label(percentageDiscount + text, KiwiGame.getSkin().getStyle(labelStyleName,true));
		discount.setX(-UiAsset.SALE_ICON.getWidth()/3 - AssetConfig.scale(3));
		discount.setY(-UiAsset.SALE_ICON.getHeight()/3 - AssetConfig.scale(5));
		addActor(discount);
	}
	public static IconSaleGroup getIconSaleGroup(int percentageDiscount, String text, LabelStyleName labelStyleName, float rotation) {
		return new IconSaleGroup(percentageDiscount, text, labelStyleName, rotation);
	}

	
	public static Group getIconSaleGroup(int discount, String offerText, LabelStyleName percentStyle, LabelStyleName textStyle,float rotation, UiAsset icon) {
		return new IconSaleGroup(discount,offerText, percentStyle, textStyle,rotation, icon);
	}
	
	IconSaleGroup(int discount, String offerText, LabelStyleName percentStyle, LabelStyleName textStyle,float rotation, UiAsset icon) {
		Label discountLabel;
		Label offerTextLabel;
		
		TextureAssetImage actor = new TextureAssetImage(icon);
		actor.setX(-icon.getWidth()/2);
		actor.setY(-icon.getHeight()/2 - AssetConfig.scale(2));
		addActor(actor);
		this.setRotation(rotation);
		
		discountLabel = new Label(discount + "%", KiwiGame.getSkin().getStyle(percentStyle, true));
		discountLabel.setX(-icon.getWidth()/3-AssetConfig.scale(4));
		// Icons taller than 80 scaled place the percent an eighth of the height below centre and
		// smaller ones a sixth; the offer text below uses a quarter or a third in the same way.
		discountLabel.setY(icon.getHeight() > AssetConfig.scale(80)? -icon.getHeight()/8: -icon.getHeight()/6);
		addActor(discountLabel);
		offerTextLabel = new Label(offerText, KiwiGame.getSkin().getStyle(textStyle, true));
		offerTextLabel.setX(-icon.getWidth()/3 +AssetConfig.scale(3));
		offerTextLabel.setY((icon.getHeight() > AssetConfig.scale(80)? -icon.getHeight()/4: -icon.getHeight()/3)+ AssetConfig.scale(2));
		addActor(offerTextLabel);
	}
	/**
	 * Rewrites the label built by the first constructor; 25 with suffix "% OFF" shows "25% OFF".
	 */
	public void updateDiscount(int percentageDiscount) {
		discount.setText(""+percentageDiscount + text);
	}
}
