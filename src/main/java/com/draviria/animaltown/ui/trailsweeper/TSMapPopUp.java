/*
 * Shows one trail sweeper map as a popup. A node image is built per map node, and the trails
 * between each parent and child are drawn as rows of rotated path images. Those images are read
 * from, or generated and appended to, a local JSON cache keyed by map id. An OBSTACLE_COMPLETE
 * click moves the occupied node forward, works out which branches can no longer be reached,
 * reports the move to the server, and starts the cart. The cart then steps image by image along
 * the trail through onActionCompleted. tsNodeImageMap, imageCoordinates (keyed
 * "parentId-childId"), currentNode and extraParam are shared by most methods. Nodes must be built
 * before any trail is generated or looked up.
 */
package com.draviria.animaltown.ui.trailsweeper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.esotericsoftware.tablelayout.Cell;
import com.google.gson.Gson;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMap;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperMapGroup;
import com.draviria.animaltown.db.trailsweeper.TrailSweeperNode;
import com.draviria.animaltown.feature.trailsweeper.TrailCurveGenerator;
import com.draviria.animaltown.ui.common.IGenericConfirmationPopup;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopUpMetaData;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopup;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.AssetConfig;
import com.draviria.core.assets.SpriteAsset;
import com.draviria.core.assets.TextureAsset;
import com.draviria.core.assets.utils.RelativePosition;
import com.draviria.core.ui.basic.Container;
import com.draviria.core.ui.basic.IWidgetId;
import com.draviria.core.ui.basic.TransformableButton;
import com.draviria.core.ui.listeners.ActionCompleteListener;
import com.draviria.core.ui.listeners.ITouchListener;
import com.draviria.core.ui.popup.PopupGroup;
import com.draviria.core.ui.view.label.TimerLabel;
import com.draviria.core.ui.view.label.TimerListener;
import com.draviria.events.EventManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the touch listener so unhandled taps close callouts, as the action listener so
 * each cart move chains the next, as the confirmation handler for the reset dialog, and as the
 * timer listener for limited-time maps.
 */
public class TSMapPopUp extends GenericMiniGamePopup implements ITouchListener, ActionCompleteListener, IGenericConfirmationPopup, TimerListener {
    /**
     * Set in moveCart and cleared when the cart reaches the last image of its trail. While it is
     * true, click ignores every button after the superclass has handled it.
     */
    private boolean isWagonMoving = false;
    final String TAG = "TRAILSWEEPERMAP - ";
    /**
     * Index of the first trail image the cart drives to. It is 1, or 0 when the trail has only one
     * image.
     */
    int currentIndexId;
    String currentTrailsMapKey;
    /**
     * Index of the trail image the cart is currently heading to. onActionCompleted advances it
     * until it reaches the list's last index.
     */
    int imageCoordinatesIndexId;
    /**
     * Node images keyed by node id. The ids in each node's comma-separated child list are looked
     * up here.
     */
    Map<String, TSNodeImage> tsNodeImageMap;
    /**
     * Node the cart most recently left. It starts equal to currentNode and is reassigned at the
     * start of each updateOccupiedNode call.
     */
    public TSNodeImage lastVisitedNode;
    public TSNodeImage currentNode;
    /**
     * The map's finish node. If several nodes are flagged final, the last one in the node list is
     * kept.
     */
    private TSNodeImage lastNode;
    Cell<TransformableButton> resetButton;
    TextureAssetImage canvasBG = null, mapBG = null, cartAsset;
    Container headerTable = null;
    UiAsset defaultMapBG;
    TextureAsset defaultBiomeImage = null, pathAsset;
    float lastVisitedX;
    float lastVisitedY;
    /**
     * Sampled curve points per trail key, filled only while trails are generated and cleared at
     * the end of initializePopup.
     */
    Map<String, List<Vector2>> trails = new HashMap<>();
    /**
     * Path images per trail key "parentId-childId", in the order they were placed along the curve
     * from parent to child. moveCart and onActionCompleted walk a list by index.
     */
    Map<String, List<Actor>> imageCoordinates = new HashMap<>();
    /**
     * Seconds spent with the cart on the finish node; once it passes 4, act shows the reward
     * popup.
     */
    float counter = 0;
    float elapsedTime = 0;
    /**
     * isMapInProgress latches after the map is first marked in progress; showQuestIntro makes the
     * quest setup in act run on the first frame only.
     */
    boolean isMapInProgress = false, showQuestIntro = true;
    float yPos = 0, scaleFactor = 0;
    List<TrailSweeperMap> dependentMapList;
    /**
     * deltaDiff is the extra gap, beyond the path image width, that must separate two consecutive
     * path images.
     */
    int deltaDiff = 1, entryId;
    String source;
    SpriteAsset cartAnimation;
    Container cartContainer;
    /**
     * Built anew for each move in updateOccupiedNode. findNonReachableNodes adds
     * "unreachable_nodes" to it, removeNodesAndTrailAfterActionComplete later reads it back, and
     * it is sent with the server call.
     */
    Map<String, String> extraParam;
    private TrailSweeperMap tsMap;
    /**
     * Position of the last path image placed. It is not reset between trails or recursive calls,
     * so spacing is measured from the previously placed image, whichever trail that image belongs
     * to.
     */
    private Vector2 lastPlacedPoint;
    public enum EXIT_REASON {
        go_button,
        close_button,
        map_abandoned,
        map_completed,
        map_expired
    };
    /**
     * Static, so the value survives between popups and goes into every BI event logged afterwards.
     */
    public static String exit_reason = "";
    /**
     * Order matters: the map background is added first so it sits under the actors added here.
     * cartAsset and pathAsset must exist before initializePopup, which positions the cart and
     * builds path images. The cart is added after it so it draws above trails and nodes. sessionId
     * is set before the first event because time_on_map subtracts it.
     */
    public TSMapPopUp(UiAsset asset, TrailSweeperMap tsMap, String source) {
        super(UiAsset.TRAIL_SWEEPER_CANVAS, WidgetId.TRAIL_SWEEPER_MAP_POPUP, "trailsweeper", source);

        this.addMapBG(asset);
        this.source = source;
        this.addListener(this.getListener());
        this.getListener().setTouchListener(this);
        this.tsMap = tsMap;
        cartAsset = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_CART_ASSET);
        pathAsset = UiAsset.TRAIL_SWEEPER_PATH_ASSET.getAsset();

