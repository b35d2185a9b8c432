package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import java.util.List;

public class SElmTask {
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

    /** The page (content index) at the given place of the list, or the place itself when out of range. */
    public static int getContentIndexsPage(int[] contentIndexs, int position) {
        return position >= 0 && position < contentIndexs.length ? contentIndexs[position] : position;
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
}
