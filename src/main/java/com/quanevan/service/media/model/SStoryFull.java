package com.quanevan.service.media.model;

import com.quanevan.service.common.model.ContentBase;
import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class SStoryFull extends ContentBase {
    public String recordUrl;
    public String configs;
    public eContentType sourceContentType;
    public String sourceContentId;
    public int lessonVersion;
    public int[] contentIndexs;
    public List<PagePointReadItemArgus> workReadItems;
    public eContentType contentType;
    public boolean hasEvaluateRecord;
    public String textReviewId;
    public String postilCommentId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public SElmReview review;
    public boolean textRedDotShow;
    public boolean postilRedDotShow;

    /** The teacher chose point-read items of their own for this recording. */
    public boolean hasCustomPointRead() {
        return workReadItems != null && !workReadItems.isEmpty();
    }

    /**
     * The lesson's point-read pages with only the items chosen for this recording: a page the
     * choice names keeps the chosen items (by index), a page it doesn't name keeps none.
     */
    public java.util.ArrayList<SPagePointRead> initUnSelectPointReadPages(java.util.ArrayList<SPagePointRead> pages) {
        java.util.ArrayList<SPagePointRead> result = new java.util.ArrayList<>();
        if (pages == null) {
            return result;
        }
        for (SPagePointRead page : pages) {
            SPagePointRead copy = new SPagePointRead();
            copy.showPointReadIndex = page.showPointReadIndex;
            copy.showCheckbox = page.showCheckbox;
            copy.pageIndex = page.pageIndex;
            copy.items = new java.util.ArrayList<>();
            PagePointReadItemArgus chosen = chosenOf(page.pageIndex);
            if (chosen != null && page.items != null) {
                for (SPointReadItem item : page.items) {
                    if (isChosen(chosen, item)) {
                        copy.items.add(item);
                    }
                }
            }
            result.add(copy);
        }
        return result;
    }

    private PagePointReadItemArgus chosenOf(String pageIndex) {
        if (workReadItems == null || pageIndex == null) {
            return null;
        }
        for (PagePointReadItemArgus argus : workReadItems) {
            if (pageIndex.equals(argus.contentIndex)) {
                return argus;
            }
        }
        return null;
    }

    private static boolean isChosen(PagePointReadItemArgus chosen, SPointReadItem item) {
        if (chosen.selectItems == null) {
            return false;
        }
        for (Object selected : chosen.selectItems) {
            if (selected instanceof SPointReadItem ? item.equalsItem((SPointReadItem) selected)
                    : String.valueOf(selected).equals(item.index)) {
                return true;
            }
        }
        return false;
    }
}
