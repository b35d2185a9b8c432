/*
 * Builds a dialog for choosing subjects for one user or for a batch of users, and returns the
 * choice as an argument object through a callback. onCreate runs initViews, loadSubjects and
 * bindListeners in that order, because loading fills the adapter and title view that initViews
 * creates, and clicks need the loaded candidates. Candidates are gathered into allItems, and those
 * of a recognized type are preselected into the grid adapter. Tapping a grid cell removes it. The
 * add row opens SubjectSelectDialog over allItems and replaces the grid with its result. The
 * confirm button maps grid items back to source records by the instId kept as each item's title.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.StudentSubjectResponse;
import com.quanevan.service.user.model.UserSubjectArgu;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.cell.SubjectAddAdapter;

import app.coursemodel.CourseItem;
import app.dialog5.SubjectSelectDialog;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

public class AddSubjectDialog extends BaseMvpDialog {
    /**
     * Single-mode source records; loadSubjects splits them by hasSubject, and submitUserSubjects
     * picks from them by instId.
     */
    private List<StudentSubjectResponse.UserVos> userVosList;
    private TextView titleView;
    private ColorFiltButton cancelButton;
    private ColorFiltButton sureButton;
    private LinearLayout addSubjectLayout;
    private SubjectAddAdapter subjectAdapter;
    /**
     * Every candidate the picker offers, filled once by loadSubjects; its items carry the picker's
     * selected flags.
     */
    private final ArrayList<CourseItem> allItems = new ArrayList<>();
    /**
     * Initial grid content: only candidates whose detail is a recognized subject type.
     */
    private final ArrayList<CourseItem> checkedItems = new ArrayList<>();
    /**
     * Titles of the chosen items. showSubjectPicker clears it and rebuilds it from the grid each
     * time the picker opens, so the titles added during loading are replaced then.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    private List<CourseItem> selectedItems;
    private ValueCallback2<UserSubjectArgu> callback;
    private ValueCallback2<CreateSubjectUserArgu> batchCallback;
    private boolean batchMode;
    private SUser user;
    /**
     * Neither validity field is changed in this class, so every submit builds its ValidityInfo
     * from noLimit and "0".
     */
    private eValidityType validityType = eValidityType.noLimit;
    private String validDays = "0";
    private List<SUser> users;
    private List<SSubject> subjects;

    /**
     * Single-user mode; batchMode keeps its false default.
     */
    public AddSubjectDialog(@NonNull BaseActivity activity, List<StudentSubjectResponse.UserVos> subjects, SUser user, ValueCallback2<UserSubjectArgu> callback) {
        super(activity, R.style.common_dialog_style);
        this.userVosList = subjects;
        this.user = user;

        this.callback = callback;
    }

    /**
     * Batch mode when isBatch is true. This constructor leaves user, userVosList and callback
     * null, and those are read only on the non-batch paths.
     */
    public AddSubjectDialog(BaseActivity activity, boolean isBatch, List<SUser> users, List<SSubject> subjects, ValueCallback2<CreateSubjectUserArgu> batchCallback) {
        super(activity, R.style.common_dialog_style);

        this.batchMode = isBatch;
        this.users = users;
        this.subjects = subjects;

        this.batchCallback = batchCallback;
    }

    private void initViews() {
        TextView tvTitle = (TextView) findView(R.id.common_dialog_title);
        cancelButton = (ColorFiltButton) findView(R.id.dialog_cancel);
        sureButton = (ColorFiltButton) findView(R.id.dialog_sure);
        titleView = (TextView) findView(R.id.tv_title);
        RecyclerView subjectRecyclerView = (RecyclerView) findView(R.id.rv_subjects);
        addSubjectLayout = (LinearLayout) findView(R.id.add_subject_layout);

        // Single mode names the user by nicknameNote, falling back to nickname when the note is
        // empty.
        if (!batchMode) {
            tvTitle.setText(String.format(SkinUtils.getString(R.string.description_add_subject_title), StringUtils2.isEmpty(user.nicknameNote) ? user.nickname : user.nicknameNote));
        } else {
            tvTitle.setText(SkinUtils.getString(R.string.title_batch_add_course));
        }
        subjectRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        subjectAdapter = new SubjectAddAdapter(R.layout.item_formal_subject);
        subjectRecyclerView.setAdapter(subjectAdapter);

        // Removes the tapped cell from the grid only; allItems keeps the subject, so the picker
        // can offer it again.
        subjectAdapter.setOnItemClickListener((adapter, view, position) -> removeItem(adapter, view, position));
    }

    /**
     * TextUtils.equals accepts null, so an item with no type is simply not preselected.
     */
    private boolean isRecognizedType(String subjectType) {
        return TextUtils.equals(subjectType, eSubjectType.watermelon.toString()) || TextUtils.equals(subjectType, eSubjectType.attainment.toString());
    }

    private void removeItem(BaseQuickAdapter adapter, View view, int position) {
        subjectAdapter.remove(position);
    }

    private void onAddClick(View view) {
        ClickTracker.onClick(view);
        // allItems is final and never null; with no candidates a toast is shown instead of an
        // empty picker.
        if (allItems != null && allItems.size() > 0) {
            showSubjectPicker();
        } else {
            getActivity().showLongToastById(R.string.message_no_subjects);
        }
    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private void onSureClick(View view) {
        ClickTracker.onClick(view);
        if (batchMode) {
            submitBatchSubjects();
        } else {
            submitUserSubjects();
        }
    }

    private void showSubjectPicker() {
        // Syncs the picker's flags with the grid: each entry of allItems is marked selected
        // exactly when its title matches a grid item. With the grid holding A and allItems holding
        // A, B and C, only A opens checked.
        List<CourseItem> checked = subjectAdapter.getData();
        selectedIds.clear();
        for (CourseItem _item : checked) {
            selectedIds.add(_item.getTitle());
        }
        for (CourseItem _item : allItems) {
            _item.setSelected(selectedIds.contains(_item.getTitle()));
        }

        // The picker's result replaces the whole grid, so deselecting a subject there also removes
        // it here.
        SubjectSelectDialog subjectDialog = new SubjectSelectDialog(getActivity(), allItems, false,
                data -> setNewSubjects(data));
        subjectDialog.isFormal = true;
        subjectDialog.show();

        subjectDialog.setDialogTitle(SkinUtils.getString(R.string.title_add_formal_subjects));
    }

    private void setNewSubjects(ArrayList newSubjects) {
        subjectAdapter.setNewData(newSubjects);
    }

    private void submitUserSubjects() {
        selectedItems = subjectAdapter.getData();
        List<StudentSubjectResponse.UserVos> newSubjects = new ArrayList<>();
        // Walks the source records in userVosList order and keeps each one whose instId equals a
        // grid item's title, so the argument lists subjects in that order, not in grid order.
        for (StudentSubjectResponse.UserVos subject : userVosList) {
            for (CourseItem item : selectedItems) {
                if (item.getTitle().equals(subject.instId)) {
                    newSubjects.add(subject);
                }

            }
        }
        // With an empty grid the toast is shown and the dialog stays open; the callback is not
        // called.
        if (selectedItems.size() <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_select_subject), Toast.LENGTH_SHORT).show();
            return;
        }
        // The timeType of the resulting ValidityInfo decides which values are copied: active_day
        // copies durType and duration, and any other type copies endDate.
        ValidityInfo validity = new ValidityInfo(this.validityType, this.validDays, false);
        UserSubjectArgu.UserSubjectVos userSubjectVos = new UserSubjectArgu.UserSubjectVos();
        userSubjectVos.subjects = newSubjects;
        userSubjectVos.userId = user.userId;
        userSubjectVos.userName = user.username;
        userSubjectVos.role = user.role;
        if (validity.timeType == eTimeType.active_day) {
            userSubjectVos.setActiveDay(validity.durType, validity.duration);
        } else {
            userSubjectVos.setEndDate(validity.endDate);
        }
        UserSubjectArgu argu = new UserSubjectArgu(userSubjectVos);
        // The callback runs before dismiss and receives the matched subject records plus the
        // user's id, name and role.
        callback.onValue(argu);
        dismiss();
    }

    private void submitBatchSubjects() {
        selectedItems = subjectAdapter.getData();
        List<SSubject> newSubjects = new ArrayList<>();
        // A null subjects list is read as an empty one.
        for (SSubject subject : subjects != null ? subjects : new ArrayList<SSubject>()) {
            for (CourseItem item : selectedItems) {
                if (item.getTitle().equals(subject.instId)) {
                    newSubjects.add(subject);
                    // break stops at the first matching grid item, so each SSubject is added at
                    // most once.
                    break;
                }

            }
        }
        if (selectedItems.size() <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_select_subject), Toast.LENGTH_SHORT).show();
            return;
        }
        ValidityInfo validity = new ValidityInfo(this.validityType, this.validDays, false);
        CreateSubjectUserArgu.CreateSubjectUserInner inner = new CreateSubjectUserArgu.CreateSubjectUserInner();
        // All batch users share the same subject list and validity.
        inner.setUser(users);
        inner.subjects = newSubjects;
        if (validity.timeType == eTimeType.active_day) {
            inner.setActiveDay(validity.durType, validity.duration);
        } else {
            inner.setEndDate(validity.endDate);
        }
        CreateSubjectUserArgu argu = new CreateSubjectUserArgu(inner);
        batchCallback.onValue(argu);
        dismiss();
    }

    /**
     * Batch mode turns every SSubject into a candidate (title instId, subtitle courseName, detail
     * courseType) and hides the hint line. Single mode lists records with hasSubject only in the
     * hint text and turns the others into candidates, using vos.subject as the detail.
     */
    private void loadSubjects() {
        if (batchMode) {
            titleView.setVisibility(View.GONE);
            if (subjects != null) {
                for (SSubject subject : subjects) {
                    CourseItem item = new CourseItem();
                    item.setTitle(subject.instId);
                    item.setSubtitle(subject.courseName);
                    item.setDetail(subject.courseType);
                    allItems.add(item);
                    if (isRecognizedType(item.getDetail())) {
                        checkedItems.add(item);
                    }
                }
            }
        } else {
            String userName;
            ArrayList<StudentSubjectResponse.UserVos> cansItems = new ArrayList<>();
            ArrayList<StudentSubjectResponse.UserVos> unCanItems = new ArrayList<>();

            for (StudentSubjectResponse.UserVos vos : userVosList) {
                if (vos.hasSubject) {
                    unCanItems.add(vos);
                } else {
                    cansItems.add(vos);
                }
            }
            StringBuilder hint = new StringBuilder();
            if (StringUtils2.isEmpty(user.nicknameNote)) {
                userName = user.nickname;
            } else {
                userName = user.nicknameNote;
            }
            hint.append(String.format(SkinUtils.getString(R.string.description_user_subject_have), userName));
            // Appends each owned course as "[name]", with a tab between entries and none after the
            // last; owned Math and Art give "[Math]\t[Art]" after the formatted prefix.
            for (int i = 0; i < unCanItems.size(); i++) {
                hint.append("[");
                hint.append(unCanItems.get(i).courseName);
                hint.append("]");
                if (i < unCanItems.size() - 1) {
                    hint.append("\t");
                }
            }
            titleView.setText(hint);
            for (StudentSubjectResponse.UserVos vos : cansItems) {
                CourseItem item = new CourseItem();
                item.setTitle(vos.instId);
                item.setSubtitle(vos.courseName);
                item.setDetail(vos.subject);
                allItems.add(item);
                if (isRecognizedType(item.getDetail())) {
                    checkedItems.add(item);
                    selectedIds.add(item.getTitle());
                }
            }
        }
        // In both modes the grid starts with the recognized-type candidates; an empty checkedItems
        // gives an empty grid.
        subjectAdapter.setNewData(checkedItems);
    }

    private void bindListeners() {
        addSubjectLayout.setOnClickListener(this::onAddClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        sureButton.setOnClickListener(this::onSureClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_add_subject);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Touching outside does not close the dialog; only the cancel and confirm buttons do.
        setCanceledOnTouchOutside(false);

        initViews();
        loadSubjects();
        bindListeners();
    }
}
