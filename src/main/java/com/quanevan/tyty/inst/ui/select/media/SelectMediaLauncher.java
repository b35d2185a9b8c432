/*
 * Opens a course or book picker for a playlist controller and routes what the user picked into new
 * playlists or shares. attach must run first; it stores the controller and a weak reference to the
 * activity. Every public action returns quietly while no controller is set, and detach clears it.
 * launchSelector chooses the picker from the material-library config. When a picker returns OK
 * with data, it reads a JSON extra from the intent and forwards any lessons to playlist creation
 * and any shares to sharing.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.music.playlist.PlaylistController;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import callback.BooleanFinishListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectMediaLauncher {

    private PlaylistController playlistService;
    /**
     * Held weakly so the launcher does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Builds a playlist from a copy of the picked lessons' map values, together with the book id
     * and title.
     */
    public void addLessonsToPlaylist(SelectLessonsAddToPlayerlist.Parameter parameter) {
        if (playlistService == null) {
            return;
        }

        playlistService.createPlaylistFromLessons(new ArrayList<>(parameter.mLessons.values()), parameter.bookId, parameter.bookTitle,null,false);
    }

    public void shareItem(final SShare item, Context context, BooleanFinishListener listener) {
        if (playlistService == null) {
            return;
        }
        playlistService.shareItem(context, item, listener);
    }

    public void shareItems(List<SShare> shares, Context context1) {
        if (playlistService == null) {
            return;
        }
        playlistService.shareItems(context1, shares);
    }

    /**
     * Only opens a picker when the playlist is empty. Checking the controller first means a
     * launcher that was never attached returns before activityRef is read.
     */
    public void launchSelector() {
        if (playlistService == null || !playlistService.isEmpty() || activityRef.get() == null) {
            return;
        }

        // A configured material library opens the music-course picker; otherwise the book picker
        // opens, with full parameters for personal accounts.
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            SelectMusicCourseActivity_H.start(activityRef.get().getHostActivity2(), false, SelectAgcMusicCourse.newListenCreator(true, true), new SelectMusicCoursePresenter.Parameter(true, "eFromListenMusic", true, false), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    // The first callback argument is compared with RESULT_OK; a non-empty share
                    // list is shared through the attached controller.
                    if (requestCode == Activity.RESULT_OK && data != null) {
                        SelectAgcMusicCourse.Parameter intentData = IntentUtils.getJsonExtraByClass(data, SelectAgcMusicCourse.Parameter.class);
                        if (intentData.sharesList.size() > 0) {
                            shareItems(intentData.sharesList, activityRef.get());
                        }
                    }
                }
            });

        } else {
            SelectBookActivity_H.launchFromLive(activityRef.get(), SelectLessonsAddToPlayerlist.createListenerCreator(true), AppBootstrap.userSession.isPersonalAccount() ? SelectBookPresenter.createFullParameter() : SelectBookPresenter.createDefaultParameter(), eActiveOrigin.listenTrain, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int requestCode, Intent data) {
                    if (requestCode == Activity.RESULT_OK && data != null) {
                        SelectLessonsAddToPlayerlist.Parameter intentData = IntentUtils.getJsonExtraByClass(data, SelectLessonsAddToPlayerlist.Parameter.class);
                        // Lessons and shares are checked separately, so one result can both create
                        // a playlist and share items.
                        if (intentData.mLessons.size() > 0) {
                            addLessonsToPlaylist(intentData);
                        }
                        if (intentData.mShares.size() > 0) {
                            shareItems(intentData.mShares, activityRef.get());
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier controller and activity; needed before any other call has an effect.
     */
    public void attach(PlaylistController playlistService1, BaseActivity context) {
        playlistService = playlistService1;
        activityRef = new WeakReference<>(context);
    }

    /**
     * Clears only the controller, which turns every public action into a no-op; the activity
     * reference is kept.
     */
    public void detach() {
        playlistService = null;
    }
}
