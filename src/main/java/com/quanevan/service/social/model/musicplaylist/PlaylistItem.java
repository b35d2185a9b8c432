/*
 * Flat, mutable model for one playable entry, holding audio paths, lesson and content ids,
 * background music and timing fields that callers read and write directly. Its static helper turns
 * a time string into an int, and its equals method compares a subset of the identifying fields.
 */
package com.quanevan.service.social.model.musicplaylist;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.utils.LSLogUtils;

import java.util.List;

public class PlaylistItem {
    public String audioPath;
    public int cycle;// 练习次数
    public String itemId;
    public String lessonId;        // 课件id
    public String lessonTitle;     // 课件标题
    public String instId;
    public String coverUrl;
    public String userId;
    public String contentId;
    public String duration; // 录音类型:s_agc_readalound_package 对象中duration大小, 课件类型:遍历s_agc_course
    public eContentType contentType; // 青少版课件:course, 绘本馆:picturebook
    public String sourceTitle; //cctalk 课程标题
    public int index; //创课 (我的arrayList中音频位置)
    public boolean isOldData;
    public String playModeType;
    public List<AgcAudioItem> audioPathList;
    public List<String> musicUrls; // 配乐地址集合(最多3首, 其中1首全程播放, 其他两种片段插播)
    public int[] validPages;
    public List<Integer> validTimes;
    public List<SPointReadItem> audioTimes; //点读内容. 默认为空
    /**
     * Stored as a string; getCurrentTime converts it, and the "0" default yields 0.
     */
    public String current_time = "0";
    public boolean noGoNext; //0 传递上个页面的数据, 默认为false  
    public int number; //当前测验题为第几题
    public String bookTitle;

    /**
     * Parses the string as a double and truncates toward zero: "12.7" gives 12 and "-3.9" gives
     * -3. Null or "" gives 0 without parsing, and "abc" is logged and gives 0. Values past the int
     * range clamp to Integer.MAX_VALUE or MIN_VALUE through the cast.
     */
    public static int getCurrentTime (String current_time) {
        int currentTime = 0;
        if (!TextUtils.isEmpty(current_time)) {
            try {
                double _time = Double.parseDouble(current_time);
                currentTime = (int) _time;
            } catch (NumberFormatException e) {
                LSLogUtils.dTagAli("getCurrentTime", "current_time:" + current_time + "\n" + e.getMessage());
            }
        }
        return currentTime;
    }

    public int originIndex; //源数据(我的播放队列)中音频位置
    public boolean select;

    public String musicName;
    public String musicId;
    public String broadcastPace;

    public String pageDuration;
    public int doneTimes;

    /**
     * Compares only index, itemId, lessonId, audioPath, musicId and musicName. TextUtils.equals
     * counts two nulls as equal, and a null argument throws NullPointerException when its index is
     * read.
     */
    public boolean equals(PlaylistItem playlistItem) {
        return (this.index == playlistItem.index 
                && TextUtils.equals(itemId, playlistItem.itemId)
                && TextUtils.equals(lessonId, playlistItem.lessonId)
                && TextUtils.equals(audioPath, playlistItem.audioPath)
                && TextUtils.equals(musicId, playlistItem.musicId)
                && TextUtils.equals(musicName, playlistItem.musicName));
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
