package com.quanevan.tyty.inst;

import static org.junit.Assert.assertTrue;

import android.view.View;

/** Where a list's cell stands against its column's heading. */
public final class Columns {
    private Columns() {
    }

    /**
     * Both are on screen (ViewFinder.onScreen), and the cell stands in its heading's column: its middle within the
     * heading's left and right, and no wider than the heading but for a list's own side padding (a few pixels).
     */
    public static void assertUnder(View heading, View cell) {
        assertTrue("the heading is not on screen", ViewFinder.onScreen(heading));
        assertTrue("the cell is not on screen", ViewFinder.onScreen(cell));
        int[] h = new int[2];
        int[] c = new int[2];
        heading.getLocationOnScreen(h);
        cell.getLocationOnScreen(c);
        int middle = c[0] + cell.getWidth() / 2;
        assertTrue("cell " + c[0] + ".." + (c[0] + cell.getWidth()) + " is not under its heading " + h[0] + ".." + (h[0] + heading.getWidth()),
                middle > h[0] && middle < h[0] + heading.getWidth() && cell.getWidth() <= heading.getWidth() + 10);
    }
}
