/*
 * Abstract scene2d container: the subclass builds its widgets in initializeLayout, and a
 * UICreatorContainerData object supplies the behaviour hooks. That data is applied once assets are
 * loaded, either at once in apply or on a later layout pass. Its callbacks run on activate,
 * deactivate, act and the popup events. One static IUICreatorHelper, shared by every instance,
 * supplies the fonts, styles, drawables, assets, the loader image and the popup. It must be set
 * through setUiCreatorHelper before any lookup, since the lookups use it unchecked. A popup, once
 * held, is resized with the container and re-aligned by the anchor and its shift.
 */
package com.draviria.core.uitool.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.BaseUiAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.drawables.CoreDrawable;
import com.draviria.core.drawables.CoreNinePatchDrawable;
import com.draviria.core.drawables.CoreTiledDrawable;
import com.draviria.core.drawables.CoreTiledNinePatchDrawable;
import com.draviria.core.drawables.UnboundTextureRegionDrawable;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.popup.BasePopUp;
import com.draviria.core.uitool.IUICreatorHelper;
import com.draviria.core.uitool.ToolUtil;

public abstract class UICreatorContainer extends Container
{
    /**
     * Set only while the loader is shown; set back to null when it is hidden.
     */
    private TextureAssetImage loaderImage;
    private boolean showLoaderImage = false;
    protected float scale = 1;
    public  boolean useAsTemplate = false;
    private UICreatorDataProvider.UICreatorContainerData data;
    /**
     * Static, so setting it replaces the helper for every container at once.
     */
    private static IUICreatorHelper uiCreatorHelper;
    /**
     * False until data.apply has run since the last apply call; layout checks it to retry.
     */
    private boolean isDataApplied = false;
    private int anchor = 1;
    /**
     * Offset added to the popup position after ToolUtil.alignOnScreen has placed it.
     */
    private Vector2 anchorShift = new Vector2();
    // PopUp Content
    private BasePopUp popup = null;

    /**
     * Created lazily by the first add of a scroll pane and keyed by name.
     */
    protected ObjectMap<String, UICreatorScrollPane> scrollPanes=null;

    /**
     * initializeLayout runs from this constructor, before data is applied, so subclass fields set
     * in their own declarations are not yet assigned when it runs.
     */
    public UICreatorContainer(CoreDrawable background, IWidgetId widgetId, float scale, UICreatorDataProvider.UICreatorContainerData data)
    {
        super(background, widgetId);
        this.scale = scale;
        initializeLayout();
        if (data != null) {
            apply(data);
        }
    }


    public void setAnchorShiftX(float x)
    {
        anchorShift.x = x;
    }


    public void setAnchorShiftY(float y)
    {
        anchorShift.y = y;
    }


    public float getAnchorShiftX()
    {
        return anchorShift.x;
    }


    public float getAnchorShiftY()
    {
        return anchorShift.y;
    }


    public int getAnchor()
    {
        return anchor;
    }


    /**
     * Changing the anchor or its shift does not move the popup at once; the next activate or
     * resize applies it.
     */
    public void anchor(int anchor)
    {
        this.anchor = anchor;
    }


    /**
     * Aligns the popup with the anchor, then shifts it; for example, if the alignment puts it at
     * x=100 and the shift x is -20, it ends at x=80. Without a popup it does nothing.
     */
    private void anchor()
    {
        if (popup != null && anchorShift != null) {
            ToolUtil.alignOnScreen(popup, anchor);
            popup.setX(popup.getX() + anchorShift.x);
            popup.setY(popup.getY() + anchorShift.y);
        }
    }


    /**
     * The popup is fetched from the helper once and cached; if the helper returns null, the next
     * call asks again.
     */
    public BasePopUp getPopup()
    {
        if (popup == null) {
            popup = uiCreatorHelper.getPopup(this);
        }
        return popup;
    }


    public void setPopup(BasePopUp popup)
    {
        this.popup = popup;
    }


    /**
     * The data hook runs first, then the popup is re-anchored, and only then does the base
     * activation run.
     */
    @Override
    public boolean activate()
    {
        if (data != null) {
            data.onActivate();
        }
        anchor();

        return super.activate();
    }


    @Override
    public void deactivate()
    {
        deactivate(true);
    }


    /**
     * The order is: the popup is deactivated (if asked), then the container itself, and the data
     * hook runs last; the no-argument deactivate passes true.
     */
    public void deactivate(boolean shouldDeactivatePopup)
    {
        if (shouldDeactivatePopup) {
            if (popup != null) {
                popup.deactivate();
            }
        }
        super.deactivate();
        if (data != null) {
            data.onDeactivate();
        }
    }


    /**
     * This and the other popup event methods only forward to the data hooks and are ignored while
     * no data is set.
     */
    public void popupBackPressed()
    {
        if (data != null) {
            data.onBackPressed();
        }
    }


    public void popupBackSpacePressed()
    {
        if (data != null) {
            data.onBackSpacePressed();
        }
    }


