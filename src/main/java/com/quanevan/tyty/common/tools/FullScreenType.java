package com.quanevan.tyty.common.tools;

/**
 * Whether a player or page is shown full screen.
 */
public enum FullScreenType {
    OPEN, CLOSE
}
