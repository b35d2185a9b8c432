/*
 * Mutable holder for a local path, a remote URL and a thumbnail URL.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

public class ResourceUrls {
    public String localPath, url, thumbUrl;
}
