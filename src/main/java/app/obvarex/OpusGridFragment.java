/*
 * Shows the signed-in user's own creations in a pull-to-refresh grid of BookCell2 cells, loaded
 * through the share service. The mode field decides what a tap does (browse, delete or share).
 * Taps go to OpusClickListener, which calls back here for selection, refresh and audio download.
 * configure must run before onRootViewReady builds the grid, because creatable and wideGrid are
 * read only there. Selection lives in selectedOpuses, and changing mode clears it. pageList is
 * null before the root view is ready and after release2, so every use outside onRootViewReady
 * checks it first.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eRedoStatus;
import com.quanevan.service.user.model.OpusesResponse;
import com.quanevan.service.user.model.SBaseContent;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.eQueryOpusParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;

import app.ui.fragment.RightBaseFragment2;

import download2.ResultCallback;

import app.ui.cell.BookCell2;

import app.bookopen.BookOpener;

import app.timing.TrackingSession;

import app.handler.Callback;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import ui.paging.AddHeaderCell;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import ui.cell.ItemSelectListener;

import app.util.PermissionHelper;

import app.badge.ReviewDots;


import callback.BooleanFinishListener;
import callback.ValueCallback2;

import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class OpusGridFragment extends RightBaseFragment2 implements PagedLoader<SOpus>, CellRenderer<SOpus> {

    /**
     * Null until onRootViewReady and again after release2.
     */
    private PagedListView<SOpus, GridView> pageList;
    private boolean creatable; // 是否可创作
    private boolean wideGrid;
    private sharing.ListCallback<SOpus> selectionListener;
    /**
     * Only toggleSelection adds or removes entries here, and changeMode clears them.
     */
    private List<SOpus> selectedOpuses = new ArrayList<>();
    private int mode;//0:可浏览，1:可删除，2：可分享
    /**
     * Package-visible for OpusClickListener. When true, share mode toggles selection instead of
     * sharing at once, and cells show a selected or unselected send icon.
     */
    boolean selectable;
    private boolean reviewable = true;

    public OpusGridFragment(BaseActivity activity, boolean selectable) {
        super(activity);
        this.selectable = selectable;
    }

    /**
     * Matches by id rather than by object, so a reloaded copy of a selected opus still counts as
     * selected. A null or empty list means nothing is selected.
     */
    private boolean isSelected(SOpus opuse) {
        if (selectedOpuses == null || selectedOpuses.size() == 0) return false;
        boolean isSelected = false;
        for (SBaseContent selectedOpus : selectedOpuses) {
            if (opuse.id.equals(selectedOpus.id)) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    // 切换作品的选中状态并通知选择监听
    private void toggleSelection(SOpus opuse) {
        if (selectedOpuses == null) {
            selectedOpuses = new ArrayList<>();
        }
        if (isSelected(opuse)) {
            selectedOpuses.remove(opuse);
        } else {
            selectedOpuses.add(opuse);
        }
        // The refresh rebinds cells so the send icon follows the new state. The listener gets true
        // while any opus stays selected; deselecting the last one reports false with an empty
        // list.
        if (pageList != null) {
            pageList.onRefresh();
        }
        if (selectionListener != null) {
            selectionListener.onLoaded(selectedOpuses.size() > 0, selectedOpuses);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return BookCell2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return BookCell2.inflateDefault(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View convertView, SOpus opuse) {
        // Only views tagged with a BookCell2 are bound; any other view is left untouched.
        if (convertView.getTag() instanceof BookCell2) {
            BookCell2 tag = (BookCell2) convertView.getTag();

            AppBootstrap.contentObserver.displayImage(opuse.snapshotUrl, tag.imageView, false);

            tag.bottomTitle.setText(opuse.title);
            tag.timeText.setText(DateUtils.dateTimeFormatter.formatDate(opuse.date));

            tag.contentFlag.setVisibility(opuse.hasReview() ? View.VISIBLE : View.GONE);
            SkinUtils.setText(tag.contentFlag, R.string.description_ydp);

            // Opuses marked for redo get their dots cleared; all others get dots from ReviewDots.
            if (opuse.redoStatus != null
                    && opuse.redoStatus == eRedoStatus.redo) {
                ReviewDots.clearDots(tag.redDotText);
            } else {
                ReviewDots.bindOpusDots(tag.redDotText, opuse, false);
            }

            // The delete button shows only in mode 1 and the collect button only in mode 2, so
            // browse mode shows neither.
            setViewShown(tag.deleteBtn, mode == 1);
            setViewShown(tag.collectBtn, mode == 2);

            // 状态设定
            if (selectable) {
                // With selection on, the icon reflects whether this opus is in selectedOpuses;
                // otherwise the button is a plain share button.
                SkinUtils.setImageResource(tag.collectBtn,
                        isSelected(opuse) ? R.drawable.ls_icon_send
                                : R.drawable.ls_icon_send_n);
            } else {
                SkinUtils.setImageResource(tag.collectBtn, R.drawable.ls_share_btn);
            }

            // The teacher label appears only on teacher uploads whose user has a nickname or a
            // username. It prefers the nickname: an empty nickname with a username set shows the
            // username.
            if (opuse.newRecordType == eRecordType.teacherUpload && opuse.user != null
                    && (!TextUtils.isEmpty(opuse.user.nickname) || !TextUtils.isEmpty(opuse.user.username))) {
                tag.teacherTag.setVisibility(View.VISIBLE);
                tag.teacherTag.setText(TextUtils.isEmpty(opuse.user.nickname) ? opuse.user.username : opuse.user.nickname);
            } else {
                tag.teacherTag.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        PullToRefreshGridView gridView = (PullToRefreshGridView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);
        // wideGrid gives 5 columns instead of 4, and it is read only here.
        gridView.getRefreshableView().setNumColumns(wideGrid ? 5 : 4);
        pageList = new PagedListView<>(
                getContext2(),
                OpusGridFragment.this,
                OpusGridFragment.this,
                gridView,
                20
        );
        // Read once and captured by the header click handler below.
        final boolean independent = AppBootstrap.isProduct7Independent();
        if (creatable) {
            pageList.setItemCells(AddHeaderCell.of(R.string.title_c_zuo), new ItemSelectListener<Object>() {
                @Override
                public boolean onItemSelected(int index, Object selectedValue) {
                    AppBootstrap.soundManager.playClickSound();
                    if (independent) {
                        // In the independent product, creation stops at maxCreatCount. Once the
                        // list's item count reaches that limit, a tap shows the limit toast
                        // instead of opening the editor.
                        if (pageList.getItemCount() < AppBootstrap.kidsSetting.maxCreatCount) {
                            CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null);
                            CreateAgcActivity.startForResult(activity, null, parmeter, null);
                        } else {
                            showLongToastRes(R.string.description_tst_creation_count_reach_the_upper_limit);
                        }
                    } else {
                        // Outside the independent product, the user picks a media source first.
                        // The default title uses the courseware wording for teachers and the
                        // product wording for everyone else.
                        CreateAgcActivity.CreateNewAgcParmeter parmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null, SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.description_creation_courseware : R.string.title_create_product), false, null);
                        MediaSourceDialogHelper helper = new MediaSourceDialogHelper();
                        helper.showSelectMediaDialog(getContext2(), parmeter, SkinUtils.getString(R.string.title_select_creation_work_mode));
                    }
                    return false;
                }
            });
        }
        // 没数据时的展示
        if (creatable) {
            // Teachers, independent-product students and other students each get their own
            // empty-state text; a grid that is not creatable gets the subject wording.
            if (AppBootstrap.userSession.isTeacher()) {
                pageList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_content_teacher_share, R.string.nodata_message_content_tea_no_creation_work_yet, R.string.description_create);
            } else if (AppBootstrap.isProduct7Independent()) {
                pageList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon
                        , EmptyStateMessages.noTeacherShareHeader()
                        , EmptyStateMessages.noCreationWorkStudentMessage()
                        , EmptyStateMessages.noCreationWorkSpanPromptMessage()
                        , EmptyStateMessages.createDescription());
            } else {
                pageList.showHomeworkEmpty(R.drawable.ls_default_works_icon, R.string.nodata_message_header_no_creation_work_yet, R.string.nodata_message_content_stu_no_creation_work_yet, R.string.description_create);
            }
        } else {
            pageList.showEmptyStateWithDesc(R.drawable.ls_default_works_icon
                    , EmptyStateMessages.noTeacherShareHeader()
                    , EmptyStateMessages.noCreationWorkMessage()
                    , EmptyStateMessages.noCreationWorkSpanMessage()
                    , EmptyStateMessages.createSubjectDescription());
        }
        // 收到 27 号消息时刷新列表并保持位置
        addPendingTask(27, new Callback() {
            @Override
            public void onMessage(int indentify, Object content) {
                // After release2 pageList is null, so a late message 27 does nothing; otherwise
                // the list reloads and keeps its scroll position.
                if (pageList != null) {
                    pageList.refreshKeepPosition();
                }
            }
        });

        // OpusClickListener reads the mode at tap time, so changeMode takes effect without
        // replacing the listener.
        pageList.setItemSelectListener(new OpusClickListener(this));//点击阅读和分享
        pageList.loadNextPage();
    }

    /**
     * Sets the flags that onRootViewReady reads and resets reviewable to true. It returns this so
     * calls can be chained.
     */
    public OpusGridFragment configure(boolean creatable, boolean wideGrid) {
        this.reviewable = true;
        this.creatable = creatable;
        this.wideGrid = wideGrid;
        return this;
    }

    public void refresh() {
        if (pageList != null) {
            pageList.reload();
        }
    }

    /**
     * Affects only grids built after this call, because the column count is set once in
     * onRootViewReady.
     */
    public void setWideGrid(boolean wideGrid) {
        this.wideGrid = wideGrid;
    }

    public void setSelectionListener(sharing.ListCallback<SOpus> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public List<SOpus> getSelectedOpuses() {
        // This is the live list, so callers see later toggles and clears.
        return selectedOpuses;
    }

    public int getMode() {
        return mode;
    }

    public void changeMode(int mode) {
        // Selection is cleared in every case, but the mode changes only once the grid exists;
        // called earlier, the mode stays as it was. The refresh redraws buttons for the new mode.
        if (selectedOpuses != null) {
            selectedOpuses.clear();
        }
        if (pageList != null) {
            this.mode = mode;
            pageList.onRefresh();
        }
    }

    // 供同包的点击回调访问私有成员
    static boolean isReviewable(OpusGridFragment fragment) {
        return fragment.reviewable;
    }

    static void toggleSelectionOf(OpusGridFragment fragment, SOpus opuse) {
        fragment.toggleSelection(opuse);
    }

    @Override
    public void setCellVisible(View cell, boolean visible) {

    }

    @Override
    public void loadPage(int page, int pageSize, ListCallback<SOpus> pagedListener) {
        ServiceRegistry.shareService.queryOpuses(eQueryMeidaType.product, AppBootstrap.userSession.profile.userId, eQueryOpusParam.all,
                page, pageSize, new ResponseCallback<OpusesResponse>() {
                    @Override
                    public void onResult(OpusesResponse response, Exception ex) {
                        // On success the page goes to the list and is stored in the shared opus
                        // cache under its page number. On failure the list gets null data and a
                        // ServiceResult built from the response and the exception.
                        if (ErrorHandler.handleErrorWithMessage(
                                getContext2(), response, ex, SkinUtils.getString(R.string.message_tst_get_create_product)
                        )) {
                            pagedListener.onDataLoaded(response.opuses, null);
                            AppBootstrap.appRuntime.opusCache.update(response.opuses, page);
                        } else {
                            pagedListener.onDataLoaded(null, new ServiceResult(response, ex));
                        }
                    }
                });
    }

    /**
     * When callback is not null, each path ends in one onValue call. It receives the URL of the
     * first AGC audio item, or null if permission is denied, loading fails, or the lesson has no
     * audio or no AGC audio items.
     */
    public void downloadAudio(final BaseActivity activity, final BookOpener.ShareParams params, final ValueCallback2<String> callback) {
        PermissionHelper.instance.requestDownloadPermission(activity, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (success) {
                    // The download is tracked with a 30 * 1000 limit, and a percent dialog follows
                    // the loader's progress listener.
                    final TrackingSession session = new TrackingSession(activity, "downloadStroy", 30 * 1000);

                    final ShowPercentProgress progress = new ShowPercentProgress(activity);
                    progress.showProgress();
                    AppBootstrap.userManager.loadLessonOfType(params.mediaId, params.contentType, session, progress.getProgressListener(),
                            new ResultCallback<Lesson>() {
                                @Override
                                public void onResult(boolean success, final Lesson lesson) {
                                    // The result is posted to the main handler, so the dialog is
                                    // dismissed and the callback runs on that thread.
                                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismissProgress();
                                            if (success && lesson != null && lesson.hasAudio()) {
                                                if (lesson.getAgcAudioItems().size() > 0) {
                                                    if (callback != null) {
                                                        callback.onValue(lesson.getAgcAudioItems().get(0).audioUrl);
                                                        return;
                                                    }
                                                }
                                                if (callback != null) {
                                                    callback.onValue(null);
                                                }

                                            } else {
                                                if (callback != null) {
                                                    callback.onValue(null);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    if (callback != null) {
                        callback.onValue(null);
                    }
                }
            }
        });
    }

    @Override
    public void release2() {
        // The list is finished through onReady and then dropped, so refresh, changeMode and the
        // message 27 handler skip it afterwards.
        super.release2();
        if (pageList != null) {
            pageList.onReady();
            pageList = null;
        }
    }

}
