/*
 * A shop tile for the BOGO popup that lets the player pick two assets. Clicking an unlocked,
 * unselected tile stores its asset in the popup's first slot. If the first slot is already filled,
 * it stores the asset in the second slot and opens a purchase popup for the pair. Clicking a
 * selected tile clears its slot and hides its overlay. The selected flag lives on the pooled
 * wrapper, not on the tile, so refreshLayout rebuilds the overlay from the wrapper each time. All
 * wrappers draw tiles from one static pool.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.ui.popups.BogoPurchasePopup;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.PopupGroup;

public class BogoItem extends ShopItem {

    /**
     * Built lazily on the first selection by fadeOut and only toggled visible afterwards; null
     * means this tile has never been shown as selected.
     */
    public Container fadeContainer;

    public BogoItem() {
    }

    public BogoItem(Container inParentContainer, Asset inBackingAsset, boolean inIsLocked) {
        super(inParentContainer, inBackingAsset, inIsLocked);
    }

    @Override
    public void click(IWidgetId widgetId) {
        if (!isLocked() && parentContainer != null) {
            // The parent must be a BogoPopup, because the pick slots live on it; any other parent
            // makes this cast throw.
            BogoPopup popup = (BogoPopup) parentContainer;
            BogoItemWrapper bogoItemWrapper = (BogoItemWrapper) getPoolItemWrapperObject();
            // Deselecting clears whichever pick this tile holds.
            if (bogoItemWrapper.isSelected()) {
                //Removal from selection
                if (backedAsset == popup.assetSecond) {
                    // Only a tile holding the second pick clears the second slot; every other
                    // selected tile is treated as the first pick.
                    popup.assetSecond = null;
                } else {
                    popup.assetFirst = null;
                }
                bogoItemWrapper.setSelected(false);
                // The overlay exists only after fadeOut has run once, so a selected flag can be
                // cleared before any overlay was built.
                if (fadeContainer != null) {
                    fadeContainer.setVisible(false);
                }
            } else if (popup.assetFirst == null) {
                //Adding first
                popup.assetFirst = backedAsset;
                bogoItemWrapper.setSelected(true);
                fadeOut();
            } else {
                //Adding second
                popup.assetSecond = backedAsset;
                bogoItemWrapper.setSelected(true);
                fadeOut();
                // Example: with assetFirst = A, clicking tile B sets assetSecond = B and at once
                // opens BogoPurchasePopup(A, B, popup).
                BogoPurchasePopup purchasePopup = new BogoPurchasePopup(popup.assetFirst, popup.assetSecond, popup);
                PopupGroup.getInstance().addPopUp(purchasePopup);
            }
        }
    }

    /**
     * Shows the selected overlay. The first call builds it at offset (2, 14) with a centered bold
     * label, and later calls only make it visible, so repeated selections never stack actors.
     */
    public void fadeOut() {
        if (fadeContainer == null) {
            fadeContainer = new Container(UiAsset.BOGO_SELECTED_TILE, WidgetId.BOGO_LOCK_CONTAINER);
            fadeContainer.setX(2);
            fadeContainer.setY(14);
            Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
            Label selectedLabel = new Label(UiText.BOGO_FADE_CONTAINER_LABEL.getText(), labelStyle);
            fadeContainer.add(selectedLabel).center().expand().padTop(75);
            // The tile is the overlay's listener, so widget events on the overlay reach this
            // tile's click.
            fadeContainer.setListener(this);
            addActor(fadeContainer);
        } else {
            fadeContainer.setVisible(true);
        }
    }

    @Override
    public void lazyInitialize() {
        super.lazyInitialize();
    }


    @Override
    public void refreshLayout() {
        super.refreshLayout();
        // A pooled tile can be rebound to a different wrapper, so the overlay is recomputed from
        // the wrapper's flag on every refresh.
        if (((BogoItemWrapper) getPoolItemWrapperObject()).isSelected()) {
            fadeOut();
        } else if (fadeContainer != null) {
            fadeContainer.setVisible(false);
        }
    }

    public static class BogoItemWrapper extends ShopItemWrapper {

        private boolean isSelected = false;
        /**
         * Static, so it is shared by every wrapper; disposeOnFinish empties it.
         */
        private static ItemPool bogoItemPool = new BogoItemPool(10);

        public BogoItemWrapper(Container inParentContainer, Asset inBackingAsset) {
            super(inParentContainer, inBackingAsset);
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return bogoItemPool;
        }

        @Override
        public void freeShopItem() {
            // The null guard makes a second call a no-op, so a tile is never freed twice.
            if (item != null) {
                bogoItemPool.free(item);
                item = null;
            }
        }

        public static void disposeOnFinish() {
            bogoItemPool.clear();
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

    private static class BogoItemPool extends ShopItemPool {

        public BogoItemPool(int inMax) {
            super(inMax);
        }

        @Override
        protected ShopItem newObject() {
            return new BogoItem();
        }
    }
}
