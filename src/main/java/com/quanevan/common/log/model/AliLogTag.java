package com.quanevan.common.log.model;

/** The tags and values the download log entries are written with. */
public final class AliLogTag {
    public static final String kDownloadTag = "download";
    public static final String kMd5CheckFail = "md5CheckFail";

    private AliLogTag() {
    }
}
