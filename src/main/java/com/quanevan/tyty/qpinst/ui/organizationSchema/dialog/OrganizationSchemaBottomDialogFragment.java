/*
 * Shows a Material bottom sheet that lists OrganizationSchemaItem rows above a cancel button. The
 * caller fills the package-private items list before the view is created. onViewCreated then
 * builds the adapter from that list, and onStart sizes the sheet from its length. Tapping a row
 * plays the click sound, passes the row to handleAction and dismisses the sheet, while cancel only
 * dismisses it.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema.dialog;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.device.SizeUtils;
import app.util2.ActionThrottle;
import tracking.ClickTracker;

//底部弹窗
public class OrganizationSchemaBottomDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Click positions index this field directly, so it has to stay the same list the adapter was
     * built from; null leaves the list without an adapter.
     */
    List<OrganizationSchemaItem> items;
    private BottomDialogAdapter adapter;

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recy);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        if (items!=null){
            adapter = new BottomDialogAdapter<>(items);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position matches items because the adapter was built from this same
                    // list.
                    handleAction(items.get(position));
                    dismiss();
                }
            });
        }
    }

    private void handleAction(OrganizationSchemaItem item) {//组织架构列表功能事件
        AppBootstrap.soundManager.playClickSound();
        // The item's actionType must be non-null, since toString is called on it.
        ActionThrottle.isRepeated(item.actionType.toString());
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.cancel){
            dismiss();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is available here because onStart runs after the dialog exists;
        // design_bottom_sheet is the Material container that holds the inflated layout.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((FrameLayout) getDialog().findViewById(R.id.design_bottom_sheet));
        // Each row adds 111 units on top of 132 for the chrome, before SizeUtils.scaleWidth is
        // applied: 3 items give 3*111+132 = 465, and a null list gives 132.
        behavior.setPeekHeight(SizeUtils.scaleWidth(((items != null ? items.size() : 0)*111)+132));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_common_dialog,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }
}
