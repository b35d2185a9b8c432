package com.quanevan.tyty.common.tools;

import evaluation.EvaluateResult;

/**
 * A photo show that pages through its pictures and reports its playback state: the zoom layout
 * and the photo show controls talk to it through this.
 */
public interface Pager {

    int getCurrentIndex();

    boolean hasNextPage();

    void nextPage();

    /** Redraws the current page. */
    void refreshPage();

    boolean isPaused();

    boolean isVisible();

    boolean isChecked();

    boolean isMuted();

    /** The evaluation shown for the current page. */
    EvaluateResult getPhotoData();

    String getShowName();

    String getTag();
}
