package com.quanevan.tyty.common.tools;

/**
 * The analytics event of the recording check (AppUtils.checkRecordResult) and the labels it
 * reports for a recording that fails the check.
 */
public final class RecordCheckEvents {
    /** The event id. */
    public static final String recordCheck = "record_check";
    /** The file is empty: the microphone gave nothing. */
    public static final String emptyRecord = "empty_record";
    /** The recording is too small or shorter than the time asked for. */
    public static final String shortRecord = "short_record";
    /** The file could not be read. */
    public static final String invalidRecord = "invalid_record";

    private RecordCheckEvents() {
    }
}
