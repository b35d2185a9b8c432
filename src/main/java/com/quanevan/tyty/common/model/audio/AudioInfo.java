package com.quanevan.tyty.common.model.audio;

import android.text.TextUtils;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.tyty.common.model.bookview.book.Lesson;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio of a lesson's pages: one file for all pages with the time each page starts (SINGLE), or one file
 * a page (MULTIPLE). Times and the duration are in milliseconds. The one-letter accessors are the short names
 * the page loaders use: o/g the type, m/h the audio's URL or local path, q/i the page times, r the duration,
 * n/f the page audio files.
 */
public class AudioInfo {
    public enum AudioType {
        SINGLE, MULTIPLE
    }

    /** A page without a length of its own counts this long. */
    private static final int DEFAULT_PAGE_DURATION = 5000;

    private AudioType audioType = AudioType.SINGLE;
    private String audioUrl;
    private int[] pageTimes;
    private int duration;
    private List<String> pageAudioPaths;
    private List<AgcAudioItem> items;

    public void o(AudioType type) {
        this.audioType = type;
    }

    public AudioType g() {
        return audioType;
    }

    public AudioType getAudioType() {
        return audioType;
    }

    public AudioType getType() {
        return audioType;
    }

    public void m(String url) {
        this.audioUrl = url;
    }

    public void setAudioUrl(String url) {
        this.audioUrl = url;
    }

    public void setAudio(String url) {
        this.audioUrl = url;
    }

    public String h() {
        return audioUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAudioPath() {
        return audioUrl;
    }

    public String getUrl() {
        return audioUrl;
    }

    public void q(int[] times) {
        this.pageTimes = times;
    }

    public void setTimes(int[] times) {
        this.pageTimes = times;
    }

    public void setAudioTimes(int[] times) {
        this.pageTimes = times;
    }

    public int[] i() {
        return pageTimes;
    }

    public int[] getPageTimes() {
        return pageTimes;
    }

    public int[] getPointTimes() {
        return pageTimes;
    }

    public int[] getSegmentStarts() {
        return pageTimes;
    }

    public void r(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void n(List<String> paths) {
        this.pageAudioPaths = paths;
    }

    public List<String> f() {
        return pageAudioPaths;
    }

    public List<String> getPageAudioPaths() {
        return pageAudioPaths;
    }

    public List<AgcAudioItem> getAudios() {
        return items;
    }

    public List<AgcAudioItem> getAudioList() {
        return items;
    }

    public List<AgcAudioItem> getSingleItems() {
        return audioType == AudioType.SINGLE ? items : null;
    }

    public List<AgcAudioItem> getMultipleItems() {
        return audioType == AudioType.MULTIPLE ? items : null;
    }

    /** Whether the page of the given index has a place in the audio. */
    public boolean isValidIndex(int index) {
        if (index < 0) {
            return false;
        }
        if (audioType == AudioType.MULTIPLE) {
            return pageAudioPaths != null && index < pageAudioPaths.size();
        }
        return pageTimes == null || index < pageTimes.length;
    }

    /** The lesson's one audio, with the time each page starts (withTimes false leaves the times out). */
    public static AudioInfo fromLesson(Lesson lesson, boolean withTimes) {
        AudioInfo info = new AudioInfo();
        info.audioType = AudioType.SINGLE;
        info.audioUrl = lesson.getAudio();
        if (withTimes) {
            info.pageTimes = lesson.getTimes();
            if (info.pageTimes != null && info.pageTimes.length > 0) {
                info.duration = info.pageTimes[info.pageTimes.length - 1];
            }
        }
        return info;
    }

    /** An AGC lesson's audio, a file a page, with each page's end time (withTimes false leaves the times out). */
    public static AudioInfo fromAgcLesson(Lesson lesson, boolean withTimes) {
        List<AgcAudioItem> agcItems = lesson.getAgcAudioItems();
        AudioInfo info = new AudioInfo();
        info.audioType = AudioType.MULTIPLE;
        info.items = agcItems;
        info.pageAudioPaths = new ArrayList<>();
        int[] times = new int[agcItems.size()];
        int pos = 0;
        for (int i = 0; i < agcItems.size(); i++) {
            AgcAudioItem item = agcItems.get(i);
            info.pageAudioPaths.add(item != null && !TextUtils.isEmpty(item.audioUrl) ? item.audioUrl : null);
            pos += pageDuration(item);
            times[i] = pos;
        }
        info.duration = pos;
        if (withTimes) {
            info.pageTimes = times;
        }
        return info;
    }

    /** One audio a picture, from the lesson's AGC page audios (a picture without one gets an empty audio). */
    public static List<AudioInfo> fromPictures(Lesson lesson) {
        List<AgcAudioItem> agcItems = lesson.getAgcAudioItems();
        int count = Math.max(lesson.getPicturesCount(), agcItems.size());
        List<AudioInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AudioInfo info = new AudioInfo();
            AgcAudioItem item = i < agcItems.size() ? agcItems.get(i) : null;
            if (item != null) {
                info.audioUrl = item.audioUrl;
                info.items = new ArrayList<>();
                info.items.add(item);
                info.duration = pageDuration(item);
                info.pageTimes = new int[]{info.duration};
            }
            list.add(info);
        }
        return list;
    }

    /** One audio a picture: the AGC page audios where the lesson has them, else the lesson's audio on each page. */
    public static List<AudioInfo> listFromLesson(Lesson lesson) {
        if (!lesson.getAgcAudioItems().isEmpty()) {
            return fromPictures(lesson);
        }
        List<AudioInfo> list = new ArrayList<>();
        for (int i = 0; i < lesson.getPicturesCount(); i++) {
            list.add(fromLesson(lesson, true));
        }
        return list;
    }

    private static int pageDuration(AgcAudioItem item) {
        if (item == null || TextUtils.isEmpty(item.audioUrl)) {
            return DEFAULT_PAGE_DURATION;
        }
        try {
            return Math.round(Float.parseFloat(item.getPageDuraMilliSafe()));
        } catch (NumberFormatException | NullPointerException e) {
            // duration is the page's length in seconds, as the content page gives it.
            try {
                int millis = Math.round(Float.parseFloat(item.duration) * 1000);
                return millis > 0 ? millis : DEFAULT_PAGE_DURATION;
            } catch (NumberFormatException | NullPointerException e2) {
                return DEFAULT_PAGE_DURATION;
            }
        }
    }
}
