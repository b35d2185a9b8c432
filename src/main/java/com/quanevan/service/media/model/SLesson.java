package com.quanevan.service.media.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A full lesson as the server sends it: the simple lesson's fields plus its pages, videos, texts
 * and point reads.
 */
public class SLesson extends SSimpleLesson {
    public ArrayList<String> photoUrls;
    public List<String> videoUrls;
    public int[] times;
    public List<String> texts;
    public List<String> transTexts;
    public ArrayList<SPagePointRead> pointReads;
    public List<AgcAudioItem> agcPageItems;
    public SUgcTimeline ugcTimeline;
}
