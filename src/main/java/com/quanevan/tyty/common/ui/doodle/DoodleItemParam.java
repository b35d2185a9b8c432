package com.quanevan.tyty.common.ui.doodle;

import java.io.Serializable;

/**
 * One item placed on a commented page, as the comment stores it: its kind ("Checkmark",
 * "Strikeout", "Text" or "Record"), its centre as a fraction of the page height, its scale, and
 * the text or voice note it carries. The pagers turn the centre into view coordinates in place
 * before they create the item.
 */
public class DoodleItemParam implements Serializable {
    /** "Checkmark", "Strikeout", "Text" or "Record". */
    public String type;
    /** Centre of the item. */
    public float cx;
    public float cy;
    public float scale = 1f;
    /** The text of a "Text" item and its colour. */
    public String text;
    public int textColor;
    /** The voice note of a "Record" item (a url or a local path) and its length in milliseconds. */
    public String audio;
    public String audioDuration;
}
