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

    private AutoLayoutConfig() {
    }

    public static AutoLayoutConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads both sizes from the given context; later calls of refresh() read them again from it.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refresh();
    }

    public void refresh(Context context) {
        init(context);
    }

    /**
     * Reads the sizes again, for instance after the screen turned. Does nothing before init.
     */
    public void refresh() {
        if (context == null) {
            return;
        }
        int[] screen = ScreenHelper.getScreenSize(context, true);
        screenWidth = screen[0];
        screenHeight = screen[1];
        int[] design = ScreenHelper.getDesignSize(context);
        int longSide = Math.max(design[0], design[1]);
        int shortSide = Math.min(design[0], design[1]);
        if (shortSide <= 0) {
            // no design size in the manifest: one design pixel is one screen pixel
            designWidth = screenWidth;
            designHeight = screenHeight;
        } else if (screenWidth >= screenHeight) {
            // the design takes the screen's orientation
            designWidth = longSide;
            designHeight = shortSide;
        } else {
            designWidth = shortSide;
            designHeight = longSide;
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
