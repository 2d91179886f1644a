/*
 * Drives a slide-out panel that lists the patterns a player has unlocked in one challenge. init
 * describes a title, a container with a scroll pane and a hint label, a toggle button with its own
 * label, and a count label. The unlocked ids come from a user preference keyed by challengeId and
 * stored as one delimited string. updateLabels counts those ids, and populatePatternScrollPane
 * loads the matching Pattern rows from the database. An OKAY_BUTTON click switches between show
 * and hide, which slide the whole widget and move the toggle, while isShown records which side the
 * panel is on.
 */
package com.draviria.animaltown.ui.uitool.data;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.j256.ormlite.stmt.QueryBuilder;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Pattern;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.view.label.IntlLabel;
import com.draviria.core.uitool.ui.UICreatorContainerListener;
import com.draviria.core.uitool.ui.UICreatorDataProvider;
import com.draviria.core.uitool.ui.UICreatorScrollPane;

import java.sql.SQLException;
import java.util.List;

public class DiscoveredPatternPanelData extends UICreatorDataProvider.UICreatorContainerData {
    /**
     * Starts false (hidden); click reads it to choose between show and hide.
     */
    private boolean isShown = false;
    private UICreatorContainerListener listener = new UICreatorContainerListener(this);
    /**
     * Key under which the unlocked pattern ids are stored in the user preferences.
     */
    private String challengeId;

    public DiscoveredPatternPanelData(String challengeId) {
        this.challengeId = challengeId;
        init();
    }

    @Override
    protected void init() {
        UICreatorDataProvider.UICreatorLabelData dataDiscoveredPatternLabel = new UICreatorDataProvider.UICreatorLabelData();
        dataDiscoveredPatternLabel.text = "Discovered Patterns";
        put("DiscoveredPatternLabel", dataDiscoveredPatternLabel);

        UICreatorDataProvider.UICreatorContainerData dataPatternsContainer = new UICreatorDataProvider.UICreatorContainerData();
        UICreatorDataProvider.UICreatorScrollPaneData dataPatternsScrollPane = new UICreatorDataProvider.UICreatorScrollPaneData();
        // Gives the scroll pane data an empty container before the pane is attached.
        addScrollPaneData("dataPatternsScrollPane010", dataPatternsScrollPane);
        dataPatternsContainer.put("PatternsScrollPane", dataPatternsScrollPane);
        UICreatorDataProvider.UICreatorLabelData dataMoreLabel = new UICreatorDataProvider.UICreatorLabelData();
        dataMoreLabel.text = "Keep playing to find more!";
        dataPatternsContainer.put("MoreLabel", dataMoreLabel);
        put("PatternsContainer", dataPatternsContainer);

        UICreatorDataProvider.UICreatorButtonData dataPatternToggle = new UICreatorDataProvider.UICreatorButtonData();
        dataPatternToggle.buttonText = "";
        dataPatternToggle.clickListener = listener;
        put("PatternToggle", dataPatternToggle);
        UICreatorDataProvider.UICreatorLabelData dataToggleLabel = new UICreatorDataProvider.UICreatorLabelData();
        dataToggleLabel.text = "";
        dataPatternToggle.put("label", dataToggleLabel);

        UICreatorDataProvider.UICreatorLabelData dataDiscoveredPatternsLabel = new UICreatorDataProvider.UICreatorLabelData();
        dataDiscoveredPatternsLabel.text = "";
        put("label", dataDiscoveredPatternsLabel);
    }

    @Override
    protected void addScrollPaneData(String name, UICreatorDataProvider.UICreatorScrollPaneData child) {
        if (name.equals("dataPatternsScrollPane010")) {
            UICreatorDataProvider.UICreatorContainerData dataPatternContainer0 = new UICreatorDataProvider.UICreatorContainerData();
            child.put("container", dataPatternContainer0);
        }
    }

    /**
     * Assumes the patterns container is the widget's second child and the scroll pane is its first
     * child. The other getters and the label code also depend on this child order.
     */
    private UICreatorScrollPane getScrollPane() {
        return (UICreatorScrollPane) ((Container) getWidget().getChildren().get(1)).getChildren().get(0);
    }

    private TransformableButton getToggleButton() {
        return (TransformableButton) getWidget().getChildren().get(2);
    }