    public void popupOuterTap()
    {
        if (data != null) {
            data.onOuterTap();
        }
    }


    public void popupFirstDraw()
    {
        if (data != null) {
            data.onFirstDraw();
        }
    }


    public void popupStash()
    {
        if (data != null) {
            data.onPopUpStash();
        }
    }


    /**
     * Keeps the popup the same width as the container and re-anchors it, since the popup size just
     * changed.
     */
    @Override
    public void setWidth(float width)
    {
        super.setWidth(width);
        if (popup != null) {
            popup.setWidth(width);
        }
        anchor();
    }


    @Override
    public void setHeight(float height)
    {
        super.setHeight(height);
        if (popup != null) {
            popup.setHeight(height);
        }

        anchor();
    }

    protected abstract void initializeLayout();


    /**
     * A null parent means this container. Adding under a name already in use replaces the earlier
     * pane in the map, and the returned cell comes from the parent table.
     */
    protected Cell<UICreatorScrollPane> add(UICreatorScrollPane scrollPane, String name, Table parent)
    {
        if(parent==null) parent=this;
        if(scrollPanes==null){
            scrollPanes=new ObjectMap<String, UICreatorScrollPane>(1);
        }
        scrollPanes.put(name, scrollPane);
        return parent.add(scrollPane);
    }

    /**
     * The pane is looked up by identity, not equals. This needs at least one pane added through
     * add, since the map is created there. An unregistered pane gives null.
     */
    public Cell addScrollPaneCell(ScrollPane scrollPane){
        String name=scrollPanes.findKey(scrollPane,true);
        if(name!=null)
            return addScrollPaneCell(name);
        return null;
    }

    /**
     * The pane's widget is cast to Container and the subclass's widget for this name is added to
     * it. A row is closed after each cell unless Y scrolling is disabled, so vertical panes stack
     * one cell per row while the others place their cells side by side. An unknown name gives
     * null.
     */
    protected Cell addScrollPaneCell(String name)
    {
        UICreatorScrollPane scroll=scrollPanes.get(name);
        if(scroll!=null) {
            Container table=(Container)scroll.getWidget();
            Cell cell = table.add(getScrollPaneWidget(name));
            setScrollPaneCellProperties(cell, name);
            if(!scroll.isScrollYDisabled)table.row();
            return cell;
        }
        return null;
    }

    protected abstract Actor getScrollPaneWidget(String name);


    /**
     * Hook for subclasses to size or align each new scroll pane cell; by default it does nothing.
     */
    protected void setScrollPaneCellProperties(Cell cell, String name){

    }

    public static Array<String> getAvailableFonts()
    {
        return UICreatorContainer.uiCreatorHelper.getAvailableFonts();

    }


    public static TextureAssetImage getLoaderImage()
    {
        return UICreatorContainer.uiCreatorHelper.getLoaderImage();
    }


    public static Label.LabelStyle getLabelStyleByName(String fontName)
    {
        return UICreatorContainer.uiCreatorHelper.getLabelStyleByName(fontName);
    }


    protected IUICreatorHelper getAssetHelper()
    {
        return UICreatorContainer.uiCreatorHelper;
    }


    protected Label.LabelStyle getLabelStyle(String fontName)
    {

        return getLabelStyleByName(fontName);
    }


    public static TextButton.TextButtonStyle getTextButtonStyleByName(String fontName)
    {
        return UICreatorContainer.uiCreatorHelper.getTextButtonStyleByName(fontName);

    }

    public static TextButton.TextButtonStyle getTextButtonStyle(String fontName, Color color)
    {
        return UICreatorContainer.uiCreatorHelper.getTextButtonStyle(fontName, color);

    }

    protected TextButton.TextButtonStyle getTextButtonStyle(String styleName)
    {
        return getTextButtonStyleByName(styleName);

    }


    /**
     * This and the other background getters load the asset with checkTransparent false and call
     * reset on the drawable before returning it.
     */
    public static CoreNinePatchDrawable get9PatchBg(String pPatchImage, int left, int right, int top, int bottom)
    {
        CoreNinePatchDrawable ninePatchDrawable = UICreatorContainer.getUiAsset(pPatchImage, false).getNinePatch(left, right, top, bottom);
        ninePatchDrawable.reset();
        return ninePatchDrawable;

    }


    public static CoreTiledNinePatchDrawable getTiled9PatchBg(String pPatchImage, int left, int right, int top, int bottom)
    {
        CoreTiledNinePatchDrawable ninePatchDrawable = UICreatorContainer.getUiAsset(pPatchImage, false).getTiledNinePatch(left, right, top, bottom);
        ninePatchDrawable.reset();
        return ninePatchDrawable;

    }

    public static CoreTiledDrawable getTiledDrawableBg(String pPatchImage)
    {
        CoreTiledDrawable tiledDrawable = UICreatorContainer.getUiAsset(pPatchImage, false).getDrawable(CoreTiledDrawable.class);
        tiledDrawable.reset();
        return tiledDrawable;

    }

