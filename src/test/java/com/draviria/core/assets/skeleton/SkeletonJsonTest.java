/*
 * Reads a JSON skeleton at half scale, with an atlas holding one "arm" region, and checks the
 * result in several ways: the data read, the setup pose, an animation's bone, attachment and event
 * keys, a wide composite sprite's tile layout, and a region attachment's quad and bounds. setUp
 * reads the data once per test. Each test builds its own Skeleton, and most also build an
 * AnimationState from that data. NoNativesGdx is installed before any texture is made and
 * uninstalled in tearDown.
 */
package com.draviria.core.assets.skeleton;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.assets.skeleton.attachments.BoundingBoxAttachment;
import com.draviria.core.assets.skeleton.attachments.CompositeRegionAttachment;
import com.draviria.core.assets.skeleton.attachments.RegionAttachment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * A skeleton file read as SkeletalAssetLoader reads it (half scale), posed, animated and its region
 * placed; off libGDX's natives.
 */
public class SkeletonJsonTest {

    /**
     * Arm sits at x 20 with length 40, and hand at x 40 on the arm; at half scale these become 10
     * and 20. The "wave" animation rotates the arm from 0 to 90 over one second and steps its
     * translation. It also clears the arm slot at 0.8 and fires "step" (int 3) at 0.5. The size
     * box spans -20..20 by 0..40 before scaling.
     */
    private static final String SKELETON = "{"
            + "\"bones\":[{\"name\":\"root\"},"
            + "  {\"name\":\"arm\",\"parent\":\"root\",\"x\":20,\"length\":40},"
            + "  {\"name\":\"hand\",\"parent\":\"arm\",\"x\":40}],"
            + "\"slots\":[{\"name\":\"arm\",\"bone\":\"arm\",\"attachment\":\"arm\"},"
            + "  {\"name\":\"metastatic:size\",\"bone\":\"root\",\"attachment\":\"size\"}],"
            + "\"skins\":{\"default\":{"
            + "  \"arm\":{\"arm\":{\"x\":20,\"width\":40,\"height\":20}},"
            + "  \"metastatic:size\":{\"size\":{\"type\":\"boundingbox\",\"vertices\":[-20,0,20,0,20,40,-20,40]}}}},"
            + "\"events\":{\"step\":{\"int\":3},\"metastatic:speed:wave\":{\"float\":2}},"
            + "\"animations\":{\"wave\":{"
            + "  \"bones\":{\"arm\":{"
            + "    \"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}],"
            + "    \"translate\":[{\"time\":0,\"x\":0,\"y\":0,\"curve\":\"stepped\"},{\"time\":1,\"x\":10,\"y\":10}]}},"
            + "  \"slots\":{\"arm\":{\"attachment\":[{\"time\":0.8,\"name\":null}]}},"
            + "  \"events\":[{\"time\":0.5,\"name\":\"step\"}]}}"
            + "}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SkeletonData data;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        NoNativesGdx.install(folder.getRoot());
        TextureAtlas atlas = new TextureAtlas();
        // The region is named as the skin's arm attachment, so the attachment has a region to be
        // given.
        atlas.addRegion("arm", NoNativesGdx.texture(64, 64), 0, 0, 40, 20);
        File file = folder.newFile("hero.skel");
        new FileHandle(file).writeString(SKELETON, false);
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is set before readSkeletonData, so the positions, lengths and vertices read
        // are halved.
        json.setScale(.5f);
        data = json.readSkeletonData(new FileHandle(file));
    }

    @After
    public void tearDown() {
        NoNativesGdx.uninstall();
    }

    @Test
    public void readsBonesSlotsSkinsEventsAndAnimationsAtTheGivenScale() {
        assertEquals("default", data.getSkins().first().getName());
        // Only positions and sizes are halved; the bone's own scale factor stays 1.
        assertEquals(1f, data.findBone("arm").getScaleX(), 0f);
        assertEquals(2, data.getEvents().size);
        // The second event in the file is the one carrying float 2.
        assertEquals(2f, data.getEvents().get(1).getFloat(), 0f);
        Animation wave = data.getAnimations().first();
        assertEquals("wave", wave.getName());
        // One second is the time of the latest key in the animation.
        assertEquals(1f, wave.getDuration(), 0f);

        Skeleton skeleton = new Skeleton(data);
        skeleton.updateWorldTransform();
        // Arm is at 20 × 0.5 = 10 from the root at 0, and hand is 40 × 0.5 = 20 further, which
        // makes 30.
        assertEquals(10f, skeleton.findBone("arm").getWorldX(), 1e-4f);
        assertEquals(30f, skeleton.findBone("hand").getWorldX(), 1e-4f);
        BoundingBoxAttachment size = (BoundingBoxAttachment) skeleton.getSlots().get(1).getAttachment();
        // Index 5 is the y of the box's third vertex (20, 40), and 40 halved gives 20.
        assertEquals(20f, size.getVertices()[5], 0f);
    }

    @Test
    public void animationPosesBonesFiresEventsAndCompletesOverTime() {
        Skeleton skeleton = new Skeleton(data);
        skeleton.setSkin("default");
        AnimationState state = new AnimationState(new AnimationStateData(data));
        // The listener appends each event as name plus int and each completion as "complete" plus
        // the loop count, so the order of calls can be read from heard.
        state.addListener(new AnimationState.AnimationStateListener() {
            public void start(int track) {
            }

            public void event(int track, Event event) {
                heard.add(event.getData().getName() + event.getInt());
            }

            public void complete(int track, int loopCount) {
                heard.add("complete" + loopCount);
            }

            public void end(int track) {
            }
        });
        // The animation loops, so it carries on past its one-second end.
        AnimationState.TrackEntry entry = state.setAnimation(0, data.getAnimations().first(), true);

        state.update(0.5f);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        Bone arm = skeleton.findBone("arm");
        // After 0.5 s, linear interpolation from 0 to 90 gives 45.
        assertEquals(45f, arm.getRotation(), 1e-4f);
        // Stepped: the translation stays at the first key's until the next key.
        assertEquals(10f, arm.getX(), 1e-4f);
        Bone hand = skeleton.findBone("hand");
        // The arm at (10, 0) is turned 45°, so hand, 20 along it, sits at 10 + 20·cos 45° and
        // 20·sin 45°.
        assertEquals(10f + 20f * (float) Math.cos(Math.PI / 4), hand.getWorldX(), 1e-2f);
        assertEquals(20f * (float) Math.sin(Math.PI / 4), hand.getWorldY(), 1e-2f);
        // The 0.5 s update reaches the "step" key at 0.5, so it fires once with its int 3.
        assertEquals("[step3]", heard.toString());
        assertNotNull(skeleton.getSlots().first().getAttachment());

        // Time is now 0.9, past the 0.8 key that sets the arm slot's attachment to null.
        state.update(0.4f);
        state.apply(skeleton);
        assertNull(skeleton.getSlots().first().getAttachment());

        // Time 1.1 passes the end at 1.0: the loop completes once, the time wraps to 0.1 and the
        // rotation becomes 90 × 0.1 = 9. "step" at 0.5 does not fire again.
        state.update(0.2f);
        state.apply(skeleton);
        assertEquals("[step3, complete1]", heard.toString());
        assertEquals(0.1f, entry.getTime() % entry.getEndTime(), 1e-4f);
        assertEquals(9f, arm.getRotation(), 1e-3f);
    }

    @Test
    public void anAnimationPlayedOnceFiresItsEventsOnceThoughAppliedPastItsEnd() {
        Skeleton skeleton = new Skeleton(data);
        AnimationState state = new AnimationState(new AnimationStateData(data));
        state.addListener(new AnimationState.AnimationStateListener() {
            public void start(int track) {
            }

            public void event(int track, Event event) {
                heard.add(event.getData().getName());
            }

            public void complete(int track, int loopCount) {
            }

            public void end(int track) {
            }
        });
        // The animation is not looped. Three 0.6 s updates take the time to 0.6, 1.2 and 1.8, and
        // only the first passes the key at 0.5.
        state.setAnimation(0, data.getAnimations().first(), false);
        for (int frame = 0; frame < 3; frame++) {
            state.update(0.6f);
            state.apply(skeleton);
        }
        assertEquals("[step]", heard.toString());
    }

    @Test
    public void tilesOfASpriteWiderThanHighKeepTheirRowsAndColumns() {
        // The original size of 30 × 20 with tiles of 10 × 10 makes three columns and two rows.
        Array<AtlasRegion> tiles = new Array<AtlasRegion>();
        for (int i = 0; i < 6; i++) {
            AtlasRegion tile = new AtlasRegion(NoNativesGdx.texture(64, 64), 0, 0, 10, 10);
            tile.index = i;
            tile.originalWidth = 30;
            tile.originalHeight = 20;
            tiles.add(tile);
        }
        CompositeRegionAttachment sprite = new CompositeRegionAttachment("wide");
        sprite.setRegions(tiles, tiles.first());
        Skeleton skeleton = new Skeleton(data);
        skeleton.updateWorldTransform();
        // Slot 1 is on the root bone at the origin, and this attachment is made outside the
        // reader, so the tile sizes stay unscaled.
        sprite.updateWorldVertices(skeleton.getSlots().get(1), false);
        // Three tiles wide, two high: tile 2 ends the top row, two tiles right of tile 0.
        float[] vertices = sprite.getWorldVertices();
        // Each tile takes 20 floats, so tile 2 starts at index 40. Indices 5 and 6 are compared as
        // the x and y of the same corner in two tiles, and 2 × 10 gives 20.
        assertEquals(20f, vertices[2 * 20 + 5] - vertices[5], 0f);
        assertEquals(vertices[6], vertices[2 * 20 + 6], 0f);
    }

    @Test
    public void regionAttachmentIsPlacedOnItsBoneAndBoundsTestThePolygon() {
        Skeleton skeleton = new Skeleton(data);
        skeleton.setSkin("default");
        // Moving the skeleton to x 100 shifts every world x, so the arm starts at 110.
        skeleton.setX(100);
        Slot armSlot = skeleton.getSlots().first();
        // Posed as the animation leaves it at its end.
        skeleton.findBone("arm").rotation = 90;
        skeleton.updateWorldTransform();

        RegionAttachment region = (RegionAttachment) armSlot.getAttachment();
        region.updateWorldVertices(armSlot, false);
        float[] vertices = region.getWorldVertices();
        // Half scale: a 20x10 quad centred 10 along the arm, which points up from (110, 0).
        assertEquals(115f, vertices[5], 1e-3f);
        assertEquals(0f, vertices[6], 1e-3f);
        assertEquals(105f, vertices[15], 1e-3f);
        assertEquals(20f, vertices[16], 1e-3f);

        // The size box on the root halves to -10..10 by 0..20, which becomes x 90..110 at the
        // skeleton's x 100. (95, 10) lies inside it and (95, 30) lies above it.
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        assertNotNull(bounds.containsPoint(95, 10));
        assertNull(bounds.containsPoint(95, 30));
    }
}
