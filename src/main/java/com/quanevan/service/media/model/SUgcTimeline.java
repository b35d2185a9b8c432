package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

public class SUgcTimeline implements Serializable {
    public List<SDubItem> items;
    /** The background music of the dubbing. */
    public String backgroundAudioUrl;
}