    public static CoreDrawable getBg(String image)
    {
        CoreDrawable drawable = UICreatorContainer.getUiAsset(image, false).getDrawable();
        drawable.reset();
        return drawable;

    }


    public static UnboundTextureRegionDrawable getBg(String image, int originX, int originY, int width, int height) {
        UnboundTextureRegionDrawable unboundTextureRegionDrawable = UICreatorContainer.getUiAsset(image, false).getUnboundDrawable(originX, originY, width, height);
        unboundTextureRegionDrawable.reset();
        return unboundTextureRegionDrawable;
    }

    public static TextureAsset getTextureAsset(String imagePath, boolean checkTransparent)
    {
        return uiCreatorHelper.getTextureAsset(imagePath, checkTransparent);
    }


    /**
     * The flag is cleared first. A null argument then returns but keeps any earlier data, which
     * the next layout applies again if assets are loaded.
     */
    public void apply(UICreatorDataProvider.UICreatorContainerData data)
    {
        isDataApplied = false;
        if (data == null) {
            return;
        }
        this.data = data;
        if (assetsLoaded) {
            data.apply(this);
            isDataApplied = true;
        }
    }


    @Override
    public void layout()
    {
        super.layout();
        // data set before the assets finished loading is applied on the next layout pass
        if (!isDataApplied) {
            if (data != null && assetsLoaded) {
                data.apply(this);
                isDataApplied = true;
            }
        }
    }


    public UICreatorDataProvider.UICreatorContainerData getData()
    {
        return data;
    }


    /**
     * Unlike apply, this leaves isDataApplied as it is, so layout applies the new data only if the
     * flag was still false.
     */
    public void setData(UICreatorDataProvider.UICreatorContainerData data)
    {
        this.data = data;
    }


    protected static BaseUiAsset getUiAsset(String image, boolean checkTransparent)
    {
        return uiCreatorHelper.getUiAsset(image, checkTransparent);
    }


    public static CoreDrawable getUIDrawable(String imagePath, boolean checkTransparent)
    {
        return getUiAsset(imagePath, checkTransparent).getDrawable();
    }


    public static void setUiCreatorHelper(IUICreatorHelper uiCreatorHelper)
    {
        UICreatorContainer.uiCreatorHelper = uiCreatorHelper;
    }


    public static IUICreatorHelper getUiCreatorHelper()
    {
        return uiCreatorHelper;
    }


    /**
     * The loader image is advanced only while shown, and the data hook gets every frame's delta.
     */
    @Override
    public void act(float delta)
    {
        super.act(delta);
        if (showLoaderImage) {
            loaderImage.act(delta);
        }
        if (data != null) {
            data.onAct(delta);
        }
    }


    /**
     * On removal from its parent, the assets are marked disposable again; the next draw marks them
     * indisposable, so they stay held only while the container is drawn.
     */
    @Override
    protected void setParent(Group parent)
    {
        if (parent == null) {
            if (areAssetsIndisposable()) {
                setAssetAsDisposable();
            }
        }
        super.setParent(parent);
    }


    /**
     * The loader is centered by its scaled size; for a width of 200 and a 100-wide loader at scale
     * 0.5, x is getX()+(200-50)/2, so getX()+75.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha)
    {
        if (!areAssetsIndisposable()) {
            setAssetAsInDisposable();
        }
        super.draw(batch, parentAlpha);
        if (showLoaderImage) {
            float x = getX() + (getWidth() - (loaderImage.getWidth() * loaderImage.getScaleX())) / 2;
            float y = getY() + (getHeight() - (loaderImage.getHeight() * loaderImage.getScaleY())) / 2;
            loaderImage.setPosition(x, y);
            loaderImage.draw(batch, parentAlpha);
        }
    }


    /**
     * While the loader is shown, the children are not drawn and only the loader is drawn.
     */
    @Override
    protected void drawChildren(SpriteBatch batch, float parentAlpha)
    {
        if (!showLoaderImage) {
            super.drawChildren(batch, parentAlpha);
        }
    }


    /**
     * The scale uses the smaller ratio. A 50x200 container with a 100x100 loader gives wRatio 0.5
     * and hRatio 2, so the scale is 0.5. If both ratios are at least 1, the scale is left as it
     * is. A container still at zero width gives a scale of 0.
     */
    public void setShowLoaderImage(boolean showLoaderImage)
    {
        this.showLoaderImage = showLoaderImage;
        if (showLoaderImage) {
            loaderImage = getLoaderImage();
            // shrink the loader to fit inside the container, never enlarge it
            float wRatio = getWidth()/loaderImage.getWidth() ;
            float hRatio = getHeight()/loaderImage.getHeight();
            if(wRatio<1 || hRatio < 1) {
                if(wRatio<hRatio) {
                    loaderImage.setScale(wRatio);
                }else {
                    loaderImage.setScale(hRatio);
                }
            }
        }
        else {
            loaderImage = null;
        }
    }
}
