/*
 * Shows the categories in a bottom sheet backed by CategoryAdapter. The sheet opens fully
 * expanded, its close button dismisses it, and its add button hands off to the listener's add
 * action. The layout is inflated in onCreateView and wired up in onViewCreated, so the data-update
 * methods, which call adapter.notifyDataSetChanged(), must be called only after the view exists.
 * All four update methods do nothing when isSuccess is false.
 */
package com.quanevan.tyty.qpinst.ui.books.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.books.OpenCourseCategorySubview;

import java.util.List;

import app.device.SizeUtils;
import category.dialog.CategoryManageListener;
import tracking.ClickTracker;
import resource.SkinUtils;

public class EditCategoryDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    protected OpenCourseCategorySubview.eShowType showType = OpenCourseCategorySubview.eShowType.eNormal;
    /**
     * The list object passed in is cleared and refilled in place by the replace, reset and refresh
     * methods, so it must be mutable.
     */
    List<LSCategory> categories;
    CategoryManageListener listener;

    public EditCategoryDialogFragment(List<LSCategory> categories, CategoryManageListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    private void initViews(View convertView) {
        convertView.findViewById(R.id.common_dialog_close).setOnClickListener(this);
        convertView.findViewById(R.id.add_btn).setOnClickListener(this);
        recyclerView = convertView.findViewById(R.id.list);
        recyclerView.addItemDecoration(new LSDividerItemDecoration(1, 10, SkinUtils.getColor(R.color.ls_color_light)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built from the list that is current at view creation.
        adapter = new CategoryAdapter(categories, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新数据
     */
    public void setCategories(boolean isSuccess, List<LSCategory> categories) {
        // This reassigns the field rather than refilling the list, then notifies the adapter.
        if (isSuccess) {
            this.categories = categories;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 用新的列表替换当前数据
     */
    public void replaceCategories(boolean isSuccess, List<LSCategory> delCategories) {
        if (isSuccess) {
            // A null argument leaves the list empty.
            this.categories.clear();
            if (delCategories != null) {
                this.categories.addAll(delCategories);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.common_dialog_close) {
            this.dismiss();
        } else if (id == R.id.add_btn) {
            // The add tap is ignored when no listener is set.
            if (listener != null) listener.getAddListener().onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet is looked up only once the dialog is showing, because the bottom-sheet
        // container belongs to the dialog's window.
        FrameLayout bottomSheet = getDialog().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        // The peek height is scaled from 974 width units, and the sheet still starts in the
        // expanded state.
        behavior.setPeekHeight(SizeUtils.scaleWidth(974));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are wired here because the inflated layout exists only after onCreateView.
        initViews(view);
    }

    /**
     * 刷新数据
     */
    public void resetCategories(boolean isSuccess, List<LSCategory> categories) {
        if (isSuccess) {
            // If the caller passes the same list, clearing it would also empty the source before
            // addAll, so the copy is skipped and only a refresh happens.
            if (categories != this.categories) {
                this.categories.clear();
                if (categories != null) {
                    this.categories.addAll(categories);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshCategories(boolean isSuccess, List<LSCategory> sortCategories) {
        if (isSuccess) {
            // Replaces the contents in place with the sorted list; null leaves the list empty.
            this.categories.clear();
            if (sortCategories != null) {
                this.categories.addAll(sortCategories);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_manage_dialog, container, false);
    }


}
