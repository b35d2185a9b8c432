package io;

import android.content.Context;

import app.device.AutoLayoutLog;
import app.device.ScreenHelper;

/**
 * The sizes that auto layout scales by: the design size (the manifest's design_width and
 * design_height meta-data, read through ScreenHelper) and the screen size. A size in design
 * pixels becomes value * screen / design on screen.
 */
public class AutoLayoutConfig {

    private static final AutoLayoutConfig INSTANCE = new AutoLayoutConfig();

    private Context context;
    private int screenWidth;
    private int screenHeight;
    private int designWidth;
    private int designHeight;
    private int designLongSide;
    private int designShortSide;

    private AutoLayoutConfig() {
    }

    public static AutoLayoutConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads both sizes from the given context; later calls of refresh() read the screen size
     * again from it.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int[] design = ScreenHelper.getDesignSize(this.context);
        designLongSide = Math.max(design[0], design[1]);
        designShortSide = Math.min(design[0], design[1]);
        refresh();
    }

    /** Reads both sizes again, for instance after the design size changed with the orientation. */
    public void refresh(Context context) {
        init(context);
    }

    /**
     * Reads the screen size again (it changes when the screen turns) and turns the design size to
     * the screen's orientation. Does nothing before init.
     */
    public void refresh() {
        if (context == null) {
            return;
        }
        int[] screen = ScreenHelper.getScreenSize(context, true);
        screenWidth = screen[0];
        screenHeight = screen[1];
        if (designShortSide <= 0) {
            // no design size in the manifest: one design pixel is one screen pixel
            designWidth = screenWidth;
            designHeight = screenHeight;
        } else if (screenWidth >= screenHeight) {
            designWidth = designLongSide;
            designHeight = designShortSide;
        } else {
            designWidth = designShortSide;
            designHeight = designLongSide;
        }
        AutoLayoutLog.log(" screen " + screenWidth + "x" + screenHeight + " , design " + designWidth + "x" + designHeight);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getDesignWidth() {
        return designWidth;
    }

    public int getDesignHeight() {
        return designHeight;
    }
}
