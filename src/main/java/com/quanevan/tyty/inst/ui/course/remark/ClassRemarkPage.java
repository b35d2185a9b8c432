/*
 * Shows a lecture's students with their attendance, flowers, live statistics and ranking, and lets
 * a teacher open remark screens for one student, a filtered group or a hand-picked set.
 * onRootViewReady builds the header columns, the optional batch bar and a PagedListView that uses
 * this class as both page loader and cell renderer, then starts the first load. loadPage calls the
 * evaluate service with the current attendance and read filters, and onDataLoaded passes each page
 * on, reports counts to StatsListener and, for evaluated lists, tells Callback whether the list is
 * empty. In batch mode, checkedUserIds is the shared selection: row clicks, row binding, button
 * states and the batch launch all read or change it.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LectureUserAchieve;
import com.quanevan.service.social.model.course.LectureUserAchieveResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eReadType;
import com.quanevan.service.social.model.course.eRemarkType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;

import app.helper.ClickThrottle;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;
import app.share.ShareUtils;
import app.ui.fragment.RightBaseFragment2;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import tracking.ClickTracker;

import java.util.ArrayList;

/**
 * Passed as `this` twice to PagedListView, so the list pulls pages through loadPage and draws rows
 * through the CellRenderer methods below.
 */
public class ClassRemarkPage extends RightBaseFragment2 implements PagedLoader<LectureUserAchieve>, CellRenderer<LectureUserAchieve> {
    /**
     * Created in onRootViewReady with a page size of 20 and null before that, so setUnreadOnly and
     * toggleBatchMode need that method to have run first.
     */
    public PagedListView<LectureUserAchieve, ListView> listView;
    /**
     * Holds user ids picked in batch mode. It survives reloads, so onDataLoaded can set isChecked
     * again on rows that come back. It is emptied on leaving batch mode and when the registered
     * message arrives. toggleUserChecked adds an id only when it is absent, so the list holds no
     * duplicates.
     */
    public ArrayList<String> checkedUserIds = new ArrayList<>();
    /**
     * Created empty and hidden in initHeaderViews, and shown only while batchMode is on.
     */
    public TextView tipView;

    private SLecture lecture;
    private eRemarkType remarkType;
    /**
     * Null means no attendance filter. It is sent to the service on every page and passed on by
     * openRemarkDetail for the check-all launch.
     */
    private eDataOper operateFilter;
    /**
     * Changed only by setUnreadOnly; onDataLoaded also checks it to decide the empty-state
     * callback.
     */
    private eReadType readFilter = eReadType.all;

    private CustomPullDownButton pullDownBtn;
    private Button checkAllBtn;
    private Button checkUsersBtn;
    private ColorFiltImageView batchBtn, batchCloseBtn;
    private boolean batchMode;
    private StatsListener statsListener;
    private Callback callback;

