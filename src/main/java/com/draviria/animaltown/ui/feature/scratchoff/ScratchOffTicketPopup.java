/*
 * Runs a scratch-off ticket mini-game popup. Four tickets sit in a two-by-two grid on the left.
 * The right side shows the owned ticket count, three buy buttons built from the first three
 * scratch plans, and an expiry note. A drag over a ticket while tickets remain claims that ticket
 * and spends one; its texture is copied into the ScratchImage frame buffer and its actor is
 * hidden, and later drags draw the scratch pattern and strike nearby sample points. Once at most
 * 40% of that ticket's sample points are left, a tap grants the reward drawn in advance and resets
 * the grid with a fresh draw. The static checkandActivate schedules the popup during the sale
 * window.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.draviria.adnetwork.AdPlacement;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.WidgetActivity;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.sale.PlayerSegmentationSaleSystem;
import com.draviria.animaltown.sale.SaleSystem;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConfirmationPopUp;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableContainer;
import com.draviria.core.ui.basic.VerticalContainer;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.button.CompositeButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScratchOffTicketPopup extends GenericMiniGamePopup implements ITouchListener {
    /**
     * Ids of the PopupDefinition assets; the pre-program one is used when player segmentation
     * reports PRE_PROGRAM.
     */
    public static String SCRATCH_OFF_TICKET_POPUP_ID = "scratc_off_ticket_popup";
    public static String SCRATCH_OFF_TICKET_POPUP_ID_PREPROGRAM = "scratc_off_ticket_popup_preprogram";

    /**
     * Preference holding the time the popup was last scheduled, as a decimal string;
     * checkandActivate reads it for throttling and writes it after scheduling.
     */
    private static String SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY = "scratchoff_ticket_pref";
    /**
     * Indexes 0, 1 and 2 back the three buy buttons, and the first plan's gold cost picks the
     * currency for all of them.
     */
    protected List<Plan> plans = null;
    /**
     * Drawn over the three tickets that are not being scratched while one is in progress.
     */
    UiAsset ticket_cover;
    /**
     * Drawn over the ticket area when no ticket is in progress and none are owned.
     */
    UiAsset FBO_Shade;
    /**
     * The four ticket textures; every per-ticket group of fields uses the order top-left,
     * top-right, bottom-left, bottom-right, and the offset fields mark them with no suffix, then
     * 1, 2 and 3.
     */
    TextureAsset topLeftTextureAsset;
    TextureAsset topRightTextureAsset;
    TextureAsset bottomLeftTextureAsset;
    TextureAsset bottomRightTextureAsset;
    /**
     * Actors showing the untouched tickets; the one being scratched is hidden while its copy lives
     * in the frame buffer.
     */
    ScratchTextureAssetImage topLeftTA;
    ScratchTextureAssetImage topRightTA;
    ScratchTextureAssetImage bottomLeftTA;
    ScratchTextureAssetImage bottomRightTA;
    Label ticketCountLabel;
    /**
     * Built on the first reward draw from the reward probabilities and reused for every later
     * draw.
     */
    DistributedProbabilityModel dpm;
    /**
     * Static, so each new popup overwrites it; it goes out as session_id with purchases, ticket
     * use, rewards and getExtraParams.
     */
    public static Long sessionId = 0L;
    /**
     * Currency for all three buy buttons, set in initializePopup from the first plan.
     */
    private DbResource.Resource resource = DbResource.Resource.GOLD;
    /**
     * Region of the scratch frame buffer, drawn at the batch origin every frame after the actors.
     */
    private TextureRegion fboRegion = null;
    ScratchImage scratchImage = null;
    /**
     * Ticket size; both the hit tests and the sample-point layout use it.
     */
    int ticketWidth = (int) AssetConfig.scale(164);
    int ticketHeight = (int) AssetConfig.scale(158);
    /**
     * At a scale factor of 1 the grid is top-left (52, 210), top-right (216, 210), bottom-left
     * (52, 52) and bottom-right (216, 52), with the top row one ticket height above the bottom
     * row.
     */
    int xoffsetFBO = (int) AssetConfig.scale(52);
    int xoffsetFBO1 = xoffsetFBO + ticketWidth;
    int xoffsetFBO2 = xoffsetFBO;
    int xoffsetFBO3 = xoffsetFBO + ticketWidth;
    /**
     * The y offsets are built from xoffsetFBO, so both rows shift with the horizontal margin.
     */
    int yoffsetFBO = xoffsetFBO + ticketHeight;
    int yoffsetFBO1 = xoffsetFBO + ticketHeight;
    int yoffsetFBO2 = xoffsetFBO;
    int yoffsetFBO3 = xoffsetFBO;
    /**
     * Position of the left container in the popup; reward containers subtract it to get
     * coordinates local to that container.
     */
    int leftContainerOffsetx = (int) AssetConfig.scale(45);
    int leftContainerOffsety = (int) AssetConfig.scale(30);
    /**
     * Subtracted from the ticket size when laying out sample points; at 0 the points span the
     * whole ticket.
     */
    int patternOffset = 0;
    /**
     * Local mirror of the owned ticket count: it drops by one when a ticket is claimed and rises
     * with purchases, and it gates both scratching and the shade.
     */
    int ticketCount = 0;
    ScratchContainer leftContainer = null;
    int rightContainerWidth = (int) AssetConfig.scale(350);
    int rightContainerHeight = (int) AssetConfig.scale(380);
    /**
     * Sample points for each ticket as parallel Float lists, where index i of the x list pairs
     * with index i of the y list, in popup coordinates; fillCoordinateForAllFBO fills them once.
     */
    ArrayList fboX = new ArrayList();
    ArrayList fboY = new ArrayList();
    ArrayList fbo1X = new ArrayList();
    ArrayList fbo1Y = new ArrayList();
    ArrayList fbo2X = new ArrayList();
    ArrayList fbo2Y = new ArrayList();
    ArrayList fbo3X = new ArrayList();
    ArrayList fbo3Y = new ArrayList();
    /**
     * This initializer runs before the constructor body, so the reward table follows the
     * pre-program state at construction time.
     */
    List<FeatureReward> featuredRewards = getRewards();
    /**
     * While a doober is showing and not yet DISAPPEARING, drags are ignored so a new ticket can't
     * be claimed during the reward animation.
     */
    PopUpDoober popUpDoober = null;
    /**
     * NONE between tickets; otherwise the ticket being scratched, set by setScratchingTicket and
     * reset after the reward is collected.
     */
    TicketPosition scratchingTicket = TicketPosition.NONE;

    /**
     * Turns true once the reward container for the current ticket has been added, so it is added
     * only once per ticket.
     */
    boolean anyTicketScratched = false;
    /**
     * The reward already drawn for the next ticket; the reward container shows it, and collecting
     * grants exactly it.
     */
    FeatureReward featureReward = null;
    /**
     * Working copies of the current ticket's sample points: null until the first scratch stroke,
     * then shrinking as points are struck, and null again after the reward.
     */
    ArrayList unscratchedPointsX = null;
    ArrayList unscratchedPointsY = null;
    /**
     * In unscaled units; it is scaled when offsetting the drawn pattern from the touch point.
     */
    int scratchRadius = 16;
    IUiResource<ScratchFeatureConfig> uiResource;
    /**
     * Default to UiText strings; a found PopupDefinition replaces both.
     */
    private String title;
    private String desc;

    public ScratchOffTicketPopup(UiAsset background, UiResource resource, String onSound, String offSound) {
        super(background, WidgetId.SCRATCH_OFF_TICKET_POPUP, onSound, offSound);
        // Registers the popup's listener on itself and routes its touch callbacks here, which is
        // how drags reach onTouchDragged.
        this.addListener(getListener());
        getListener().setTouchListener(this);
        uiResource = resource;
        title = UiText.PICK_YOUR_PRIZE.getText();
        desc = UiText.SCRATCH_OFF_INTRO.getText();
        PopupDefinition popupDefinition;
        // Pre-program players get the pre-program definition; everyone else gets the regular one.
        if (PlayerSegmentationSaleSystem.getUserState() == PlayerSegmentationSaleSystem.UserState.PRE_PROGRAM) {
            popupDefinition = AssetHelper.getInstance(PopupDefinition.class, SCRATCH_OFF_TICKET_POPUP_ID_PREPROGRAM);
        } else {
            popupDefinition = AssetHelper.getInstance(PopupDefinition.class, SCRATCH_OFF_TICKET_POPUP_ID);
        }
        if (popupDefinition != null) {
            title = popupDefinition.title;
            desc = popupDefinition.description;
            // Each ";"-separated entry of announcerImage goes into resource.ticketImages in order,
            // so "a;b;c" fills indexes 0 to 2; the array needs a slot for every entry.
            String images[] = popupDefinition.announcerImage.split(";");
            int position = 0;
            for (String image : images) {
                resource.ticketImages[position++] = image;
            }
        }
        // initializePopup throws RuntimeException when no plans exist, so construction fails;
        // checkandActivate catches that and skips scheduling.
        initializePopup();
        sessionId = Utility.getCurrentEpochTime();
    }

    // Sample points spread over a ticket; scratching removes them to measure how much is uncovered
    public void fillArrayList(ArrayList xArray, ArrayList yArray, int width, int height, int xoffset, int yoffset) {
        // width / 5 is integer division done before the float conversion, so a 164 by 158 ticket
        // gets insets of 32 and 31. The points are the four inset corners, then the centre and the
        // four inset edge midpoints, then eight points between the centre and the inset edges: 17
        // in all.
        float spaceXAxis = width / 5;
        float spaceYAxis = height / 5;
        xArray.add(xoffset + spaceXAxis);
        yArray.add(yoffset + spaceYAxis);
        xArray.add(xoffset + width - spaceXAxis);
        yArray.add(yoffset + height - spaceYAxis);
        xArray.add(xoffset + width - spaceXAxis);
        yArray.add(yoffset + spaceYAxis);
        xArray.add(xoffset + spaceXAxis);
        yArray.add(yoffset + height - spaceYAxis);
        // For the bottom-left ticket at (52, 52) and scale 1: a = 134 and b = 131, the inset
        // columns are 84 and 184, and the inset rows are 83 and 179.
        float a = (xoffset + xoffset + width) / 2.0F;
        float b = (yoffset + yoffset + height) / 2.0F;
        xArray.add(a);
        yArray.add(b);
        xArray.add(a);
        yArray.add(yoffset + height - spaceYAxis);
        xArray.add(xoffset + width - spaceXAxis);
        yArray.add(b);
        xArray.add(a);
        yArray.add(yoffset + spaceYAxis);
        xArray.add(xoffset + spaceXAxis);
        yArray.add(b);
        // Same example: firstputX = 109, firstputY = 107, secondputX = 159 and secondputY = 155,
        // so the points fall on columns 84, 109, 134, 159 and 184.
        float firstputX = (xoffset + a + spaceXAxis) / 2;
        xArray.add(firstputX);
        float firstputY = (yoffset + b + spaceYAxis) / 2;
        yArray.add(firstputY);
        float secondputX = (xoffset + width + a - spaceXAxis) / 2;
        xArray.add(secondputX);
        float secondputY = (yoffset + height + b - spaceYAxis) / 2;
        yArray.add(secondputY);
        xArray.add(secondputX);
        yArray.add(firstputY);
        xArray.add(firstputX);
        yArray.add(secondputY);
        // (a + a) / 2 equals a, so the last points reuse the centre column.
        float xfirstmidPoint = (a + a) / 2;
        xArray.add(xfirstmidPoint);
        yArray.add(secondputY);
        xArray.add(secondputX);
        yArray.add(b);
        xArray.add(firstputX);
        yArray.add(b);
        xArray.add(xfirstmidPoint);
        yArray.add(firstputY);
    }

    /**
     * A list pair is filled only while empty, so repeated calls add no duplicate points.
     */
    public void fillCoordinateForAllFBO() {
        if (fboX.size() == 0 && fboY.size() == 0) {
            fillArrayList(fboX, fboY, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO, yoffsetFBO);
        }

        if (fbo1X.size() == 0 && fbo1Y.size() == 0) {
            fillArrayList(fbo1X, fbo1Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO1, yoffsetFBO1);
        }

        if (fbo2X.size() == 0 && fbo2Y.size() == 0) {
            fillArrayList(fbo2X, fbo2Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO2, yoffsetFBO2);
        }

        if (fbo3X.size() == 0 && fbo3Y.size() == 0) {
            fillArrayList(fbo3X, fbo3Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO3, yoffsetFBO3);
        }
    }

    protected void initializePopup() {
        initTitleAndCloseButton(title, (int) AssetConfig.scale(417), (int) this.getWidth(), UiAsset.CLOSE_BUTTON, true, uiResource.getLabelStyleName(ScratchFeatureConfig.TITLE_LABEL_STYLE), false);
        // Plan names follow the same pre-program split as the reward table.
        if (!SaleSystem.isPreProgramUser()) {
            plans = AssetHelper.getPlansWithName("scratch_ticket");
        } else {
            plans = AssetHelper.getPlansWithName("scratch_ticket_preprogram");
        }
        // With no plans the buy buttons can't be built; the exception is logged and rethrown, so
        // the popup is never constructed.
        if (plans == null || plans.size() == 0) {
            AndroidCustomLogger.getInstance().handleException(new Exception("Unreachable Code: plans for scratch are notaddded in : " + Config.LOCALE_CODE), LogEventType.SCRATCH_OFF);
            throw new RuntimeException("no plans for scratch off sale");
        }

        if (plans != null && plans.size() > 0) {
            // A gold cost above zero on the first plan means gold for every button; otherwise the
            // axe resource is used.
            if (plans.get(0).getCostGold() > 0) {
                resource = DbResource.Resource.GOLD;
            } else {
                resource = DbResource.Resource.AXE;
            }
        }

        FBO_Shade = uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE);
        // Both textures are marked non-disposable here; the close path marks them disposable
        // again.
        FBO_Shade.getAsset().setAsInDisposableAsset();
        ticket_cover = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER);
        ticket_cover.getAsset().setAsInDisposableAsset();
        setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset());
        setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset());
        setRequiredAsset(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON));

        TextureAssetImage background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        background.setX((this.getWidth() - background.getWidth()) / 2);
        background.setY(AssetConfig.scale(Config.MARKET_BROWN_BG_Y));
        addActor(background);
        // addLeftContainer draws the first reward and addRightContainer reads plans and resource,
        // so both must come after the plan and currency setup above.
        addLeftContainer();
        addRightContainer();
        // Points must exist before the first drag, because checkAndRemoveCoordinates copies them
        // when scratching starts.
        fillCoordinateForAllFBO();
    }

    public void showTicketCount(VerticalContainer container) {
        // Resets the local count from the stored collectable count each time the count row is
        // built.
        ticketCount = User.getCollectableCount("scratchticketcollectable");
        Label yourTixetsLabel = new Label(UiText.TICKET_REMAINING.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE));
        Container ticketsCountContainer = new Container();
        ticketsCountContainer.add(yourTixetsLabel).padTop(AssetConfig.scale(3));
        TextureAsset ticketIcon = uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON);
        ticketIcon.load();
        TextureAssetImage ticketImage = new TextureAssetImage(ticketIcon);
        ticketsCountContainer.add(ticketImage).padLeft(AssetConfig.scale(0)).padTop(AssetConfig.scale(3));
        ticketCountLabel = new Label("" + ticketCount, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE));
        ticketsCountContainer.add(ticketCountLabel).padLeft(AssetConfig.scale(-98)).padTop(AssetConfig.scale(3));
        container.add(ticketsCountContainer).height(AssetConfig.scale(70));

        // Uses desc, which may come from the PopupDefinition set in the constructor.
        IntlLabel ticketDesc = new IntlLabel(desc, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_DESC), true);
        ticketDesc.setWrap(true);
        ticketDesc.setAlignment(Align.center);
        container.add(ticketDesc).width(AssetConfig.scale(350));
    }

    @Override
    public Map<String, String> getExtraParams(boolean isPurchaseEvent) {
        // Returns a fresh map holding only the session id, whatever isPurchaseEvent is.
        Map<String, String> extraParams = new HashMap();
        extraParams.put("session_id", "" + sessionId);
        return extraParams;
    }

    public FeatureReward getFeatureReward() {
        // The probability model is built only while no reward has been drawn, so the reward list
        // is read once per popup.
        if (featureReward == null) {
            List<Float> probabalitiyList = new ArrayList<>();
            for (FeatureReward reward : featuredRewards) {
                probabalitiyList.add(reward.probability);
            }
            dpm = new DistributedProbabilityModel(probabalitiyList, true);
        }
        // Draws a new index on every call, so each call replaces the held reward, including one
        // already shown.
        featureReward = featuredRewards.get(dpm.getNextIndex());
        return featureReward;
    }

    public void addLeftContainer() {
        // The first call builds the frame buffer, container and ticket actors; later calls only
        // show the tickets again and draw a new reward.
        if (scratchImage == null) {
            TextureAsset patterntextureasset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN);
            patterntextureasset.load();
            // The ScratchImage is built from the scratch pattern texture, and its frame buffer
            // region is kept for draw.
            scratchImage = new ScratchImage(patterntextureasset.getTexture(), patterntextureasset.getWidth(), patterntextureasset.getHeight());
            fboRegion = scratchImage.getFBORegion();
            leftContainer = new ScratchContainer(uiResource.getUiAsset(ScratchFeatureConfig.TICKETS_BG));
            // The container's listener is this popup, so its clicks go to click.
            leftContainer.setListener(this);
            leftContainer.setX(leftContainerOffsetx);
            leftContainer.setY(leftContainerOffsety);
            addActor(leftContainer);

            topLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
            topRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
            bottomLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
            bottomRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
            topLeftTA = new ScratchTextureAssetImage(topLeftTextureAsset);
            topRightTA = new ScratchTextureAssetImage(topRightTextureAsset);
            bottomLeftTA = new ScratchTextureAssetImage(bottomLeftTextureAsset);
            bottomRightTA = new ScratchTextureAssetImage(bottomRightTextureAsset);
            // Each actor sits at its ticket offset; the hit tests in setScratchingTicket use the
            // same offsets.
            topLeftTA.setX(xoffsetFBO);
            topLeftTA.setY(yoffsetFBO);
            addActor(topLeftTA);
            topRightTA.setX(xoffsetFBO1);
            topRightTA.setY(yoffsetFBO1);
            addActor(topRightTA);
            bottomLeftTA.setX(xoffsetFBO2);
            bottomLeftTA.setY(yoffsetFBO2);
            addActor(bottomLeftTA);
            bottomRightTA.setX(xoffsetFBO3);
            bottomRightTA.setY(yoffsetFBO3);
            addActor(bottomRightTA);
        }
        // Restores all four, including the one hidden while it was being scratched.
        topLeftTA.setVisible(true);
        topRightTA.setVisible(true);
        bottomLeftTA.setVisible(true);
        bottomRightTA.setVisible(true);
        // The reward for the next ticket is drawn now, before any scratching.
        featureReward = getFeatureReward();
    }

    public int getScratchImageX(TicketPosition position) {
        // NONE maps to 0, just as getScratchImageY does.
        int imageX = 0;
        switch (position) {
            case TOPLEFT:
                imageX = xoffsetFBO;
                break;
            case TOPRIGHT:
                imageX = xoffsetFBO1;
                break;
            case BOTTOMLEFT:
                imageX = xoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                imageX = xoffsetFBO3;
                break;
            default:
                break;
        }
        return imageX;
    }

    private TextureAsset getScratchTextureAsset(TicketPosition position) {
        switch (position) {
            case TOPRIGHT:
                return topRightTextureAsset;
            case BOTTOMLEFT:
                return bottomLeftTextureAsset;
            case BOTTOMRIGHT:
                return bottomRightTextureAsset;
            // NONE also lands here and yields the top-left texture.
            default:
                return topLeftTextureAsset;
        }
    }

    public int getScratchImageY(TicketPosition position) {
        int imageY = 0;
        switch (position) {
            case TOPLEFT:
                imageY = yoffsetFBO;
                break;
            case TOPRIGHT:
                imageY = yoffsetFBO1;
                break;
            case BOTTOMLEFT:
                imageY = yoffsetFBO2;
                break;
            case BOTTOMRIGHT:
                imageY = yoffsetFBO3;
                break;
            default:
                break;
        }
        return imageY;
    }

    public void addRightContainer() {
        // Filled top to bottom: ticket count and description, three buy buttons, then the expiry
        // label.
        VerticalContainer rightContainer = new VerticalContainer(rightContainerWidth, rightContainerHeight);
        rightContainer.setListener(this);
        rightContainer.setX(AssetConfig.scale(420));
        rightContainer.setY(AssetConfig.scale(25));
        addActor(rightContainer);
        showTicketCount(rightContainer);
        addPurchaseTicketsWindow(rightContainer);
        Label expireTimeLabel = new Label(UiText.TICKET_EXPIRE.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.EXPIRE_LSN));
        rightContainer.add(expireTimeLabel);
    }

    /**
     * Reads plans 0, 1 and 2 without a size check, so fewer than three plans throws an
     * IndexOutOfBoundsException here.
     */
    public void addPurchaseTicketsWindow(VerticalContainer rightContainer) {
        UiAsset buyButtonAsset = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET));
        buyButtonAsset.getAsset().autoCalculateDimensions = true;
        LabelStyleName labelStyleName = uiResource.getLabelStyleName(ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE);
        TextButtonStyleName buttonStyleName = uiResource.getTextButtonStyleName(ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE);
        // Defaults to the first item, but the last item whose type is "collectableid" wins,
        // because the loop has no break.
        PlanItem planItem = plans.get(0).getPlanItems().get(0);
        for (PlanItem planItem1 : plans.get(0).getPlanItems()) {
            if (planItem1.itemType.equals("collectableid")) {
                planItem = planItem1;
            }
        }
        int quantity = planItem.getQuantity();
        // The plural text is used above one ticket; "#" becomes the quantity, so quantity 5 shows
        // with 5 in place of "#".
        String buttonText = quantity > 1 ? UiText.TICKETS_BUTTON_TEXT.getText() : UiText.TICKET_BUTTON_TEXT.getText();
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(labelStyleName);
        TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(buttonStyleName);
        // The currency icon asset is the uppercased currency name plus "_BUY_BUTTON"; the cost
        // label comes from getCost, so every button shows the same currency.
        CompositeButton buyButton = new CompositeButton(null, buyButtonAsset, labelStyle, UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), style, WidgetId.PURCHASE_SCRATCH_TICKET1, WidgetId.LABEL_NAME, WidgetId.PURCHASE_SCRATCH_TICKET1, "" + getCost(plans.get(0)), buttonText.replace("#", "" + quantity), this, false);
        rightContainer.add(new TransformableContainer(buyButton)).space(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-6));
        buyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(0)).padRight(AssetConfig.scale(20));
        buyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        buyButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(10));

        // Same item choice and button setup for the second plan.
        planItem = plans.get(1).getPlanItems().get(0);
        for (PlanItem planItem1 : plans.get(1).getPlanItems()) {
            if (planItem1.itemType.equals("collectableid")) {
                planItem = planItem1;
            }
        }
        quantity = planItem.getQuantity();
        buttonText = quantity > 1 ? UiText.TICKETS_BUTTON_TEXT.getText() : UiText.TICKET_BUTTON_TEXT.getText();
        buyButton = new CompositeButton(null, buyButtonAsset, labelStyle, UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), style, WidgetId.PURCHASE_SCRATCH_TICKET2, WidgetId.LABEL_NAME, WidgetId.PURCHASE_SCRATCH_TICKET2, "" + getCost(plans.get(1)), buttonText.replace("#", "" + quantity), this, false);
        buyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(0)).padRight(AssetConfig.scale(20));
        buyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        buyButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(7));
        rightContainer.add(new TransformableContainer(buyButton)).space(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-6));

        // Same again for the third plan.
        planItem = plans.get(2).getPlanItems().get(0);
        for (PlanItem planItem1 : plans.get(2).getPlanItems()) {
            if (planItem1.itemType.equals("collectableid")) {
                planItem = planItem1;
            }
        }
        quantity = planItem.getQuantity();
        buttonText = quantity > 1 ? UiText.TICKETS_BUTTON_TEXT.getText() : UiText.TICKET_BUTTON_TEXT.getText();
        buyButton = new CompositeButton(null, buyButtonAsset, labelStyle, UiAsset.getAssetByName(Utility.toUpperCase(resource.getAbsoluteName()) + "_BUY_BUTTON"), style, WidgetId.PURCHASE_SCRATCH_TICKET3, WidgetId.LABEL_NAME, WidgetId.PURCHASE_SCRATCH_TICKET3, "" + getCost(plans.get(2)), buttonText.replace("#", "" + quantity), this, false);
        buyButton.getMainLabelCell().expand().padBottom(AssetConfig.scale(22)).padLeft(AssetConfig.scale(0)).padRight(AssetConfig.scale(20));
        buyButton.getSubButtonCell().padLeft(AssetConfig.scale(10)).padTop(AssetConfig.scale(2)).width(AssetConfig.scale(100)).height(AssetConfig.scale(45)).padBottom(AssetConfig.scale(17));
        buyButton.getSubButtonCell().getWidget().getCells().get(0).padLeft(AssetConfig.scale(25)).padBottom(AssetConfig.scale(7));
        rightContainer.add(new TransformableContainer(buyButton)).space(AssetConfig.scale(6)).padBottom(AssetConfig.scale(-6));
    }

    public void checkAndPurchase(Plan plan) {
        // Starts from a fresh resource-difference map, so only the cost entry set below is
        // charged.
        Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
        int cost = getCost(plan);
        // Picks the ticket item the same way as the buy buttons, so the quantity granted matches
        // the button text.
        PlanItem planItem = plan.getPlanItems().get(0);
        for (PlanItem planItem1 : plan.getPlanItems()) {
            if (planItem1.itemType.equals("collectableid")) {
                planItem = planItem1;
            }
        }
        int collectableExchangeQuantity = planItem.getQuantity();
        // With enough currency the purchase goes ahead; otherwise the JamPopup below is shown for
        // the missing currency.
        if (User.getResourceCount(resource) >= cost) {
            // Example: a cost of 50 with 3 tickets and 2 owned stores -50 for the currency, tells
            // the server 3 were added for a new total of 5, and updates the local map to 5.
            resourceDifferenceMap.put(resource, 0 - cost);
            int collectableOldCount = User.getCollectableCount("scratchticketcollectable");
            Map<String, String> extraParams = new HashMap();
            extraParams.put("session_id", "" + sessionId);
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "scratchticketcollectable", collectableExchangeQuantity, (collectableOldCount + collectableExchangeQuantity), resourceDifferenceMap, true, extraParams);
            // The local count is updated alongside the server call, so the label can refresh at
            // once.
            User.getCollectables().put("scratchticketcollectable", (collectableOldCount + collectableExchangeQuantity));
            User.updateResourceCount(resourceDifferenceMap);
            ticketCount += collectableExchangeQuantity;
            refreshTicketCount();
        } else {
            // The JamPopup gets the currency and the full cost, not the shortfall.
            JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.SCRATCH_TICKETS, "", "");
        }
    }

    @Override
    public void click(IWidgetId id) {
        switch ((WidgetId) id) {
            case SCRATCH_REWARD:
                // Reward only once a scratch has started and enough sample points were uncovered
                if (unscratchedPointsX == null || unscratchedPointsX.size() > ((fboX.size()) * 0.40)) {
                    return;
                }
                if (!id.equals(WidgetId.HUD_RETURN_HOME_BUTTON)) {
                    QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, id, WidgetActivity.CLICK);
                }
                // The ticket was already spent when scratching began; this step only grants the
                // reward and starts the doober.
                deductCostAndGiveReward();
                // The ticket's copy is removed from the frame buffer at the same stage position it
                // was added at.
                Vector2 fboPosition = localToStageCoordinates(new Vector2(getScratchImageX(scratchingTicket), getScratchImageY(scratchingTicket)));
                scratchImage.removeAssetFromFBO(getScratchTextureAsset(scratchingTicket), (int) fboPosition.x, (int) fboPosition.y);
                // Clearing drops the reward container; the resets below let the next drag claim a
                // ticket.
                leftContainer.clear();
                scratchingTicket = TicketPosition.NONE;
                anyTicketScratched = false;
                unscratchedPointsX = null;
                unscratchedPointsY = null;
                // Shows all tickets again and draws the next reward.
                addLeftContainer();
                break;
            case CLOSE_BUTTON:
                // With a ticket in progress a ConfirmationPopUp is raised; the break keeps this
                // popup open.
                if (!scratchingTicket.equals(TicketPosition.NONE)) {
                    PopupGroup.getInstance().addPopUp(new ConfirmationPopUp(this));
                    break;
                }
                // no ticket in progress: close right away
            case CONFIRM_CLOSE:
                // Frees the frame buffer and hands both textures back to disposal, reversing
                // initializePopup.
                scratchImage.dispose();
                uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset().setAsDisposableAsset();
                uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset().setAsDisposableAsset();
                stash(true);
                // Requests an ad for the mini-game completion placement after stashing.
                KiwiGame.deviceApp.fetchAd(AdPlacement.MINIGAME_COMPLETE);
                break;
            case PURCHASE_SCRATCH_TICKET1:
                // Each buy button maps to the plan at the same index used to build it.
                checkAndPurchase(plans.get(0));
                break;
            case PURCHASE_SCRATCH_TICKET2:
                checkAndPurchase(plans.get(1));
                break;
            case PURCHASE_SCRATCH_TICKET3:
                checkAndPurchase(plans.get(2));
                break;
        }
    }

    public void deductCostAndGiveReward() {
        Map<String, String> params = new HashMap<>();
        params.put("session_id", "" + sessionId);
        // The position key holds the lowercase ticket name, such as "topleft".
        params.put("position", scratchingTicket.name().toLowerCase());
        params.put("category", "scratchoff_ticket");
        // A resource reward is sent to the server and added locally; a collectable reward goes
        // through User.addCollectableCount with the same params.
        if (featureReward.rewardType.equals("resource")) {
            DbResource dbResource = AssetHelper.getDbResource(featureReward.reward);
            Map<DbResource.Resource, Integer> resourceDiff = User.getNewResourceDifferenceMap();
            resourceDiff.put(dbResource.getResource(), featureReward.quantity);
            ServerApi.takeAction(ServerAction.SCRATCH_OFF_TICKET, resourceDiff, params, true);
            User.updateResourceCount(dbResource.getResource(), featureReward.quantity);
        } else if (featureReward.rewardType.equals("collectable")) {
            User.addCollectableCount(AssetHelper.getCollectableById(featureReward.reward), featureReward.quantity, null, params);
        }
        // The doober starts from the popup's centre; onTouchDragged ignores drags until it is
        // disappearing.
        popUpDoober = PopUpDoober.getDoober(featureReward.getReward(), featureReward.quantity, this);
        popUpDoober.popupDoober();
        popUpDoober.setInitialPosition((int) this.getWidth() / 2, (int) this.getHeight() / 2);
        onGamePlayed();
    }

    public void refreshTicketCount() {
        // Shows the local count, which may differ from the stored count if a reduction failed.
        ticketCountLabel.setText("" + ticketCount);
    }

    @Override
    public void onTap(InputEvent event, float x, float y, int pointer) {
    }

    @Override
    public boolean onTouchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Accepts every touch-down; for scene2d listeners this lets the later drag events, which
        // do the scratching, arrive.
        return true;
    }

    @Override
    public void onTouchUp(InputEvent event, float x, float y, int pointer, int button) {
    }

    private List<FeatureReward> getRewards() {
        // Pre-program players draw from their own reward table.
        if (SaleSystem.isPreProgramUser()) {
            return AssetHelper.getFeaturedRewards("scratch_off_ticket_preprogram");
        }
        return AssetHelper.getFeaturedRewards("scratch_off_ticket");
    }

    public void checkAndRemoveCoordinates(int x, int y, int radius) {
        // The first stroke on a ticket copies that ticket's 17 points; they stay until the reward
        // resets them to null.
        if (unscratchedPointsX == null && unscratchedPointsY == null) {
            unscratchedPointsX = new ArrayList();
            unscratchedPointsY = new ArrayList();
            switch (scratchingTicket) {
                case TOPLEFT:
                    unscratchedPointsX.addAll(fboX);
                    unscratchedPointsY.addAll(fboY);
                    break;
                case TOPRIGHT:
                    unscratchedPointsX.addAll(fbo1X);
                    unscratchedPointsY.addAll(fbo1Y);
                    break;
                case BOTTOMLEFT:
                    unscratchedPointsX.addAll(fbo2X);
                    unscratchedPointsY.addAll(fbo2Y);
                    break;
                case BOTTOMRIGHT:
                    unscratchedPointsX.addAll(fbo3X);
                    unscratchedPointsY.addAll(fbo3Y);
                    break;
            }
        }
        // The two iterators advance together, so each x stays paired with its y, and removal goes
        // through both.
        Iterator tempxIterator = unscratchedPointsX.iterator();
        Iterator tempyIterator = unscratchedPointsY.iterator();
        while (tempxIterator.hasNext()) {
            float tempx = (Float) tempxIterator.next();
            float tempy = (Float) tempyIterator.next();
            float a = tempx - x;
            float b = tempy - y;
            // Squared distance against the squared radius avoids a square root. Example: a touch
            // at (134, 131) on the bottom-left ticket strikes the centre and the four points 24 or
            // 25 away, but not (109, 107), whose squared distance is 1201 > 625.
            float c = (a * a) + (b * b);
            if (c <= radius * radius) {
                tempxIterator.remove();
                tempyIterator.remove();
            }
        }
    }

    @Override
    public void onTouchDragged(InputEvent event, float x, float y, int pointer) {
        // Scratching needs either owned tickets or a ticket already in progress, so an active
        // ticket can be finished after the count reaches zero.
        if (ticketCount > 0 || scratchingTicket != TicketPosition.NONE) {
            // Claims a ticket only when no doober is showing or the current one is disappearing.
            if (popUpDoober == null || popUpDoober.currentState.equals(Doober.DooberState.DISAPPEARING)) {
                setScratchingTicket(x, y);
            } else {
                return;
            }
        } else {
            return;
        }

        // The reward container is added under the ticket on the first drag after it is claimed.
        if (scratchingTicket != TicketPosition.NONE && !anyTicketScratched) {
            leftContainer.initSctrachContainer(scratchingTicket);
            anyTicketScratched = true;
        }

        if (scratchingTicket != TicketPosition.NONE) {
            // Every drag while a ticket is active scratches, including the drag that claimed it.
            drawPointInSquare(x, y);
        }
    }

    public void drawPointInSquare(float x, float y) {
        int imageX = getScratchImageX(scratchingTicket);
        int imageY = getScratchImageY(scratchingTicket);
        // Strict bounds: only touches inside the active ticket scratch, and drags over other
        // tickets do nothing.
        if (x > imageX && x < (imageX + ticketWidth) && y > imageY && y < (imageY + ticketHeight)) {
            // The pattern is drawn from the touch point moved down and left by the scaled radius,
            // then converted to stage coordinates for the frame buffer.
            Vector2 startDrawStarts = localToStageCoordinates(new Vector2(x - AssetConfig.scale(scratchRadius), y - AssetConfig.scale(scratchRadius)));
            scratchImage.drawPattern(startDrawStarts.x, startDrawStarts.y);
            // Strikes points within 25 unscaled units of the touch, whatever the scale factor.
            checkAndRemoveCoordinates((int) x, (int) y, 25);
        }
    }

    public void setScratchingTicket(float x, float y) {
        // Only one ticket at a time; once one is claimed, further calls return at once.
        if (scratchingTicket != TicketPosition.NONE) {
            return;
        }
        // The four hit rectangles touch but never overlap, so at most one of these tests matches;
        // a point exactly on a shared edge, such as x = 216 at scale 1, matches none.
        if (x > xoffsetFBO && x < (xoffsetFBO + ticketWidth) && y > yoffsetFBO && y < (yoffsetFBO + ticketHeight)) {
            scratchingTicket = TicketPosition.TOPLEFT;
            TextureAsset topleft = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
            topleft.load();
            // The frame buffer uses stage coordinates, so the ticket's corner is converted before
            // its texture is copied in.
            Vector2 fboBottomLFT = localToStageCoordinates(new Vector2(xoffsetFBO, yoffsetFBO));
            scratchImage.addAssetInFBO(topleft.getTexture(), fboBottomLFT.x, fboBottomLFT.y);
            // The actor is hidden so only the frame buffer copy is seen and scratched.
            topLeftTA.setVisible(false);
        }
        if (x > xoffsetFBO1 && x < (xoffsetFBO1 + ticketWidth) && y > yoffsetFBO1 && y < (yoffsetFBO1 + ticketHeight)) {
            scratchingTicket = TicketPosition.TOPRIGHT;
            TextureAsset topright = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
            topright.load();
            Vector2 fboBottomRGT = localToStageCoordinates(new Vector2(xoffsetFBO1, yoffsetFBO1));
            scratchImage.addAssetInFBO(topright.getTexture(), fboBottomRGT.x, fboBottomRGT.y);
            topRightTA.setVisible(false);
        }
        if (x > xoffsetFBO2 && x < (xoffsetFBO2 + ticketWidth) && y > yoffsetFBO2 && y < (yoffsetFBO2 + ticketHeight)) {
            scratchingTicket = TicketPosition.BOTTOMLEFT;
            TextureAsset bottomleft = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
            bottomleft.load();
            Vector2 fboBottomLFT = localToStageCoordinates(new Vector2(xoffsetFBO2, yoffsetFBO2));
            scratchImage.addAssetInFBO(bottomleft.getTexture(), fboBottomLFT.x, fboBottomLFT.y);
            bottomLeftTA.setVisible(false);
        }
        if (x > xoffsetFBO3 && x < (xoffsetFBO3 + ticketWidth) && y > yoffsetFBO3 && y < (yoffsetFBO3 + ticketHeight)) {
            scratchingTicket = TicketPosition.BOTTOMRIGHT;
            TextureAsset bottomright = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
            bottomright.load();
            Vector2 fboBottomRGT = localToStageCoordinates(new Vector2(xoffsetFBO3, yoffsetFBO3));
            scratchImage.addAssetInFBO(bottomright.getTexture(), fboBottomRGT.x, fboBottomRGT.y);
            bottomRightTA.setVisible(false);
        }
        // One ticket is spent the moment a ticket is claimed, locally and in the stored
        // collectables, before any reward is earned.
        if (scratchingTicket != TicketPosition.NONE) {
            ticketCount--;
            refreshTicketCount();
            try {
                Map<String, String> params = new HashMap<>();
                params.put("session_id", "" + sessionId);
                params.put("position", scratchingTicket.name().toLowerCase());
                User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), 1, null, true, params);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Order matters: actors first, then the frame buffer region over them, then the covers or
        // shade on top.
        super.draw(batch, parentAlpha);
        try {
            batch.draw(fboRegion, 0, 0, fboRegion.getRegionWidth(), fboRegion.getRegionHeight());
            HideAndShowTicketPatch(batch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void HideAndShowTicketPatch(SpriteBatch batch) {
        // With no ticket in progress, the shade is drawn only when none are owned; covers are
        // skipped.
        if (scratchingTicket == TicketPosition.NONE) {
            if (ticketCount <= 0) {
                FBO_Shade.getAsset().load();
                drawInBatch(batch, FBO_Shade.getTextureRegion(), leftContainerOffsetx - AssetConfig.scale(1), leftContainerOffsety + AssetConfig.scale(1), FBO_Shade.getWidth(), FBO_Shade.getHeight());
            }
            return;
        }
        // Each ticket except the active one gets a cover.
        if (scratchingTicket != TicketPosition.TOPLEFT) {
            drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO, yoffsetFBO, ticket_cover.getWidth(), ticket_cover.getHeight());
        }
        if (scratchingTicket != TicketPosition.TOPRIGHT) {
            drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO1, yoffsetFBO1, ticket_cover.getWidth(), ticket_cover.getHeight());
        }
        if (scratchingTicket != TicketPosition.BOTTOMLEFT) {
            drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO2, yoffsetFBO2, ticket_cover.getWidth(), ticket_cover.getHeight());
        }
        if (scratchingTicket != TicketPosition.BOTTOMRIGHT) {
            drawInBatch(batch, ticket_cover.getTextureRegion(), xoffsetFBO3, yoffsetFBO3, ticket_cover.getWidth(), ticket_cover.getHeight());
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Lists every texture the popup draws, including the four ticket textures and the scratch
        // pattern.
        setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset(),
                uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset(),
                uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2),
                uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3));
    }

    public static void clearAllScratchTickets() {
        try {
            // Reduces by the whole current count, bringing the ticket collectable to zero.
            User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), User.getCollectableCount("scratchticketcollectable"), null, true, null);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
    }

    public static void checkandActivate() {
        // Without GL20 support the scratch frame buffer can't be used, so the feature stays off.
        if (!Gdx.graphics.isGL20Available()) {
            return;
        }
        // A forced guided task blocks the popup.
        if (KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            return;
        }
        long timeNow = Utility.getCurrentEpochTimeOnServer();
        long lastAppPlayedTime = UserDailyBonus.lastAppPlayedTimeOnServer;
        // If the player was last active outside the sale window, leftover tickets are cleared
        // first.
        if (SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() > lastAppPlayedTime || SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() < lastAppPlayedTime) {
            clearAllScratchTickets();
        }
        // Inside the window the HUD icon is set up every time, even when the popup itself is
        // throttled.
        if (SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() <= timeNow
                && SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() > timeNow) {
            // A missing preference reads as 0, so the first check always passes the throttle.
            long lastPopupTime = Long.parseLong(User.getPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, "0"));
            KiwiGame.uiStage.initializeHudInUIThread(ScratchOffTicketHUDIcon.class);

            // Example: with a timer of 3600 and a last showing at T, calls before T + 3600 only
            // set up the HUD icon.
            if (timeNow < lastPopupTime + GameParameter.saleProgressiveTimer) {
                return;
            }
            ScratchOffTicketPopup scratchOffTicketPopup;
            UiResource uiResource = new UiResource();
            // A failed construction returns before the preference is written, so the next call
            // tries again.
            try {
                scratchOffTicketPopup = new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN, uiResource, "scratchoffticket", "auto");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            PopupGroup.getInstance().schedulePopup(scratchOffTicketPopup);
            // The time is stored only after scheduling succeeds.
            User.setPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, Long.toString(timeNow));
        }
    }

    private int getCost(Plan p) {
        // Any currency other than gold uses the axe cost.
        return resource == DbResource.Resource.GOLD ? p.getCostGold() : p.getCostAxe();
    }

    public static void onPopupCreationFail() {
        // Removes the HUD icon added by checkandActivate.
        KiwiGame.uiStage.removeFromHudIcons(WidgetId.SCRATCHOFF_TICKET_HUD_ICON);
    }

    public void drawInBatch(SpriteBatch batch, TextureRegion region, float x, float y, float w, float h) {
        // Local ticket positions are converted to stage coordinates, because the batch draws
        // outside the actor transform.
        Vector2 position = localToStageCoordinates(new Vector2(x, y));
        batch.draw(region, position.x, position.y, w, h);
    }

    /**
     * Ticket actor whose tap also fires the reward click; click still ignores it until enough
     * points are struck.
     */
    private class ScratchTextureAssetImage extends TextureAssetImage {
        public ScratchTextureAssetImage(TextureAsset backgroundTexture) {
            super(backgroundTexture);
        }

        @Override
        public void onTap(InputEvent event, float x, float y, int pointer) {
            // Taps are forwarded only once the left container exists.
            if (leftContainer != null)
                ScratchOffTicketPopup.this.click(WidgetId.SCRATCH_REWARD);
            super.onTap(event, x, y, pointer);
        }
    }

    /**
     * Background container for the tickets; it holds the reward container of the ticket being
     * scratched.
     */
    class ScratchContainer extends Container {
        ScratchContainer(UiAsset background) {
            setBackground(background);
            // At construction no ticket is in progress, so nothing is added here.
            initSctrachContainer(scratchingTicket);
        }

        /**
         * For an active ticket, adds a reward container carrying the SCRATCH_REWARD id and the
         * popup's listeners, so a tap on it reaches click.
         */
        public void initSctrachContainer(TicketPosition scratchingTicket) {
            UiAsset ticketBGAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_BACKGROUND);
            if (scratchingTicket != TicketPosition.NONE) {
                // Converts to container-local coordinates; the top-left ticket lands at (7, 180)
                // at a scale factor of 1.
                int x = getScratchImageX(scratchingTicket) - leftContainerOffsetx;
                int y = getScratchImageY(scratchingTicket) - leftContainerOffsety;
                TicketContainer tkc = new TicketContainer(ticketBGAsset, x, y);
                tkc.setTouchable(Touchable.enabled);
                tkc.setListener(getListener().getClickListener());
                tkc.addListener(getListener());
                tkc.setX(x);
                tkc.setY(y);
                addActor(tkc);
            }
        }

        class TicketContainer extends VerticalContainer {
            int xOffSet;
            int yOffSet;

            TicketContainer(UiAsset background, int x, int y) {
                super(background, WidgetId.SCRATCH_REWARD);
                this.xOffSet = x;
                this.yOffSet = y;
                initTicketContainer();
            }

            public void initTicketContainer() {
                // The label uses the resource name for a resource reward, otherwise the reward's
                // own name (a collectable's).
                String rewardName = featureReward.rewardType.equals("resource") ? DbResource.findByResourceId(featureReward.reward).getName() : featureReward.getReward().getName();
                // Shows the quantity and the uppercased name, so a quantity of 100 gives "100 "
                // followed by the name in capitals.
                Label title = new Label(featureReward.quantity + " " + rewardName.toUpperCase(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
                title.setWrap(true);
                title.setAlignment(Align.center);
                add(title).expand().width(AssetConfig.scale(150)).bottom();
                IGameItem item = featureReward.getReward();
                // The item's doober texture is used, with its default doober texture as the
                // fallback.
                TextureAssetImage icon = new TextureAssetImage(item.getDooberTextureAsset(), item.getDefaultDooberTextureAsset(), true);
                add(icon).width(AssetConfig.scale(70)).height(AssetConfig.scale(70));
                Label tabtoTakeLabel = new Label(UiText.TAP_TO_COLLECT.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
                add(tabtoTakeLabel).expand().top();
            }
        }
    }

    /**
     * NONE means no ticket is in progress; the others name the four grid positions.
     */
    public enum TicketPosition {
        NONE, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT
    }
}
