/*
 * Holds the end-of-level popup data for a grotto level. init builds a title with a close button, a
 * description, a pattern scroll pane and two big buttons: an energy-priced retry button and an
 * extra-moves button. The extra-moves image, price and resource come from the PLUS_6_COST game
 * parameter. apply calls update to choose texts and buttons, then fills the pane with found and
 * missing patterns. Each paid click charges through TowerTypeUtil.checkAndDeductCost. Only on
 * success does it call back into the parent GrottoLayoutData and stash the popup. getExtraParams
 * reports "complete" or "incomplete" using the same test as update.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.feature.grotto.TowerTypeUtil;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.uitool.views.GrottoLevelComplete;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainer;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.animaltown.util.Utility;

import java.util.List;
import java.util.Map;

public class GrottoLevelCompleteData extends UICreatorDataProvider.UICreatorContainerData {
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    private List<Pattern> finishedPatterns;
    private List<Pattern> unfinishedPatterns;

    private GrottoLayoutData parent;
    /**
     * Energy price for replaying or moving on. NEXT_BUTTON skips the charge when this is 0.
     */
    private int cost;
    /**
     * Stays 6 unless the game parameter has exactly two tokens.
     */
    private int extraMovesCost = 6;
    /**
     * Replaced only when the parameter's first token names a resource DbResource knows.
     */
    private DbResource.Resource res = DbResource.Resource.AXE;

    /**
     * Kept so update and removeMovesButtonAndAdjust can change the buttons after the widget is
     * built.
     */
    BigButtonData dataRetryButton030;
    BigButtonData dataMovesButton031;


    private final String basePath = "ui/buttons/";

    public GrottoLevelCompleteData(GrottoLayoutData parent, List<Pattern> finishedPatterns, List<Pattern> unfinishedPatterns, int cost) {
        this.finishedPatterns = finishedPatterns;
        this.unfinishedPatterns = unfinishedPatterns;
        this.parent = parent;
        this.cost = cost;
        init();
    }

    protected void init() {
        // Title = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataTitle01 = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorLabelData dataTitleLabel = new UICreatorDataProvider.UICreatorLabelData();
        dataTitleLabel.text = "So Close!";
        dataTitle01.put("TitleLabel", dataTitleLabel);
        UICreatorDataProvider.UICreatorButtonData dataCloseButton02 = new UICreatorDataProvider.UICreatorButtonData();
        dataCloseButton02.setWidgetId(WidgetId.CLOSE_BUTTON);
        dataCloseButton02.setName(WidgetId.CLOSE_BUTTON.getName());
        dataCloseButton02.buttonText = "";
        dataCloseButton02.clickListener = listener;
        dataTitle01.put("CloseButton", dataCloseButton02);
        put("Title", dataTitle01);

        // Description = UICreatorLabelData
        UICreatorDataProvider.UICreatorLabelData dataDescription02 = new UICreatorDataProvider.UICreatorLabelData();
        dataDescription02.text = "You didn't find all the patterns in this level";
        put("Description", dataDescription02);

        // PatternsPane = UICreatorScrollPaneData
        UICreatorDataProvider.UICreatorScrollPaneData dataPatternsPane03 = new UICreatorDataProvider.UICreatorScrollPaneData();
        addScrollPaneData("dataPatternsPane02", dataPatternsPane03);
        put("PatternsPane", dataPatternsPane03);

        // Buttons = UICreatorContainerData
        UICreatorDataProvider.UICreatorContainerData dataButtons04 = new UICreatorDataProvider.UICreatorContainerData();
        // The retry button always uses the energy cost image, whatever cost is.
        dataButtons04.put("retryButton", dataRetryButton030 = new BigButtonData(listener.getClickListener(), basePath + "energyCost.png", AssetConfig.scale(18)));
        String moreMoves = GameParameter.GameParam.PLUS_6_COST.getValue();
        String buttonBg = "axeCost.png";
        // Parsing example: tokens "Axe" and "8" give "axeCost.png" and extraMovesCost 8. res
        // becomes AXE if DbResource contains "Axe". Any other token count keeps axeCost.png, 6 and
        // AXE. A second token that is not a number makes Integer.parseInt throw.
        if(moreMoves != null && moreMoves != "") {
            String[] tokens = moreMoves.split(Config.P_DELIMITER);
            if(tokens.length == 2) {
                buttonBg = tokens[0].toLowerCase() + "Cost.png";
                extraMovesCost = Integer.parseInt(tokens[1]);
                if(DbResource.contains(tokens[0])) {
                    res = DbResource.Resource.valueOf(Utility.toUpperCase(tokens[0]));
                }
            }
        }

        dataButtons04.put("movesButton", dataMovesButton031 = new BigButtonData(listener.getClickListener(), basePath + buttonBg, AssetConfig.scale(10)));
        put("Buttons", dataButtons04);
    }

    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData scrollPaneData) {
        // Only the pattern pane gets an inner container. populateScrollPaneWithPatterns later adds
        // the pattern boxes into it.
        if(name.equals("dataPatternsPane02")) {
            UICreatorDataProvider.UICreatorContainerData dataContainer01 = new UICreatorDataProvider.UICreatorContainerData();
            scrollPaneData.put("container", dataContainer01);
        }
    }

    @Override
    public void apply(Container widget) {
        super.apply(widget);
        // Both steps read the built widget, so they must follow super.apply.
        update();
        populateScrollPaneWithPatterns();
    }

    // Drops the moves button and shifts the retry button towards the centre
    private void removeMovesButtonAndAdjust() {
        ((Container)getWidget().getChildren().get(3)).getChildren().get(1).remove();
        // The retry button then gets a left pad of 95 scaled units.
        dataRetryButton030.getWidget().padLeft(AssetConfig.scale(95));
    }

    private void update() {
        // Counts as complete only with at least one found pattern and no unfinished ones. Null or
        // empty lists on both sides fall through to the incomplete case.
        if(finishedPatterns != null && !finishedPatterns.isEmpty() && (unfinishedPatterns == null || unfinishedPatterns.isEmpty())) {
            setTitleAndDesc("Nice Work!", "You found all the patterns in this level");
            // On completion the retry button changes its id to NEXT_BUTTON, so click routes it to
            // the next level.
            dataRetryButton030.setTextAndCostWithWidgetId(cost, "Play Next", WidgetId.NEXT_BUTTON);
            removeMovesButtonAndAdjust();
            return;
        }

        dataRetryButton030.setTextAndCostWithWidgetId(cost, "Start Over", WidgetId.RETRY_BUTTON);
        // After a bought MORE_MOVES, click calls the parent's disableExtraMoves.
        if(parent.isEnableExtraMoves()) {
            setTitleAndDesc("Keep Playing?", "You haven't found all the patterns in this level...keep playing to find them all");
            dataMovesButton031.setTextAndCostWithWidgetId(extraMovesCost, "+6 Moves", WidgetId.MORE_MOVES);
        }
        else {
            setTitleAndDesc("So Close!", "You didn't find all the patterns in this level");
            removeMovesButtonAndAdjust();
        }
    }

    private void setTitleAndDesc(String title, String desc) {
        GrottoLevelComplete levelComplete = (GrottoLevelComplete)getWidget();
        IntlLabel titleLabel = (IntlLabel)((Container)levelComplete.getChildren().get(0)).getChildren().get(0);
        titleLabel.setText(title, false, false);
        IntlLabel descLabel = (IntlLabel)levelComplete.getChildren().get(1);
        descLabel.setText(desc, false, false);
    }

    private void populateScrollPaneWithPatterns() {
        GrottoLevelComplete levelComplete = (GrottoLevelComplete)getWidget();
        ScrollPane scrollPane = (ScrollPane) levelComplete.getChildren().get(2);

        if(finishedPatterns != null) {
            // Found patterns show their own container on PATTERN_BG. Missing ones show only an
            // empty UNFILLED_PATTERN_BG box. For example, 2 found and 1 missing gives three boxes,
            // found first, each padded 15 scaled on the right.
            for(Pattern pattern : finishedPatterns) {
                Container patternContainer = pattern.getPatternContainer();
                patternContainer.setBackground(UiAsset.PATTERN_BG);
                ((Container)((Container) (scrollPane.getWidget())).getChildren().get(0)).add(patternContainer).padRight(AssetConfig.scale(15));
            }
        }

        if(unfinishedPatterns != null) {
            for(Pattern pattern : unfinishedPatterns) {
                Container patternContainer = new Container(UiAsset.UNFILLED_PATTERN_BG);
                ((Container)((Container) (scrollPane.getWidget())).getChildren().get(0)).add(patternContainer).padRight(AssetConfig.scale(15));
            }
        }
    }

    @Override
    public void click(IWidgetId widgetId) {
        WidgetId wid = (WidgetId) widgetId;
        switch(wid) {
            case RETRY_BUTTON:
                // Charges energy for the current level; refresh(false) then replays it.
                if(TowerTypeUtil.checkAndDeductCost(DbResource.Resource.ENERGY, cost, parent.getHeadingData(), parent.getGrottoId(), parent.getLevelValue())) {
                    parent.refresh(false);
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case MORE_MOVES:
                // Adds 6 moves whatever extraMovesCost is, then turns extra moves off on the
                // parent.
                if(TowerTypeUtil.checkAndDeductCost(res, extraMovesCost, parent.getHeadingData(), 0, 0)) {
                    parent.addMoves(6);
                    parent.disableExtraMoves();
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case NEXT_BUTTON:
                // A free next level (cost 0) short-circuits the charge. Otherwise energy is
                // charged against the next level's value.
                if(cost == 0 || TowerTypeUtil.checkAndDeductCost(DbResource.Resource.ENERGY, cost, parent.getHeadingData(), parent.getGrottoId(), parent.getNextLevelValue())) {
                    parent.refresh(true);
                    ((UICreatorContainer)getWidget()).getPopup().stash();
                }
                break;
            case CLOSE_BUTTON:
                ((UICreatorContainer)getWidget()).getPopup().stash();
                // After stashing, the parent confirms and the grotto's level list is reopened with
                // this widget's name as source.
                parent.onConfirm();
                GrottoLevelLayoutData.show(parent.getGrotto(), getWidget().getWidgetId().getName());
                break;
        }
    }

    @Override
    public Map<String, String> getExtraParams(boolean reset) {
        Map<String,String> extraParams = super.getExtraParams(reset);
        // Uses the same complete test as update, so the reported sub_type matches the title shown.
        if(finishedPatterns != null && !finishedPatterns.isEmpty() && (unfinishedPatterns == null || unfinishedPatterns.isEmpty())) {
            extraParams.put("sub_type", "complete");
        }
        else {
            extraParams.put("sub_type", "incomplete");
        }
        return extraParams;
    }
}
