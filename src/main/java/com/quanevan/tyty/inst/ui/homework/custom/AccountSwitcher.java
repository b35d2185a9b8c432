/*
 * Queues audio items, downloads each one through the app's storage manager and plays them one at a
 * time with AudioPlayHelper, reporting to an AudioActionCallback. enqueue adds an item not already
 * queued and calls playNext when nothing is downloading or playing. playNext downloads the head
 * item; on success it builds a player whose start callback removes that item from the queue and
 * whose end callback moves on to the next item. The queue, current item and download flag are
 * shared by callers and the async callbacks, so each of them takes the instance lock before
 * touching them.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;

import callback.PairCallback;
import app.download3.DownloadResult;
import logging.Logger2;
import app.chat2.AudioActionCallback;
import download2.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音队列播放器
 */

public class AccountSwitcher  {
    /**
     * The head item stays here while it downloads and until its playback starts; it is removed
     * only in onPlayStart, and only when a callback is set.
     */
    private List<AudioItem> pendingItems = new ArrayList<>();
    /**
     * Player for the most recently downloaded item; replaced after each successful download, null
     * before the first one and after release.
     */
    private AudioPlayHelper currentItem;
    /**
     * Item that playNext last picked, kept after playback so the end callbacks can read its
     * duration.
     */
    private AudioItem currentPlayer;
    /**
     * Set from playNext until the download result arrives; while true, enqueue does not start
     * another download.
     */
    private boolean downloading;

    /**
     * Stays false with the one-argument constructor, which turns reportProgress into a no-op.
     */
    private boolean reportProgressEnabled;
    private AudioActionCallback callback;
    private ProgressListener progressListener;


    public AccountSwitcher(AudioActionCallback audioActionCallback) {
        this.callback = audioActionCallback;
    }//endfunc

    //----------------------------------------------------

    public AccountSwitcher(AudioActionCallback audioActionCallback,boolean reportProgressEnabled) {
        this.callback = audioActionCallback;
        this.reportProgressEnabled = reportProgressEnabled;
    }//endfunc

    /**
     * The media duration is divided by 1000 in integer division, so 5300 becomes 5.
     */
    private void reportProgress(int position, String url){
        if (!reportProgressEnabled) return;
        if(progressListener != null){
            int duration =  AppUtils.getMediaDurationSafe(url) / 1000;
            progressListener.onProgress(position, duration);
        }
    }


