/*
 * Writes a small skeleton file, reads it with an empty atlas and wraps the data in a SkeletalAsset
 * whose animations run at speed 1. Each test puts drawables on TextureAssetImage actors of
 * different scales, advances them, and applies the actor's scale the way draw does. The tests then
 * check the arm's rotation and the root bone's scale. Gdx.app is replaced with a proxy in setUp
 * and restored in tearDown.
 */
package com.draviria.core.drawables;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.core.actors.TextureAssetImage;
import com.draviria.core.assets.NoNativesGdx;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.assets.skeleton.SkeletonData;
import com.draviria.core.assets.skeleton.SkeletonJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/**
 * Actors showing the same skeleton file at different scales, each with its own drawable, posed as
 * their act and draw pose them; off libGDX's natives.
 */
public class SkeletalDrawableTest {

    /**
     * Only a bounding box is attached, so an empty atlas is enough. "wave" turns the arm from 0 to
     * 90 over one second.
     */
    private static final String SKELETON = "{"
            + "\"bones\":[{\"name\":\"root\"},{\"name\":\"arm\",\"parent\":\"root\",\"x\":20}],"
            + "\"slots\":[{\"name\":\"metastatic:size\",\"bone\":\"root\",\"attachment\":\"size\"}],"
            + "\"skins\":{\"default\":{"
            + "  \"metastatic:size\":{\"size\":{\"type\":\"boundingbox\",\"vertices\":[-20,0,20,0,20,40,-20,40]}}}},"
            + "\"animations\":{\"wave\":{\"bones\":{\"arm\":{"
            + "  \"rotate\":[{\"time\":0,\"angle\":0},{\"time\":1,\"angle\":90}]}}}}"
            + "}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application savedApp;
    private SkeletalAsset asset;

    @Before
    public void setUp() throws Exception {
        NoNativesGdx.install(folder.getRoot());
        savedApp = Gdx.app;
        // Only getType gives an answer, Android; every other call returns null, so anything posted
        // to the application never runs.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Android : null);
        File file = folder.newFile("bird.skel");
        new FileHandle(file).writeString(SKELETON, false);
        final SkeletonData data = new SkeletonJson(new TextureAtlas()).readSkeletonData(new FileHandle(file));
        // The asset as loaded: its data read, no speed events in the file.
        asset = new SkeletalAsset("anims/bird.skel") {
            {
                // The instance initializer sets the read data directly, as loading the asset
                // would.
                skeletonData = data;
            }

            @Override
            public float getAnimationSpeed(String animation) {
                return 1f;
            }
        };
    }

    @After
    public void tearDown() {
        Gdx.app = savedApp;
        NoNativesGdx.uninstall();
    }

    private SkeletalDrawable drawableOn(float scale) {
        TextureAssetImage actor = new TextureAssetImage();
        actor.setScale(scale);
        SkeletalDrawable drawable = new SkeletalDrawable(asset);
        drawable.associatedActor = actor;
        // The actor is attached before initializeSkeleton, so the skeleton is made for that actor.
        drawable.initializeSkeleton();
        return drawable;
    }

    /** What draw does with the actor's scale before the skeleton is drawn. */
    private static void drawScale(SkeletalDrawable drawable) {
        drawable.setScale(drawable.associatedActor.getScaleX(), drawable.associatedActor.getScaleY());
    }

    @Test
    public void eachActorIsDrawnInItsAnimatedPose() {
        SkeletalDrawable small = drawableOn(1f);
        SkeletalDrawable big = drawableOn(2f);
        // Two frames of 0.25 s make 0.5 s, halfway through the rotation.
        for (int frame = 0; frame < 2; frame++) {
            small.updateDeltaTime(0.25f);
            big.updateDeltaTime(0.25f);
            drawScale(small);
            drawScale(big);
        }
        // Both drawables reach 45, so the actor's scale does not change the pose.
        assertEquals(45f, small.getCurrentSkeleton().findBone("arm").getRotation(), 1e-3f);
        assertEquals(45f, big.getCurrentSkeleton().findBone("arm").getRotation(), 1e-3f);
        // The root bone takes the big actor's scale of 2 from drawScale.
        assertEquals(2f, big.getCurrentSkeleton().getRootBone().getScaleX(), 0f);
    }

    @Test
    public void anActorScaledToTheOtherActorsScaleIsDrawnAtIt() {
        SkeletalDrawable first = drawableOn(1f);
        SkeletalDrawable second = drawableOn(2f);
        drawScale(first);
        drawScale(second);
        // The first actor is now scaled to the second actor's value after both have been drawn
        // once, and the next drawScale must carry that 2 to its own root bone.
        first.associatedActor.setScale(2f);
        drawScale(first);
        assertEquals(2f, first.getCurrentSkeleton().getRootBone().getScaleX(), 0f);
    }
}
