/*
 * Presents shared lessons, folders and media as list cells and decides what each tap opens.
 * updateCell fills a SharedMediaCell and routes lock taps to bindShare. bindShare dispatches on
 * lock state, folder, content type and book type to the paid-book, folder, review, exam or
 * book-opening screens, guarded by a shared open lock. showOptionsMenu builds a function dialog
 * whose buttons reuse bindShare or BookOpener, and hasAnyOption computes a similar set of flags to
 * tell whether more than one choice exists. Finished openings call the optional refresh callback,
 * and release drops the activity.
 */
package app.classcontent;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.books.ClassFolderMaterialActivity_H;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectLessonShareToGroup;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectBookPresenter;
import com.zhy.autolayout.AutoRelativeLayout;

import app.content.ContentItem;
import app.bookopen.BookOpener;
import app.bookopen.PaidBookLauncher;
import app.device.SizeUtils;
import app.selrotro.BookCache;
import app.share4.ShareTypeChecker;
import app.ui.cell.SharedMediaCell;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.listener.ChatStateListener;
import ui.paging.Refreshable;
import ui.subview.PageNavigator;

public class ShareCellPresenter implements ShareCell {

    /**
     * Host activity used to start every screen and dialog; release sets it to null, and all launch
     * paths read it.
     */
    protected BaseActivity activity;
    /**
     * Optional: every use checks for null, so without it finished openings simply skip refreshing
     * the list.
     */
    protected Refreshable<SShare> refreshCallback;
    /**
     * Receives the folder fragment that bindShare pushes when folderMode is off; folderLoader is
     * handed to that fragment.
     */
    protected PageNavigator navigator;
    protected ChatStateListener folderLoader;
    /**
     * When true, a folder share opens ClassFolderMaterialActivity_H instead of being pushed onto
     * the navigator.
     */
    protected boolean folderMode;
    /**
     * groupId and ownerName are read only by setCallback, to build the lesson-share target for
     * book selection.
     */
    private String groupId;
    private String ownerName;

    public ShareCellPresenter(BaseActivity activity, String groupId, String ownerName, PageNavigator navigator, ChatStateListener folderLoader, boolean folderMode) {
        this.activity = activity;
        this.groupId = groupId;
        this.ownerName = ownerName;
        this.navigator = navigator;
        this.folderLoader = folderLoader;
        this.folderMode = folderMode;
    }

    private static void onLockResult(boolean result) {
    }

    public ShareCellPresenter(BaseActivity activity, String groupId, String ownerName, PageNavigator navigator, ChatStateListener folderLoader) {
        // Defaults folderMode to false, so folders open inside the navigator.
        this(activity, groupId, ownerName, navigator, folderLoader, false);
    }

