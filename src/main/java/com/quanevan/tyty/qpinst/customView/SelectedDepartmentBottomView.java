package com.quanevan.tyty.qpinst.customView;

import android.content.Context;
import android.util.AttributeSet;

import com.quanevan.service.social.model.department.Department;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bar under a department picker: how many departments are picked and which; tapping it opens the picked list,
 * the button confirms the pick.
 */
public class SelectedDepartmentBottomView extends SelectedBottomBar {

    public interface OnBottomViewClickListener {
        void onDetailClick();

        void onConfirmClick();
    }

    private OnBottomViewClickListener listener;

    public SelectedDepartmentBottomView(Context context) {
        this(context, null);
    }

    public SelectedDepartmentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setData(Collections.emptyList());
    }

    @Override
    void onDetailClick() {
        if (listener != null) listener.onDetailClick();
    }

    @Override
    void onConfirmClick() {
        if (listener != null) listener.onConfirmClick();
    }

    public void setOnBottomViewClickListener(OnBottomViewClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<Department> departments) {
        List<String> names = new ArrayList<>();
        for (Department department : departments) {
            names.add(department.name);
        }
        showPicked(departments.size(), names);
    }
}
