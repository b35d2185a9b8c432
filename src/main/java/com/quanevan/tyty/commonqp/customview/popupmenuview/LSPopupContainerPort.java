package com.quanevan.tyty.commonqp.customview.popupmenuview;

/**
 * Placement of a portrait pop-up relative to its anchor.
 */
public class LSPopupContainerPort {

    /** Below the anchor, lined up with its left or its right edge. */
    public enum eDirection {
        eBottomLeft, eBottomRight
    }
}