    /**
     * Parallel to operateTypes: entry i of each is one menu item, and both arrays hold seven
     * entries, so any added entry must go into both at the same index.
     */
    private String[] operateNames = {SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.description_c_qin),
            SkinUtils.getString(R.string.description_q_jia),
            SkinUtils.getString(R.string.description_k_ke),
            SkinUtils.getString(R.string.description_qjyb),
            SkinUtils.getString(R.string.description_kkyb),
            SkinUtils.getString(R.string.description_wbj)
    };

    private eDataOper[] operateTypes = {null
            , eDataOper.consuming
            , eDataOper.leave
            , eDataOper.absenteeism
            , eDataOper.leave_extra_done
            , eDataOper.absent_extra_done
            , eDataOper.unlabeled
    };

    /**
     * Index of the chosen menu entry. buildWithOffset uses it so the menu reopens at the current
     * choice; 0 matches the null filter.
     */
    private int selectedIndex = 0;

    /**
     * Without a callback, notifyCallback returns early and evaluated-list state changes go
     * unreported.
     */
    public ClassRemarkPage(BaseActivity activity, SLecture lecture, eRemarkType remarkType) {
        this(activity, lecture, remarkType, null);
    }

    public ClassRemarkPage(BaseActivity activity, SLecture lecture, eRemarkType remarkType, Callback callback) {
        super(activity);
        this.lecture = lecture;
        this.remarkType = remarkType;
        this.callback = callback;
    }

    /**
     * Decides both the ranking header column and the rank cell in bindCell, and which read-status
     * view a row uses, so header and rows stay in step.
     */
    private boolean isEvaluatedNotOneToOne() {
        return remarkType == eRemarkType.evaluated && lecture.lectureType != eLectureType.one_to_one_live;
    }

    /**
     * Header columns mirror the row cells: the ranking column appears only when
     * isEvaluatedNotOneToOne holds, and the three live-statistics columns only for online
     * lectures, matching what bindCell hides for offline ones.
     */
    private void initHeaderViews() {
        tipView = createHeaderText("", 2);
        tipView.setVisibility(View.GONE);

        TextView pmTV = null;
        if (isEvaluatedNotOneToOne()) {
            pmTV = createHeaderText(SkinUtils.getString(R.string.description_p_ming), 7);
        }
        TextView xmTV = createHeaderText(SkinUtils.getString(R.string.description_x_ming), 11);
        pullDownBtn = createHeaderPullDownButton(SkinUtils.getString(R.string.title_z_tai), 7);
        pullDownBtn.setButtonEnabled(true);
        // The status header doubles as the attendance filter control.
        pullDownBtn.setOnClickListener(v -> onPullDownClick(v));

        TextView duration = createHeaderText(SkinUtils.getString(R.string.description_live_get_flower), 7);
        TextView durationnum = null;
        TextView speakcountsnum = null;
        TextView accuracyRateText = null;

        if (!lecture.lectureType.isOffline()) {
            durationnum = createHeaderText(SkinUtils.getString(R.string.description_live_statistics_time), 6);
            speakcountsnum = createHeaderText(SkinUtils.getString(R.string.description_live_go_up_onto_times), 6);
            accuracyRateText = createHeaderText(SkinUtils.getString(R.string.description_accuracy), 7);
        }

        TextView wcTV = createHeaderText(SkinUtils.getString(R.string.description_c_zuo_cao),
                remarkType != eRemarkType.unevaluate ? 10 : 7
        );
        // Every header that was created is rescaled to font_text_t4; the null checks are needed
        // because the ranking and live columns may not exist.
        if (AppBootstrap.isProduct17()) {
            if (pmTV != null) {
                pmTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            }
            xmTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            pullDownBtn.setButtonTextSize(ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            duration.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            if (durationnum != null)
                durationnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            if (speakcountsnum != null)
                speakcountsnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            if (accuracyRateText != null)
                accuracyRateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
            wcTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.font_text_t4));
        }

    }

    /**
     * Builds one menu item per operateNames entry. Picking item i stores i, takes operateTypes[i]
     * as the filter, relabels the check-all button and resets the list, so paging starts again
     * under the new filter. Dismissing the menu sets the pull-down button back to closed, and
     * after the build it is shown as open.
     */
    private void showPullDownMenu(View view) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < operateNames.length; i++) {
            // Copy of the loop counter that the anonymous listener can capture, since i itself
            // changes on each pass.
            int index = i;
            builder.addItem(operateNames[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    selectedIndex = index;
                    operateFilter = operateTypes[index];
                    setAllCheckedText(operateNames[index]);
                    // Drops loaded pages and reloads from the start, because rows from the old
                    // filter no longer match.
                    listView.resetAndLoad();
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            });
        }

        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) view).setButtonStatus(false);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 310 : 230);
        builder.setActivityAndAnchor(getContext2(), view);
        builder.buildWithOffset(selectedIndex);
        ((CustomPullDownButton) view).setButtonStatus(true);
    }

    /**
     * Null check because checkAllBtn exists only after initBatchViews or setCheckAllBtn. For
     * example, picking the leave entry puts that entry's name into the check-all label.
     */
    public void setAllCheckedText(String type) {
        if (checkAllBtn != null) {
            checkAllBtn.setText(String.format(SkinUtils.getString(R.string.button_comment_all_attendtype_stu), type));
        }
    }

    /**
     * Null gives the gray default, and so does any enum value not listed. consuming and both
     * extra_done states share one color, leave and absenteeism each get their own, and unlabeled
     * uses a light color.
     */
    private int getOperateColor(eDataOper operate) {
        int color = R.color.ls_color_gray;
        if (operate != null) {
            switch (operate) {
                case consuming:
                case leave_extra_done:
                case absent_extra_done:
                    color = R.color.text_warming_good;
                    break;
                case leave:
                    color = R.color.text_stress_color;
                    break;
                case absenteeism:
                    color = R.color.ls_color_red_100;
                    break;
                case unlabeled:
                    color = R.color.ls_color_light;
                    break;
            }
        }

        return color;
    }

    /**
     * In the portrait app the buttons come from the bottom bar inflated by initBottomBar.
     * Otherwise checkAllBtn and checkUsersBtn must be set through the setters before
     * onRootViewReady, since the last four lines use them without a null check.
     */
    private void initBatchViews() {
        if (AppBootstrap.isPortraitApp()) {
            batchBtn = (ColorFiltImageView) findView(R.id.remark_batch_btn);
            SkinUtils.setViewBackground(batchBtn, R.drawable.icon_batch_operation_port_portrait);
            batchBtn.setOnClickListener(v -> onBatchClick(v));

            batchCloseBtn = (ColorFiltImageView) findView(R.id.remark_batch_btn_close);
            int resId = VersionSwitch.pickIntByMode(R.drawable.btn_take_back, R.drawable.icon_batch_operation_port_portrait);
            SkinUtils.setImageResource(batchCloseBtn, resId);
            batchCloseBtn.setOnClickListener(v -> onBatchCloseClick(v));

            checkAllBtn = (Button) findView(R.id.remark_checked_all);
            if (AppBootstrap.isPortraitApp()) {
                checkUsersBtn = (Button) findView(R.id.remark_checked_users);
            }
        }

        // Default label; setAllCheckedText replaces it once a filter is picked from the menu.
        checkAllBtn.setText(SkinUtils.getString(R.string.button_comment_all_stu));
        checkAllBtn.setOnClickListener(v -> onCheckAllClick(v));

        checkUsersBtn.setText(SkinUtils.getString(R.string.button_comment_select_stu));
        checkUsersBtn.setOnClickListener(v -> onCheckUsersClick(v));
    }

    private void onBatchClick(View v) {
        ClickTracker.onClick(v);
        toggleBatchMode();
    }

    private void onBatchCloseClick(View v) {
        ClickTracker.onClick(v);
        toggleBatchMode();
    }

    /**
     * Swaps the batch controls: in batch mode the open icon hides while the close icon, tip,
     * check-all and check-users buttons show. Leaving batch mode clears the selection.
     * notifyDataChanged then rebinds every row, so the checkbox column follows the mode, and on
     * exit bindCell resets each row's isChecked.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;

        batchBtn.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        tipView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        batchCloseBtn.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        checkAllBtn.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        checkUsersBtn.setVisibility(!batchMode ? View.INVISIBLE : View.VISIBLE);

        if (!batchMode) {
            checkedUserIds.clear();
        }

        updateButtons();

        listView.notifyDataChanged();
    }

    /**
     * The list count is checked first, so an empty list gives a toast and no launch.
     */
    private void onCheckAllClick(View v) {
        ClickTracker.onClick(v);

        if (listView.getCount() == 0) {
            ToastUtils.showResToast(getContext2(), R.string.description_need_comment_stu_nodata);
            return;
        }
        // Check-all launches for every student under the current filter, not for the selected ids.
        openRemarkDetail(true);
    }

    private void onCheckUsersClick(View v) {
        ClickTracker.onClick(v);
        openRemarkDetail(false);
    }

    /**
     * In batch mode a tap toggles the student and rebinds rows and buttons. Otherwise
     * ClickThrottle.tryClick limits repeated taps before the single-student detail opens; its flag
     * is true for lists other than evaluated. The method always returns false.
     */
    private boolean onItemClick(int position, LectureUserAchieve data) {
        if (batchMode) {
            toggleUserChecked(data);
            listView.notifyDataChanged();
            updateButtons();
        } else {
            if (ClickThrottle.tryClick()) {
                LectureRemarkDetailActivity.launchSingle(getContext2(), lecture
                        , data.user.userId
                        , NickNameDisplay.userDisplayName(data.user)
                        , remarkType != eRemarkType.evaluated
                        , eRemarkFromType.fromClass
                );
            }
        }

        return false;
    }

    /**
     * Keeps checkedUserIds and the row's isChecked flag in step, so either can be read as the
     * selection.
     */
    private void toggleUserChecked(LectureUserAchieve user) {
        if (checkedUserIds.contains(user.user.userId)) {
            checkedUserIds.remove(user.user.userId);
            user.isChecked = false;
        } else {
            checkedUserIds.add(user.user.userId);
            user.isChecked = true;
        }
    }

    /**
     * If handleErrorInActivity returns true, the stats are sent, restored selections are marked
     * and the page's items are handed to the paging callback. Otherwise the callback gets null
     * items and a ServiceResult wrapping the exception. After either path, evaluated lists also
     * report their empty state.
     */
    private void onDataLoaded(ListCallback<LectureUserAchieve> callback, LectureUserAchieveResponse response, Exception ex) {
        if (ErrorHandler.handleErrorInActivity(response, ex, "")) {
            if (statsListener != null) {
                statsListener.onStatsUpdated(response.unRemarkNum, response.remarkNum, response.studentNumber, response.attendanceNumber);
            }

            // Restores the check marks on freshly loaded objects, since a reload brings new
            // instances with isChecked unset.
            if (response != null && response.lectureUserAchieves != null) {
                for (LectureUserAchieve user : response.lectureUserAchieves) {
                    if (checkedUserIds.contains(user.user.userId)) {
                        user.isChecked = true;
                    }
                }
            }
            callback.onDataLoaded(response.lectureUserAchieves, null);

        } else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }

        // Only evaluated lists drive the Callback.
        if (remarkType != eRemarkType.evaluated) {
            return;
        }

        // true only when the evaluated list is empty while showing all read states
        if (listView.getItems() != null && !listView.getItems().isEmpty() || readFilter != eReadType.all) {
            // For example, an unread filter with zero items gives false, and the all filter with
            // zero items gives true.
            notifyCallback(false);
        } else {
            notifyCallback(true);
        }
    }

    /**
     * Callback is optional, so a null one makes this a no-op.
     */
    private void notifyCallback(boolean defaultStatus) {
        if (callback == null) {
            return;
        }
        callback.onStateChanged(defaultStatus);
    }

    private void onPullDownClick(View v) {
        ClickTracker.onClick(v);
        showPullDownMenu(v);
    }

    /**
     * Bound to the remark button on rows of lists other than evaluated, and passes true as the
     * fourth launch argument.
     */
    private void onDetailClick(LectureUserAchieve data, View v) {
        ClickTracker.onClick(v);

        LectureRemarkDetailActivity.launchSingle(getContext2(), lecture
                , data.user.userId
                , NickNameDisplay.userDisplayName(data.user)
                , true
                , eRemarkFromType.fromClass
        );
    }

    /**
     * Bound to the check-update button on evaluated rows, and passes false as the fourth launch
     * argument.
     */
    private void onUnevaluatedDetailClick(LectureUserAchieve data, View v) {
        ClickTracker.onClick(v);

        LectureRemarkDetailActivity.launchSingle(getContext2(), lecture
                , data.user.userId
                , NickNameDisplay.userDisplayName(data.user)
                , false
                , eRemarkFromType.fromClass
        );
    }

    private void onShareClick(LectureUserAchieve data, View v) {
        ClickTracker.onClick(v);

        shareReport(data);
    }

    /**
     * Called only for lists other than evaluated. In the portrait app it removes the list parent's
     * padding and inflates the batch bar through inflateHeader before initBatchViews looks up its
     * views.
     */
    private void initBottomBar() {
        if (AppBootstrap.isPortraitApp()) {
            this.setListParentPadding(0, 0, 0, 0);
            inflateHeader(R.layout.subview_batch_remark_bottom_port);
        }

        initBatchViews();
    }

    ////////////////////// data load //////////////////////
    @Override
    public void loadPage(int offset, int limitCount, final ListCallback<LectureUserAchieve> asyncTaskCallback) {
        // Sends the lecture id as a string with the current operate and read filters plus
        // PagedListView's offset and limit; the reply goes to onDataLoaded together with that
        // page's callback.
        ServiceRegistry.evaluateService.getLectureUserAchieve(String.valueOf(lecture.id), remarkType, operateFilter, readFilter, offset, limitCount,
                (data, ex) -> onDataLoaded(asyncTaskCallback, data, ex)
        );
    }

    ////////////////////// cell renderer //////////////////////
    @Override
    public Class<?> getCellClass() {
        return RemarkChildHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // RemarkChildHolder builds the row view; bindCell later reads the holder back from the
        // view's tag.
        return new RemarkChildHolder().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean isParent) {
    }

    @Override
    public void bindCell(int position, View cellView, LectureUserAchieve data) {
        // Rows whose tag is not a RemarkChildHolder are left unbound.
        if (cellView.getTag() instanceof RemarkChildHolder) {
            RemarkChildHolder holder = (RemarkChildHolder) cellView.getTag();

            // Outside batch mode the data flag is reset, so a row is not shown as checked when
            // batch mode starts again.
            holder.checkboxContainer.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            if (batchMode) {
                holder.checkbox.setChecked(data.isChecked);
            } else {
                data.isChecked = false;
            }

            // Unread evaluated rows show a read-status marker; which marker view is used follows
            // isEvaluatedNotOneToOne, as does the spacer.
            if (remarkType == eRemarkType.evaluated) {
                View textView;
                if (isEvaluatedNotOneToOne()) {
                    textView = holder.readStatus1Text;
                } else {
                    textView = holder.readStatus2Text;
                }

                if (data.readStatus) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                holder.spaceView.setVisibility(isEvaluatedNotOneToOne() ? View.GONE : View.VISIBLE);
            }

            holder.rankContainer.setVisibility(isEvaluatedNotOneToOne() ? View.VISIBLE : View.GONE);
            // Ranks 1 to 3 get medal icons and no text; any other rank gets its number as text
            // with no background, so rank 4 shows "4".
            switch (data.ranking) {
                case 1:
                    holder.rankText.setBackground(SkinUtils.getDrawable(R.drawable.icon_sort_one));
                    holder.rankText.setText("");
                    break;
                case 2:
                    holder.rankText.setBackground(SkinUtils.getDrawable(R.drawable.icon_sort_two));
                    holder.rankText.setText("");
                    break;
                case 3:
                    holder.rankText.setBackground(SkinUtils.getDrawable(R.drawable.icon_sort_three));
                    holder.rankText.setText("");
                    break;
                default:
                    holder.rankText.setBackground(null);
                    holder.rankText.setText(data.ranking + "");
            }


            // The head pendant shows only for members whose dress data is present; otherwise the
            // pendant view is hidden.
            if (data.user.dress != null && data.user.isMember()) {
                holder.headImage.setDisguise(data.user.dress.headPendant);
                holder.headImage.getDisguiseIv().setVisibility(View.VISIBLE);
            } else {
                holder.headImage.getDisguiseIv().setVisibility(View.GONE);
            }

            if (data.user.isMember()) {
                // The second argument is false when the row is the signed-in user.
                holder.headImage.setLevelIv(data.user.level, !AppBootstrap.userSession.isCurrentUserId(data.user.userId));
            } else {
                holder.headImage.setLevelIv("", false);
            }
            holder.headImage.setSourceUrl(data.user.photourl, data.user.getShowName());
            holder.nameText.setText(NickNameDisplay.userDisplayName(data.user));
            // Shows "--" when no attendance state is set, colored with getOperateColor's gray
            // default.
            holder.workStatusText.setText(data.operateType != null ? data.operateType.getName() : "--");
            SkinUtils.setTextColor(holder.workStatusText, getOperateColor(data.operateType));
            holder.getFlowersText.setText(String.valueOf(data.flower));

            if (lecture.lectureType.isOffline()) {//线下课
                holder.accuracyRateText.setVisibility(View.GONE);
            } else {
                holder.accuracyRateText.setVisibility(View.VISIBLE);
                // An answerRightRate of 85 shows as "85%".
                holder.accuracyRateText.setText(data.answerRightRate + "%");
            }

            holder.durationText.setText(String.format(SkinUtils.getString(R.string.description_surplus_live_minute), data.studyMinute));
            holder.goUpOntoTimesText.setText(String.valueOf(data.speakCount));

            holder.durationText.setVisibility(lecture.lectureType.isOffline() ? View.GONE : View.VISIBLE);
            holder.goUpOntoTimesText.setVisibility(lecture.lectureType.isOffline() ? View.GONE : View.VISIBLE);

            // In batch mode the remark button is disabled and its listener removed, so tapping a
            // row only toggles it; the rebind from toggleBatchMode puts the listener back.
            if (remarkType != eRemarkType.evaluated) {
                holder.unEvaluateOperation.setVisibility(View.VISIBLE);
                holder.evaluatedOperation.setVisibility(View.GONE);
                ViewStyleHelper.setVerticalButtonEnabled(holder.goToRemarkButton, !batchMode);
                if (batchMode) {
                    holder.goToRemarkButton.setOnClickListener(null);
                } else {
                    holder.goToRemarkButton.setOnClickListener(v -> onDetailClick(data, v));
                }
            } else {
                holder.unEvaluateOperation.setVisibility(View.GONE);
                holder.evaluatedOperation.setVisibility(View.VISIBLE);
                holder.checkUpdateRemarkButton.setOnClickListener(v -> onUnevaluatedDetailClick(data, v));
                // The share button is hidden here, but its listener is still attached below.
                if (AppBootstrap.isProduct17()) {
                    holder.shareButton.setVisibility(View.GONE);
                }
                holder.shareButton.setOnClickListener(v -> onShareClick(data, v));
            }
        }
    }


    /**
     * The batch form sends the current filter and no ids, meaning everyone under the filter. The
     * other form sends the selected ids and no filter.
     */
    public void openRemarkDetail(boolean isBatch) {
        if (isBatch) {
            LectureRemarkDetailActivity.launchBatch(getContext2(), lecture, true, operateFilter, null, eRemarkFromType.fromClass);
        } else {
            LectureRemarkDetailActivity.launchBatch(getContext2(), lecture, false, null, checkedUserIds, eRemarkFromType.fromClass);
        }
    }

    /**
     * Fills the share text with the student's display name, lecture title and lesson index, and
     * the share title with the institution title and student name.
     */
    public void shareReport(LectureUserAchieve data) {
        String shareContent = SkinUtils.getString(R.string.description_khdp_share_content);
        shareContent = String.format(shareContent, NickNameDisplay.userDisplayName(data.user), lecture.title, lecture.lessonIndex);

        String title = SkinUtils.getString(R.string.title_share_class_report);
        title = String.format(title, AppBootstrap.userSession.institution.title, NickNameDisplay.userDisplayName(data.user));
        ShareUtils.shareEvaluate(getContext2(), data.user.userId, String.valueOf(lecture.id), shareContent, title);
    }

    /**
     * Runs only for lists other than evaluated. With 0 selected, check-all gets true and
     * check-users false; with 2 selected, the values are reversed.
     */
    public void updateButtons() {
        if (remarkType != eRemarkType.evaluated) {
            if (checkAllBtn != null) {
                ViewStyleHelper.setDisplayButtonState(checkAllBtn, checkedUserIds.size() == 0);
            }
            if (checkUsersBtn != null) {
                ViewStyleHelper.setDisplayButtonState(checkUsersBtn, checkedUserIds.size() > 0);
            }
        }
    }

    /**
     * Lets a host supply the button when initBatchViews does not look it up.
     */
    public void setCheckUsersBtn(Button checkUsersBtn) {
        this.checkUsersBtn = checkUsersBtn;
    }

    /**
     * Sets the flag only; unlike toggleBatchMode, it changes no views and does not rebind rows.
     */
    public void setBatchMode(boolean batchMode) {
        this.batchMode = batchMode;
    }

    /**
     * Resets the list so paging restarts under the new read filter; listView must already exist.
     */
    public void setUnreadOnly(boolean unreadOnly) {
        readFilter = unreadOnly ? eReadType.unread : eReadType.all;
        listView.resetAndLoad();
    }

    public void setCheckAllBtn(Button allBtn) {
        checkAllBtn = allBtn;
    }

    public void setStatsListener(StatsListener statsListener) {
        this.statsListener = statsListener;
    }

    /**
     * Called after every successful page load, with the counts from that response.
     */
    public interface StatsListener {
        void onStatsUpdated(int unRemark, int remark, int student, int attendCount);
    }

    /**
     * defaultStatus is true only when an evaluated list is empty under the all read filter.
     */
    interface Callback {
        void onStateChanged(boolean defaultStatus);
    }

    /**
     * Order matters here: the headers come before the content view, the batch bar comes before the
     * list, and the list must exist before loadNextPage and before the message handler can use it.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initHeaderViews();
        PullToRefreshListView listViewRef = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);

        // A transparent selector stops the default highlight when a row is tapped.
        listViewRef.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        if (remarkType != eRemarkType.evaluated) {
            initBottomBar();
        }

        listView = new PagedListView<LectureUserAchieve, ListView>(activity, this, this, listViewRef, 20);
        listView.setItemSelectListener((position, data) -> onItemClick(position, data));

        int defaultRes = remarkType != eRemarkType.evaluated ?
                R.string.description_not_comment_stu_nodata :
                R.string.description_has_comment_stu_nodata;
        // The empty-state text follows whether the list shows evaluated students.
        listView.showEmptyStateWithDesc(R.drawable.ls_default_homework_icon, SkinUtils.getString(defaultRes), "");

        listView.loadNextPage();

        // When this message arrives, the selection is cleared, the buttons are updated and the
        // list reloads from the start.
        getContext2().registerCallback(105, new app.handler.Callback() {
            @Override
            public void onMessage(int what, Object data) {
                ClassRemarkPage.this.checkedUserIds.clear();
                ClassRemarkPage.this.updateButtons();
                ClassRemarkPage.this.listView.resetAndLoad();
            }
        });
    }
}
