/*
 * Shows a paged, pull-to-refresh list of intention students and lets the user filter it, search
 * it, act on one student from a sheet menu, or select several in batch mode and then assign a
 * tracer, recycle or delete them. Loading runs through the PullListPage hooks: requestPage and
 * loadSearchPage both call loadStudents, which sends the current search fields, subjectId and the
 * all/mine flag to intentionService.getClueList. bindCell reads selectedItems and batchMode on
 * every rebind, so each change to either is followed by listAdapter.onRefresh. Each successful
 * write callback calls onStop, which here reloads the list at the same position. showAll is fixed
 * at construction and decides which columns, menus and status options appear.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.IntendUserInfoResponse;
import com.quanevan.service.social.model.IntentionStudentsListResponse;
import com.quanevan.service.social.model.SIntentionStudent;
import com.quanevan.service.social.model.eExecType;
import com.quanevan.service.social.model.eSearchClueType;
import com.quanevan.service.social.model.eTarget;
import com.quanevan.service.user.eStudentType;
import com.quanevan.service.user.model.AddTracerArgu;
import com.quanevan.service.user.model.EnumItemBean;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BatchButton;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.PullListPage;
import com.zhy.autolayout.AutoLinearLayout;

import app.dialog2.UserSelectDialog;
import app.galrodex.IntentionStudentHolder;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import resource.SkinUtils;
import ui.cell.Cell;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the PullListPage hooks requestPage, loadSearchPage, getCellClass, createCellView,
 * bindCell, onItemSelected, setCellVisible and onStop. The rest is private wiring for menus,
 * dialogs and service calls, and all of it shares the search fields and the selection state below.
 */
public class IntentionStudentListView extends PullListPage<SIntentionStudent> {
    private CustomPullDownButton subjectSelectButton;
    private CustomPullDownButton statusSelectButton;

    private PullToRefreshListView studentListView;
    private AutoLinearLayout bottomLayout;

    private TextView followPersonView;
    private TextView lastTraceTimeView;

    private ColorFiltImageView batchCloseButton;
    private Button setFollowButton;
    private Button deleteUsersButton;
    private Button setRecycleButton;
    private BatchButton batchButton;

    private TextView headerNameView;

    /**
     * Public, but in this class only toggleSearch and resetSearch write it. It decides whether
     * toggleSearch opens the keyword dialog or clears the current keyword.
     */
    public boolean searching;

    /**
     * While true, row taps add or remove students in selectedItems instead of opening the detail
     * screen, row checkboxes are shown and each row's action button is disabled.
     */
    private boolean batchMode = false;
    /**
     * Batch selection, matched by student id rather than position. It is created in
     * onRootViewReady, and every click handler and bindCell rely on that. It is cleared when batch
     * mode ends and after each successful tracer, recycle or delete call.
     */
    private ArrayList<SelectedStudent> selectedItems;


    /**
     * Defaults to true and is changed only by the second constructor. True gives the all-students
     * view: follow-person column, batch bar, full status list and showSingleStudentMenu, with the
     * list requested as eSearchClueType.all. False gives the own list: last-trace-time column,
     * showStudentMenu and eSearchClueType.mine.
     */
    private boolean showAll = true;
    public int selectedIndex;
    /**
     * The same value feeds initListView, the size argument of getClueList and the offset-to-page
     * conversion in loadStudents, so one change here updates all three.
     */
    private int pageSize = 20;
    //搜索条件
    public String searchName = "";
    /**
     * Written by the status menu in showStatusMenu with a value mapped from the chosen label. It
     * is sent as the tracer argument of getClueList and also decides which status item is
     * highlighted when the menu reopens.
     */
    public String searchTracer = "";
    public String searchPhone = "";
    public String searchSource = "";
    public String searchLevel = "";
    public String searchStatus = "";
    public String searchGrade = "";
    public String searchSubject = "";
    public String searchRegion = "";
    public String searchChannel = "";
    public String searchTime = "";
    public String searchOrigin = "";
    /**
     * Set together with subjectId from the subject menu. Only subjectId is sent to the service.
     */
    public String subjectName = "";
    /**
     * The instId of the chosen subject, or empty for the all entry. It is passed as the last
     * filter of getClueList and counts in hasSearchFilter.
     */
    public String subjectId = "";
    public String searchRemark = "";
    /**
     * Set and cleared only by the keyword search in toggleSearch and resetSearch.
     */
    public String searchKeyword = "";
    /**
     * Replaced by each successful getClueList response, so it holds the list from the most recent
     * load. It is null until the first success.
     */
    private List<QuickChosen> quickChosenList;

