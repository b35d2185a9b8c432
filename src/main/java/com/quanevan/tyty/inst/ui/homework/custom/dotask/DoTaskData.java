/*
 * Plain holder grouping an optional title with a video, a content page and an optional audio. The
 * shorter constructors chain down to the four-argument one, leaving title null and, with two
 * arguments, audio null too.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;

public class DoTaskData {
    public String title;

    public SAgcVideo video;
    public SContentPage page;
    public SAgcAudio audio;

    public DoTaskData(SAgcVideo video, SContentPage page) {
        this(video, page, null);
    }

    public DoTaskData(SAgcVideo video, SContentPage page, SAgcAudio audio) {
        this(null, video, page, audio);
    }

    public DoTaskData(String title, SAgcVideo video, SContentPage page, SAgcAudio audio) {
        this.title = title;
        this.video = video;
        this.page = page;
        this.audio = audio;
    }
}
