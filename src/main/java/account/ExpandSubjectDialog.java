/*
 * Lets the user pick courses and, for some course types, an account type, then hands the finished
 * request to a callback passed in by the caller rather than sending it itself. It runs in one of
 * two modes. In single-user mode (first constructor) it shows the courses one user already has and
 * offers the rest. In batch mode (second constructor) it offers a given course list for a group of
 * users. The current picks live only in the adapter: the picker dialog refills it, taps remove
 * from it, and the confirm button reads it to build a UserSubjectArgu or CreateSubjectUserArgu.
 */
package account;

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
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.model.eAccountType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.user.cell.SubjectAddAdapter;

import app.coursemodel.CourseItem;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;

import app.dialog5.SubjectSelectDialog;

import app.util.ToastUtils;

public class ExpandSubjectDialog extends BaseMvpDialog {

    private View addSubjectPanel;
    private View selectedSubjectPanel;
    private ColorFiltButton sureButton;
    private ColorFiltButton cancelButton;
    private TextView haveSubjectsText;
    private LinearLayout addSubjectLayout;
    private View accountTypeLayout;
    private TextView selectedSubjectText;
    private TextView accountTypeTitle;
    private CustomLayoutRadioButton standardAccountRadio;
    private CustomLayoutRadioButton familySchoolRadio;
    private final ArrayList<CourseItem> courseItems = new ArrayList<>();// 全部课程列表
    private final ArrayList<CourseItem> homeSubjects = new ArrayList<>();// 待添加的课程列表
    private SubjectAddAdapter subjectAdapter;
    ArrayList<String> result = new ArrayList<>();// 所选课程id列表
    /**
     * Snapshot of the adapter's data taken at confirm time; the adapter list, not this field,
     * holds what is currently selected.
     */
    private List<CourseItem> chooseSubjects;
    private List<SUser> users;// 用户列表，用于新建用户
    /**
     * Single-user source list: each entry's hasSubject decides whether it is shown as already
     * owned or offered for adding.
     */
    private List<StudentSubjectResponse.UserVos> userVosList;
    private SUser user;// 当前用户
    private eAccountType accountType;
    private List<SSubject> subjects;// 课程列表
    private ValueCallback2<UserSubjectArgu> userSubjectCallback;// 添加课程请求
    private ValueCallback2<CreateSubjectUserArgu> createSubjectCallback;// 创建课程请求
    private boolean batchMode;// 是否为批量操作
    /**
     * Together with validityValue this feeds ValidityInfo at submit; neither field is changed in
     * this class, so every request uses noLimit and "0".
     */
    private eValidityType validityType = eValidityType.noLimit;// 有效期类型
    private String validityValue = 0 + "";
    private boolean homeschoolEnabled = true;// 是否启用家校宝类型

    /**
     * Single-user constructor: leaves batchMode false and users/subjects null, so onCreate takes
     * the userVosList/user path and confirm calls submitUserSubjects.
     */
    public ExpandSubjectDialog(@NonNull BaseActivity context, List<StudentSubjectResponse.UserVos> userVosList, SUser user, ValueCallback2<UserSubjectArgu> userSubjectCallback) {
        super(context, R.style.common_dialog_style);
        this.userVosList = userVosList;
        this.user = user;
        this.userSubjectCallback = userSubjectCallback;
    }

    /**
     * Batch constructor: the caller's batchMode picks the path; when true, candidates come from
     * subjects and confirm sends users plus the chosen SSubject entries through
     * createSubjectCallback.
     */
    public ExpandSubjectDialog(BaseActivity context, boolean batchMode, List<SUser> users, List<SSubject> subjects, ValueCallback2<CreateSubjectUserArgu> createSubjectCallback) {
        super(context, R.style.common_dialog_style);
        this.batchMode = batchMode;
        this.users = users;
        this.subjects = subjects;
        this.createSubjectCallback = createSubjectCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_expand_subject);

        ViewStyleHelper.setupDialogWindowDefault(this);

        setCanceledOnTouchOutside(false);// 不让手拨动外面让对话框消失

        // initViews must run first because loadSubjects writes to haveSubjectsText and
        // subjectAdapter and bindListeners attaches to views found there; another order would hit
        // null fields.
        initViews();

        loadSubjects();