    /**
     * Pairs a student with the row position it had when selected. Every lookup in this class
     * compares student.id, so duplicates by id cannot build up.
     */
    public static class SelectedStudent {
        public int position;
        public SIntentionStudent student;

        public SelectedStudent(int position, SIntentionStudent student) {
            this.position = position;
            this.student = student;
        }
    }

    /**
     * An optional button that is shown while a keyword search is active and hidden when it ends.
     * It stays null until setFilterButton is called, which is why each use checks for null.
     */
    private ColorFiltButton filterButton;

    public void setFilterButton(ColorFiltButton filterButton) {
        this.filterButton = filterButton;
    }

    /**
     * Keeps the default showAll = true.
     */
    public IntentionStudentListView(BaseActivity context) {
        super(context, R.layout.subview_intention_student);
    }


    public IntentionStudentListView(BaseActivity context, boolean showAll) {
        super(context, R.layout.subview_intention_student);
        this.showAll = showAll;
    }

    @Override
    protected void onRootViewReady() {
        subjectSelectButton = (CustomPullDownButton) findView(R.id.cpbIntentionSubject);
        subjectSelectButton.setButtonText(SkinUtils.getString(R.string.button_yxxk));
        subjectSelectButton.setButtonMaxEms(4);
        // When isQiPei() is true the subject filter is hidden, so this page's menus never change
        // subjectId from its empty start value.
        if (AppBootstrap.isQiPei()) {
            subjectSelectButton.setVisibility(View.GONE);
        }

        // 状态
        statusSelectButton = (CustomPullDownButton) findView(R.id.cpbStatusSelect);
        statusSelectButton.setButtonText(SkinUtils.getString(R.string.description_z_tai));

        studentListView = (PullToRefreshListView) findView(R.id.intention_students_listview);
        bottomLayout = (AutoLinearLayout) findView(R.id.manager_user_bottom);

        followPersonView = (TextView) findView(R.id.tvFollowPerson);
        lastTraceTimeView = (TextView) findView(R.id.tvLastTraceTime);

        batchCloseButton = (ColorFiltImageView) findView(R.id.manager_batch_btn_close);

        setFollowButton = (Button) findView(R.id.manager_set_follow);

        deleteUsersButton = (Button) findView(R.id.manager_delete_users);

        setRecycleButton = (Button) findView(R.id.manager_set_recycle);

        batchButton = (BatchButton) findView(R.id.manager_batch_btn);

        headerNameView = (TextView) findView(R.id.tv_header_name_one);
        headerNameView.setText(SkinUtils.getString(R.string.description_x_suo));

        // Created before initListView because bindCell and every batch handler iterate it. After
        // this point it is never null.
        selectedItems = new ArrayList<>();
        initListView(R.id.intention_students_listview, pageSize);

        listAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_intention_student_yet, R.string.nodata_message_content_no_intention_student_yet, R.string.nodata_message_content_add_stx);
        // This is the same call onStop uses to reload after every change.
        listAdapter.refreshKeepPosition();

        // The all-students view shows the follow-person column and the batch bar. The own-list
        // view hides both and shows the last-trace-time column instead.
        followPersonView.setVisibility(showAll ? View.VISIBLE : View.GONE);
        lastTraceTimeView.setVisibility(showAll ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(showAll ? View.VISIBLE : View.GONE);

        bindClickListeners();
    }

