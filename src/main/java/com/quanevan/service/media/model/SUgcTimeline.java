package com.quanevan.service.media.model;

import java.util.List;

public class SUgcTimeline {
    public List<SDubItem> items;
    /** The background music of the dubbing. */
    public String backgroundAudioUrl;
}
