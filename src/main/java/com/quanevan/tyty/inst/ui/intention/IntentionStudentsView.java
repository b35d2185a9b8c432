/*
 * Shows a paged list of intention students fetched from workService and lets staff claim them or
 * assign them to a tracer. PullListPage asks for pages through requestPage or loadSearchPage, and
 * both go to loadStudents, which sends the current filter fields and the search keyword to
 * getIntentionStudents. Subject and source menus write those filter fields, and each choice
 * reloads the list. In batch mode, tapping a row adds or removes it in selectedStudents, and
 * bindCell draws each row from that list. A successful claim or assignment clears the selection
 * and refreshes. Whether the user is admin, manager or supervisor decides whether a single-row
 * action assigns or claims.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.ClaimClueResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.SEnrollSource;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.eTarget;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.zhy.autolayout.AutoLinearLayout;

import app.dialog2.UserSelectDialog;
import app.galrodex.IntentionStudentHolder2;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.cell.Cell;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List page whose cells are IntentionStudentHolder2 views. Its fields hold the filter, search and
 * batch-selection state that the callbacks below share.
 */
public class IntentionStudentsView extends PullListPage<SIntentionStudent> {

    /**
     * Three labels built from string resources when the instance is created, with the unknown
     * label at index 0.
     */
    public String[] genderNames = new String[]{SkinUtils.getString(R.string.description_unknown), SkinUtils.getString(R.string.button_nan), SkinUtils.getString(R.string.button_nv)};

    private ColorFiltButton filterButton;
    private ColorFiltImageView batchCloseButton;
    private BatchButton batchButton;

    private Button claimButton;
    private Button followButton;
    private AutoLinearLayout bottomBar;
    private TextView headerNameView;
    private TextView assignHint;

    /**
     * Used both as the list page size and to turn a row offset into a page number in loadStudents.
     */
    private int pageSize = 20;
    /**
     * True while a search keyword is in effect; toggleSearchFilter flips it and clearSearchFilter
     * resets it.
     */
    public boolean filterApplied;
    /**
     * Changed only by toggleBatchMode. bindCell and onItemSelected read it to choose between
     * per-row actions and multi-selection.
     */
    private boolean batchMode = false;

    public CustomPullDownButton subjectButton;
    public CustomPullDownButton sourceButton;

    /**
     * An empty string means no filter on that field. Of these fields, loadStudents sends
     * searchType, sourceId, levelFilter, gradeFilter, searchKeyword, channelFilter, timeFilter,
     * stateFilter, sortFilter and subjectId.
     */
    public String sourceId = "";
    public String sourceTitle = "";
    public String levelFilter = "";
    public String gradeFilter = "";
    public String stateFilter = "";
    public String sortFilter = "";
    public String channelFilter = "";
    public String reserveFilter = "";
    public String timeFilter = "";
    public String regionFilter = "";
    public String subjectName = "";
    public String subjectId = "";
    public String searchType = "";
    public String searchKeyword = "";

    /**
     * Batch selection, matched by student id rather than by object. It persists across reloads and
     * is cleared only when batch mode ends or after a successful claim or assignment.
     */
    private ArrayList<SelectedStudent> selectedStudents;

    /**
     * Inflates the shared clue layout; the views are looked up later, in onRootViewReady.
     */
    public IntentionStudentsView(BaseActivity context) {
        super(context, R.layout.subview_common_clue);
    }

    @Override
    protected void onRootViewReady() {

        // Created first because bindCell and the batch buttons read it as soon as the list starts
        // loading.
        selectedStudents = new ArrayList<>();

        bottomBar = (AutoLinearLayout) findView(R.id.manager_user_bottom);
        assignHint = (TextView) findView(R.id.tvComClueFp);

        subjectButton = (CustomPullDownButton) findView(R.id.cpbIntentionSubject);
        subjectButton.setButtonText(SkinUtils.getString(R.string.button_yxxk));
        // The subject filter is hidden under this build check, so subjectId keeps its empty value
        // there unless it is set elsewhere.
        if (AppBootstrap.isQiPei()) {
            subjectButton.setVisibility(View.GONE);
        }

        sourceButton = (CustomPullDownButton) findView(R.id.cpbStudentFrom);
        sourceButton.setButtonText(SkinUtils.getString(R.string.button_xyly));

        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);

