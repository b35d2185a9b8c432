/*
 * A full-screen dialog that summarises one student's progress on an assignment: name, finished and
 * unfinished counts, a percentage with a progress bar, and a list fed by
 * DataStatisticsTaskStudentAdapter. The AssignmentItem and an optional title arrive through the
 * constructor and are read in initViews, which onViewCreated calls once the layout is inflated.
 * Window setup in onCreateDialog gives a transparent, undimmed full-screen window with a fallback
 * status bar colour.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.adapter.DataStatisticsTaskStudentAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import tracking.ClickTracker;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import statusbar.StatusBarHelper;

import app.helper.NickNameDisplay;

import app.homework5.AssignmentItem;

import resource.SkinUtils;

public class DataStatisticsTaskDetailStudentDialogFragment extends AppCompatDialogFragment {

    //用户名称
    public TextView nameText;
    //用户头像
    public CircleImageView avatarImage;
    //完成
    public TextView finishedText;
    //未完成
    public TextView unfinishedText;
    //完成进度
    public TextView percentageText;
    //完成进度条
    public ProgressBar progressBar;
    //标题
    public TextView titleText;

    /**
     * Supplies doneCount, totalCount and the assignment whose toUser names the student. It must be
     * set before onViewCreated, which dereferences it.
     */
    private AssignmentItem statistics;
    private String title;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    public DataStatisticsTaskDetailStudentDialogFragment(AssignmentItem item, String t) {
        statistics = item;
        title = t;
    }

    /**
     * The adapter starts with no data and refreshAdapter fills it afterwards. A one-column
     * GridLayoutManager lays the items out as a single vertical list.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        DataStatisticsTaskStudentAdapter adapter = new DataStatisticsTaskStudentAdapter(null);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout(View rootView){
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(DataStatisticsTaskDetailStudentDialogFragment::onRefreshIgnored);
    }

    private static void onRefreshIgnored(RefreshLayout refreshEvent){
        // do nothing
    }

    private void initViews(View rootView){
        nameText = rootView.findViewById(R.id.tv_name);
        avatarImage = rootView.findViewById(R.id.cell_photo);
        finishedText = rootView.findViewById(R.id.tv_finished);
        unfinishedText = rootView.findViewById(R.id.tv_unfinish);
        percentageText = rootView.findViewById(R.id.tv_percentage);
        progressBar = rootView.findViewById(R.id.complete_progress);
        titleText = rootView.findViewById(R.id.tv_title);

        // A missing recipient shows a dash instead of a display name.
        if(statistics.assignment.toUser==null){
            nameText.setText("-");
        }else{
            nameText.setText(NickNameDisplay.userDisplayName(statistics.assignment.toUser));
        }
        finishedText.setText(String.format(SkinUtils.getString(R.string.description_task_finished_num),statistics.doneCount));
        // The unfinished count is totalCount minus doneCount; for example, 8 total and 3 done
        // shows 5.
        unfinishedText.setText(String.format(SkinUtils.getString(R.string.description_task_unfinish_num),statistics.totalCount-statistics.doneCount));

        // 进度条及百分比
        updateProgress(statistics);

        rootView.findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

        if(title != null)
            titleText.setText(title);

        // refreshAdapter reads the adapter installed by initRecyclerView, so it must come after
        // it.
        initRecyclerView(rootView);
        initRefreshLayout(rootView);
        refreshAdapter();
    }

    private void onBackClick(View sender){
        ClickTracker.onClick(sender);

        dismiss();
    }

    /**
     * Computes an integer percentage and picks the bar style. Equal counts, including 0 of 0, give
     * the green bar at 100. Otherwise a positive total gives done*100/total with truncation; for
     * example, 3 of 8 gives 300/8 = 37. A zero or negative total gives 0, and both of these cases
     * use the white bar.
     */
    private void updateProgress(AssignmentItem item) {
        int percentage;
        int total = item.totalCount;
        int done = item.doneCount;
        if(total==done){
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbar_green_port));
            percentage=100;
            progressBar.setProgress(percentage);
            percentageText.setText(String.format(SkinUtils.getString(R.string.description_task_finished_per),percentage));
        }else{
            if(total>0){
                try {
                    percentage = (done * 100) / total;
                } catch (NumberFormatException e) {
                    percentage = 0;
                    e.printStackTrace();
                }
            }else{
                percentage=0;
            }
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbar_white_port));
            progressBar.setProgress(percentage);
            percentageText.setText(String.format(SkinUtils.getString(R.string.description_task_finished_per),percentage));
        }

    }

    /**
     * This assumes initRecyclerView has already installed a DataStatisticsTaskStudentAdapter,
     * because the adapter is cast and used directly.
     */
    public void refreshAdapter() {
        DataStatisticsTaskStudentAdapter adapter = (DataStatisticsTaskStudentAdapter) recyclerView.getAdapter();
        adapter.setAssignment(statistics.assignment);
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
        return inflater.inflate(R.layout.frag_data_student_statistics_task_detail_dialog, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Builds its own Dialog with FullScreenDialogTheme, drops the title feature and the
        // dimming, and stretches the transparent window to the full screen.
        Dialog dialog = new Dialog(getContext(), R.style.FullScreenDialogTheme);
        Window window = dialog.getWindow();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度持平
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0f; // 去背景遮盖
        window.setAttributes(lp);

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
