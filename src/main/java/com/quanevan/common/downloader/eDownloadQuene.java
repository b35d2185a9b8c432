package com.quanevan.common.downloader;

public enum eDownloadQuene {
    priority, normal
}
