package com.quanevan.tyty.inst.ui.homework.comment;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.BasePresenter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ReviewResponse;
import com.quanevan.service.social.model.SReview;
import com.quanevan.service.social.model.course.MediaItem;
import com.quanevan.service.social.model.evaluatecenter.VerdictImg;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;

import java.util.ArrayList;
import java.util.List;

import homework.view.ReviewTipView;
import media.listener.MediaPlayerListenerAdapter;

/**
 * Loads a homework's review for the student's read-only view: the pictures and videos attached
 * to it, and its audio comment, which plays, pauses and seeks here.
 */
public class HomeworkTextCommentStuPresenter extends BasePresenter<ReviewTipView> {

    private final String homeworkId;
    private final ArrayList<MediaItem> pictures = new ArrayList<>();
    private final ArrayList<MediaItem> videos = new ArrayList<>();
    private AudioPlayHelper audioPlayer;

    public HomeworkTextCommentStuPresenter(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public void loadData() {
        ServiceRegistry.settingService.getReview(homeworkId, new ResponseCallback<ReviewResponse>() {
            @Override
            public void onResult(ReviewResponse response, Exception ex) {
                if (ErrorHandler.handleResponseInActivity(response, ex, "", false, true) && response.review != null) {
                    showReview(response.review);
                }
            }
        });
    }

    private void showReview(SReview review) {
        if (!isViewAttached()) {
            return;
        }
        pictures.clear();
        videos.clear();
        addItems(pictures, review.getImagesOfVerdict(), "image");
        addItems(videos, review.getVideosOfVerdict(), "video");
        if (!pictures.isEmpty() || !videos.isEmpty()) {
            getView().hideReviewTip();
        }

        List<VerdictImg> audios = review.getAudiosOfVerdict();
        if (audios != null && !audios.isEmpty()) {
            loadAudio(audios.get(0).mediaUrl);
        }
    }

    private static void addItems(List<MediaItem> target, List<VerdictImg> files, String fileType) {
        if (files == null) {
            return;
        }
        for (VerdictImg file : files) {
            target.add(new MediaItem(file.imgId, file.mediaUrl, file.thumbnailUrl, fileType));
        }
    }

    private void loadAudio(String url) {
        audioPlayer = new AudioPlayHelper(new PlayAudioListener() {
            @Override
            public void onPlayStart() {
                if (isViewAttached()) {
                    getView().setReviewEnabled(false);
                }
            }

            @Override
            public void onPlayMessage(String message) {
                if (audioPlayer != null && isViewAttached()) {
                    getView().showReviewCount(AudioPlayHelper.formatDuration(audioPlayer.getPosition()), audioPlayer.getProgress());
                }
            }

            @Override
            public void onPlayEnd(ePlayAudioActionType actionType) {
                if (isViewAttached()) {
                    getView().setReviewEnabled(true);
                }
            }

            @Override
            public void onPlayStop() {
            }
        }, url);
        getView().showReviewCount(AudioPlayHelper.formatDuration(audioPlayer.getDuration()), 0);
        getView().setReviewEnabled(true);
    }

    /** Plays the audio comment from where it stopped, or pauses it while it plays. */
    public void giveUp() {
        if (audioPlayer == null) {
            return;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.pausePlayback();
        } else {
            audioPlayer.configurePlayback(audioPlayer.getPosition(), audioPlayer.getDuration(), false);
        }
    }

    /** Plays the audio comment from the given percent of its length. */
    public void seekAudio(int progress) {
        if (audioPlayer == null) {
            return;
        }
        int position = audioPlayer.getDuration() * progress / 100;
        audioPlayer.configurePlayback(position, audioPlayer.getDuration(), false);
    }

    /** The videos first, then the pictures, as the list shows them. */
    public ArrayList<MediaItem> getPicVideos() {
        ArrayList<MediaItem> items = new ArrayList<>(videos);
        items.addAll(pictures);
        return items;
    }

    public ArrayList<MediaItem> getPictures() {
        return pictures;
    }

    public ArrayList<MediaItem> getVideos() {
        return videos;
    }

    public void openVideo(BaseActivity activity) {
        if (videos.isEmpty()) {
            return;
        }
        if (audioPlayer != null) {
            audioPlayer.pausePlayback();
        }
        TxVideoPLayerActivity.startWithUrl(activity, videos.get(0).mediaUrl, "", new MediaPlayerListenerAdapter() {
        });
    }

    @Override
    public void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.resetPlayback();
            audioPlayer = null;
        }
        super.onDestroy();
    }
}