        bindListeners();
    }

    // 加载所有课程
    private void loadSubjects() {
        // Batch mode has no per-user history, so the owned-courses line is hidden and every
        // SSubject becomes a candidate, with title = instId, subtitle = courseName, detail =
        // courseType.
        if (batchMode) {
            haveSubjectsText.setVisibility(View.GONE);
            if (subjects != null) {
                for (SSubject subject : subjects) {
                    CourseItem courseItem = new CourseItem();
                    courseItem.setTitle(subject.instId);
                    courseItem.setSubtitle(subject.courseName);
                    courseItem.setDetail(subject.courseType);
                    courseItems.add(courseItem);
                    // A course goes into homeSubjects only when homeschoolEnabled is false and its
                    // type passes isSpecialSubjectType; with the field's initial value true
                    // nothing is added here.
                    if (!homeschoolEnabled && isSpecialSubjectType(courseItem.getDetail())) {
                        homeSubjects.add(courseItem);
                    }
                }
            }
        } else {
            List<StudentSubjectResponse.UserVos> all = new ArrayList<>();
            List<StudentSubjectResponse.UserVos> have = new ArrayList<>();
            // Owned entries (hasSubject true) feed the summary text; all others become pickable
            // courses.
            for (StudentSubjectResponse.UserVos userVos : userVosList) {
                if (userVos.hasSubject) {
                    have.add(userVos);
                } else {
                    all.add(userVos);
                }
            }
            // text1, [第一节课], [第二节课]
            StringBuilder builder = new StringBuilder();
            String userName;
            // The note name wins over the nickname when it is not empty; initViews applies the
            // same rule for the title.
            if (StringUtils2.isEmpty(user.nicknameNote)) {
                userName = user.nickname;
            } else {
                userName = user.nicknameNote;
            }
            builder.append(String.format(SkinUtils.getString(R.string.description_user_subject_have), userName));
            // Each owned course is bracketed, with a tab between entries and none after the last,
            // e.g. owned Math and Art give "[Math]\t[Art]" after the formatted lead text.
            for (int i = 0; i < have.size(); i++) {
                builder.append("[");
                builder.append(have.get(i).courseName);
                builder.append("]");
                if (i < have.size() - 1) {
                    builder.append("\t");
                }
            }
            haveSubjectsText.setText(builder);
            // Only unowned entries become candidates; detail holds the subject type string so
            // later code can map it through eSubjectType.
            for (StudentSubjectResponse.UserVos userVos : all) {
                CourseItem courseItem = new CourseItem();
                courseItem.setTitle(userVos.instId);
                courseItem.setSubtitle(userVos.courseName);
                courseItem.setDetail(userVos.subject);
                courseItems.add(courseItem);
                if (!homeschoolEnabled && isSpecialSubjectType(courseItem.getDetail())) {
                    homeSubjects.add(courseItem);
                }
            }
        }
        // Seeds the selection grid with homeSubjects; a later pick result replaces this list
        // entirely.
        subjectAdapter.setNewData(homeSubjects);
    }

    private void bindListeners() {
        // 添加课程
        addSubjectLayout.setOnClickListener(v -> onMoreSubjectsClick(v));
        View.OnClickListener listener = v -> onAddSubjectClick(v);
        addSubjectPanel.setOnClickListener(listener);
        selectedSubjectPanel.setOnClickListener(listener);

        // 家校宝/标准账号类型，默认为标准账号
        if (accountType == null) {
            accountType = eAccountType.standardAccount;
        }
        // The group keeps the two radio buttons exclusive and reports the checked button's tag to
        // setAccountType; checkTag makes the screen match accountType, which defaults to
        // standardAccount.
        RadioButtonGroup<eAccountType> radioButtonGroup = new RadioButtonGroup<>();
        radioButtonGroup.setOnSelectedListener(this::setAccountType);
        radioButtonGroup.addButton(standardAccountRadio, eAccountType.standardAccount);
        radioButtonGroup.addButton(familySchoolRadio, eAccountType.homeschoolAccount);
        radioButtonGroup.checkTag(accountType);

        // 取消按钮
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        // 确定按钮
        sureButton.setOnClickListener(v -> onSureClick(v));
    }

    private void initViews() {
        TextView titleText = findView(R.id.common_dialog_title);// 标题
        cancelButton = findView(R.id.dialog_cancel);// 取消
        sureButton = findView(R.id.dialog_sure);// 确定
        // It becomes enabled only in onSubjectsSelected, so confirm cannot be pressed before a
        // pick result has arrived.
        sureButton.setCustomEnable(false);// 确定按钮默认不可用
        haveSubjectsText = findView(R.id.tv_title);// 已选中的课程信息：name,[x1, x2, x3...]
        RecyclerView subjectList = findView(R.id.rv_subjects);// 已选中的课程列表
        addSubjectLayout = findView(R.id.add_subject_layout);// 添加课程布局

        // batchMode is already set by the constructor here; in single-user mode user must be
        // non-null because its names build the title.
        if (!batchMode) {
            String name = StringUtils2.isEmpty(user.nicknameNote) ? user.nickname : user.nicknameNote;
            String titleStr = String.format(SkinUtils.getString(R.string.description_add_subject_title), name);
            titleText.setText(titleStr);
        } else {
            titleText.setText(SkinUtils.getString(R.string.title_batch_add_course));
        }

        // 已选中课程列表
        subjectList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Tapping an item removes it through onSubjectRemoved, so the grid is also the way to
        // deselect.
        subjectAdapter = new SubjectAddAdapter(R.layout.item_formal_subject);
        subjectList.setAdapter(subjectAdapter);
        subjectAdapter.setOnItemClickListener((adapter, view, position) -> onSubjectRemoved(adapter, view, position));

        // 添加课程布局
        TextView addSubject = findView(R.id.tv_subject_title);// 添加课程按钮
        addSubject.setText(String.format("%s%s", SkinUtils.getString(R.string.title_more_subject), "："));
        addSubjectPanel = findView(R.id.layout_add_subject);// 未选中任何课程时显示
        addSubjectPanel.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        selectedSubjectPanel = findView(R.id.layout_selected_subject);// 选中课程后显示
        selectedSubjectText = findView(R.id.tv_subject);// 选中的课程名
        // 家校宝/标准机构账号选择
        accountTypeTitle = findView(R.id.account_type_title);
        accountTypeLayout = findView(R.id.layout_account_type);
        standardAccountRadio = findView(R.id.radio_account_standard);
        familySchoolRadio = findView(R.id.radio_account_family_school);
    }

    private void onMoreSubjectsClick(View v) {
        ClickTracker.onClick(v);
        // Both entry points open the same picker and differ only in the flag passed; with no
        // candidate courses a long toast is shown instead.
        if (courseItems != null && courseItems.size() > 0) {
            showSubjectPicker(false);
        } else {
            getActivity().showLongToastById(R.string.message_no_subjects);
        }
    }

    private void onAddSubjectClick(View v) {
        ClickTracker.onClick(v);
        if (courseItems != null && courseItems.size() > 0) {
            showSubjectPicker(true);
        } else {
            getActivity().showLongToastById(R.string.message_no_subjects);
        }
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onSureClick(View v) {
        ClickTracker.onClick(v);
        if (batchMode) {
            submitCreateSubjects();
        } else {
            submitUserSubjects();
        }
    }

    /**
     * A null type is ignored, so after bindListeners accountType keeps its last non-null value and
     * is never null.
     */
    private void setAccountType(eAccountType type) {
        if (type != null) {
            accountType = type;
        }
    }

    /**
     * Removal only touches the adapter; the confirm button stays enabled, and an emptied list is
     * caught by the size check at submit.
     */
    private void onSubjectRemoved(BaseQuickAdapter adapter, View view, int position) {
        subjectAdapter.remove(position);
    }

    /**
     * Picker callback: the chosen list replaces the adapter data, the empty-state panel is swapped
     * for the selected panel, and the first item's subtitle is shown.
     */
    private void onSubjectsSelected(ArrayList list) {
        subjectAdapter.setNewData(list);
        addSubjectPanel.setVisibility(View.GONE);
        selectedSubjectPanel.setVisibility(View.VISIBLE);
        selectedSubjectText.setText(((CourseItem) list.get(0)).getSubtitle());
        // The account-type chooser is hidden when AppBootstrap reports the first chosen course's
        // subject type as enabled, and shown otherwise; only the first item is checked.
        if (AppBootstrap.isSubjectEnabled(eSubjectType.getSubjectTypeEnum(((CourseItem) list.get(0)).getDetail()))) {
            accountTypeTitle.setVisibility(View.GONE);
            accountTypeLayout.setVisibility(View.GONE);
        } else {
            accountTypeTitle.setVisibility(View.VISIBLE);
            accountTypeLayout.setVisibility(View.VISIBLE);
        }
        sureButton.setCustomEnable(true);
    }

    /**
     * True only for the watermelon and attainment types, compared by enum name; TextUtils.equals
     * gives false for a null type.
     */
    private boolean isSpecialSubjectType(String type) {
        return (TextUtils.equals(type, eSubjectType.watermelon.toString()) || TextUtils.equals(type, eSubjectType.attainment.toString()));
    }

    private void showSubjectPicker(boolean isForFormal) {
        // Rebuilds result from the current selection each time so the picker opens pre-checked,
        // e.g. selected titles 11 and 12 mark only those items in courseItems and clear an earlier
        // mark on 13.
        List<CourseItem> oldData = subjectAdapter.getData();// 已经选中的课程
        result.clear();
        for (CourseItem data : oldData) {
            result.add(data.getTitle());
        }
        for (CourseItem item : courseItems) {
            item.setSelected(result.contains(item.getTitle()));
        }// 标记已选中的课程
        // The picker receives the same CourseItem objects, so their selected flags are shared;
        // isFormal is set true whichever entry point opened it.
        SubjectSelectDialog selectDialog = new SubjectSelectDialog(getActivity(), courseItems, isForFormal, this::onSubjectsSelected);
        selectDialog.isFormal = true;
        selectDialog.show();
        // The empty-state panel (true) gets title_more_subject and the extra-courses row (false)
        // gets title_add_formal_subjects; the title is applied after show().
        if (isForFormal) {
            selectDialog.setDialogTitle(SkinUtils.getString(R.string.title_more_subject));
        } else {
            selectDialog.setDialogTitle(SkinUtils.getString(R.string.title_add_formal_subjects));
        }
    }

    /**
     * Single-user submit: maps each chosen CourseItem back to the UserVos whose instId equals its
     * title, in userVosList order.
     */
    private void submitUserSubjects() {
        chooseSubjects = subjectAdapter.getData();
        List<StudentSubjectResponse.UserVos> choosedList = new ArrayList<>();
        // With no break, a UserVos is added once for every chosen item whose title matches it.
        for (StudentSubjectResponse.UserVos userVos : userVosList) {
            for (CourseItem subject : chooseSubjects) {
                if (subject.getTitle().equals(userVos.instId)) {
                    choosedList.add(userVos);
                }
            }
        }
        // The empty check comes after matching; with no selection the loops add nothing, a short
        // toast appears and the dialog stays open without calling back.
        if (chooseSubjects.size() <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_select_subject), Toast.LENGTH_SHORT).show();
            return;
        }
        // The fixed type and value go straight to ValidityInfo; its timeType decides whether an
        // active-day span or an end date is set on the request.
        ValidityInfo validityInfo = new ValidityInfo(validityType, validityValue, false);
        UserSubjectArgu.UserSubjectVos userSubjectVos = new UserSubjectArgu.UserSubjectVos();
        userSubjectVos.subjects = choosedList;
        userSubjectVos.userId = user.userId;
        userSubjectVos.userName = user.username;
        userSubjectVos.role = user.role;
        if (validityInfo.timeType == eTimeType.active_day) {
            userSubjectVos.setActiveDay(validityInfo.durType, validityInfo.duration);
        } else {
            userSubjectVos.setEndDate(validityInfo.endDate);
        }
        // ishomeschoolAccount is written only while homeschoolEnabled is true; otherwise the
        // request keeps the default from UserSubjectVos.
        if (homeschoolEnabled) {
            userSubjectVos.ishomeschoolAccount = accountType.isHomeschoolAccount();
        }
        UserSubjectArgu userSubjectArgu = new UserSubjectArgu(userSubjectVos);
        // The callback gets the request before the dialog dismisses itself; sending it and
        // handling errors are left to the caller.
        userSubjectCallback.onValue(userSubjectArgu);
        this.dismiss();
    }

    /**
     * Batch submit follows the same steps but matches against subjects and attaches the whole
     * users list.
     */
    private void submitCreateSubjects() {
        chooseSubjects = subjectAdapter.getData();
        List<SSubject> choosedList = new ArrayList<>();
        for (SSubject userVos : subjects) {
            for (CourseItem subject : chooseSubjects) {
                if (subject.getTitle().equals(userVos.instId)) {
                    choosedList.add(userVos);
                    // The break stops at the first match, so each SSubject is added at most once
                    // even if several chosen items share its instId; order follows subjects, not
                    // pick order.
                    break;
                }
            }
        }
        if (chooseSubjects.size() <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_select_subject), Toast.LENGTH_SHORT).show();
            return;
        }
        ValidityInfo validityInfo = new ValidityInfo(validityType, validityValue, false);

        CreateSubjectUserArgu.CreateSubjectUserInner createSubjectUserInner = new CreateSubjectUserArgu.CreateSubjectUserInner();
        createSubjectUserInner.setUser(users);
        createSubjectUserInner.subjects = choosedList;
        if (validityInfo.timeType == eTimeType.active_day) {
            createSubjectUserInner.setActiveDay(validityInfo.durType, validityInfo.duration);
        } else {
            createSubjectUserInner.setEndDate(validityInfo.endDate);
        }
        if (homeschoolEnabled) {
            createSubjectUserInner.ishomeschoolAccount = accountType.isHomeschoolAccount();
        }
        createSubjectCallback.onValue(new CreateSubjectUserArgu(createSubjectUserInner));
        dismiss();
    }
}
