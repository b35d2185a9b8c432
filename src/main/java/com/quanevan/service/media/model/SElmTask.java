package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import java.io.Serializable;
import java.util.List;

public class SElmTask implements Serializable {
    public eTaskType taskType;
    public String contentId;
    public String snapShotUrl;
    public String sourceContentId;
    public eContentType sourceContentType;
    public int lessonVersion;
    public eContentType contentType;
    public String taskId;
    public String examUrl;
    public int[] contentIndexs;
    public String title;
    public String lessonId;
    public List<PagePointReadItemArgus> workReadItems;
    public String endDateTime;
    public String startDateTime;
    public String dateRedo;
    public String dateDone;
    public eWorkSupportStatusType workSupportStatus;
    public int cycle;
    public eVoiceAssessType voiceAssess;
    /** The task's own extend configs, which take precedence over the workcell's. */
    public List<ExtendConfig> workcellTaskExtendConfigs;
    /** The version stamp of the task's content, sent when the content is loaded. */
    public long contentTimestamp;
    /** The task the student is doing now. */
    public boolean isDoingWork;

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /** Whether the date (as the server writes it) is before now; a missing or unreadable date is not. */
    public static boolean isPast(String date) {
        if (date == null || date.isEmpty()) {
            return false;
        }
        for (String format : DATE_FORMATS) {
            try {
                java.util.Date d = new java.text.SimpleDateFormat(format, java.util.Locale.US).parse(date);
                if (d != null) {
                    return d.getTime() < System.currentTimeMillis();
                }
            } catch (java.text.ParseException e) {
                // next format
            }
        }
        return false;
    }

    /** The redo date is set and not past. */
    public boolean dateRedoValid() {
        return dateRedo != null && !dateRedo.isEmpty() && !isPast(dateRedo);
    }

    /** The date to do the task by is set and not past. */
    public boolean dateDoneValid() {
        return dateDone != null && !dateDone.isEmpty() && !isPast(dateDone);
    }

    /** Sorts the page indexes in place, in ascending order. */
    public static void sort(int[] contentIndexs) {
        if (contentIndexs != null) {
            java.util.Arrays.sort(contentIndexs);
        }
    }

    /** The page (content index) at the given place of the list, or the place itself when out of range or without a list. */
    public static int getContentIndexsPage(int[] contentIndexs, int position) {
        return contentIndexs != null && position >= 0 && position < contentIndexs.length ? contentIndexs[position] : position;
    }

    /** The place of the given page in the list, or -1 when the list does not hold it. */
    public static int getIndexInContentIndexs(int[] contentIndexs, int page) {
        for (int i = 0; i < contentIndexs.length; i++) {
            if (contentIndexs[i] == page) {
                return i;
            }
        }
        return -1;
    }

    /** The teacher set point-reading items of their own for this task. */
    public boolean hasCustomPointRead() {
        return workReadItems != null && !workReadItems.isEmpty();
    }

    /** The task covers only some pages of its lesson. */
    public boolean hasSubLessonTag() {
        return lessonId != null && !lessonId.isEmpty() && contentIndexs != null && contentIndexs.length > 0;
    }

    /**
     * The page end times of the chosen pages only: for each page index (0-based) in indexes, the
     * end time the full list gives it. Indexes outside the list are left out.
     */
    public static int[] getValidTimesByIndexes(int[] pageEndTimes, int[] indexes) {
        if (pageEndTimes == null || indexes == null) {
            return pageEndTimes;
        }
        int[] picked = new int[indexes.length];
        int count = 0;
        for (int index : indexes) {
            if (index >= 0 && index < pageEndTimes.length) {
                picked[count++] = pageEndTimes[index];
            }
        }
        return java.util.Arrays.copyOf(picked, count);
    }

    /**
     * Like getValidTimesByIndexes, but times that already hold one entry per chosen page are
     * returned as they are.
     */
    public static int[] getValidTimes(int[] times, int[] validPages) {
        if (times == null || validPages == null || times.length == validPages.length) {
            return times;
        }
        return getValidTimesByIndexes(times, validPages);
    }

    /** fillTotalTimes without zeroing the pages that were not recorded. */
    public static int[] fillTotalTimes(int[] validTimes, int[] validPages, int totalCount) {
        return fillTotalTimes(false, validTimes, validPages, totalCount);
    }

    /**
     * Spreads the end times of the chosen pages (validTimes, one per entry of validPages) over all
     * totalCount pages. A page that was not chosen ends where the page before it ends, so it
     * takes no time; with zeroSkipped it gets 0 instead.
     */
    public static int[] fillTotalTimes(boolean zeroSkipped, int[] validTimes, int[] validPages, int totalCount) {
        if (validTimes == null || validPages == null) {
            return validTimes;
        }
        int[] all = new int[totalCount];
        boolean[] chosen = new boolean[totalCount];
        for (int i = 0; i < validPages.length && i < validTimes.length; i++) {
            int page = validPages[i];
            if (page >= 0 && page < totalCount) {
                all[page] = validTimes[i];
                chosen[page] = true;
            }
        }
        int last = 0;
        for (int page = 0; page < totalCount; page++) {
            if (chosen[page]) {
                last = all[page];
            } else {
                all[page] = zeroSkipped ? 0 : last;
            }
        }
        return all;
    }
}