    /**
     * Gives showSubjectMenu the index to highlight. It falls back to 0 when no entry's instId
     * equals subjectId.
     */
    private int indexOfSubject(List<SSubject> courses) {
        for (int i = 0; i < courses.size(); i++) {
            // Compares against instId, not courseName. The initial subjectId is "", which matches
            // the "all" entry, so the menu opens with index 0 highlighted.
            if (TextUtils.equals(subjectId, courses.get(i).instId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Counts the courses whose studentType is formal, and returns 0 for a null or empty course
     * list. showStudentMenu compares the count with the number of configured subjects: with 3
     * subjects, 2 formal courses still offers the message_append_course item, while 3 formal
     * courses does not.
     */
    private int countFormalCourses(SIntentionStudent student) {
        if (student.courses == null || student.courses.size() == 0) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < student.courses.size(); i++) {
            if (student.courses.get(i).studentType == eStudentType.formal) {
                count++;
            }
        }
        return count;
    }

    /**
     * Attaches one listener to each control, and each handler calls ClickTracker.onClick first.
     * The batch handlers read selectedItems at click time, so they act on whatever is selected at
     * that moment.
     */
    private void bindClickListeners() {
        subjectSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Builds a fresh list on each click, with an all entry at index 0 followed by the
                // configured subjects. Menu indices are therefore one higher than the matching
                // positions in appRuntime.subjects.
                List<SSubject> subjectSsl = new ArrayList<>();
                SSubject allSsl = new SSubject(getContext2());

                allSsl.courseName = SkinUtils.getString(R.string.description_q_bu);
                // The "all" entry uses instId "". Picking it clears subjectId back to its initial
                // value, so no subject filter is sent.
                allSsl.instId = "";
                subjectSsl.add(allSsl);
                subjectSsl.addAll(AppBootstrap.appRuntime.subjects);

                showSubjectMenu(v, subjectSsl);
            }
        });
        statusSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                String[] options;

                // Sale mode uses fixed label arrays, and other modes take theirs from CluePopUtil.
                // In both, showAll picks the longer list. showStatusMenu maps the picked label
                // back using the mapping that matches the same showAll choice.
                if (AppBootstrap.subjectModelConfig.isSale()) {
                    options = showAll ? new String[]{
                            SkinUtils.getString(R.string.button_q_bu),
                            SkinUtils.getString(R.string.description_wfp),
                            SkinUtils.getString(R.string.description_drl),
                            SkinUtils.getString(R.string.button_dgj),
                            SkinUtils.getString(R.string.button_gjz)}
                            : new String[]{
                            SkinUtils.getString(R.string.button_q_bu),
                            SkinUtils.getString(R.string.button_dgj),
                            SkinUtils.getString(R.string.button_gjz)};
                    showStatusMenu(v, options);
                } else {
                    options = showAll ? CluePopUtil.clueStatusNames : CluePopUtil.shortStatusNames;
                    showStatusMenu(v, options);
                }

            }
        });
        // This button and batchCloseButton below both call toggleBatchMode, which shows only one
        // of the two at a time, so one enters batch mode and the other leaves it.
        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleBatchMode();
            }
        });
        batchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleBatchMode();
            }
        });
        setFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // With nothing selected, only a toast is shown and no request is made.
                if (selectedItems.size() < 1) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isFoundTrack = false; // 已有追踪人
                // Ids are collected as strings for AddTracerArgu. isFoundTrack becomes true if any
                // selected student already has a tracerAccount, and pickTracer passes it on as
                // hasTracer.
                String[] ids = new String[selectedItems.size()];
                for (int i = 0; i < selectedItems.size(); i++) {
                    ids[i] = String.valueOf(selectedItems.get(i).student.id);
                    if (!TextUtils.isEmpty(selectedItems.get(i).student.tracerAccount)) {
                        isFoundTrack = true;
                    }
                }

                pickTracer(isFoundTrack, ids);
            }
        });
        setRecycleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // showBatchConfirm does its own empty-selection check.
                showBatchConfirm();
            }
        });
        deleteUsersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (selectedItems.size() < 1) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Delete takes int ids, while the tracer and recycle calls take string ids.
                int[] studentIds = new int[selectedItems.size()];
                for (int i = 0; i < selectedItems.size(); i++) {
                    studentIds[i] = selectedItems.get(i).student.id;
                }
                showDeleteReasonDialog(studentIds);
            }
        });
    }

    /**
     * Offers AppBootstrap.appRuntime.roleItems as choices. Only onSelect leads to a request, and
     * it passes the chosen item's extra to transferStudents as the target role together with the
     * captured ids.
     */
    private void showDeleteReasonDialog(final int[] studentIds) {
        UserSelectDialog userSelectDialog = new UserSelectDialog(getContext2(), SkinUtils.getString(R.string.button_delete_reason), false, new UserSelectDialog.SelectListener() {
            @Override
            public void onSelect(UserSelectDialog dialog, UserSelectDialog.UserItem item) {
                transferStudents(studentIds, item.extra);
            }
        });

        List<UserSelectDialog.UserItem> users = new ArrayList<>();
        for (EnumItemBean item : AppBootstrap.appRuntime.roleItems) {
            users.add(new UserSelectDialog.UserItem(item.id, item.title,item.type));
        }
        userSelectDialog.setUsers(users);
        userSelectDialog.show();
    }

    /**
     * Builds the action menu for one row in the own-list view. The items depend on traceType,
     * compared as a string with AppUtils constants, on sale mode and, for the valueTen case, on
     * the user's role. The view-detail item is always first.
     */
    private void showStudentMenu(final SIntentionStudent student, final int position, final IntentionStudentHolder holder) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.description_c_kan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                IntentionDetailActivity.startWithStudent(getContext2(), student);
            }
        });

        // traceType is converted to a string so it can be compared with AppUtils' string
        // constants. This same valueZero-or-valueOne test appears three times in this method.
        if (TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueZero)
                || TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueOne)
        ) {
            builder.addItem(SkinUtils.getString(R.string.button_tjgjxx), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    IntentionDetailActivity.startWithSubview(getContext2(), 1, student);
                }
            });
        }
        // The audition item appears only outside sale mode.
        if (!AppBootstrap.subjectModelConfig.isSale()) {
            builder.addItem(SkinUtils.getString(R.string.button_yyst), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    AppointmentAuditionActivity.start(getContext2(), student.id, student.phone, student.studentName, student.courses);
                }
            });
        }
        //根据状态设置为正式学员
        if (!AppBootstrap.subjectModelConfig.isSale()) {
            if (TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueZero)
                    || TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueOne)
            ) {
                builder.addItem(SkinUtils.getString(R.string.description_z_zheng), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Loads the full record by id before opening GalrodexActivity. This row's
                        // SIntentionStudent is not passed on.
                        ServiceRegistry.intentionService.getIntendUserDetail(String.valueOf(student.id), new ResponseCallback<IntendUserInfoResponse>() {
                            @Override
                            public void onResult(IntendUserInfoResponse response, Exception exception) {
                                // Opens the galrodex screen only when the response carries
                                // data. Otherwise nothing happens, and no message is shown here.
                                if (response != null && response.data != null) {
                                    GalrodexActivity.open(getContext2(), response.data, null);
                                }
                            }
                        });
                    }
                });
            } else if (TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueTen)) {
                // Requires an admin or manager, and the student must have fewer formal courses
                // than there are configured subjects.
                if ((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager())
                        && countFormalCourses(student) < AppBootstrap.appRuntime.subjects.size()) {
                    builder.addItem(SkinUtils.getString(R.string.message_append_course), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            // Takes the same fetch-then-open path as the item above.
                            ServiceRegistry.intentionService.getIntendUserDetail(String.valueOf(student.id), new ResponseCallback<IntendUserInfoResponse>() {
                                @Override
                                public void onResult(IntendUserInfoResponse response, Exception exception) {
                                    if (response != null && response.data != null) {
                                        GalrodexActivity.open(getContext2(), response.data, null);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }
        //根据状态，设置为放弃跟进
        if (TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueZero)
                || TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueOne)
        ) {
            // Unlike the items above, this one appears in sale and non-sale mode alike whenever
            // traceType is valueZero or valueOne.
            builder.addItem(SkinUtils.getString(R.string.button_f_qi), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // A confirmation dialog comes first. giveUp is sent only from its confirm
                    // button, with a one-element id list, after the dialog is dismissed.
                    final MessageDialog dialog = new MessageDialog(getContext2());
                    dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                            .setMessageText(SkinUtils.getString(R.string.message_give_up_clue))
                            .setMessageGravity(Gravity.CENTER)
                            .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                            .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v1 -> {
                                dialog.dismiss();

                                List<String> ids = new ArrayList<>();
                                ids.add(String.valueOf(student.id));
                                ServiceRegistry.intentionService.giveUp(ids, new ResponseCallback<ServiceResponse>() {
                                    @Override
                                    public void onResult(ServiceResponse response, Exception exception) {
                                        // On success onStop reloads the list at the same position.
                                        // Otherwise no further step runs here.
                                        if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.button_f_qi), true)) {
                                            onStop();
                                        }
                                    }
                                });
                            })
                            .show();
                }
            });
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(230);

        // Anchors the drop-down to this row's action button.
        builder.setActivityAndAnchor(getContext2(), holder.actionButton);
        builder.buildDropDownDimmed();
    }

    /**
     * Toggles by student id: a student already in selectedItems is removed, and any other student
     * is added with this position. For example, two taps on the row for id 7 leave selectedItems
     * as it was before.
     */
    private void toggleSelection(int position, SIntentionStudent student) {
        SelectedStudent pair = null;
        for (SelectedStudent ss : selectedItems) {
            if (ss.student.id == student.id) {
                pair = ss;
                break;
            }
        }
        if (pair != null) {
            selectedItems.remove(pair);
        } else {
            pair = new SelectedStudent(position, student);
            selectedItems.add(pair);
        }
    }

    /**
     * Copies the ids into a final array before the dialog opens, so selection changes made while
     * it is showing do not change what recycleSelected receives.
     */
    private void showBatchConfirm() {
        if (selectedItems.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }
        final String[] ids = new String[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            ids[i] = String.valueOf(selectedItems.get(i).student.id);
        }
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.description_shyxzyh));
        // The cancel button has no listener, so it only closes the dialog.
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                recycleSelected(ids);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Flips batchMode, swaps batchButton for the close button and the three action buttons, and
     * empties the selection when leaving. Hidden action buttons use INVISIBLE and keep their
     * layout space, while batchButton uses GONE. onRefresh then rebinds the rows so checkboxes and
     * action buttons follow the new mode.
     */
    private void toggleBatchMode() {
        batchMode = !batchMode;

        batchButton.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        batchCloseButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        setFollowButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        setRecycleButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        deleteUsersButton.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);

        if (!batchMode) {
            selectedItems.clear();
        }

        listAdapter.onRefresh();
    }

    /**
     * Opens CluePopUtil's tracer chooser with hasTracer, passing true as the second argument, and
     * sends the chosen user with the same ids to assignTracer.
     */
    private void pickTracer(boolean hasTracer, final String[] ids) {
        CluePopUtil.getInstance().showTracers(hasTracer, true, getContext2(), new CluePopUtil.TracerChooserCallback() {
            @Override
            public void onTracerChosen(UserSelectDialog.UserItem user) {
                assignTracer(user, ids);
            }
        });
    }

    /**
     * Sends eExecType.recycle for the ids. Both the batch confirm and the single-row menu call
     * this, so a success clears the whole batch selection even when only one row was recycled.
     */
    private void recycleSelected(String[] ids) {
        ServiceRegistry.intentionService.execRecycleBin(eExecType.recycle.toString(), ids, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.description_shou_hui), true)) {
                    selectedItems.clear();
                    onStop();
                }
            }
        });
    }

    /**
     * The entry whose name equals CluePopUtil.defaultTracerName targets eTarget.pool, and any
     * other user targets eTarget.tracer. The choice is made by display name, not by id.
     */
    private void assignTracer(final UserSelectDialog.UserItem user, String[] ids) {
        AddTracerArgu argu;
        if (TextUtils.equals(user.name, CluePopUtil.defaultTracerName))
            argu = new AddTracerArgu(user.id, user.account, ids, eTarget.pool);

        else {
            argu = new AddTracerArgu(user.id, user.account, ids, eTarget.tracer);
        }

        ServiceRegistry.intentionService.allocateTracer(argu, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.button_feng_pei), true)) {
                    selectedItems.clear();
                    onStop();
                    // Only the pool case posts event 97 on the app event bus, and it does so after
                    // the reload has been started.
                    if (TextUtils.equals(user.name, CluePopUtil.defaultTracerName))
                        AppBootstrap.appRuntime.eventBus.post(97, null);
                }
            }
        });
    }

    /**
     * Adds one item per label. A pick stores the mapped value in searchTracer and reloads through
     * resetAndLoad. The highlighted index is worked out back from searchTracer with the mapping
     * that matches showAll, so each pair of mappings must agree for the current choice to stay
     * highlighted.
     */
    private void showStatusMenu(View anchor, final String[] options) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < options.length; i++) {
            // A final copy of i so each listener keeps its own index.
            final int b = i;
            builder.addItem(options[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (showAll)
                        searchTracer = AppUtils.mapOptionToValue(options[b], options);
                    else
                        searchTracer = AppUtils.mapOptionToValueAlt(options[b], options);

                    listAdapter.resetAndLoad();
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            });
        }
        // Resets the pull-down button state whenever the menu is dismissed, whether or not an item
        // was picked.
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) anchor).setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // English labels get a wider menu than other languages.
        builder.setWidth(AppBootstrap.appConfig.language == eLan.en ? 220 : 180);
        builder.setActivityAndAnchor(getContext2(), anchor);
        // The first argument highlights the entry for the current searchTracer. The button is then
        // marked as open until the menu is dismissed.
        builder.buildWithOffsets(showAll ? AppUtils.toUpdateTypeIndex(searchTracer) : AppUtils.mapValueToIndex(searchTracer), 420);
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * Shows a loading indicator and dismisses it as soon as any response arrives, before the
     * result is checked. On success it clears the selection, reloads and posts event 98.
     */
    private void transferStudents(final int[] studentIds, final String targetRole) {
        showLoading2();
        ServiceRegistry.intentionService.deleteIntentionStudents(studentIds, targetRole, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
                dismissLoading2();
                if (ErrorHandler.handleErrorAndShow(getContext2(), response, exception, SkinUtils.getString(R.string.button_scyh), true)) {
                    selectedItems.clear();
                    onStop();
                    AppBootstrap.appRuntime.eventBus.post(98, null);
                }
            }
        });
    }

    /**
     * Selecting an item copies its courseName and instId into subjectName and subjectId, then
     * reloads through resetAndLoad. indexOfSubject highlights the entry that matches the current
     * subjectId.
     */
    private void showSubjectMenu(View anchor, final List<SSubject> subjects) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < subjects.size(); i++) {
            final int b = i;
            builder.addItem(subjects.get(i).courseName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    subjectName = subjects.get(b).courseName;
                    subjectId = subjects.get(b).instId;
                    listAdapter.resetAndLoad();
                    ((CustomPullDownButton) v).setButtonStatus(false);
                }
            });
        }

        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) anchor).setButtonStatus(false);
            }
        });

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(AppBootstrap.appConfig.language == eLan.en ? 330 : 280);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.buildWithOffsets(indexOfSubject(subjects), 420);
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    public void loadStudents(int offset, final ListCallback<SIntentionStudent> callback) {
        // Converts the item offset into a 1-based page number for the service. With pageSize 20,
        // offset 0 gives page 1, offset 20 gives page 2 and offset 45 gives page 3. requestPage and
        // loadSearchPage pass their value straight in as this offset.
        int pageIndex = offset / pageSize + 1;
        // Passes false to setStateEnabled whenever any filter in hasSearchFilter is set, judged
        // from the fields as they are at request time.
        listAdapter.setStateEnabled(!hasSearchFilter());
        // The service takes positional strings, so argument order matters. The all/mine type comes
        // from showAll, and subjectId is last before the callback.
        ServiceRegistry.intentionService.getClueList(pageIndex, pageSize, searchName, searchTracer,
                searchSubject,
                searchChannel,
                searchTime,
                searchOrigin,
                searchKeyword, searchPhone, (this.showAll ? eSearchClueType.all : eSearchClueType.mine).toString(), searchStatus, searchRemark, subjectId, new ResponseCallback<IntentionStudentsListResponse>() {
            @Override
            public void onResult(IntentionStudentsListResponse response, Exception exception) {
                // A null response gives the handler null data. If it does not accept the data, the
                // callback gets no items and a ServiceResult wrapping the response and exception,
                // and quickChosenList keeps its previous value.
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response == null ? null : response.data, exception, SkinUtils.getString(R.string.description_hqyxxy))) {
                    callback.onDataLoaded(response.data.list, null);

                    quickChosenList = response.data.quickChosenList;
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, exception));
                }
            }
        });
    }

    /**
     * Never returns null; before any successful load it returns a new empty list.
     */
    public List<QuickChosen> getQuickChosenList() {
        return quickChosenList != null ? quickChosenList : new ArrayList<>();
    }

    @Override
    protected void requestPage(int page, int size, ListCallback<SIntentionStudent> l) {
        loadStudents(page, l);
    }

    /**
     * key is not used either. The keyword sent comes from searchKeyword, which toggleSearch sets.
     */
    @Override
    protected void loadSearchPage(String key, int page, int size, ListCallback<SIntentionStudent> l) {
        loadStudents(page, l);
    }

    @Override
    public Class<?> getCellClass() {
        return IntentionStudentHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new IntentionStudentHolder(showAll).createView(getLayoutInflater2(), parent);
    }

    /**
     * Returns false in both branches. In batch mode the refresh makes the row's checkbox state
     * follow the new selection.
     */
    @Override
    public boolean onItemSelected(int position, SIntentionStudent cellData) {
        if (batchMode) {
            toggleSelection(position, cellData);
            listAdapter.onRefresh();
        } else {
            IntentionDetailActivity.startWithStudent(getContext2(), cellData);
        }
        return false;
    }

    /**
     * Works out isSelected again from selectedItems by id on each bind, so the mark stays with the
     * student even if row positions change after a reload. Views whose tag is not an
     * IntentionStudentHolder are left untouched.
     */
    @Override
    public void bindCell(final int position, View cellView, final SIntentionStudent student) {

        if (cellView.getTag() instanceof IntentionStudentHolder) {
            final IntentionStudentHolder holder = (IntentionStudentHolder) cellView.getTag();

            SIntentionStudent selected = null;
            for (SelectedStudent ss : selectedItems) {
                if (ss.student.id == student.id) {
                    selected = ss.student;
                    break;
                }
            }
            // Set on the data object before bindStudent, so the holder sees the current selection.
            student.isSelected = (selected != null);

            holder.bindStudent(student);

            // Outside batch mode the action button opens showSingleStudentMenu in the all view and
            // showStudentMenu otherwise. In batch mode the listener is removed and the button
            // disabled, so taps only toggle the row's selection.
            if (!batchMode) {
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (showAll) {
                            showSingleStudentMenu(student, position, holder);
                        } else {
                            showStudentMenu(student, position, holder);
                        }
                    }
                });
                ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, true);
            } else {
                holder.actionButton.setOnClickListener(null);
                ViewStyleHelper.setVerticalButtonEnabled(holder.actionButton, false);
            }
            // INVISIBLE keeps the checkbox's space, so row layout does not shift when batch mode
            // toggles.
            holder.checkBox.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The menu for the all-students view. View and delete always appear. Assign appears unless
     * traceType equals valueTen, and recycle only for valueMinusTwo, valueZero or valueOne. Each
     * action uses a one-element id array.
     */
    private void showSingleStudentMenu(final SIntentionStudent student, final int position, final IntentionStudentHolder holder) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.description_c_kan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                IntentionDetailActivity.startWithStudent(getContext2(), student);
            }
        });

        if (!TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueTen)) {
            builder.addItem(SkinUtils.getString(R.string.button_feng_pei), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // hasTracer is true when this student already has a tracerAccount, just as in
                    // the batch path.
                    pickTracer(!TextUtils.isEmpty(student.tracerAccount), new String[]{String.valueOf(student.id)});
                }
            });
        }

        if (TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueMinusTwo)
                || TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueZero)
                || TextUtils.equals(String.valueOf(student.traceType), AppUtils.valueOne)) {
            builder.addItem(SkinUtils.getString(R.string.description_shou_hui), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    recycleSelected(new String[]{String.valueOf(student.id)});
                }
            });
        }

        builder.addItem(SkinUtils.getString(R.string.button_s_chu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showDeleteReasonDialog(new int[]{student.id});
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(180);
        builder.setActivityAndAnchor(getContext2(), holder.actionButton);
        builder.buildDropDownDimmed();
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell)
            ((Cell) cellView.getTag()).setSelectable(visible);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * Works as an on/off switch. When off, it opens an input dialog: a non-empty entry becomes
     * searchKeyword, sets searching, reloads and shows filterButton, and an empty entry changes
     * nothing. When on, it clears the keyword, hides filterButton and reloads.
     */
    public void toggleSearch() {
        if (!searching) {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    new InputDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            if (TextUtils.isEmpty(name)) {
                                return;
                            }
                            searching = true;
                            searchKeyword = name;
                            onStop();
                            if (filterButton != null) {
                                filterButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }).show();
        } else {
            if (filterButton != null) {
                filterButton.setVisibility(View.GONE);
            }
            searching = false;
            searchKeyword = "";
            onStop();
        }
    }

    /**
     * Does the same as switching search off in toggleSearch, but regardless of the current state,
     * so it can be called at any time.
     */
    public void resetSearch() {
        if (filterButton != null) {
            filterButton.setVisibility(View.GONE);
        }
        searching = false;
        searchKeyword = "";
        onStop();
    }

    /**
     * For example, with every field empty except searchKeyword it returns true, and loadStudents
     * then passes false to setStateEnabled.
     */
    public boolean hasSearchFilter() {
        // Only these fields count as an active filter. searchSource, searchLevel, searchGrade,
        // searchRegion and subjectName are never checked here.
        return !TextUtils.isEmpty(searchName)
                || !TextUtils.isEmpty(searchTracer)
                || !TextUtils.isEmpty(searchStatus)
                || !TextUtils.isEmpty(searchSubject)
                || !TextUtils.isEmpty(searchChannel)
                || !TextUtils.isEmpty(searchTime)
                || !TextUtils.isEmpty(searchOrigin)
                || !TextUtils.isEmpty(searchRemark)
                || !TextUtils.isEmpty(searchPhone)
                || !TextUtils.isEmpty(subjectId)
                || !TextUtils.isEmpty(searchKeyword);
    }

    public boolean isShowAll() {
        return showAll;
    }
}
