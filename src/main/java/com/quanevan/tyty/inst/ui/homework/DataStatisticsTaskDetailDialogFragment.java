/*
 * A full-screen dialog that shows one task row of the statistics screen as a list built by
 * DataStatisticsTaskDetailAdapter. It receives the TaskStatRow and the assignment list through its
 * constructor. Its title is the statistics label plus, for serial workcells, the row's title
 * formatted as a date. The lifecycle order is: onCreate sets the style, onCreateDialog builds a
 * transparent undimmed window, onCreateView inflates the layout, and onViewCreated wires the
 * views.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.service.social.model.SAssignment;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.DataStatisticsTaskDetailAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import statusbar.StatusBarHelper;

import resource.SkinUtils;

public class DataStatisticsTaskDetailDialogFragment extends AppCompatDialogFragment {

    private DataStatisticsTaskPresenter.TaskStatRow item;
    private List<SAssignment> assignments;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public DataStatisticsTaskDetailDialogFragment(DataStatisticsTaskPresenter.TaskStatRow row, List<SAssignment> ass) {
        item = row;
        assignments = ass;
    }

    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        DataStatisticsTaskDetailAdapter adapter = new DataStatisticsTaskDetailAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        adapter.setData(item, assignments);
    }

    /**
     * Refresh and load-more are both switched off and the listener does nothing, so pulling the
     * list never triggers a reload.
     */
    private void initRefreshLayout(View rootView){
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(DataStatisticsTaskDetailDialogFragment::onRefreshIgnored);
    }

    private static void onRefreshIgnored(RefreshLayout refreshEvent){
        // do nothing
    }

    private void initViews(View rootView){
        rootView.findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

        TextView title = rootView.findViewById(R.id.title);
        String withDate = SkinUtils.getString(R.string.title_sjtj);
        // In DataStatisticsTaskPresenter, onItemClick sets a row's title to the request date
        // before passing the row on, and that value is what gets formatted here.
        if (item.element.workcellType == eWorkcellType.serial) {
            withDate += "\uff08" + DateUtils.dateOnlyFormatter.formatDate(item.title, "-", true, true) + "\uff09";
        }
        title.setText(withDate);

        initRecyclerView(rootView);

        initRefreshLayout(rootView);
    }

    private void onBackClick(View sender){
        ClickTracker.onClick(sender);

        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int theme = R.style.CustomBottomSheetDialogTheme;
        setStyle(STYLE_NORMAL, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_data_statistics_task_detail_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The window is stretched to full width and height with a transparent background, no decor
        // padding and zero dim, so the layout covers the whole screen without darkening what lies
        // behind.
        Dialog dialog = new Dialog(getContext(), R.style.FullScreenDialogTheme);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0,0,0,0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度持平
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f; // 去背景遮盖
        window.setAttributes(lp);

        // After the status bar is made transparent, a read-back colour of 0 is treated as unset
        // and replaced with colorPrimaryDark on the host activity.
        StatusBarHelper.setTransparent(window);
        int color = StatusBarHelper.getStatusBarColor(window);
        if (color == 0) {
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.colorPrimaryDark);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

}