        followButton = (Button) findView(R.id.manager_set_follow);

        claimButton = (Button) findView(R.id.manager_set_claim);

        batchButton = (BatchButton) findView(R.id.manager_batch_btn);

        headerNameView = (TextView) findView(R.id.tv_header_name_one);
        headerNameView.setText(SkinUtils.getString(R.string.description_x_suo));

        // The hint matches what the row button will do in claimStudent: these three roles assign a
        // tracer, and every other user claims.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor()) {
            SkinUtils.setText(assignHint, R.string.button_feng_pei);
        } else {
            SkinUtils.setText(assignHint, R.string.description_r_ling);
        }


        // This has to come before showEmptyHint and refreshKeepPosition, because both of them use
        // listAdapter.
        initListView(R.id.common_clue_listview, pageSize);
        // The bar stays hidden until a load returns rows; loadStudents shows it again only when
        // the adapter has items.
        setBottomBarVisible(false);
        showEmptyHint();
        listAdapter.refreshKeepPosition();

        // Runs after every findView above, because each listener is attached to a view found
        // there.
        bindClickListeners();
        // reload the list when event 97 is posted
        addPendingTask(97, (args, data) -> {
            onListRefresh(args, data);
        });
    }

    /**
     * Ignores args and data and reloads from the first page. The null check covers a call made
     * before initListView has created the adapter.
     */
    private void onListRefresh(int args, Object data) {
        if (listAdapter != null) {
            listAdapter.resetAndLoad();
        }
    }

    /**
     * Toggles membership by id: a student not in the list is added with its position, and one
     * already in it is removed. For example, tapping student 5 twice leaves the list as it was.
     */
    private void toggleSelection(int position, SIntentionStudent student) {
        SelectedStudent foundStudent = null;
        for (SelectedStudent studentToFind : selectedStudents) {
            if (studentToFind.student.id == student.id) {
                // 存在则删除
                foundStudent = studentToFind;
                break;
            }
        }

        if (foundStudent != null) {
            selectedStudents.remove(foundStudent);
        } else {
            SelectedStudent selectedStudent = new SelectedStudent(position, student);
            selectedStudents.add(selectedStudent);
        }
    }

    /**
     * Handles a single-row action with the same role split as the batch buttons: privileged roles
     * pick a tracer first, and other users claim the student at once.
     */
    private void claimStudent(SIntentionStudent student, int position, IntentionStudentHolder2 holder) {
        String[] studentId = new String[]{String.valueOf(student.id)};
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor()) {
            chooseTracerAndAssign(studentId);
        } else {
            claimClues(studentId);
        }
    }

    /**
     * Choosing the entry whose name equals CluePopUtil.defaultTracerName sends the students to the
     * pool target; any other choice sends them to the chosen tracer.
     */
    private void assignTracer(UserSelectDialog.UserItem selectTracer, String[] studentsId) {
        AddTracerArgu addTracerArgu;
        if (TextUtils.equals(selectTracer.name, CluePopUtil.defaultTracerName)) {
            addTracerArgu = new AddTracerArgu(selectTracer.id, selectTracer.account, studentsId, eTarget.pool);
        } else {
            addTracerArgu = new AddTracerArgu(selectTracer.id, selectTracer.account, studentsId, eTarget.tracer);
        }
        ServiceRegistry.workService.allocateTracer(addTracerArgu, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse e, Exception ex) {
                // A null response with no exception returns before refresh, so the selection and
                // list stay as they were.
                if (e == null && ex == null) {
                    return;
                }
                // handleErrorAndShow returns false when it has reported a failure. The selection
                // and list are then left as they are, so the user can try again.
                if (!ErrorHandler.handleErrorAndShow(getContext2(), e, ex, SkinUtils.getString(R.string.button_fpgjr), true)) {
                    return;
                }
                // The selection is cleared before the refresh, so the rebuilt cells show no checks
                // for students that have been assigned.
                selectedStudents.clear();
                refreshData();
            }
        });
    }


    /**
     * Sends the student ids in one request. It refreshes after both success and failure, so rows
     * claimed before a failure also leave the list.
     */
    private void claimClues(String[] studentId) {
        ServiceRegistry.workService.claimClues(studentId, new ServiceCallback<ClaimClueResponse>() {
            @Override
            public void onResult(ClaimClueResponse e, Exception ex) {
                if (!ErrorHandler.handleErrorAndShow(getContext2(), e, ex, SkinUtils.getString(R.string.description_r_ling), true)) {
                    // On failure, per-student reasons are shown from the response body, if there
                    // is one.
                    showClaimFailures(e);
                } else {
                    selectedStudents.clear();
                }
                refreshData();
            }
        });
    }

    /**
     * Groups failed items (code not 0) by code into one "message:name1,name2," string per code.
     * For example, two items with code 3, message M and names A then B give "M:A," and then
     * "M:A,B,".
     */
    private void showClaimFailures(ClaimClueResponse e) {
        if (e == null) {
            return;
        }
        HashMap<Integer, String> result = new HashMap<>();
        String temp = "";
        for (ClaimClueResponse.ClaimClue item : e.list) {
            if (item.code != 0) {
                if (TextUtils.isEmpty(result.get(item.code))) {
                    temp = "";
                } else {
                    // Strips the leading "message:" from the string kept for this code, leaving
                    // only the names gathered so far, so the prefix is written once.
                    temp = result.get(item.code).replace(item.message + ":", "");
                }
                result.put(item.code, item.message + ":" + temp + item.name + ",");
            }
        }
        String message = "";
        for (Map.Entry<Integer, String> entry : result.entrySet()) {
            // Removes each group's trailing comma and ends it with a newline. The groups come from
            // a HashMap, so their order in the dialog is not fixed.
            message += entry.getValue().toString().substring(0, entry.getValue().toString().length() - 1) + "\n";
        }
        // If every item had code 0, no dialog is shown.
        if (message.isEmpty()) {
            return;
        }
        // The final substring drops the last newline. The message is left-aligned and scrollable,
        // so it can hold many names.
        MessageDialog.showWithGravity(getContext2(), SkinUtils.getString(R.string.title_qxdj), message.substring(0, message.length() - 1), SkinUtils.getString(R.string.button_wzdl_le), null, Gravity.LEFT).enableMessageScroll();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar takes no space under the list.
     */
    private void setBottomBarVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by the batch button and its close button, which swap visibility so only one of them
     * shows at a time.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;
        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        // The follow button appears only for roles that may assign; other users never see it, even
        // in batch mode.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isSupervisor()) {
            followButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }

        claimButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        // Leaving batch mode drops the selection, so the next batch session starts empty.
        if (!batchMode) {
            selectedStudents.clear();
        }

        // Rebinds the visible cells so checkboxes and row-button states match the new mode.
        listAdapter.notifyDataChanged();
    }

    private void showSourceMenu(View anchor) {
        // Builds a fresh list each time, with an "all" entry whose id is empty at index 0. Picking
        // it clears the source filter.
        List<SEnrollSource> items = new ArrayList<>();
        SEnrollSource enrollSource = new SEnrollSource();
        enrollSource.title = SkinUtils.getString(R.string.description_q_bu);
        enrollSource.id = "";
        items.add(0, enrollSource);
        items.addAll(AppBootstrap.appRuntime.enrollSource.data);

        SheetMenuDialog.SheetMenuBuilder sourceMenu = new SheetMenuDialog.SheetMenuBuilder();
        for (int i = 0; i < items.size(); ++i) {
            final int itemIndex = i;
            sourceMenu.addItem(items.get(i).title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    sourceId = items.get(itemIndex).id;
                    sourceTitle = items.get(itemIndex).title;
                    listAdapter.resetAndLoad();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }

        sourceMenu.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) anchor).setButtonStatus(false);
            }
        });

        LSSheetMenu.Style popupStyle = LSSheetMenu.Style.itemStyle;
        sourceMenu.setStyle(popupStyle);
        // The menu is wider when the app language is English.
        sourceMenu.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 360 : 310);
        sourceMenu.setActivityAndAnchor(getContext2(), anchor);
        // Falls back to 0, the "all" entry, when the stored sourceId matches no source.
        int sourceIndex = findSourceIndex(items);
        sourceMenu.buildWithOffsets(sourceIndex, 460);

        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * Expects the caller's list, with an "all" entry holding an empty instId first. Picking an
     * item stores its name and instId and reloads from the first page.
     */
    private void showSubjectMenu(View anchor, List<SSubject> subjects) {
        SheetMenuDialog.SheetMenuBuilder subjectMenu = new SheetMenuDialog.SheetMenuBuilder();

        for (int i = 0; i < subjects.size(); ++i) {
            final int itemIndex = i;
            subjectMenu.addItem(subjects.get(i).courseName, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    subjectName = subjects.get(itemIndex).courseName;
                    // Only subjectId is sent to the server; subjectName is kept for display.
                    subjectId = subjects.get(itemIndex).instId;
                    listAdapter.resetAndLoad();
                    ((CustomPullDownButton) view).setButtonStatus(false);
                }
            });
        }

        subjectMenu.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) anchor).setButtonStatus(false);
            }
        });

        LSSheetMenu.Style popupStyle = LSSheetMenu.Style.itemStyle;
        subjectMenu.setStyle(popupStyle);
        subjectMenu.setWidth(AppBootstrap.kidsSetting.language == eLan.en ? 300 : 260);
        subjectMenu.setActivityAndAnchor(getContext2(), anchor);

        int subjectIndex = findSubjectIndex(subjects);
        // The menu opens at the current subject's index, with the same fallback to 0 as the source
        // menu.
        subjectMenu.buildWithOffsets(subjectIndex, 420);

        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * Returns the index of the first subject whose instId equals subjectId, or 0 if there is none.
     * With subjectId empty, the "all" entry at index 0 matches directly.
     */
    private int findSubjectIndex(List<SSubject> subjects) {
        for (int i = 0; i < subjects.size(); ++i) {
            if (TextUtils.equals(subjectId, subjects.get(i).instId)) {
                return i;
            }
        }
        return 0;
    }

    private int findSourceIndex(List<SEnrollSource> items) {
        for (int i = 0; i < items.size(); ++i) {
            if (TextUtils.equals(items.get(i).id, sourceId)) {
                return i;
            }
        }
        return 0;
    }

    private void loadStudents(int start, ListCallback<SIntentionStudent> listCallback) {
        // When the public pool is off, nothing is requested: the page gets an empty list and the
        // adapter's checked state is turned off.
        if (!CluePopUtil.isPublicPondEnabled()) {
            listCallback.onDataLoaded(new ArrayList<>(), null);
            listAdapter.setStateChecked(false);
            return;
        }
        // Converts a row offset to a 1-based page number. For example, start 0 gives page 1, and
        // start 40 with pageSize 20 gives page 3.
        final int currentPage = start / pageSize + 1;

        // The adapter state switch is enabled only while no filter field counted by hasFilter is
        // set.
        listAdapter.setStateEnabled(!hasFilter());
        ServiceRegistry.workService.getIntentionStudents(currentPage, pageSize, searchType, sourceId,
                levelFilter, gradeFilter, searchKeyword, channelFilter, timeFilter,
                stateFilter, sortFilter, subjectId,
                new ServiceCallback<IntentionStudentsListResponse>() {
                    @Override
                    public void onResult(IntentionStudentsListResponse e, Exception ex) {
                        // On success the server's list is handed to the page. On failure, a
                        // ServiceResult wraps the response and exception, so the adapter can show
                        // the error state.
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), e, ex, SkinUtils.getString(R.string.message_tst_get) + SkinUtils.getString(R.string.button_gyc))) {
                            listCallback.onDataLoaded(e.data.list, null);
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(e, ex));
                        }

                        // Checked after the callback has added rows, so the bar follows what the
                        // adapter now holds.
                        setBottomBarVisible(listAdapter.getCount() > 0);
                    }
                });
    }

    private void bindClickListeners() {
        subjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // Rebuilt on every tap, so the menu shows the current
                // AppBootstrap.appRuntime.subjects with "all" at the front.
                List<SSubject> listSubject = new ArrayList<>();
                SSubject sSubject = new SSubject(getContext2());
                sSubject.courseName = SkinUtils.getString(R.string.description_q_bu);
                sSubject.instId = "";
                listSubject.add(sSubject);
                listSubject.addAll(AppBootstrap.appRuntime.subjects);
                showSubjectMenu(view, listSubject);
            }
        });

        sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showSourceMenu(view);
            }
        });

        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                toggleBatchMode();
            }
        });

        batchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                toggleBatchMode();
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // At least one row must be selected. The ids are copied in selection order and
                // passed on to the tracer picker.
                final int selectSize = selectedStudents.size();
                if (selectSize < 1) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                int size = selectedStudents.size();
                String[] studentsId = new String[size];
                for (int i = 0; i < selectedStudents.size(); i++) {
                    studentsId[i] = String.valueOf(selectedStudents.get(i).student.id);
                }
                chooseTracerAndAssign(studentsId);
            }
        });

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The batch claim always calls claimClues, whatever the user's role; only the
                // single-row path splits by role.
                final int selectSize = selectedStudents.size();
                if (selectSize < 1) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                int size = selectedStudents.size();
                String[] studentsId = new String[size];
                for (int i = 0; i < selectedStudents.size(); i++) {
                    studentsId[i] = String.valueOf(selectedStudents.get(i).student.id);
                }
                claimClues(studentsId);
            }
        });
    }

    /**
     * Nothing is assigned until the user picks a tracer in the dialog; closing it without a choice
     * does nothing.
     */
    private void chooseTracerAndAssign(String[] studentsId) {
        CluePopUtil.getInstance().showTracers(false, false, getContext2(), new CluePopUtil.TracerChooserCallback() {
            @Override
            public void onTracerChosen(UserSelectDialog.UserItem selectTracer) {
                assignTracer(selectTracer, studentsId);
            }
        });
    }

    /**
     * Chooses the empty-state text: the usual "no students yet" when the pool is on, and a
     * pool-off message otherwise. Admins also get an extra alert line.
     */
    public void showEmptyHint() {
        if (CluePopUtil.isPublicPondEnabled()) {
            listAdapter.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_intention_student_yet), "");
        } else if (AppBootstrap.userSession.isAdmin()) {
            listAdapter.showEmptyStateOnlyText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.message_pool_off_content_admin), SkinUtils.getString(R.string.message_pool_off_alert_admin));
        } else {
            listAdapter.showEmptyStateOnlyText(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.message_pool_off_content), "");
        }
    }

    @Override
    public void bindCell(int position, View convertView, SIntentionStudent cellItem) {
        // Only views tagged with IntentionStudentHolder2 are bound; any other tag is skipped.
        Object holder = convertView.getTag();
        if (holder instanceof IntentionStudentHolder2) {
            final IntentionStudentHolder2 studentCell = (IntentionStudentHolder2) holder;

            SIntentionStudent matchedStudent = null;
            for (SelectedStudent selectedStudent : selectedStudents) {
                if (selectedStudent.student.id == cellItem.id) {
                    matchedStudent = selectedStudent.student;
                    break;
                }
            }

            // isSelected is set before bindStudent, so the row draws its checked state from
            // selectedStudents and not from a stale value on the object.
            cellItem.isSelected = matchedStudent != null;
            studentCell.bindStudent(cellItem);

            // Outside batch mode the row button claims or assigns that one student. In batch mode
            // it is disabled, so a tap only toggles selection through onItemSelected().
            if (!batchMode) {
                studentCell.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        claimStudent(cellItem, position, studentCell);
                    }
                });
                ViewStyleHelper.setVerticalButtonEnabled(studentCell.actionButton, true);
            } else {
                // The listener is removed explicitly because recycled row views would otherwise
                // keep a claim listener set while batch mode was off.
                studentCell.actionButton.setOnClickListener(null);
                ViewStyleHelper.setVerticalButtonEnabled(studentCell.actionButton, false);
            }
            studentCell.checkBox.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        }
    }

    /**
     * In batch mode a tap toggles selection and redraws the rows; otherwise it opens the detail
     * screen. It always returns false.
     */
    @Override
    public boolean onItemSelected(int position, SIntentionStudent item) {
        if (batchMode) {
            toggleSelection(position, item);
            listAdapter.notifyDataChanged();
        } else {
            IntentionDetailActivity.startWithStudent(getContext2(), item);
        }

        return false;
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        Object holder = convertView.getTag();
        // Only holders that are Cell instances get their selectable state changed.
        if (holder instanceof Cell) {
            ((Cell) holder).setSelectable(visible);
        }
    }

    @Override
    public Class<?> getCellClass() {
        return IntentionStudentHolder2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        IntentionStudentHolder2 holder = new IntentionStudentHolder2();
        return holder.createView(getLayoutInflater2(), parent);
    }

    /**
     * Paging uses the pageSize field; the size argument is not passed on.
     */
    @Override
    protected void requestPage(int start, int size, ListCallback<SIntentionStudent> listCallback) {
        loadStudents(start, listCallback);
    }

    /**
     * Runs the same query as requestPage. The search text comes from the searchKeyword field, not
     * from the keyword argument.
     */
    @Override
    protected void loadSearchPage(String keyword, int start, int size, ListCallback<SIntentionStudent> listCallback) {
        loadStudents(start, listCallback);
    }


    /**
     * Optional: every use of filterButton checks for null first.
     */
    public void setFilterButton(ColorFiltButton filterButton) {
        this.filterButton = filterButton;
    }

    /**
     * Counts only sourceId, levelFilter, gradeFilter, stateFilter, sortFilter, channelFilter,
     * timeFilter and subjectId. The search keyword, searchType, reserveFilter and regionFilter do
     * not make it true.
     */
    public boolean hasFilter() {
        return !TextUtils.isEmpty(sourceId)
                || !TextUtils.isEmpty(levelFilter)
                || !TextUtils.isEmpty(gradeFilter)
                || !TextUtils.isEmpty(stateFilter)
                || !TextUtils.isEmpty(sortFilter)
                || !TextUtils.isEmpty(channelFilter)
                || !TextUtils.isEmpty(timeFilter)
                || !TextUtils.isEmpty(subjectId);
    }

    /**
     * Flips between two states. With no search active it asks for a keyword, and empty input
     * leaves everything unchanged. With a search active it clears the keyword, hides the filter
     * button and reloads.
     */
    public void toggleSearchFilter() {
        if (!filterApplied) {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }

                    filterApplied = true;
                    searchKeyword = value;
                    refreshData();
                    if (filterButton != null) {
                        filterButton.setVisibility(View.VISIBLE);
                    }
                }
            }).show();
        } else {
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
            filterApplied = false;
            searchKeyword = "";
            refreshData();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * Like the clearing branch of toggleSearchFilter, but it runs whatever the current state is.
     */
    public void clearSearchFilter() {
        if (filterButton != null) {
            filterButton.setVisibility(View.GONE);
        }
        filterApplied = false;
        searchKeyword = "";
        refreshData();
    }

    /**
     * Pairs a selected student with the row position it had when it was selected.
     */
    public static class SelectedStudent {
        public int position;
        public SIntentionStudent student;

        public SelectedStudent(int pos, SIntentionStudent user) {
            this.position = pos;
            this.student = user;
        }
    }
}
