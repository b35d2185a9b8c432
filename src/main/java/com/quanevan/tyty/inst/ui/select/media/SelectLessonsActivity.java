package com.quanevan.tyty.inst.ui.select.media;

import com.quanevan.tyty.qpinst.ui.select.media.SelectLessonsActivityPort;

/**
 * The lesson selector of the tablet build: callers open it with the same extras as
 * SelectLessonsActivityPort, whose screen it is.
 */
public class SelectLessonsActivity extends SelectLessonsActivityPort {

    /** Set by the lesson dialog when the selection changed, so the content screen reloads. */
    public static boolean needRefresh;
}