    private void createHomework(SShare share, SAgcContent content) {
        // With no fetched content, this starts creating a new practice item from the share's
        // title, media id and content type. With content, it opens the review screen for that
        // existing content id and title.
        if (content == null) {
            ContentItem info = ContentItem.create(share.title, share.mediaId, share.contentType, eAgcType.practice);
            info.content = content;
            CreateAgcActivity.startWithSource(activity, new CreateAgcActivity.CreateAgcSource(info), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean value) {
                }
            });
        } else {
            CustomeHomeworkReviewActivity.startWithAgc(activity, content.id, content.title, share.mediaId, share.contentType, eAgcType.practice, null, null, true);
        }
    }

    // Lets the practice listener's response callback reach createHomework.
    static void createHomeworkFor(ShareCellPresenter presenter, SShare share, SAgcContent content) {
        presenter.createHomework(share, content);
    }

    public void showOptionsMenu(View v, SShare share) {
        // The dialog is anchored at the tapped view's window position and sized from a 227 by 367
        // design size through the dimension scaler.
        int[] location = new int[2];
        v.getLocationInWindow(location);

        // The cached story book drives the download-dependent flags: a downloaded book without
        // pictures hides reading, and a downloaded book that forbids user recording hides
        // recording.
        BVStoryBook book = BookCache.toStoryBook(share);
        boolean hasBookwork = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.hasRecordRole());
        // Example: with hasBookwork true, a downloaded book with no pictures gives hasRead false,
        // while the same book not yet downloaded gives true.
        boolean hasRead = hasBookwork && !(book.isDownloaded() && !book.hasPictures());
        // && binds tighter than ||, so a student role alone makes this true. Otherwise it needs
        // bookwork, a recordable book, no speech-class Agc share, recording work enabled and the
        // record role.
        boolean hasShowRecord = hasBookwork && !(book.isDownloaded() && !book.canUserRecord()) && !(AppBootstrap.subjectModelConfig.isSpeechClass() && share.contentType == eContentType.Agc) && AppBootstrap.subjectModelConfig.hasRecordingWork && AppBootstrap.userSession.hasRecordRole() || AppBootstrap.userSession.isStudentRole();
        boolean hasExam = share.showExam();
        boolean hasVideo = BookCache.isVideoShareable(share, book);
        boolean hasDubbing = BookCache.isDubbingShareable(share, book);

        FunctionButtonPanel dialog = new FunctionButtonPanel(hasRead, hasShowRecord, hasExam, hasVideo, hasDubbing);

        int width = AppBootstrap.appRuntime.dimenScaler.scaleX(227);
        int height = AppBootstrap.appRuntime.dimenScaler.scaleY(367);
        dialog.createDialog(activity, R.layout.dialog_select_function, location[0], location[1], width, height);
        dialog.setReadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialog.dismissDialog();
                // Read reuses bindShare, so lock, folder and open-lock handling apply here as
                // well.
                bindShare(share);
            }
        }).setRecordClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialog.dismissDialog();
                // Recording starts only when the book is not a downloaded one that forbids user
                // recording, and the list refreshes only when the opening reports success.
                if (!(book.isDownloaded() && !book.canUserRecord())) {
                    BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, null, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean value) {
                            if (value) {
                                if (refreshCallback != null) {
                                    refreshCallback.onRefresh();
                                }
                            }
                        }
                    });
                }
            }
        }).setExamClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialog.dismissDialog();
                // Exam, video and dubbing openings ignore their finish result, so no refresh
                // follows them.
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.exam, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean value) {
                    }
                });
            }
        }).setVideoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialog.dismissDialog();
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.play, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean value) {
                    }
                });
            }
        }).setDubbingClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dialog.dismissDialog();
                // Dubbing uses the VideoDubbing show type with no open type.
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.VideoDubbing, null, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean value) {
                    }
                });
            }
        })
                .setPracticeClickListener(new LessonOpenListener(this,share,book))
                .showDialog();

    }


    public void onItemClicked(View v, SShare share) {
        // Locked shares go to the paid-book launcher, whose result handler does nothing, so no
        // refresh follows; all other shares go through bindShare.
        if (share.isLock) {
            PaidBookLauncher.openShare(activity, share, locked -> onLockResult(locked));
            return;
        }


        bindShare(share);
    }

    public boolean hasAnyOption(SShare share) {
        // Recomputes the option flags without showing anything. Here the role conditions sit
        // inside parentheses, so hasShowRecord always needs bookwork and a recordable book, and a
        // speech class counts only for non-Agc shares.
        BVStoryBook book = BookCache.toStoryBook(share);
        boolean hasBookwork = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.hasRecordRole());
        boolean hasRead = hasBookwork && !(book.isDownloaded() && !book.hasPictures());
        boolean hasShowRecord = hasBookwork && !(book.isDownloaded() && !book.canUserRecord()) && (AppBootstrap.subjectModelConfig.hasRecordingWork && AppBootstrap.userSession.hasRecordRole() || AppBootstrap.userSession.isStudentRole() || (AppBootstrap.subjectModelConfig.isSpeechClass() && share.contentType != eContentType.Agc));
        boolean hasExam = share.showExam();
        boolean hasVideo = BookCache.isVideoShareable(share, book);
        boolean hasDubbing = BookCache.isDubbingShareable(share, book);

        // The last flag offers practice only to non-student users, and only when the subject has
        // practice, is not sync material, and the share has no dubbing.
        return BookOpener.hasMultipleOptions(hasRead, hasShowRecord, hasVideo, hasExam, hasDubbing, AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isStudentRole() && !AppBootstrap.subjectModelConfig.isSyncMaterial && !hasDubbing);
    }

    @Override
    public void bindShare(SShare share) {
        // Locked shares bypass the open lock, and the list refreshes after the paid-book flow
        // finishes, whatever its outcome.
        if (share.isLock) {
            PaidBookLauncher.openShare(activity, share, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isStartSuccess) {
                    if (refreshCallback != null) {
                        refreshCallback.onRefresh();
                    }
                }
            });

            return;
        }

        // Folders also skip the open lock and return before any content-type dispatch.
        if (share.isFolder()) {
            if(folderMode) {
                ClassFolderMaterialActivity_H.launch(activity,share.title,share.mediaId, eQueryMeidaType.show_lesson_agc);
            }
            else {
                navigator.push(new PaperGridFragment(activity, share.mediaId, new ShareShowCellAdapter(activity), folderLoader, share.title, false, null));
            }
            return;
        }

        // tryLock fails while an earlier opening still holds the lock, and the tap is then
        // dropped.
        if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
            return;
        }

        // Show content and dubbing release the lock right after starting their screen; the book
        // openings below release it only in onFinish.
        if (share.contentType == eContentType.EduShow || share.contentType == eContentType.AgcShow) {
            // Homework shares open the review screen without a source, and other show shares open
            // the user record screen.
            if (ShareTypeChecker.isHomeworkShare(share)) {
                CustomeHomeworkReviewActivity.startShareNoSource(activity, share, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            } else
                UserRecordActivity.openRecord(activity, share, null, true, false, null);
            AppBootstrap.appSettings.openLock.unlock(this);
        } else if (share.contentType == eContentType.Dubbing) {
            ExamTaskActivity.startExam(activity, share, AppBootstrap.userSession.isSameUser(share.user), false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                }
            });
            AppBootstrap.appSettings.openLock.unlock(this);
        } else if (share.bookType == eBookType.audio) {
            // Audio books open in play mode, and the lock is released in onFinish before any
            // refresh.
            BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Play, eOpenType.play, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isStartSuccess) {
                    AppBootstrap.appSettings.openLock.unlock(ShareCellPresenter.this);
                    if (isStartSuccess) {
                        if (refreshCallback != null) {
                            refreshCallback.onRefresh();
                        }
                    }
                }
            });
        } else {
            // Written onto the share itself before opening, so Agc shares open without recording
            // and every other type allows it.
            share.isCanRecord = (share.contentType != eContentType.Agc);
            BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, eBVShowType.Play, null, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean value) {
                    AppBootstrap.appSettings.openLock.unlock(ShareCellPresenter.this);
                    if (value) {
                        if (refreshCallback != null) {
                            refreshCallback.onRefresh();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void updateCell(int position, View cell, final SShare share) {
        // Relies on the view's tag holding a SharedMediaCell; any other tag type throws
        // ClassCastException here.
        SharedMediaCell shareMediaCell = (SharedMediaCell) cell.getTag();
        // INVISIBLE keeps the lock's layout space for unlocked shares; the click listener is set
        // either way and routes to bindShare.
        shareMediaCell.lockView.setVisibility(share.isLock ? View.VISIBLE : View.INVISIBLE);
        shareMediaCell.lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                bindShare(share);
            }
        });
        shareMediaCell.title.setText(share.title);
        shareMediaCell.bindEvaluateFlag(share);

        // display different icon
        int defaultTagIconId = BookViewHelper.getContentTagIcon(share.contentType, share.bookType);
        // Folders and courseware groups override the icon chosen from content type and book type.
        if (share.isFolder()) {
            defaultTagIconId = R.drawable.ls_tag_folder;
        } else if (share.isCoursewareGroup()) {
            defaultTagIconId = R.drawable.ls_tag_coursewaregroup;
        }

        // On special screens the icon gets a fixed 75 by 50 size, both scaled with scaleX, and an
        // 8-unit left margin, but only when its context is a SplitActivityBase.
        if (SizeUtils.isSpecialScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(
                    AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50));
            final View view = shareMediaCell.tagIcon;
            if (view != null && view.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
                shareMediaCell.tagIcon.setLayoutParams(layoutParams);
            }
        }
        SkinUtils.setViewBackground(shareMediaCell.tagIcon, defaultTagIconId);
        if (shareMediaCell.tagIcon != null) {
            // Hidden when no icon resolved (id 0), unless the share is a folder, which always
            // carries the folder icon.
            shareMediaCell.tagIcon.setVisibility((share.isFolder() || defaultTagIconId != 0) ? View.VISIBLE : View.GONE);
        }
        // set book snapshot
        if (share.isFolder()) {
            AppBootstrap.contentObserver.displayFolderSnapshot(share.snapshotUrl, shareMediaCell.imageView);
        } else if (share.isCoursewareGroup()) {
            AppBootstrap.contentObserver.displayGroupSnapshot(share.snapshotUrl, shareMediaCell.imageView);
        } else {
            shareMediaCell.setImageUrl(share.snapshotUrl);
        }
    }

    @Override
    public void setCallback(final BooleanFinishListener callback) {

        // Opens book selection for sharing lessons into this group, with the positional flags and
        // the disabled content categories passed as given.
        SelectBookPresenter.Parameter parameter = new SelectBookPresenter.Parameter(false, true, true, false, true, false, AppBootstrap.subjectModelConfig.hasDubbing(), AppBootstrap.subjectModelConfig.hasPublicContent, true);
        // Self dubbing needs both the institution and the subject configuration to have dubbing.
        parameter.hasSelfDubbing = AppBootstrap.userSession.institution.hasDubbing && AppBootstrap.subjectModelConfig.hasDubbing();
        parameter.hasNGbook = false;
        parameter.hasAmuseLearnBook = false;
        parameter.hasLoveWithWord = false;
        parameter.hasAiReadTogether = false;
        parameter.hasArtKnowledge = false;
        parameter.hasCalligraphyAppreciation = false;
        parameter.hasCompanionTraining = false;
        parameter.hasSynchronousWord = false;
        parameter.hasBigCat = false;
        parameter.HaiMaKnight = false;
        parameter.hasAttainment = false;
        parameter.isShowChimpionWithTaskType = false;
        parameter.isShowHashulalaWithTaskType = false;
        parameter.hasHardPenCalligraphy = false;
        parameter.hasSoftPenCalligraphy = false;
        parameter.hasChineseAndEnglishScripts = false;
        parameter.hasDramaAppreciation = false;
        parameter.hasDramaGradingTextbooks = false;
        parameter.hasAestheticEduClassroom=false;

        SelectBookActivity_H.launchFromAddJc(activity, SelectLessonShareToGroup.newCreator(groupId, ownerName), parameter, true, false, true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The caller's listener receives true only for RESULT_OK; any other code,
                // including cancel, gives false.
                callback.onFinish(Activity.RESULT_OK == resultCode);
            }
        });
    }

    public void setRefreshCallback(Refreshable<SShare> refreshCallback) {
        // Can be set or replaced at any time, because the callbacks read the field when they fire
        // rather than when they are created.
        this.refreshCallback = refreshCallback;
    }

    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    @Override
    public eQueryMeidaType getMediaType() {
        // The same query type that bindShare passes when it opens a folder as its own activity.
        return eQueryMeidaType.show_lesson_agc;
    }

    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.inflateView(activity.getLayoutInflater(), parent);
    }

    @Override
    public String getTitle() {
        return SkinUtils.getString(R.string.description_k_jian);
    }

    @Override
    public void release() {
        // Drops the activity reference; the launch and inflate methods all read it, so they
        // receive null after this.
        activity = null;
    }
}