    /**
     * Reads the unlocked ids and replaces the scroll pane content with a new grid of their pattern
     * containers. An empty preference returns early and leaves the current content in place.
     */
    private void populatePatternScrollPane() {
        String discoveredPatternIds = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");
        if ("".equals(discoveredPatternIds))
            return;

        // split treats the delimiter as a regular expression and drops trailing empty pieces.
        String[] tokens = discoveredPatternIds.split(Config.P_DELIMITER);
        try {
            QueryBuilder<Pattern, String> query = AssetHelper.getPatternDao().queryBuilder();
            // Fetches every Pattern whose pattern_id is one of the tokens; an id with no matching
            // row is simply absent from the result.
            query.where().in("pattern_id", (Object[]) tokens);
            List<Pattern> patterns = query.query();
            if (patterns != null) {
                Container container = new Container();
                // two patterns per row
                boolean b = true;
                for (Pattern pattern : patterns) {
                    container.add(pattern.getPatternContainer()).expand().top().left();
                    b = !b;
                    if (b) {
                        container.row();
                    }
                }
                
                getScrollPane().setWidget(container);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list every time the panel opens, so patterns unlocked since the last opening
     * appear. The widget slides right by 200 scaled units and the toggle moves to x 135 scaled.
     */
    private void show() {
        populatePatternScrollPane();
        getWidget().addAction(Actions.moveBy(AssetConfig.scale(200), 0));
        getToggleButton().setX(AssetConfig.scale(135));
        isShown = true;
    }

    /**
     * Reverses show: slides back by the same 200 scaled units and returns the toggle to x 215
     * scaled, without clearing the list.
     */
    private void hide() {
        getWidget().addAction(Actions.moveBy(-AssetConfig.scale(200), 0));
        getToggleButton().setX(AssetConfig.scale(215));
        isShown = false;
    }

    /**
     * Only OKAY_BUTTON is handled, and other WidgetId values are ignored. The label inside the
     * toggle is hidden while the panel is out and shown again when it slides back.
     */
    @Override
    public void click(IWidgetId iWidgetId) {
        WidgetId id = (WidgetId) iWidgetId;

        switch (id) {
            case OKAY_BUTTON:
                if (!isShown) {
                    updateLabels();
                    show();
                    Actor label = ((TransformableButton) getWidget().getChildren().get(2)).getChildren().get(1);
                    label.setVisible(false);
                } else {
                    hide();
                    Actor label = ((TransformableButton) getWidget().getChildren().get(2)).getChildren().get(1);
                    label.setVisible(true);
                }
                break;
        }
    }

    /**
     * The labels are refreshed right after the widget is built, so the count matches the stored
     * preference.
     */
    @Override
    public void apply(Container container) {
        super.apply(container);
        updateLabels();
    }

    /**
     * Shows or hides both count labels: the widget's fourth child and the toggle's second child.
     */
    private void setLabelsVisible(boolean vis) {
        Container container = getWidget();
        container.getChildren().get(3).setVisible(vis);
        TransformableButton transformableButton = (TransformableButton) getWidget().getChildren().get(2);
        transformableButton.getChildren().get(1).setVisible(vis);
    }

    /**
     * Writes the same text to both count labels and makes the toggle's label opaque black.
     */
    private void updateLabels(String text) {
        IntlLabel label = (IntlLabel) getWidget().getChildren().get(3);
        label.setText(text, false, false);
        TransformableButton transformableButton = (TransformableButton) getWidget().getChildren().get(2);
        label = (IntlLabel) transformableButton.getChildren().get(1);
        label.setText(text, false, false);
        label.setColor(0, 0, 0, 1);
    }

    /**
     * Counts the stored ids: "a", "b" and "c" joined by the delimiter split into 3 tokens, so both
     * labels show "3". An empty preference hides the labels. A value made only of delimiters
     * splits into zero tokens and leaves the labels as they were.
     */
    public void updateLabels() {
        String discoveredPatternIds = IUserPrefs.TC_UNLOCKED_PATTERNS.getPrefsValue(challengeId, "");

        if ("".equals(discoveredPatternIds)) {
            setLabelsVisible(false);
            return;
        }
        String[] tokens = discoveredPatternIds.split(Config.P_DELIMITER);
        if (tokens.length > 0) {
            setLabelsVisible(true);
            updateLabels("" + tokens.length);
        }
    }

}
