/*
 * Runs a two-step confirmation for removing subjects from a user. Subjects with hasHour go to a
 * read-only list shown in delete style; the rest fill a checkable three-column grid. The first
 * confirm with at least one item checked narrows the grid to the checked items and enters delete
 * mode. The second confirm builds a UsersArgu for the user and those subjects, passes it to the
 * callback and dismisses. Select-all and item taps share the allChecked flag and each item's check
 * field.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.StudentSubjectResponse.UserVos;
import com.quanevan.service.user.model.UsersArgu;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.SubjectDeleteAdapter;

import java.util.ArrayList;
import java.util.List;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

public class SubjectDeleteDialog extends BaseMvpDialog {

    private final List<UserVos> subjects;
    private final SUser user;
    private final ValueCallback2<UsersArgu> callback;
    private boolean inDeleteMode; //是否进入删除模式
    /**
     * Means the next select-all press will check everything. It starts true, flips on each press,
     * and is reset by item taps to the opposite of "all items checked".
     */
    private boolean allChecked = true;
    private LinearLayout selectAllButton;
    private ImageView selectAllIcon;
    private RecyclerView checkRecycler;
    private RecyclerView notSelectRecycler;
    private SubjectDeleteAdapter adapter;
    private TextView commonTitle;
    private TextView titleText;
    private ColorFiltButton cancelButton;
    private ColorFiltButton sureButton;
    private LinearLayout notCheckLayout;

    public SubjectDeleteDialog(@NonNull BaseActivity activity, List<UserVos> subjects, SUser user, ValueCallback2<UsersArgu> callback) {
        super(activity, R.style.common_dialog_style);
        this.subjects = subjects;
        this.user = user;
        this.callback = callback;
    }

    private void onSelectAllClick(View v) {     //全选
        ClickTracker.onClick(v);
        // Trace from the start: the first press shows the selected icon, checks every item and
        // leaves allChecked false. The second press shows the unselected icon, unchecks all and
        // sets it back to true.
        updateSelectAllIcon(allChecked); //得先更新状态，否则会反过来
        for (UserVos subject : adapter.getData()) {
            subject.check = allChecked;
        }
        allChecked = !allChecked;
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the tapped item and refreshes only that row with the icon id as payload. It then
     * rescans all items to sync the select-all state. For example, if tapping makes all three
     * items checked, the icon turns selected and the next select-all press clears them.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        boolean itemChecked = this.adapter.getData().get(position).check;
        this.adapter.getData().get(position).check = !itemChecked;
        this.adapter.notifyItemChanged(position, R.id.img_icon);
        boolean select = true;
        for (UserVos subject : this.adapter.getData()) {
            if (!subject.check) {
                select = false;
                break;
            }
        }
        allChecked = !select;
        updateSelectAllIcon(select);
    }

    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onSureClick(View v) {
        ClickTracker.onClick(v);
        confirmDelete();
    }

    private void confirmDelete() {
        // Collects checked items in adapter order from whatever the adapter currently holds.
        ArrayList<UserVos> checkedList = new ArrayList<>();
        for (UserVos subject : adapter.getData()) {
            if (subject.check) {
                checkedList.add(subject);
            }
        }
        // With nothing checked, a toast is shown and the dialog stays in its current step.
        if (checkedList.size() <= 0) {
            ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.message_select_subject), Toast.LENGTH_SHORT).show();
            return;
        }
        // First step: hides the hour-bearing section and select-all, puts the username into the
        // title and shows only the checked subset in delete style. The next confirm gathers its
        // checked items from that subset.
        if (!inDeleteMode) {
            notCheckLayout.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            titleText.setText(String.format(SkinUtils.getString(R.string.description_check_select_subject_del_stu), user.username));
            adapter.setNewData(checkedList);
            adapter.setDeleteMode(true);
            inDeleteMode = true;
        } else {
            // Second step: the payload carries the user's id, name and role plus the checked
            // subjects, and is delivered before the dialog closes.
            UsersArgu.UserVos userVo = new UsersArgu.UserVos();
            userVo.userId = user.userId;
            userVo.userName = user.username;
            userVo.role = user.role;
            userVo.subjects = checkedList;
            UsersArgu usersArgu = new UsersArgu(userVo);
            callback.onValue(usersArgu);
            dismiss();
        }
    }

    /**
     * Splits subjects by hasHour. Only the checkable list gets the shared adapter field; the
     * hour-bearing list gets a separate adapter with no click listener, so those subjects can
     * never be checked or sent.
     */
    private void setupRecyclerViews() {
        List<UserVos> checkList = new ArrayList<>();
        List<UserVos> notSelectList = new ArrayList<>();

        for (UserVos subject : subjects) {
            if (subject.hasHour) {
                notSelectList.add(subject);
            } else {
                checkList.add(subject);
            }
        }

        adapter = new SubjectDeleteAdapter(checkList);
        checkRecycler.setAdapter(adapter);

        if (notSelectList.size() > 0) { //有学习时长的科目展示出来
            notCheckLayout.setVisibility(View.VISIBLE);
            SubjectDeleteAdapter adapter2 = new SubjectDeleteAdapter(notSelectList);
            notSelectRecycler.setAdapter(adapter2);
            adapter2.setDeleteMode(true);
        }
    }

    /**
     * Must run after setupRecyclerViews because it uses the adapter created there.
     */
    private void bindListeners() {
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void findViews() {
        commonTitle = (TextView) findView(R.id.common_dialog_title);
        cancelButton = (ColorFiltButton) findView(R.id.dialog_cancel);
        sureButton = (ColorFiltButton) findView(R.id.dialog_sure);

        titleText = (TextView) findView(R.id.tv_title);
        selectAllIcon = (ImageView) findView(R.id.img_check_all);
        selectAllButton = (LinearLayout) findView(R.id.btn_select_all);
        notCheckLayout = (LinearLayout) findView(R.id.layout_not_check);

        checkRecycler = (RecyclerView) findView(R.id.recycler_view_check);
        notSelectRecycler = (RecyclerView) findView(R.id.recycler_view_not_select);

        // Both grids use three columns with nested scrolling off.
        checkRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        checkRecycler.setHasFixedSize(true);
        checkRecycler.setNestedScrollingEnabled(false);

        notSelectRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        notSelectRecycler.setHasFixedSize(true);
        notSelectRecycler.setNestedScrollingEnabled(false);

        commonTitle.setText(SkinUtils.getString(R.string.button_scxy));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Skin support is enabled before super.onCreate. The setup steps then run in dependency
        // order: views, adapters, listeners.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_delete_all);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Tapping outside does not close the dialog; only cancel or the second confirm does.
        setCanceledOnTouchOutside(false);
        findViews();
        setupRecyclerViews();
        bindListeners();
        cancelButton.setOnClickListener(this::onCancelClick);
        sureButton.setOnClickListener(this::onSureClick);
    }

    /**
     * True shows the selected icon and false shows the unselected one.
     */
    private void updateSelectAllIcon(boolean check) {
        SkinUtils.setImageResource(selectAllIcon, check ? R.drawable.ls_icon_blue_selected : R.drawable.login_ico_selected_n);
    }


}
