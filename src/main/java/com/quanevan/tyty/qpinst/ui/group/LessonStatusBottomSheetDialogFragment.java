/*
 * Bottom sheet offering five lecture statuses and reporting the chosen one. onCreate fills items
 * before onCreateView and onViewCreated run, so setupViews hands a filled list to the adapter;
 * onStart then sizes and expands the sheet. A tap goes through onItemClick, which forwards the
 * item to onItemSelected and always dismisses. onItemSelected drops throttled repeats and calls
 * the listener set through setActionListener.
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

import app.device.SizeUtils;
import app.util2.ActionThrottle;
import tracking.ClickTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogAdapter;
import com.quanevan.tyty.qpinst.ui.organizationSchema.dialog.BottomDialogItemData;

import java.util.ArrayList;
import java.util.List;

public class LessonStatusBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

	/**
	 * Filled in onCreate in display order: done, leave, leave_extra_done, absent,
	 * absent_extra_done. Adapter positions index straight into this list.
	 */
	List<ItemData> items = new ArrayList<>(4);
	private RecyclerView recyclerView;
	private BottomDialogAdapter<ItemData> adapter;
	private ActionListener actionListener;
	BaseActivity activity;

	public LessonStatusBottomSheetDialogFragment(BaseActivity activity) {
		this.activity = activity;
	}

	private void setupViews(View rootView) {
		recyclerView = rootView.findViewById(R.id.recy);

		rootView.findViewById(R.id.cancel).setOnClickListener(this);

		if (items != null) {
			//初始化适配器
			adapter = new BottomDialogAdapter<>(items);

			recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			recyclerView.setAdapter(adapter);

			//设置item的点击事件
			adapter.setOnItemClickListener(this::onItemClick);
		}
	}

	private void onItemSelected(ItemData data) {
		// The throttle key is the status's toString, so only a repeat of the same status can be
		// dropped here.
		if (ActionThrottle.isRepeated(data.actionType.toString())) {
			return;
		}

		// Without a listener the choice is discarded, though onItemClick still dismisses the
		// sheet.
		if (actionListener == null) {
			return;
		}

		actionListener.onActionSelected(data.actionType);
	}

	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		onItemSelected(items.get(position));
		dismiss();
	}

	@Override
	public void onClick(View view) {
		ClickTracker.onClick(view);
		// Only the cancel view is wired to this listener.
		if (view.getId() == R.id.cancel) {
			dismiss();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

		items.add(new ItemData(eLectureStatus.done.getStatusText(), eLectureStatus.done));
		items.add(new ItemData(eLectureStatus.leave.getStatusText(), eLectureStatus.leave));
		items.add(new ItemData(eLectureStatus.leave_extra_done.getStatusText(), eLectureStatus.leave_extra_done));
		items.add(new ItemData(eLectureStatus.absent.getStatusText(), eLectureStatus.absent));
		items.add(new ItemData(eLectureStatus.absent_extra_done.getStatusText(), eLectureStatus.absent_extra_done));
	}

	@Override
	public void onStart() {
		// The dialog's design bottom sheet gets a peek height of items.size() * 111 + 132 scaled
		// by width, which is 687 for the five items, and is then forced open.
		super.onStart();
		//获得bottomSheet视图
		FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
		//获得BottomSheetBehavior
		BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

		//设置bottomSheet的高度
		behavior.setPeekHeight(SizeUtils.scaleWidth(items.size() * 111 + 132));
		//设置bottomSheet折叠/展开状态
		behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupViews(view);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without attaching; the fragment places the view itself.
		return inflater.inflate(R.layout.bottom_common_dialog, container, false);
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * One row: the display name plus the status handed to the listener; the three-argument
	 * constructor also sets a color resource.
	 */
	public static class ItemData extends BottomDialogItemData {
		public eLectureStatus actionType;

		public ItemData(String itemName, eLectureStatus actionType) {
			this.itemName = itemName;
			this.actionType = actionType;
		}

		public ItemData(String itemName, eLectureStatus actionType, @ColorRes int itemColor) {
			this.itemName = itemName;
			this.actionType = actionType;
			this.itemColor = itemColor;
		}
	}

	/**
	 * Receives the selected status, at most once per tap and never for throttled repeats.
	 */
	public interface ActionListener {
		void onActionSelected(eLectureStatus actionType);
	}
}
