/*
 * Shows a paged grid of coursewares for one folder and decides what a cell tap does from an
 * integer mode: default open or pick, delete (1), select to share (2), select to add to a class
 * (5) and reorder (6). The subview is both the page loader and the cell renderer for its
 * PagedListView. loadPage chooses a listing request from param and the current sortSerial, and
 * bindCell shows or hides each cell's controls from mode, selectedCoursewares and the user's role.
 * Items picked in selectedCoursewares are used later by the public confirmSelection,
 * finishWithSelection and shareToCategory methods. Creation flows chain permission requests,
 * lesson downloads and service calls through callbacks before they open editor or review screens.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eShareGroupType;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.DotsLoadingDialog;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener.eContentStyle;
import com.quanevan.tyty.inst.ui.group.AnchoredPopupDialog;
import com.quanevan.tyty.inst.ui.group.FunctionButtonPanel;
import com.quanevan.tyty.inst.ui.group.FunctionMenuBuilder;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.LocalAudioSelectDialog;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.CustomTaskController;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.cell.MusicCourseCell;

import app.content.ContentItem;

import resource.SkinUtils;

import app.share.MaterialShareOption;
import app.share.ShareUtils;

import ui.subview.SubviewCollection;

import app.helper.ViewStyleHelper;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.widget.ImageLoader;

import app.callbacks2.LessonCallback;

import app.bookopen.BookOpener;

import app.courseware2.CoursewareManager;

import app.timing.TrackingSession;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import tracking.ClickTracker;

/**
 * Passed to PagedListView twice, once as the PagedLoader that fetches pages and once as the
 * CellRenderer that builds and binds the grid cells.
 */
public class InnerCoursewareSubview extends RightBaseFragment2 implements PagedLoader<SCoursewares>, CellRenderer<SCoursewares> {
    /**
     * Settings supplied by whoever opens the subview. The constructor changes mCoursewareId on
     * this same object when folderPaper is set.
     */
    public static class Parameter implements Serializable {
        /**
         * When true the grid has 5 columns, otherwise 4.
         */
        public boolean mIsFullScreen = true;
        /**
         * Read by a switch in onRootViewReady, so it must be non-null. It chooses the empty-state
         * text, the popup actions and the category used when adding to a class.
         */
        public eAgcType mAgcType;
        /**
         * Folder id sent to every listing, sort and delete-from-class call. Deleting from a class
         * parses it with Integer.parseInt, so in that path it must be a decimal int string.
         */
        public String mCoursewareId;
        /**
         * When set, the subview works as a picker: a default tap asks this listener to confirm
         * instead of opening the item, and isMultiSelect turns on toggling and a confirm button.
         */
        public LessonCallback mSelectLessonListener;
        /**
         * The header (title, close button and optional confirm button) is added only when this is
         * non-null.
         */
        public SubviewCollection mSubviewStock;
        /**
         * When non-null, deletion goes through the group service, song editing is hidden and class
         * tutorials open straight from the more icon.
         */
        public SGroupInfo mClassGroupInfo;//如果不为null则为我的班级模块下的教材
        /**
         * When non-null, its contentId replaces mCoursewareId in the constructor, and outside
         * picker use its title becomes the header title.
         */
        public Paper folderPaper;//教材目录中的目录paper
        /**
         * Compared with "eFromArea" in finishWithSelection and with "eFromListenMusic" in
         * bindCell. Any other value takes the default paths.
         */
        public String eFrom;
        //判断是否是上传老师课件或学生音乐列表
        public boolean isShowMyUpload;

        /**
         * Target category handed to shareAllWithMessage by shareToCategory.
         */
        public String categoryId;
    }

    private Parameter param;
    /**
     * Created once by ensureLoadingDialog and cannot be cancelled. It is passed to the music
     * task's name dialog.
     */
    private DotsLoadingDialog loadingDialog;
    /**
     * Null until onRootViewReady runs, which is why refresh and delete paths check it before use.
     */
    private PagedListView<SCoursewares, GridView> coursewareList;
    /**
     * Built lazily by the first showSongPicker call with the song list read at that moment. Later
     * calls reuse the same dialog and only swap its callback.
     */
    private LocalAudioSelectDialog songSelector;
    /**
     * Created lazily and used only by chooseMusicName to fetch a video thumbnail.
     */
    private ImageLoader musicNameSelector;

    /**
     * Values 5 (add to class) and 6 (reorder) are also handled by onItemClick and bindCell.
     */
    private int mode;//0 默认模式， 1 删除模式， 2  分享模式
    //排序
    private boolean sorted;
    /**
     * Text entered through toggleSort's dialog and sent as the second argument of every listing
     * request. Null means no filter, and sorted is true exactly while it holds entered text.
     */
    private String sortSerial;

    /********
     * 分享模式相关
     *********/
    private List<SCoursewares> selectedCoursewares = new ArrayList<>();
    /**
     * The most recent more-menu popup. Most actions started from it dismiss it, and the field
     * keeps the reference after dismissal.
     */
    AnchoredPopupDialog actionDialog;

    /**
     * The caller's Parameter is changed in place: with a folder paper, its contentId becomes the
     * folder id used for all requests.
     */
    public InnerCoursewareSubview(BaseActivity context, Parameter p) {
        super(context);
        this.param = p;
        //进入下一层课件时，把当前页传递的新页面
        if (p.folderPaper != null) {
            p.mCoursewareId = p.folderPaper.contentId;
        }
    }

