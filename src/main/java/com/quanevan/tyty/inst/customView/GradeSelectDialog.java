/*
 * Shows grade groups in a recycler list, lets the user highlight one item, and passes the chosen
 * item to the listener given to the constructor only when the right button is pressed. Taps on the
 * list go to an inner listener that stores the item in selectedGrade and tells the adapter to mark
 * it by its title, so the outer listener stays silent until confirmation. The adapter is built in
 * onCreate from whatever list grades holds at that moment, so setGrades has to be called before
 * the dialog is created. Width is fixed at 640 dp.
 */
package com.quanevan.tyty.inst.customView;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.vod.common.utils.ToastUtil;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseData;
import app.coursemodel.CourseItem;

import java.util.ArrayList;

import tracking.ClickTracker;

import resource.SkinUtils;

public class GradeSelectDialog extends CommonDialog {

    /**
     * Receives the confirmed item, called just before the dialog dismisses itself.
     */
    private GradeSelectListener dialog;
    private String defaultGrade;
    private ArrayList<CourseData> grades = new ArrayList<>();

    private RecyclerView gradeRecycler;
    /**
     * Null until the user taps an item; while it is null the right button shows a toast and leaves
     * the dialog open.
     */
    private CourseItem selectedGrade;

    public GradeSelectDialog(BaseActivity activity, String defaultGrade, GradeSelectListener listener) {
        super(activity);
        this.dialog = listener;
        this.defaultGrade = defaultGrade;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_select_grade);

        setTitleText(SkinUtils.getString(R.string.button_xznj));
        setCloseVisible(false);

        gradeRecycler = (RecyclerView) findViewById(R.id.rvSelectGradeGroup);
        AdapterSelectGradeGroup adapter = new AdapterSelectGradeGroup(getActivity(), grades, defaultGrade);
        gradeRecycler.setAdapter(adapter);
        gradeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setListener(new GradeSelectListener() {
            @Override
            public void onGradeSelected(CourseItem grade) {
                selectedGrade = grade;
                // The adapter identifies the marked item by its title, not by position.
                adapter.setSelectedGrade(selectedGrade.getTitle());
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The toast text is two resource strings joined with no separator.
                if (selectedGrade == null) {
                    ToastUtil.showToast(getActivity(), SkinUtils.getString(R.string.description_select) + SkinUtils.getString(R.string.button_nian_ji));
                } else {
                    dialog.onGradeSelected(selectedGrade);
                    dismiss();
                }
            }
        });

    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 640;
    }

    public interface GradeSelectListener {
        void onGradeSelected(CourseItem grade);
    }

    /**
     * Only swaps the reference; an adapter already built in onCreate keeps the list it was given.
     */
    public void setGrades(ArrayList<CourseData> grades) {
        this.grades = grades;
    }
}
