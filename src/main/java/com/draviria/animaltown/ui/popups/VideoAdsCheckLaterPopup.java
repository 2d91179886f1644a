/*
 * Shows a popup saying more videos are coming, with a framed message, an announcer image and an
 * earn-free button. Pressing that button logs a begin-transaction event with the player's level,
 * resource counts and energy, then stashes the popup. The close button only stashes it.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.core.assets.AssetConfig;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.utility.Size;
import com.draviria.events.EventManager;

import java.util.HashMap;
import java.util.Map;

public class VideoAdsCheckLaterPopup extends PopUp
{
    private static String           origin         = "video_ads_popup";
    /**
     * Never set outside earnFree, which fills in SILVER on first use; its lowercased name goes
     * into the logged event.
     */
    private Resource                activeResource = null;

    public VideoAdsCheckLaterPopup()
    {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.VIDEO_AD_POPUP);
        initializeLayout();
    }

    private void initializeLayout()
    {
        // Title and close button along the top, 78 scaled units below the popup's height, spanning
        // the full width.
        super.initTitleAndCloseButton(UiText.NEW_VIDEO_AD_POPUP_TITLE.getText(), (int) (getHeight() - AssetConfig.scale(78)),
                (int) (getWidth()), UiAsset.CLOSE_BUTTON_SMALL, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, false,false);
        // Inset frame of 420 by 240 scaled units placed at 55, 52. The message label and the
        // announcer image are added after it, so they draw on top of it.
        InsetSize insetSize = new InsetSize((int) AssetConfig.scale(420), (int) AssetConfig.scale(240));
        Container literatureContainer = new Container(insetSize, UiAsset.FLICK_N_WIN_INSET_NINE_PATCH);
        literatureContainer.setX(AssetConfig.scale(55));
        literatureContainer.setY(AssetConfig.scale(52));
        addActor(literatureContainer);

        // Fixed English text with its own line breaks; wrapping is also on, and the text is
        // centred both ways.
        Label detailsLabel = new Label("More videos coming shortly.\nCheck out other offers for\nfree currency.", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        detailsLabel.setAlignment(Align.center, Align.center);
        detailsLabel.setWrap(true);
        detailsLabel.setX(AssetConfig.scale(110));
        detailsLabel.setY(AssetConfig.scale(193));
        addActor(detailsLabel);

        Image flickerNwinImage = new TextureAssetImage(UiAsset.FLICK_N_WIN_ANNOUNCER);
        flickerNwinImage.setX(AssetConfig.scale(57));
        flickerNwinImage.setY(AssetConfig.scale(-22));
        addActor(flickerNwinImage);

        // Earn free container
        Container freeContainerPopup = new Container();
        // The listener is set before it is fetched and registered, so taps on the button reach
        // this popup's click.
        freeContainerPopup.setListener(this);
        freeContainerPopup.addListener(freeContainerPopup.getListener());
        // A 200 by 55 scaled button that uses the same texture for both states and sends
        // VIDEO_ADS_OFFERWALL_LINK.
        freeContainerPopup.addTextButton(new Size((int) AssetConfig.scale(200), (int) AssetConfig.scale(55)), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND,
                WidgetId.VIDEO_ADS_OFFERWALL_LINK, UiText.EARN_FREE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .expand().padRight(AssetConfig.scale(50));

        // Pinned to the bottom of its expanded cell, lifted 95 and pushed right 170 scaled units.
        this.add(freeContainerPopup).expand().bottom().padBottom(AssetConfig.scale(95)).padLeft(AssetConfig.scale(170));
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    @Override
    public void click(IWidgetId id)
    {
        // Any other id falls to the default case and is ignored.
        switch ((WidgetId) id)
        {
        case VIDEO_ADS_OFFERWALL_LINK:
            // The event is logged before the popup is stashed.
            earnFree();
            stash(true);
            break;
        case CLOSE_BUTTON:
            stash(true);
            break;
        default:
            break;
        }
    }

    private void earnFree()
    {
        // Defaults to silver so the event below always gets a resource name; SILVER is logged as
        // silver.
        if (activeResource == null)
            activeResource = Resource.SILVER;
        // Extra event data: the energy count as text, keyed by the energy resource's name.
        Map<String, String> resourceCountData = new HashMap<String, String>();
        resourceCountData.put(Resource.ENERGY.getName(), "" + User.getResourceCount(Resource.ENERGY));
        // Logs the player's XP level, then their counts of gold, silver, axe, cheer, XP and
        // happiness. After these come an empty string, a fixed provider string, the resource name,
        // null and the market tag, with the energy map last.
        EventManager.logBeginTransactionEvent(User.getLevel(DbResource.Resource.XP), User.getResourceCount(Resource.GOLD), User.getResourceCount(Resource.SILVER),
                User.getResourceCount(Resource.AXE), User.getResourceCount(Resource.CHEER), User.getResourceCount(Resource.XP), User.getResourceCount(Resource.HAPPINESS), "", "tapjoy", activeResource.name().toLowerCase(), null, "market", resourceCountData );
    }

    @Override
    public boolean isFullScreen()
    {
        return false;
    }

}
