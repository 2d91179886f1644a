/*
 * Copies the current frame buffer into a Pixmap and writes it as a PNG on a background thread.
 * prepare calls glReadPixels, so it has to run on the thread that owns the GL context, before run.
 * Capture is deferred through CustomRunnable, and only while an automated test runs. Widget ids
 * are recorded so that each one is captured once until its capture removes it again.
 */
package com.draviria.core.testing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.draviria.core.utility.Utility;
import com.draviria.workers.CustomRunnable;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

public class ScreenShot implements Runnable {

    /**
     * Prefixed directly to the file name, so it needs its own trailing separator.
     */
    public static String subFolder = "";
    public static Set widgetsForScreenShot = new HashSet();
    private Pixmap pixmap;
    private String fileName;

    public static void addToScreenShotWidgetList(String widgetId) {
        // On non-desktop platforms the id is only recorded, and no capture is started.
        if (!widgetsForScreenShot.contains(widgetId)) {
            widgetsForScreenShot.add(widgetId);
            if (Application.ApplicationType.Desktop.equals(Gdx.app.getType())) {
                takeScreenShot(widgetId);
            }
        }
    }

    public static void takeScreenShot(final String name) {
        if (Utility.getMainGame().isAutomatedTestRunning()) {
            CustomRunnable.setRunnable(new Runnable() {
                @Override
                public void run() {
                    ScreenShot.saveScreenShot(name);
                }
            });
        }
    }

    public static void saveScreenShot(String name) {
        ScreenShot shot = new ScreenShot();
        shot.prepare(name);
        // Pixels are read on the calling thread; only flipping and writing run on the new thread.
        new Thread(shot).start();
    }

    @Override
    public void run() {
        saveScreenshot();
    }

    public void prepare(String name) {
        getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), name);
    }

    public void saveScreenshot() {
        long millis = System.currentTimeMillis();

        FileHandle fileHandle = Gdx.files.external("screen/" + subFolder + this.fileName + millis + ".png");

        int w = this.pixmap.getWidth();
        int h = this.pixmap.getHeight();

        //flip the pixmap for opengl coordinates
        Pixmap pixmap = new Pixmap(w, h, this.pixmap.getFormat());
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // GL rows start at the bottom, so row y is taken from h - y - 1; with h = 480, row
                // 0 reads row 479.
                pixmap.drawPixel(x, y, this.pixmap.getPixel(x, h - y - 1));
            }
        }

        PixmapIO.writePNG(fileHandle, pixmap);
        pixmap.dispose();
        this.pixmap.dispose();
    }

    public void getScreenshot(int x, int y, int w, int h, String name) {
        // Pack alignment 1 keeps read rows tightly packed, matching the Pixmap's buffer layout.
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

        pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();

        Gdx.gl.glReadPixels(x, y, w, h, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixels);
        this.fileName = name;
        // Removing the name lets the same widget be added and captured again later.
        widgetsForScreenShot.remove(name);
    }

    public static void disposeOnFinish() {
        widgetsForScreenShot.clear();
        subFolder = "";
    }
}
