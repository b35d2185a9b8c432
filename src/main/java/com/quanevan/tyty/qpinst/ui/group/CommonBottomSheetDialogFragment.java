/*
 * Shows a bottom sheet of labelled actions and reports the tapped row's eItemActionType to one
 * registered listener. Items come from a constructor or from setItems. onViewCreated binds them to
 * a BottomDialogAdapter, and onStart sizes the sheet by item count and opens it expanded. A tapped
 * row goes through a throttle and then to the listener, and the sheet is dismissed whether or not
 * the action was delivered; the cancel button only dismisses.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogAdapter;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogItemData;

import java.util.List;

import app.device.SizeUtils;
import app.util2.ActionThrottle;
import tracking.ClickTracker;

public class CommonBottomSheetDialogFragment extends BottomSheetDialogFragment
        implements View.OnClickListener {

    BaseActivity activity;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter: setItems copies new entries into this same list object, so an
     * adapter already built on it sees them after a refresh.
     */
    List<ItemData> itemList;
    private BottomDialogAdapter<ItemData> itemAdapter;

    private OnItemActionListener actionListener;

    public CommonBottomSheetDialogFragment() {
    }

    public CommonBottomSheetDialogFragment(List<ItemData> itemList) {
        this.itemList = itemList;
    }

    public CommonBottomSheetDialogFragment(BaseActivity activity, List<ItemData> itemList) {
        this.activity = activity;
        this.itemList = itemList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_common_dialog, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the custom bottom-sheet
        // theme to apply.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // The base of 132 grows by 111 per item before SizeUtils.scaleWidth is applied. Three
        // items give 132 + 3 × 111 = 465, and a null list gives 132.
        int heightPx = SizeUtils.scaleWidth(132 + (itemList == null ? 0 : itemList.size()) * 111);
        behavior.setPeekHeight(heightPx);
        // Opens fully expanded rather than resting at the peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView(view);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recy);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // With no list yet, the recycler stays without an adapter until setItems supplies one.
        if (itemList != null) {
            itemAdapter = new BottomDialogAdapter<>(itemList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(itemAdapter);
            itemAdapter.setOnItemClickListener(this::onItemClick);
        }
    }

    /**
     * Reads the row from the field list, which is the list this adapter was built on, so positions
     * line up.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        handleItemAction(itemList.get(position));
        dismiss();
    }

    /**
     * Used by adapters built in setItems, which read from the list passed there rather than from
     * the field.
     */
    private void onItemClickFromList(List<ItemData> itemList, BaseQuickAdapter adapter, View view, int position) {
        handleItemAction(itemList.get(position));
        dismiss();
    }

    /**
     * An action is dropped when ActionThrottle reports its type name as repeated, or when no
     * listener is set. Either way, the click handlers still dismiss the sheet.
     */
    private void handleItemAction(ItemData itemData) {
        if (ActionThrottle.isRepeated(itemData.actionType.toString())) {
            return;
        }

        if (actionListener == null) {
            return;
        }
        actionListener.onAction(itemData.actionType);
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Keeps a single list object. The first call adopts the argument, a later call with a
     * different list clears the current one and copies the argument in, and a call with the same
     * list only refreshes. Building a new adapter relies on recyclerView having been found in
     * onViewCreated.
     */
    public void setItems(@NonNull List<ItemData> itemList) {
        if (this.itemList == null) {
            this.itemList = itemList;
        } else if (this.itemList != itemList) {
            this.itemList.clear();
            this.itemList.addAll(itemList);
        }
        if (this.itemAdapter != null) {
            this.itemAdapter.notifyDataSetChanged();
        } else {
            this.itemAdapter = new BottomDialogAdapter<>(itemList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(itemAdapter);
            this.itemAdapter.setOnItemClickListener((adapter, view, position) -> onItemClickFromList(itemList, adapter, view, position));
        }
    }

    /**
     * Each constant's name also serves as the throttle key in handleItemAction.
     */
    public enum eItemActionType {
        GROUP_INVITE_CODE, // 组邀请码
        ADD_USER_FROM_ORGANIZATION, // 从组织架构里添加人员
        ADD_MEMBER_USER_FROM_ORGANIZATION, // 从组织架构里添加成员
        ADD_MANAGE_USER_FROM_ORGANIZATION, // 从组织架构里添加管理员
        EDIT_GROUP_NAME, // 修改班级名称
        EDIT_GROUP_PIC, // 修改班级头像
        BATCH_TRANSFER_USER, // 批量转班
        BATCH_DELETE_USER, // 批量退班
        DELETE_GROUP, // 删除班级
        TAKE_PHOTO, // 拍照
        LOCAL_PHOTO, // 本地相册
        SET_VALID_DATE, // 设置有效日期
        SELECT_CLASS, // 选择班级
        SELECT_USER, // 选择人
        SELECT_DEPARTMENT, // 选择部门
        school, sClass, one2many, teacher, student,  book, // "自定义栏目  "学校/班级/自录课/老师/学员/作品 "
        show_lesson_agc, // 作业课汇报课
        examinationPaper, //试题
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setActionListener(OnItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /** {@link #setActionListener} under the names GroupManager and AlnoLioMediaAdapter call it by. */
    public void setOnItemActionListener(OnItemActionListener actionListener) {
        setActionListener(actionListener);
    }

    /**
     * A further alias of setActionListener.
     */
    public void setOnItemSelectedListener(OnItemActionListener actionListener) {
        setActionListener(actionListener);
    }

    public interface OnItemActionListener {
        void onAction(eItemActionType eActionType);
    }

    /**
     * Row data. The name and color fields come from BottomDialogItemData, and actionType is what
     * the listener receives.
     */
    public static class ItemData extends BottomDialogItemData {
        public eItemActionType actionType;

        public ItemData(String itemName, eItemActionType actionType) {
            this.itemName = itemName;
            this.actionType = actionType;
        }

        public ItemData(String itemName, eItemActionType actionType, @ColorRes int itemColor) {
            this.itemName = itemName;
            this.actionType = actionType;
            this.itemColor = itemColor;
        }
    }
}