    /**
     * True only for a multi-select picker. bindCell uses it to show the selection button whatever
     * the mode.
     */
    private boolean isSelectMode() {
        return param.mSelectLessonListener != null && param.mSelectLessonListener.isMultiSelect();
    }


    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        ensureLoadingDialog();

        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(eContentStyle.ePullToRefreshGrid);
        // 5 columns in full screen, otherwise 4.
        gridView.getRefreshableView().setNumColumns(param.mIsFullScreen ? 5 : 4);

        coursewareList = new PagedListView<>(getContext2(), this, this, gridView, 20);
        coursewareList.loadNextPage();
        // onItemClick returns false for every input, so this listener also always returns false.
        coursewareList.setItemSelectListener((index, item) -> {
            if (onItemClick(index, item)) return true;

            return false;
        });
        // Only music_score and tutorial set a custom empty-state message; other types keep the
        // pager's default.
        switch (param.mAgcType) {
            case music_score:
                coursewareList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score), null);
                break;

            case tutorial:
                coursewareList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course), null);

                break;

            default:
                break;
        }

        // Event 27 is also posted by onMusicTaskDone and, after a delay, by onSelectionCleared.
        // Receiving it reloads the list from the first page.
        addPendingTask(27, (event, data) -> onRefreshEvent(event, data));

        if (param.mSubviewStock != null) {
            String title;
            // Pickers and root folders get the generic title. Only browsing inside a folder
            // without a picker shows the folder's own title.
            if (param.mSelectLessonListener != null || param.folderPaper == null) {
                title = SkinUtils.getString(R.string.title_xznr);//选择内容
            } else {
                title = param.folderPaper.title;
            }
            HeaderTitleFragment header = new HeaderTitleFragment(title);
            addHeaderView(header);

            //确定按钮
            if (param.mSelectLessonListener != null && param.mSelectLessonListener.isMultiSelect()) {
                header.addTextButtonWithSize(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w)
                        .setOnClickListener(this::onConfirmClick);
            }

            //关闭按钮
            header.addRightImageButton(
                    R.drawable.ls_close_chat_btn,
                    AppBootstrap.appRuntime.dimenScaler.scaleX(getListParent().getContext().getResources()
                            .getDimensionPixelOffset(R.dimen.button_screen_left_right_margin)))
                    .setOnClickListener(this::onCloseClick);
        }
    }

    /**
     * Dispatches a cell tap by mode. In mode 0 a picker confirms the item, and without a picker
     * the item opens. Mode 1 deletes, modes 2 and 5 toggle the selection, and mode 6 opens the
     * reorder prompt. Other modes do nothing, and the result is always false.
     */
    private boolean onItemClick(int index, SCoursewares item) {
        switch (mode) {
            case 0://默认模式
                if (param.mSelectLessonListener != null) {
                    // The picker gets position -1. Only when its callback reports true is the item
                    // toggled (multi-select) or selected (single-select).
                    param.mSelectLessonListener.confirmLesson(item.toLesson(), -1, (isSelect) -> {
                        if (isSelect) {
                            if (param.mSelectLessonListener.isMultiSelect()) {
                                // In multi-select the item is toggled locally and the listener is
                                // told, but nothing finishes until the confirm button is pressed.
                                toggleSelection(item);
                                param.mSelectLessonListener.onLessonChecked(item.toLesson(), -1);
                            } else {
                                selectLesson(item);
                            }
                        }
                    });
                } else {
                    // Without a picker, a default tap opens the item through the same path as the
                    // share action.
                    shareItem(item.toShare());
                }
                break;
            case 1://删除模式
                if (param.mClassGroupInfo != null) {
                    // For a class folder, removal uses the group service, and
                    // onLessonCoursewaresLoaded refreshes on success.
                    ServiceRegistry.shareService.removeGroupCourseware(item.contentId, this::onLessonCoursewaresLoaded);
                } else {
                    if (param.isShowMyUpload) {
                        // Either outcome refreshes in place. On success an emptied list also has
                        // its checked state cleared.
                        new CoursewareManager().deletePaper(getContext2(), item.toPaper(), (value -> {
                            if (value) {
                                if (coursewareList != null) {
                                    coursewareList.refreshKeepPosition();
                                    if (coursewareList.getCount() == 0) {
                                        coursewareList.setStateChecked(false);
                                    }
                                }
                            } else {
                                if (coursewareList != null) {
                                    coursewareList.refreshKeepPosition();
                                }
                            }
                        }));
                    } else {
                        // Integer.parseInt throws NumberFormatException here unless mCoursewareId
                        // is a decimal int string. The callback below handles outcomes exactly as
                        // the upload branch does.
                        new CoursewareManager().deletePaperFromClass(getContext2(), item.toPaper(), Integer.parseInt(param.mCoursewareId), value -> {
                            if (value) {
                                if (coursewareList != null) {
                                    coursewareList.refreshKeepPosition();
                                    if (coursewareList.getCount() == 0) {
                                        coursewareList.setStateChecked(false);
                                    }
                                }
                            } else {
                                if (coursewareList != null) {
                                    coursewareList.refreshKeepPosition();
                                }
                            }

                        });
                    }
                }
                break;
            case 2://课件分享模式
                // Share mode toggles any item, course packages included. shareSelected later
                // chooses between single and batch sharing.
                toggleSelection(item);
                break;
            case 5: //添加至课件模式
                // Add-to-class mode ignores course packages, so only single items can be selected.
                if (!item.isCoursewareGroup()) {
                    toggleSelection(item);
                }
                break;

            case 6://设置排序
                showSortDialog(item);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * view is the cell root and anchors menus; v is the tapped icon and is used for click
     * tracking. Students get a play/practice menu, AgcShow items open directly, Agc items get a
     * popup built from the listeners below, and other content types do nothing.
     */
    private void onCoursewareMoreClick(SCoursewares item, View view, View v) {
        ClickTracker.onClick(v);
        if (AppBootstrap.userSession.isStudent()) {
            showShareMenu(item.toShare(), view);
        } else if (item.contentType == eContentType.AgcShow) {
            shareItem(item.toShare());
        } else if (item.contentType == eContentType.Agc) {
            // In a class, tutorials skip the popup and open directly.
            if (param.mClassGroupInfo != null && param.mAgcType == eAgcType.tutorial) {
                shareItem(item.toShare());
                return;
            }
            FunctionButtonPanel panel = new FunctionButtonPanel();
            // The popup is placed at the cell's window coordinates, with a size of 227 by 367 in
            // scaled units.
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Share is always wired. Select is null for tutorials and otherwise comes from
            // buildSelectListener; song comes from buildSongListener. Either may be null when its
            // action does not apply.
            actionDialog = panel.createDialogWithOptions(
                    activity,
                    R.layout.dialog_music_course_select_funtion,
                    location[0],
                    location[1],
                    AppBootstrap.appRuntime.dimenScaler.scaleX(227),
                    AppBootstrap.appRuntime.dimenScaler.scaleY(367),
                    param.mAgcType == eAgcType.music_score,
                    param.mAgcType, v1 -> shareCoursewareClick(item, v1),
                    param.mAgcType == eAgcType.tutorial ? null : buildSelectListener(item),
                    buildSongListener(item));
            actionDialog.show();
        }
    }

    /**
     * Opens the lesson with the noRecord load type, then closes the popup.
     */
    private void onSelectClick(SCoursewares entity, View v) {
        ClickTracker.onClick(v);
        openStoryDetail(entity);
    }

    private void onShareClick(SShare entity, View v) {
        ClickTracker.onClick(v);
        shareItem(entity);
    }

    private void shareCoursewareClick(SCoursewares coursewares, View v) {
        ClickTracker.onClick(v);
        shareItem(coursewares.toShare());
    }

    /**
     * With a song library and music scores, editing means picking a new local song for the
     * existing item. Otherwise the generic courseware editor opens.
     */
    private void onSongClick(SCoursewares entity, View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.subjectModelConfig.hasSongLibrary && param.mAgcType == eAgcType.music_score) {
            showSongPicker(true, entity);
        } else {
            editCourseware(entity);
        }
    }

    /**
     * The loading view shown here is hidden in onAgcFetched on both success and failure.
     */
    private void onShareLoadClick(SShare entity, View view) {
        ClickTracker.onClick(view);
        showLoadingView();
        ServiceRegistry.articleService.loadAssignedAgc(entity.mediaId, entity.contentType, (response, e) -> onAgcFetched(entity, response, e));
    }

    private void onAgcFetched(SShare share, AgcResponse response, Exception e) {
        hideLoadingView();
        // A null response counts as an error even when there is no exception.
        if (e != null || response == null) {
            ErrorHandler.handleErrorWithPromptE(getContext2(), response, e);
        } else {
            createAgcFromShare(share, response.content);
        }
    }

    /**
     * Four paths, chosen by whether the share already has AGC content and whether the subject has
     * a song library. With a library, the lesson is downloaded first to get its first audio URL
     * (or null) and camera permission is requested next. Without one, the creation or review
     * screen opens at once.
     */
    private void createAgcFromShare(SShare entity, SAgcContent content) {
        if (content == null) {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                requestStoryDownload(getContext2(), new BookOpener.ShareParams(entity), s -> {
                    requestCameraForMusic(entity, s);
                });
            } else {
                ContentItem a = ContentItem.create(entity.title, entity.mediaId, entity.contentType, eAgcType.practice);
                // content is null on this branch, so the new item starts without content.
                a.content = content;
                CreateAgcActivity.startCreate(getContext2(), new CreateAgcActivity.CreateAgcSource(a), value -> {
                });
            }
        } else {
            if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                requestStoryDownload(getContext2(), new BookOpener.ShareParams(entity), s -> {
                    requestCameraForHomework(content, entity, s);
                });
            } else {
                CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, entity.mediaId, entity.contentType, param.mAgcType, null, null, true);
            }
        }
    }

    /**
     * Callback for the group removal. The list refreshes only when handleErrorInActivity returns
     * true; if the count is then zero, the checked state is cleared.
     */
    private void onLessonCoursewaresLoaded(ServiceResponse response, Exception e) {
        if (ErrorHandler.handleErrorInActivity(response, e, "")) {
            if (coursewareList != null) {
                coursewareList.refreshKeepPosition();
                if (coursewareList.getCount() == 0) {
                    coursewareList.setStateChecked(false);
                }
            }
        }
    }


    /**
     * Returns null when the select action should be absent: always with a song library, and always
     * for non-teachers. Teachers get it for every music score, and for other types only on items
     * they uploaded. hasActions also uses the result as a yes/no test.
     */
    private View.OnClickListener buildSelectListener(SCoursewares entity) {
        View.OnClickListener onSelectClick = v -> onSelectClick(entity, v);
        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
            return null;
        } else if (AppBootstrap.userSession.isTeacher()) {
            if (param.mAgcType == eAgcType.music_score) {
                return onSelectClick;
            } else if (entity.user.userId.equals(AppBootstrap.userSession.profile.userId)) {
                return onSelectClick;
            }
        }
        return null;
    }

    /**
     * Song editing is never offered inside a class, never for music scores outside My Upload, and
     * otherwise only to a teacher who uploaded the item.
     */
    private View.OnClickListener buildSongListener(SCoursewares entity) {
        View.OnClickListener onSongClick = v -> onSongClick(entity, v);
        if (param.mClassGroupInfo != null) {
            return null;
        } else if (param.mAgcType == eAgcType.music_score && !param.isShowMyUpload) {
            return null;
        } else if (AppBootstrap.userSession.isTeacher() && entity.user.userId.equals(AppBootstrap.userSession.profile.userId)) {
            return onSongClick;
        }
        return null;
    }

    /**
     * Does nothing unless saving succeeded and returned a URL. The popup is closed, the toast
     * reflects edit or create, the content is refreshed as Agc, and event 27 is posted so
     * onRefreshEvent reloads the list.
     */
    private void onMusicTaskDone(boolean isEditSong, boolean done, String pdfUrl) {
        if (done && pdfUrl != null) {
            if (actionDialog != null) {
                actionDialog.dismiss();
            }
            if (isEditSong) {
                showLongToast(SkinUtils.getString(R.string.message_tst_successfully_modified));
            } else {
                showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
            }
            AppBootstrap.userManager.refreshContent(pdfUrl, eContentType.Agc);
            AppBootstrap.appRuntime.eventBus.post(27, null);
        }
    }

    /**
     * isEditSong picks the success toast. A null entity makes a new upload built only from the
     * song's audio; otherwise the item's current content is fetched and its first page gets the
     * new audio.
     */
    private void showSongPicker(final boolean isEditSong, final SCoursewares entity) {
        if (songSelector == null) {
            List<SongModel> songList = MediaSelector.getInstance().loadLocalSongs(getContext2());
            songSelector = new LocalAudioSelectDialog(getContext2(), songList);
        }
        songSelector.setCallback(new LocalAudioSelectDialog.LocalAudioListener() {
            @Override
            public void onNoSelection() {
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
            }

            @Override
            public void onSongConfirmed(SongModel model) {
                // A song whose file is no longer on disk is dropped without a message.
                if (new File(model.getFileUrl()).exists()) {
                    // A null entity yields content with a single audio-only page taken from the
                    // file path.
                    if (entity == null) {//上传的音乐
                        SAgcContent content = new SAgcContent();
                        content.pages = new SContentPage().createOnlyAudio(model.getFileUrl());
                        content.title = model.getTitle();
                        startMusicTask(isEditSong, entity, content, model);
                    } else {
                        ServiceRegistry.articleService.loadContentDetail(entity.contentType, entity.contentId, (response, e) -> {
                            // A failed detail load ends the flow without a message.
                            if (e != null || response == null) {
                                return;
                            }
                            startMusicTask(isEditSong, entity, response.content, model);
                        });
                    }
                }
            }

            @Override
            public void onCancel() {
                if (actionDialog != null) {
                    actionDialog.dismiss();
                }
            }
        });
        songSelector.show();
    }

    private void startMusicTask(boolean isEditSong, SCoursewares entity, SAgcContent content, SongModel model) {
        // Page 0 gets the range 0 to the audio file's duration and the file as its audio, and
        // applyCoverUrl runs after both are set. Of the two callbacks, the first handles the save
        // result and the second reopens the song selector.
        CustomTaskController task = CustomTaskController.createWithActivity(false, content, eContentType.Agc, getContext2());
        task.setPageRange(0, AppUtils.getMediaDurationSafe(model.getFileUrl()));
        task.setPageItemUrl(0, eFileType.PageAudio, model.getFileUrl());
        task.applyCoverUrl();
        task.showWorkNameDialog(false, eAgcType.music_score, loadingDialog, getContext2(), model.getTitle(), (b, s) -> onMusicTaskDone(isEditSong, b, s), () -> showWaitDialog());
    }

    private void showWaitDialog() {
        // Reopens the same song selector dialog, if one was built.
        if (songSelector != null) songSelector.show();
    }

    private static void onEditDone(boolean edit) {
    }

    private void editCourseware(SCoursewares coursewares) {
        // Opens the editor for the existing item with its title, then closes the popup right after
        // the call.
        CreateAgcActivity.startWithTitle(getContext2(), new CreateAgcActivity.CreateAgcSource(coursewares.contentId, param.mAgcType, coursewares.contentType), coursewares.title, (value) -> onEditDone(value));
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }

    private static void onStoryOpened(boolean result) {
    }

    private void openStoryDetail(SCoursewares entity) {
        // The popup is dismissed as soon as the open call returns.
        BookOpener.openSongLessonWithShow(getContext2(), new BookOpener.ShareParams(entity.toShare()), eLoadStoryType.noRecord, (value -> onStoryOpened(value)));
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }

    /**
     * picUrl is the path returned by the capture helper and is used as the video URL. The
     * thumbnail loaded from it becomes the cover.
     */
    private void chooseMusicName(SShare share, String musicTitle, String picUrl) {
        if (musicNameSelector == null) {
            musicNameSelector = new ImageLoader();
        }
        musicNameSelector.loadVideoThumb(picUrl, (flag, cover) -> createVideoAgc(share, musicTitle, picUrl, flag, cover));
    }

    private void requestCameraForMusic(SShare share, String musicTitle) {
        // Camera permission gates the capture; if it is denied, uploadMusicAfterPermission does
        // nothing.
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, (value -> uploadMusicAfterPermission(share, musicTitle, value)));
    }

    private void createVideoAgc(SShare share, String musicTitle, String url, Boolean flag, String cover) {
        // For music scores the new item carries musicTitle (the audio URL from the lesson
        // download, or null) and the share title. Other types pass null for both.
        ContentItem contentItem = ContentItem.createDetailed(share.title, share.mediaId, share.contentType,
                eAgcType.practice, true, param.mAgcType == eAgcType.music_score ? musicTitle : null, param.mAgcType == eAgcType.music_score ? share.title : null);
        contentItem.content = SAgcContent.createVideoAgc(url, cover);
        CreateAgcActivity.startCreate(getContext2(), new CreateAgcActivity.CreateAgcSource(contentItem), value -> onVideoAgcCreated(value));
    }

    private static void onVideoAgcCreated(boolean result) {
    }

    private void uploadMusicAfterPermission(SShare share, String musicTitle, boolean result) {
        // Only a granted permission continues. The capture helper's callback passes the captured
        // path on to chooseMusicName.
        if (result) {
            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(R.string.title_upload_music), false, param.mAgcType);
            MediaSourceDialogHelper helper = new MediaSourceDialogHelper();
            helper.captureVideoWithCallback(getContext2(), parmeter, (picPath) -> chooseMusicName(share, musicTitle, picPath), param.mAgcType == eAgcType.music_score ? musicTitle : null, param.mAgcType == eAgcType.music_score ? share.title : null);
        }
    }

    /**
     * musicTitle holds the first audio URL from the lesson download, or null. The review screen
     * opens for the existing content only after camera permission is granted.
     */
    private void requestCameraForHomework(SAgcContent content, SShare share, String musicTitle) {
        PermissionHelper.instance.requestPermissions(getContext2(), new String[]{Manifest.permission.CAMERA}, (value -> {
            if (value) {
                CustomeHomeworkReviewActivity.startWithAgc(getContext2(), content.id, content.title, share.mediaId, share.contentType, param.mAgcType, musicTitle, share.title, true);
            }
        }));
    }

    private static void onReviewResult(int resultCode, Intent data) {
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        if (param.mSubviewStock != null) {
            param.mSubviewStock.closeSubview();
        }
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        finishWithSelection();
    }


    /**
     * Asks for text with an empty default. The entered string becomes sortSerial through
     * applySortSerial.
     */
    private void showSortInputDialog(ColorFiltButton sortBtn, BooleanFinishListener finishListener) {
        String title = SkinUtils.getString(R.string.button_s_suo);
        String hint = param.mAgcType == eAgcType.music_score ? SkinUtils.getString(R.string.message_tst_input_name) : SkinUtils.getString(R.string.message_tst_input_name);
        InputDialog dialog = new InputDialog(getContext2(), title, "", hint, s -> applySortSerial(sortBtn, finishListener, s));
        dialog.show();
    }

    /**
     * Stores the filter, changes the button to the cancel label, reloads from the first page and
     * reports true to the caller.
     */
    private void applySortSerial(ColorFiltButton sortBtn, BooleanFinishListener finishListener, String serial) {
        sortSerial = serial;
        sorted = true;
        SkinUtils.setText(sortBtn, R.string.button_q_xiao);
        refreshList();
        sortBtn.refreshState();
        finishListener.onFinish(sorted);
    }

    /**
     * Unlike applySortSerial, sortBtn may be null here. finishListener must be non-null in both.
     */
    private void cancelSort(ColorFiltButton sortBtn, BooleanFinishListener finishListener) {
        sortSerial = null;
        sorted = false;
        if (sortBtn != null) {
            SkinUtils.setText(sortBtn, R.string.button_s_suo);
            sortBtn.refreshState();
        }
        refreshList();
        finishListener.onFinish(sorted);
    }


    /**
     * The first call prompts for a filter and the next call clears it; sorted records which state
     * applies.
     */
    public void toggleSort(ColorFiltButton sortBtn, BooleanFinishListener finishListener) {
        if (!sorted) {
            showSortInputDialog(sortBtn, finishListener);
        } else {
            cancelSort(sortBtn, finishListener);
        }
    }


    /**
     * Acts only in modes 2 and 5; every other mode ignores confirm.
     */
    public void confirmSelection() {
        switch (mode) {
            case 2://课件分享模式
                shareSelected();
                break;
            case 5: //添加至课件模式
                addCoursewaresToClass();
                break;
            default:
                break;
        }
    }

    /**
     * From "eFromArea", the selection is shared to categoryId and the activity stays open.
     * Otherwise the picker listener writes its result into an Intent and the activity finishes
     * with RESULT_OK, which requires mSelectLessonListener to be non-null.
     */
    public void finishWithSelection() {
        if (!TextUtils.isEmpty(param.eFrom) && param.eFrom.equals("eFromArea")) {
            shareToCategory();
        } else {
            Intent intent = new Intent();
            param.mSelectLessonListener.fillResult(intent);
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }
    }

    /**
     * Each selected item becomes a ShareParamter (id, title, type) in selection order. An empty
     * selection only shows a toast.
     */
    public void shareToCategory() {
        if (selectedCoursewares.size() == 0) {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
            return;
        }
        List<ShareParamter> li = new ArrayList<>();
        for (int i = 0; i < selectedCoursewares.size(); i++) {
            ShareParamter paramter = new ShareParamter(selectedCoursewares.get(i).contentId,
                    selectedCoursewares.get(i).title,
                    selectedCoursewares.get(i).contentType
            );
            li.add(paramter);
        }
        MaterialShareOption materialShareOption = new MaterialShareOption(li);
        materialShareOption.shareAllWithMessage(param.categoryId);
    }

    private void addCoursewaresToClass() {
        if (selectedCoursewares.size() > 0) {
            // temp refers to the same list as selectedCoursewares, which onSelectionCleared clears
            // after success.
            List<SCoursewares> temp = selectedCoursewares;
            CoursewareManager coursewareManager = new CoursewareManager();

            // Music scores use the music category; a null or any other type uses the courseware
            // category.
            eCategoryType categoryType = eCategoryType.courseware_inst_all;
            if (param.mAgcType != null) {
                if (param.mAgcType == eAgcType.music_score) {
                    categoryType = eCategoryType.music_inst_all;
                }
            }
            coursewareManager.addToClass(activity, "", temp, true, finish -> onSelectionCleared(finish), categoryType, param.isShowMyUpload);
        } else {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    /**
     * After a successful add, clears the selection, reloads now and posts event 27 again after 500
     * ms, the id this subview registered with addPendingTask.
     */
    private void onSelectionCleared(boolean finish) {
        if (finish) {
            selectedCoursewares.clear();
            refreshList();
            AppBootstrap.appRuntime.eventBus.postDelayed(27, null, 500);
        }
    }

    public void shareSelected() {
        // hasContentRight is true if either content flag is set.
        boolean hasContentRight = AppBootstrap.subjectModelConfig.hasReadContent() || AppBootstrap.subjectModelConfig.hasAllContent;
        if (selectedCoursewares.size() > 0) {
            // Exactly one non-package item takes the detailed single share with author, snapshot
            // and video flag. Two or more items, or a single package, go to the batch share typed
            // as Agc.
            if (selectedCoursewares.size() == 1 && !selectedCoursewares.get(0).isCoursewareGroup()) //分享单个
            {
                SCoursewares coursewares = selectedCoursewares.get(0);
                ShareUtils.shareWithSilentFlag(getContext2(), coursewares.user.nickname,
                        coursewares.contentType, coursewares.contentId, coursewares.title, coursewares.snapshotUrl,
                        false, true, AppBootstrap.subjectModelConfig.isHasAchievement(),
                        coursewares.hasVideo, true, hasContentRight, param.mAgcType,
                        coursewares.contentType != eContentType.AgcShow, param.isShowMyUpload, eShareGroupType.myFolder);
            } else { //批量分享
                ShareUtils.shareCoursewaresByType(getContext2(), eContentType.Agc, selectedCoursewares, true, true, hasContentRight,
                        param.mAgcType, param.isShowMyUpload);
            }
        } else {
            ToastUtils.showLongToast(getContext2(), SkinUtils.getString(R.string.description_please_select_content));
        }
    }

    /**
     * AgcShow items open the homework review screen, flagged with whether a class is present.
     * Everything else opens the story with a progress indicator, and the popup closes in both
     * cases.
     */
    private void shareItem(SShare entity) {
        if (entity.contentType == eContentType.AgcShow) {
            CustomeHomeworkReviewActivity.startShareNoSource(getContext2(), entity, param.mClassGroupInfo != null, (result, data) -> onReviewResult(result, data));
        } else {
            BookOpener.openStoryWithProgress(getContext2(), new BookOpener.ShareParams(entity), eLoadStoryType.noRecord, (value -> onStoryLoaded(value)));
        }
        //关闭菜单
        if (actionDialog != null) {
            actionDialog.dismiss();
        }
    }

    /**
     * AgcShow skips the menu. Otherwise students see play/read, which opens the item, and
     * practice, which loads its assigned AGC first.
     */
    private void showShareMenu(SShare entity, View view) {
        if (entity.contentType == eContentType.AgcShow) {
            shareItem(entity);
        } else {
            FunctionMenuBuilder.create(getContext2())
                    .addItem(FunctionMenuBuilder.createPlayOrReadItem((v) -> onShareClick(entity, v)))
                    .addItem(FunctionMenuBuilder.createPracticeItem(false, (v) -> onShareLoadClick(entity, v)))
                    .show(view);
        }

    }

    private static void onStoryLoaded(boolean bStoryLoaded) {
    }

    /**
     * event and data are ignored; any delivery reloads from the first page.
     */
    private void onRefreshEvent(int event, Object data) {
        refreshList();
    }

    /**
     * resetAndLoad starts over from page one, while deletes and reordering use refreshKeepPosition
     * instead.
     */
    public void refreshList() {
        if (coursewareList != null) {
            coursewareList.resetAndLoad();
        }
    }

    /**
     * Made once, and it cannot be dismissed by an outside touch or by the back key.
     */
    public void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DotsLoadingDialog(getContext2());
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return MusicCourseCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new MusicCourseCell(R.drawable.ls_book_default).createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int index, View root, SCoursewares item) {
        Object cacheObject = root.getTag();
        // A view whose tag is not a MusicCourseCell is left unbound.
        if (!(cacheObject instanceof MusicCourseCell)) return;
        MusicCourseCell cache = (MusicCourseCell) cacheObject;
        cache.titleDesc.setText(item.title);

        // Course packages show their date. Single items show the uploader's name to non-students
        // and an empty line to students.
        if (item.isCoursewareGroup()) {  //课程包
            AppBootstrap.contentObserver.loadGroupCover(item.snapshotUrl, cache.cover);
            cache.titleBottom.setText(DateUtils.dateTimeFormatter.format(item.date));
        } else {
            AppBootstrap.contentObserver.loadCover(item.snapshotUrl, cache.cover, false);

            if (!AppBootstrap.userSession.isStudent()) {
                cache.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), item.user.nickname));
            } else {
                cache.titleBottom.setText("");
            }
        }

        // The flag marks AgcShow items, the delete button appears only in mode 1, and the reorder
        // index only in mode 6.
        setViewShown(cache.flag, item.contentType == eContentType.AgcShow);
        setViewShown(cache.deleteBtn, mode == 1);
        // Shown for every item in mode 2, for non-packages in mode 5, and in any mode for a
        // multi-select picker. Example: mode 5 with a package and no picker gives false.
        boolean showShareBtn = (mode == 5 && !item.isCoursewareGroup())
                || (mode == 2) || isSelectMode();
        setViewShown(cache.shareBtn, showShareBtn);
        setViewShown(cache.sortIndexView, mode == 6);
        setViewShown(cache.moreIcon, shouldShowAction(cache, item));

        // List.contains uses equals, so an item counts as selected when it equals an entry in the
        // list.
        SkinUtils.setImageResource(cache.shareBtn, selectedCoursewares.contains(item) ? R.drawable.ls_icon_send : R.drawable.ls_icon_send_n);
        // In the listen-music flow, items without audio hide the selection button whatever the
        // rule above decided.
        if ("eFromListenMusic".equals(param.eFrom)) {
            cache.shareBtn.setVisibility(item.hasAudio ? View.VISIBLE : View.GONE);
        }
        cache.sortIndexView.setTextSize(24);
        cache.sortIndexView.setText(item.sortWeight);
        // Set on every bind, so the listener captures the current item and this cell root as the
        // popup anchor.
        cache.moreIcon.setOnClickListener(v -> onCoursewareMoreClick(item, root, v));

        // In selection modes the more icon is enabled only while the selection button is hidden,
        // in delete mode only while the delete button is hidden, and in mode 0 always. Mode 6
        // keeps whatever state the reused cell had.
        if (mode == 2 || mode == 5) {
            ViewStyleHelper.setViewEnabledState(cache.moreIcon, cache.shareBtn.getVisibility() != View.VISIBLE);
        } else if (1 == mode) {
            ViewStyleHelper.setViewEnabledState(cache.moreIcon, cache.deleteBtn.getVisibility() == View.VISIBLE ? false : true);
        } else if (mode == 0) {
            ViewStyleHelper.setViewEnabledState(cache.moreIcon, true);
        }
    }

    /**
     * True when the popup would contain a select or song action, or for a student in a class when
     * a material library is configured.
     */
    private boolean hasActions(SCoursewares item) {
        boolean hasMoreAction = false;
        if (buildSongListener(item) != null || buildSelectListener(item) != null) {
            hasMoreAction = true;
        } else if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null &&
                param.mClassGroupInfo != null && AppBootstrap.userSession.isStudent()) {
            hasMoreAction = true;
        }
        return hasMoreAction;
    }

    /**
     * In a class only students count. Outside one, a teacher counts when they uploaded the item,
     * and every other case returns false.
     */
    private boolean isOwner(SCoursewares item) {
        if (param.mClassGroupInfo != null) {
            return AppBootstrap.userSession.isStudent();
        }
        if (AppBootstrap.userSession.isTeacher()) {
            return item.user.userId.equals(AppBootstrap.userSession.profile.userId);
        }
        AppBootstrap.userSession.isStudent();
        return false;
    }

    /**
     * Hidden when the cell already reports its own actions. Music scores need no picker plus
     * hasActions, then any of: a class, no song library, or a non-student user. Tutorials show it
     * only in My Upload without a picker, for non-AgcShow items that isOwner accepts. Other types
     * never show it.
     */
    private boolean shouldShowAction(MusicCourseCell cache, SCoursewares item) {
        if (cache.hasActions()) return false;
        if (param.mAgcType == eAgcType.music_score) {
            if (param.mSelectLessonListener == null && hasActions(item)) {
                if (param.mClassGroupInfo != null) return true;
                if (!AppBootstrap.subjectModelConfig.hasSongLibrary) return true;
                if (!AppBootstrap.userSession.isStudent()) return true;
            }
        } else if (param.mAgcType == eAgcType.tutorial) {
            if (param.isShowMyUpload && param.mSelectLessonListener == null) {
                if (item.contentType != eContentType.AgcShow && isOwner(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int skip, int limit, ListCallback<SCoursewares> callback) {
        if (param.isShowMyUpload) {
            ServiceRegistry.lessonService.listCoursewaresV2(param.mCoursewareId, sortSerial, skip, limit, (response, error) -> onMyUploadPage(callback, response, error));
        } else if (param.mClassGroupInfo != null && param.folderPaper.shareGroupType == eShareGroupType.myFolder) {
            ServiceRegistry.lessonService.listCoursewaresV2(param.mCoursewareId, sortSerial, skip, limit, (response, error) -> onMyFolderPage(callback, response, error));
        } else {
            ServiceRegistry.lessonService.listCoursewares(param.mCoursewareId, sortSerial, skip, limit, (response, error) -> onDefaultPage(callback, response, error));
        }
    }

    /**
     * All three page handlers behave the same: on success the page's coursewares go to the pager,
     * otherwise the pager gets null data and the exception wrapped in a ServiceResult.
     */
    private void onMyUploadPage(ListCallback<SCoursewares> callback, CoursewareListResponse paper, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), paper, error, "", false, true)) {
            callback.onDataLoaded(paper.coursewares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    private void onMyFolderPage(ListCallback<SCoursewares> callback, CoursewareListResponse paper, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), paper, error, "", false, true)) {
            callback.onDataLoaded(paper.coursewares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    private void onDefaultPage(ListCallback<SCoursewares> callback, CoursewareListResponse paper, Exception error) {
        if (ErrorHandler.handleResponse(getContext2(), paper, error, "", false, true)) {
            callback.onDataLoaded(paper.coursewares, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(error));
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Ignored before the grid exists. Going back to mode 0 drops the selection; other changes keep
     * it, so switching between modes 2 and 5 carries the items over.
     */
    public void setMode(int mode) {
        if (null != coursewareList) {
            this.mode = mode;
            if (0 == mode) {
                selectedCoursewares.clear();
            }
            coursewareList.onRefresh();
        }

    }

    /**
     * point to sign content
     */
    private void selectLesson(SCoursewares item) {
        // The single-select picker receives the lesson with position -1.
        param.mSelectLessonListener.onLessonSelected(item.toLesson(), -1, selected -> {
        });
    }

    /**
     * toggle selection
     */
    private void toggleSelection(SCoursewares item) {
        if (selectedCoursewares == null) {
            selectedCoursewares = new ArrayList<>();
        }
        // A tapped item already in the list is removed. Share mode puts new picks first and other
        // modes append them. Example: picking A and then B in mode 2 gives [B, A], so a lone pick
        // is always at index 0.
        if (selectedCoursewares.contains(item)) {
            selectedCoursewares.remove(item);
        } else if (mode == 2) {
            selectedCoursewares.add(0, item);
        } else {
            selectedCoursewares.add(item);
        }
        // Refreshing rebinds the cells so their icons show the new selection.
        if (coursewareList != null) {
            coursewareList.onRefresh();
        }
    }

    /**
     * for story open
     */
    public void requestStoryDownload(BaseActivity activity, BookOpener.ShareParams shareParams, final ValueCallback2<String> callback) {
        // Asks for storage permission first; if it is denied, the callback receives null.
        PermissionHelper.instance.requestStorage(activity, result -> downloadStory(activity, shareParams, callback, result));
    }

    private static void downloadStory(BaseActivity activity, BookOpener.ShareParams shareParams, final ValueCallback2<String> callback, boolean result) {
        if (result) {
            // A percent progress dialog stays up during the download, driven by its own progress
            // listener.
            TrackingSession tracking = new TrackingSession(activity, "downloadStroy", 30000);
            ShowPercentProgress progress = new ShowPercentProgress(activity);
            progress.showProgress();
            AppBootstrap.userManager.downloadLesson(shareParams.mediaId, shareParams.contentType, tracking, progress.getProgressListener(), (value, lesson) -> onLessonDownloaded(progress, callback, value, lesson));
        } else {
            if (callback != null) {
                callback.onValue(null);
            }
        }
    }

    private static void onLessonDownloaded(ShowPercentProgress progress, ValueCallback2<String> callback, boolean result, Lesson lesson) {
        // Moves to the main handler so that hiding the progress dialog and calling back both run
        // on the main thread.
        AppBootstrap.appRuntime.mainHandler.post(() -> playSelroTro(progress, lesson, callback));
    }

    private static void playSelroTro(ShowPercentProgress progress, Lesson lesson, ValueCallback2<String> callback) {
        // Gives the callback the first audio item's URL when the lesson exists, has audio and
        // lists at least one item; every other case gives null. The callback may be null.
        progress.hideProgress();
        if (lesson != null && lesson.hasAudio()) {
            if (lesson.getAgcAudioItems().size() > 0 && callback != null) {
                callback.onValue(((AgcAudioItem) lesson.getAgcAudioItems().get(0)).audioUrl);
            } else if (callback != null) {
                callback.onValue(null);
            }
        } else if (callback != null) {
            callback.onValue(null);
        }
    }

    private void showSortDialog(SCoursewares item) {
        String title = SkinUtils.getString(R.string.button_p_xu);
        // The hint shows the item's current sort weight, and whatever is entered goes to
        // submitSortNumber.
        InputDialog editNumberDialog = new InputDialog(getContext2(), title, "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_num_enq_d), Integer.valueOf(item.sortWeight)), input -> submitSortNumber(item, input));
        editNumberDialog.show();
    }

    private void submitSortNumber(SCoursewares item, String input) {
        // The number must be digits only after trimming and greater than zero. The untrimmed input
        // is what gets sent. "0" is rejected; "007" passes as 7. Digit strings beyond int range
        // are rejected too.
        if (input != null && ValidationUtils.isDigitsOnly(input.trim()) && ValidationUtils.parsePosition(input) > 0) {
            // My Upload uses the V2 sort call. Both calls send the folder id, the item's type and
            // id, and the raw input.
            if (param.isShowMyUpload) {
                ServiceRegistry.lessonService.sortCoursewareV2(param.mCoursewareId, item.contentType, item.contentId, input, (response, error) -> onSortSaved(response, error));
            } else {
                ServiceRegistry.lessonService.sortCourseware(param.mCoursewareId, item.contentType, item.contentId, input, (response, error) -> onSortSavedDefault(response, error));
            }
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_input_right_serial_num), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSortSaved(ServiceResponse response, Exception e) {
        // On success the list reloads in place so the new order shows; otherwise a short retry
        // toast appears.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_p_xu))) {
            coursewareList.refreshKeepPosition();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }

    private void onSortSavedDefault(ServiceResponse response, Exception e) {
        // Handles the result of the non-V2 sort call in the same way.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_p_xu))) {
            coursewareList.refreshKeepPosition();
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
        }
    }
}