        this.entryId = tsMap.getIncrementedEntryId();
        this.initializePopup();
        this.addActor(cartAsset);
        placeCloseButton();
        sessionId = Utility.getCurrentEpochTime();
        logBIEvent("enter_map", source, "");
    }

    /**
     * Requires initializeNodes to have run, since currentNode supplies the obstacle and child-node
     * fields. time_on_map is the current epoch time minus sessionId, taken as the popup opened.
     */
    private void logBIEvent(String eventName, String source, String status) {
        Map<String, String> extraParam = Utility.getExtraParamMap();
        extraParam.put("source", source);
        extraParam.put("action_taken", status);
        extraParam.put("map_id", tsMap.getMapId());
        extraParam.put("entry_id", Integer.toString(entryId));
        extraParam.put("minigame_id", "trailsweeper");
        extraParam.put("exit_reason", exit_reason);
        extraParam.put("map_category", tsMap.getGroup());
        String timeOnMap = Long.toString(Utility.getCurrentEpochTime() - sessionId.longValue());
        extraParam.put("time_on_map", timeOnMap);
        extraParam.put("current_obstacles", getChildNodesObstacles());
        extraParam.put("current_nodes", currentNode.getTSNode().getChildNodes());
        EventManager.logBIEvent(eventName, User.getLevel(DbResource.Resource.XP), extraParam);
    }

    /**
     * Joins the obstacle ids of the current node's children in child order, for example children
     * "n2,n3" give "o2,o3" once the trailing comma is trimmed. It gives an empty string when there
     * are no children.
     */
    private String getChildNodesObstacles() {
        String childNodes = currentNode.getTSNode().getChildNodes();
        String obstacleList = "";
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodesList = childNodes.split(",");

            for(String node: childNodesList) {
                obstacleList += tsNodeImageMap.get(node).getTSNode().getObstacle().getObstacleId() + ",";
            }
            // Splitting a string of only commas gives an empty array; this check then keeps
            // substring from running on an empty string.
            if (childNodesList.length > 0) {
                obstacleList = obstacleList.substring(0, obstacleList.length() - 1);
            }
        }
        return obstacleList;
    }

    /**
     * Centres the canvas inside the fullscreen background and nudges it left by seven scaled
     * units. For example, a width of 1000 and a canvas of 800 give 100 plus that offset.
     */
    private void addCanvasBG() {
        canvasBG = new TextureAssetImage(UiAsset.TRAIL_SWEEPER_MAP_CANVAS);
        canvasBG.setTouchable(Touchable.disabled);
        float x = (UiAsset.BACKGROUND_FULLSCREEN.getWidth()/2) - (UiAsset.TRAIL_SWEEPER_MAP_CANVAS.getWidth()/2) + AssetConfig.scale(-7);
        float y = (UiAsset.BACKGROUND_FULLSCREEN.getHeight()/2) - (UiAsset.TRAIL_SWEEPER_MAP_CANVAS.getHeight()/2) + AssetConfig.scale(0);
        canvasBG.setPosition(x, y);
        this.addActor(canvasBG);
    }

    /**
     * The background is built with the default map image as its fallback texture. Its y puts its
     * top edge twelve scaled units below the top of the popup canvas.
     */
    private void addMapBG(UiAsset mapBackgroundImage) {
        if(defaultMapBG == null) defaultMapBG = UiAsset.TRAIL_SWEEPER_DEFAULT_MAP_BG;
        mapBG = new TextureAssetImage(mapBackgroundImage.getAsset(), defaultMapBG.getAsset(), true);
        mapBG.setTouchable(Touchable.disabled);
        float x = this.getX() - AssetConfig.scale(12);
        float y = (UiAsset.TRAIL_SWEEPER_CANVAS.getHeight() - defaultMapBG.getHeight() + AssetConfig.scale(-12));
        mapBG.setPosition(x, y);
        this.addActor(mapBG);
    }

    /**
     * Trail images come from one of three places. If the cache file exists, they are read from it,
     * or generated and appended when this map is not in it. If the file is missing and local
     * storage is available, they are generated and written. Otherwise they are generated only.
     * Trails are added before nodes so nodes draw on top. Trails leading to unreachable nodes are
     * then detached, the travelled path is coloured red, and the cart is snapped to the occupied
     * node.
     */
    private void initializePopup() {
        initializeNodes();
        FileHandle fileHandle = Gdx.files.local("mapinfoNew.json");
        if(fileHandle != null && fileHandle.exists()) {
            poulateTSImageMap(fileHandle);
        } else if(Gdx.files.isLocalStorageAvailable()){
            writeTrailInfoToFile();
        } else
            fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));

        resetButton = addButton(UiAsset.TRAIL_SWEEPER_RESET, WidgetId.RESET_BUTTON).expandX().left().align(Align.left).padLeft(AssetConfig.scale(50));

        drawTrails();
        placeAvailableNodesAndRemoveUnwantedTrails();
        drawRedTrailBetweenTravelledPath(tsMap.getStartNode());
        placeCartAndEnableNodeChild(null, false);
        // The sampled points are only needed while generating images, so they are dropped once the
        // popup is built.
        trails.clear();
        placeTimer();
    }

    /**
     * Only limited-time maps get a timer. This popup is passed as the TimerLabel's listener, so
     * endTimer closes the map with the map_expired reason.
     */
    private void placeTimer() {
        //Place timer
        if(tsMap.isLEMap()) {
            Container timerBox = new Container();
            Image iconImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerBox.add(iconImage).padLeft(AssetConfig.scale(10));
            TimerLabel timerLabel = new TimerLabel(tsMap.getEndTime(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), this);
            timerBox.add(timerLabel).padLeft(AssetConfig.scale(5));
            timerBox.setX(AssetConfig.scale(400));
            timerBox.setY(AssetConfig.scale(35));
            this.addActor(timerBox);
        }
    }

    /**
     * The negative top padding pulls both buttons up into the header area of the table layout.
     */
    private void placeCloseButton() {
        //Return button on top left, close button on top right
        this.addButton(UiAsset.SHOP_RETURN_BUTTON, WidgetId.RETURN_BUTTON).left().top().padLeft(AssetConfig.scale(13)).padTop(AssetConfig.scale(-245));
        this.addButton(UiAsset.CLOSE_BUTTON, WidgetId.CLOSE_BUTTON).right().top().padRight(AssetConfig.scale(13)).padTop(AssetConfig.scale(-245));
    }

    /**
     * Non-final nodes take their texture from their obstacle's biome image, so each needs an
     * obstacle; the final node uses the finish image. A node saved in the CALLOUT state is
     * reopened as CALLOUT_HIDDEN, so no callout is showing when the map opens. The occupied node
     * becomes both currentNode and lastVisitedNode.
     */
    private void initializeNodes() {
        List<TrailSweeperNode> listOfNodes = tsMap.getNodeList();
        tsNodeImageMap = new HashMap<>();
        if(defaultBiomeImage == null) defaultBiomeImage = UiAsset.TRAIL_BIOME_DEFAULT.getAsset();
        for (TrailSweeperNode nodeObj : listOfNodes) {
            TextureAsset bImage;
            if (nodeObj.isFinalNode())
                bImage = TextureAsset.get("ui/trailsweeper/misc/finishNode.png", false);
            else
                bImage = TextureAsset.get("ui/trailsweeper/biome/" + nodeObj.getObstacle().getBiomeImage(), false);
            TSNodeImage tsNodeImage = new TSNodeImage(nodeObj, bImage, defaultBiomeImage, "node", tsMap.getGroup(), this);

            TSNodeImage.TSNodeState nodeState = tsNodeImage.getTSNodeState();
            if (nodeState.equals(TSNodeImage.TSNodeState.CALLOUT))
                nodeState = TSNodeImage.TSNodeState.CALLOUT_HIDDEN;
            tsNodeImage.setTSNodeState(nodeState, true);
            tsNodeImageMap.put(nodeObj.getNodeId(), tsNodeImage);


            if (nodeObj.isFinalNode())
                lastNode = tsNodeImage;

        }
        currentNode = tsNodeImageMap.get(tsMap.getOccupiedNode().getNodeId());
        lastVisitedNode = currentNode;
    }

    /**
     * The node is centred on its map position using the default biome image size, not the size of
     * its own texture.
     */
    private void placeNodes(TSNodeImage tsNodeImage) {
        tsNodeImage.setX(tsNodeImage.getTSNode().getPositionX() - defaultBiomeImage.getWidth()/2);
        tsNodeImage.setY(tsNodeImage.getTSNode().getPositionY() - defaultBiomeImage.getHeight()/2);
        this.addActor(tsNodeImage);
    }

    /**
     * Sets the touchability of every child of the given node. When enabling, children still
     * INITIALIZED also get a pulse that fades to gray over one second and back to white over one
     * second, repeated forever.
     */
    private void toggleChildNodes(TSNodeImage destinationNode, Touchable visibilityFlag) {
        String childNodes = destinationNode.getTSNode().getChildNodes();

        if (childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String node : childNodeArray) {
                TSNodeImage childNode = tsNodeImageMap.get(node);
                childNode.setTouchable(visibilityFlag);
                RepeatAction myRepeat = Actions.forever(Actions.sequence(Actions.color(Color.GRAY, 1),
                        Actions.color(Color.WHITE, 1)));
                if (visibilityFlag.equals(Touchable.enabled) && childNode.getTSNodeState().equals(TSNodeImage.TSNodeState.INITIALIZED)) {
                    childNode.addAction(myRepeat, null);
                } else {
                    childNode.removeAction(myRepeat);
                }
            }
        }
    }

    /**
     * Closes the callouts on the current node's children, both on an unhandled tap and just before
     * the cart leaves.
     */
    private void removeCallouts() {
        String childNodes = currentNode.getTSNode().getChildNodes();
        if (childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String node : childNodeArray) {
                TSNodeImage childNode = tsNodeImageMap.get(node);
                childNode.removeCallout();
            }
        }
    }

    /**
     * With the flag true, it records the first image of the given trail and animates the cart
     * along it; the children are enabled later in onActionCompleted. With the flag false, used
     * when the popup opens, it centres the cart on the current node and enables its children at
     * once.
     */
    private void placeCartAndEnableNodeChild(String trailsMapKey, boolean visibilityFlag) {
        if(visibilityFlag) {
            lastVisitedX = imageCoordinates.get(trailsMapKey).get(0).getX();
            lastVisitedY = imageCoordinates.get(trailsMapKey).get(0).getY();
            moveCart(trails, trailsMapKey);
        } else {
            cartAsset.setX(currentNode.getTSNode().getPositionX() - (cartAsset.getWidth() / 2));
            cartAsset.setY(currentNode.getTSNode().getPositionY() - (cartAsset.getHeight() / 2));
            toggleChildNodes(currentNode, Touchable.enabled);
        }
    }

    private void setCurrentTrailsMapKey(String trailsMapKey) {
        this.currentTrailsMapKey = trailsMapKey;
    }

    private String getCurrentTrailsMapKey() {
        return this.currentTrailsMapKey;
    }

    /**
     * Both guards mean repeated calls create at most one smoke sprite and add at most one
     * container to the popup.
     */
    private void addCartAsAnimating() {
        if (cartAnimation == null) {
            cartAnimation = new SpriteAsset("ui/trailsweeper/misc/cart_smoke.txt", 6, false);
        }
        if (cartContainer == null) {
            cartContainer = new Container();
            TextureAssetImage cartAnimationImage = new TextureAssetImage(cartAnimation);
            cartContainer.add(cartAnimationImage);
            cartContainer.attach(cartAnimationImage, RelativePosition.TOPCENTER);
            this.addActor(cartContainer);
        }
    }

    /**
     * The cart starts at index 1 because image 0 is the start of the trail, which is marked red at
     * once. A trail with a single image starts at index 0. onActionCompleted then moves the cart
     * to each following image in turn.
     */
    private void moveCart(Map<String, List<Vector2>> trails, String trailsMapKey) {
        isWagonMoving = true;
        currentIndexId = Math.min(1, imageCoordinates.get(trailsMapKey).size() - 1);
        imageCoordinatesIndexId = currentIndexId;
        setCurrentTrailsMapKey(trailsMapKey);

        float cartXPos = imageCoordinates.get(trailsMapKey).get(currentIndexId).getX() - (cartAsset.getWidth() / 2);
        float cartYPos = imageCoordinates.get(trailsMapKey).get(currentIndexId).getY() - (cartAsset.getHeight() / 2);
        imageCoordinates.get(getCurrentTrailsMapKey()).get(0).setColor(Color.RED);
        SequenceAction sequence =  Actions.sequence(
                Actions.moveTo(cartXPos, cartYPos, 0.5f));
        // Passing this popup as the listener makes onActionCompleted run after the half-second
        // first hop; later hops take 0.1 seconds each.
        cartAsset.addAction(sequence, this);
    }

    /**
     * Serialises each trail image as an "x,y,rotation" string under its trail key, then stores the
     * result under the map id. The file holds one JSON object whose keys are map ids, so a new map
     * is appended inside the existing outer object.
     */
    private void writeTrailInfoToFile() {
        fillImageCoordinates(TrailSweeper.getInstance().getTrailSweeperNode(tsMap.getStartNode()));
        Map<String, List<String>> trailsMap = new HashMap<String, List<String>>();
        for (String nodeId : imageCoordinates.keySet()) {
            List<String> vectorPoints = new ArrayList<String>();
            for (int i = 0; i < imageCoordinates.get(nodeId).size(); i++) {
                vectorPoints.add(imageCoordinates.get(nodeId).get(i).getX()+","+imageCoordinates.get(nodeId).get(i).getY()+","+imageCoordinates.get(nodeId).get(i).getRotation());
            }
            trailsMap.put(nodeId, vectorPoints);
        }
        FileHandle fileHandle = Gdx.files.local("mapinfoNew.json");
        Gson gson = new Gson();

        String json;
        // Trace: after the first write the file ends with the map object's "}" followed by the
        // outer "}". Cutting two bytes removes both, and the appended text closes the previous
        // map, adds the new one and closes the outer object again. {"m1" : {...}} becomes {"m1" :
        // {...},\n"m2" : {...}}.
        if(fileHandle.length() > 0) {
            try {
                String databasePath = Gdx.files.getLocalStoragePath() + "/";
                // On desktop the file is opened by its bare name; on other platforms it is opened
                // under the Gdx local storage path.
                if (KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.DESKTOP)) {
                    databasePath = "";
                }

                // Drop the trailing "}" so another map entry can be appended
                RandomAccessFile raf = new RandomAccessFile(databasePath + "mapinfoNew.json", "rw");
                try {
                    long contentLength = raf.length();
                    if (contentLength > 0) {
                        raf.setLength(contentLength - 2);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // If the file could not be opened or truncated, the stack trace is printed and this
            // text is still appended.
            json = "},\n\"" + tsMap.getMapId() + "\" : " ;
            json += gson.toJson(trailsMap);
            json += "}";
        } else {
            json = "{\"" + tsMap.getMapId() + "\" : " ;
            json += gson.toJson(trailsMap);
            json += "}";
        }

        // The second argument appends rather than overwrites, which the truncation above relies
        // on.
        fileHandle.writeString(json, true);
    }

    /**
     * Parses the whole cache, matches the map id case-insensitively, and rebuilds one path image
     * per stored string. The stored position is the image's own corner, so it is restored
     * unchanged. When no entry matches, including after a parse error that happens before a match,
     * the trails are generated and appended instead.
     */
    private void poulateTSImageMap(FileHandle fileHandle) {
        String jsonTxt = fileHandle.readString();
        boolean mapAvailable = false;
        try {
            JSONObject tsMapObj = new JSONObject(jsonTxt);
            Iterator<String> mapList = tsMapObj.keys();

            while(mapList.hasNext()) {
                String singleMap = mapList.next();
                if (singleMap.equalsIgnoreCase(tsMap.getMapId())) {
                    mapAvailable = true;
                    JSONObject trailInfoMap = new JSONObject();
                    trailInfoMap = tsMapObj.getJSONObject(singleMap);
                    Iterator<String> trailKeyiterator = trailInfoMap.keys();
                    while (trailKeyiterator.hasNext()) {
                        String trailKey = trailKeyiterator.next();
                        JSONArray trailValues = trailInfoMap.getJSONArray(trailKey);
                        List<Actor> tsImageList = new ArrayList<Actor>();
                        for (int i = 0; i < trailValues.length(); i++) {
                            Image image = new TextureAssetImage(pathAsset);
                            String data[] = trailValues.getString(i).split(",");
                            image.setPosition(Float.parseFloat(data[0]), Float.parseFloat(data[1]));
                            image.setRotation(Float.parseFloat(data[2]));
                            tsImageList.add(image);
                        }
                        imageCoordinates.put(trailKey, tsImageList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!mapAvailable) {
            writeTrailInfoToFile();
        }
    }

    /**
     * Unreachable nodes are never added to the popup, and their trails in both directions are
     * detached.
     */
    private void placeAvailableNodesAndRemoveUnwantedTrails() {
        for (Map.Entry<String, TSNodeImage> entry : tsNodeImageMap.entrySet()) {
            TSNodeImage tsImage = entry.getValue();
            if (tsImage.getTSNodeState() != TSNodeImage.TSNodeState.UNREACHABLE)
                placeNodes(entry.getValue());
            else
                removeTrails(tsImage.getTSNode().getNodeId());
        }
    }

    /**
     * Every trail starts dark gray; travelled trails are recoloured red afterwards.
     */
    private void drawTrails() {
        for (List<Actor> tsImageList : imageCoordinates.values()) {
            for (Actor tsImage : tsImageList) {
                this.addActor(tsImage);
                tsImage.setColor(Color.DARK_GRAY);
            }
        }
    }

    /**
     * Walks down from the given node through VISITED children, colouring each edge red, and stops
     * on an edge into the OCCUPIED node. For example, start S, visited A and occupied B colour
     * "S-A" and then "A-B".
     */
    private void drawRedTrailBetweenTravelledPath(String sourceNode) {
        String childNodes = tsNodeImageMap.get(sourceNode).getTSNode().getChildNodes();
        if(childNodes != null && !childNodes.equals("")) {
            String[] childNodeIds = childNodes.split(",");
            for (String childNodeId : childNodeIds) {
                TSNodeImage childNode = tsNodeImageMap.get(childNodeId);
                if (childNode.getTSNodeState() == TSNodeImage.TSNodeState.VISITED) {
                    drawRedTrail(sourceNode + "-" + childNodeId);
                    drawRedTrailBetweenTravelledPath(childNodeId);
                } else if (childNode.getTSNodeState() == TSNodeImage.TSNodeState.OCCUPIED)
                    drawRedTrail(sourceNode + "-" + childNodeId);
            }
        }
    }

    private void drawRedTrail(String trailId) {
        for (Actor tsImage : imageCoordinates.get(trailId)) {
            tsImage.setColor(Color.RED);
        }
    }

    /**
     * Recurses over every parent-child edge from the given node, storing images under
     * "parentId-childId". Each curve uses three control points between the two node centres. A
     * node with two parents has its subtree traced once per parent, and the later pass replaces
     * the same keys. Needs tsNodeImageMap filled first.
     */
    private void fillImageCoordinates(TrailSweeperNode startNode) {
        String childNodes = startNode.getChildNodes();
        if (childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String node : childNodeArray) {
                TrailCurveGenerator curveGenerator = new TrailCurveGenerator();
                TrailSweeperNode childNode = tsNodeImageMap.get(node).getTSNode();
                curveGenerator.setStartPoint(new Vector3(startNode.getPositionX(), startNode.getPositionY(), 0));
                curveGenerator.setEndPoint(new Vector3(childNode.getPositionX(), childNode.getPositionY(), 0));
                curveGenerator.setMinDistanceBetweenNodes(AssetConfig.scale(5));
                curveGenerator.setNumberOfControlPoints(3);
                List<Vector2> vector2List = curveGenerator.getPointsOnCatmullSplinePath(5);
                trails.put(startNode.getNodeId() + "-" + childNode.getNodeId(), vector2List);
                List<Actor> tsImageList = new ArrayList<Actor>();
                for (Vector2 point : vector2List) {
                    if(lastPlacedPoint != null) {
                        float angle;
                        int extraSpace = deltaDiff;
                        // An image is placed only when the point is more than a path width plus
                        // deltaDiff from the last placed image. For example, a width of 10 and
                        // deltaDiff 1 need a gap over 11; closer points are skipped.
                        if (lastPlacedPoint.dst(point) > pathAsset.getWidth() + extraSpace) {
                            Image image = new TextureAssetImage(pathAsset);
                            image.setPosition(point.x - (pathAsset.getWidth()/2), point.y - (pathAsset.getHeight()/2));
                            // The rotation is the angle in degrees of the vector from this point
                            // back to the previous image, which lines the image up with the
                            // direction of travel.
                            angle = new Vector2(lastPlacedPoint).add(-1*point.x, -1*point.y).angle();
                            image.setRotation(angle);
                            lastPlacedPoint = point;
                            tsImageList.add(image);
                        }
                    } else
                        lastPlacedPoint = point;
                }

                imageCoordinates.put(startNode.getNodeId() + "-" + childNode.getNodeId(), tsImageList);
                fillImageCoordinates(childNode);
            }
        }
    }

    /**
     * The completion count is raised before checkAndUpdateGroupState, so this map already counts
     * as completed when the group is checked.
     */
    private void updateDependentMapsState() {
        dependentMapList = AssetHelper.getDependentTrailSweeperMaps(tsMap.getMapId());
        tsMap.setMapCompletedFrequency(tsMap.getMapCompletedFrequency() + 1);
        TrailSweeper.addMapsNotVisibleInMapSelectionPopup();
        TrailSweeper.getInstance().updateDependentMapState(tsMap);
        checkAndUpdateGroupState(tsMap);
        if(tsMap.isLEMap()) {
            TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
        } else {
            TrailSweeper.getInstance().setCurrentMapInProgress(null);
        }
    }

    /**
     * A group is marked COMPLETED only when every map in it has been completed at least once;
     * limited-time groups and groups already completed are left as they are.
     */
    private void checkAndUpdateGroupState(TrailSweeperMap tsMap) {
        String group = tsMap.getGroup();
        java.util.Set<TrailSweeperMap> tsMapList = TrailSweeper.getInstance().getMapListForGroup(group);
        for(TrailSweeperMap map: tsMapList) {
            if(map.getMapCompletedFrequency() == 0) {
                return;
            }
        }
        TrailSweeper trailSweeper = TrailSweeper.getInstance();
        TrailSweeperMapGroup tsMapGroup = trailSweeper.getTrailSweeperGroup(group);
        if(tsMapGroup.getGroupState() != TrailSweeperMapGroup.GroupState.LE_GROUP && tsMapGroup.getGroupState() != TrailSweeperMapGroup.GroupState.COMPLETED)
            TrailSweeper.getInstance().updateGroupState(tsMapGroup, TrailSweeperMapGroup.GroupState.COMPLETED);
    }

    /**
     * Acts only when the destination's obstacle is complete; otherwise only lastVisitedNode
     * changes. The event fields are read after the state changes, so the old node reports visited
     * and the new one occupied. The trail key is built before currentNode is reassigned, and the
     * server call follows the reassignment because it compares the old and new nodes.
     */
    private void updateOccupiedNode(String nodeId) {
        TSNodeImage destinationNode = tsNodeImageMap.get(nodeId);
        String trailsMapKey;
        lastVisitedNode = currentNode;
        if (destinationNode.getTSNodeState() == TSNodeImage.TSNodeState.OBSTACLE_COMPLETE) {
            removeCallouts();
            currentNode.setTSNodeState(TSNodeImage.TSNodeState.VISITED, true);
            destinationNode.setTSNodeState(TSNodeImage.TSNodeState.OCCUPIED, false);
            extraParam = new HashMap<String, String>();
            extraParam.put("old_node", currentNode.getTSNode().getNodeId());
            extraParam.put("old_node_state", currentNode.getTSNodeState().name().toLowerCase());
            extraParam.put("new_node", destinationNode.getTSNode().getNodeId());
            extraParam.put("new_node_state", destinationNode.getTSNodeState().name().toLowerCase());
            extraParam.put("unreachable_node_state", TSNodeImage.TSNodeState.UNREACHABLE.toString().toLowerCase());
            tsMap.setOccupiedNode(destinationNode.getTSNode());
            toggleChildNodes(currentNode, Touchable.disabled);
            trailsMapKey = currentNode.getTSNode().getNodeId() + "-" + destinationNode.getTSNode().getNodeId();
            currentNode = destinationNode;
            makeServerCallforNodeProgress();
            placeCartAndEnableNodeChild(trailsMapKey, true);
        }
    }

    /**
     * First marks the whole subtree of the node just left as unreachable, then marks the new
     * node's subtree reachable again. Whatever stays unreachable below the old node was a branch
     * not taken. For example, from A with children B and C, moving to B leaves C and any nodes
     * only under C unreachable. A node shared with B's subtree stays reachable.
     */
    private void makeServerCallforNodeProgress() {
        updateReachableFlagForNodesFromCurrentNode(lastVisitedNode, false);
        updateReachableFlagForNodesFromCurrentNode(currentNode, true);
        findNonReachableNodes(lastVisitedNode);
        ServerApi.takeTrailSweeperAction(ServerAction.MINIGAME_AFTER_INIT, extraParam, true);
    }

    /**
     * Every button is ignored while the cart is moving. The exit reason is set before stash so the
     * exit_map event carries it. The OBSTACLE_COMPLETE widget's suffix is the id of the
     * destination node.
     */
    @Override
    public void click(final IWidgetId widgetId) {
        super.click(widgetId);
        if (isWagonMoving)
            return;
        switch ((WidgetId) widgetId) {
            case RETURN_BUTTON:
                this.stash();
                PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map close button"));
                break;
            case CLOSE_BUTTON:
                exit_reason = EXIT_REASON.close_button.toString();
                this.stash();
                break;
            case GO_BUTTON:
                exit_reason = EXIT_REASON.go_button.toString();
                break;
            case OBSTACLE_COMPLETE:
                updateOccupiedNode(widgetId.getSuffix());
                // Reached right after updateOccupiedNode, before the cart animation ends. On
                // arrival at the finish node, reset is disabled, the completion is recorded and
                // the map is reset.
                if(currentNode.equals(lastNode)) {
                    if(resetButton != null)
                        resetButton.getWidget().setTouchable(Touchable.disabled);
                    updateDependentMapsState();
                    tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
                    if(tsMap.isLEMap()) {
                        TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
                    } else {
                        TrailSweeper.getInstance().setCurrentMapInProgress(null);
                    }
                    TrailSweeper.getInstance().resetMap(tsMap, true, source, true);
                } else {
                    //Download dependent Map assets
                    try {
                        dependentMapList = AssetHelper.getDependentTrailSweeperMaps(tsMap.getMapId());
                        TrailSweeper.CheckAndDownloadTrailSweeperImages(dependentMapList.toArray(new TrailSweeperMap[0]));
                    } catch (Exception e) {
                        Log.d(TAG, "Error in Downloading dependent map's asset " + tsMap.getMapId());
                    }
                }
                break;
            case RESET_BUTTON:
                // Still on the start node, so there is no progress to lose and the map is reset
                // without asking. Otherwise onConfirm performs the reset after the dialog.
                if(tsMap.getStartNode().equals(currentNode.getTSNode().getNodeId())) {
                    TrailSweeper.getInstance().resetMap(tsMap, false, source, true);
                    stash(true);
                    PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
                } else {
                    String message = UiText.TRAIL_SWEEPER_RESET_TEXT.getText();
                    String title = UiText.TRAIL_SWEEPER_RESET_TITLE.getText();
                    GenericConfirmationPopup message_pop_up = new GenericConfirmationPopup(this, UiAsset.EVERYONE_IS_BUSY_ANNOUNCER, title, IntlTranslation.getTranslation(message));
                    message_pop_up.updateDescriptionStyle(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
                    PopupGroup.getInstance().addPopUp(message_pop_up);

                }
                break;
        }
    }

    /**
     * The map is recorded as active and in progress on the first frame where the cart is on
     * neither the start nor the finish node. The reward popup opens once the cart has been on the
     * finish node for more than four seconds, and only while this popup is on top.
     */
    @Override
    public void act(float deltaT) {
        super.act(deltaT);
        TSNodeImage startNode = tsNodeImageMap.get(tsMap.getStartNode());
        if(!isMapInProgress) {
            if(currentNode != startNode  && currentNode != lastNode) {
                if(tsMap.isLEMap()) {
                    TrailSweeper.updateActiveLEMap(tsMap.getMapId());
                } else {
                    TrailSweeper.updateActiveMap(tsMap.getMapId());
                }
                tsMap.setCurrentMapState(TrailSweeperMap.MapState.IN_PROGRESS);
                isMapInProgress = true;
            }
        }

        if(currentNode.equals(lastNode)) {
            counter += deltaT;
        }
        if(counter > 4.0f && PopupGroup.getInstance().getCurrentPopUp() == this) {
            stash();
            showMapCompletionRewardPopup();
        }
        // Runs on the first frame only: it allows the four quest popups to override this one and
        // may show the guided intro. stash flips these flags again.
        if(showQuestIntro) {
            PopUpMetaData.getCanOverride(WidgetId.QUEST_INTRO_POPUP);
            PopUpMetaData.getCanOverride(WidgetId.QUEST_TASKS_POPUP);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, true);
            PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, true);
            canBeOverridden(WidgetId.QUEST_INTRO_POPUP);
            canBeOverridden(WidgetId.QUEST_OUTRO_POPUP);
            canBeOverridden(WidgetId.QUEST_TASKS_POPUP);
            canBeOverridden(WidgetId.QUEST_COMPLETE_POPUP);
            showQuestIntro = false;
            checkAndShowGUEMapPopup();
        }

    }

    /**
     * Only shown while the quest "trail_sweeper_gue_q1" is active. Its portrait is built from two
     * quest images at the quest outro icon size.
     */
    private void checkAndShowGUEMapPopup() {
        if(KiwiGame.uiStage.questQueueUI.isQuestActive("trail_sweeper_gue_q1")) {
            String dialogBox = UiText.TRAIL_SWEEPER_GUE_MAP_FIRST.getText();
            TextureAsset img = TextureAsset.get(Config.ASSET_FOLDER_QUEST_INTRO + "/rodrigo.png", Config.ASSET_FOLDER_QUEST_INTRO + "/jane_happy.png" , 0, 0, Config.QUEST_OUTRO_ICON_SIZE, Config.QUEST_OUTRO_ICON_SIZE, false);
            Image janeImage = new TextureAssetImage(img);
            TSGueIntroPopup tsGueIntroPopup = new TSGueIntroPopup(dialogBox, janeImage, KiwiGame.getSkin());
            PopupGroup.getInstance().addPopUp(tsGueIntroPopup);
        }
    }

    @Override
    public void onTouchDragged(final InputEvent event, final float x, final float y, final int pointer) {
    }

    @Override
    public boolean onTouchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        return false;
    }

    @Override
    public void onTouchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
    }

    /**
     * A tap no actor handled closes the open callouts.
     */
    @Override
    public void onTap(InputEvent event, float x, float y, int count) {
        if(!event.isHandled()) {
            removeCallouts();
        }
    }


    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * Each reward doober starts from half a node width left of the node's x, at the node's top
     * edge. Each later reward is shifted right by the node width minus ten scaled units, and up by
     * 15 for collectables or 25 otherwise. With a node width of 60 at scale 1, the first doober
     * starts at x−30 and the next at x+20.
     */
    private void addDoobers() {
        int refPointX = (int) currentNode.getX() - (int) currentNode.getImageWidth() / 2;
        int refPointY = (int) currentNode.getY() + (int) currentNode.getImageHeight();
        PopUpDoober dooberPopUp;
        if(currentNode.getTSNode().getRewardMap() != null) {
            Iterator iterator = currentNode.getTSNode().getRewardMap().keySet().iterator();
            while (iterator.hasNext()) {
                IGameItem iGameItem = (IGameItem) iterator.next();
                dooberPopUp = PopUpDoober.getDoober(iGameItem, currentNode.getTSNode().getRewardMap().get(iGameItem), this);
                dooberPopUp.popupDoober();
                dooberPopUp.setInitialPosition(refPointX, refPointY);
                dooberPopUp.setFloatingTextAnimTime(3);
                refPointX += (int) currentNode.getImageWidth() - AssetConfig.scale(10);
                if (iGameItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))
                    refPointY += AssetConfig.scale(15);
                else
                    refPointY += AssetConfig.scale(25);
            }
        }
    }

    @Override
    public void onActionCompleted(Action action) {
        // The last index is size - 1. A trail with a single image has its index at 0 when this
        // check runs.
        if(imageCoordinatesIndexId == imageCoordinates.get(getCurrentTrailsMapKey()).size() - 1) {
            isWagonMoving = false;
            // At the end of the trail the cart stops. Abandoned branches are hidden, rewards pop
            // out, and the new node's children become selectable. On the finish node, the quest is
            // told about the "sw_swashbuckler_cove" asset's state.
            removeNodesAndTrailAfterActionComplete();
            addDoobers();
            toggleChildNodes(currentNode, Touchable.enabled);
            if(currentNode.getTSNode().getNodeId().equals(lastNode.getTSNode().getNodeId())) {
                List<UserAsset> userAssetList = UserAsset.getUserAssetsbyAssetId("sw_swashbuckler_cove");
                if(userAssetList != null && userAssetList.size() > 0) {
                    UserAsset userAsset = userAssetList.get(0);
                    QuestTask.notifyAssetStateAction(userAsset, userAsset.getState());
                }
            }
            currentNode.updateNodeAsset();
            return;
        }

        // Not the last image yet: the image just reached turns red, the index advances, and a 0.1
        // second linear move to the next image is chained through this listener.
        lastVisitedX = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX();
        lastVisitedY = imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY();
        changeColorofVisitedTrail();
        imageCoordinatesIndexId++;
        SequenceAction sequence =  Actions.sequence(
                Actions.moveTo(imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getX() - (cartAsset.getWidth() / 2),
                        imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).getY() - (cartAsset.getHeight() / 2), 0.1f, Interpolation.linear));
        cartAsset.addAction(sequence, this);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    /**
     * Each quest-popup override flag is flipped, so the true set on the first frame becomes false.
     * The exit event is logged after the superclass stash.
     */
    @Override
    public void stash() {
        super.stash();
        PopUpMetaData.setCanOverride(WidgetId.QUEST_INTRO_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_INTRO_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_TASKS_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_TASKS_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_OUTRO_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_OUTRO_POPUP));
        PopUpMetaData.setCanOverride(WidgetId.QUEST_COMPLETE_POPUP, !PopUpMetaData.getCanOverride(WidgetId.QUEST_COMPLETE_POPUP));
        logBIEvent("exit_map", source, "");
    }

    /**
     * Leaving from the finish node marks the map activated and clears it as the in-progress map,
     * as completion in click does, before the selection popup opens.
     */
    @Override
    public void onBackPressed() {
        if(currentNode == lastNode) {
            tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
            if(tsMap.isLEMap()) {
                TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
            } else {
                TrailSweeper.getInstance().setCurrentMapInProgress(null);
            }
        }
        stash();
        PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("map"));
    }

    private void showMapCompletionRewardPopup() {
        PopupGroup.getInstance().addPopUp(new TSMapCompletionRewardPopUp(tsMap, currentNode.getTSNode().getRewardMap()));
    }

    private void changeColorofVisitedTrail() {
        imageCoordinates.get(getCurrentTrailsMapKey()).get(imageCoordinatesIndexId).setColor(Color.RED);
    }

    /**
     * Sets the flag on the node and on every descendant, recursing through the child lists.
     */
    private void updateReachableFlagForNodesFromCurrentNode(TSNodeImage node, boolean isReachable) {
        String childNodes = node.getTSNode().getChildNodes();
        node.setIsReachable(isReachable);
        if (childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String nodeId : childNodeArray) {
                TSNodeImage childTsNodeImage = tsNodeImageMap.get(nodeId);
                updateReachableFlagForNodesFromCurrentNode(childTsNodeImage, isReachable);
            }
        }
    }

    /**
     * Looks only at descendants, not at the node itself. Each descendant still flagged unreachable
     * is appended to the comma list under "unreachable_nodes" and set to UNREACHABLE. A node
     * reached through two parents is visited twice and can appear twice. Needs extraParam built by
     * updateOccupiedNode.
     */
    private void findNonReachableNodes(TSNodeImage node) {
        String childNodes = node.getTSNode().getChildNodes();
        if (childNodes != null && !childNodes.equals("")) {
            String[] childNodeArray = childNodes.split(",");
            for (String nodeId : childNodeArray) {
                TSNodeImage childTsNodeImage = tsNodeImageMap.get(nodeId);
                if(!childTsNodeImage.getIsReachable()) {
                    String nonReachableNodes = extraParam.get("unreachable_nodes");
                    if(nonReachableNodes == null) {
                        nonReachableNodes = childTsNodeImage.getTSNode().getNodeId();
                    } else {
                        nonReachableNodes += "," + childTsNodeImage.getTSNode().getNodeId();
                    }
                    extraParam.put("unreachable_nodes", nonReachableNodes);
                    Log.d(TAG, "unreachable node : " + childTsNodeImage.getTSNode().getNodeId());
                    childTsNodeImage.setTSNodeState(TSNodeImage.TSNodeState.UNREACHABLE, false);
                }
                findNonReachableNodes(childTsNodeImage);
            }
        }
    }

    /**
     * Logs each node's id, reachable flag and state.
     */
    private void printNodesState() {
        for(String nodeId: tsNodeImageMap.keySet()) {
            Log.d(TAG, tsNodeImageMap.get(nodeId).getTSNode().getNodeId() + " : " + tsNodeImageMap.get(nodeId).getIsReachable() + "  " + tsNodeImageMap.get(nodeId).getTSNodeState());
        }
    }

    /**
     * When branches were cut off, each listed node loses its callout, is hidden, and has its
     * trails in both directions detached. When nothing was cut off, only the trails from the node
     * just left to the current node's siblings are detached.
     */
    private void removeNodesAndTrailAfterActionComplete() {
        String unreachableNodes = extraParam.get("unreachable_nodes");
        Log.d(TAG, "afterCompletetion " + unreachableNodes);
        if(unreachableNodes != null) {
            String[] unreachableNodeList = unreachableNodes.split(",");
            for (String nodeId : unreachableNodeList) {
                TSNodeImage unreachableNode = tsNodeImageMap.get(nodeId);
                unreachableNode.removeCallout();
                unreachableNode.setVisible(false);
                Log.d(TAG, "afterCompletetion in forloop " + nodeId);
                removeTrails(nodeId);
            }
        } else {
            String childNodes = lastVisitedNode.getTSNode().getChildNodes();
            if (childNodes == null || childNodes == "")
                return;
            String[] childNodeArray = childNodes.split(",");
            for (String nodeId : childNodeArray) {
                if (!nodeId.equalsIgnoreCase(currentNode.getTSNode().getNodeId())) {
                    String trailKey = lastVisitedNode.getTSNode().getNodeId() + "-" + nodeId;
                    if (imageCoordinates.get(trailKey) != null) {
                        for (Actor tsImage : imageCoordinates.get(trailKey)) {
                            tsImage.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches the images of every trail into or out of the node from the popup. The entries stay
     * in imageCoordinates.
     */
    private void removeTrails(String nodeId) {
        for(String trailKey: imageCoordinates.keySet()) {
            //Remove Forward Trails
            if(trailKey.endsWith("-" + nodeId)) {
                for(Actor tsImage : imageCoordinates.get(trailKey)) {
                    tsImage.remove();
                }
            }

            //Remove Backward Trails
            if(trailKey.startsWith(nodeId + "-")) {
                for(Actor tsImage : imageCoordinates.get(trailKey)) {
                    tsImage.remove();
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }

    /**
     * Runs when the reset dialog is confirmed: the map is marked activated, cleared as in progress
     * and reset, and the selection popup opens.
     */
    @Override
    public void onConfirm() {
        tsMap.setCurrentMapState(TrailSweeperMap.MapState.ACTIVATED);
        if(tsMap.isLEMap()) {
            TrailSweeper.getInstance().setCurrentLEMapInProgress(null);
        } else {
            TrailSweeper.getInstance().setCurrentMapInProgress(null);
        }
        TrailSweeper.getInstance().resetMap(tsMap, false, source, true);
        this.stash();
        PopupGroup.getInstance().addPopUp(new TSMapSelectionPopUp("reset button"));
    }

    @Override
    public void notifyTimerUpdate() {

    }

    /**
     * The reason is set before stash so the exit_map event records the expiry.
     */
    @Override
    public void endTimer() {
        exit_reason = EXIT_REASON.map_expired.toString();
        stash();
    }
}
