/*
 * Builds list cells for shared shows, dubbing and lesson content and opens them in the right
 * screen. needsFunctionDialog decides whether a cell shows its more icon; showFunctionDialog works
 * out a similar option set and, in landscape only, opens a FunctionButtonPanel at the tapped view
 * whose buttons open the share for reading, recording, exam, video, dubbing or practice. With one
 * option, or in portrait, it falls through to bindShare, which routes by contentType and holds the
 * app-wide openLock until the open is started or finishes. The panel's other buttons call
 * BookOpener directly and do not take the lock.
 */
package app.classcontent;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.BookViewHelper;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.LessonCover;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.common.ui.base.SplitActivityBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.books.BookActionHelper;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import app.ui.cell.SharedMediaCell;

import app.device.SizeUtils;

import tracking.ClickTracker;

import app.bookopen.BookOpener;

import app.version.VersionSwitch;

import app.selrotro.BookCache;

import app.share4.ShareTypeChecker;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class ShareShowCellAdapter implements ShareCellBase {
    public BaseActivity activity;

    public ShareShowCellAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    /**
     * Option rules here are looser than in needsFunctionDialog: recording has no extra role
     * checks, and practice ignores isSyncMaterial and dubbing. So a cell without a more icon can
     * still get the panel when tapped.
     */
    public void showFunctionDialog(final View anchorView, final SShare share) {

        // 根据share,以下参数需要设置
        // loadType,是否有绘本，跟读，考试
        final BVStoryBook storyBook = BookCache.toStoryBook(share);
        // The flag passed to showPlayRecord is true only for a teacher whose subject config has
        // isMeHasAgcSpeech; both picture-book reading and user recording depend on the result.
        boolean hasDub = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isTeacher());
        // A book not yet downloaded is offered without checking its contents. Once it is
        // downloaded, it must also have pictures: hasDub true, downloaded, no pictures gives
        // false.
        boolean allowPicBook = hasDub && (!storyBook.isDownloaded() || storyBook.hasPictures());    // 允许是跟读 && (未下载过或者下载过了并且还有绘本)
        boolean showVideo = BookCache.isVideoShareable(share, storyBook);
        boolean showDubbing = BookCache.isDubbingShareable(share, storyBook);

        // Same pattern as allowPicBook, with canUserRecord as the check for a downloaded book.
        final boolean allowUserRecord = hasDub && (!storyBook.isDownloaded() || storyBook.canUserRecord());

        boolean allowExam = share.showExam();

        // 需要选择更多功能
        boolean needDialog = BookOpener.hasMultipleOptions(allowPicBook, allowUserRecord, showVideo, allowExam, showDubbing,
                AppBootstrap.subjectModelConfig.hasPractice && !AppBootstrap.userSession.isAdmin());

        // Portrait never shows the panel, even when several options exist.
        if (needDialog && !AppBootstrap.isPortraitApp()) {
            // getLocationInWindow fills [x, y] with the anchor's top-left corner in window
            // coordinates; the panel is placed there, sized 227 by 367 in scaled units.
            int window[] = new int[2];
            anchorView.getLocationInWindow(window);

            final FunctionButtonPanel lecture = new FunctionButtonPanel(allowPicBook, allowUserRecord, allowExam, showVideo, showDubbing);
            lecture.createDialog(activity, R.layout.dialog_select_function,
                    window[0], window[1], AppBootstrap.appRuntime.dimenScaler.scaleX(227), AppBootstrap.appRuntime.dimenScaler.scaleY(367));

            lecture.setReadClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    lecture.dismissDialog();
                    // Reading goes through bindShare, so the open lock and the routing by content
                    // type still apply.
                    bindShare(share);
                }
            }).setRecordClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    lecture.dismissDialog();

                    // Re-checks only the download and canUserRecord part of the record rule, then
                    // opens in Record show type with the noRecord load type. The empty callback
                    // means no lock to release.
                    if (!storyBook.isDownloaded() || storyBook.canUserRecord())
                        BookOpener.openShareDefault(activity, share,
                                eLoadStoryType.noRecord, eBVShowType.Record, null, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                    }
                                });
                }
            }).setExamClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    lecture.dismissDialog();
                    // Exam uses the Record show type with eOpenType.exam.
                    BookOpener.openShareDefault(activity, share,
                            eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.exam, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                }
                            });
                }
            })
                    .setVideoClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);

                            lecture.dismissDialog();

                            // Video also uses the Record show type, with eOpenType.play.
                            BookOpener.openShareDefault(activity, share,
                                    eLoadStoryType.noRecord, eBVShowType.Record, eOpenType.play, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                        }
                                    });
                        }
                    })
                    .setDubbingClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);

                            lecture.dismissDialog();

                            // Dubbing is the only panel path that uses the VideoDubbing show type;
                            // no open type is passed.
                            BookOpener.openShareDefault(activity, share,
                                    eLoadStoryType.noRecord, eBVShowType.VideoDubbing, null, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                        }
                                    });
                        }
                    })
                    .setPracticeClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);

                            BVStoryBook book = storyBook;
                            // When canJudgeSmtDone is false, the cached book is replaced by a new
                            // BVStoryBook built from a LessonCover of the share with the noRecord
                            // load type, and localBook false is passed on so the helper treats it
                            // as non-local.
                            boolean localBook = book.canJudgeSmtDone();
                            if (!localBook) {
                                LessonCover samplePageUrl = new LessonCover(share);
                                book = new BVStoryBook(samplePageUrl, share.contentType, null, eLoadStoryType.noRecord, null, false);
                            }
                            BookActionHelper.openLessonBookForRecord(
                                    activity,
                                    book, share.mediaId, share.lessonId, localBook,
                                    new ActivityResultDispatcher.ResultCallback() {
                                        @Override
                                        public void onResult(int resultCode, Intent data) {
                                        }
                                    });
                        }
                    })
                    .showDialog();
        } else {
            // Single option or portrait: behave like a plain tap.
            bindShare(share);
        }
    }

    /**
     * Decides whether the more icon shows; stricter than showFunctionDialog. Recording also needs
     * one of: a teacher with hasRecordingWork, an admin, or a speech class on non-Agc content. For
     * example, a teacher without hasRecordingWork in a non-speech class gets no record option.
     * Practice counts only for non-admins, outside sync material and without dubbing. Portrait
     * always returns false.
     */
    public boolean needsFunctionDialog(SShare share) {
        // 根据share,以下参数需要设置
        // loadType,是否有绘本，跟读，考试
        final BVStoryBook storyBook = BookCache.toStoryBook(share);
        boolean hasDub = share.showPlayRecord(AppBootstrap.subjectModelConfig.isMeHasAgcSpeech() && AppBootstrap.userSession.isTeacher());
        boolean allowPicBook = hasDub && (!storyBook.isDownloaded() || storyBook.hasPictures());    // 允许是跟读 && (未下载过或者下载过了并且还有绘本)

        // && binds tighter than ||, so the role part reads (hasRecordingWork and teacher) or admin
        // or (speech class and not Agc).
        final boolean allowUserRecord = hasDub && (!storyBook.isDownloaded() || storyBook.canUserRecord())
                && (AppBootstrap.subjectModelConfig.hasRecordingWork && AppBootstrap.userSession.isTeacher()
                || AppBootstrap.userSession.isAdmin()
                || AppBootstrap.subjectModelConfig.isSpeechClass() && share.contentType != eContentType.Agc);

        boolean allowExam = share.showExam();

        boolean showVideo = BookCache.isVideoShareable(share, storyBook);
        boolean showDubbing = BookCache.isDubbingShareable(share, storyBook);

        // 需要选择更多功能
        return BookOpener.hasMultipleOptions(allowPicBook, allowUserRecord, showVideo, allowExam, showDubbing,
                AppBootstrap.subjectModelConfig.hasPractice
                        && !AppBootstrap.userSession.isAdmin()
                        && !AppBootstrap.subjectModelConfig.isSyncMaterial
                        && !showDubbing)
                && !AppBootstrap.isPortraitApp();
    }

    @Override
    public void bindShare(final SShare share) {
        // A held lock means another open is running, so this tap is dropped.
        if (!AppBootstrap.appSettings.openLock.tryLock(this)) {
            return;
        }

        // Show content starts an activity directly, and the lock is released right after the start
        // call, not when that screen returns.
        if (share.contentType == eContentType.EduShow
                || share.contentType == eContentType.AgcShow) {
            // Homework shows go to the homework review screen; any other show opens
            // UserRecordActivity.
            if (ShareTypeChecker.isHomeworkShare(share)) {
                CustomeHomeworkReviewActivity.startShareNoSource(activity, share,
                        false, new ActivityResultDispatcher.ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                            }
                        });
            } else {
                UserRecordActivity.startForShare(activity,
                        share,
                        null,
                        true,
                        false,
                        null);
            }

            AppBootstrap.appSettings.openLock.unlock(this);
        } else if (share.contentType == eContentType.Dubbing) {
            // Dubbing opens ExamTaskActivity for the user resolved from share.user; the lock is
            // again freed right after the start.
            ExamTaskActivity.startForShare(activity, share, AppBootstrap.userSession.resolveUser(share.user), false,
                    new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                        }
                    });

            AppBootstrap.appSettings.openLock.unlock(this);
        } else {
            // Everything else opens through BookOpener, with the lock freed in the finish callback
            // whatever the result. Audio books use noRecord with play; other books use welveVia
            // with no open type.
            if (share.bookType == eBookType.audio) {
                BookOpener.openShareDefault(activity, share, eLoadStoryType.noRecord, eBVShowType.Play,
                        eOpenType.play, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                AppBootstrap.appSettings.openLock.unlock(ShareShowCellAdapter.this);
                            }
                        });
            } else {
                BookOpener.openShareDefault(activity, share, eLoadStoryType.welveVia, eBVShowType.Play,
                        null, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                AppBootstrap.appSettings.openLock.unlock(ShareShowCellAdapter.this);
                            }
                        });
            }
        }
    }

    @Override
    public void updateCell(int position, View cellView, SShare share) {
        // The holder comes from the view tag set by SharedMediaCell.inflateView in createView.
        SharedMediaCell cell = (SharedMediaCell) cellView.getTag();

        cell.title.setText(share.title);
        cell.bindEvaluateFlag(share);

        // The icon id comes from contentType and bookType; folders override it with a folder
        // drawable chosen by mode. A zero id means no icon, which is handled at the visibility
        // step.
        int iconId = BookViewHelper.getContentTagIcon(share.contentType, share.bookType);
        if (share.isFolder()) {
            iconId = VersionSwitch.pickIntByMode(R.drawable.ls_tag_folder, R.drawable.ls_tag_folder_portrait);
        }

        // On special screens the tag icon gets fixed 75 by 50 scaled params, with a left margin of
        // 8 inside a SplitActivityBase and 5 elsewhere. Other screens keep the layout's params.
        if (SizeUtils.isSpecialScreen()) {
            // 让图标往右边靠点
            AutoRelativeLayout.LayoutParams layoutParams = new AutoRelativeLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(75),
                    AppBootstrap.appRuntime.dimenScaler.scaleX(50));
            if (cell.tagIcon.getContext() instanceof SplitActivityBase) {
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(8), 0, 0, 0);
            } else {
                layoutParams.setMargins(AppBootstrap.appRuntime.dimenScaler.scaleX(5), 0, 0, 0);
            }
            cell.tagIcon.setLayoutParams(layoutParams);
        }

        // 是否需要显示更多图标
        if (needsFunctionDialog(share)) {
            cell.moreIcon.setVisibility(View.VISIBLE);
        } else {
            cell.moreIcon.setVisibility(View.GONE);
        }

        SkinUtils.setViewBackground(cell.tagIcon, iconId);
        // The icon shows for folders or for a non-zero id; for example, a non-folder with id 0
        // hides it.
        cell.tagIcon.setVisibility((share.isFolder() || iconId != 0) ? View.VISIBLE : View.GONE);

        if (share.isFolder()) {
            AppBootstrap.contentObserver.loadImage(share.snapshotUrl,
                    cell.imageView);
        } else {
            cell.setImageUrl(share.snapshotUrl);
        }
    }

    /**
     * 获取cell的类
     *
     * @return cell的类
     */
    @Override
    public Class<?> getCellClass() {
        return SharedMediaCell.class;
    }

    /**
     * 获取媒体类型
     *
     * @return 媒体类型
     */
    @Override
    public eQueryMeidaType getMediaType() {
        return eQueryMeidaType.show_lesson_agc;
    }

    /**
     * 创建View
     *
     * @param parent 父view
     * @return view
     */
    @Override
    public View createView(ViewGroup parent) {
        return SharedMediaCell.inflateView(activity.getLayoutInflater(), parent);
    }

    @Override
    public void release() {
        activity = null;
    }
}