    /**
     * AudioItem does not override equals, so only the same instance counts as a duplicate; two
     * items with the same URL are both queued.
     */
    public synchronized void enqueue(AudioItem item) {
        boolean exist = false;
        for (int i = 0; i < pendingItems.size(); i++) {
            if (pendingItems.get(i).equals(item)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            Logger2.debug("新的消息加入："+item);
            pendingItems.add(item);
            // Playback starts on its own only when idle; otherwise the new item waits for the
            // end-callback chain.
            if (!downloading && (currentItem == null || !currentItem.isPlaying())) {
                AccountSwitcher.this.playNext();
            }
        }
    }//endfunc

    /**
     * Returns the head without removing it, or null when the queue is empty.
     */
    public synchronized AudioItem peek() {
        if (pendingItems.size() > 0)
            return pendingItems.get(0);
        else
            return null;
    }//endfunc

    public synchronized AudioItem getCurrent() {
        return currentPlayer;
    }//endfunc

    /**
     * Does nothing on an empty queue; the head is read here but not removed.
     */
    public synchronized void playNext(){
        if(pendingItems.size() < 1){
            return;
        }

        currentPlayer = pendingItems.get(0);
        Logger2.debug("远程地址："+currentPlayer.getUrl());
        downloading = true;
        downloadItem(currentPlayer.getUrl(), new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String path) {
              // The download result arrives asynchronously, so the shared state is locked again
              // here.
              synchronized (AccountSwitcher.this) {
                downloading = false;
                if (success) {
                    reportProgress(currentPlayer.getDuration(), path);

                    currentItem = new AudioPlayHelper(new PlayAudioListener(){
                        @Override
                        public void onPlayStart() {
                          synchronized (AccountSwitcher.this) {
                            if (callback != null) {
                                Logger2.debug("语音消息开始播放,移除"+currentPlayer);
                                pendingItems.remove(currentPlayer);
                                callback.onPlay(currentPlayer.getDuration());
                            }
                          }
                        }

                        @Override
                        public void onPlayEnd(ePlayAudioActionType type) {
                          synchronized (AccountSwitcher.this) {
                            if (callback != null) {
                                Logger2.debug("语音消息播放结束"+type);
                                callback.onPause(currentPlayer.getDuration());
                                // The next item follows only when playback ended with
                                // onFinishPlayItem; with an empty queue the end type is passed on
                                // instead; any other end type with items left stops the chain
                                // after onPause.
                                if (pendingItems.size() > 0 && type == ePlayAudioActionType.onFinishPlayItem) {
                                    AccountSwitcher.this.playNext();
                                } else if (pendingItems.size() == 0) {
                                    callback.onAudioAction(currentPlayer.getDuration(), type);
                                }//endif
                            }
                          }
                        }

                        @Override
                        public void onPlayStop() {

                        }

                        @Override
                        public void onPlayMessage(String msg) {

                        }
                    }, path);
                    // togglePlayback runs before playFromStart, and only when the new helper is
                    // not already playing.
                    if (!currentItem.isPlaying()) {
                        currentItem.togglePlayback();
                        currentItem.playFromStart();
                    }
                } else {
                    // A failed download is not retried: the item stays at the head, and the next
                    // enqueue or playNext call downloads it again.
                    if (callback != null) {
                        callback.onPause(currentPlayer.getDuration());
                    }
                }//endif
              }
            }
        });
    }//endfunc

    //结束播放
    public void pause() {
        // Stops the current playback but leaves the queue as it is; unlike clear, this method
        // takes no lock.
        if (currentItem != null) {
            if (currentItem.isPlaying()) {
                currentItem.resetPlayback();
            }
        }
    }//endfunc

    /**
     * Does nothing before the first successful download; otherwise it empties the queue, stops
     * playback, detaches views and drops the helper.
     */
    public void release() {
        if (currentItem != null) {
            clear();
            currentItem.detachViews();
            currentItem = null;
        }
    }//endfunc

    public synchronized void clear() {
        Logger2.debug("自动播放器停止，移除所有消息");
        pendingItems.clear();
        if (currentItem != null) {
            if (currentItem.isPlaying()) {
                currentItem.resetPlayback();
            }//endif
        }//endif
    }//endfunc

    /**
     * Uses the priority download queue with no progress updater and passes the success flag and
     * result path straight to the callback.
     */
    private void downloadItem(String url, final PairCallback<Boolean,String> callback){
        AppBootstrap.storageManager.download(url ,eDownloadQuene.priority ,null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean success, DownloadResult result) {
                callback.onResult(success, result.path);
            }
        });
    }

    public boolean isPlaying() {
        return currentItem != null && currentItem.isPlaying();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    //----------------------------------------------------

    /**
     * 音频消息
     */
    public static class AudioItem {
        /**
         * Both values are set only by the constructor.
         */
        String url;
        int duration;

        public AudioItem(String url, int duration) {
            this.url = url;
            this.duration = duration;
        }//endfunc

        public int getDuration() {
            return duration;
        }//endfunc

        public String getUrl() {
            return url;
        }//endfunc

        // The second constructor value is the message's list position (see reportProgress).
        public int getPosition() {
            return duration;
        }
    }

    /**
     * Receives reportProgress values; pos is the item's duration value, and duration is the media
     * length divided by 1000.
     */
    public interface ProgressListener{
        void onProgress(int pos, int duration);
    }

}//endclass
