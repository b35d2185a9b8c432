package com.quanevan.tyty.inst.ui.common.tools.solvent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

/**
 * Recording of an explanation video (a VideoShow): the finished video with its thumbnail is kept on the show, which then opens in CreateAgcActivity as
 * a video show.
 */
public class AudioRecordHelper extends NoDoodleSolutionCallback {

    private final BaseActivity activity;
    private final VideoShow videoShow;

    public AudioRecordHelper(BaseActivity activity, ContentPage contentPage, VideoShow videoShow) {
        this.activity = activity;
        this.videoShow = videoShow;
    }

    @Override
    public void onSubmit(String path, String thumbnailurl) {
        videoShow.videoPath = path;
        videoShow.thumbnailPath = thumbnailurl;
        CreateAgcActivity.startWithSource(activity, new CreateAgcActivity.CreateAgcSource(videoShow, false), isCreate -> {
        });
    }
}
